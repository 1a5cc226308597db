/*
 * Maps the transaction-password reply. It declares ret and msg itself and nests the flag at
 * data.content.desc.
 */
package com.welratec.bean;

/**
 * Transaction-password status: {"ret":..,"msg":..,"data":{"content":{"desc":0|1}}}.
 */
public class IsSetTransPasswordBean {
    private int ret;
    private String msg;
    private Data data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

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
        /**
         * Here desc is an int, unlike the string desc of the unbind reply, and a missing key reads
         * as 0.
         */
        private int desc;

        public int getDesc() {
            return desc;
        }
    }
}
