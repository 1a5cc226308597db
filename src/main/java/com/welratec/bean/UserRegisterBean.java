/*
 * Maps the code-service reply and declares ret and msg itself. The content class declares no
 * fields, so a name-matching mapper skips every key inside content; getContent() is non-null only
 * when the reply has a content object.
 */
package com.welratec.bean;

/**
 * Reply of the SMS-code services: {"ret":..,"msg":..,"data":{"content":{..}}}.
 */
public class UserRegisterBean {
    private int ret;
    private String msg;
    private UserRegisterBeanData data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public UserRegisterBeanData getData() {
        return data;
    }

    public static class UserRegisterBeanData {
        private UserRegisterBeanContent content;

        public UserRegisterBeanContent getContent() {
            return content;
        }
    }

    public static class UserRegisterBeanContent {
    }
}
