/*
 * Runs the sign-on steps (user id, challenge answer, password, wallet fetches) and sign-off, each
 * through a request object whose run() is called and whose isSuccess is read straight after. A
 * step counts as successful only when the request succeeded and the shared ApplicationState has no
 * error flag. A successful password marks the user logged in and schedules a one-minute repeating
 * alarm that restarts KeepaliveService. signOff reverses this: it clears the wallet and app state,
 * cancels that alarm, releases the static wake and Wi-Fi locks if they are held, and stops the
 * service.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.sytarix.ecommerce.mobile.vw.requests.ChallengeAnswerRequest;
import com.sytarix.ecommerce.mobile.vw.requests.FetchWalletListRequest;
import com.sytarix.ecommerce.mobile.vw.requests.FetchWalletRequest;
import com.sytarix.ecommerce.mobile.vw.requests.PasswordEnteredRequest;
import com.sytarix.ecommerce.mobile.vw.requests.SignOffRequest;
import com.sytarix.ecommerce.mobile.vw.requests.SignOnRequest;

import java.util.Date;

/**
 * This class is responsible for extracting the response data from the server,
 * processing it, and update the virtual wallet domain model.
 */
public class AuthenticationDelegate {

	/**
	 * Created eagerly when the class loads, so the instance holding sender is the same one that
	 * signOff later uses.
	 */
	private static AuthenticationDelegate delegate = new AuthenticationDelegate();
	
	
	/**
	 * Set by submitAlarmBroadCast and kept static so that signOff can cancel the alarm; it is
	 * still null if no password step has succeeded in this process.
	 */
	public static AlarmManager am;
	public static PowerManager.WakeLock wl;
	
	/**
	 * singleton
	 * 
	 * @return AuthenticationDelegate
	 */
	public static AuthenticationDelegate getInstance() {
		return AuthenticationDelegate.delegate;
	}

	/**
	 * @param answer
	 * @param addListener 
	 * 
	 * @return boolean
	 */
	public boolean answerChallengeQuestion(final String answer , boolean addListener) {

		boolean isSuccess = false;

		// A null answer returns false without sending any request.
		if (answer != null) {

			ChallengeAnswerRequest request = new ChallengeAnswerRequest();
			request.addParameter("answer", answer.trim());
			// addListener decides whether the server is asked to bind this device: "yes" when
			// true, "no" otherwise.
			if (addListener) {
				request.addParameter("bindDevice", "yes");
			} else {
				request.addParameter("bindDevice", "no");
			}


			request.run();

			final VirtualWalletApplication instance = VirtualWalletApplication
					.getInstance();

			if (request.isSuccess && !instance.applicationState.isError) {
				isSuccess = true;
			}
		}

		return isSuccess;
	}

	/**
	 * @param userId
	 * 
	 * @return boolean
	 */
	public boolean authenticateUserId(final String userId) {

		boolean isAuthenticated = false;

		// A null user id returns false without contacting the server; any other id is trimmed
		// before it is sent.
		if (userId != null) {

			SignOnRequest request = new SignOnRequest();
			request.addParameter("userId", userId.trim());

			request.run();

			final VirtualWalletApplication instance = VirtualWalletApplication
					.getInstance();

			if (request.isSuccess && !instance.applicationState.isError) {
				isAuthenticated = true;
			}
		}

		return isAuthenticated;
	}

	/**
	 * @param virtualWalletId
	 * 
	 * @return boolean
	 */
	public boolean fetchWallet(final String virtualWalletId,
			boolean retrievePostedTransactions) {

		boolean isSuccess = false;

		if (virtualWalletId != null) {

			FetchWalletRequest request = new FetchWalletRequest();
			request.addParameter("virtualWalletId", virtualWalletId);

			request.retrievePostedTransactions = retrievePostedTransactions;

			request.run();

			final VirtualWalletApplication instance = VirtualWalletApplication
					.getInstance();

			if (request.isSuccess && !instance.applicationState.isError) {
				isSuccess = true;
			}
		}

		return isSuccess;
	}

