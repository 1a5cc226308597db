/*
 * Maps one page of repair orders as data.content.list, each entry with an id, a title, a detail
 * text and a creation time, all strings.
 */
package com.welratec.bean;

import com.welratec.base.BaseBean;

import java.util.List;

/**
 * A page of the user's repair orders: data.content.list.
 */
public class ServiceListBean extends BaseBean {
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
             * The wrapper holds only the list and has no count or page fields, so the end of the
             * data can only be judged from the list itself, such as when it is empty or null.
             */
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
                private String id;
                private String title;
                private String detail;
                private String createTime;

                public String getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public String getDetail() {
                    return detail;
                }

                public String getCreateTime() {
                    return createTime;
                }
            }
        }
    }
}
