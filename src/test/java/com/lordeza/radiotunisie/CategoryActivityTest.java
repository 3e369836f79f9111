/*
 * Tests the list screen for category "5". setUp collects the stub server's articles in that
 * category as the expected content. The tests check a first page of 10 rows with one footer, and
 * that a tap on the footer opens nothing. They check that scrolling to the end and stopping loads
 * page 2, after which paging ends, and that a tap on an article opens it with the category as its
 * theme. When every reply is a full page, paging stops at page 10. An empty first page gives one
 * toast, and an unparseable one gives another plus the retry view.
 */
package com.lordeza.radiotunisie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import webapi.WebApiServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

	List<JSONObject> national = new ArrayList<JSONObject>();

	@Before
	public void setUp() throws Exception {
		WebApiServer.start();
		for (JSONObject a : WebApiServer.articles())
			if (a.getString("cat").equals("5"))
				national.add(a);
	}

	static CategoryActivity loaded() {
		// The id matches the setUp filter, so the national list is exactly what the screen should
		// show.
		Intent intent = new Intent().putExtra("id", "5").putExtra("libelle", "أخبار وطنية");
		CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
		View progress = activity.findViewById(R.id.progress);
		Host.waitUntil(() -> progress.getVisibility() == View.GONE);
		return activity;
	}

	/** Scrolls to the end of the list and stops there; returns whether a page load started. */
	static boolean scrollToEnd(CategoryActivity activity) {
		ListView list = activity.findViewById(R.id.list);
		int before = activity.page;
		// Selecting count minus 2 puts the last rows on screen: with 10 rows and a footer, count
		// is 11 and position 9 is selected.
		list.setSelection(list.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The scroll listener is called directly with the idle state, as the list does when a
		// scroll stops, because that is when the activity checks for the end.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// When no load started, the page is unchanged and the wait ends at once. When the page was
		// bumped, the wait lasts until loading stops or the footer is removed.
		Host.waitUntil(() -> !activity.charger || activity.list.getFooterViewsCount() == 0 || activity.page == before);
		return activity.page != before;
	}

	/** A finger's tap on a row that the list shows. */
	static void tap(ListView list, int position) {
		// Selecting the row before the target keeps the target among the list's laid-out children.
		list.setSelection(position - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// A child index is the adapter position minus the first visible position.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float x = row.getLeft() + 1, y = row.getTop() + 1;
		// A DOWN and an UP 10 ms apart at the same point register as a tap, and the idle below
		// lets the posted click run.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void pagesThroughTheCategoryAndOpensAnArticle() throws Exception {
		CategoryActivity activity = loaded();
		ListView list = activity.findViewById(R.id.list);
		assertEquals("أخبار وطنية", Host.text(activity.getWindow().getDecorView(), R.id.libelle_menu));
		// A page holds 10 articles; the footer is counted separately.
		assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals(1, list.getFooterViewsCount());
		// Positions 0 to 9 are articles, so position 10 is the footer, and tapping it starts
		// nothing.
		tap(list, 10);
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		scrollToEnd(activity);
		assertEquals(2, activity.page);
		// The stub category fits in two pages, so after page 2 every article is listed, the footer
		// is gone, and a further scroll starts no load.
		assertEquals(national.size(), list.getAdapter().getCount());
		assertEquals(0, list.getFooterViewsCount());
		assertEquals(false, scrollToEnd(activity));

		tap(list, 11);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Row positions map straight to article indexes, so position 11 opens national.get(11).
		assertEquals(national.get(11).getString("id"), intent.getStringExtra("code"));
		assertEquals("أخبار وطنية", intent.getStringExtra("theme"));
	}

	@Test
	public void pagingEndsAtPageTen() throws Exception {
		// Every request now returns the same 10 articles, so each page is full and paging only
		// stops at its own limit.
		JSONArray fullPage = new JSONArray(national.subList(0, 10));
		Host.answer(fullPage.toString());
		CategoryActivity activity = loaded();
		while (scrollToEnd(activity))
			;
		assertEquals(10, activity.page);
		// 10 pages of 10 rows make 100 entries, and no footer remains to add one more.
		assertEquals(100, activity.list.getAdapter().getCount());
	}

	@Test
	public void emptyOrFailedFirstPageIsReported() throws Exception {
		// An empty JSON array is reported with a toast and leaves no footer.
		Host.answer("[]");
		CategoryActivity activity = loaded();
		assertEquals("لا توجد مقالات للعرض", ShadowToast.getTextOfLatestToast());
		assertEquals(0, activity.list.getFooterViewsCount());

		// A reply that is not JSON shows a different toast and makes the retry view visible.
		Host.answer("<html>erreur</html>");
		activity = loaded();
		assertEquals("خطأ اتصال الإنترنت", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.reessayer).getVisibility());
	}
}
