/*
 * Background service whose every start runs one KeepaliveRequest on the IntentService worker
 * thread.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import android.app.IntentService;
import android.content.Intent;

import com.sytarix.ecommerce.mobile.vw.requests.KeepaliveRequest;

/**
 * Keeps the signed-on session alive off the main thread. AlarmServiceBroadCast starts it on every
 * tick of the one-minute alarm set at sign-on, and AuthenticationDelegate.signOff stops it. Each
 * start either pings the server or, once the app has been inactive too long, signs off and
 * broadcasts the inactivity timeout.
 */
public class KeepaliveService extends IntentService {

	public KeepaliveService() {
		// The name labels the worker thread.
		super("keepalive service");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Runs synchronously on the worker thread. Queued starts are handled one at a time, and
		// the service stops itself once the queue is empty.
		new KeepaliveRequest().run();
	}

}
