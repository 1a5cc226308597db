/*
 * Maps a payment-record response. The top level carries code, msg and a wrapper whose own data
 * field holds the list of rows, so a row is reached as getData().getData().get(i). The class has
 * getters only and no constructor, so every field stays 0 or null unless something sets it
 * reflectively.
 */
package com.welratec.renshebean;

import java.io.Serializable;
import java.util.List;

/**
 * Payment records: {"code":10000,"msg":..,"data":{"data":[{"cmp_id":..,"cmp_name":..,"end_date":..,"fk_date":..,"fk_num":..,"arrival_date":..,"med_type":..,"pay_type":..,"pay_amount":..,"addtime":..}]}}.
 */
public class InfoMedicalPersonalBean {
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
		 * Null until filled, so check it before iterating.
		 */
		private List<DataBean> data;

		public List<DataBean> getData() {
			return data;
		}

		/**
		 * Only the rows are Serializable; the wrapper and the outer bean are not.
		 */
		public static class DataBean implements Serializable {
			private String cmp_id;
			private String cmp_name;
			private String end_date;
			private String fk_date;
			private String fk_num;
			private String arrival_date;
			private String med_type;
			private String pay_type;
			/**
			 * The amount is text; DataUtil.parseFloat turns it into a number and falls back to a
			 * given default.
			 */
			private String pay_amount;
			private String addtime;

			public String getCmp_id() {
				return cmp_id;
			}

			public String getCmp_name() {
				return cmp_name;
			}

			public String getEnd_date() {
				return end_date;
			}

			public String getFk_date() {
				return fk_date;
			}

			public String getFk_num() {
				return fk_num;
			}

			public String getArrival_date() {
				return arrival_date;
			}

			public String getMed_type() {
				return med_type;
			}

			public String getPay_type() {
				return pay_type;
			}

			public String getPay_amount() {
				return pay_amount;
			}

			public String getAddtime() {
				return addtime;
			}
		}
	}
}
