package com.welratec.BikeBean;

import java.util.List;

import com.welratec.base.BaseBean;

public class BikeProvenceListBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<Content> content;

		public List<Content> getContent() {
			return content;
		}

		public static class Content {
			private String id;
			private String provinceName;
			private String countryName;

			public String getId() {
				return id;
			}

			public String getProvinceName() {
				return provinceName;
			}

			public String getCountryName() {
				return countryName;
			}
		}
	}
}
