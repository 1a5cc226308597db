/*
 * Base of most reply classes here; ret stays 0 and msg null when absent.
 */
package com.welratec.base;

import java.io.Serializable;

/**
 * 接口返回的公共字段：{"ret":int,"msg":String}
 */
public class BaseBean implements Serializable {
	private int ret;
	private String msg;

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}
}
