/*
 * Maps one complaint reply to data.content, which holds its subject, text, creation time, status
 * number, handling fields and picture paths. Every value is read-only after parsing, because the
 * class has no setters.
 */
package com.welratec.bean;

import com.welratec.base.BaseBean;

import java.util.List;

/**
 * One complaint: data.content; stat 1 is waiting, 2 handled (with handlerName and evaluation).
 */
public class ComplainDetailBean extends BaseBean {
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
            private String content;
            private String createTime;
            /**
             * stat defaults to 0 when the key is missing. That value matches neither state 1 nor
             * state 2, so code that branches on stat needs a fallback case.
             */
            private int stat;
            private String handlerName;
            private String evaluation;
            /**
             * This is null rather than an empty list when the reply has no picPaths key, so loops
             * over it must check first.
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

            public int getStat() {
                return stat;
            }

            public String getHandlerName() {
                return handlerName;
            }

            public String getEvaluation() {
                return evaluation;
            }

            public List<String> getPicPaths() {
                return picPaths;
            }
        }
    }
}
