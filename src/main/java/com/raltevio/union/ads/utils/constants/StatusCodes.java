/*
 * Integer status codes from 600 to 606, each described by its Javadoc; every value equals the
 * number in its name, and 606 is declared first.
 */
package com.raltevio.union.ads.utils.constants;

public final class StatusCodes {
	/**
	 * App包获取失败
	 */
	public static final int STATUS_CODE_606 = 606;

	/**
	 * 没有可以展示的广告
	 */
	public static final int STATUS_CODE_600 = 600;
	/**
	 * 展示广告时发生未知错误
	 */
	public static final int STATUS_CODE_601 = 601;
	/**
	 * 获取广告失败
	 */
	public static final int STATUS_CODE_602 = 602;
	/**
	 * 未知内容类型
	 */
	public static final int STATUS_CODE_603 = 603;
	/**
	 * IO异常
	 */
	public static final int STATUS_CODE_604 = 604;
	/**
	 * Http异常
	 */
	public static final int STATUS_CODE_605 = 605;

}
