/*
 * Holds a comment list reply nested as data, content, list; each ListBean row has the commenter's
 * avatar, name, time and text, with ret and msg inherited from BaseBean.
 */
package com.welratec.BikeBean;

import java.util.List;

import com.welratec.base.BaseBean;

public class BikeCommentListBean extends BaseBean {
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
				private String headImg;
				private String userName;
				private String createTime;
				/**
				 * The comment's text, a plain String unlike the content wrapper one level up.
				 */
				private String content;

				public String getHeadImg() {
					return headImg;
				}

				public String getUserName() {
					return userName;
				}

				public String getCreateTime() {
					return createTime;
				}

				public String getContent() {
					return content;
				}
			}
		}
	}
}
