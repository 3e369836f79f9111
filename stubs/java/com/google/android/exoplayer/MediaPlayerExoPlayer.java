/*
 * Replacement for ExoPlayer r1 (not served by any registry), called members only: the playing is
 * handed on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the renderers' sample source with a MediaPlayer. Listeners are told on the main thread,
 * so a listener added right after setPlayWhenReady hears every change.
 */
final class MediaPlayerExoPlayer implements ExoPlayer, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	private MediaPlayer player;
	private TrackRenderer[] renderers;
	private boolean playWhenReady;
	private int state = STATE_IDLE;

	@Override
	public void prepare(TrackRenderer... renderers) {
		this.renderers = renderers;
	}

	@Override
	public void setPlayWhenReady(boolean playWhenReady) {
		this.playWhenReady = playWhenReady;
		if (player == null && playWhenReady && renderers != null) {
			player = new MediaPlayer();
			player.setOnPreparedListener(this);
			player.setOnErrorListener(this);
			player.setOnCompletionListener(this);
			setState(STATE_PREPARING);
			try {
				renderers[0].source.open(player);
				player.prepareAsync();
			} catch (Exception e) {
				error(new ExoPlaybackException(e));
			}
		} else if (state == STATE_READY) {
			if (playWhenReady)
				player.start();
			else
				player.pause();
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (Listener listener : listeners)
					listener.onPlayWhenReadyCommitted();
			}
		});
	}

	@Override
	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	@Override
	public void release() {
		listeners.clear();
		if (player != null)
			player.release();
		player = null;
		state = STATE_IDLE;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (playWhenReady)
			mp.start();
		setState(STATE_READY);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		error(new ExoPlaybackException("MediaPlayer error " + what + ", " + extra));
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		setState(STATE_ENDED);
	}

	private void setState(final int newState) {
		state = newState;
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (Listener listener : listeners)
					listener.onPlayerStateChanged(playWhenReady, newState);
			}
		});
	}

	private void error(final ExoPlaybackException error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (Listener listener : listeners)
					listener.onPlayerError(error);
			}
		});
	}
}
