package com.welratec.bean;

/**
 * A picture and a name, for the tiles of the medical-institution tab.
 */
public class AllpurposeTestBean {

	public static class Data {

		public static class Info {
			private String picUrl;
			private String name;

			public Info(String picUrl, String name) {
				this.picUrl = picUrl;
				this.name = name;
			}

			public String getPicUrl() {
				return picUrl;
			}

			public String getName() {
				return name;
			}
		}
	}
}
