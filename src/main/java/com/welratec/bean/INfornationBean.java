/*
 * Maps a news reply whose list sits at data.data, each entry a title and a web URL. The outer code
 * and msg are declared here rather than inherited, and code reads 0 when absent.
 */
package com.welratec.bean;

import java.util.List;

/**
 * News list: {"code":10000,"msg":..,"data":{"data":[{"news_title":..,"web_url":..}]}}.
 */
public class INfornationBean {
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
			private String news_title;
			private String web_url;

			public String getNews_title() {
				return news_title;
			}

			public String getWeb_url() {
				return web_url;
			}
		}
	}
}
