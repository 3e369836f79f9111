/*
 * Shows the broadcaster's other radio apps as a grid. Tapping a cell launches the app if it is
 * installed, or else opens its store page, and sends an analytics event either way. onCreate sends
 * the screen view, sets up the drawer toggle and builds a fixed list of nine Radio entries. It
 * hands that same list to the adapter, so grid positions and click lookups line up. onResume
 * refreshes the adapter so install states are checked again after coming back from the store, then
 * builds the side menus. onStart and onStop report the activity's lifecycle to Google Analytics.
 */
package com.lordeza.radiotunisie;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lordeza.adapter.ApplicationAdapter;
import com.lordeza.object.AppController;
import com.lordeza.object.Radio;

import java.util.ArrayList;

public class ApplicationActivity extends Activity implements View.OnClickListener {
	/**
	 * Static, so it outlives this instance; it holds the adapter from the latest onCreate, which
	 * keeps that activity as its context.
	 */
	public static ApplicationAdapter applicationAdapter;

	GridView application;
	/**
	 * The order in which entries are added sets both the cell order and the meaning of a clicked
	 * position.
	 */
	ArrayList<Radio> arrayRadio = new ArrayList<Radio>();
	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_application);

		TextView libelle_menu = (TextView) this.findViewById(R.id.libelle_menu);
		libelle_menu.setText("تحميل تطبيقات الإذاعة التونسية");

		((AppController) this.getApplication()).getTracker(AppController.TrackerName.APP_TRACKER);
		Tracker t = ((AppController) this.getApplication()).getTracker(AppController.TrackerName.APP_TRACKER);
		t.setScreenName("Application");
		t.send(new HitBuilders.ScreenViewBuilder().build());

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The launcher icon serves as the drawer image, and the same string resource serves as
		// both the open and close description.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, 
				R.drawable.ic_launcher,
				R.string.hello_world, R.string.hello_world);
		drawerLayout.setDrawerListener(drawerToggle);

		Radio radio_1 = new Radio(6, "إذاعة الشباب", R.drawable.ic_jeune, "com.lordeza.radiojeunes", "");
		Radio radio_2 = new Radio(9, "الإذاعة الدولية", R.drawable.ic_rtci, "com.lordeza.radiortci", "");
		Radio radio_3 = new Radio(1, "الإذاعة الوطنية", R.drawable.ic_nationale, "com.lordeza.radionationale", "");
		Radio radio_4 = new Radio(4, "إذاعة المنستير", R.drawable.ic_monastir, "com.lordeza.radiomonastir", "");
		Radio radio_5 = new Radio(3, "إذاعة صفاقس", R.drawable.ic_sfax, "com.lordeza.radiosfax", "");
		Radio radio_6 = new Radio(8, "الإذاعة الثقافية", R.drawable.ic_culture, "com.lordeza.radioculture", "");
		Radio radio_7 = new Radio(2, " إذاعة تطاوين", R.drawable.ic_tataouine, "com.lordeza.radiotataouine", "");
		Radio radio_9 = new Radio(5, "إذاعة الكاف", R.drawable.ic_kef, "com.lordeza.radiokef", "");
		Radio radio_8 = new Radio(7, "إذاعة قفصة", R.drawable.ic_gafsa, "com.lordeza.radiogafsa", "");

		arrayRadio.add(radio_1);
		arrayRadio.add(radio_2);
		arrayRadio.add(radio_3);
		arrayRadio.add(radio_4);
		arrayRadio.add(radio_5);
		arrayRadio.add(radio_6);
		arrayRadio.add(radio_7);
		// radio_8 goes in before radio_9, so cell eight is the Gafsa entry and cell nine the Kef
		// entry.
		arrayRadio.add(radio_8);
		arrayRadio.add(radio_9);
		application = (GridView) findViewById(R.id.grid);
		application.setClickable(false);
		applicationAdapter = new ApplicationAdapter(this, arrayRadio);
		application.setAdapter(applicationAdapter);
		application.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, 
					int position, long id) {

				Intent launchIntent; 

				Radio radio = arrayRadio.get(position);
				// Checks again at click time instead of trusting the state the cell showed when it
				// was drawn.
				if(getApplicationInstalled(radio.getPackageName())){
					launchIntent = getPackageManager().
							getLaunchIntentForPackage(radio.getPackageName());
					((AppController) getApplication()).getTracker(AppController.TrackerName.APP_TRACKER);
					Tracker t = ((AppController) getApplication()).getTracker(AppController.TrackerName.APP_TRACKER);
					t.send(new HitBuilders.EventBuilder()
					.setCategory("Ouvrir application")
					.setAction("Ouvrir application")
					.setLabel("Application: "+radio.getLibelle())
					.build());

				}else{

					String appPackageName = radio.getPackageName();
					launchIntent = new Intent(Intent.ACTION_VIEW, 
							Uri.parse("market://details?id=" + appPackageName));

					((AppController) getApplication()).getTracker(AppController.TrackerName.APP_TRACKER);
					Tracker t = ((AppController) getApplication()).getTracker(AppController.TrackerName.APP_TRACKER);
					t.send(new HitBuilders.EventBuilder()
					.setCategory("Telecharger application")
					.setAction("Telecharger application")
					.setLabel("Application: "+radio.getLibelle())
					.build());

				}
				// Starts the other app, or the store, in its own task rather than on top of this
				// screen's task.
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(launchIntent);
			}
		});



	}


	@Override
	public void onResume() {
		super.onResume();




		// Redraws every cell, so a button switches to the open selector for any app installed
		// while the user was away.
		applicationAdapter.notifyDataSetChanged();
		View menu_left = findViewById(R.id.menu_left);
		View menu_rigth = findViewById(R.id.menu_right);
		View header = findViewById(R.id.header);
		// New menu objects are made on each resume and not kept in a field.
		new MenuLeft(drawerLayout, menu_left,  header, ApplicationActivity.this, ApplicationActivity.this);
		new MenuRight(drawerLayout, menu_rigth, ApplicationActivity.this, true, ApplicationActivity.this);
	}

	/**
	 * Same check as in the adapter: true unless getPackageInfo throws for the package name.
	 */
	boolean getApplicationInstalled(String packageName) {
		boolean installed = true;
		PackageManager packageManager = getPackageManager();
		try {
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (Exception ex) {
			installed = false;
		}
		return installed;
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop so Google Analytics sees when this screen is
		// visible.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}




}
