/*
 * Maps a personal-information response whose inner data is a single object, not a list, reached as
 * getData().getData(). With getters only, fields stay null (code 0) unless set reflectively.
 */
package com.welratec.renshebean;

/**
 * Personal information: {"code":10000,"msg":..,"data":{"data":{"type":..,"user_tel":..,"address":..,"user_name":..,"card_img":..}}}.
 */
public class InfoPersonBean {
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
		 * Null until filled; check it before reading its fields.
		 */
		private DataBean data;

		public DataBean getData() {
			return data;
		}

		public static class DataBean {
			private String type;
			/**
			 * Full phone number; Utils.protectionOfPrivacy masks its middle four digits for
			 * display.
			 */
			private String user_tel;
			private String address;
			private String user_name;
			private String card_img;

			public String getType() {
				return type;
			}

			public String getUser_tel() {
				return user_tel;
			}

			public String getAddress() {
				return address;
			}

			public String getUser_name() {
				return user_name;
			}

			public String getCard_img() {
				return card_img;
			}
		}
	}
}
