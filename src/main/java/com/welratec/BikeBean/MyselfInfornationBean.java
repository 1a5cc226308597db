/*
 * Holds the user's profile reply; ret and msg come from BaseBean and every profile field is a
 * String.
 */
package com.welratec.BikeBean;

import com.welratec.base.BaseBean;

/**
 * The user's own information: {"ret":10000,"msg":"","data":{"content":{"birthday":..,"headImg":..,
 * "gender":"0|1|2","userName":..,"phoneNumber":..,"email":..}}}.
 */
public class MyselfInfornationBean extends BaseBean {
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

    /**
     * Declared beside DataBean rather than inside it, so code names it
     * MyselfInfornationBean.ContentBean even though it sits at data.content.
     */
    public static class ContentBean {
        private String birthday;
        private String headImg;
        /**
         * gender is a String code, so compare it with equals rather than parsing it as a number.
         */
        private String gender;
        private String userName;
        private String phoneNumber;
        private String email;

        public String getBirthday() {
            return birthday;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getGender() {
            return gender;
        }

        public String getUserName() {
            return userName;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getEmail() {
            return email;
        }
    }
}
