/*
 * Maps one page of forum topics as data.content.list, each entry with an id, a subject, a board
 * name, the text, the author name, an avatar path and a creation time. The page wrapper carries
 * only the list, so it gives no total count and no next-page marker.
 */
package com.welratec.bean;

import com.welratec.base.BaseBean;

import java.util.List;

/**
 * A page of forum topics: data.content.list.
 */
public class PostsListBean extends BaseBean {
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
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
                /**
                 * Because the id is text, ids must be compared with equals; two parsed ids with
                 * the same text are usually different objects, so == fails.
                 */
                private String id;
                private String subject;
                private String boardName;
                private String content;
                private String userName;
                private String headImg;
                /**
                 * The creation time is stored exactly as sent, without parsing, so any sorting or
                 * formatting by date must handle the server's text format.
                 */
                private String createTime;

                public String getId() {
                    return id;
                }

                public String getSubject() {
                    return subject;
                }

                public String getBoardName() {
                    return boardName;
                }

                public String getContent() {
                    return content;
                }

                public String getUserName() {
                    return userName;
                }

                public String getHeadImg() {
                    return headImg;
                }

                public String getCreateTime() {
                    return createTime;
                }
            }
        }
    }
}
