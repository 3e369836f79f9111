/*
 * Holds the app-wide helpers: onCreate stores the running Application in a static field that
 * getInstance returns, and that field stays null until the system has called onCreate.
 * getImageLoader builds one Volley request queue the first time it is called. That queue uses a
 * disk cache in a "volley" folder under the app cache directory and plain HttpURLConnection
 * networking, and a loader with an in-memory bitmap cache is laid over it. getTracker keeps one
 * analytics Tracker per TrackerName in a map.
 */
package com.lordeza.object;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.HashMap;

/**
 * The application: hands out the one Volley image loader and the analytics trackers.
 */
public class AppController extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	private static AppController instance;
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;
	private HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static synchronized AppController getInstance() {
		return instance;
	}

	public ImageLoader getImageLoader() {
		// Built only on the first call; every later call returns the same loader and, through it,
		// the same queue.
		if (imageLoader == null) {
			requestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
					new BasicNetwork(new HurlStack()));
			// The queue must be started, or requests added by the loader would wait and never be
			// dispatched.
			requestQueue.start();
			imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
				// With LruCache's default sizeOf each bitmap counts as 1, so the cache keeps up to
				// 20 bitmaps by URL and evicts the least recently used one.
				private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

				@Override
				public Bitmap getBitmap(String url) {
					return cache.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					cache.put(url, bitmap);
				}
			});
		}
		return imageLoader;
	}

	public synchronized Tracker getTracker(TrackerName trackerId) {
		// The first call for a name creates a tracker named after the constant, such as
		// "APP_TRACKER"; later calls return that same tracker.
		if (!trackers.containsKey(trackerId)) {
			trackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(trackerId.name()));
		}
		return trackers.get(trackerId);
	}
}
