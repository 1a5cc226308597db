/*
 * Maps an enrollment response with the same code, msg and data.data nesting as the other beans,
 * where the inner value is one object. There are getters only, so fields remain null or 0 unless
 * set reflectively.
 */
package com.welratec.renshebean;

/**
 * Enrollment information: {"code":10000,"msg":..,"data":{"data":{"cmp_id":..,"cmp_name":..,"cpm_id":..,"medical_type":..,"ins_type":..}}}.
 */
public class InfoPersonCanBaoBean {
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
			private String cmp_name;
			/**
			 * cpm_id is a separate key from cmp_id above, not a duplicate of it.
			 */
			private String cpm_id;
			private String medical_type;
			private String ins_type;

			public String getCmp_id() {
				return cmp_id;
			}

			public String getCmp_name() {
				return cmp_name;
			}

			public String getCpm_id() {
				return cpm_id;
			}

			public String getMedical_type() {
				return medical_type;
			}

			public String getIns_type() {
				return ins_type;
			}
		}
	}
}
