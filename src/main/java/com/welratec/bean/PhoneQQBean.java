/*
 * Maps a contact reply to data.content, which holds qq and phone as strings, so a leading zero or
 * a plus sign keeps its exact text.
 */
package com.welratec.bean;

import com.welratec.base.BaseBean;

public class PhoneQQBean extends BaseBean {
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
			private String qq;
			private String phone;

			public String getQq() {
				return qq;
			}

			public String getPhone() {
				return phone;
			}
		}
	}
}
