/*
 * Converts text to values with a fallback. parseFloat returns def on null or unparsable input;
 * parseString returns def only for null, so an empty string passes through unchanged.
 */
package com.welratec.util;

/**
 * 数据转换：转换失败时返回默认值
 */
public class DataUtil {

	private static final DataUtil instance = new DataUtil();

	public static DataUtil getInstance() {
		return instance;
	}

	public float parseFloat(String value, float def) {
		try {
			return Float.parseFloat(value);
		} catch (Exception e) {
			return def;
		}
	}

	public String parseString(String value, String def) {
		return value == null ? def : value;
	}
}
