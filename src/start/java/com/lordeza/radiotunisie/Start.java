/*
 * Runs the launch path under Robolectric. The stub web server is started and MainActivity is
 * built. Once that activity is finishing, HomeActivity is built from the intent it started. After
 * the list or the retry view becomes visible, the banners' titles, each row's title, category and
 * date, and whether retry is shown are printed. Nothing is asserted, so the run only reports what
 * the home screen loaded.
 */
package com.lordeza.radiotunisie;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import webapi.WebApiServer;

/**
 * Starts the app in its host, Robolectric, against the web API from stubs/: the launcher opens,
 * the splash passes to the home screen, and what the home screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		WebApiServer.start();
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		// waitUntil idles the main looper in a loop and throws an AssertionError after 15 seconds.
		Host.waitUntil(splash::isFinishing);
		// This is the intent the splash started, so HomeActivity gets the same extras it would get
		// on a device.
		Intent next = shadowOf(splash).getNextStartedActivity();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		ListView list = home.findViewById(R.id.list);
		View retry = home.findViewById(R.id.reessayer);
		// Either outcome ends the wait, so both a loaded list and a failed load are printed.
		Host.waitUntil(() -> list.getVisibility() == View.VISIBLE || retry.getVisibility() == View.VISIBLE);

		System.out.println("== " + home.getClass().getSimpleName());
		ViewPager pager = home.findViewById(R.id.view_pager_couverture);
		PagerAdapter banners = pager.getAdapter();
		// A null adapter means no banners were set, and the loop is then skipped.
		for (int i = 0; banners != null && i < banners.getCount(); i++) {
			// A fresh ViewPager serves as the container, so the page view is built without
			// touching the home screen's own pager.
			View page = (View) banners.instantiateItem(new ViewPager(home), i);
			System.out.println("banner " + (i + 1) + ": " + text(page, R.id.libelle));
		}
		// Header views are skipped, and numbering subtracts them: with one header, adapter
		// position 1 prints as row 1.
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("row " + (i + 1 - list.getHeaderViewsCount()) + ": " + text(row, R.id.libelle)
					+ " | " + text(row, R.id.categorie) + " | " + text(row, R.id.date));
		}
		if (retry.getVisibility() == View.VISIBLE)
			System.out.println("retry button shown");
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
