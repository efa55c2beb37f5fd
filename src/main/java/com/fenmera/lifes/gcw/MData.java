/*
 * Builds server URLs by prefixing each path with BASE_HOST, which is read once from the
 * gcw.base_host system property when the class loads and falls back to the built-in default.
 */
package com.fenmera.lifes.gcw;

@SuppressWarnings("All")
public class MData {
	// ========================关于接口地址
	// 系统属性 gcw.base_host 可改接口地址
	 public static final String BASE_HOST = System.getProperty("gcw.base_host", "http://203.0.113.10:8888/");

	public static String getApiUrl(String key) {
		return BASE_HOST + "adinit/" + key;
	}

	/**
	 * BASE_HOST ends in "/", so keys are appended without one, e.g. getApi("x") gives BASE_HOST +
	 * "maj/x".
	 */
	public static String getApi(String key) {
		return BASE_HOST + "maj/" + key;
	}

	public static String getYs(String key) {
		return BASE_HOST + key;
	}

	// 当前项目使用的 地址：获取视频列表
	public static String getListApi() {
		return BASE_HOST + "gcw/getList";
	}

}
