/*
 * Receives the repeating alarm that AuthenticationDelegate schedules after sign-on and starts
 * KeepaliveService each time it fires.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmServiceBroadCast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		 // Start the keep-alive service on each alarm
		
		Intent in = new Intent(context,KeepaliveService .class);
	    context.startService(in); 
	}

}
