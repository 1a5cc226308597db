/*
 * Carries the outpatient balance reply. The amount sits two data levels deep and is read as
 * getData().getData().getAmount(). It is kept as a string, not a number.
 */
package com.welratec.bean;

/**
 * Outpatient balance: {"code":10000,"msg":..,"data":{"data":{"amount":..}}}.
 */
public class YuEBean {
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
		private DataBean data;

		public DataBean getData() {
			return data;
		}

		public static class DataBean {
			private String amount;

			public String getAmount() {
				return amount;
			}
		}
	}
}
