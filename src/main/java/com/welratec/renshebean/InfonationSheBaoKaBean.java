/*
 * Maps a social-security card response whose inner data is a list of card rows, reached as
 * getData().getData(). Unlike the payment and reimbursement rows, these rows are not Serializable.
 * Getters only; unset fields read as null.
 */
package com.welratec.renshebean;

import java.util.List;

/**
 * Social-security card information: {"code":10000,"msg":..,"data":{"data":[{"bank_name":..,"medical_num":..,"bank_num":..,"medical_account":..,"medical_status":..}]}}.
 */
public class InfonationSheBaoKaBean {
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
		 * May be null as well as empty; guard against both before indexing.
		 */
		private List<DataBean> data;

		public List<DataBean> getData() {
			return data;
		}

		public static class DataBean {
			private String bank_name;
			private String medical_num;
			private String bank_num;
			private String medical_account;
			private String medical_status;

			public String getBank_name() {
				return bank_name;
			}

			public String getMedical_num() {
				return medical_num;
			}

			public String getBank_num() {
				return bank_num;
			}

			public String getMedical_account() {
				return medical_account;
			}

			public String getMedical_status() {
				return medical_status;
			}
		}
	}
}
