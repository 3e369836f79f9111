/*
 * Shows a static about screen. onCreate sets the header title, sends a screen-view hit named
 * "Apropos" and attaches the drawer toggle to the drawer layout. onResume builds the left and
 * right menus again on every resume, against the same drawer. onStart and onStop report the
 * activity to Google Analytics so it can track the screen's visible time.
 */
package com.lordeza.radiotunisie;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lordeza.object.AppController;

public class AproposActivity extends Activity {
	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apropos);

		TextView libelle_menu = (TextView) this.findViewById(R.id.libelle_menu);
		libelle_menu.setText("حول الإذاعة التونسية");


		// Google Analytics
		((AppController) this.getApplication()).getTracker(AppController.TrackerName.APP_TRACKER);
		// The screen name sent here is how this page shows up in the analytics reports.
		Tracker t = ((AppController) this.getApplication()).getTracker(AppController.TrackerName.APP_TRACKER);
		t.setScreenName("Apropos");
		t.send(new HitBuilders.ScreenViewBuilder().build());

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, 
				R.drawable.ic_launcher, 
				R.string.hello_world, R.string.hello_world);

		drawerLayout.setDrawerListener(drawerToggle);

	}


	@Override
	public void onResume() {
		// Menus are rebuilt on each resume, after the layout from onCreate exists, so findViewById
		// can find their container views.
		super.onResume();

		View menu_left = findViewById(R.id.menu_left);
		View menu_rigth = findViewById(R.id.menu_right);
		View header = findViewById(R.id.header);
		new MenuLeft(drawerLayout, menu_left,  header, AproposActivity.this, AproposActivity.this);
		new MenuRight(drawerLayout, menu_rigth, AproposActivity.this, true, AproposActivity.this);
	}

	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Matches reportActivityStart in onStart; the pair brackets the time the screen is
		// visible.
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
