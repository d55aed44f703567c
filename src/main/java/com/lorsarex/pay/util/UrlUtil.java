package com.lorsarex.pay.util;

public class UrlUtil {
	/**
	 * 构建网络地址
	 */
	public static String toFullUrl(String baseUrl) {
		if (baseUrl == null) {
			baseUrl = "";
		} else {
			if (!baseUrl.contains("http://") && !baseUrl.contains("https://")) {
				baseUrl = "http://files.example/"+baseUrl;
			}
		}
		return baseUrl;
	}
}
