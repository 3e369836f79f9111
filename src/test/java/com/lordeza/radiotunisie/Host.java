package com.lordeza.radiotunisie;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** The host's part in tests: background work, the network, and a server with a given reply. */
final class Host {

	private static volatile String reply;
	private static HttpServer replies;

	/** Lets time pass and runs what is posted to the main thread. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	/** Lets background work finish and time pass, and runs what is posted to the main thread. */
	static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Draws frames (the host's part) until the drawer settles; tells whether it is open. */
	static boolean settledOpen(DrawerLayout drawer, int gravity) {
		for (int frame = 0; frame < 100; frame++) {
			idle();
			drawer.computeScroll();
		}
		return drawer.isDrawerOpen(gravity);
	}

	/** Installs an app that has a launcher activity. */
	static void install(String packageName) {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(pm).installPackage(info);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = packageName;
		launcher.activityInfo.name = packageName + ".Main";
		shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
	}

	static void networkDown() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Points the app's host names at a server that answers every request with body. */
	static synchronized void answer(String body) throws IOException {
		reply = body;
		if (replies == null) {
			replies = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			replies.createContext("/", exchange -> {
				byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			});
			replies.start();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(replies.getAddress().getPort()));
	}
}
