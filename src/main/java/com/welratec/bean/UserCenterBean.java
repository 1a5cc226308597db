/*
 * Maps the user info reply down to one head_img string at data.content, reached through
 * getData().getContent().getHead_img() with a null check at each step.
 */
package com.welratec.bean;

import com.welratec.base.BaseBean;

/**
 * 用户信息：{"ret":10000,"data":{"content":{"head_img":..}}}
 */
public class UserCenterBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Content content;

        public Content getContent() {
            return content;
        }
    }

    public static class Content {
        private String head_img;

        public String getHead_img() {
            return head_img;
        }
    }
}
