package com.lordeza.radiotunisie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {

	Activity screen;
	DrawerLayout drawer;
	View right, left;

	@Before
	public void setUp() {
		screen = Robolectric.buildActivity(AproposActivity.class).setup().get();
		drawer = screen.findViewById(R.id.drawer_layout);
		right = screen.findViewById(R.id.menu_right);
		left = screen.findViewById(R.id.menu_left);
	}

	Intent click(View menu, int id) {
		menu.findViewById(id).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	boolean analyticsLogged(String part) {
		return ShadowLog.getLogsForTag("Analytics").stream().anyMatch(item -> item.msg.contains(part));
	}

	@Test
	public void aboutScreenHasItsTitleAndBothMenus() {
		assertEquals("حول الإذاعة التونسية", Host.text(screen.findViewById(R.id.header), R.id.libelle_menu));
		assertEquals(9, ((ListView) left.findViewById(R.id.list_application)).getCount());
		assertEquals(AproposActivity.class.getName(), click(right, R.id.lay_9).getComponent().getClassName());
	}

	@Test
	public void headerOpensAndMenusCloseTheDrawers() {
		View header = screen.findViewById(R.id.header);
		for (View menu : new View[] { left, right }) {
			int gravity = menu == left ? GravityCompat.START : GravityCompat.END;
			for (int close : new int[] { R.id.header_menu, R.id.btn_fermer }) {
				header.findViewById(menu == left ? R.id.ic_menu_2 : R.id.ic_menu).performClick();
				assertTrue(Host.settledOpen(drawer, gravity));
				menu.findViewById(close).performClick();
				assertFalse(Host.settledOpen(drawer, gravity));
			}
		}
		assertEquals(HomeActivity.class.getName(), click(header, R.id.logo).getComponent().getClassName());
		header.findViewById(R.id.ic_retour).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void rightMenuOpensHomeCategoriesAppsMailAboutAndPages() {
		assertEquals(HomeActivity.class.getName(), click(right, R.id.lay_1).getComponent().getClassName());
		int[] lays = { R.id.lay_2, R.id.lay_3, R.id.lay_4, R.id.lay_5, R.id.lay_6, R.id.lay_7 };
		String[] ids = { "24", "25", "5", "61", "1", "82" };
		for (int i = 0; i < lays.length; i++) {
			Intent category = click(right, lays[i]);
			assertEquals(CategoryActivity.class.getName(), category.getComponent().getClassName());
			assertEquals(ids[i], category.getStringExtra("id"));
			assertEquals(Host.text(right, lays[i]), category.getStringExtra("libelle"));
		}
		assertEquals(ApplicationActivity.class.getName(), click(right, R.id.lay_11).getComponent().getClassName());

		Intent mail = click(right, R.id.lay_8).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("Un message via l'application Example Station", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		for (int page : new int[] { R.id.btn_fb, R.id.btn_tw, R.id.btn_yt }) {
			Intent view = click(right, page);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertTrue(view.getData().getHost().startsWith("www.") || view.getData().getHost().equals("twitter.com"));
		}
		assertTrue(analyticsLogged("&ea=Ouverture page facebook"));
	}

	@Test
	public void screensAndActionsReachTheTracker() {
		assertTrue(analyticsLogged("&cd=Apropos"));
		Robolectric.buildActivity(MainActivity.class).setup();
		Robolectric.buildActivity(ApplicationActivity.class).setup();
		Robolectric.buildActivity(CategoryActivity.class, new Intent().putExtra("id", "5").putExtra("libelle", "x")).setup();
		Robolectric.buildActivity(ArticleActivity.class, new Intent().putExtra("audio", "").putExtra("content", "").putExtra("image", "")).setup();
		for (String screenName : new String[] { "Demarage", "Application", "Categories", "Article" })
			assertTrue(screenName, analyticsLogged("&cd=" + screenName));
		screen.findViewById(R.id.ic_menu_2).performClick();
		assertTrue(analyticsLogged("&ea=Ouverture Menu gauche"));
	}
}
