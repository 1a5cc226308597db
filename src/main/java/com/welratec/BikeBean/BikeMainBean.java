/*
 * Models the shop's recommended goods reply; unlike most reply classes here it does not extend
 * BaseBean and declares its own ret and msg, so it cannot be passed where a BaseBean is expected.
 */
package com.welratec.BikeBean;

import java.util.List;

/**
 * Recommended goods of the shop: {"ret":..,"msg":..,"data":{"content":[{id,picPath,mainTitle,subTitle,salePrice}]}}.
 */
public class BikeMainBean {
	private int ret;
	private String msg;
	private DataBean data;

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private List<ContentBean> content;

		public List<ContentBean> getContent() {
			return content;
		}

		public static class ContentBean {
			/**
			 * id is an int and stays 0 when absent, while salePrice below is a String.
			 */
			private int id;
			private String picPath;
			private String mainTitle;
			private String subTitle;
			private String salePrice;

			public int getId() {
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
