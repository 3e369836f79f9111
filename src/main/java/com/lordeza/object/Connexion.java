package com.lordeza.object;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a page of the broadcaster's web API (Const.URL_WEB + page).
 */
public class Connexion {

	/**
	 * Returns the body as text, or null when the request fails.
	 */
	public String getConnexion(String page) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(Const.URL_WEB + page).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				out.write(buffer, 0, n);
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.e("Connexion", page + ": " + e);
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
