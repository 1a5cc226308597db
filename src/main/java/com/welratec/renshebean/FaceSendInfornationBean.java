/*
 * Maps the reply that gives social_number, card_number and name for the person whose photo is
 * collected. The values lie two levels down, at getData().getData(). Unlike in YuEBean and
 * HeadpicBean, DataBean here is nested in the outer class beside DataBeanX.
 */
package com.welratec.renshebean;

/**
 * The person whose photo is collected:
 * {"code":10000,"msg":"","data":{"data":{"social_number":..,"card_number":..,"name":..}}}.
 */
public class FaceSendInfornationBean {
    private int code;
    private String msg;
    private DataBeanX data;

    public int getCode() {
        return code;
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
        private String social_number;
        private String card_number;
        private String name;

        public String getSocial_number() {
            return social_number;
        }

        public String getCard_number() {
            return card_number;
        }

        public String getName() {
            return name;
        }
    }
}
