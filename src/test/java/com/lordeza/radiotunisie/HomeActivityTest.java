/*
 * Tests the home screen against the stub web API. The first three articles become banners in a
 * view pager, and the rest fill a list under one header, with row layouts that alternate. A row or
 * a banner opens ArticleActivity with the article's extras and its categories as theme. A non-JSON
 * reply, or one with empty slide and acceuil arrays, shows a toast and the retry view, and retry
 * reloads. With the network down, retry shows without any loading. Destroying the home screen
 * removes the player service's notification.
 */
package com.lordeza.radiotunisie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.lordeza.service.PlayerService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import webapi.WebApiServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	List<JSONObject> articles;

	@Before
	public void setUp() throws Exception {
		WebApiServer.start();
		articles = WebApiServer.articles();
	}

	/**
	 * The progress view turning GONE is taken as the end of loading.
	 */
	static HomeActivity loadedHome() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View progress = home.findViewById(R.id.progress);
		Host.waitUntil(() -> progress.getVisibility() == View.GONE);
		return home;
	}

	@Test
	public void showsBannersAndAlternatingRowsWithTheirImages() throws Exception {
		HomeActivity home = loadedHome();
		ListView list = home.findViewById(R.id.list);
		ViewPager pager = home.findViewById(R.id.view_pager_couverture);
		// Articles 0 to 2 become the three banners, so banner 1 shows articles.get(1).
		assertEquals(3, pager.getAdapter().getCount());
		View banner = (View) pager.getAdapter().instantiateItem(new ViewPager(home), 1);
		assertEquals(articles.get(1).getString("title"), Host.text(banner, R.id.libelle));

		assertEquals(1, list.getHeaderViewsCount());
		// Subtracting the header leaves 17 rows, starting at article 3.
		assertEquals(17, list.getAdapter().getCount() - 1);
		// Adapter position 1 is the first row after the header; position 2 is the second.
		View right = list.getAdapter().getView(1, null, list);
		View left = list.getAdapter().getView(2, null, list);
		// Only the second row starts with an ImageView, so neighbouring rows use different
		// layouts.
		assertFalse(((ViewGroup) right).getChildAt(0) instanceof ImageView);
		assertTrue(((ViewGroup) left).getChildAt(0) instanceof ImageView);
		JSONObject first = articles.get(3);
		assertEquals(first.getString("title"), Host.text(right, R.id.libelle));
		assertEquals(first.getString("categories"), Host.text(right, R.id.categorie));
		// The date cell shows only the part before the first space of the article's date.
		assertEquals(first.getString("date").split(" ")[0], Host.text(right, R.id.date));
		ImageView image = right.findViewById(R.id.image);
		// Row images load asynchronously, so the test waits for a bitmap background.
		Host.waitUntil(() -> image.getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void rowAndBannerOpenTheirArticle() throws Exception {
		HomeActivity home = loadedHome();
		ListView list = home.findViewById(R.id.list);
		// Position 2 minus one header is row index 1, and with three banner articles before the
		// rows it opens articles.get(4).
		list.performItemClick(null, 2, 2);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(ArticleActivity.class.getName(), intent.getComponent().getClassName());
		JSONObject article = articles.get(4);
		assertEquals(article.getString("id"), intent.getStringExtra("code"));
		for (String key : new String[] { "title", "content", "date", "image", "url", "audio" })
			assertEquals(article.getString(key), intent.getStringExtra(key));
		assertEquals(article.getString("categories"), intent.getStringExtra("theme"));

		View banner = (View) ((ViewPager) home.findViewById(R.id.view_pager_couverture)).getAdapter()
				.instantiateItem(new ViewPager(home), 0);
		banner.performClick();
		// The banner's intent is started from the application context, so it is read from the
		// application's shadow.
		intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ArticleActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(articles.get(0).getString("id"), intent.getStringExtra("code"));
		assertEquals(articles.get(0).getString("categories"), intent.getStringExtra("theme"));
	}

	@Test
	public void failuresShowTheRetryButtonAndRetryReloads() throws Exception {
		HomeActivity home = null;
		// A non-JSON body and valid JSON with no articles must both lead to the same toast and
		// retry view.
		for (String reply : new String[] { "<html>erreur</html>", "{\"slide\":[],\"acceuil\":[]}" }) {
			// Clearing toasts makes sure the latest toast comes from this load.
			ShadowToast.reset();
			Host.answer(reply);
			home = loadedHome();
			assertEquals("خطأ اتصال الإنترنت", ShadowToast.getTextOfLatestToast());
			assertEquals(View.VISIBLE, home.findViewById(R.id.reessayer).getVisibility());
		}

		// With no slides and two home articles, the list has no header and two rows, so position 1
		// is articles.get(1).
		Host.answer("{\"slide\":[],\"acceuil\":[" + articles.get(0) + "," + articles.get(1) + "]}");
		home.findViewById(R.id.reessayer).performClick();
		View progress = home.findViewById(R.id.progress);
		Host.waitUntil(() -> progress.getVisibility() == View.GONE);
		ListView list = home.findViewById(R.id.list);
		assertEquals(0, list.getHeaderViewsCount());
		assertEquals(2, list.getCount());
		assertEquals(articles.get(1).getString("title"), Host.text(list.getAdapter().getView(1, null, list), R.id.libelle));

		// With the network down, retry shows and progress and list are GONE right after setup, so
		// no wait is needed.
		Host.networkDown();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals(View.VISIBLE, home.findViewById(R.id.reessayer).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.progress).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.list).getVisibility());
	}

	@Test
	public void closingHomeRemovesThePlayerNotification() {
		// A play intent with the same extras that LiveRadioTest sees the station list send: o,
		// url, code and libelle.
		Intent play = new Intent().putExtra("o", "play").putExtra("url", "http://stream.radio.example/nationale")
				.putExtra("code", 1).putExtra("libelle", "x");
		// Starting the command posts the player notification checked next.
		Robolectric.buildService(PlayerService.class, play).create().startCommand(0, 1);
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(notifications).getNotification(PlayerService.NOTIFICATION_ID));
		// Destroying home is enough to remove the notification under NOTIFICATION_ID.
		Robolectric.buildActivity(HomeActivity.class).setup().destroy();
		assertNull(shadowOf(notifications).getNotification(PlayerService.NOTIFICATION_ID));
		// Stops the stream so the service's static player does not carry over into other tests.
		PlayerService.StopCurrentMp3();
	}
}
