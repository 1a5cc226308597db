/*
 * Holds one forum topic reply as data, content, with ret and msg from BaseBean; every field is a
 * String except the picture list.
 */
package com.welratec.BikeBean;

import com.welratec.base.BaseBean;

import java.util.List;

/**
 * One forum topic: data.content holds its subject, content, time, author's avatar and pictures.
 */
public class PostsDetailBean extends BaseBean {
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
            private String subject;
            /**
             * The topic's body text, distinct from the content field of DataBean that wraps this
             * object.
             */
            private String content;
            private String createTime;
            private String headImg;
            /**
             * Stays null if never set, so callers iterating it need a null check.
             */
            private List<String> picPaths;

            public String getSubject() {
                return subject;
            }

            public String getContent() {
                return content;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getHeadImg() {
                return headImg;
            }

            public List<String> getPicPaths() {
                return picPaths;
            }
        }
    }
}
