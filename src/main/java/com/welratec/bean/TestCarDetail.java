/*
 * Declares only nested empty classes, up to four levels deep, with no fields or methods.
 */
package com.welratec.bean;

public class TestCarDetail {

	public static class DataBean {

		public static class ContentBean {

			public static class HandlerBean {

				public static class HardlercontentBean {
				}
			}

			public static class GoodsBean {
			}
		}
	}
}
