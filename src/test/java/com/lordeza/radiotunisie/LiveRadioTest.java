/*
 * Tests live station playback through PlayerService under Robolectric. Taps on the drawer's
 * station list, the live button, notification actions routed through NotificationReceiver, and a
 * ringing call all start the service. The test takes each intent and delivers it to a
 * ServiceController it builds itself. After each step it checks the newest MediaPlayer, the
 * foreground notification's actions, the header text and the icons. It also covers the app
 * suggestion shown on the fifth counted play and article audio and live stream stopping each
 * other. Static player state in PlayerService, ArticleActivity and MenuLeft is reset before each
 * test.
 */
package com.lordeza.radiotunisie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lordeza.object.Radio;
import com.lordeza.service.PlayerService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LiveRadioTest {

	Application app = RuntimeEnvironment.getApplication();
	/**
	 * Every MediaPlayer created, in creation order, so the last one is the current player.
	 */
	List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	/**
	 * Built on the first delivery and reused, so later intents reach the same instance; a test
	 * sets it to null to start over with a new service.
	 */
	ServiceController<PlayerService> service;
	/**
	 * Incremented on each delivery, so every start command gets a new id.
	 */
	int startId;
	Activity screen;
	ListView stations;

	@Before
	public void setUp() {
		// Clears playback and static fields that an earlier test may have left set.
		PlayerService.StopCurrentMp3();
		ArticleActivity.mediaPlayer = null;
		MenuLeft.lastPlay = null;
		// Records each MediaPlayer as it is created, so assertions can reach players made inside
		// the app.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		screen(AproposActivity.class, null);
		MenuLeft.pausePlaying();
	}

	@After
	public void tearDown() {
		PlayerService.StopCurrentMp3();
	}

	void screen(Class<? extends Activity> type, Intent intent) {
		screen = Robolectric.buildActivity(type, intent).setup().get();
		stations = screen.findViewById(R.id.list_application);
		// the host's part: the device can play every station's stream
		for (Radio r : MenuLeft.arrayRadio)
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(r.getPlayed()), new ShadowMediaPlayer.MediaInfo(3600000, 0));
	}

	/** The host runs the service with the next intent that the app started it with. */
	Intent deliver() {
		// Takes the next service intent the app started; the queue is consumed, so each intent is
		// delivered once.
		Intent intent = shadowOf(app).getNextStartedService();
		if (service == null)
			service = Robolectric.buildService(PlayerService.class, intent).create();
		// withIntent swaps in the new intent before startCommand runs with the next start id.
		service.withIntent(intent).startCommand(0, ++startId);
		Host.idle();
		return intent;
	}

	Notification notification() {
		return shadowOf(service.get()).getLastForegroundNotification();
	}

	void tap(int position) {
		stations.performItemClick(null, position, position);
	}

	boolean playing(Radio r) {
		// The newest player is taken before the wait; the wait times out after 15 seconds if it
		// never starts playing.
		MediaPlayer last = players.get(players.size() - 1);
		Host.waitUntil(() -> last.isPlaying());
		return shadowOf(last).getDataSource().equals(DataSource.toDataSource(r.getPlayed()));
	}

	void assertStopped() {
		// Stopped means the service's static player is cleared, the newest MediaPlayer is
		// released, and the header is back to its default text.
		assertNull(PlayerService.exoPlayer);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());
		assertEquals("البث الحي", Host.text(screen.findViewById(R.id.header), R.id.enligne));
	}

	@Test
	public void tapPlaysAStationTapAgainStopsAnotherSwitches() {
		// The drawer lists nine stations.
		assertEquals(9, stations.getAdapter().getCount());
		Radio first = MenuLeft.arrayRadio.get(0), second = MenuLeft.arrayRadio.get(1);
		tap(0);
		Intent play = deliver();
		assertEquals("play", play.getStringExtra("o"));
		assertEquals(first.getPlayed(), play.getStringExtra("url"));
		assertEquals(first.getCode(), play.getIntExtra("code", 0));
		assertEquals(first.getLibelle(), play.getStringExtra("libelle"));
		assertTrue(playing(first));
		assertEquals(first.getLibelle(), notification().extras.getString(Notification.EXTRA_TITLE));
		// While a station plays, action 0 is Pause and action 1 is Fermer.
		assertEquals("Pause", notification().actions[0].title);
		assertEquals("Fermer", notification().actions[1].title);
		assertEquals(first.getLibelle(), Host.text(screen.findViewById(R.id.header), R.id.enligne));
		assertEquals(R.drawable.ic_pause_stream, shadowOf(((ImageView) screen.findViewById(R.id.ic_micro)).getDrawable()).getCreatedFromResId());
		ImageView row = stations.getAdapter().getView(0, null, stations).findViewById(R.id.btn_play);
		// The playing station's row shows the pause drawable.
		assertEquals(R.drawable.btn_pause, shadowOf(row.getDrawable()).getCreatedFromResId());

		tap(1);
		// The first player is released as soon as the other station is tapped, before the new play
		// intent is delivered.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		deliver();
		assertTrue(playing(second));
		assertEquals(second.getLibelle(), notification().extras.getString(Notification.EXTRA_TITLE));

		// Tapping the playing station again sends "fermer", which stops the player, ends
		// foreground mode and stops the service.
		tap(1);
		assertEquals("fermer", deliver().getStringExtra("o"));
		assertStopped();
		assertTrue(shadowOf(service.get()).isForegroundStopped());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());

		Host.networkDown();
		// With no network, a tap shows the error toast and starts no service.
		tap(2);
		assertEquals("خطأ اتصال الإنترنت", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void liveButtonOpensTheDrawerThenPausesAndReplays() {
		DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
		View live = screen.findViewById(R.id.live);
		// With nothing playing, the live button only opens the drawer and starts no service.
		live.performClick();
		assertTrue(Host.settledOpen(drawer, GravityCompat.START));
		assertNull(shadowOf(app).getNextStartedService());

		tap(3);
		deliver();
		// While a station plays, the live button sends "fermer".
		live.performClick();
		assertEquals("fermer", deliver().getStringExtra("o"));
		assertStopped();

		// After a stop, the live button replays the last station, index 3, and marks it as
		// playing.
		live.performClick();
		assertEquals(MenuLeft.arrayRadio.get(3).getPlayed(), deliver().getStringExtra("url"));
		assertTrue(playing(MenuLeft.arrayRadio.get(3)));
		assertEquals(1, MenuLeft.arrayRadio.get(3).getIsPlayed());
		tap(3);
		assertEquals("fermer", deliver().getStringExtra("o"));
		assertStopped();
	}

	Intent fire(Notification.Action action) {
		// The action's PendingIntent holds an intent for NotificationReceiver; creating that
		// activity makes it start the service, and deliver passes the result on.
		Robolectric.buildActivity(NotificationReceiver.class, shadowOf(action.actionIntent).getSavedIntent()).create();
		return deliver();
	}

	@Test
	public void notificationPausesResumesAndCloses() {
		tap(4);
		deliver();
		// The first action pauses playback and turns its own title to Play; firing it again
		// resumes the same station.
		fire(notification().actions[0]);
		assertEquals("Play", notification().actions[0].title);
		assertStopped();

		fire(notification().actions[0]);
		assertTrue(playing(MenuLeft.arrayRadio.get(4)));

		fire(notification().actions[1]);
		assertStopped();
		assertTrue(shadowOf(service.get()).isForegroundStopped());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());

		// Dropping the controller makes the next delivery build a new service, as after stopSelf.
		service = null;
		tap(4);
		deliver();
		fire(notification().actions[0]);
		// Closing after a pause still sends "fermer" and fully stops the service.
		assertEquals("fermer", fire(notification().actions[1]).getStringExtra("o"));
		assertTrue(shadowOf(service.get()).isForegroundStopped());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());

		// the host's part: the system restarts the sticky service with no intent
		service = Robolectric.buildService(PlayerService.class).create();
		// A restart with a null intent must leave no player and stop the service.
		service.get().onStartCommand(null, 0, 1);
		assertNull(PlayerService.exoPlayer);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void fifthPlayOfAStationSuggestsItsApp() {
		Radio first = MenuLeft.arrayRadio.get(0);
		// Taps alternate play and stop, so seven taps are four plays, and the counter stored under
		// "radio1" reads 4 with no dialog yet.
		for (int tap = 1; tap <= 7; tap++)
			tap(0);
		assertEquals(4, PreferenceManager.getDefaultSharedPreferences(app).getInt("radio1", -1));
		assertNull(ShadowDialog.getLatestDialog());
		tap(0);
		// Tap 8 stops and tap 9 is the fifth play, which resets the counter to 0 and shows the
		// dialog.
		tap(0);
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("radio1", -1));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// getRootView goes up to the dialog's root so Host.text can find txt3 there.
		assertEquals(first.getLibelle(), Host.text(dialog.findViewById(R.id.txt3).getRootView(), R.id.txt3));
		assertEquals(first.getImage(), shadowOf(((ImageView) dialog.findViewById(R.id.img_application)).getDrawable()).getCreatedFromResId());

		// The download button opens the store page while the app is missing, and launches the app
		// once Host installs it.
		dialog.findViewById(R.id.btn_telecharger).performClick();
		assertEquals("market://details?id=" + first.getPackageName(), shadowOf(screen).getNextStartedActivity().getDataString());
		Host.install(first.getPackageName());
		dialog.findViewById(R.id.btn_telecharger).performClick();
		assertEquals(first.getPackageName(), shadowOf(screen).getNextStartedActivity().getComponent().getPackageName());
		dialog.findViewById(R.id.btn_fermer).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void ringingCallPausesTheStream() throws Exception {
		tap(5);
		deliver();
		// the host's part: the system hands PHONE_STATE to the receiver that the manifest names
		Intent phoneState = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		// Finds the receiver that the manifest registers for PHONE_STATE, builds it by reflection,
		// and calls onReceive.
		String receiver = app.getPackageManager().queryBroadcastReceivers(phoneState, 0).get(0).activityInfo.name;
		((BroadcastReceiver) Class.forName(receiver).newInstance()).onReceive(app, phoneState);
		// The receiver runs first and the call state is set to ringing afterwards; after that, the
		// service gets a "pause" intent.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals("pause", deliver().getStringExtra("o"));
		assertEquals("Play", notification().actions[0].title);
		assertStopped();
	}

	@Test
	public void articleAudioAndLiveStreamStopEachOther() throws Exception {
		// The article screen opens with an audio article; it also carries the drawer's station
		// list, so both players can be driven from one screen.
		screen(ArticleActivity.class, ArticleActivityTest.extras(ArticleActivityTest.audioArticle(), ""));
		Host.waitUntil(() -> screen.findViewById(R.id.lay_lecteur).getVisibility() == View.VISIBLE);
		tap(0);
		deliver();
		View play = screen.findViewById(R.id.btn_play);
		// Starting article audio stops the live stream: the static player is cleared, the menu
		// text resets, and no station stays marked as playing.
		play.performClick();
		assertTrue(ArticleActivity.mediaPlayer.isPlaying());
		assertNull(PlayerService.exoPlayer);
		assertEquals("الآن على المباشر", Host.text(screen.findViewById(R.id.menu_left), R.id.txt1));
		for (Radio r : MenuLeft.arrayRadio)
			assertEquals(0, r.getIsPlayed());

		// Tapping a station pauses the article audio, resets its button drawable and starts the
		// service with a new intent.
		tap(0);
		assertFalse(ArticleActivity.mediaPlayer.isPlaying());
		assertEquals(R.drawable.btn_play_mp3, shadowOf(play.getBackground()).getCreatedFromResId());
		assertNotNull(deliver());
	}
}
