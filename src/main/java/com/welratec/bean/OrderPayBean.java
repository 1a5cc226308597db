/*
 * Maps the payment options reply to a list at data.content, each entry with an id, a name, a logo
 * and the user's money as a string.
 */
package com.welratec.bean;

import java.io.Serializable;
import java.util.List;

import com.welratec.base.BaseBean;

public class OrderPayBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<Content> content;

		public List<Content> getContent() {
			return content;
		}
	}

	/**
	 * Only Content implements Serializable; Data does not, so an entry can be serialized by itself
	 * but the Data list wrapper cannot.
	 */
	public static class Content implements Serializable {
		private String id;
		private String name;
		private String logo;
		private String user_money;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getLogo() {
			return logo;
		}

		public String getUser_money() {
			return user_money;
		}
	}
}
