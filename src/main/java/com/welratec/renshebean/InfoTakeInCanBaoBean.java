/*
 * Maps a card-load response: code, msg and a wrapper holding one object under data. There are no
 * setters or constructor, so unfilled fields read as null and code reads as 0.
 */
package com.welratec.renshebean;

/**
 * Card-load information: {"code":10000,"msg":..,"data":{"data":{"cmp_id":..,"bg_amount":..,"fk_date":..,"trade_date":..,"type":..}}}.
 */
public class InfoTakeInCanBaoBean {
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
			private String cmp_id;
			/**
			 * The amount arrives as text; DataUtil.parseFloat converts it and returns the given
			 * default if it is null or not numeric.
			 */
			private String bg_amount;
			private String fk_date;
			private String trade_date;
			private String type;

			public String getCmp_id() {
				return cmp_id;
			}

			public String getBg_amount() {
				return bg_amount;
			}

			public String getFk_date() {
				return fk_date;
			}

			public String getTrade_date() {
				return trade_date;
			}

			public String getType() {
				return type;
			}
		}
	}
}
