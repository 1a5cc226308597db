/*
 * Maps an employer-information response, with code and msg at the top and one object under
 * data.data. Only getters exist, so callers can only read the object graph, and its fields stay
 * null unless populated reflectively.
 */
package com.welratec.renshebean;

/**
 * Employer information: {"code":10000,"msg":..,"data":{"data":{"medical_id":..,"cmp_id":..,"cmp_name":..,"credit_id":..,"handling_id":..,"handling_tow":..,"cmp_type":..}}}.
 */
public class InfoUnitBean {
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
		 * Null until set; check it before reading the row.
		 */
		private DataBean data;

		public DataBean getData() {
			return data;
		}

		public static class DataBean {
			private String medical_id;
			private String cmp_id;
			private String cmp_name;
			private String credit_id;
			/**
			 * handling_id and handling_tow are distinct keys, and each field is spelled exactly as
			 * the key in the response.
			 */
			private String handling_id;
			private String handling_tow;
			private String cmp_type;

			public String getMedical_id() {
				return medical_id;
			}

			public String getCmp_id() {
				return cmp_id;
			}

			public String getCmp_name() {
				return cmp_name;
			}

			public String getCredit_id() {
				return credit_id;
			}

			public String getHandling_id() {
				return handling_id;
			}

			public String getHandling_tow() {
				return handling_tow;
			}

			public String getCmp_type() {
				return cmp_type;
			}
		}
	}
}
