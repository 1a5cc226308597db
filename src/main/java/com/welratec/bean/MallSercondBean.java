/*
 * Maps one page of goods as data.content.list, each entry with an id, a picture path, two titles
 * and a sale price.
 */
package com.welratec.bean;

import java.util.List;

import com.welratec.base.BaseBean;

public class MallSercondBean extends BaseBean {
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
			private List<ListBean> list;

			public List<ListBean> getList() {
				return list;
			}

			public static class ListBean {
				private String id;
				private String picPath;
				private String mainTitle;
				private String subTitle;
				/**
				 * The price is kept as a string, so any sum or comparison must parse it and cope
				 * with text that is not a number.
				 */
				private String salePrice;

				public String getId() {
					return id;
				}

				public String getPicPath() {
					return picPath;
				}

				public String getMainTitle() {
					return mainTitle;
				}

				public String getSubTitle() {
					return subTitle;
				}

				public String getSalePrice() {
					return salePrice;
				}
			}
		}
	}
}
