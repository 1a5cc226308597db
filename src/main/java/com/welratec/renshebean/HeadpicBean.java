/*
 * Maps the list of uploaded photos. Each entry holds its add time, card number and name, plus
 * card_img, the picture as a Base64 string.
 */
package com.welratec.renshebean;

import java.util.List;

/**
 * The photos the user uploaded:
 * {"code":10000,"msg":"","data":{"data":[{"add_time":..,"card_img":"<Base64>","card_number":..,"name":..}]}}.
 */
public class HeadpicBean {
    private int code;
    private String msg;
    private DataBeanX data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            /**
             * The time stays as the string sent; it is not parsed here.
             */
            private String add_time;
            /**
             * This is Base64 text, not a URL; it must be decoded to bytes before a bitmap can be
             * built.
             */
            private String card_img;
            private String card_number;
            private String name;

            public String getAdd_time() {
                return add_time;
            }

            public String getCard_img() {
                return card_img;
            }

            public String getCard_number() {
                return card_number;
            }

            public String getName() {
                return name;
            }
        }
    }
}
