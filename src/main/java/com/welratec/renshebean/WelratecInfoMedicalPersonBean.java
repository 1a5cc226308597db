/*
 * Maps a medical-reimbursement response: code and msg at the top, and a list of Serializable rows
 * under data.data. Each row holds the institution, diagnosis, stay dates, amounts and settlement
 * date, all as String, so sums or comparisons need parsing first. No setters; fields read as null
 * until set reflectively.
 */
package com.welratec.renshebean;

import java.io.Serializable;
import java.util.List;

/**
 * Medical reimbursements: {"code":10000,"msg":..,"data":{"data":[{"medical_name":..,"diag_name":..,"account_amount":..,"hospital_date_on":..,"hospital_date_off":..,"all_amount":..,"exp_over":..,"user_amount":..,"settl_date":..,"medical_type":..,"doc_num":..}]}}.
 */
public class WelratecInfoMedicalPersonBean {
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
		 * Check it for null before iterating.
		 */
		private List<DataBean> data;

		public List<DataBean> getData() {
			return data;
		}

		public static class DataBean implements Serializable {
			private String medical_name;
			private String diag_name;
			/**
			 * The amount fields are text. Parse them with DataUtil.parseFloat and a default: a
			 * null or blank value makes Float.parseFloat throw, and the helper then returns the
			 * default instead.
			 */
			private String account_amount;
			private String hospital_date_on;
			private String hospital_date_off;
			private String all_amount;
			private String exp_over;
			private String user_amount;
			private String settl_date;
			private String medical_type;
			private String doc_num;

			public String getMedical_name() {
				return medical_name;
			}

			public String getDiag_name() {
				return diag_name;
			}

			public String getAccount_amount() {
				return account_amount;
			}

			public String getHospital_date_on() {
				return hospital_date_on;
			}

			public String getHospital_date_off() {
				return hospital_date_off;
			}

			public String getAll_amount() {
				return all_amount;
			}

			public String getExp_over() {
				return exp_over;
			}

			public String getUser_amount() {
				return user_amount;
			}

			public String getSettl_date() {
				return settl_date;
			}

			public String getMedical_type() {
				return medical_type;
			}

			public String getDoc_num() {
				return doc_num;
			}
		}
	}
}
