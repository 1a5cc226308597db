/*
 * Maps the home banner reply, whose list sits directly at data.banner with no content level, each
 * entry an image URL and a web URL. The code field is declared here and reads 0 when absent.
 */
package com.welratec.bean;

import java.util.List;

/**
 * Home banners: {"code":10000,"msg":..,"data":{"banner":[{"img_url":..,"web_url":..}]}}.
 */
public class MallBanrBean {
	private int code;
	private DataBean data;

	public int getCode() {
		return code;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private List<BannerBean> banner;

		public List<BannerBean> getBanner() {
			return banner;
		}

		public static class BannerBean {
			private String img_url;
			private String web_url;

			public String getImg_url() {
				return img_url;
			}

			public String getWeb_url() {
				return web_url;
			}
		}
	}
}
