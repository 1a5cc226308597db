/*
 * Maps a tracking reply whose data holds a list of entries, each a text and a time string. Here
 * the data field has type Content, and its content list holds Data entries.
 */
package com.welratec.bean;

import java.util.List;

import com.welratec.base.BaseBean;

public class LogisticsBean extends BaseBean {
	private Content data;

	public Content getData() {
		return data;
	}

	public static class Content {
		private List<Data> content;

		public List<Data> getContent() {
			return content;
		}

		public static class Data {
			private String content;
			private String time;

			public String getContent() {
				return content;
			}

			public String getTime() {
				return time;
			}
		}
	}
}
