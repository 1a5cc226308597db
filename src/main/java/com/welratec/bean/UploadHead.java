/*
 * Maps an upload reply to data.content, giving a message and a path, both strings.
 */
package com.welratec.bean;

import com.welratec.base.BaseBean;

/**
 * Reply to an upload or a saved setting: {"ret":10000,"msg":"","data":{"content":{"msg":..,"path":..}}}.
 */
public class UploadHead extends BaseBean {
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
        private String msg;
        /**
         * path is null when the reply has no path key, so code that loads the uploaded file from
         * it must check first.
         */
        private String path;

        public String getMsg() {
            return msg;
        }

        public String getPath() {
            return path;
        }
    }
}
