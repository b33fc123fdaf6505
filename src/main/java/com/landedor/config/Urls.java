/*
 * Works out the four server base URLs once, when the class loads, and passes the page paths on
 * unchanged from UrlUtils.
 */
package com.landedor.config;

import com.landedor.utils.UrlUtils;

/**
 * The server addresses the app calls. The Java system property "gexing.server" (for example
 * "http://127.0.0.1:8123/") points all four base URLs at one server; without it they are
 * UrlUtils's own constants.
 */
public class Urls {

	/**
	 * These are worked out during class initialization, so setting "gexing.server" after Urls is
	 * first used changes nothing. With the property set, all four hold the same string.
	 */
	public static final String BASEURL = server(UrlUtils.BASEURL);
	public static final String LOGIN_BASEURL = server(UrlUtils.LOGIN_BASEURL);
	public static final String UPLOAD_BASEURL = server(UrlUtils.UPLOAD_BASEURL);
	public static final String GEXING_BASEURL = server(UrlUtils.GEXING_BASEURL);

	/**
	 * Page paths are never overridden by the property; each one is UrlUtils's value as it stands.
	 */
	public static final String GEXING_PAGE = UrlUtils.GEXING_PAGE;
	public static final String ANDROID_PAGE = UrlUtils.ANDROID_PAGE;
	public static final String ANDROID_PAGE_HUDONG = UrlUtils.ANDROID_PAGE_HUDONG;
	public static final String ANDROID_PAGE_COMMENT = UrlUtils.ANDROID_PAGE_COMMENT;
	public static final String ANDROID_PAGE_TUCAO = UrlUtils.ANDROID_PAGE_TUCAO;
	public static final String ANDROID_PAGE_PUBLISH = UrlUtils.ANDROID_PAGE_PUBLISH;
	public static final String ANDROID_UPLOAD_PAGE = UrlUtils.ANDROID_UPLOAD_PAGE;
	public static final String ANDROID_PAGE_NOTICE = UrlUtils.ANDROID_PAGE_NOTICE;
	public static final String ANDROID_PAGE_MUSIC = UrlUtils.ANDROID_PAGE_MUSIC;
	public static final String ANDROID_PAGE_EXCEPTION = UrlUtils.ANDROID_PAGE_EXCEPTION;

	/**
	 * Returns the property when it is set and non-empty, else url. The property is read once for
	 * each base URL.
	 */
	private static String server(String url) {
		String server = System.getProperty("gexing.server");
		return server == null || server.length() == 0 ? url : server;
	}
}
