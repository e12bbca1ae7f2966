/*
 * Holds the activity and service class names in static fields that the constructor overwrites, and
 * passes the debug flag on to ADLogger.
 */
package com.raltevio.union.ads.common.managers;

import com.raltevio.union.ads.utils.ADLogger;

public class ADSManager {
	public static String ACTIVITY_NAME = "com.raltevio.ads.ADSActivity";
	public static String SERVICE_NAME = "com.raltevio.ads.service.DownLoadService";

	/**
	 * @param activityName
	 * 			   包名.Activity名
	 *            
	 * @param serviceName
	 * 			  包名.Service名
	 * 
	 */
	public ADSManager( String activityName, String serviceName) {
		// Because these are statics, each new ADSManager replaces the names for every reader of
		// these fields.
		ACTIVITY_NAME = activityName;
		SERVICE_NAME = serviceName;
	}
	
	/**
	 * 设置debug模式下日志输出
	 * @param debugMode
	 */
	public void setDebug(boolean debugMode){
		ADLogger.setDebug(debugMode);
	}
}
