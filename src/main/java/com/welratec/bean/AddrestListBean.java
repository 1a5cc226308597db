/*
 * Holds the address list reply, with ret and msg from BaseBean; each ContentBean is Serializable
 * so one address can be passed on alone.
 */
package com.welratec.bean;

import java.io.Serializable;
import java.util.List;

import com.welratec.base.BaseBean;

public class AddrestListBean extends BaseBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private List<ContentBean> content;

		public List<ContentBean> getContent() {
			return content;
		}

		public static class ContentBean implements Serializable {
			private String id;
			/**
			 * isDefault is an int, unlike the String fields around it, and stays 0 when the reply
			 * omits it.
			 */
			private int isDefault;
			private String consigneeName;
			private String phoneNumber;
			private String fullAddress;
			private String cityId;

			public String getId() {
				return id;
			}

			public int getIsDefault() {
				return isDefault;
			}

			public String getConsigneeName() {
				return consigneeName;
			}

			public String getPhoneNumber() {
				return phoneNumber;
			}

			public String getFullAddress() {
				return fullAddress;
			}

			public String getCityId() {
				return cityId;
			}
		}
	}
}
