/*
 * Holds the agent order detail reply nested as data, content, then an info list, with ret and msg
 * from BaseBean; the order sits at index 0, so the list must be checked for null or empty before
 * reading it. Every Info field is a String, including prices, times and the day field, and Handle
 * entries describe the actions offered for the order.
 */
package com.welratec.bean;

import com.welratec.base.BaseBean;

import java.util.List;

/**
 * Reply of Agent.Applyinfo: the agent order at data.content.info[0], with its actions.
 */
public class ApplicationDetailsBean extends BaseBean {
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
            private List<Info> info;

            public List<Info> getInfo() {
                return info;
            }

            public static class Info {
                private String id;
                private String status;
                /**
                 * agent_price and free_cash_deposit are Strings, so any sum or comparison needs
                 * parsing first.
                 */
                private String agent_price;
                private String ordersn;
                /**
                 * lock_deadline_day is a String as well, so any day arithmetic needs parsing
                 * first.
                 */
                private String lock_deadline_day;
                private String free_cash_deposit;
                private String pay_time;
                private String buy_time;
                /**
                 * The four times here are Strings, so ordering them needs parsing.
                 */
                private String unforzen_time;
                private String end_time;
                /**
                 * order_sn_short is held apart from ordersn; neither is derived from the other
                 * here.
                 */
                private String order_sn_short;
                private String package_id;
                /**
                 * Stays null if never set, so iterate it only after a null check.
                 */
                private List<Handle> handle;

                public String getId() {
                    return id;
                }

                public String getStatus() {
                    return status;
                }

                public String getAgent_price() {
                    return agent_price;
                }

                public String getOrdersn() {
                    return ordersn;
                }

                public String getLock_deadline_day() {
                    return lock_deadline_day;
                }

                public String getFree_cash_deposit() {
                    return free_cash_deposit;
                }

                public String getPay_time() {
                    return pay_time;
                }

                public String getBuy_time() {
                    return buy_time;
                }

                public String getUnforzen_time() {
                    return unforzen_time;
                }

                public String getEnd_time() {
                    return end_time;
                }

                public String getOrder_sn_short() {
                    return order_sn_short;
                }

                public String getPackage_id() {
                    return package_id;
                }

                public List<Handle> getHandle() {
                    return handle;
                }

                /**
                 * An action on the order: id 2 renews, 3 transfers the deposit out; status "2" greys it.
                 */
                public static class Handle {
                    /**
                     * Action id as an int, so switching on it needs no parsing, unlike status,
                     * which is a String compared with equals.
                     */
                    private int id;
                    private String name;
                    private String status;
                    /**
                     * Per-action message, separate from the reply's top-level msg inherited from
                     * BaseBean.
                     */
                    private String msg;

                    public int getId() {
                        return id;
                    }

                    public String getName() {
                        return name;
                    }

                    public String getStatus() {
                        return status;
                    }

                    public String getMsg() {
                        return msg;
                    }
                }
            }
        }
    }
}
