/*
 * Maps a blockade response whose inner data is a list of rows, each with a start and end time as
 * text. The rows are Serializable, so a row can be written with Java serialization; the wrapper
 * and the outer bean are not. Getters only.
 */
package com.welratec.renshebean;

import java.io.Serializable;
import java.util.List;

/**
 * Blockades: {"code":10000,"msg":..,"data":{"data":[{"blockade_desc":..,"blockade_type":..,"start_time":..,"end_time":..,"symbolic":..,"openade_desc":..}]}}.
 */
public class WelratecFengSuoBean {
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
		/**
		 * Null until filled; an empty list and a null one both mean no rows, but only the empty
		 * list can be iterated safely.
		 */
		private List<DataBean> data;

		public List<DataBean> getData() {
			return data;
		}

		public static class DataBean implements Serializable {
			private String blockade_desc;
			private String blockade_type;
			private String start_time;
			private String end_time;
			private String symbolic;
			private String openade_desc;

			public String getBlockade_desc() {
				return blockade_desc;
			}

			public String getBlockade_type() {
				return blockade_type;
			}

			public String getStart_time() {
				return start_time;
			}

			public String getEnd_time() {
				return end_time;
			}

			public String getSymbolic() {
				return symbolic;
			}

			public String getOpenade_desc() {
				return openade_desc;
			}
		}
	}
}
