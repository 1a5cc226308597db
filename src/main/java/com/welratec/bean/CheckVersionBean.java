/*
 * Maps the version check reply, with the download URL, a code and the server version at data.data.
 * Every level implements Serializable because Java serialization of the outer object throws
 * NotSerializableException if any nested object it references is not serializable.
 */
package com.welratec.bean;

import java.io.Serializable;

/**
 * 版本检查：{"code":10000,"data":{"data":{"downloadUrl":..,"code":..,"serverVersion":..}}}
 */
public class CheckVersionBean implements Serializable {
    private int code;
    private DataBeanX data;

    public int getCode() {
        return code;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX implements Serializable {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean implements Serializable {
            private String downloadUrl;
            /**
             * Unlike the top-level int code, this code is kept as a string, so any numeric
             * comparison must parse it first.
             */
            private String code;
            private String serverVersion;

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public String getCode() {
                return code;
            }

            public String getServerVersion() {
                return serverVersion;
            }
        }
    }
}
