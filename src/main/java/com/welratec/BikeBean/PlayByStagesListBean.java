/*
 * Holds the list of installment orders, with ret and msg from BaseBean; data.content is a List of
 * orders, each with its counts, two timestamps and products, without the installment schedule that
 * the detail reply carries.
 */
package com.welratec.BikeBean;

import java.util.List;

import com.welratec.base.BaseBean;

public class PlayByStagesListBean extends BaseBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private List<ContentBean> content;

		public List<ContentBean> getContent() {
			return content;
		}

		public static class ContentBean {
			private String orderCode;
			private int count;
			private int returnCount;
			/**
			 * createTime and orderCreateTime are two separate String times; which one is shown is
			 * up to the caller.
			 */
			private String createTime;
			private String orderCreateTime;
			private List<ProductsBean> products;

			public String getOrderCode() {
				return orderCode;
			}

			public int getCount() {
				return count;
			}

			public int getReturnCount() {
				return returnCount;
			}

			public String getCreateTime() {
				return createTime;
			}

			public String getOrderCreateTime() {
				return orderCreateTime;
			}

			public List<ProductsBean> getProducts() {
				return products;
			}

			public static class ProductsBean {
				/**
				 * Product id as a String; the detail reply's ProductsBean has no id field.
				 */
				private String id;
				private String mainTitle;
				private String salePrice;
				private String subTitle;
				private String color;
				private String picPath;

				public String getId() {
					return id;
				}

				public String getMainTitle() {
					return mainTitle;
				}

				public String getSalePrice() {
					return salePrice;
				}

				public String getSubTitle() {
					return subTitle;
				}

				public String getColor() {
					return color;
				}

				public String getPicPath() {
					return picPath;
				}
			}
		}
	}
}
