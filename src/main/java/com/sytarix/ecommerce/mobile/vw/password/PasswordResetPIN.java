/*
 * Collects a four-digit PIN twice through four single-character fields, then sends the confirmed
 * PIN to the password-reset service and routes the user by the outcome. onStart wires all four
 * fields to one shared text watcher. On the first pass the watcher records each digit into
 * pinDigits, and on the second into pinDigitsConfirm; it then masks the digit and moves focus on.
 * The continue button ends the first pass and, on the second press, compares the two PINs. A match
 * starts authenticateData, which reads the wallet's result and posts a code to pwResetHandler, and
 * the handler opens the new-password screen or shows a dialog.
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
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.LogOnFragmentActivity;
import com.sytarix.ecommerce.mobile.vw.android.LogOnScreen;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.PasswordResetData;

public class PasswordResetPIN extends Fragment {

	/**
	 * Codes carried in Message.what from authenticateData to pwResetHandler; -1 is used separately
	 * for a missing network.
	 */
	static final int STRIKE_ONE = 1;
	static final int STRIKE_TWO = 2;
	static final int STRIKE_OUT = 3;
	static final int CONTINUE = 4;
	static final int GENERIC_MESSAGE = 5;

	private Button continueButton;

	private EditText pinDigit1;
	private EditText pinDigit2;
	private EditText pinDigit3;
	private EditText pinDigit4;
	/**
	 * Field the watcher is reading, 0 to 3; only the watcher advances it, and each pass resets it
	 * to 0.
	 */
	private int currentDigitIndex;
	/**
	 * True during the first pass and false during confirmation; it chooses which digit array the
	 * watcher writes and what the continue button does.
	 */
	private boolean firstEntry;
	/**
	 * Set to 0 while the current field waits for a typed digit and to 1 once its digit is stored
	 * and a bullet written. The watcher's re-entrant call caused by the bullet therefore advances
	 * instead of storing the bullet.
	 */
	private int flag_text;
	private TextWatcher pinWatcher;

	/**
	 * Real digits of the first pass, kept here because the fields end up showing only bullets.
	 */
	private String[] pinDigits = new String[4];
	private String[] pinDigitsConfirm = new String[4];

	private EditText[] pinDigitFields = new EditText[4];

	private TextView directions;
	private TextView forgotPin;
	private String errorMessage;

	private String pinNumber1;
	private String pinNumber2;

	private boolean isSuccess = false;

	private Fragment mContent;

	private ProgressDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		return inflator.inflate(R.layout.password_reset_pin, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Views are looked up here rather than in onCreateView, so each onStart rebinds them and
		// restarts entry at the first field with firstEntry true.
		continueButton = (Button) getView().findViewById(R.id.continueBtn);
		directions = (TextView) getView().findViewById(R.id.instructionMsg);
		pinDigit1 = (EditText) getView().findViewById(R.id.resetPIN1);
		pinDigit2 = (EditText) getView().findViewById(R.id.resetPIN2);
		pinDigit3 = (EditText) getView().findViewById(R.id.resetPIN3);
		pinDigit4 = (EditText) getView().findViewById(R.id.resetPIN4);
		forgotPin = (TextView) getView().findViewById(R.id.forgotPinLink);

		continueButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// First press: joins the stored digits into pinNumber1, clears the fields for the
				// confirm pass and disables the button until the fourth field is filled again.
				// Clearing fires the watcher, but it ignores fields whose length is not 1.
				if (firstEntry) {
					pinNumber1 = "" + pinDigits[0] + pinDigits[1]
							+ pinDigits[2] + pinDigits[3];
					directions.setText(getResources().getString(
							R.string.p2pPINVerifyInstructionMsg));

					currentDigitIndex = 0;
					firstEntry = false;
					for (EditText text : pinDigitFields) {
						text.setText("");
					}
					pinDigitFields[0].requestFocus();
					flag_text = 0;
					continueButton.setEnabled(false);

				} else {
					pinNumber2 = "" + pinDigitsConfirm[0] + pinDigitsConfirm[1]
							+ pinDigitsConfirm[2] + pinDigitsConfirm[3];

					// Second press: a mismatch lets the user retry from the first pass through
					// startOver, and a match submits pinNumber2.
					if (!pinNumber1.equals(pinNumber2)) {

						AlertDialog pinMismatch = new AlertDialog.Builder(
								getActivity()).create();
						pinMismatch
								.setMessage("The PIN numbers you have entered do not match. Try again.");
						pinMismatch.setButton(AlertDialog.BUTTON_NEUTRAL,
								"Ok", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										startOver();
									}

								});

						pinMismatch.show();

					} else {
						// The three null arguments are never read; doInBackground takes the PIN
						// from pinNumber2.
						new authenticateData().execute(new String[] { null,
								null, null });
					}

				}

			}

		});

		// The array order sets the focus order the watcher walks.
		pinDigitFields[0] = pinDigit1;
		pinDigitFields[1] = pinDigit2;
		pinDigitFields[2] = pinDigit3;
		pinDigitFields[3] = pinDigit4;
		currentDigitIndex = 0;
		firstEntry = true;

		pinDigit1.requestFocus();
		flag_text = 0;

		// Each digit is stored, then masked with a bullet; the masking edit moves focus on
		pinWatcher = new TextWatcher() {

			public void afterTextChanged(Editable arg0) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Each typed digit triggers two calls. Typing 7 in field 1 on the first pass: the
				// first call stores 7 in pinDigits[1], sets flag_text to 1 and writes a bullet.
				// That setText calls back in, and with flag_text at 1 focus moves to field 2,
				// currentDigitIndex becomes 2 and flag_text returns to 0.
				if (pinDigitFields[currentDigitIndex].getText().toString()
						.length() == 1) {

					// The last field has no next field, so its second call enables continue
					// instead of advancing.
					if (currentDigitIndex == 3) {

						if (firstEntry) {
							if (flag_text == 0) {
								pinDigits[currentDigitIndex] = pinDigitFields[currentDigitIndex]
										.getText().toString();
								flag_text = 1;
								pinDigitFields[currentDigitIndex]
										.setText("•");

							} else {
								continueButton.setEnabled(true);
							}

						} else {

							if (flag_text == 0) {
								pinDigitsConfirm[currentDigitIndex] = pinDigitFields[currentDigitIndex]
										.getText().toString();
								flag_text = 1;
								pinDigitFields[currentDigitIndex]
										.setText("•");

							} else {
								continueButton.setEnabled(true);
							}

						}

					} else {

						if (flag_text == 0) {
							if (firstEntry) {
								pinDigits[currentDigitIndex] = pinDigitFields[currentDigitIndex]
										.getText().toString();

							} else {
								pinDigitsConfirm[currentDigitIndex] = pinDigitFields[currentDigitIndex]
										.getText().toString();

							}
							flag_text = 1;
							pinDigitFields[currentDigitIndex]
									.setText("•");

						} else {
							pinDigitFields[currentDigitIndex + 1].requestFocus();
							currentDigitIndex++;
							flag_text = 0;
						}

					}	
				
				}

			}

		};

		for (EditText e : pinDigitFields) {
			e.addTextChangedListener(pinWatcher);
		}

		forgotPin.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showPinAlert();

			}

		});
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Returns to the first pass. The arrays keep their old values, but continue only re-enables
	 * after the watcher has stored a new digit at every index from 0 to 3.
	 */
	private void startOver() {
		directions.setText(getResources().getString(
				R.string.p2pPINInstructionMsg));
		currentDigitIndex = 0;
		firstEntry = true;
		for (EditText text : pinDigitFields) {
			text.setText("");
		}

		pinDigitFields[0].requestFocus();
		flag_text = 0;
		continueButton.setEnabled(false);

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * Shows the PIN help text, parsed as HTML, in a dialog that only its OK button closes;
	 * LinkMovementMethod makes links in the text tappable.
	 */
	private void showPinAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		View pinDialogLayout = inflater.inflate(R.layout.dialog_error_msg, null);

		TextView text = (TextView) pinDialogLayout
				.findViewById(R.id.p2pErrorDlgMsg);
		text.setMovementMethod(LinkMovementMethod.getInstance());
		text.setText(Html.fromHtml(getString(R.string.p2pPinHelpMsg)));

		builder.setView(pinDialogLayout)
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								dialog.dismiss();

							}
						});

		AlertDialog help = builder.create();

		help.show();
	}

	/**
	 * Submits the confirmed PIN and turns the shared wallet state into a message code. The Message
	 * is a field so doInBackground can fill it and onPostExecute, on the UI thread, can send it.
	 */
	private class authenticateData extends
			AsyncTask<String, Void, String> {

		Message message = new Message();

		@Override
		protected void onPreExecute() {
			ActivityHelper.onUserInteraction(getActivity()
					.getApplicationContext());
			  
			// The dialog is created cancelable and then made non-cancelable, so the user cannot
			// dismiss it while the request runs.
			dialog = ProgressDialog.show(getActivity(),
			  "Connecting to server", "Please wait...", true, true);
				   dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... args) {

			boolean success = false;

			try {
				success = ActivityHelper
						.isNetworkPresent(getActivity());

				if (!success) {
					// sent to the handler in onPostExecute
					message.what = -1;
				} else {
					PasswordResetDelegate delegate = PasswordResetDelegate.getInstance();
					PasswordResetData data = new PasswordResetData();
					data.pin = pinNumber2;
					// The outcome is read afterwards from the wallet held by
					// VirtualWalletApplication rather than from a return value.
					delegate.passwordResetStepTwo(data);

					boolean isSuccess = VirtualWalletApplication.getInstance().wallet
							.getIsSuccess();

					if (isSuccess) {

						message.what = CONTINUE;

					} else {
						errorMessage = VirtualWalletApplication.getInstance().wallet
								.getMessage();

						// Only a one-character result code is parsed, with 1, 2 and 3 mapping to
						// the three strike levels. A longer code becomes GENERIC_MESSAGE, which
						// shows the server's errorMessage.
						if (VirtualWalletApplication.getInstance().wallet
								.getResultCode().length() < 2) {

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

							message.what = GENERIC_MESSAGE;

						}

					}
				}
			} catch (Exception e) {
				// Exceptions are only logged; onPostExecute still sends whatever code message
				// holds.
				Log.e(getClass().getName(), "Exception", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// sendMessage queues the message, so this method dismisses the progress dialog before
			// handleMessage runs; the handler checks again and clears the reference.
			pwResetHandler.sendMessage(message);

			if (dialog != null) {
				if (dialog.isShowing()) {
				  try {
					   dialog.dismiss();
				  } catch (Exception e) {
					   Log.e(this.getClass().getName(), "Error closing dialog.", e);
				  }
				  
				 }
			}

		}

	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment. Before
	 * acting on msg.what it dismisses the progress dialog and sets it to null.
	 */
	private Handler pwResetHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			if (dialog != null) {
				if (dialog.isShowing()) {
				  try {
					   dialog.dismiss();
				  } catch (Exception e) {
					   Log.e(this.getClass().getName(), "Error closing dialog.", e);
				  }
				  
				 }
			}
			dialog = null;

			String warning_msg = "";

			switch (msg.what) {

			case CONTINUE:

				// Create new fragment and switch to it
				mContent = new PasswordResetNewPassword();
				
				LogOnFragmentActivity lp = (LogOnFragmentActivity) getActivity();
				lp.switchContent(mContent,"PasswordResetNewPassword");

				break;

			// Strike one shows the server's own message, while strikes two and three use fixed
			// strings from resources.
			case STRIKE_ONE:
				displayWarning(errorMessage, STRIKE_ONE);
				break;

			case STRIKE_TWO:

				warning_msg = getString(R.string.pwResetStrikeTwo);

				displayWarning(warning_msg, STRIKE_TWO);

				break;

			case STRIKE_OUT:

				warning_msg = getString(R.string.pwResetPINStrikeOut);

				displayWarning(warning_msg, STRIKE_OUT);
				break;

			// Entry is reset before the dialog appears, so the fields are already cleared behind
			// it.
			case GENERIC_MESSAGE:
				startOver();
				displayWarning(errorMessage, GENERIC_MESSAGE);
				break;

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
	 * Shows a non-cancelable "Access Suspended" dialog whose only button replaces this screen with
	 * LogOnScreen.
	 */
	private void displayErrorBox(String displayText) {
		AlertDialog alertbox = new AlertDialog.Builder(getActivity()).create();

		alertbox.setTitle("Access Suspended");
		alertbox.setMessage(displayText);
		alertbox.setCancelable(false);

		alertbox.setButton("Ok", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				LogOnFragmentActivity lp = (LogOnFragmentActivity) getActivity();
				mContent = new LogOnScreen();
				lp.switchContent(mContent,"LogOnScreen");

			}
		});
		alertbox.show();

	}

	/**
	 * Builds a dialog by strike level, with mContent set to LogOnScreen up front for every button
	 * that leaves. Level one offers Cancel to leave or Continue to retry, and level two a call
	 * button or Continue. Strike-out offers a call button or Ok to leave, and any other code gives
	 * a cancelable Error dialog whose Ok retries.
	 */
	private void displayWarning(String displayText, int resultCode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		mContent = new LogOnScreen();
		final LogOnFragmentActivity lp = (LogOnFragmentActivity) getActivity();
		builder.setMessage(displayText);
		

		if (resultCode == STRIKE_ONE) {
		
		builder.setTitle("Warning")
			   .setCancelable(false)
			   .setPositiveButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							
							lp.switchContent(mContent,"LogOnScreen");
							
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
					   .setPositiveButton("Call PNC",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										lp.callPNC();
									}
								})
						.setNegativeButton("Continue",
								 new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {

										dialog.dismiss();
										startOver();
										
									}
								});
				
		}
		   
		else if (resultCode == STRIKE_OUT){
				
			builder.setCancelable(false)
				   .setTitle("Access Suspended")
				   .setPositiveButton("Call PNC",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int id) {
								lp.callPNC();
							}
						})
				.setNegativeButton("Ok", 
						new DialogInterface.OnClickListener() {

							public void onClick(
									DialogInterface dialog,
									int which) {
								lp.switchContent(mContent,"LogOnScreen");
							}
						});

		}
		else{
			
			builder.setCancelable(true)
			.setTitle("Error")
			.setPositiveButton("Ok",
					 new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog, int id) {

							dialog.dismiss();
							startOver();

						}
					});
			
		}
		
		// Only the strike levels are non-cancelable, so those dialogs close only through their
		// buttons.
		AlertDialog help = builder.create();
		
		help.show();
	}

}
