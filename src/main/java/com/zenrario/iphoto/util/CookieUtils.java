/*
 * Holds flag names, numeric found-type codes and a page-size value as static fields. The class has
 * no behaviour of its own.
 */
package com.zenrario.iphoto.util;

/**
 * 与Cookie相关的 工具类
 * 
 */
public final class CookieUtils {

	// flags
	public static final String RANK_NUMBER = "Ranknumber";
	public static final String SHOW_AUTH = "ShowAuth";


	/** 灵感发现 热门推荐 */
	public static final int FOUND_TYPE_POPULAR = 2;
	/** 灵感发现 即将发行 */
	public static final int FOUND_TYPE_UPCOMING = 3;
	public static final int FOUND_TYPE_FRESH = 4;
	public static final int FOUND_TYPE_DEBUTS = 5;
	public static final int FOUND_TYPE_EDITORS = 6;


	/**
	 * Not final, so any code can change it at run time; it starts at 20.
	 */
	public static int HTTP_CURRENT_PAGE = 20;

}
