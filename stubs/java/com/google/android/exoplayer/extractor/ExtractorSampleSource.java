/*
 * Replacement for ExoPlayer r1 (not served by any registry), called members only: the playing is
 * handed on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer.extractor;

import android.media.MediaPlayer;
import android.net.Uri;

import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;

import java.io.IOException;

/** MediaPlayer buffers on its own, so the allocator and the buffer size are not used. */
public final class ExtractorSampleSource {

	private final Uri uri;
	private final DataSource dataSource;

	public ExtractorSampleSource(Uri uri, DataSource dataSource, Allocator allocator, int requestedBufferSize) {
		this.uri = uri;
		this.dataSource = dataSource;
	}

	/** Points the player at this source's Uri. */
	public void open(MediaPlayer player) throws IOException {
		dataSource.open(player, uri);
	}
}
