/*
 * Lazily created singleton that checks strings for null-or-empty and for equality.
 */
package com.lorsarex.pay.util;

/**
 * 字符串的辅助类
 * 
 */
public class StringUtil {
	private static StringUtil instance;

	private StringUtil() {
	};

	public static StringUtil getInstance() {
		if (null == instance) {
			synchronized (StringUtil.class) {
				if (null == instance) {
					synchronized (StringUtil.class) {
						instance = new StringUtil();
					}
				}
			}
		}
		return instance;
	}

	public boolean isEmpty(String string) {
		if (string == null || "".equals(string)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断两个字符串是否相等
	 */
	public boolean isEqual(String str1, String str2) {
		// str1 must be non-null; a null str2 just yields false.
		return str1.equals(str2);
	}
}
