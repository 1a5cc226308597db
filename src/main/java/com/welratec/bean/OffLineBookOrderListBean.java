/*
 * Maps a list of offline orders at data.content. Each entry has a supplier name and avatar, a
 * formatted status, a date, a formatted amount, an order id and number, and a list of handler
 * entries. Every value is a string kept as sent, with no parsing here.
 */
package com.welratec.bean;

import java.util.List;

import com.welratec.base.BaseBean;

public class OffLineBookOrderListBean extends BaseBean {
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
			private String suppliers_head_img;
			private String suppliers_name;
			private String ostatus_formatted;
			private String add_date;
			private String order_amount_formatted;
			private String order_id;
			private String order_sn;
			/**
			 * Each Handler holds only a headlerId string, and the list is null when the key is
			 * missing.
			 */
			private List<Handler> handler;

			public String getSuppliers_head_img() {
				return suppliers_head_img;
			}

			public String getSuppliers_name() {
				return suppliers_name;
			}

			public String getOstatus_formatted() {
				return ostatus_formatted;
			}

			public String getAdd_date() {
				return add_date;
			}

			public String getOrder_amount_formatted() {
				return order_amount_formatted;
			}

			public String getOrder_id() {
				return order_id;
			}

			public String getOrder_sn() {
				return order_sn;
			}

			public List<Handler> getHandler() {
				return handler;
			}

			public static class Handler {
				/**
				 * When the bean is filled by name, as a JSON mapper does, this field name must
				 * match the reply key letter for letter; renaming it leaves the value null.
				 */
				private String headlerId;

				public String getHeadlerId() {
					return headlerId;
				}
			}
		}
	}
}
