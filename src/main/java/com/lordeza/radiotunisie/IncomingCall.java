package com.lordeza.radiotunisie;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lordeza.service.PlayerService;

public class IncomingCall extends BroadcastReceiver {
	Context con ;
	static PhoneStateListener PhoneListener;
	  
	@Override
	public void onReceive(Context context, Intent intent) {
		// A new listener is registered on every broadcast received, in place of the previous one.
		con=context;
		try {
			//listen phone state
			TelephonyManager tmgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (PhoneListener != null) tmgr.listen(PhoneListener, PhoneStateListener.LISTEN_NONE);
			PhoneListener = new MyPhoneStateListener();
			tmgr.listen(PhoneListener, PhoneStateListener.LISTEN_CALL_STATE);

		} catch (Exception e) {
			Log.e("Phone Receive Error", " " + e);
		}

	}
	//phone call listener 
	private class MyPhoneStateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			Log.d("MyPhoneListener", state + "   incoming no:" + incomingNumber);
			try{
				switch (state) {
						// Only a ringing call pauses playback; nothing resumes it when the call
						// ends.
						case TelephonyManager.CALL_STATE_RINGING: 
							MenuLeft.pausePlaying();
							// The stream itself is paused as the notification's Pause does.
							if (PlayerService.exoPlayer != null) {
								Intent serviceIntent = new Intent(con, PlayerService.class);
								serviceIntent.putExtra("o", "pause");
								con.startService(serviceIntent);
							}
							break;
				}
			}catch(Exception | Error e){}

		}
	}
	
}
