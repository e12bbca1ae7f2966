package com.raltevio.union.ads.utils.track;

import com.raltevio.union.ads.http.ThreadedHttpConnector;
import com.raltevio.union.ads.utils.StringUtils;

/**
 * 上报曝光、点击、安装
 */
public class TrackReq {

	public static final TrackReq instance = new TrackReq();

	/**
	 * Sends a GET to each comma-separated URL in the background; empty ones are skipped.
	 */
	public void report(String urls) {
		if (StringUtils.isEmpty(urls)) {
			return;
		}
		ThreadedHttpConnector connector = new ThreadedHttpConnector();
		for (String url : urls.split(",")) {
			if (!StringUtils.isEmpty(url)) {
				connector.fetch(url, null);
			}
		}
	}
}
