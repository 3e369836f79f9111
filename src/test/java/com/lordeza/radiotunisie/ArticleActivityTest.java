/*
 * Tests the article screen, fed by intent extras copied from a stub server article. It checks the
 * text fields, the async image, and the audio player: its length label, its position label across
 * pause and resume, and the play/pause drawable. It also checks the share chooser and that destroy
 * releases the static player and clears the field. A second test covers the default theme text and
 * the player staying hidden for empty audio, for an audio source that fails to open, and with the
 * network down.
 */
package com.lordeza.radiotunisie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import java.io.IOException;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import webapi.WebApiServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {

	/**
	 * setUp replaces it before each test, so each test starts from the same article.
	 */
	JSONObject article;

	@Before
	public void setUp() throws Exception {
		article = audioArticle();
	}

	/** The server's first article with audio; the host's part: the device knows its length. */
	static JSONObject audioArticle() throws Exception {
		// Registering media info gives ShadowMediaPlayer a 125000 ms length for the first article
		// whose audio is not empty.
		WebApiServer.start();
		for (JSONObject a : WebApiServer.articles())
			if (!a.getString("audio").isEmpty()) {
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a.getString("audio")),
						new ShadowMediaPlayer.MediaInfo(125000, 0));
				return a;
			}
		// Stops the test outright if the stub data holds no article with audio.
		throw new AssertionError("no article with audio");
	}

	static Intent extras(JSONObject article, String theme) throws Exception {
		// The article id travels as "code"; the six other keys are copied under their own names.
		Intent intent = new Intent().putExtra("code", article.getString("id"));
		for (String key : new String[] { "title", "content", "date", "image", "url", "audio" })
			intent.putExtra(key, article.getString(key));
		// A null theme leaves the extra absent, which is not the same as the empty string the
		// other tests pass.
		return theme == null ? intent : intent.putExtra("theme", theme);
	}

	static ArticleActivity loaded(ActivityController<ArticleActivity> controller) {
		ArticleActivity activity = controller.setup().get();
		View progressBar = activity.findViewById(R.id.progressBar);
		// A progress bar turning GONE is taken as the end of loading, and the wait times out after
		// 15 seconds.
		Host.waitUntil(() -> progressBar.getVisibility() == View.GONE);
		return activity;
	}

	@Test
	public void showsTheArticlePlaysItsAudioAndShares() throws Exception {
		ActivityController<ArticleActivity> controller = Robolectric.buildActivity(ArticleActivity.class,
				extras(article, article.getString("categories")));
		ArticleActivity activity = loaded(controller);
		View root = activity.getWindow().getDecorView();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.article).getVisibility());
		assertEquals(article.getString("title"), Host.text(root, R.id.libelle));
		assertEquals(article.getString("date"), Host.text(root, R.id.date));
		// The regex strips tags, so "<p>Hi</p>" is expected as "Hi", compared with the view text
		// trimmed.
		assertEquals(article.getString("content").replaceAll("<[^>]*>", ""), Host.text(root, R.id.contenu).trim());
		assertEquals(article.getString("categories"), Host.text(root, R.id.theme));
		// The image arrives asynchronously, so the test waits for a bitmap background rather than
		// checking it right away.
		Host.waitUntil(() -> activity.findViewById(R.id.image).getBackground() instanceof BitmapDrawable);

		assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_lecteur).getVisibility());
		// 125000 ms is 125 s, that is 2 min 5 s, shown as "02:05".
		assertEquals("02:05", Host.text(root, R.id.timer));
		assertEquals("00:00", Host.text(root, R.id.time));
		assertEquals(125000, ((SeekBar) activity.findViewById(R.id.progress)).getMax());
		activity.findViewById(R.id.btn_play).performClick();
		assertTrue(ArticleActivity.mediaPlayer.isPlaying());
		assertEquals(R.drawable.btn_pause_mp3, shadowOf(activity.findViewById(R.id.btn_play).getBackground()).getCreatedFromResId());
		controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Five seconds pass while the activity is paused and the label still reads 00:00, so the
		// position label is only refreshed while the activity is resumed.
		assertEquals("00:00", Host.text(root, R.id.time));
		controller.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// 5 s while paused plus 1.5 s after resume is 6.5 s of playback, which the label shows as
		// "00:06".
		assertEquals("00:06", Host.text(root, R.id.time));

		activity.findViewById(R.id.btn_partage).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real ACTION_SEND intent in its EXTRA_INTENT extra.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(article.getString("title"), share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(article.getString("url"), share.getStringExtra(Intent.EXTRA_TEXT));

		activity.findViewById(R.id.btn_play).performClick();
		// The player is captured before teardown because destroy sets the static field to null.
		MediaPlayer player = ArticleActivity.mediaPlayer;
		controller.pause().stop().destroy();
		// The END state shows release() was called on the player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertNull(ArticleActivity.mediaPlayer);
	}

	@Test
	public void defaultThemeAndNoPlayerWithoutAudioItsFileOrNetwork() throws Exception {
		ArticleActivity activity = loaded(Robolectric.buildActivity(ArticleActivity.class,
				extras(article, null).putExtra("audio", "")));
		View root = activity.getWindow().getDecorView();
		// With no theme extra, the default heading text is shown.
		assertEquals("اخر الاخبار", Host.text(root, R.id.theme));
		assertEquals(View.GONE, activity.findViewById(R.id.lay_lecteur).getVisibility());

		// the host's part: the device cannot open this audio
		String missing = article.getString("audio") + "?missing";
		// The "?missing" suffix makes a separate data source, so setDataSource throws this
		// IOException while the real URL keeps its media info.
		ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new IOException());
		activity = loaded(Robolectric.buildActivity(ArticleActivity.class, extras(article, "").putExtra("audio", missing)));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.article).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.lay_lecteur).getVisibility());

		// networkDown clears the active network; the article body still comes from the extras, but
		// the player stays hidden.
		Host.networkDown();
		activity = loaded(Robolectric.buildActivity(ArticleActivity.class, extras(article, "")));
		root = activity.getWindow().getDecorView();
		assertEquals("اخر الاخبار", Host.text(root, R.id.theme));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.article).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.lay_lecteur).getVisibility());
	}
}
