/*
 * Maps the user record returned after a third-party log-in to data.content, carrying the user id,
 * session key, user name and mobile number, all as strings.
 */
package com.welratec.bean;

import com.welratec.base.BaseBean;

/**
 * The user a third-party log-in ends in:
 * {"ret":10000,"msg":"","data":{"content":{"user_id":..,"sessionkey":..,"user_name":..,"mobile":..}}}.
 */
public class ThreeLoginReturnUserInfoBean extends BaseBean {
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
        private String user_id;
        /**
         * Each of these strings is null when its key is missing from content, so every use needs a
         * null check.
         */
        private String sessionkey;
        private String user_name;
        private String mobile;

        public String getUser_id() {
            return user_id;
        }

        public String getSessionkey() {
            return sessionkey;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
