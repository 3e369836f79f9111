/*
 * Replacement for ExoPlayer r1 (not served by any registry), called members only: the playing is
 * handed on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer;

public class ExoPlaybackException extends Exception {

	public ExoPlaybackException(String message) {
		super(message);
	}

	public ExoPlaybackException(Throwable cause) {
		super(cause);
	}
}
