/*
 * Reacts to inactivity-timeout and logout-request broadcasts by opening the logon activity and,
 * when a session is active, signing off. It acts only when the receiving context is an Activity,
 * since it starts the logon screen from that context.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class VwDefaultBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Inactive intent
	 * <p>
	 * Inactivity timer expired so log-off.
	 */
	public static final String INACTIVITY_TIMEOUT = "com.sytarix.ecommerce.mobile.vw.android.INACTIVITY_TIMEOUT";

	/**
	 * Logoff intent
	 * <p>
	 * Program requested logoff.
	 */
	public static final String LOGOUT_REQUEST = "com.sytarix.ecommerce.mobile.vw.android.LOGOUT_REQUEST";

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent, a null action, or a context that is not an Activity makes the broadcast a
		// no-op, and other actions are ignored as well.
		if (intent != null
				&& intent.getAction() != null && context != null
				&& context instanceof Activity) {
			if (intent.getAction().equals(INACTIVITY_TIMEOUT) || intent.getAction().equals(LOGOUT_REQUEST) ) {
				ActivityHelper.setLoggingOff(true);
				((Activity) context).startActivity(new Intent(context, LogOnFragmentActivity.class));
				// isInactive is set only on timeout, while manualSignOff is set only for a logout
				// request and only while the user is logged in.
				if (intent.getAction().equals(INACTIVITY_TIMEOUT) ) {
					ActivityHelper.isInactive = true;
				}
				if( VirtualWalletApplication.getInstance().applicationState.isLoggedIn ) {
					if( intent.getAction().equals(LOGOUT_REQUEST))
						ActivityHelper.manualSignOff = true;

					AuthenticationDelegate.getInstance().signOff();
				}
			}
		}
	}
}
