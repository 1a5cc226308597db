/*
 * Maps the ad reply to a list at data.content, each entry holding an ad_code and an ad_link
 * string.
 */
package com.welratec.bean;

import com.welratec.base.BaseBean;

import java.util.List;

/**
 * 广告：{"ret":10000,"msg":"","data":{"content":[{"ad_code":"<图片>","ad_link":"<地址>"}]}}
 */
public class MallAdsBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * This is null, not empty, when the reply has no content key, so check it before
         * iterating.
         */
        private List<Content> content;

        public List<Content> getContent() {
            return content;
        }
    }

    public static class Content {
        private String ad_code;
        private String ad_link;

        public String getAd_code() {
            return ad_code;
        }

        public String getAd_link() {
            return ad_link;
        }
    }
}
