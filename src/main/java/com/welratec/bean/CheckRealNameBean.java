/*
 * Maps the real-name and password status reply to three int flags under data.content. Callers
 * reach them through getData().getContent() and must guard both levels against null.
 */
package com.welratec.bean;

import com.welratec.base.BaseBean;

/**
 * 实名与支付密码状态：{"ret":10000,"data":{"content":{"is_realname":1,"is_paypasswd":1,"trans_passwd":1}}}
 */
public class CheckRealNameBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private CheckRealNameContent content;

        public CheckRealNameContent getContent() {
            return content;
        }
    }

    public static class CheckRealNameContent {
        /**
         * Each flag defaults to 0 when its key is missing, so such a reply reads the same as one
         * that sends 0.
         */
        private int is_realname;
        private int is_paypasswd;
        private int trans_passwd;

        public int getIs_realname() {
            return is_realname;
        }

        public int getIs_paypasswd() {
            return is_paypasswd;
        }

        public int getTrans_passwd() {
            return trans_passwd;
        }
    }
}
