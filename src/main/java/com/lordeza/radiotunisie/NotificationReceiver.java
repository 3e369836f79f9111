/*
 * Relays taps on the player notification's buttons: the activity reads the "action" extra, starts
 * PlayerService with a matching command in "o", and finishes at once without showing anything.
 */
package com.lordeza.radiotunisie;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lordeza.object.Radio;
import com.lordeza.service.PlayerService;

public class NotificationReceiver extends Activity{
	Bundle b;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String message = (String) intent.getExtras().get("action");

		// "cancel" acts only while a player exists or the service shows its notification, playing
		// or paused, so it does not start the service needlessly.
		if(message.equals("cancel")){
			if(PlayerService.exoPlayer != null || PlayerService.notification != null){
				MenuLeft.pausePlaying();
				Intent serviceIntent = new Intent(getApplicationContext(), PlayerService.class);
				serviceIntent.putExtra("o", "fermer");
				getApplicationContext().startService(serviceIntent);
			}	
		}
		// Resuming needs the station again because pausing released the player; the url, code and
		// libelle of the radio returned by MenuLeft.pausePlaying() let the service rebuild it.
		if(message.equals("play")){
				Radio current_radio = MenuLeft.pausePlaying();
				Intent serviceIntent = new Intent(getApplicationContext(), PlayerService.class);
				serviceIntent.putExtra("url", current_radio.getPlayed());
				serviceIntent.putExtra("code", current_radio.getCode());
				serviceIntent.putExtra("libelle", current_radio.getLibelle());
				serviceIntent.putExtra("o", "play");
				getApplicationContext().startService(serviceIntent);
		}
		// The service handles "pause" as a toggle: with a player running, it swaps in the Play
		// notification and releases the player.
		if(message.equals("pause")){
			MenuLeft.pausePlaying();
			Intent serviceIntent = new Intent(getApplicationContext(), PlayerService.class);
			serviceIntent.putExtra("o", "pause");
			getApplicationContext().startService(serviceIntent);
		}
		
		// Runs for every action, so each tap only relays a command.
		finish();
		
	}

}
