/*
 * Maps the code-sending reply to data.content, which holds a message text and a user_check flag.
 */
package com.welratec.bean;

import com.welratec.base.BaseBean;

/**
 * Reply to an SMS code request of the third-party log-in:
 * {"ret":10000,"msg":"","data":{"content":{"content":"<message>","user_check":"0|1"}}}.
 */
public class ThreeLoginSendCodeBean extends BaseBean {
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
        private String content;
        /**
         * user_check is a string, so tests must compare it to "0" or "1" with equals, and a
         * missing key gives null, which matches neither.
         */
        private String user_check;

        public String getContent() {
            return content;
        }

        public String getUser_check() {
            return user_check;
        }
    }
}
