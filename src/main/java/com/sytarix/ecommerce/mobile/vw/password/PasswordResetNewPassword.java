/*
 * Runs the last password-reset step: the Continue button is enabled only while both password
 * fields hold text, and a click with matching entries starts authenticateData. The task shows a
 * progress dialog, sends the password through PasswordResetDelegate, then reads the outcome from
 * the application's wallet and turns it into a Message code. onPostExecute hands that Message to
 * pwResetHandler on the UI thread. The handler closes the progress dialog and either switches the
 * host activity to LogOnScreen or shows a warning built by displayWarning. errorMessage and
 * newPassword carry state between the UI thread and the task.
 */
package com.sytarix.ecommerce.mobile.vw.password;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.LogOnFragmentActivity;
import com.sytarix.ecommerce.mobile.vw.android.LogOnScreen;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.PasswordResetData;

/**
 * Third and last password reset screen. The new password is typed twice; when both entries match
 * it is sent by the step-three request off the UI thread, and a success returns to sign on.
 */
public class PasswordResetNewPassword extends Fragment {

	/**
	 * Values for Message.what. 1 to 3 are the server result codes 1 to 3, and -1 means no network.
	 */
	static final int STRIKE_ONE = 1;
	static final int STRIKE_TWO = 2;
	static final int STRIKE_OUT = 3;
	/**
	 * CONTINUE and GENERIC_MESSAGE are local codes, not server result codes, and the handler has
	 * no case for 0.
	 */
	static final int CONTINUE = 4;
	static final int GENERIC_MESSAGE = 5;

	private Button continueButton;
	private EditText newPasswordField;
	private EditText confirmPasswordField;
	/**
	 * Written by doInBackground and read by the handler after onPostExecute, so the handler shows
	 * the server text of the same request.
	 */
	private String errorMessage;

	/**
	 * The password to send, taken from the fields on the UI thread before the task starts.
	 */
	private String newPassword;

	/**
	 * The fragment the host is switched to; every path sets it to a new LogOnScreen just before
	 * use.
	 */
	private Fragment mContent;

	/**
	 * Shared by the task, which opens it, and the handler, which closes it and clears the field.
	 */
	private ProgressDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflator.inflate(R.layout.password_reset_new_password, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Looked up in onStart, because getView returns the layout only after onCreateView has
		// returned it.
		continueButton = (Button) getView().findViewById(R.id.continueBtn);
		newPasswordField = (EditText) getView().findViewById(R.id.newPassword_field);
		confirmPasswordField = (EditText) getView().findViewById(R.id.confirmPassword_field);

		continueButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The password is only sent when both entries are the same.
				if (!newPasswordField.getText().toString().equals(confirmPasswordField.getText().toString())) {

					AlertDialog passwordMismatch = new AlertDialog.Builder(
							getActivity()).create();
					passwordMismatch
							.setMessage("The passwords you have entered do not match. Try again.");
					passwordMismatch.setButton(AlertDialog.BUTTON_NEUTRAL,
							"Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									startOver();
								}

							});

