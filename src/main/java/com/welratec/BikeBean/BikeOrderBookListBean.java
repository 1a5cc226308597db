/*
 * Holds a reply listing orders as data, content, then a list of ListBean orders, each with its own
 * list of ProductsBean lines; ret and msg come from BaseBean. ListBean and ProductsBean implement
 * Serializable so a single order with its products can be serialized on its own, while DataBean
 * and ContentBean do not.
 */
package com.welratec.BikeBean;

import java.io.Serializable;
import java.util.List;

import com.welratec.base.BaseBean;

public class BikeOrderBookListBean extends BaseBean {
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

			public static class ListBean implements Serializable {
				private String id;
				private String code;
				private String totalMoney;
				private String createTime;
				/**
				 * Order status kept as a String, so compare it with equals, not ==.
				 */
				private String stat;
				private List<ProductsBean> products;

				public String getId() {
					return id;
				}

				public String getCode() {
					return code;
				}

				public String getTotalMoney() {
					return totalMoney;
				}

				public String getCreateTime() {
					return createTime;
				}

				public String getStat() {
					return stat;
				}

				public List<ProductsBean> getProducts() {
					return products;
				}

				public static class ProductsBean implements Serializable {
					private String id;
					private String picPath;
					private String mainTitle;
					private String color;
					private String salePrice;
					/**
					 * quantity and salePrice are Strings, so any total must parse them before
					 * doing arithmetic.
					 */
					private String quantity;

					public String getId() {
						return id;
					}

					public String getPicPath() {
						return picPath;
					}

					public String getMainTitle() {
						return mainTitle;
					}

					public String getColor() {
						return color;
					}

					public String getSalePrice() {
						return salePrice;
					}

					public String getQuantity() {
						return quantity;
					}
				}
			}
		}
	}
}
