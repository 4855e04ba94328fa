/*
 * Collects a new Popmoney contact's first name, last name and one email address or phone number,
 * checks them against the contacts already in the wallet, and sends them to the server on a
 * background task. onStart wires the fields and the button. onClick validates the input and fills
 * addedPopContact. PopmoneyAddContactTask calls PopmoneyAddContactDelegate off the UI thread and
 * turns the server's result into one of the POP_ADD_CONTACT_* values. popmoneyAddContactHandler
 * then shows the matching dialog or, on success, stores the default token and opens the send-money
 * screen. The progress dialog and addedPopContact are shared by the click handler, the task and
 * the handler.
 */
package com.sytarix.ecommerce.mobile.vw.android.popmoney;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.util.ValidationUtils;
import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.ApplicationState;
import com.sytarix.ecommerce.mobile.vw.domain.PopContact;
import com.sytarix.ecommerce.mobile.vw.domain.PopEmailToken;
import com.sytarix.ecommerce.mobile.vw.domain.PopPhoneToken;
import com.sytarix.ecommerce.mobile.vw.domain.PopSendPayment;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class PopmoneyAddContactActivity extends Fragment implements View.OnClickListener {
	/**
	 * Bundle key under which a caller passes a parcelable PopContact whose names prefill the form.
	 */
	public static final String POP_CONTACT_TO_ADD = "com.sytarix.ecommerce.mobile.vw.android.popmoney.POP_CONTACT_TO_ADD";
	/**
	 * Result codes that the task places in Message.what and the handler switches on.
	 */
	static final int POP_ADD_CONTACT_SUCCESS = 0;
	static final int POP_ADD_CONTACT_LIMIT_REACHED = 1;
	static final int POP_ADD_CONTACT_NAME_EXISTS = 2;
	static final int POP_ADD_CONTACT_TOKEN_EXISTS = 3;
	static final int POP_ADD_CONTACT_TOKEN_SUSPENDED = 4;
	static final int POP_ADD_CONTACT_GENERAL_ERROR = 5;
	static final int POP_ADD_CONTACT_TIMEOUT_ERROR = 6;
	static final int RETURNED_FROM_MORE_INFO_SCREEN = 3;
	private Fragment mContent;
	/**
	 * Progress dialog shown while the add request runs; the handler dismisses it and sets the
	 * field back to null.
	 */
	private ProgressDialog dialog;
	public String fragmentId;
	private Button sendToButton;
	/**
	 * Contact being built: onClick copies the names in and replaces its token lists, the task
	 * sends it, and the handler reads it to pick the wording of its dialogs.
	 */
	private PopContact addedPopContact;
	private EditText firstName;
	private EditText lastName;
	private EditText contactInfo;
	private TextWatcher addContactWatcher;
	/**
	 * Count of one, released in onPostExecute after the result message is posted, so a thread
	 * waiting on it wakes when the first add attempt finishes; later runs leave it at zero.
	 */
	public final CountDownLatch signal = new CountDownLatch(1);

	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
		return inflator.inflate(R.layout.popmoney_addcontact, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Views are looked up here because getView() returns the layout only after onCreateView
		// has returned it.
		firstName = (EditText) getView().findViewById(R.id.popAddContactFirst);
		lastName = (EditText) getView().findViewById(R.id.popAddContactLast);
		contactInfo = (EditText) getView().findViewById(R.id.popAddContactInfo);

		sendToButton = (Button) getView().findViewById(R.id.popAddContactSendToButton);

		addContactWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Enables the button only when all three fields hold at least one character; a
				// case-insensitive compare with "" is just an emptiness test, so a single space
				// counts as content.
				if (!firstName.getText().toString().equalsIgnoreCase("")
						&& !lastName.getText().toString().equalsIgnoreCase("")
						&& !contactInfo.getText().toString().equalsIgnoreCase("")) {
					sendToButton.setEnabled(true);
					sendToButton.setClickable(true);
				} else {
					sendToButton.setEnabled(false);
					sendToButton.setClickable(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		// One watcher serves all three fields, so editing any one of them re-checks all three.
		firstName.addTextChangedListener(addContactWatcher);
		lastName.addTextChangedListener(addContactWatcher);
		contactInfo.addTextChangedListener(addContactWatcher);

		sendToButton.setOnClickListener(this);

		// When arguments are present they must carry a PopContact under POP_CONTACT_TO_ADD. Only
		// its names are copied in, and setText fires the watcher, which keeps the button off while
		// the contact info field is still empty.
		if (getArguments() != null) {
			addedPopContact = getArguments().getParcelable(POP_CONTACT_TO_ADD);
			firstName.setText(addedPopContact.firstName);
			lastName.setText(addedPopContact.lastName);
		} else {
			// Without arguments a fresh PopContact is used, and onClick clears its token lists on
			// that object.
			addedPopContact = new PopContact();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Assumes the hosting activity is MainPage; the header text and fragmentId tell it which
		// screen is showing.
		MainPage mp = (MainPage) getActivity();
		mp.switchHeader("New Contact");
		mp.fragmentId = "popAddContact";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Names are copied in before any check, so the same object is ready to send once the
		// checks pass.
		addedPopContact.firstName = firstName.getText().toString();
		addedPopContact.lastName = lastName.getText().toString();
		String tokenInfo = contactInfo.getText().toString();

		// Checks run in a fixed order: duplicate name, then the token type, then duplicate token,
		// then format. Only the first check that fails shows a dialog.
		if (isContactExists(addedPopContact.firstName, addedPopContact.lastName)) {
			AlertDialog contactExists = new AlertDialog.Builder(getActivity()).create();
			contactExists.setMessage("This name already exists for another Popmoney contact.");
			contactExists.setButton(DialogInterface.BUTTON_NEUTRAL, "Okay",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			contactExists.show();
		} else if (tokenInfo.contains("@")) {
			if (isTokenExists(tokenInfo)) {
				AlertDialog emailExists = new AlertDialog.Builder(getActivity()).create();
				emailExists.setMessage("This email address already exists for another Popmoney contact.");
				emailExists.setButton(DialogInterface.BUTTON_NEUTRAL, "Okay",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				emailExists.show();
			} else if (ValidationUtils.isValidEmailAddress(tokenInfo)) {
				PopEmailToken emailToken = new PopEmailToken();
				emailToken.address = tokenInfo;
				// Both lists are cleared so the contact carries exactly one token, even after an
				// earlier attempt with the other type. The delegate sends the email whenever the
				// email list is non-empty.
				addedPopContact.emailTokenList.clear();
				addedPopContact.phoneTokenList.clear();
				addedPopContact.emailTokenList.add(emailToken);
				addedPopContact.defaultToken = emailToken;
				ApplicationState as = VirtualWalletApplication.getInstance().applicationState;
				// When the user is not logged in, the contact is filled in but no request is made.
				if (as.isLoggedIn) {
					popmoneyAddContactExecute();
				}
			} else {
				AlertDialog invalidEmail = new AlertDialog.Builder(getActivity()).create();
				invalidEmail.setMessage("The email is invalid. Please check the information you have entered and try again.");
				invalidEmail.setButton(DialogInterface.BUTTON_NEUTRAL, "Okay",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				invalidEmail.show();
			}
		} else {
			// The duplicate check uses the text as typed, before any characters are stripped.
			if (isTokenExists(tokenInfo)) {
				AlertDialog phoneExists = new AlertDialog.Builder(getActivity()).create();
				phoneExists.setMessage("This phone number already exists for another Popmoney contact.");
				phoneExists.setButton(DialogInterface.BUTTON_NEUTRAL, "Okay",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				phoneExists.show();
			} else if (ValidationUtils.isValidPhoneNumber(tokenInfo)) {
				PopPhoneToken phoneToken = new PopPhoneToken();
				// Keeps digits only, so "(555) 123-4567" is stored as "5551234567".
				phoneToken.phone = tokenInfo.replaceAll("[^\\d]", "");
				addedPopContact.emailTokenList.clear();
				addedPopContact.phoneTokenList.clear();
				addedPopContact.phoneTokenList.add(phoneToken);
				addedPopContact.defaultToken = phoneToken;
				ApplicationState as = VirtualWalletApplication.getInstance().applicationState;
				if (as.isLoggedIn) {
					popmoneyAddContactExecute();
				}
			} else {
				AlertDialog invalidPhone = new AlertDialog.Builder(getActivity()).create();
				invalidPhone.setMessage("The phone number is invalid. Please check the information you have entered and try again.");
				invalidPhone.setButton(DialogInterface.BUTTON_NEUTRAL, "Okay",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				invalidPhone.show();
			}
		}
	}

	/**
	 * Matches both names against the wallet's contact list, ignoring case, so "ann" "LEE" matches
	 * an existing Ann Lee. It stops at the first match and returns false for an empty list.
	 */
	private boolean isContactExists(String firstName, String lastName) {
		boolean exists = false;
		List<PopContact> contacts = VirtualWalletApplication.getInstance().wallet.popUserAccount.popContactList;
		for (PopContact pContact : contacts) {
			if (pContact.firstName.equalsIgnoreCase(firstName) && pContact.lastName.equalsIgnoreCase(lastName)) {
				exists = true;
				break;
			}
		}
		return exists;
	}

	/**
	 * Returns true if any contact has an email address or phone number equal to the text, ignoring
	 * case; a contact's null token list is skipped.
	 */
	private boolean isTokenExists(String tokenInfo) {
		boolean exists = false;
		List<PopContact> contacts = VirtualWalletApplication.getInstance().wallet.popUserAccount.popContactList;
		CONTACTS: for (PopContact pContact : contacts) {
			if (pContact.emailTokenList != null) {
				for (PopEmailToken eToken : pContact.emailTokenList) {
					if (eToken.address.equalsIgnoreCase(tokenInfo)) {
						exists = true;
						// The labeled break leaves both loops at the first match, not just the
						// inner one.
						break CONTACTS;
					}
				}
			}
			if (pContact.phoneTokenList != null) {
				for (PopPhoneToken pToken : pContact.phoneTokenList) {
					if (pToken.phone.equalsIgnoreCase(tokenInfo)) {
						exists = true;
						break CONTACTS;
					}
				}
			}
		}
		return exists;
	}

	// create new entry on DB when contact is added
	private void saveTokenToDB(PopContact contact) {
		// Each call opens a writable database, inserts the contact's default token and closes the
		// database again.
		PopmoneyDefaultTokenDBHelper dth = new PopmoneyDefaultTokenDBHelper(getActivity());
		SQLiteDatabase qdb = dth.getWritableDatabase();
		dth.insertDefaultToken(qdb, contact);
		qdb.close();
	}

	private Handler popmoneyAddContactHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is closed first whatever the result. Dismissing can throw if its
			// window is gone; that is logged so the handler still goes on.
			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					Log.e(this.getClass().getName(), "Error closing dialog.", e);
				}
			}
			dialog = null;
			boolean isEmailToken = false;
			// onClick leaves only one token list filled, so a non-empty email list means an email
			// was sent, and the dialogs below use the email wording.
			if (addedPopContact.emailTokenList.size() > 0) {
				isEmailToken = true;
			}
			switch (msg.what) {
			case POP_ADD_CONTACT_SUCCESS:
				VirtualWalletApplication app = VirtualWalletApplication.getInstance();
				int contactsCount = app.wallet.popUserAccount.popContactList.size();
				// Treats the last entry of the wallet's contact list as the contact just added, so
				// with 5 contacts it reads index 4. Its default token is saved, then the contact
				// is wrapped in a PopSendPayment and handed to the send-money screen.
				saveTokenToDB(app.wallet.popUserAccount.popContactList.get(contactsCount - 1));
				PopSendPayment popPayment = new PopSendPayment();
				popPayment.contact = app.wallet.popUserAccount.popContactList.get(contactsCount - 1);
				Bundle bundle = new Bundle();
				bundle.putParcelable("com.sytarix.ecommerce.mobile.vw.android.popmoney.POP_SEND_PAYMENT", popPayment);
				mContent = new PopmoneySendMoneyActivity();
				mContent.setArguments(bundle);
				fragmentId = "popSendTo";
				MainPage mp = (MainPage) getActivity();
				mp.switchContent(mContent, fragmentId);
				break;
			case POP_ADD_CONTACT_LIMIT_REACHED:
				AlertDialog limitReached = new AlertDialog.Builder(getActivity()).create();
				limitReached.setMessage("You have reached your maximum limit of Popmoney contacts.");
				limitReached.setButton(DialogInterface.BUTTON_NEUTRAL, "Okay",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				limitReached.show();
				break;
			case POP_ADD_CONTACT_NAME_EXISTS:
				AlertDialog nameExists = new AlertDialog.Builder(getActivity()).create();
				nameExists.setMessage("This name already exists for another Popmoney contact.");
				nameExists.setButton(DialogInterface.BUTTON_NEUTRAL, "Okay",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				nameExists.show();
				break;
			case POP_ADD_CONTACT_TOKEN_EXISTS:
				AlertDialog tokenExists = new AlertDialog.Builder(getActivity()).create();
				tokenExists.setMessage(isEmailToken ? "This email address already exists for another Popmoney contact."
						: "This phone number already exists for another Popmoney contact.");
				tokenExists.setButton(DialogInterface.BUTTON_NEUTRAL, "Okay",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				tokenExists.show();
				break;
			case POP_ADD_CONTACT_TOKEN_SUSPENDED:
				AlertDialog tokenSuspended = new AlertDialog.Builder(getActivity()).create();
				tokenSuspended
						.setMessage(isEmailToken ? "This email address is suspended. Please enter a different email address or phone number for this contact."
								: "This phone number is suspended. Please enter a different phone number or email address for this contact.");
				tokenSuspended.setButton(DialogInterface.BUTTON_NEUTRAL, "Okay",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				tokenSuspended.show();
				break;
			case POP_ADD_CONTACT_GENERAL_ERROR:
				AlertDialog generalError = new AlertDialog.Builder(getActivity()).create();
				generalError.setMessage("There seems to be something wrong. Please check the information that you have entered and try again.");
				generalError.setButton(DialogInterface.BUTTON_NEUTRAL, "Okay",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				generalError.show();
				break;
			case POP_ADD_CONTACT_TIMEOUT_ERROR:
				// The timeout text comes from an HTML string resource shown in a custom layout,
				// and LinkMovementMethod makes any links in it tappable. Pressing Okay moves to
				// the send-to screen as well as closing the dialog.
				AlertDialog timeoutDialog = new AlertDialog.Builder(getActivity()).create();
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.dialog_error_msg, null);
				TextView text = (TextView) layout.findViewById(R.id.p2pErrorDlgMsg);
				text.setMovementMethod(LinkMovementMethod.getInstance());
				text.setText(Html.fromHtml(getString(R.string.p2pTimeoutErrorMsg)));
				text.setGravity(Gravity.LEFT);

				timeoutDialog.setView(layout);

				timeoutDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Okay",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mContent = new PopmoneySendToActivity();
								fragmentId = "popSendTo";
								MainPage mp = (MainPage) getActivity();
								mp.switchContent(mContent, fragmentId);
							}
						});
				timeoutDialog.show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	// *****************************************************************************************************************
	// Add Contact click from New Contacts screen
	// *****************************************************************************************************************
	private void popmoneyAddContactExecute() {
		// A new task is created on each call because an AsyncTask instance can run only once. The
		// three nulls fill the varargs, which doInBackground ignores.
		new PopmoneyAddContactTask().execute(null, null, null);
	}

	public class PopmoneyAddContactTask extends AsyncTask<String, Void, String> {
		/**
		 * One Message per task: doInBackground fills it and onPostExecute posts it.
		 */
		Message message = new Message();

		@Override
		protected void onPreExecute() {
			ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
			// setCancelable(false) overrides the cancelable flag passed to show, so the user
			// cannot dismiss the dialog while the request runs.
			dialog = ProgressDialog.show(getActivity(), "Adding New Contact", "Please wait...", true, true);
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				// With no network, no request is made and what is set to -1, which matches none of
				// the handler's cases, so the handler only closes the progress dialog.
				if (!ActivityHelper.isNetworkPresent(getActivity().getApplicationContext())) {
					message.what = -1;
				} else {
					VirtualWalletApplication app = VirtualWalletApplication.getInstance();
					// Clears any earlier error so the delegate's isError check reflects only this
					// request.
					app.applicationState.clearErrorCondition();
					app.wallet.popUserAccount.popCurrentHandler = "PopAddContact";
					PopmoneyAddContactDelegate addDelegate = new PopmoneyAddContactDelegate();
					boolean isSuccess = addDelegate.popAddContactEvent(addedPopContact);
					if (isSuccess) {
						// When the delegate returns true, the server's result code is read: "0"
						// means success, each listed code maps to a specific outcome, and any
						// other code becomes the general error. A false return is shown as a
						// timeout.
						String errorCode = VirtualWalletApplication.getInstance().wallet.popUserAccount.popResult.code;
						if (errorCode.equals("0"))
							message.what = POP_ADD_CONTACT_SUCCESS;
						else if (errorCode.equals("4614") || errorCode.equals("4615"))
							message.what = POP_ADD_CONTACT_LIMIT_REACHED;
						else if (errorCode.equals("4622"))
							message.what = POP_ADD_CONTACT_NAME_EXISTS;
						else if (errorCode.equals("4624"))
							message.what = POP_ADD_CONTACT_TOKEN_EXISTS;
						else if (errorCode.equals("4626"))
							message.what = POP_ADD_CONTACT_TOKEN_SUSPENDED;
						else
							message.what = POP_ADD_CONTACT_GENERAL_ERROR;
					} else {
						message.what = POP_ADD_CONTACT_TIMEOUT_ERROR;
					}
				}
			} catch (Exception e) {
				// Any exception on this path, including from the calls above, is shown to the user
				// as the general error.
				Log.e(this.getClass().getName(), "Popmoney Add Contact Exception UserId=[]", e);
				message.what = POP_ADD_CONTACT_GENERAL_ERROR;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
			// Runs on the UI thread, so the handler can show dialogs and switch fragments; the
			// latch is released only after the message is queued.
			popmoneyAddContactHandler.sendMessage(message);
			signal.countDown();
		}
	}
}
