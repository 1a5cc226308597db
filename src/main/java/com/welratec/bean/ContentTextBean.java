/*
 * Maps replies whose whole payload is one string at data.content. RenewalBean reuses this shape by
 * extending the class.
 */
package com.welratec.bean;

import com.welratec.base.BaseBean;

/**
 * 文本结果：{"ret":10000,"msg":"","data":{"content":"<文本或地址>"}}
 */
public class ContentTextBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
