/*
 * Wraps every receiver registered through a ContextImpl in a proxy that hands onReceive the
 * context's outer context, read once at registration. The static map from each original receiver
 * to its proxy lets unregisterReceiver remove the proxy that was really registered, so callers
 * keep passing their own receiver.
 */
package org.robolectric.shadows;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * As on Android, a receiver registered through a context gets that context's outer context (the
 * activity, once AppDriver has set it) in onReceive; Robolectric's own shadow hands it the
 * sender's context. The app's VwDefaultBroadcastReceiver acts only on an Activity context.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowOuterContextImpl extends ShadowContextImpl {
	/**
	 * Weak keys let an entry go once nothing else refers to the original receiver; the map is
	 * static and shared by all contexts.
	 */
	private static final Map<BroadcastReceiver, BroadcastReceiver> delivering = new WeakHashMap<BroadcastReceiver, BroadcastReceiver>();

	@RealObject
	private Context real;

	@Override
	@Implementation
	protected Intent registerReceiver(final BroadcastReceiver receiver, IntentFilter filter) {
		// Read when the receiver is registered, so later deliveries use that outer context.
		final Context outer = ReflectionHelpers.callInstanceMethod(real, "getOuterContext");
		BroadcastReceiver proxy = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				receiver.onReceive(outer, intent);
			}
		};
		delivering.put(receiver, proxy);
		return super.registerReceiver(proxy, filter);
	}

	@Override
	@Implementation
	protected void unregisterReceiver(BroadcastReceiver receiver) {
		BroadcastReceiver proxy = delivering.remove(receiver);
		// A receiver that was never wrapped here is unregistered as given.
		super.unregisterReceiver(proxy != null ? proxy : receiver);
	}
}
