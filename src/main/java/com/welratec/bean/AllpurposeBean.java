/*
 * Generic reply whose data.content is a single String, with ret and msg from BaseBean.
 */
package com.welratec.bean;

import com.welratec.base.BaseBean;

public class AllpurposeBean extends BaseBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private String content;

		public String getContent() {
			return content;
		}
	}
}
