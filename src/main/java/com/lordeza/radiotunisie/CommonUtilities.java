package com.lordeza.radiotunisie;

import android.content.Context;
import android.content.Intent;

/**
 * Fields are package-private, so only classes in this package read them.
 */
public final class CommonUtilities {
 
    // give your server registration url here
    static final String SERVER_URL = "http://app.example/app_mobile/register.php";
 
    // Google project id
    static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
 
    /**
     * Tag used on log messages.
     */
    static final String TAG = "AndroidHive GCM";
 
    static final String DISPLAY_MESSAGE_ACTION =
            "com.androidhive.pushnotifications.DISPLAY_MESSAGE";
 
    static final String EXTRA_MESSAGE = "message";
 
    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        // This is an implicit broadcast. Receivers must register for exactly
        // DISPLAY_MESSAGE_ACTION and read the text under EXTRA_MESSAGE.
        Intent intent = new Intent( DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