					passwordMismatch.show();

				} else {
					// Read here on the UI thread, so doInBackground never touches the EditText
					// views.
					newPassword = newPasswordField.getText().toString();
					// These arguments are not read; doInBackground takes the password from
					// newPassword.
					new authenticateData().execute(new String[] { null,
							null, null });
				}

			}

		});

		// One watcher serves both fields, so an edit to either re-checks whether Continue may be
		// pressed.
		TextWatcher passwordWatcher = new TextWatcher() {
			public void afterTextChanged(Editable s) {
				enableButton();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		};
		newPasswordField.addTextChangedListener(passwordWatcher);
		confirmPasswordField.addTextChangedListener(passwordWatcher);

		// Sets the first state: with both fields empty, the button starts disabled.
		enableButton();
	}

	/**
	 * Continue is enabled only when both fields are non-empty.
	 */
	private void enableButton() {
		// Comparing with "" is only an emptiness test, so a field holding only spaces counts as
		// filled; for example " " enables the button.
		if (newPasswordField.getText().toString().equalsIgnoreCase("")
				|| confirmPasswordField.getText().toString().equalsIgnoreCase("")) {
			continueButton.setEnabled(false);
		} else {
			continueButton.setEnabled(true);
		}
	}

	/**
	 * Clears both entries for a new try.
	 */
	private void startOver() {
		newPasswordField.setText("");
		confirmPasswordField.setText("");
		// Focus goes back to the first field, so typing starts over there.
		newPasswordField.requestFocus();
	}

	/**
	 * Returns no result; the outcome travels in message, which is filled in the background and
	 * sent once the task ends.
	 */
	private class authenticateData extends
			AsyncTask<String, Void, String> {

		/**
		 * what stays 0 if doInBackground throws or the result code is one digit other than 1 to 3.
		 * No case matches 0, so the handler only closes the progress dialog.
		 */
		Message message = new Message();

		@Override
		protected void onPreExecute() {
			ActivityHelper.onUserInteraction(getActivity()
					.getApplicationContext());

			// Passed as indeterminate, so no progress amount is shown.
			dialog = ProgressDialog.show(getActivity(),
					"Connecting to server", "Please wait...", true, true);
			// Overrides the cancelable true passed to show(), so back cannot close the dialog
			// while the request runs.
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... args) {

			try {
				if (!ActivityHelper.isNetworkPresent(getActivity())) {
					// sent to the handler in onPostExecute
					message.what = -1;
				} else {
					PasswordResetDelegate delegate = PasswordResetDelegate.getInstance();
					PasswordResetData data = new PasswordResetData();
					// Only the new password is set; nothing else in the data is filled here.
					data.newPassword = newPassword;
					// As in the earlier steps, the outcome is read from the wallet.
					delegate.passwordResetStepThree(data);

					// Read after passwordResetStepThree returns, so it holds this request's
					// outcome.
					boolean isSuccess = VirtualWalletApplication.getInstance().wallet
							.getIsSuccess();

					if (isSuccess) {

						message.what = CONTINUE;

					} else {
						// Kept for strike one and the generic case, which show the server's own
						// text.
						errorMessage = VirtualWalletApplication.getInstance().wallet
								.getMessage();

						// A one-character result code is read as a strike count, and anything
						// longer gets the server's generic message. A non-digit or empty code
						// makes parseInt throw, which the catch below absorbs.
						if (VirtualWalletApplication.getInstance().wallet
								.getResultCode().length() < 2) {

							// For example, a code of "2" gives STRIKE_TWO, while "0" or "7" falls
							// to the default and leaves what at 0.
							int resultCode = Integer
									.parseInt(VirtualWalletApplication
											.getInstance().wallet.getResultCode());

							switch (resultCode) {
							case 1:
								message.what = STRIKE_ONE;
								break;
							case 2:
								message.what = STRIKE_TWO;
								break;
							case 3:
								message.what = STRIKE_OUT;
								break;
							default:
								break;
							}

						} else {

							// For example, "12" or any longer code shows errorMessage in a plain
							// Error dialog.
							message.what = GENERIC_MESSAGE;

						}

					}
				}
			} catch (Exception e) {
				// Only logged; the handler still gets message, with whatever what held when the
				// exception was thrown.
				Log.e(getClass().getName(), "Exception", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Posts to the handler rather than handling here, so the handler's work runs later as
			// a separate message on the handler's thread.
			pwResetHandler.sendMessage(message);
		}

	}

	/**
	 * Built without a Looper, so it is bound to the thread that creates the fragment and runs
	 * handleMessage there.
	 */
	private Handler pwResetHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Dismissing is tried and any exception is only logged, so the switch below always
			// runs.
			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					Log.e(this.getClass().getName(), "Error closing dialog.", e);
				}
			}
			// Cleared so a later message does not try to dismiss the same dialog again.
			dialog = null;

			switch (msg.what) {

			case CONTINUE:
				// The password is reset, so the user signs on again with it.
				mContent = new LogOnScreen();
				// The host must be a LogOnFragmentActivity; any other host makes this cast throw.
				LogOnFragmentActivity lp = (LogOnFragmentActivity) getActivity();
				lp.switchContent(mContent, "LogOnScreen");
				break;

			// Only the first strike shows the server's text; strikes two and three use local
			// strings.
			case STRIKE_ONE:
				displayWarning(errorMessage, STRIKE_ONE);
				break;

			case STRIKE_TWO:
				displayWarning(getString(R.string.pwResetStrikeTwo), STRIKE_TWO);
				break;

			case STRIKE_OUT:
				displayWarning(getString(R.string.pwResetStrikeOut), STRIKE_OUT);
				break;

			case GENERIC_MESSAGE:
				// The fields are cleared before the warning opens, so the user retypes both after
				// closing it.
				startOver();
				displayWarning(errorMessage, GENERIC_MESSAGE);
				break;

			// Set by doInBackground when ActivityHelper.isNetworkPresent returns false, in which
			// case no request was sent.
			case -1:
				ActivityHelper
						.displayAlertBox(
								"No Network Connection. Please make sure you have a Network Connection.",
								getActivity());
				break;

			}

			super.handleMessage(msg);

		}

	};

	/**
	 * Buttons depend on resultCode. STRIKE_ONE offers Cancel back to sign on or Continue to try
	 * again. STRIKE_TWO offers a call or Continue. STRIKE_OUT is not cancelable, and its Ok returns
	 * to sign on. Any other code shows a plain error.
	 */
	private void displayWarning(String displayText, int resultCode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// Set before the buttons are built, because the Cancel and Ok handlers switch to this
		// log-on screen.
		mContent = new LogOnScreen();
		final LogOnFragmentActivity lp = (LogOnFragmentActivity) getActivity();
		// The text passes through lp.cleanHtmlString before it is shown.
		builder.setMessage(lp.cleanHtmlString(displayText));

		if (resultCode == STRIKE_ONE) {

			// Cancel is wired as the positive button and Continue as the negative, so each takes
			// that button's place in the dialog.
			builder.setTitle("Warning")
					.setCancelable(false)
					.setPositiveButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									lp.switchContent(mContent, "LogOnScreen");
								}
							})
					.setNegativeButton("Continue",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
									startOver();
								}
							});

		} else if (resultCode == STRIKE_TWO) {

			builder.setCancelable(false)
					.setTitle("Warning")
					.setPositiveButton("Call Us",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// Calls lp.callPNC; the dialog then closes, as it does for any
									// AlertDialog button click.
									lp.callPNC();
								}
							})
					.setNegativeButton("Continue",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
									startOver();
								}
							});

		} else if (resultCode == STRIKE_OUT) {

			builder.setCancelable(false)
					.setTitle("Access Suspended")
					.setPositiveButton("Call Us",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									lp.callPNC();
								}
							})
					.setNegativeButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									lp.switchContent(mContent, "LogOnScreen");
								}
							});

		} else {

			// Only this plain error dialog can be closed with back; the strike dialogs need a
			// button press.
			builder.setCancelable(true)
					.setTitle("Error")
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							});

		}

		AlertDialog help = builder.create();

		help.show();
	}

}
