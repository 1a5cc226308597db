/*
 * Maps the log-in reply. It declares code, ret and msg itself rather than inheriting them, and
 * nests the user record at data.data. Both code and ret default to 0 when absent, so a reply that
 * sends only one of them leaves the other at 0; status checks must read the field the service
 * actually sends.
 */
package com.welratec.bean;

/**
 * Log-in and registration reply: {"code":..,"ret":..,"msg":..,"data":{"data":{uid, card_number, ...}}}.
 */
public class UserLoginBean {
    private int code;
    private int ret;
    private String msg;
    private DataBeanX data;

    public int getCode() {
        return code;
    }

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private DataBean data;

        public DataBean getData() {
            return data;
        }
    }

    public static class DataBean {
        private String uid;
        private String card_number;
        private String name;
        private String social_number;
        /**
         * is_band is a string flag, so it is tested with equals and is null when missing.
         */
        private String is_band;
        private String card_img;
        /**
         * uid and id are separate keys, each mapped on its own, and nothing here makes them hold
         * the same value.
         */
        private String id;

        public String getUid() {
            return uid;
        }

        public String getCard_number() {
            return card_number;
        }

        public String getName() {
            return name;
        }

        public String getSocial_number() {
            return social_number;
        }

        public String getIs_band() {
            return is_band;
        }

        public String getCard_img() {
            return card_img;
        }

        public String getId() {
            return id;
        }
    }
}
