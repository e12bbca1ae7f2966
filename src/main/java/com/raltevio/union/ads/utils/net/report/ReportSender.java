package com.raltevio.union.ads.utils.net.report;

import com.raltevio.union.ads.utils.track.TrackReq;

/**
 * Sends the install report: the same report as TrackReq.
 */
public class ReportSender {

	public static void send(String url) {
		TrackReq.instance.report(url);
	}
}
