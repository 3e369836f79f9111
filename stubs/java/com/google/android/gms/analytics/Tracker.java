/*
 * Stand-in for Google Analytics v4's Tracker (not served by any registry): logs each hit under
 * the tag "Analytics" and sends nothing anywhere.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	static final String TAG = "Analytics";
	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		if ("screenview".equals(hit.get("&t")))
			hit.put("&cd", screenName);
		Log.i(TAG, trackingId + " " + hit);
	}
}
