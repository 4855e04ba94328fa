/*
 * Sign-on fragment that takes the user id and submits it in the background. A button tap starts
 * UserIdTask, which writes the id into the shared ApplicationState, calls AuthenticationDelegate
 * and turns the outcome into a message code. onPostExecute sends that message to logOnHandler on
 * the main thread. The handler closes the progress dialog and opens the next activity, an error
 * screen or an alert. ActivityHelper's sign-off flags are read and reset on every start.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.domain.ApplicationState;
import com.sytarix.ecommerce.mobile.vw.domain.SignOnType;
import com.sytarix.ecommerce.mobile.vw.requests.BaseRequest;

/**
 * First sign-on step: the user id. The server answers with the next step, the challenge question
 * for a device it doesn't know, or the security image and password for a bound one.
 */
public class LogOnScreen extends Fragment {

	/**
	 * Message codes that UserIdTask sends to logOnHandler; -1 means no network.
	 */
	static final int GUI_ERROR = 1;
	/**
	 * The two success codes each lead to a different next sign-on activity.
	 */
	static final int CHALLENGE_QUESTION = 2;
	static final int SECURE_SIGNON = 3;
	/**
	 * Server error codes that get their own screens instead of an alert.
	 */
	static final int ERROR_P84101003 = 4;
	static final int ERROR_P99990102 = 5;

	private EditText userId;
	private Button button;
	/**
	 * Shared between the task and the handler; the handler dismisses it and clears the field.
	 */
	private ProgressDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
		return inflator.inflate(R.layout.logon_screen, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		LogOnFragmentActivity lp = (LogOnFragmentActivity) getActivity();
		// Shows the header image instead of a title.
		lp.switchHeader("default");
		// Tells the activity's back handling that the sign-on screen is showing.
		lp.fragmentId = "logOn";

		// The broadcast receiver marks why the last session ended; the notice is shown once.
		TextView signedOff = (TextView) getView().findViewById(R.id.signedOffMessage);
		if (ActivityHelper.isInactive) {
			signedOff.setText("You have been signed off due to inactivity.");
			signedOff.setVisibility(View.VISIBLE);
		} else if (ActivityHelper.manualSignOff) {
			signedOff.setText("You have successfully signed off.");
			signedOff.setVisibility(View.VISIBLE);
		}
		// Both flags are cleared whether or not a notice was shown. If both were set, the
		// inactivity notice wins.
		ActivityHelper.isInactive = false;
		ActivityHelper.manualSignOff = false;

		userId = (EditText) getView().findViewById(R.id.user_id);
		button = (Button) getView().findViewById(R.id.signon_button);
		// The listener is set again on every start, replacing the previous one.
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A blank or all-space id starts no task and shows nothing.
				if (userId.getText().toString().trim().length() > 0) {
					new UserIdTask().execute(userId.getText().toString());
				}
			}
		});
	}

	private class UserIdTask extends AsyncTask<String, Void, String> {
		/**
		 * A Message can be sent only once, so each task builds its own.
		 */
		Message message = new Message();

		protected void onPreExecute() {
			// Indeterminate. It is made non-cancelable right after, so the back key cannot hide it
			// while the request runs.
			dialog = ProgressDialog.show(getActivity(), "Connecting to server", "Please wait...", true, true);
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				if (!ActivityHelper.isNetworkPresent(getActivity().getApplicationContext())) {
					message.what = -1;
				} else {
					ApplicationState as = VirtualWalletApplication.getInstance().applicationState;
					// Clears the previous attempt's error, so the errorCode and errorMsg read
					// below come from this request.
					as.clearErrorCondition();
					as.userId = args[0].trim();
					// The security image path in the reply is relative to the server's base.
					as.baseUrl = BaseRequest.BASE_URL;
					// Success is read from securitySignonType, and failure from errorCode, both on
					// the shared state after the call.
					if (AuthenticationDelegate.getInstance().authenticateUserId(as.userId)) {
						if (as.securitySignonType == SignOnType.CHALLENGE_QUESTION) {
							message.what = CHALLENGE_QUESTION;
						} else if (as.securitySignonType == SignOnType.SECURE_SIGNON) {
							message.what = SECURE_SIGNON;
						} else {
							// A successful answer with any other sign-on type is treated as an
							// error.
							message.what = GUI_ERROR;
						}
					} else if ("P84101003".equalsIgnoreCase(as.errorCode)) {
						message.what = ERROR_P84101003;
					} else if ("P99990102".equalsIgnoreCase(as.errorCode)) {
						message.what = ERROR_P99990102;
					} else {
						// Falls through to the alert that shows the server's errorMsg.
						message.what = GUI_ERROR;
					}
				}
			} catch (Exception e) {
				// After an exception message.what stays 0. The handler treats 0 as the default
				// case and shows errorMsg or the generic text.
				Log.e(getClass().getName(), "Exception while submitting the user id", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The message is always sent, so the dialog is dismissed even after an exception.
			logOnHandler.sendMessage(message);
		}
	}

	private Handler logOnHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
			LogOnFragmentActivity lp = (LogOnFragmentActivity) getActivity();
			// The fragment may be detached by now; if so, nothing is shown.
			if (lp == null) {
				return;
			}
			switch (msg.what) {
			case CHALLENGE_QUESTION:
				startActivity(new Intent(lp.getApplicationContext(), ChallengeQuestion.class));
				// The sign-on activity is finished, so back from the next step does not return
				// here.
				lp.finish();
				break;
			case SECURE_SIGNON:
				startActivity(new Intent(lp.getApplicationContext(), SecurityImageSignOn.class));
				lp.finish();
				break;
			case ERROR_P84101003:
				// Stays within this activity, with the error screen on the back stack.
				lp.switchContent(new ErrorP84101003(), "errorP84101003");
				break;
			case ERROR_P99990102:
				lp.switchContent(new ErrorP99990102(), "errorP99990102");
				break;
			case -1:
				ActivityHelper.displayAlertBox("No Network Connection. Please make sure you have a Network Connection.", lp);
				break;
			default:
				String errorMsg = VirtualWalletApplication.getInstance().applicationState.errorMsg;
				// Missing or empty server text falls back to a generic message.
				if (errorMsg == null || errorMsg.length() <= 0) {
					errorMsg = "There is an unexpected error. Please try to login again.";
				}
				new AlertDialog.Builder(lp).setMessage(errorMsg).setPositiveButton("OK", null).create().show();
				break;
			}
		}
	};
}
