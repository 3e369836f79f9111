/*
 * Replacement for ExoPlayer r1 (not served by any registry), called members only: the playing is
 * handed on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer;

public interface ExoPlayer {

	int STATE_IDLE = 1;
	int STATE_PREPARING = 2;
	int STATE_READY = 4;
	int STATE_ENDED = 5;

	interface Listener {
		void onPlayerStateChanged(boolean playWhenReady, int playbackState);

		void onPlayWhenReadyCommitted();

		void onPlayerError(ExoPlaybackException error);
	}

	final class Factory {

		private Factory() {
		}

		/** The renderer count has no meaning for MediaPlayer and is not used. */
		public static ExoPlayer newInstance(int rendererCount) {
			return new MediaPlayerExoPlayer();
		}
	}

	void prepare(TrackRenderer... renderers);

	void setPlayWhenReady(boolean playWhenReady);

	void addListener(Listener listener);

	void release();
}
