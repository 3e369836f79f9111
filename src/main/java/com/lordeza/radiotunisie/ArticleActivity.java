/*
 * Shows one article passed in the intent extras (title, date, HTML content, image, theme, share
 * URL and optional audio URL) and, when audio is given, a player with elapsed and total time and a
 * seek bar. LoadAudio prepares the audio off the UI thread and then reveals the article and the
 * player panel. UpdateSongTime then refreshes the elapsed time every 100 ms until onPause removes
 * it. The play button drives the shared static mediaPlayer, and starting it stops the live stream
 * in PlayerService and clears the playing flag of every radio in MenuLeft's list.
 */
package com.lordeza.radiotunisie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.lordeza.object.AppController;
import com.lordeza.object.Radio;
import com.lordeza.service.PlayerService;
import com.lordeza.widget.CustomTextView;

import java.util.concurrent.TimeUnit;

public class ArticleActivity extends Activity implements View.OnClickListener {
	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	String url_article = "", title_article = "", url_audio = "";
	/**
	 * Static, so the left menu can pause it: the player of the article screen shown last.
	 */
	public static MediaPlayer mediaPlayer;
	/**
	 * This screen's own player, which it releases when it is destroyed.
	 */
	private MediaPlayer player;
	private TextView tx_time, tx_timer;
	private SeekBar seekbar;
	public static int oneTimeOnly = 0;
	/**
	 * Position and duration in milliseconds, stored as doubles and cast to long or int wherever
	 * they are formatted or given to the seek bar.
	 */
	private double startTime = 0;
	private double finalTime = 0;
	private Handler myHandler = new Handler();

