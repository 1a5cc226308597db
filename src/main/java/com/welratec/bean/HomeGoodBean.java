/*
 * Neither the outer class nor the nested HomeGoodInfo declares any fields or methods.
 */
package com.welratec.bean;

public class HomeGoodBean {

	public static class HomeGoodInfo {
	}
}
