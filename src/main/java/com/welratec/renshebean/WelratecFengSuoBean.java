package com.welratec.renshebean;

/**
 * Reply with a "code" envelope: {"code":..,"msg":..}.
 */
public class WelratecFengSuoBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
