/*
 * Lists the articles of one category, identified by the "id" and "libelle" extras, ten to a page
 * and up to ten pages. LoadContent fetches a page through Connexion and appends the JSON objects
 * to arrayArticle, which backs the static articleAdapter. The scroll listener starts the next page
 * when the list stops near its end, and the charger flag blocks a second load while one runs or
 * once the last page is known. A tap opens ArticleActivity with the chosen article's fields, and
 * the retry button repeats the first load.
 */
package com.lordeza.radiotunisie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.lordeza.adapter.ArticleAdapter;
import com.lordeza.object.AppController;
import com.lordeza.object.Connexion;
import com.lordeza.widget.CustomTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryActivity extends Activity implements View.OnClickListener {
	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	String code, name;
	/**
	 * Static, and replaced with a new adapter each time this screen is created.
	 */
	public static ArticleAdapter articleAdapter;
	ListView list, listCategorie;
	View footer;
	private String tag_json_arry = "jarray_req";
	/**
	 * Number of the page most recently requested; it is incremented before each further load, so
	 * the pages requested run from 1 to 10.
	 */
	int page = 1;
	/**
	 * True while a page is loading or when paging has ended, which stops the scroll listener from
	 * starting another load.
	 */
	boolean charger = false;
	ArrayList<JSONObject> arrayArticle = new ArrayList<JSONObject>();

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.activity_home);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
				R.drawable.ic_launcher, R.string.hello_world,
				R.string.hello_world);
		drawerLayout.setDrawerListener(drawerToggle);
		Bundle o = getIntent().getExtras();
		code = o.getString("id");
		name = o.getString("libelle");
		// ************************* Google analytique
		// *****************************************
		((AppController) getApplication())
				.getTracker(AppController.TrackerName.APP_TRACKER);
		Tracker t = ((AppController) getApplication())
				.getTracker(AppController.TrackerName.APP_TRACKER);
		t.setScreenName("Categories");
		t.send(new HitBuilders.ScreenViewBuilder().build());
		Product prod = new Product();
		prod.setId(code);
		prod.setName(name);
		HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
				.addImpression(prod, "Article par categories");

		// ******************************************************************************
		((CustomTextView) findViewById(R.id.libelle_menu)).setText(name);

		footer = ((LayoutInflater) getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fooet_list,
				null, false);
		list = (ListView) findViewById(R.id.list);
		list.setClickable(false);
		// The loading row is not selectable, so a tap on it opens no article.
		list.addFooterView(footer, null, false);
		articleAdapter = new ArticleAdapter(this, arrayArticle);
		list.setAdapter(articleAdapter);
		// The first page loads only with a connected network; otherwise the retry button is shown
		// instead of the spinner.
		if (getConnexionInternet()) {
			findViewById(R.id.progress).setVisibility(View.VISIBLE);
			findViewById(R.id.reessayer).setVisibility(View.GONE);
			new LoadContent().execute();
		} else {
			findViewById(R.id.reessayer).setVisibility(View.VISIBLE);
			findViewById(R.id.progress).setVisibility(View.GONE);
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i = new Intent(getApplicationContext(),
						ArticleActivity.class);
				Bundle b = new Bundle();
				// Positions match arrayArticle directly because the footer is the only extra row
				// and it comes after the articles. If a key is missing, getString throws, and the
				// keys after it are left out of the bundle while the article still opens.
				JSONObject article = arrayArticle.get(position);
				try {
					b.putString("code", article.getString("id"));
					b.putString("title", article.getString("title"));
					b.putString("content", article.getString("content"));
					b.putString("date", article.getString("date"));
					b.putString("image", article.getString("image"));
					b.putString("theme", name);
					b.putString("url", article.getString("url"));
					b.putString("audio", article.getString("audio"));
				} catch (Exception e) {
				}
				i.putExtras(b);
				startActivity(i);
			}

		});
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Paging is checked only when scrolling stops.
				if (scrollState == SCROLL_STATE_IDLE) {
					// getCount includes the footer while it is attached. With 10 articles the
					// count is 11, so last visible 9 gives 11 > 11, false, and last visible 10,
					// the footer, gives 12 > 11, true.
					int count = list.getCount();
					// load the next page when the end of the list is reached
					if (list.getLastVisiblePosition() + 2 > count) {
						// After page 10 has loaded, onPostExecute sets charger, so the page never
						// goes past 10.
						if (!charger && page <= 10) {
							charger = true;
							page++;
							new LoadContent().execute();
						}
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		findViewById(R.id.reessayer).setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		// view ids from parent layout
		View menu_left = findViewById(R.id.menu_left);
		View menu_rigth = findViewById(R.id.menu_right);
		View header = findViewById(R.id.header);
		new MenuLeft(drawerLayout, menu_left, header,
				this, this);
		new MenuRight(drawerLayout, menu_rigth, this,
				false, this);

	}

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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reessayer:
			if (getConnexionInternet()) {
				findViewById(R.id.progress).setVisibility(View.VISIBLE);
				findViewById(R.id.reessayer).setVisibility(View.GONE);
				new LoadContent().execute();
			} else {
				findViewById(R.id.reessayer).setVisibility(View.VISIBLE);
				findViewById(R.id.progress).setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	public class LoadContent extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			// The page value is read when the task runs, after the scroll listener has already
			// incremented it.
			return new Connexion().getConnexion("article_categorie.php?cat="
					+ code + "&page=" + page);

		}

		protected void onPostExecute(String result) {
			findViewById(R.id.progress).setVisibility(View.GONE);
			try {
				// A null or non-array result throws and falls through to the error branch.
				JSONArray response = new JSONArray(result);
				for (int i = 0; i < response.length(); i++) {
					Log.e("article " + page, response.getJSONObject(i).getString("id")+" "+response.getJSONObject(i).getString("title"));
					arrayArticle.add(response.getJSONObject(i));
				}
				// Cleared so the scroll listener may request the next page; the checks below can
				// set it again.
				charger = false;

				// An empty first page ends paging, drops the footer and tells the user there is
				// nothing to show.
				if (arrayArticle.size() == 0 && page == 1) {
					charger = true;
					list.removeFooterView(footer);
					Toast.makeText(getApplicationContext(),
							"لا توجد مقالات للعرض", Toast.LENGTH_LONG).show();
				}
				// A page shorter than ten, such as 7 items, is taken as the last one, as is page
				// 10.
				if (response.length() < 10 || page == 10) {
					charger = true;
					list.removeFooterView(footer);
				}
				list.setVisibility(View.VISIBLE);
				articleAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				// Only a failed first page brings back the retry button. After a failed later page
				// charger stays true, so scrolling starts no further loads.
				if (page == 1) {
					findViewById(R.id.reessayer).setVisibility(View.VISIBLE);
				}
				list.removeFooterView(footer);
				Toast.makeText(getApplicationContext(), "خطأ اتصال الإنترنت",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	// Pour l'analyse google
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
