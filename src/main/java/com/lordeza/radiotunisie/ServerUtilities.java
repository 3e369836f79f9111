/*
 * Sends the push registration to the app server. The regId, name and email are form-encoded into a
 * POST body and written to SERVER_URL. Only an HTTP 200 reply marks the device as registered
 * through GCMRegistrar. Every failure, including any other status, ends in the catch block, where
 * it is logged and reported to the user through displayMessage. The connection is disconnected in
 * every case.
 */
package com.lordeza.radiotunisie;

import static com.lordeza.radiotunisie.CommonUtilities.SERVER_URL;
import static com.lordeza.radiotunisie.CommonUtilities.TAG;
import static com.lordeza.radiotunisie.CommonUtilities.displayMessage;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads the push registration id to the app server.
 */
public final class ServerUtilities {

	/**
	 * POSTs name, email and regId to SERVER_URL; on success the id is marked as registered on
	 * the server. The outcome is reported through displayMessage.
	 */
	static void register(final Context context, String name, String email, final String regId) {
		Log.i(TAG, "registering device (regId = " + regId + ")");
		// Uri.Builder percent-encodes each value, and getEncodedQuery returns
		// "regId=…&name=…&email=…" with no leading "?", which is the form body.
		String body = new Uri.Builder().appendQueryParameter("regId", regId)
				.appendQueryParameter("name", name).appendQueryParameter("email", email)
				.build().getEncodedQuery();
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(SERVER_URL).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			// The declared charset matches the UTF-8 bytes written below.
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Reading the response code sends the request if it has not gone yet and waits for the
			// status.
			int status = connection.getResponseCode();
			// Any status other than 200, even another 2xx code, is turned into an IOException, so
			// setRegisteredOnServer runs only after a 200.
			if (status != HttpURLConnection.HTTP_OK)
				throw new java.io.IOException("Post failed with error code " + status);
			GCMRegistrar.setRegisteredOnServer(context, true);
			displayMessage(context, "Device registered on the server");
		} catch (Exception e) {
			Log.e(TAG, "Failed to register on the server: " + e);
			displayMessage(context, "Could not register device on the server");
		} finally {
			// The connection is still null when the URL constructor or openConnection threw.
			if (connection != null)
				connection.disconnect();
		}
	}
}
