/*
 * Maps a designated-institution response: code, msg and one object under data.data. Getters only,
 * so values come in only by reflection and read as null when they are not set.
 */
package com.welratec.renshebean;

/**
 * Designated medical institution: {"code":10000,"msg":..,"data":{"data":{"medical_id":..,"name":..,"num":..,"type":..,"user_name":..,"user_tel":..,"address":..}}}.
 */
public class MedicalBean {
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
			private String medical_id;
			private String name;
			private String num;
			private String type;
			/**
			 * Shares the user_name, user_tel and address keys with InfoPersonBean's row, but the
			 * two are unrelated types, so values must be copied field by field.
			 */
			private String user_name;
			private String user_tel;
			private String address;

			public String getMedical_id() {
				return medical_id;
			}

			public String getName() {
				return name;
			}

			public String getNum() {
				return num;
			}

			public String getType() {
				return type;
			}

			public String getUser_name() {
				return user_name;
			}

			public String getUser_tel() {
				return user_tel;
			}

			public String getAddress() {
				return address;
			}
		}
	}
}
