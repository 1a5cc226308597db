package com.welratec.renshebean;

/**
 * Password reset and change reply: {"code":..,"msg":..}.
 */
public class ForgetBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
