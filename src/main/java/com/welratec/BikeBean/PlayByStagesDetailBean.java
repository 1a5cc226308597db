/*
 * Holds one installment order's detail reply: order code and time, the products bought and the
 * schedule of installments, with ret and msg from BaseBean.
 */
package com.welratec.BikeBean;

import java.util.List;

import com.welratec.base.BaseBean;

public class PlayByStagesDetailBean extends BaseBean {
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
			private String orderCode;
			private String createTime;
			/**
			 * returnCount and count are plain ints that default to 0 if never set, so any division
			 * by count needs a zero check.
			 */
			private int returnCount;
			private int count;
			private List<ProductsBean> products;
			private List<InstallmentsBean> installments;

			public String getOrderCode() {
				return orderCode;
			}

			public String getCreateTime() {
				return createTime;
			}

			public int getReturnCount() {
				return returnCount;
			}

			public int getCount() {
				return count;
			}

			public List<ProductsBean> getProducts() {
				return products;
			}

			public List<InstallmentsBean> getInstallments() {
				return installments;
			}

			public static class ProductsBean {
				private String mainTitle;
				private String salePrice;
				private String brand;
				private String picPath;

				public String getMainTitle() {
					return mainTitle;
				}

				public String getSalePrice() {
					return salePrice;
				}

				public String getBrand() {
					return brand;
				}

				public String getPicPath() {
					return picPath;
				}
			}

			public static class InstallmentsBean {
				private String id;
				/**
				 * amount and deadline are Strings, so sums over installments need parsing first.
				 */
				private String amount;
				private String deadline;
				/**
				 * Unlike the String stat fields in other replies, an installment's stat is an int;
				 * it stays 0 when absent.
				 */
				private int stat;

				public String getId() {
					return id;
				}

				public String getAmount() {
					return amount;
				}

				public String getDeadline() {
					return deadline;
				}

				public int getStat() {
					return stat;
				}
			}
		}
	}
}
