/*
 * Defines UserCenter, a plain holder for one list item: its name, icon resource id, the class name
 * of the activity to open, and a count, all public and set by the constructor.
 */
package com.welratec.util;

/**
 * 个人中心bean类
 */
public class UserCenterUtil {
    public static class UserCenter {
        public UserCenter(String name, int resid, String activityName, int count) {
            this.name = name;
            this.resid = resid;
            this.activityName = activityName;
            this.count = count;
        }

        /**
         * item名称
         */
        public String name;
        /**
         * item图标资源id
         */
        public int resid;
        /**
         * 点击item开启的activity类名
         */
        public String activityName;
        /**
         * 数量
         */
        public int count;
    }
}
