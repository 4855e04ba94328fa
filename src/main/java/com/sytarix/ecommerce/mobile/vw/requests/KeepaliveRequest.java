/*
 * Keeps a logged-in session alive and ends it after inactivity. startThread marks the user as
 * logged in and lazily creates a full wake lock and a full-mode Wi-Fi lock, stored in static
 * fields of AuthenticationDelegate. Each run re-acquires those locks if they are not held. It then
 * checks ApplicationState: an inactive, logged-in session is signed off and an inactivity-timeout
 * broadcast is sent. Otherwise, while a network is present, tickleHost posts a keepalive.
 * startThread must be called before run for the locks to exist, but run skips a null lock rather
 * than failing.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.AuthenticationDelegate;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.ApplicationState;

public class KeepaliveRequest extends BaseRequest {
	/**
	 * Resolved from the application's string resources when the class loads, so the application
	 * instance must already exist at first use.
	 */
	private final static String RELATIVE_URL = VirtualWalletApplication
			.getInstance().getResources().getString(R.string.KeepaliveUrl);

	@Override
	public void run() {
		// The isHeld check keeps each run from acquiring again. By default, Android wake locks are
		// reference-counted, so repeated acquires would each need a matching release.
		if (AuthenticationDelegate.wl != null && AuthenticationDelegate.wl.isHeld() == false) 
		{
			AuthenticationDelegate.wl.acquire();
		}

		if (AuthenticationDelegate.wifiLock != null && AuthenticationDelegate.wifiLock.isHeld() == false) 
		{
			AuthenticationDelegate.wifiLock.acquire();
		}
		
		ApplicationState as = VirtualWalletApplication.getInstance().applicationState;				
		// Both conditions are required, so an already signed-off session is not signed off twice.
		// Clearing isLoggedIn below also makes the keepalive check at the end fail for this same
		// run.
		if (as.isInactive(VirtualWalletApplication.getInstance()
				.getApplicationContext()) && as.isLoggedIn) {
			AuthenticationDelegate.getInstance().signOff();	
			ActivityHelper.isLoggingOff = true;
			as.isLoggedIn = false;
			
			// broadcast the inactivity timeout
			Intent intent = new Intent(
					"com.sytarix.ecommerce.mobile.vw.android.INACTIVITY_TIMEOUT");
			VirtualWalletApplication.getInstance().sendBroadcast(intent);

		}

		if (as.isLoggedIn
				&& ActivityHelper.isNetworkPresent(VirtualWalletApplication
						.getInstance().getApplicationContext())) {
			tickleHost();
		}
	}

	/**
	 * Returns isSuccess as well as storing it. Offline mode counts as success without any network
	 * call. Online, success only means execute did not throw; the response body is never read.
	 */
	public boolean tickleHost() {
		isSuccess = false;

		if (!getApplicationState().offlineMode) {
			HttpRequestor hr = new HttpRequestor(BASE_URL + RELATIVE_URL);
			// Cleared before the common and request parameters are gathered for the post.
			retrievePostedTransactions = false;
			hr.addParams(getCommonParameters());
			hr.addParams(getParameters());
			try {
				hr.execute(RequestorMethod.POST);

				isSuccess = true;
			} catch (Exception e) {
				Log.e(getClass().getName(),
						"Unable to perform keepalive request.", e);
			}
		} else {
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * Starts no thread itself. Each lock is created only when its static field is null, so
	 * repeated calls reuse the same locks.
	 */
	public void startThread() 
	{
		VirtualWalletApplication.getInstance().applicationState.isLoggedIn = true;

		// create the wake and wifi locks used while keeping the session alive
		if (AuthenticationDelegate.wl == null) {
			PowerManager pm = (PowerManager) VirtualWalletApplication
					.getInstance().getApplicationContext()
					.getSystemService(Context.POWER_SERVICE);
			AuthenticationDelegate.wl = pm.newWakeLock(
					PowerManager.FULL_WAKE_LOCK, "wl");
		}

		if (AuthenticationDelegate.wifiLock == null) {
			WifiManager wm = (WifiManager) VirtualWalletApplication
					.getInstance().getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			AuthenticationDelegate.wifiLock = wm.createWifiLock(
					WifiManager.WIFI_MODE_FULL, "MyWifiLock");
		}
	}
}