	/**
	 * Reads the shared static mediaPlayer, not this screen's player field, and reposts itself
	 * every 100 ms. Pausing from the play button does not remove it, so it keeps running until
	 * onPause.
	 */
	private Runnable UpdateSongTime = new Runnable() {
		public void run() {

			startTime = mediaPlayer.getCurrentPosition();

			long minutes = TimeUnit.MILLISECONDS
					.toMinutes((long) startTime);
			// Seconds are the total seconds minus the whole minutes: 125000 ms gives 2 minutes and
			// 125 - 120 = 5 seconds, shown as "02:05". Minutes are not wrapped into hours, so
			// 3723000 ms shows as "62:03".
			long seconds = TimeUnit.MILLISECONDS
					.toSeconds((long) startTime)
					- TimeUnit.MINUTES
							.toSeconds(TimeUnit.MILLISECONDS
									.toMinutes((long) startTime));
			String ss = seconds + "";
			String mm = minutes + "";
			if (seconds < 10)
				ss = "0" + seconds;
			if (minutes < 10)
				mm = "0" + minutes;

			tx_time.setText(mm + ":" + ss);
			seekbar.setProgress((int) startTime);
			myHandler.postDelayed(this, 100);
		}
	};

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.activity_article);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
				R.drawable.ic_launcher, R.string.hello_world,
				R.string.hello_world);
		drawerLayout.setDrawerListener(drawerToggle);
		// Expected keys are audio, url, title, code, date, content, theme and image, as
		// CategoryActivity fills them.
		Bundle o = getIntent().getExtras();

		url_audio = o.getString("audio");
		url_article = o.getString("url");
		title_article = o.getString("title");
		// **************** Google analytique
		// ************************************************
		((AppController) getApplication())
				.getTracker(AppController.TrackerName.APP_TRACKER);
		// Sends a screen view named "Article"; the article code and title go into a product
		// impression on a separate builder.
		Tracker t = ((AppController) getApplication())
				.getTracker(AppController.TrackerName.APP_TRACKER);
		t.setScreenName("Article");
		t.send(new HitBuilders.ScreenViewBuilder().build());
		Product prod = new Product();
		prod.setId(o.getString("code"));
		prod.setName(title_article);
		HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
				.addImpression(prod, "Article details");
		// **************************************************************************

		new LoadAudio().execute();
		findViewById(R.id.libelle_menu).setVisibility(View.GONE);
		findViewById(R.id.categories).setVisibility(View.GONE);
		((TextView) findViewById(R.id.libelle)).setText(o
				.getString("title"));
		((TextView) findViewById(R.id.date)).setText(o.getString("date"));
		((TextView) findViewById(R.id.contenu)).setText(Html.fromHtml(o
				.getString("content")));
		((TextView) findViewById(R.id.theme))
				.setText("اخر الاخبار");
		// The default theme text stays unless the extra is present and non-empty; CategoryActivity
		// passes the category name here.
		if (o.containsKey("theme") && o.getString("theme") != null
				&& o.getString("theme").length() > 0) {
			((TextView) findViewById(R.id.theme)).setText(o.getString("theme"));
		}
		
		ImageLoader imageLoader = AppController.getInstance()
				.getImageLoader();
		String imagepath = o.getString("image");
		try {
			// On API 18 and below the path's UTF-8 bytes are read back as ISO-8859-1, so a
			// two-byte character such as "é" becomes two characters. Any exception leaves the path
			// as it was.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				byte ptext[] = imagepath.getBytes("UTF-8");
				imagepath = new String(ptext, "ISO-8859-1");
			}
		} catch (Exception e) {

		}
		// Volley can call onResponse first with isImmediate true and no bitmap yet, which is why
		// the bitmap is checked for null before use.
		imageLoader.get(imagepath, new ImageLoader.ImageListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				if (response.getBitmap() != null) {
					BitmapDrawable ob = new BitmapDrawable(
							response.getBitmap());
					((ImageView) findViewById(R.id.image))
							.setBackgroundDrawable(ob);
				}
			}
		});

		findViewById(R.id.btn_play).setOnClickListener(this);
		findViewById(R.id.btn_partage).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both drawers are rebuilt on every resume; this screen passes true to MenuRight, while
		// CategoryActivity passes false.
		View menu_left = findViewById(R.id.menu_left);
		View menu_rigth = findViewById(R.id.menu_right);
		View header = findViewById(R.id.header);
		new MenuLeft(drawerLayout, menu_left, header,
				this, this);
		new MenuRight(drawerLayout, menu_rigth, this,
				true, this);
		// The shared player is this screen's own again, and the elapsed time that onPause stopped
		// runs again while it plays.
		if (player != null) {
			mediaPlayer = player;
			if (player.isPlaying())
				myHandler.postDelayed(UpdateSongTime, 100);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only the on-screen time updates stop here; playback itself keeps going.
		myHandler.removeCallbacks(UpdateSongTime);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_partage:

			// The share text is the article URL and the subject its title, offered through a
			// system chooser.
			Intent MessIntent = new Intent(Intent.ACTION_SEND);
			MessIntent.setType("text/plain");
			MessIntent.putExtra(Intent.EXTRA_SUBJECT, title_article);
			MessIntent.putExtra(Intent.EXTRA_TEXT, url_article);
			startActivity(Intent.createChooser(MessIntent, "Partager avec..."));
			// **************************************************************************
			// **************** Google analytique
			// ************************************************
			((AppController) getApplication())
					.getTracker(AppController.TrackerName.APP_TRACKER);
			Tracker t = ((AppController) getApplication())
					.getTracker(AppController.TrackerName.APP_TRACKER);
			t.send(new HitBuilders.EventBuilder()
					.setCategory("Partage article")
					.setAction("Partage article via reseau social")
					.setLabel(title_article).build());
			// **************************************************************************

			break;
		case R.id.btn_play:
			// Acts on the shared static player, which LoadAudio and onResume point at this
			// screen's own player.
			if (mediaPlayer.isPlaying()) {
				findViewById(R.id.btn_play).setBackgroundResource(
						R.drawable.btn_play_mp3);
				mediaPlayer.pause();
			} else {
				// Starting needs a connected network; without one a toast is shown and nothing
				// plays.
				if (getConnexionInternet()) {
					findViewById(R.id.btn_play).setBackgroundResource(
							R.drawable.btn_pause_mp3);
					myHandler.postDelayed(UpdateSongTime, 100);
					mediaPlayer.start();
					// When the live stream player exists it is stopped, the header reverts to its
					// live-stream texts and icon, and each radio in MenuLeft's list gets isPlayed
					// 0 so the adapter shows none as playing.
					if (PlayerService.exoPlayer != null) {
						PlayerService.StopCurrentMp3();
						((CustomTextView) findViewById(R.id.txt1))
								.setText("الآن على المباشر");
						((CustomTextView) findViewById(R.id.enligne))
								.setText("البث الحي");
						((ImageView) findViewById(R.id.ic_micro))
								.setImageResource(R.drawable.ic_play_stream);
						for (int k = 0; k < MenuLeft.arrayRadio.size(); k++) {
							Radio radio = MenuLeft.arrayRadio.get(k);
							radio.setIsPlayed(0);
							MenuLeft.arrayRadio.set(k, radio);
						}
						MenuLeft.radioAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"خطأ اتصال الإنترنت", Toast.LENGTH_LONG).show();
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Returns true only when an active network exists and its state equals CONNECTED (compareTo
	 * gives 0 only for the same enum constant). A null network or any exception gives false.
	 */
	public boolean getConnexionInternet() {
		boolean internetConnected = false;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			if (activeNetInfo != null) {
				NetworkInfo.State network = activeNetInfo.getState();

				if (network.compareTo(NetworkInfo.State.CONNECTED) == 0) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return internetConnected;

	}

	class LoadAudio extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			if (url_audio.length() > 0) {

				// MediaPlayer.create prepares the source before returning, which is why it runs
				// here off the UI thread; it gives null when the source cannot be prepared. The
				// duration and position of a prepared player fill finalTime and startTime in ms.
				mediaPlayer = MediaPlayer.create(getApplicationContext(),
						Uri.parse(url_audio));
				// The private field keeps this screen's own player, so onDestroy can release it
				// even after another screen has replaced the shared one.
				player = mediaPlayer;
				if (player != null) {
					finalTime = mediaPlayer.getDuration();
					startTime = mediaPlayer.getCurrentPosition();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The player panel appears only with a non-empty audio URL that could be prepared and
			// a connected network. The article and spinner are switched in every case.
			if (url_audio.length() > 0 && player != null) {
				if (getConnexionInternet()) {
					tx_timer = (TextView) findViewById(R.id.timer);
					tx_time = (TextView) findViewById(R.id.time);
					seekbar = (SeekBar) findViewById(R.id.progress);
					seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						public void onStopTrackingTouch(SeekBar seekBar) {

							// Seeks only when the user lets go of the thumb; the progress is in
							// milliseconds because the seek bar max is the duration.
							mediaPlayer.seekTo(seekBar.getProgress());
						}

						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {

						}
					});

					// Total duration formatted the same way as in UpdateSongTime, so a 185000 ms
					// track shows "03:05".
					long minutes = TimeUnit.MILLISECONDS
							.toMinutes((long) finalTime);
					long seconds = TimeUnit.MILLISECONDS
							.toSeconds((long) finalTime)
							- TimeUnit.MINUTES
									.toSeconds(TimeUnit.MILLISECONDS
											.toMinutes((long) finalTime));
					String ss = seconds + "";
					String mm = minutes + "";
					if (seconds < 10)
						ss = "0" + seconds;
					if (minutes < 10)
						mm = "0" + minutes;

					tx_timer.setText(mm + ":" + ss);
					minutes = TimeUnit.MILLISECONDS.toMinutes((long) startTime);
					seconds = TimeUnit.MILLISECONDS.toSeconds((long) startTime)
							- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
									.toMinutes((long) startTime));
					ss = seconds + "";
					mm = minutes + "";
					if (seconds < 10)
						ss = "0" + seconds;
					if (minutes < 10)
						mm = "0" + minutes;

					tx_time.setText(mm + ":" + ss);
					// Max and progress are in milliseconds, so the progress UpdateSongTime sets
					// and the value onStopTrackingTouch passes to seekTo share one unit.
					seekbar.setMax((int) finalTime);
					seekbar.setProgress((int) startTime);
					findViewById(R.id.lay_lecteur).setVisibility(View.VISIBLE);
				}
			}
			findViewById(R.id.article).setVisibility(View.VISIBLE);
			findViewById(R.id.progressBar).setVisibility(View.GONE);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A playing player is stopped, then this screen's own player is released.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		if (player != null) {
			player.release();
			// The shared field is cleared only if it still points at this screen's player, so a
			// player owned by another screen stays reachable.
			if (mediaPlayer == player)
				mediaPlayer = null;
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Pour l'analyse google
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pour l'analyse google
		GoogleAnalytics.getInstance(this).reportActivityStop(this);

	}
}
