/*
 * Reports fixed SDK metadata: a release name, a numeric version code and the platform string.
 */
package com.raltevio.union.ads;

public class SDKStatus {

	public static final String getSDKRelease() {
		return "1.0.1";
	}

	public static final int getSDKVersionCode() {
		return 6;
	}

	public static final String getPhoneSystem() {
		return "android";
	}

}
