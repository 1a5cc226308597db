/*
 * Maps the cart reply to a list at data.content, each entry one cart line with an id, a quantity,
 * a sale price, a picture, a title, a color and a sales volume.
 */
package com.welratec.bean;

import java.util.List;

import com.welratec.base.BaseBean;

public class ShoppingCarListBean extends BaseBean {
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
			private String id;
			/**
			 * Quantity and price are strings, so a line total needs both parsed first; for
			 * example, "2" times "19.90" gives 39.8 as a double.
			 */
			private String quantity;
			private String salePrice;
			private String picPath;
			private String mainTitle;
			private String color;
			private String salesVolume;

			public String getId() {
				return id;
			}

			public String getQuantity() {
				return quantity;
			}

			public String getSalePrice() {
				return salePrice;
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

			public String getSalesVolume() {
				return salesVolume;
			}
		}
	}
}
