/*
 * Shows the home screen: a list of articles under a header that holds a swipeable banner pager.
 * Both are filled from one JSON payload that LoadContent fetches in the background, and the fetch
 * starts only when getConnexionInternet reports a connected network. Otherwise the retry view
 * shows, and onClick reruns the same check. LoadContent stores the slide array in response, which
 * CronBanner reads to cycle the pager, and appends articles to arrayArticle, which backs both the
 * adapter and the click handler.
 */
package com.lordeza.radiotunisie;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lordeza.adapter.ArticleAdapter;
import com.lordeza.adapter.BanniereAdapter;
import com.lordeza.object.AppController;
import com.lordeza.object.Connexion;
import com.lordeza.service.PlayerService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends Activity implements View.OnClickListener{
	
	// json array request
	private String tag_json_arry = "jarray_req";
	/**
	 * Slide array from the last parsed load. LoadContent sets it and CronBanner reads its length,
	 * so it stays null until a load has parsed.
	 */
	JSONArray response ; 
	/**
	 * Backing list shared by articleAdapter and the item click handler. LoadContent only appends
	 * to it.
	 */
	ArrayList<JSONObject> arrayArticle = new ArrayList<JSONObject>();
	public static ArticleAdapter articleAdapter;
	ConnectionDetector cd ;
	AlertDialogManager alert = new AlertDialogManager();
	AsyncTask<Void, Void, Void> mRegisterTask;
	public static String name ;
	public static String email ;
	ListView list ; 
    ViewPager bannerPager;
    CronBanner cron ;
    /**
     * Inflated once in onCreate and holds the banner pager that LoadContent fills. It is removed
     * from the list again when there are no slides.
     */
    View header ;
    
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle ;
    
	@Override
	public void onCreate(Bundle b){
		super.onCreate(b);
		setContentView(R.layout.activity_home);
		
		// For Analytics 
	    AppController application = (AppController) getApplication();
	    application.getTracker(AppController.TrackerName.APP_TRACKER);
        
        Tracker mTracker = ((AppController) getApplication()).getTracker(
                AppController.TrackerName.APP_TRACKER);
        mTracker.setScreenName("Accueil");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        
        // For push notifications
		cd = new ConnectionDetector(getApplicationContext());
		name="user";
		email ="user@mail.example";
		registerReceiver(mHandleMessageReceiver,new IntentFilter("com.androidhive.pushnotifications.DISPLAY_MESSAGE"));
		// An empty id means the device has no push registration yet, so it registers. A non-empty
		// id the server has not recorded is sent there on a background thread, and the task clears
		// its own reference when done.
		final String regId = GCMRegistrar.getRegistrationId(this);
		if (regId.equals("")) {
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		} else {
			if (!GCMRegistrar.isRegisteredOnServer(this)) {
				final Context context = this;
				mRegisterTask = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						ServerUtilities.register(context,name, email, regId);
						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						mRegisterTask = null;
					}	
				};
				// execute AsyncTask
				mRegisterTask.execute(null, null, null);
			} 
		}
		
		drawerLayout =(DrawerLayout) findViewById(R.id.drawer_layout);
		drawerToggle = new ActionBarDrawerToggle(
				this,					
				drawerLayout,			
				R.drawable.ic_launcher,
				R.string.hello_world,
				R.string.hello_world);
		
		drawerLayout.setDrawerListener(drawerToggle);

		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		header = inflater.inflate(R.layout.header_home,null, false);
		list = (ListView) findViewById(R.id.list);
		list.setClickable(false);
		articleAdapter= new ArticleAdapter(HomeActivity.this, arrayArticle);
		// From here on, list positions are shifted by the header count, which the click handler
		// subtracts.
		list.addHeaderView(header);
		list.setAdapter(articleAdapter);
		if(getConnexionInternet()){
			findViewById(R.id.progress).setVisibility(View.VISIBLE);
			findViewById(R.id.reessayer).setVisibility(View.GONE);
	        new LoadContent().execute();
		}else{
			findViewById(R.id.reessayer).setVisibility(View.VISIBLE);
			findViewById(R.id.progress).setVisibility(View.GONE);
		}
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// positions include the header views, if any
					int index = position - list.getHeaderViewsCount();
					if(index < 0)
						return;
					Intent i = new Intent(getApplicationContext(), ArticleActivity.class);
					Bundle b = new Bundle();
					JSONObject obj = arrayArticle.get(index);
					// Keys are copied in order. If one is absent, getString throws, the later keys
					// are left out, and the article screen still starts with what was copied.
					try{
						b.putString("code", obj.getString("id"));
						b.putString("title",obj.getString("title"));
						b.putString("content", obj.getString("content"));
						b.putString("date", obj.getString("date"));
						b.putString("image", obj.getString("image"));
						b.putString("url", obj.getString("url"));
						b.putString("audio", obj.getString("audio"));
						b.putString("theme", obj.getString("categories"));
					}catch(Exception e_tt){
						
					}
					i.putExtras(b);
					startActivity(i);

				}
			});

		findViewById(R.id.ic_retour).setVisibility(View.GONE);
		findViewById(R.id.ic_menu).setVisibility(View.VISIBLE);
	    findViewById(R.id.ic_menu).setOnClickListener(this);
	    findViewById(R.id.reessayer).setOnClickListener(this);
	
	}

	
	@Override
	public void onResume(){
		super.onResume();
		View menu_left = findViewById(R.id.menu_left);
		View menu_rigth =findViewById(R.id.menu_right) ;
		View header = findViewById(R.id.header);
		new MenuLeft(drawerLayout, menu_left,header,HomeActivity.this, HomeActivity.this);
		new MenuRight(drawerLayout, menu_rigth,HomeActivity.this,true,HomeActivity.this);
		
	}
	
	/**
	 * Fetches the home payload off the main thread and applies it on the main thread. Any parse or
	 * lookup failure lands in the catch, which shows the error toast and the retry view.
	 */
	class LoadContent extends AsyncTask<Void, Void, String>{
		
		@Override
		protected String doInBackground(Void... params) {
			Connexion con = new Connexion();
			return con.getConnexion("accueil.php");
		}
		@Override
		protected void onPostExecute(String s){
			try{
				JSONObject object = new JSONObject(s);
				
				response = object.getJSONArray("slide");
	        	BanniereAdapter slideAdapter =
	        			new BanniereAdapter(getApplicationContext(),response);
	     	    bannerPager = (ViewPager) header.findViewById(R.id.view_pager_couverture);
	     	    bannerPager.setAdapter(slideAdapter);
	     	    slideAdapter.notifyDataSetChanged();
	     	    // Without slides the header is removed, so getHeaderViewsCount drops to zero for
	     	    // the click handler.
	     	    if(response.length()==0)
	     	    	list.removeHeaderView(header);
		        JSONArray response_2 = object.getJSONArray("acceuil");
				// The loop starts at the slide count, skipping that many leading articles. With 3
				// slides and 10 entries, entries 3 to 9 are added, 7 in all.
				for(int i = response.length();i<response_2.length();i++){
					JSONObject obj = response_2.getJSONObject(i);
					arrayArticle.add(obj);
				}
				
				// Both arrays empty counts as a failed load even though parsing succeeded.
				if(response.length()==0&&response_2.length()==0){
					findViewById(R.id.reessayer).setVisibility(View.VISIBLE);
					Toast.makeText(getApplicationContext(), "خطأ اتصال الإنترنت", Toast.LENGTH_LONG).show();
				}
				articleAdapter.notifyDataSetChanged();
	            list.setVisibility(View.VISIBLE);
			}catch(Exception e){
				Toast.makeText(getApplicationContext(), "خطأ اتصال الإنترنت", Toast.LENGTH_LONG).show();
				findViewById(R.id.reessayer).setVisibility(View.VISIBLE);
			}
			// Runs after both the success path and the catch, so the spinner is hidden once a load
			// finishes.
			findViewById(R.id.progress).setVisibility(View.GONE);	
		}

	}
	
	
	/**
	 * True only when an active network exists and its state is CONNECTED. No active network, or
	 * any exception, gives false.
	 */
	public boolean getConnexionInternet(){
		
		try{
			ConnectivityManager cnxn = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cnxn.getActiveNetworkInfo();
			if (netInfo != null) {
				NetworkInfo.State netState = netInfo.getState();
				if (netState.compareTo(NetworkInfo.State.CONNECTED) == 0) {
					return true;
				}
			}	
		}catch(Exception e){
		}
		return false;

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.reessayer: 
			{
				// Same check-and-load step as in onCreate, so retrying with no network just keeps
				// the retry view showing.
				if(getConnexionInternet()){
					findViewById(R.id.progress).setVisibility(View.VISIBLE);
					findViewById(R.id.reessayer).setVisibility(View.GONE);
			        new LoadContent().execute();

				}else{
					findViewById(R.id.reessayer).setVisibility(View.VISIBLE);
					findViewById(R.id.progress).setVisibility(View.GONE);
				}

			}
			break;
			case R.id.ic_menu:
			{
				drawerLayout.openDrawer(Gravity.END);
			}
			break;
		}

	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears the notification posted under PlayerService.NOTIFICATION_ID, then unregisters the
		// receiver registered in onCreate.
		notificationManager.cancel(PlayerService.NOTIFICATION_ID);
		unregisterReceiver(mHandleMessageReceiver);
		finish();
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
    final private BroadcastReceiver mHandleMessageReceiver =
            new BroadcastReceiver() {
    	
        // Runs on each DISPLAY_MESSAGE broadcast. The broadcast must carry extras, since
        // getExtras() is dereferenced directly.
        @Override
        public void onReceive(Context context, Intent intent) {
           intent.getExtras().getString("message");
           WakeLocker.acquire(getApplicationContext());
           WakeLocker.release();
        }
    };

	/**
	 * Cycles the banner pager every 3 seconds. It must be created after LoadContent has set
	 * bannerPager and response, because the field initializer reads the pager's current item at
	 * construction.
	 */
	class CronBanner extends AsyncTask<Void,Integer,String>{
		
		int Progress = bannerPager.getCurrentItem();
		
		@Override
		protected String doInBackground(Void... params) {
			// Each pass publishes the index, waits 3000 ms, re-reads the pager's page and moves
			// one ahead, wrapping to 0. With 4 slides on page 3, the next index is 4, which resets
			// to 0. With zero slides the loop never runs. Otherwise the wrap keeps Progress below
			// the length, so the loop continues.
			while(Progress<response.length()){
				publishProgress(Progress);
				SystemClock.sleep(3000);
				Progress = 	bannerPager.getCurrentItem();
				Progress++;
				if(Progress==response.length())
					Progress = 0;
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... value){
			bannerPager.setCurrentItem(value[0]);
		}
		
		@Override
		protected void onPostExecute(String s){

		}
	}
}
