/*
 * Holds the forum board list reply, with ret and msg from BaseBean; data.content is directly a
 * List of boards.
 */
package com.welratec.BikeBean;

import com.welratec.base.BaseBean;

import java.util.List;

/**
 * The forum's boards: data.content is a list of id and boardName.
 */
public class PostsKindBean extends BaseBean {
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
            /**
             * Board id kept as a String; boardName is the text to show.
             */
            private String id;
            private String boardName;

            public String getId() {
                return id;
            }

            public String getBoardName() {
                return boardName;
            }
        }
    }
}
