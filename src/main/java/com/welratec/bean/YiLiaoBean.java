/*
 * Maps a list of institutions at data.data, each entry with a name, a contact person, a phone, an
 * address, a code and jigou, all strings.
 */
package com.welratec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Medical institutions of a type: {"code":10000,"msg":..,"data":{"data":[{"name":..,"linkman":..,"tel":..,"address":..,"code":..,"jigou":..}]}}.
 */
public class YiLiaoBean {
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
		private List<DataBean> data;

		public List<DataBean> getData() {
			return data;
		}

		/**
		 * Only this entry class implements Serializable, so a single entry can be serialized by
		 * itself, while DataBeanX and the outer YiLiaoBean cannot. The entry's code is a string,
		 * separate from the outer int code.
		 */
		public static class DataBean implements Serializable {
			private String name;
			private String linkman;
			private String tel;
			private String address;
			private String code;
			private String jigou;

			public String getName() {
				return name;
			}

			public String getLinkman() {
				return linkman;
			}

			public String getTel() {
				return tel;
			}

			public String getAddress() {
				return address;
			}

			public String getCode() {
				return code;
			}

			public String getJigou() {
				return jigou;
			}
		}
	}
}