	/**
	 * @return boolean
	 */
	public boolean fetchWalletList() {

		boolean isSuccess = false;

		FetchWalletListRequest request = new FetchWalletListRequest();

		// The wallet list is always fetched together with posted transactions, unlike fetchWallet,
		// where the caller chooses.
		request.retrievePostedTransactions = true;

		request.run();

		final VirtualWalletApplication instance = VirtualWalletApplication
				.getInstance();

		if (request.isSuccess && !instance.applicationState.isError) {
			isSuccess = true;
		}

		return isSuccess;
	}

	/**
	 * @return boolean
	 */
	public boolean signOff() {

		SignOffRequest request = new SignOffRequest();

		request.retrievePostedTransactions = false;

		request.run();

		// signOff reports success whatever the server answered; the local cleanup below runs in
		// every case.
		boolean isSuccess = true;

		VirtualWalletApplication.getInstance().wallet.clearAllValues();

			VirtualWalletApplication.getInstance().applicationState.isLoggedIn = false;
		
		VirtualWalletApplication.getInstance().wallet.clearAllValues();
		
		VirtualWalletApplication.getInstance().applicationState.lastUserActivity = new Date();
		
		VirtualWalletApplication.getInstance().applicationState.offlineMode = false;
		
		VirtualWalletApplication.getInstance().applicationState.lastCalendarActivityDate = null;
		
		VirtualWalletApplication.getInstance().applicationState.lastUserActivity = null;
		
		VirtualWalletApplication.getInstance().clearAllValues();
		
		if(am!=null){
			// AlarmManager matches the alarm by this PendingIntent, which is why
			// submitAlarmBroadCast keeps it in sender.
			am.cancel(sender);
		}
		if(wl!=null && wl.isHeld()){
			wl.release();
		}
		if(wifiLock != null && wifiLock.isHeld()){
			wifiLock.release();
		}
		
		Intent intent = new Intent(VirtualWalletApplication.getInstance().getApplicationContext(),KeepaliveService.class);
		VirtualWalletApplication.getInstance().stopService(intent);
		

		return isSuccess;
	}

	/**
	 * @param virtualWalletId
	 * @param password
	 * 
	 * @return boolean
	 */
	public boolean submitPassword(final String virtualWalletId,
			final String password) {

		boolean isSuccess = false;
		

		// A null password returns false; the wallet id is optional and is left out of the request
		// when it is null.
		if (password != null) {

			PasswordEnteredRequest request = new PasswordEnteredRequest();

			if (virtualWalletId != null) {
				request.addParameter("virtualWalletId", virtualWalletId);
			}

			request.addParameter("password", password.trim());

			request.run();

			final VirtualWalletApplication instance = VirtualWalletApplication
					.getInstance();

			

			if (request.isSuccess && !instance.applicationState.isError) {
				isSuccess = true;
				// Logged-in state is set before the keep-alive alarm starts, so onUserInteraction
				// begins recording activity from this point.
				instance.applicationState.isLoggedIn = true;
				submitAlarmBroadCast();
				
			}
		}

		return isSuccess;
	}
	
	
	
   public PendingIntent sender;
   public static WifiManager.WifiLock wifiLock=null;
	// Schedules a repeating alarm every minute that restarts the keep-alive service
	void submitAlarmBroadCast(){
		   Intent intent = new Intent(VirtualWalletApplication.getInstance().getApplicationContext(),AlarmServiceBroadCast.class);
		    sender = PendingIntent.getBroadcast(VirtualWalletApplication.getInstance().getApplicationContext(), 0, intent, 0);
		
		     am = (AlarmManager) VirtualWalletApplication.getInstance().getApplicationContext().getSystemService(Context.ALARM_SERVICE);
			   am.setRepeating(AlarmManager.RTC_WAKEUP, 0, 60*1000, sender);
	}
	
	
	
	
}
