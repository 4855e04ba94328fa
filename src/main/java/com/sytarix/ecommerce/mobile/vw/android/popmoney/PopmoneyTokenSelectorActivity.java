/*
 * Lets the user choose which delivery token (bank account, email or phone) a payment goes to, or
 * add a new email or phone number to the payee. onStart reads a PopSendPayment from the fragment
 * arguments, lists the contact's tokens through PopmoneyTokenSelectorAdapter and marks the current
 * default. Tapping a row makes that token the default, saves it to the local database and passes
 * the payment back to PopmoneySendMoneyActivity through MainPage.switchContent. Entering new
 * contact info runs PopmoneyEditContactTask, whose result travels as a Message to
 * popmoneyEditContactHandler, which then either returns to the send-money screen or shows an
 * alert.
 */
package com.sytarix.ecommerce.mobile.vw.android.popmoney;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.util.ValidationUtils;
import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.ApplicationState;
import com.sytarix.ecommerce.mobile.vw.domain.PopBankToken;
import com.sytarix.ecommerce.mobile.vw.domain.PopContact;
import com.sytarix.ecommerce.mobile.vw.domain.PopContactToken;
import com.sytarix.ecommerce.mobile.vw.domain.PopEmailToken;
import com.sytarix.ecommerce.mobile.vw.domain.PopPhoneToken;
import com.sytarix.ecommerce.mobile.vw.domain.PopSendPayment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class PopmoneyTokenSelectorActivity extends Fragment implements View.OnClickListener {
	/**
	 * Result codes the edit task puts in Message.what. The server codes 0, 4624, 4619 and 4620 map
	 * to the first four, any other server code maps to the general error, and a false return from
	 * the delegate maps to the timeout code.
	 */
	static final int POP_EDIT_CONTACT_SUCCESS = 0;
	static final int POP_EDIT_CONTACT_TOKEN_EXISTS = 1;
	static final int POP_EDIT_CONTACT_EMAIL_LIMIT_EXCEEDED = 2;
	static final int POP_EDIT_CONTACT_PHONE_LIMIT_EXCEEDED = 3;
	static final int POP_EDIT_CONTACT_GENERAL_ERROR = 4;
	static final int POP_EDIT_CONTACT_TIMEOUT_ERROR = 5;
	static final int RETURNED_FROM_MORE_INFO_SCREEN = 3;
	/**
	 * Bundle key for the payment in fragment arguments. onStart reads it, and the send-money
	 * fragment receives the payment under the same key.
	 */
	public final static String POP_SEND_PAYMENT = "com.sytarix.ecommerce.mobile.vw.android.popmoney.POP_SEND_PAYMENT";
	/**
	 * Token the user tapped in the list. It stays null until a row is clicked, and
	 * returnToSendMoneyScreen changes the default token only when it is set.
	 */
	private PopContactToken contactToken;
	private PopSendPayment popPayment;
	/**
	 * Progress dialog shown by the edit task. The handler dismisses it and sets it back to null.
	 */
	private ProgressDialog dialog;
	/**
	 * Counted down once in onPostExecute. With a count of 1 it opens after the first edit task
	 * finishes, and later countdowns have no effect.
	 */
	public final CountDownLatch signal = new CountDownLatch(1);
	/**
	 * Passed to the edit call together with validPhone. Each click clears the other one, so only
	 * the value just entered is sent.
	 */
	private String validEmail = null;
	private String validPhone = null;
	private Fragment mContent;
	public String fragmentId;
	private EditText newTokenInfo;
	private Button updateContactButton;
	private TextView recipientName;
	private ListView tokenList;
	private PopmoneyTokenSelectorAdapter tokenAdapter;

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
		return inflator.inflate(R.layout.popmoney_tokenselector, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		recipientName = (TextView) getView().findViewById(R.id.p2pPayeeName);
		tokenList = (ListView) getView().findViewById(R.id.popmoneyPhoneTokenList);
		newTokenInfo = (EditText) getView().findViewById(R.id.popmoneyEditContactInfo);
		updateContactButton = (Button) getView().findViewById(R.id.popmoneySelectTokenUpdate);

		// The caller must supply the payment under POP_SEND_PAYMENT with a contact whose default
		// token is set, because the loop below reads defaultToken.popId.
		popPayment = getArguments().getParcelable(POP_SEND_PAYMENT);

		String firstName = popPayment.contact.firstName;
		String lastName = popPayment.contact.lastName;
		recipientName.setText(firstName + " " + lastName);

		tokenAdapter = new PopmoneyTokenSelectorAdapter(getActivity());
		tokenAdapter.allTokens = getAllContactTokens();
		// Selects the row whose popId equals the default token's, so the adapter shows its check
		// mark. If no row matches, the selected position stays -1 and no row is marked.
		for (int i = 0; i < tokenAdapter.allTokens.size(); i++) {
			if (tokenAdapter.allTokens.get(i).popId.equals(popPayment.contact.defaultToken.popId)) {
				tokenAdapter.setSelectedPosition(i);
				break;
			}
		}

		tokenList.setAdapter(tokenAdapter);

		tokenList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rebuilds the list in the same bank, email, phone order the adapter uses, so
				// position points to the token that was tapped.
				contactToken = getAllContactTokens().get(position);
				tokenAdapter.setSelectedPosition(position);	
				returnToSendMoneyScreen();
			}

		});

		this.newTokenInfo.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Disables the update button whenever the field becomes empty and enables it
				// otherwise, so a click always comes with some text.
				if (PopmoneyTokenSelectorActivity.this.newTokenInfo.getText().toString().equalsIgnoreCase("")) {
					PopmoneyTokenSelectorActivity.this.updateContactButton.setEnabled(false);
					PopmoneyTokenSelectorActivity.this.updateContactButton.setClickable(false);
				} else {
					PopmoneyTokenSelectorActivity.this.updateContactButton.setEnabled(true);
					PopmoneyTokenSelectorActivity.this.updateContactButton.setClickable(true);
				}
			}
		});

		updateContactButton.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sets MainPage's header title and fragment id each time this fragment comes to the front.
		MainPage mp = (MainPage) getActivity();
		mp.switchHeader("Delivery Method");
		mp.fragmentId = "popTokenSelector";
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Makes the tapped token the contact's default and stores it, then opens a new send-money
	 * fragment carrying the same payment object. If no token was tapped, the payment is passed
	 * back unchanged.
	 */
	public void returnToSendMoneyScreen() {
		mContent = new PopmoneySendMoneyActivity();
		fragmentId = "popSendMoney";
		Bundle bundle = new Bundle();
		if (contactToken != null) {
			this.popPayment.contact.defaultToken = contactToken;
			updateTokenInDB(this.popPayment.contact);
		}

		bundle.putParcelable(POP_SEND_PAYMENT, popPayment);
		mContent.setArguments(bundle);
		MainPage mp = (MainPage) getActivity();
		mp.switchContent(mContent, fragmentId);
	}

	@Override
	public void onClick(View v) {
		// Input containing '@' is checked only as an email, and all other input only as a phone
		// number. Invalid input of either kind shows an alert and makes no service call.
		String contactInfo = this.newTokenInfo.getText().toString();
		if (contactInfo.contains("@")) { // if its not EmailAddress; make it phone number
			if (ValidationUtils.isValidEmailAddress(contactInfo)) {
				this.validEmail = contactInfo;
				this.validPhone = null;

				ApplicationState as = VirtualWalletApplication.getInstance().applicationState;
				// The edit call runs only for a logged-in user. Otherwise the click does nothing
				// after validation.
				if (as.isLoggedIn) {
					popmoneyEditContactExecute();
				}
			} else {
				AlertDialog invalidEmail = new AlertDialog.Builder(getActivity()).create();
				invalidEmail.setMessage("The email address is invalid. Please check the information you have entered and try again.");
				invalidEmail.setButton(AlertDialog.BUTTON_NEUTRAL, "Okay", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				invalidEmail.show();
			}
		} else if (ValidationUtils.isValidPhoneNumber(contactInfo)) {
			// Keeps only the digits, so '(555) 123-4567' is sent as '5551234567'.
			this.validPhone = contactInfo.replaceAll("[^\\d]", "");
			this.validEmail = null;
			ApplicationState as = VirtualWalletApplication.getInstance().applicationState;
			if (as.isLoggedIn) {
				popmoneyEditContactExecute();
			}
		} else {
			AlertDialog invalidPhone = new AlertDialog.Builder(getActivity()).create();
			invalidPhone.setMessage("The phone number is invalid. Please check the information you have entered and try again.");
			invalidPhone.setButton(AlertDialog.BUTTON_NEUTRAL, "Okay", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			invalidPhone.show();
		}
	}

	private void updateTokenInDB(PopContact contact) {
		// Opens a writable database for each call and closes it after writing the contact's
		// default token.
		PopmoneyDefaultTokenDBHelper dth = new PopmoneyDefaultTokenDBHelper(getActivity());
		SQLiteDatabase qdb = dth.getWritableDatabase();
		dth.updateDefaultToken(qdb, contact);
		qdb.close();
	}

	/**
	 * Flattens the contact's bank, email and phone token lists, in that order, into one new list,
	 * so all three lists must be non-null. The adapter rows and the item click listener both rely
	 * on this fixed order to map positions to tokens.
	 */
	private List<PopContactToken> getAllContactTokens() {
		PopContact popContact = popPayment.contact;
		List<PopContactToken> tokens = new ArrayList<PopContactToken>();

		List<PopBankToken> bankTokens = popContact.bankTokenList;
		List<PopEmailToken> emailTokens = popContact.emailTokenList;
		List<PopPhoneToken> phoneTokens = popContact.phoneTokenList;

		for (PopBankToken b : bankTokens) {
			tokens.add(b);
		}

		for (PopEmailToken e : emailTokens) {
			tokens.add(e);
		}

		for (PopPhoneToken p : phoneTokens) {
			tokens.add(p);
		}

		return tokens;
	}

	/**
	 * Runs after a successful edit. It replaces the payment's contact with the wallet's stored
	 * contact of the same name, saves that contact's default token and opens the send-money
	 * fragment.
	 */
	private void displaySendMoneyPage() {
		// Take the stored contact with the same first and last name as the payee
		List<PopContact> contactList = VirtualWalletApplication.getInstance().wallet.popUserAccount.popContactList;
		// The loop does not stop at a match, so if several contacts share the name the last one in
		// the list is used. If none matches, the payment keeps its own contact.
		for (PopContact c : contactList) {
			if (c.firstName.equalsIgnoreCase(popPayment.contact.firstName) && c.lastName.equalsIgnoreCase(popPayment.contact.lastName)) {
				popPayment.contact = c;
			}
		}

		updateTokenInDB(this.popPayment.contact);

		Bundle bundle = new Bundle();
		bundle.putParcelable(POP_SEND_PAYMENT, popPayment);

		fragmentId = "popSendMoney";
		mContent = new PopmoneySendMoneyActivity();
		mContent.setArguments(bundle);

		MainPage mp = (MainPage) getActivity();
		mp.switchContent(mContent, fragmentId);
	}

	/****************************************************************************
	 * Methods for Edit Contact service call
	 ****************************************************************************/

	private void popmoneyEditContactExecute() {
		// Each call creates a fresh task, since an AsyncTask instance can be executed only once.
		new PopmoneyEditContactTask().execute(new String[] { null, null, null });
	}

	public class PopmoneyEditContactTask extends AsyncTask<String, Void, String> {
		/**
		 * Created with each task, so every run fills and sends its own Message.
		 */
		Message message = new Message();

		@Override
		protected void onPreExecute() {
			ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
			// setCancelable(false) overrides the cancelable flag passed to show, so the dialog
			// stays until the handler dismisses it.
			dialog = ProgressDialog.show(getActivity(), "Updating Contact", "Please wait...", true, true);
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(final String... args) {
			try {
				if (!ActivityHelper.isNetworkPresent(getActivity().getApplicationContext())) {
					// -1 matches no case in the handler, so with no network the handler only
					// closes the progress dialog. The timeout code below behaves the same way.
					message.what = -1;
				} else {
					VirtualWalletApplication app = VirtualWalletApplication.getInstance();
					// Clears any earlier error state before the edit call.
					app.applicationState.clearErrorCondition();
					app.wallet.popUserAccount.popCurrentHandler = "PopEditContact";
					PopmoneyEditContactDelegate editDelegate = new PopmoneyEditContactDelegate();
					boolean isSuccess = editDelegate.popEditContactEvent(popPayment.contact.firstName, popPayment.contact.lastName, validEmail,
							validPhone, popPayment.contact.popId);
					if (isSuccess) {
						// A true return from the delegate means a response arrived, and the
						// outcome is then read from popResult.code. For example, "4624" becomes
						// POP_EDIT_CONTACT_TOKEN_EXISTS.
						String errorCode = VirtualWalletApplication.getInstance().wallet.popUserAccount.popResult.code;
						if (errorCode.equals("0")) {
							message.what = POP_EDIT_CONTACT_SUCCESS;
						} else if (errorCode.equals("4624")) {
							message.what = POP_EDIT_CONTACT_TOKEN_EXISTS;
						} else if (errorCode.equals("4619")) {
							message.what = POP_EDIT_CONTACT_EMAIL_LIMIT_EXCEEDED;
						} else if (errorCode.equals("4620")) {
							message.what = POP_EDIT_CONTACT_PHONE_LIMIT_EXCEEDED;
						} else {
							message.what = POP_EDIT_CONTACT_GENERAL_ERROR;
						}
					} else {
						message.what = POP_EDIT_CONTACT_TIMEOUT_ERROR;
					}
				}
			} catch (Exception e) {
				// Any exception, including one from a null result code, is logged and reported as
				// a general error.
				Log.e(this.getClass().getName(), "Popmoney Edit Contact Exception UserId=[]", e);
				message.what = POP_EDIT_CONTACT_GENERAL_ERROR;
			}

			return null;
		}

		@Override
		protected void onPostExecute(final String result) {
			ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
			// The handler dismisses the dialog and branches on message.what, and the latch is
			// released afterwards.
			popmoneyEditContactHandler.sendMessage(message);
			signal.countDown();
		}
	}

	/**
	 * Created together with the fragment, so it runs on the thread that constructed it, normally
	 * the main thread, where dialogs and fragment switches can be made.
	 */
	private Handler popmoneyEditContactHandler = new Handler() {

		@Override
		@SuppressWarnings("deprecation")
		public void handleMessage(final Message msg) {
			// Errors while dismissing are only logged, so the result is still handled and the
			// field is cleared either way.
			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					Log.e(this.getClass().getName(), "Error closing dialog.", e);
				}
			}
			dialog = null;

			switch (msg.what) {
			case POP_EDIT_CONTACT_SUCCESS:
				displaySendMoneyPage();
				break;
			case POP_EDIT_CONTACT_TOKEN_EXISTS:
				final AlertDialog tokenExists = new AlertDialog.Builder(getActivity()).create();
				tokenExists.setMessage("The delivery information that you entered already exists for this contact.");
				tokenExists.setButton(AlertDialog.BUTTON_NEUTRAL, "Okay", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				tokenExists.show();
				break;
			// The email and phone limit codes share one alert that mentions both limits.
			case POP_EDIT_CONTACT_EMAIL_LIMIT_EXCEEDED:
			case POP_EDIT_CONTACT_PHONE_LIMIT_EXCEEDED:
				final AlertDialog tokenLimitExceeded = new AlertDialog.Builder(getActivity()).create();
				tokenLimitExceeded.setMessage("Cannot add more than 3 phone numbers and 3 email addresses.");
				tokenLimitExceeded.setButton(AlertDialog.BUTTON_NEUTRAL, "Okay", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				tokenLimitExceeded.show();
				break;
			case POP_EDIT_CONTACT_GENERAL_ERROR:
				final AlertDialog generalError = new AlertDialog.Builder(getActivity()).create();
				generalError
						.setMessage("There sems to be something wrong. Please check the information that you have entered and try again.");
				generalError.setButton(AlertDialog.BUTTON_NEUTRAL, "Okay", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				generalError.show();
				break;
			}
			super.handleMessage(msg);
		}
	};
}
