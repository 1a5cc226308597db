/*
 * Maps one page of replies as data.content.list, each entry with its text, author name, avatar
 * path and attached picture paths. The page wrapper holds only the list, so nothing here gives the
 * caller a total count or says whether more pages follow.
 */
package com.welratec.bean;

import com.welratec.base.BaseBean;

import java.util.List;

/**
 * A page of a topic's replies: data.content.list.
 */
public class HuiFuListBean extends BaseBean {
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
                private String content;
                private String userName;
                private String headImg;
                /**
                 * This is null when the reply omits picPaths, so check it before iterating.
                 */
                private List<String> picPaths;

                public String getContent() {
                    return content;
                }

                public String getUserName() {
                    return userName;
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
}
