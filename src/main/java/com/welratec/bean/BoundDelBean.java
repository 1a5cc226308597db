/*
 * Maps the unbind reply onto data and content wrappers and reaches the desc text through
 * getData().getContent().getDesc(). Each getter returns null when its level is absent from the
 * reply.
 */
package com.welratec.bean;

import com.welratec.base.BaseBean;

/**
 * Reply to unbinding a third-party account: {"ret":10000,"msg":"","data":{"content":{"desc":..}}}.
 */
public class BoundDelBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ContentBean content;

        public ContentBean getContent() {
            return content;
        }
    }

    public static class ContentBean {
        private String desc;

        public String getDesc() {
            return desc;
        }
    }
}
