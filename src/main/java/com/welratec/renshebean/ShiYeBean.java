/*
 * Maps an unemployment-registration response, with one object under data.data beside code and msg.
 * Every value, including dates and month counts, is a String, so callers parse them themselves and
 * must cope with null or non-numeric text. Getters only; this class never sets a field.
 */
package com.welratec.renshebean;

/**
 * Unemployment registration: {"code":10000,"msg":..,"data":{"data":{"work_date":..,"unem_time":..,"start_time":..,"end_time":..,"should_month":..,"already_month":..,"settl_date":..,"card_num":..,"user_name":..,"cmp_name":..}}}.
 */
public class ShiYeBean {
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
			private String work_date;
			private String unem_time;
			private String start_time;
			private String end_time;
			/**
			 * Month counts are text. For example, DataUtil.parseFloat(value, 0) turns "12" into
			 * 12.0, and turns "" or null into 0.
			 */
			private String should_month;
			private String already_month;
			private String settl_date;
			private String card_num;
			private String user_name;
			private String cmp_name;

			public String getWork_date() {
				return work_date;
			}

			public String getUnem_time() {
				return unem_time;
			}

			public String getStart_time() {
				return start_time;
			}

			public String getEnd_time() {
				return end_time;
			}

			public String getShould_month() {
				return should_month;
			}

			public String getAlready_month() {
				return already_month;
			}

			public String getSettl_date() {
				return settl_date;
			}

			public String getCard_num() {
				return card_num;
			}

			public String getUser_name() {
				return user_name;
			}

			public String getCmp_name() {
				return cmp_name;
			}
		}
	}
}
