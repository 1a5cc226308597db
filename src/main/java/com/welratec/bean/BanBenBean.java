/*
 * Maps a version description reply whose payload sits two levels down, data and then data again,
 * holding a type name and a URL. The int code reads 0 when the reply omits it.
 */
package com.welratec.bean;

/**
 * Version description page: {"code":10000,"data":{"data":{"type_name":..,"type_url":..}}}.
 */
public class BanBenBean {
	private int code;
	private DataBeanX data;

	public int getCode() {
		return code;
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
			private String type_name;
			private String type_url;

			public String getType_name() {
				return type_name;
			}

			public String getType_url() {
				return type_url;
			}
		}
	}
}
