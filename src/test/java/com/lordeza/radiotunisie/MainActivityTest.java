package com.lordeza.radiotunisie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import webapi.WebApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void splashOpensHomeWithTheServersRows() throws Exception {
		WebApiServer.start();
		long start = SystemClock.uptimeMillis();
		ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).setup();
		Host.waitUntil(() -> splash.get().isFinishing());
		assertTrue(SystemClock.uptimeMillis() - start >= 3000);
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		ListView list = home.findViewById(R.id.list);
		Host.waitUntil(() -> list.getVisibility() == View.VISIBLE);
		// 20 articles less the 3 slides, after the banner header
		assertEquals(1 + 17, list.getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(WebApiServer.articles().get(3).getString("title"), ((TextView) row.findViewById(R.id.libelle)).getText().toString());
	}
}
