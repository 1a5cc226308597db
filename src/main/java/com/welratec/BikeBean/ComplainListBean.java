/*
 * Holds the complaint list reply, with ret and msg from BaseBean; data.content is directly a List,
 * not an object wrapping a list as in the comment and order replies.
 */
package com.welratec.BikeBean;

import com.welratec.base.BaseBean;

import java.util.List;

/**
 * The user's complaints: data.content is a list of id, subject and createTime.
 */
public class ComplainListBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ContentBean> content;

        public List<ContentBean> getContent() {
            return content;
        }

        public static class ContentBean {
            private String id;
            private String subject;
            /**
             * createTime is a String, so any ordering or formatting by time is left to the caller.
             */
            private String createTime;

            public String getId() {
                return id;
            }

            public String getSubject() {
                return subject;
            }

            public String getCreateTime() {
                return createTime;
            }
        }
    }
}
