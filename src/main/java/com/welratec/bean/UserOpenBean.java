/*
 * Maps the binding reply to three int flags under data.content, one for each third-party account.
 */
package com.welratec.bean;

import com.welratec.base.BaseBean;

/**
 * Which third-party accounts are bound (1) or not (0):
 * {"ret":10000,"msg":"","data":{"content":{"qq_open_id":0,"web_uid":0,"weix_uid":1}}}.
 */
public class UserOpenBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ContentBean content;

        public ContentBean getContent() {
            return content;
        }

        public static class ContentBean {
            /**
             * Each flag is an int, so a missing key reads as 0, and a reply that drops a key shows
             * that account as not bound.
             */
            private int qq_open_id;
            private int web_uid;
            private int weix_uid;

            public int getQq_open_id() {
                return qq_open_id;
            }

            public int getWeb_uid() {
                return web_uid;
            }

            public int getWeix_uid() {
                return weix_uid;
            }
        }
    }
}
