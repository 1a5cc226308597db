/*
 * Maps a progress reply to data.data.schedule, which is a list of string lists.
 */
package com.welratec.bean;

import java.util.List;

/**
 * Progress steps, each [state, text] with state "0" for pending:
 * {"code":10000,"msg":..,"data":{"data":{"schedule":[["1","提交申请"],["0","审核中"]]}}}.
 */
public class JinBuBean {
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
			/**
			 * Inner lists have no named fields, so state and text can only be read by index with
			 * get(0) and get(1), and get(1) on a one-element list throws
			 * IndexOutOfBoundsException.
			 */
			private List<List<String>> schedule;

			public List<List<String>> getSchedule() {
				return schedule;
			}
		}
	}
}
