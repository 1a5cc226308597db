/*
 * Maps a pay-password check reply to data.content, which carries an int status and a message. A
 * missing status reads as 0, the same as a status of 0 that was actually sent.
 */
package com.welratec.bean;

import com.welratec.base.BaseBean;

public class CheckPayPWDBean extends BaseBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private ContentBean content;

		public ContentBean getContent() {
			return content;
		}

		public static class ContentBean {
			private int status;
			private String msg;

			public int getStatus() {
				return status;
			}

			public String getMsg() {
				return msg;
			}
		}
	}
}
