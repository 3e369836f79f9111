/*
 * Drives the right-hand navigation drawer. The constructor registers one click handler on the
 * drawer's header, buttons and rows, and onClick branches on the clicked view's id. Depending on
 * the view, it closes the drawer, opens CategoryActivity for a news category, opens HomeActivity,
 * ApplicationActivity or AproposActivity, composes an email, or opens a social page. Category
 * screens receive the category id and title as extras named "id" and "libelle". A static list of
 * category JSON objects is shared by every instance: the constructor seeds it with six entries
 * while it is empty, and the nested task can append entries fetched from the server.
 */
package com.lordeza.radiotunisie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lordeza.object.AppController;
import com.lordeza.object.Connexion;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuRight implements View.OnClickListener {

	Context context;
	View menu;
	DrawerLayout drawer;
	Activity activity;
	Boolean all;
	/**
	 * Static, so one list is shared by all instances and outlives any single activity; each
	 * element holds a term_id and a name.
	 */
	static ArrayList<JSONObject> arrayMenu = new ArrayList<JSONObject>();

	/**
	 * The activity's Application must be an AppController, because onClick casts it to reach the
	 * tracker.
	 */
	public MenuRight(DrawerLayout _drawer, View _menu, Context _context,Boolean all,Activity act) {
		menu = _menu;
		context = _context;
		drawer = _drawer;
		this.all = all;
		activity = act;
		// Seeding only when the list is empty keeps a menu rebuilt on each screen from adding the
		// six defaults again.
		if(arrayMenu.size() == 0){
			// A parse failure is swallowed, leaving whatever entries were added before it.
			try {
				arrayMenu.add(new JSONObject("{\"term_id\":\"24\",\"name\":\"أخبار عالمية\"}"));
				arrayMenu.add(new JSONObject("{\"term_id\":\"25\",\"name\":\"أخبار اقتصادية\"}"));
				arrayMenu.add(new JSONObject("{\"term_id\":\"5\",\"name\":\"أخبار وطنية\"}"));
				arrayMenu.add(new JSONObject("{\"term_id\":\"61\",\"name\":\"أخبار ثقافية\"}"));
				arrayMenu.add(new JSONObject("{\"term_id\":\"1\",\"name\":\"أخبار رياضية\"}"));
				arrayMenu.add(new JSONObject("{\"term_id\":\"82\",\"name\":\"متفرقات\"}"));
			} catch (Exception e) {
			}


		}

		// Every view routes its clicks through this one onClick; copirate and layout have no case
		// there, so their clicks reach default and do nothing.
		menu.findViewById(R.id.header_menu).setOnClickListener(this);
		menu.findViewById(R.id.btn_fermer).setOnClickListener(this);
		menu.findViewById(R.id.lay_1).setOnClickListener(this);
		menu.findViewById(R.id.lay_2).setOnClickListener(this);
		menu.findViewById(R.id.lay_3).setOnClickListener(this);
		menu.findViewById(R.id.lay_4).setOnClickListener(this);
		menu.findViewById(R.id.lay_5).setOnClickListener(this);
		menu.findViewById(R.id.lay_6).setOnClickListener(this);
		menu.findViewById(R.id.lay_7).setOnClickListener(this);
		menu.findViewById(R.id.lay_8).setOnClickListener(this);
		menu.findViewById(R.id.lay_9).setOnClickListener(this);
		menu.findViewById(R.id.lay_11).setOnClickListener(this);
		menu.findViewById(R.id.btn_fb).setOnClickListener(this); 
		menu.findViewById(R.id.btn_yt).setOnClickListener(this);
		menu.findViewById(R.id.btn_tw).setOnClickListener(this);
		menu.findViewById(R.id.copirate).setOnClickListener(this);
		menu.findViewById(R.id.layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The CategoryActivity intent and bundle are built on every click but are only used by the
		// category rows lay_2 to lay_7.
		Intent _intent = new Intent(context,CategoryActivity.class);
		Bundle _bundle = new Bundle();
		AppController app = (AppController) activity.getApplication();
		app.getTracker(AppController.TrackerName.APP_TRACKER);
		// The tracker comes from the AppController application and is fetched on every click, even
		// for rows that log no event.
		Tracker tracker = ((AppController) activity.getApplication()).getTracker(AppController.TrackerName.APP_TRACKER);
		switch (view.getId()) {
		// The close button and the header both close the end-side drawer and log the same event.
		case R.id.btn_fermer:
			drawer.closeDrawer(Gravity.END);
			tracker.send(new HitBuilders.EventBuilder()
			.setCategory("Menu Application")
			.setAction("Fermeture Menu droit")
			.setLabel("")
			.build());
			break;
		case R.id.header_menu:
			drawer.closeDrawer(Gravity.END);
			tracker.send(new HitBuilders.EventBuilder()
			.setCategory("Menu Application")
			.setAction("Fermeture Menu droit")
			.setLabel("")
			.build());
			break;
		case R.id.lay_1:
		Intent _intent2 = new Intent(context,HomeActivity.class);
		context.startActivity(_intent2);
			break;
		case R.id.lay_2:
			// Each category row sends the same term_id as its seeded menu entry, for example lay_2
			// sends id 24, with the category title as libelle.
			_bundle.putString("id", "24");
    		_bundle.putString("libelle", "أخبار عالمية");
    		_intent.putExtras(_bundle);
    		context.startActivity(_intent);
			break;
		case R.id.lay_3:
			_bundle.putString("id", "25");
    		_bundle.putString("libelle", "أخبار إقتصادية");
    		_intent.putExtras(_bundle);
    		context.startActivity(_intent);
			break;
		case R.id.lay_4:
			_bundle.putString("id", "5");
    		_bundle.putString("libelle", "أخبار وطنية");
    		_intent.putExtras(_bundle);
    		context.startActivity(_intent);
    		break;
		case R.id.lay_5:
			_bundle.putString("id", "61");
    		_bundle.putString("libelle", "أخبار ثقافية");
    		_intent.putExtras(_bundle);
    		context.startActivity(_intent);
			break;
		case R.id.lay_6:
			_bundle.putString("id", "1");
    		_bundle.putString("libelle", "أخبار رياضية");
    		_intent.putExtras(_bundle);
    		context.startActivity(_intent);
    		break;
		case R.id.lay_7:
			_bundle.putString("id", "82");
    		_bundle.putString("libelle", "متفرقات");
    		_intent.putExtras(_bundle);
    		context.startActivity(_intent);
			break;
    	case R.id.lay_11:
    		drawer.closeDrawer(Gravity.END);
			Intent  appli= new Intent(context,ApplicationActivity.class);
			context.startActivity(appli);
			break;
    	case R.id.lay_8:
    		drawer.closeDrawer(Gravity.END);
    		// ACTION_SENDTO with a mailto URI limits the chooser to email apps; the subject is
    		// preset and the body is left empty.
    		Intent intent_email = new Intent(Intent.ACTION_SENDTO,Uri.fromParts("mailto", "contact@station.example", null));
    		intent_email.putExtra(Intent.EXTRA_SUBJECT, "Un message via l'application Example Station");
    		intent_email.putExtra(Intent.EXTRA_TEXT, "");
    		context.startActivity(Intent.createChooser(intent_email, "Send email..."));
    		tracker.send(new HitBuilders.EventBuilder()
            .setCategory("Email send")
            .setAction("Email send")
            .setLabel("")
            .build());
			break;
    	case R.id.lay_9:
    		drawer.closeDrawer(Gravity.END);
    		Intent  _Apropos= new Intent(context,AproposActivity.class);
    		context.startActivity(_Apropos);
			break;	
		//Social network begin
		case R.id.btn_fb:
			// Each social button opens its page with ACTION_VIEW, so the system picks a browser or
			// app, then logs an event named after that network.
			String url = "https://www.facebook.com/ExampleStation";
    		Intent i = new Intent(Intent.ACTION_VIEW);
    		i.setData(Uri.parse(url));
    		context.startActivity(i);
    		tracker.send(new HitBuilders.EventBuilder()
            .setCategory("Page facebook")
            .setAction("Ouverture page facebook")
            .setLabel("")
            .build());
			break;
		case R.id.btn_tw:
			String urlTw = "https://twitter.com/ExampleStation";
    		Intent iTw = new Intent(Intent.ACTION_VIEW);
    		iTw.setData(Uri.parse(urlTw));
    		context.startActivity(iTw);
    		tracker.send(new HitBuilders.EventBuilder()
            .setCategory("Page twitter")
            .setAction("Ouverture page twitter")
            .setLabel("")
            .build());
			break;
		case R.id.btn_yt:
			String urlYt = "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID";
    		Intent iYt = new Intent(Intent.ACTION_VIEW);
    		iYt.setData(Uri.parse(urlYt));
    		context.startActivity(iYt);
    		tracker.send(new HitBuilders.EventBuilder()
            .setCategory("Chaine youtube")
            .setAction("Ouverture chaine youtube")
            .setLabel("")
            .build());
			break;
		//Social network end

		default:
			break;
		}
	}

	/**
	 * doInBackground fetches categories.php through Connexion off the main thread and returns the
	 * raw text; onPostExecute runs on the main thread, where it appends to the static list.
	 */
	class LoadContent extends AsyncTask<Void,Void,String> {

		@Override
		protected String doInBackground(Void... params) {
			Connexion con = new Connexion();
			return con.getConnexion("categories.php");
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Every object of the returned array is appended as is, with no check for a
				// term_id already present, so seeded categories can appear twice. A null or
				// malformed response throws and is swallowed, keeping only entries added before
				// the failure.
				JSONArray response = new JSONArray(result);
				for (int i = 0; i < response.length(); i++) {
					Log.e("response", response.getJSONObject(i).toString());
					arrayMenu.add(response.getJSONObject(i));
				}

			} catch (Exception e) {
			}
		}

	}

}
