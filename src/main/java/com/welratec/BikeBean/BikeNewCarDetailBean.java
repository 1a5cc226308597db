/*
 * Holds one product's detail reply: price, titles and two picture lists, with ret and msg from
 * BaseBean.
 */
package com.welratec.BikeBean;

import java.util.List;

import com.welratec.base.BaseBean;

public class BikeNewCarDetailBean extends BaseBean {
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
			private String salePrice;
			private String mainTitle;
			private String subTitle;
			/**
			 * picPaths and detailPicPaths are separate lists of picture paths; either stays null
			 * if never set.
			 */
			private List<String> picPaths;
			private List<String> detailPicPaths;

			public String getSalePrice() {
				return salePrice;
			}

			public String getMainTitle() {
				return mainTitle;
			}

			public String getSubTitle() {
				return subTitle;
			}

			public List<String> getPicPaths() {
				return picPaths;
			}

			public List<String> getDetailPicPaths() {
				return detailPicPaths;
			}
		}
	}
}
