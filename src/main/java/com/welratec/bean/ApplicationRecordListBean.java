/*
 * Holds a parsed agent-order reply as a chain of nested types: data, then content, then a history
 * list, where each entry carries order fields and a list of handle actions. No class here has a
 * setter or constructor, so every field keeps its default (null for these references and strings)
 * unless filled reflectively, as a JSON mapper does by matching field names to keys. Callers walk
 * getData, getContent and getHistory, and must check each step for null when the reply lacks that
 * level.
 */
package com.welratec.bean;

import com.welratec.base.BaseBean;

import java.util.List;

/**
 * Reply of Agent.Applyhistory: the agent orders at data.content.history, each with its actions.
 */
public class ApplicationRecordListBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Content content;

        public Content getContent() {
            return content;
        }

        public static class Content {
            private List<History> history;

            public List<History> getHistory() {
                return history;
            }

            public static class History {
                private String id;
                private String ordersn;
                private String status;
                /**
                 * Prices, day counts and deposits arrive as strings, so any arithmetic needs a
                 * parse that copes with empty or non-numeric text.
                 */
                private String agent_price;
                private String lock_deadline_day;
                private String free_cash_deposit;
                /**
                 * The list holds the nested Handle subclass, which declares nothing and only
                 * inherits its members from the detail bean's Handle.
                 */
                private List<Handle> handle;

                public String getId() {
                    return id;
                }

                public String getOrdersn() {
                    return ordersn;
                }

                public String getStatus() {
                    return status;
                }

                public String getAgent_price() {
                    return agent_price;
                }

                public String getLock_deadline_day() {
                    return lock_deadline_day;
                }

                public String getFree_cash_deposit() {
                    return free_cash_deposit;
                }

                public List<Handle> getHandle() {
                    return handle;
                }

                /**
                 * An action on the order, the same as a detail's action.
                 */
                public static class Handle extends ApplicationDetailsBean.Data.Content.Info.Handle {
                }
            }
        }
    }
}
