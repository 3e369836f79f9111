/*
 * Plays one internet radio stream in a foreground service and keeps its notification in step. Each
 * start may carry a new station (url, libelle, code) and carries a command in "o": "fermer" tears
 * everything down, and anything else toggles on whether the static player exists. Playing shows a
 * notification with Pause and Fermer buttons and builds a fresh ExoPlayer. Pausing swaps in a Play
 * and Fermer notification and releases the player, so resuming always rebuilds it from the stored
 * URL. Player, notification, title and code are static, so other classes read them and call
 * StopCurrentMp3 without an instance.
 */
package com.lordeza.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.lordeza.radiotunisie.HomeActivity;
import com.lordeza.radiotunisie.NotificationReceiver;
import com.lordeza.radiotunisie.R;

public class PlayerService extends Service {

	/**
	 * Set only in PlayCurrentMp3 and cleared only in StopCurrentMp3; onStartCommand uses null
	 * versus non-null to tell play from pause.
	 */
	public static ExoPlayer exoPlayer;
	/**
	 * Both notification builders post under this id, so switching between Pause and Play replaces
	 * the shown notification instead of adding a second one.
	 */
	public static int NOTIFICATION_ID=111555;
	private  int RENDERER_COUNT = 300000;
	/**
	 * Passed to DefaultAllocator as its only constructor argument.
	 */
	private int minBufferMs = 250000;
	/**
	 * Segment size times count, 64 KiB × 256 = 16 MiB, is the buffer size handed to the sample
	 * source.
	 */
	private final int BUFFER_SEGMENT_SIZE = 64 * 1024;
	private final int BUFFER_SEGMENT_COUNT = 256;
	/**
	 * Kept between starts, so a start without station extras replays the last station.
	 */
	private String RADIO_STATION_URL="";
	public static String libelle;
	/**
	 * Read with getInt, so the sender must put an int under "code"; otherwise getInt yields 0.
	 */
	public static int  code_radio;
	/**
	 * The notification shown in the foreground, playing or paused; null once the service is closed.
	 */
	public static Notification notification;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.e("create", "create");
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("start", "start");
		super.onStartCommand(intent, flags, startId);
		Bundle bundle = intent == null ? null : intent.getExtras();
		// The station is replaced only when all three keys are present; otherwise the previous
		// url, title and code stay.
		if (bundle != null && bundle.containsKey("url") && bundle.containsKey("libelle") &&  bundle.containsKey("code")) {
			RADIO_STATION_URL = bundle.getString("url");
			libelle = bundle.getString("libelle");
			code_radio =  bundle.getInt("code");
		}
		// "fermer" releases the player, drops the foreground notification and stops the service.
		// So does a restart by the system after it killed the service, which brings no intent.
		// Any other value goes to the toggle below; "play" and "pause" themselves are not
		// compared.
		if(bundle == null || bundle.getString("o").equals("fermer")){
			StopCurrentMp3();
			// Clearing the notification makes NotificationReceiver stop forwarding cancel to a
			// closed service.
			notification = null;
			stopForeground(true);
			stopSelf();
		}else{
			// a running player means this start toggles to pause
			if(exoPlayer != null){
				// The Play notification keeps the service in the foreground while paused, and the
				// stored URL lets a later start rebuild the player.
				createNotificationPlay();
				StopCurrentMp3();
			}else{
	
				PlayCurrentMp3();
			}	
		}
		return START_STICKY;
	}


	/**
	 * Posts the Pause notification and enters the foreground first. It then feeds the stream URL
	 * through a URI data source with a fixed browser user agent into one extractor sample source,
	 * which a video renderer and an audio renderer share. Playback starts as soon as the player is
	 * ready. onStartCommand calls this only when exoPlayer is null.
	 */
	public void PlayCurrentMp3() {
		createNotification();
		String userAgent="Mozilla/5.0 (Macintosh; Intel Mac OS X 10.11; rv:40.0) Gecko/20100101 Firefox/40.0";
		Allocator allocator = new DefaultAllocator(minBufferMs);
		DataSource dataSource = new DefaultUriDataSource(getApplicationContext(), null, userAgent);
		ExtractorSampleSource sampleSource = new ExtractorSampleSource(Uri.parse(RADIO_STATION_URL), dataSource, allocator, BUFFER_SEGMENT_SIZE * BUFFER_SEGMENT_COUNT);
		MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(getApplicationContext(), sampleSource,MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
		MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource, MediaCodecSelector.DEFAULT);
		exoPlayer = ExoPlayer.Factory.newInstance(RENDERER_COUNT);
		exoPlayer.prepare(videoRenderer, audioRenderer);
		exoPlayer.setPlayWhenReady(true);
		// An error or the end of the stream releases the player but leaves the Pause notification.
		// A later Pause tap then reaches onStartCommand with no player and starts the stream
		// again.
		exoPlayer.addListener(new ExoPlayer.Listener()
		{
			@Override
			public void onPlayerError(ExoPlaybackException error)
			{
				StopCurrentMp3();
			}

			@Override
			public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
			{
				if (playbackState == ExoPlayer.STATE_ENDED) {
					StopCurrentMp3();
				}
			}

			@Override
			public void onPlayWhenReadyCommitted() {

			}

		});

	}

	/**
	 * Releases and clears the player; with no player it does nothing, so repeated calls from the
	 * listener and onStartCommand have no further effect.
	 */
	public static void StopCurrentMp3()
	{
		if (exoPlayer != null ) {
			exoPlayer.release();
			exoPlayer = null;
		}
	}

	/**
	 * Builds the playing-state notification: its body opens HomeActivity, and its Pause and Fermer
	 * buttons open NotificationReceiver with action "pause" or "cancel"; startForeground posts it
	 * and puts the service in the foreground.
	 */
	public void createNotification() {
		Intent intent = new Intent(this, HomeActivity.class);
		Intent intent_pause = new Intent(this,NotificationReceiver.class);
		Intent intent_cancel = new Intent(this,NotificationReceiver.class);
		Bundle bPause = new Bundle();
		bPause.putString("action", "pause");
		intent_pause.putExtras(bPause);
		// Each button's intent gets its own action, so the buttons get separate PendingIntents
		// instead of one that carries the first button's extras.
		intent_pause.setAction("pause");
		Bundle bCancel = new Bundle();
		bCancel.putString("action", "cancel");
		intent_cancel.putExtras(bCancel);
		intent_cancel.setAction("cancel");
	    // Request codes come from the current time cast to int, so the three calls may share a
	    // value within one millisecond.
	    PendingIntent pIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, 0);
	    PendingIntent pIntent_pause = PendingIntent.getActivity(this, (int) System.currentTimeMillis(),intent_pause, 0);
	    PendingIntent pIntent_cancel = PendingIntent.getActivity(this, (int) System.currentTimeMillis(),intent_cancel, 0);
	    notification = new Notification.Builder(this)
    	.addAction(R.drawable.btn_pause_mp3, "Pause", pIntent_pause)
    	.addAction(R.drawable.switch_thumb_selected, "Fermer", pIntent_cancel)
    	.setContentTitle(libelle)
    	.setSmallIcon(R.drawable.ic_nationale)
    	.setContentIntent(pIntent)
    	.build();
	    startForeground(NOTIFICATION_ID,notification);
	}
	
	/**
	 * Mirrors createNotification for the paused state: the first button sends action "play", which
	 * NotificationReceiver turns into a start carrying the station again.
	 */
	public void createNotificationPlay() {
		Intent intent = new Intent(this, HomeActivity.class);
		Intent intent_play = new Intent(this,NotificationReceiver.class);
		Intent intent_cancel = new Intent(this,NotificationReceiver.class);
		Bundle bPlay = new Bundle();
		bPlay.putString("action", "play");
		intent_play.putExtras(bPlay);
		intent_play.setAction("play");
		Bundle bCancel = new Bundle();
		bCancel.putString("action", "cancel");
		intent_cancel.putExtras(bCancel);
		intent_cancel.setAction("cancel");
	    PendingIntent pIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, 0);
	    // Holds the play intent, despite its name.
	    PendingIntent pIntent_pause = PendingIntent.getActivity(this, (int) System.currentTimeMillis(),intent_play, 0);
	    PendingIntent pIntent_cancel = PendingIntent.getActivity(this, (int) System.currentTimeMillis(),intent_cancel, 0);
	    notification = new Notification.Builder(this)
	    	.addAction(R.drawable.btn_play_mp3, "Play", pIntent_pause)
	    	.addAction(R.drawable.switch_thumb_selected, "Fermer", pIntent_cancel)
	    	.setContentTitle(libelle)
	    	.setSmallIcon(R.drawable.ic_nationale)
	    	.setContentIntent(pIntent)
	    	.build();
	    startForeground(NOTIFICATION_ID,notification);
	}

}
