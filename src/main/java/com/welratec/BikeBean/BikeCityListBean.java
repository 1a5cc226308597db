/*
 * Holds a province's city list reply on top of the ret and msg of BaseBean; each Content pairs a
 * city id string with its display name.
 */
package com.welratec.BikeBean;

import com.welratec.base.BaseBean;

import java.util.List;

/**
 * The cities of a province: data.content is a list of id and cityName.
 */
public class BikeCityListBean extends BaseBean {
    /**
     * Stays null when nothing fills it, so getData can return null.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Content> content;

        public List<Content> getContent() {
            return content;
        }

        public static class Content {
            private String id;
            private String cityName;

            public String getId() {
                return id;
            }

            public String getCityName() {
                return cityName;
            }
        }
    }
}
