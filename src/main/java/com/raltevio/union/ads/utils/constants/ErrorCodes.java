package com.raltevio.union.ads.utils.constants;

/**
 * Codes run 500 to 506 with no 504. They stay clear of the 600 range used by StatusCodes.
 */
public final class ErrorCodes {
	/**
	 * 媒体 ID 为空
	 */
	public static final int ERROR_CODE_500 = 500;
	/**
	 * 广告位 ID 为空
	 */
	public static final int ERROR_CODE_501 = 501;
	/**
	 * 公司代码为空
	 */
	public static final int ERROR_CODE_502 = 502;

	/**
	 * 内部错误
	 */
	public static final int ERROR_CODE_503 = 503;

	/**
	 * 广告位尺寸有误
	 */
	public static final int ERROR_CODE_505 = 505;

	/**
	 * 请求频率超过上限
	 */
	public static final int ERROR_CODE_506 = 506;

}
