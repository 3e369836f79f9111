/*
 * Replacement for ExoPlayer r1 (not served by any registry), called members only: the playing is
 * handed on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer.upstream;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Reads the Uri through MediaPlayer, sending the user agent as a header. */
public final class DefaultUriDataSource implements DataSource {

	private final Context context;
	private final String userAgent;

	public DefaultUriDataSource(Context context, TransferListener listener, String userAgent) {
		this.context = context;
		this.userAgent = userAgent;
	}

	@Override
	public void open(MediaPlayer player, Uri uri) throws IOException {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", userAgent);
		player.setDataSource(context, uri, headers);
	}
}
