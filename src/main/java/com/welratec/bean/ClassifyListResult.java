/*
 * Maps the goods category reply into a two-level tree: top categories in a list under
 * data.content, each with its own child list. The class declares ret itself rather than inheriting
 * it, and ret reads 0 when absent.
 */
package com.welratec.bean;

import java.util.List;

/**
 * Goods categories: {"ret":10000,"data":{"content":[{"cat_id":..,"cat_name":..,"click":..,"child":[{"cat_id":..,"cat_name":..,"image":..}]}]}}.
 */
public class ClassifyListResult {
	private int ret;
	private DataBean data;

	public int getRet() {
		return ret;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private List<ContentBean> content;

		public List<ContentBean> getContent() {
			return content;
		}
	}

	public static class ContentBean {
		private String cat_id;
		private String cat_name;
		private String click;
		/**
		 * Child categories carry an image, while top-level entries carry click instead; child is
		 * null when the reply omits it.
		 */
		private List<ChildBean> child;

		public String getCat_id() {
			return cat_id;
		}

		public String getCat_name() {
			return cat_name;
		}

		public String getClick() {
			return click;
		}

		public List<ChildBean> getChild() {
			return child;
		}
	}

	public static class ChildBean {
		private String cat_id;
		private String cat_name;
		private String image;

		public String getCat_id() {
			return cat_id;
		}

		public String getCat_name() {
			return cat_name;
		}

		public String getImage() {
			return image;
		}
	}
}
