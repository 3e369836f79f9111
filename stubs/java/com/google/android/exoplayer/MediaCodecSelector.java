/*
 * Replacement for ExoPlayer r1 (not served by any registry), called members only: the playing is
 * handed on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer;

/** MediaPlayer picks its own codecs: there is only the default selector. */
public final class MediaCodecSelector {

	public static final MediaCodecSelector DEFAULT = new MediaCodecSelector();

	private MediaCodecSelector() {
	}
}
