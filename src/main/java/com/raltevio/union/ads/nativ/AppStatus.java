package com.raltevio.union.ads.nativ;

/**
 * 原生广告APP状态
 * getAPPStatus()
 */
public enum AppStatus {
	
	/**
	 * 点击-下载中
	 */
	CLICK_DOWNLOAD,
	/**
	 * 下载完成-点击启动
	 */
	CLICK_START,
	/**
	 * 完成-下载
	 */
	LOADED,
	/**
	 * 下载中
	 */
	LOADING,
	/**
	 * 下载出错
	 */
	LOAD_ERROR,
	/**
	 * 详情
	 */
	DETAIL


}
