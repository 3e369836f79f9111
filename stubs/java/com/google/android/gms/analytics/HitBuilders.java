/*
 * Stand-in for Google Analytics v4's HitBuilders (not served by any registry): builds the
 * parameter maps that the Tracker stand-in logs.
 */
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class ScreenViewBuilder {
		private final Map<String, String> params = new HashMap<String, String>();

		public ScreenViewBuilder() {
			params.put("&t", "screenview");
		}

		public ScreenViewBuilder addImpression(Product product, String impressionList) {
			params.put("&il", impressionList + ": " + product);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(params);
		}
	}

	public static class EventBuilder {
		private final Map<String, String> params = new HashMap<String, String>();

		public EventBuilder() {
			params.put("&t", "event");
		}

		public EventBuilder setCategory(String category) {
			params.put("&ec", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			params.put("&ea", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			params.put("&el", label);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(params);
		}
	}
}
