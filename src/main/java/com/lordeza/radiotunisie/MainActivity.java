/*
 * Acts as a startup screen: onCreate logs a screen view, starts the Chargement timer task and runs
 * the same push registration check as HomeActivity. Chargement counts to 100 in the background
 * and, unless cancelled, opens HomeActivity and finishes this activity. onDestroy cancels it, so
 * leaving early does not launch the home screen.
 */
package com.lordeza.radiotunisie;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lordeza.object.AppController;

public class MainActivity extends Activity {
	
	ConnectionDetector cd ;
	AlertDialogManager alert = new AlertDialogManager();
	AsyncTask<Void, Void, Void> mRegisterTask;
	public static String name ;
	public static String email ;
	/**
	 * Held in a field so onDestroy can cancel it.
	 */
	Chargement chargement;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// For Analytics 
	    AppController application = (AppController) getApplication();
	    application.getTracker(AppController.TrackerName.APP_TRACKER);
	    
        Tracker mTracker = ((AppController) getApplication()).getTracker(
                AppController.TrackerName.APP_TRACKER);
        mTracker.setScreenName("Demarage");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        
		chargement = new Chargement();
		chargement.execute();
        cd = new ConnectionDetector(getApplicationContext());
		name="user";
		email ="user@mail.example";
		registerReceiver(mHandleMessageReceiver,new IntentFilter("com.androidhive.pushnotifications.DISPLAY_MESSAGE"));
		final String regId = GCMRegistrar.getRegistrationId(this);
		// An empty id registers the device for push. Otherwise, the id is sent to the server in
		// the background if the server has not yet recorded it.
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
		
	
		
	}
	
	
	public class Chargement extends AsyncTask<Void,Integer,Object>{
		
	    int myProgress=0;
		
		@Override
		protected Object doInBackground(Void... params) {
			// 100 steps of 30 ms give a delay of about 3000 ms before onPostExecute runs.
			while(myProgress<100){
				myProgress++;
				publishProgress(myProgress);
				SystemClock.sleep(30);
			}
			return null;
		}
		
		@Override
		protected void onPreExecute(){
			myProgress = 0;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {

		}
		
		@Override
		protected void onPostExecute(Object result){
			// After cancel, AsyncTask calls onCancelled instead of onPostExecute, and this check
			// guards the same case. Finishing here keeps Back from returning to this screen.
			if(!isCancelled()){
			Intent i = new Intent(MainActivity.this, HomeActivity.class);
			startActivity(i);
			chargement.cancel(true);
			finish();
			}	
		}
	}
	
	@Override
	public void onDestroy(){

		// Cancelling first stops a pending task from opening HomeActivity after this screen is
		// gone. The receiver registered in onCreate is unregistered once here.
		chargement.cancel(true);
		unregisterReceiver(mHandleMessageReceiver);
		super.onDestroy();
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
    	
        @Override
        public void onReceive(Context context, Intent intent) {
           intent.getExtras().getString("message");
           WakeLocker.acquire(getApplicationContext());
           WakeLocker.release();
        }
    };
	

}
