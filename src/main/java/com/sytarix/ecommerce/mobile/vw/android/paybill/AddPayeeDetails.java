/*
 * Shows a payee entry form for bill pay, picks one of five layouts from the PayeeSearchItem held
 * by the MainPage activity, and submits the entries with PayBillDelegate on a background task.
 * onStart loads payee and caseNumber through determineCaseNumber, builds that case's widgets, then
 * wires the add button. Every text watcher calls enableButton, which runs shouldEnableButton's
 * presence checks. A click runs validZip, validAccountNumber and validPhone in that order, then
 * saveData copies the fields into payee and MainPage, and authenticateData posts its outcome to
 * addPayeeHandler, which closes the progress dialog and navigates or shows an error. The
 * validators and saveData branch on caseNumber so that each reads the widgets its form looked up.
 */
package com.sytarix.ecommerce.mobile.vw.android.paybill;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.PayeeSearchItem;

/**
 * Every getActivity() result in this class is cast to MainPage, so the fragment must be hosted by
 * that activity.
 */
public class AddPayeeDetails extends Fragment {

	private PayeeSearchItem payee;
	/**
	 * Set by determineCaseNumber in onStart and set to CASE_5 by createCaseFiveView; the
	 * validators, shouldEnableButton, saveData and onResume all branch on it.
	 */
	private int caseNumber;

	private static final int CASE_1 = 1; // Full payee form: name, address, phone
	private static final int CASE_2 = 2; // Account number + zip code+ phone
	private static final int CASE_3 = 3; // Account number
	private static final int CASE_4 = 4; // Full payee form, like case 1
	private static final int CASE_5 = 5; // PayeeSearchItem had case number 5

	// Results of the add payee request
	private static final int SUCCESS = 1;
	/**
	 * ERROR covers a false return from addPayee, an unrecognised error code and any exception
	 * thrown during the request; -1 is used separately for a missing network.
	 */
	private static final int ERROR = 2;
	private static final int ACCOUNT_ERROR = 3;
	private static final int DUPLICATE_ACCOUNT_ERROR = 4;

	// Dialog to display waiting for the Delegate Object
	private ProgressDialog dialog;

	// Linear Layouts
	private LinearLayout payeePhoneNumberField;
	private LinearLayout payeeNameField;
	private LinearLayout payeeAddressField;
	private LinearLayout payeeStateField;
	private LinearLayout payeeAccountField;
	private LinearLayout payeeAccountFieldOptional;
	private LinearLayout payeeNameCaseTwoAndThree;
	private LinearLayout payeeZipFieldSolo;
	private LinearLayout payeeAccountNumberFieldSolo;

	// Text View
	private TextView fixedName;
	private TextView helpText;
	private TextView payeeState;

	// Edit text
	private EditText payeeName;
	private EditText payeeNickname;
	private EditText payeeAccountNumber;
	private EditText payeeAccountNumberOptional;
	private EditText payeeAccountNumberRe;
	private EditText payeeAccountNumberReOptional;
	private EditText payeeAddressOne;
	private EditText payeeAddressTwo;
	private EditText payeeCity;
	private EditText payeeZip;
	private EditText payeePhone;
	private EditText payeeSoloZip;
	private EditText payeeSoloAccount;
	private EditText payeeNicknameTwo;

	private Button addPayeeButton;

	/**
	 * Holds the fragment most recently handed to MainPage.switchContent.
	 */
	private Fragment mContent;

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflator
				.inflate(R.layout.add_payee_details, container, false);
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();

		// enableButton dereferences addPayeeButton, so the button must be found before any text
		// watcher added by the create methods can fire.
		addPayeeButton = (Button) getView().findViewById(R.id.addPayeeButton);

		// Also loads payee from MainPage, so it has to run before any create method, because those
		// read payee to prefill fields.
		caseNumber = determineCaseNumber();
		
		// CASE_4 reuses the case 1 form; determineCaseNumber only returns 1 to 5, so there is no
		// default branch.
		switch (caseNumber) {

		case CASE_1:
			createCaseOneView();
			
			break;

		case CASE_2:
			createCaseTwoView();
			
			break;

		case CASE_3:
			createCaseThreeView();
			
			break;

		case CASE_4:
			createCaseOneView();
			
			break;

		case CASE_5:
			createCaseFiveView();
			
			break;
		
				}

		addPayeeButton = (Button) getView().findViewById(R.id.addPayeeButton);

		addPayeeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first failing check shows a dialog and stops the click, so nothing is saved
				// or sent until all three pass.
				if (!validZip()) {
					displayErrorBox("Zip entry must be either 5 or 9 digits.  Please try again.");
				} else if (!validAccountNumber()) {
					displayErrorBox(AddPayeeDetails.this
							.getString(R.string.addPayeeAccountError));

				} else if (!validPhone()) {
					displayErrorBox("Phone Entry must be 10 numeric digits.  Please try again.");
				} else {
					// saveData writes the raw zip entry into zip5; the split below then turns, for
					// example, "12345-6789" into zip5 "12345" and zip4 "6789".
					saveData();

					if (payee.zip5 != null) {
						checkForFourDigitZip(payee.zip5);
					}

					(new authenticateData())
							.execute(new String[] { null, null, null });
				}

			}
		});

		// Sets the starting button state from any prefilled text, since the watchers only react to
		// later edits.
		enableButton();
	}

	/**
	 * Builds the full form: finds the name, address, state, optional account and phone widgets,
	 * prefills them from payee, and attaches watchers that re-evaluate the add button on every
	 * edit.
	 */
	private void createCaseOneView() {

		payeePhoneNumberField = (LinearLayout) getView().findViewById(
				R.id.payeePhoneNumberField);
		payeeNameField = (LinearLayout) getView().findViewById(
				R.id.payeeNameField);
		payeeAccountFieldOptional = (LinearLayout) getView().findViewById(
				R.id.payeeAccountFieldOptional);
		payeeAddressField = (LinearLayout) getView().findViewById(
				R.id.payeeAddressField);
		payeeStateField = (LinearLayout) getView().findViewById(
				R.id.payeeStateField);

		payeePhoneNumberField.setVisibility(View.VISIBLE);
		payeeNameField.setVisibility(View.VISIBLE);
		payeeAccountFieldOptional.setVisibility(View.VISIBLE);
		payeeAddressField.setVisibility(View.VISIBLE);

		payeeName = (EditText) getView().findViewById(R.id.payeeName);
		payeeNickname = (EditText) getView().findViewById(R.id.payeeNickname);
		payeeAccountNumberOptional = (EditText) getView().findViewById(
				R.id.payeeAccountNumberOptional);
		payeeAccountNumberReOptional = (EditText) getView().findViewById(
				R.id.payeeAccountNumberReOptional);
		payeeAddressOne = (EditText) getView()
				.findViewById(R.id.payeeAddress1);
		payeeAddressTwo = (EditText) getView()
				.findViewById(R.id.payeeAddress2);
		payeeCity = (EditText) getView().findViewById(R.id.payeeCity);
		payeeState = (TextView) getView().findViewById(R.id.payeeState);
		payeeZip = (EditText) getView().findViewById(R.id.payeeZip);
		payeePhone = (EditText) getView().findViewById(R.id.payeePhoneNumber);

		if (payee.name != null)
			payeeName.setText(payee.name);
		if (payee.phoneNumber != null)
			payeePhone.setText(payee.phoneNumber);
		if (payee.state != null)
			payeeState.setText(payee.state);
		if (payee.phoneNumber != null)
			payeePhone.setText(payee.phoneNumber);

		// The city, account, zip and nickname are prefilled only when address1 is present;
		// address2 is skipped when it equals address1 ignoring case.
		if (payee.address1 != null) {
			payeeAddressOne.setText(payee.address1);

			if (payee.address2 != null
					&& !payee.address2.equalsIgnoreCase(payee.address1))
				payeeAddressTwo.setText(payee.address2);
			if (payee.city != null)
				payeeCity.setText(payee.city);
			if (payee.accountNumber != null) {
				payeeAccountNumberOptional.setText(payee.accountNumber);
				payeeAccountNumberReOptional.setText(payee.accountNumber);
			}
			if (payee.zip5 != null)
				payeeZip.setText(payee.zip5);
			if (payee.nickname != null)
				payeeNickname.setText(payee.nickname);

		}

		payeeName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				enableButton();
			}
		});

		payeeAccountNumberOptional.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				enableButton();
			}
		});

		payeeAccountNumberReOptional.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				enableButton();
			}
		});

		payeeAddressOne.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				enableButton();
			}
		});

		payeeCity.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				enableButton();
			}
		});

		payeeZip.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				enableButton();
			}
		});

		// The state is chosen on a separate screen; saveData first stores the current entries in
		// MainPage so they can be read back when onStart rebuilds this form on return.
		payeeStateField.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MainPage mp = (MainPage) getActivity();
				mContent = new AddPayeeStateSelectionScreen();
				saveData();
				mp.switchContent(mContent, "AddPayeeStateSelection");

			}

		});

		// Inserts hyphens as the user types, so "5551234567" is entered as "555-123-4567"; the
		// flag below stops the watcher from reacting to its own append and delete calls.
		payeePhone.addTextChangedListener(new TextWatcher() {

			private boolean isFormatting;
			private boolean deletingHyphen;
			private int hyphenStart;
			private boolean deletingBackward;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (isFormatting)
					return;

				// Make sure user is deleting one char, without a selection
				final int selStart = Selection.getSelectionStart(s);
				final int selEnd = Selection.getSelectionEnd(s);
				// Records a deletion only when it removes exactly one hyphen with no selection, so
				// typing, pasting and range deletes are left alone.
				if (s.length() > 1 // Can delete another character
						&& count == 1 // Deleting only one character
						&& after == 0 // Deleting
						&& s.charAt(start) == '-' // a hyphen
						&& selStart == selEnd) { // no selection
					deletingHyphen = true;
					hyphenStart = start;
					// Check if the user is deleting forward or backward
					if (selStart == start + 1) {
						deletingBackward = true;
					} else {
						deletingBackward = false;
					}
				} else {
					deletingHyphen = false;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// enableButton runs before the isFormatting check, so it also runs for the nested
				// call caused by this watcher's own edits.
				enableButton();
				if (isFormatting)
					return;

				isFormatting = true;

				// If deleting hyphen, also delete character before or after it
				if (deletingHyphen && hyphenStart > 0) {
					if (deletingBackward) {
						if (hyphenStart - 1 < s.length()) {
							s.delete(hyphenStart - 1, hyphenStart);
						}
					} else if (hyphenStart < s.length()) {
						s.delete(hyphenStart, hyphenStart + 1);
					}

				}
				// A hyphen is added only when the length is exactly 3 or 7, that is, after the
				// area code and after the exchange.
				if (s.length() == 3 || s.length() == 7) {
					s.append('-');
				}
				isFormatting = false;
			}

		});

	}

	/**
	 * Case 2 is the case 3 account-number form plus the phone field and a separate zip field.
	 */
	private void createCaseTwoView() {

		createCaseThreeView();

		// createCaseThreeView hides the phone row, so it must be shown again after that call and
		// not before.
		payeePhone = (EditText) getView().findViewById(R.id.payeePhoneNumber);
		payeePhoneNumberField.setVisibility(View.VISIBLE);

		payeeZipFieldSolo = (LinearLayout) getView().findViewById(
				R.id.payeeZipFieldSolo);
		payeeSoloZip = (EditText) getView().findViewById(R.id.payeeSoloZip);

		payeeZipFieldSolo.setVisibility(View.VISIBLE);

		payeeSoloZip.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				enableButton();
			}
		});

	}

	/**
	 * Builds the account-only form: shows the help text, the payee name as a fixed label and the
	 * account entry and confirmation pair, and hides the phone row. payee.name is non-null here
	 * because determineCaseNumber gives 2 or 3 only when a name is present.
	 */
	private void createCaseThreeView() {

		helpText = (TextView) getView().findViewById(R.id.helpText);

		payeeNameCaseTwoAndThree = (LinearLayout) getView().findViewById(
				R.id.payeeNameCaseTwoAndThree);
		payeeAccountField = (LinearLayout) getView().findViewById(
				R.id.payeeAccountField);
		payeePhoneNumberField = (LinearLayout) getView().findViewById(
				R.id.payeePhoneNumberField);

		helpText.setVisibility(View.VISIBLE);
		payeeNameCaseTwoAndThree.setVisibility(View.VISIBLE);
		payeeAccountField.setVisibility(View.VISIBLE);
		payeePhoneNumberField.setVisibility(View.GONE);

		payeeAccountNumber = (EditText) getView().findViewById(R.id.payeeAccountNumber);
		payeeAccountNumberRe = (EditText) getView().findViewById(R.id.payeeAccountNumberRe);
		fixedName = (TextView) getView().findViewById(R.id.fixedName);
		fixedName.setText(payee.name);
		payeeNicknameTwo = (EditText) getView().findViewById(R.id.payeeNicknameTwo);

		payeeAccountNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				enableButton();
			}
		});

		payeeAccountNumberRe.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				enableButton();
			}
		});

	}

	/**
	 * Builds the full form, then replaces the account pair with a single account field and hides
	 * widgets that a case 2 or 3 form may have shown earlier. The null checks matter because those
	 * fields are assigned only if such a form was built before, as when displayAccountErrorBox
	 * switches forms.
	 */
	private void createCaseFiveView() {

		createCaseOneView();

		// Set here, and not only in onStart, so that validation and saveData use the case 5 branch
		// when this form is reached from the account error dialog.
		caseNumber = CASE_5;

		payeeAccountNumberFieldSolo = (LinearLayout) getView().findViewById(
				R.id.payeeAccountNumberFieldSolo);

		payeeSoloAccount = (EditText) getView().findViewById(
				R.id.payeeAccountNumberSolo);

		payeeAccountNumberFieldSolo.setVisibility(View.VISIBLE);

		payeeSoloAccount.setText(payee.accountNumber);

		if (payeeAccountField != null)
			payeeAccountField.setVisibility(View.GONE);
		if (payeeAccountFieldOptional != null)
			payeeAccountFieldOptional.setVisibility(View.GONE);
		if (payeeZipFieldSolo != null)
			payeeZipFieldSolo.setVisibility(View.GONE);
		if (helpText != null)
			helpText.setVisibility(View.GONE);
		if (fixedName != null)
			fixedName.setVisibility(View.GONE);
		if (payeeNameCaseTwoAndThree != null)
			payeeNameCaseTwoAndThree.setVisibility(View.GONE);


		payeeSoloAccount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				enableButton();
			}
		});
	}

	/**
	 * Sends payee off the UI thread. onPreExecute shows a progress dialog, doInBackground stores
	 * the outcome in message.what, and onPostExecute hands message to addPayeeHandler; the String
	 * result is always null.
	 */
	private class authenticateData extends AsyncTask<String, Void, String> {

		/**
		 * A new task, and so a new Message, is created on every click.
		 */
		Message message = new Message();

		@Override
		protected void onPreExecute() {
			ActivityHelper.onUserInteraction(getActivity()
					.getApplicationContext());
			// Shown as cancelable, then made non-cancelable at once, so the user cannot dismiss it
			// while the request runs.
			dialog = ProgressDialog.show(AddPayeeDetails.this.getActivity(),
					"Connecting to server", "Please wait...", true, true);
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				if (!ActivityHelper.isNetworkPresent(getActivity())) {
					// No network connection
					message.what = -1;
				} else {
					PayBillDelegate delegate = PayBillDelegate.getInstance();

					// A true return is followed by reading the wallet's payee error code: "0" is
					// success, two specific codes map to ACCOUNT_ERROR and
					// DUPLICATE_ACCOUNT_ERROR, and any other code is ERROR.
					if (delegate.addPayee(payee)) {

						String errorCode = VirtualWalletApplication
								.getInstance().wallet.getPayeeErrorCode();

						if (errorCode.equalsIgnoreCase("0")) {
							message.what = SUCCESS;
						} else if (errorCode.equalsIgnoreCase("P42001065")) {
							message.what = ACCOUNT_ERROR;
						} else if (errorCode.equalsIgnoreCase("P42000200")) {
							message.what = DUPLICATE_ACCOUNT_ERROR;
						} else {
							message.what = ERROR;
						}

					} else {
						message.what = ERROR;
					}

				}
			} catch (Exception e) {
				// Any exception during the request, including a null error code reaching
				// equalsIgnoreCase, ends as ERROR.
				Log.e(this.getClass().getName(), "Exception", e);
				message.what = ERROR;
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			ActivityHelper.onUserInteraction(getActivity()
					.getApplicationContext());
			// Runs on the UI thread, so the handler can dismiss the dialog and change fragments.
			addPayeeHandler.sendMessage(message);
		}

	}

	private Handler addPayeeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed for every outcome, and any failure while closing is logged and
			// ignored so the result is still handled.
			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					Log.e(this.getClass().getName(), "Error closing dialog.", e);
				}
			}

			dialog = null;
			switch (msg.what) {

			case SUCCESS:

				MainPage mp = (MainPage) getActivity();

				mContent = new AddPayeeConfirmation();
				mp.switchContent(mContent, "AddPayeeConfirmation");

				break;
			case ERROR:

				displayErrorBox("Service is temporarily unavailable.  Please try again at a later time.");

				break;
			case ACCOUNT_ERROR:

				// The account error dialog, on close, turns this screen into the case 5 form
				// instead of leaving it.
				displayAccountErrorBox();

				break;
			case DUPLICATE_ACCOUNT_ERROR:

				displayErrorBox("Payee information already exists");

				break;

			case -1:

				ActivityHelper.displayAlertBox(
						"No Network Connection. Please make sure you have a Network Connection.",
						getActivity());

				break;
			}
			super.handleMessage(msg);
		}
	};

	public boolean validAddress() {
		boolean value = true;

		if (payeeAddressOne.getText().toString().length() <= 1
				|| payeeCity.getText().toString().length() <= 1
				|| payeeState.getText().toString().length() <= 1
				|| payeeZip.getText().toString().length() <= 1) {
			value = false;
		}

		return value;
	}

	/**
	 * For cases 1 and 4 the optional pair only has to match ignoring case, so two empty fields
	 * pass; case 5 needs more than one character in its single field; cases 2 and 3 need the entry
	 * and its confirmation to match.
	 */
	public boolean validAccountNumber() {
		boolean value = false;

		if (caseNumber == CASE_1 || caseNumber == CASE_4) {

			if (payeeAccountNumberOptional
					.getText()
					.toString()
					.equalsIgnoreCase(
							payeeAccountNumberReOptional.getText().toString())) {
				value = true;
			}
		} else if (caseNumber == CASE_5) {

			if (payeeSoloAccount.getText().toString().length() > 1) {
				value = true;

			}

		} else if (caseNumber == CASE_2 || caseNumber == CASE_3) {

			if (payeeAccountNumber
					.getText()
					.toString()
					.equalsIgnoreCase(payeeAccountNumberRe.getText().toString())) {
				value = true;
			}

		} else {
			value = false;
		}

		return value;
	}

	/**
	 * Accepts a length of 5 or 10, so "12345" or "12345-6789"; case 3 has no zip field and always
	 * passes, and case 5 checks the full form's zip.
	 */
	public boolean validZip() {
		boolean value = false;

		if (caseNumber == CASE_3) {
			value = true;

		} else if (caseNumber == CASE_2) {

			if (payeeSoloZip.getText().toString().length() == 5
					|| payeeSoloZip.getText().toString().length() == 10) {
				value = true;
			} else {
				value = false;
			}

		} else {
			if (payeeZip.getText().toString().length() == 5
					|| payeeZip.getText().toString().length() == 10) {
				value = true;
			} else {
				value = false;
			}
		}

		return value;
	}

	/**
	 * Counts characters after cleanString removes hyphens, so "555-123-4567" becomes "5551234567",
	 * length 10, and passes; case 3 has no phone field and always passes.
	 */
	public boolean validPhone() {
		boolean value = false;

		if (caseNumber == CASE_3) {
			value = true;

		} else {

			if (cleanString(payeePhone.getText().toString()).length() == 10) {
				value = true;
			} else {
				value = false;
			}

		}
		return value;
	}

	/**
	 * Checks only that the required fields are filled, so the button can be enabled while the
	 * format checks on click still fail. Case 2 needs one zip character, and the other required
	 * fields need at least two.
	 */
	public boolean shouldEnableButton() {
		boolean value = false;

		if (caseNumber == CASE_1 || caseNumber == CASE_4 || caseNumber == CASE_5) {

			if (payeePhone.getText().toString().length() > 1
					&& validAddress()
					&& payeeName.getText().toString().length() > 1) {
				value = true;
			}
		} else if (caseNumber == CASE_2) {

			if (payeeSoloZip.getText().toString().length() >= 1
					&& payeePhone.getText().toString().length() > 1
					&& payeeAccountNumber.getText().toString().length() > 1
					&& payeeAccountNumberRe.getText().toString().length() > 1) {
				value = true;
			}

		} else if (caseNumber == CASE_3) {

			if (payeeAccountNumber.getText().toString().length() > 1
					&& payeeAccountNumberRe.getText().toString().length() > 1) {
				value = true;
			}

		} else {
			if (payeePhone.getText().toString().length() > 1
					&& payeeAccountNumber.getText().toString().length() > 1
					&& payeeAccountNumberRe.getText().toString().length() > 1) {
				value = true;
			}

		}

		return value;
	}

	public void enableButton() {
		if (shouldEnableButton()) {
			addPayeeButton.setEnabled(true);
		} else {
			addPayeeButton.setEnabled(false);
		}

	}

	/**
	 * onStart has already set caseNumber when this runs, so the header matches the form; case 4
	 * shares the "Details" header with cases 2 and 3.
	 */
	@Override
	public void onResume() {
		MainPage mp = (MainPage) getActivity();

		if (caseNumber == 1) {
			mp.switchHeader("Add Payee");
		} else if (caseNumber == 5) {
			mp.switchHeader("Enter New Payee");
		} else {
			mp.switchHeader("Details");
		}
		mp.fragmentId = "AddPayeeDetails";
		super.onResume();
	}

	/**
	 * Shows a titled alert whose Ok button only closes it; the entered data is kept.
	 */
	private void displayErrorBox(String displayText) {
		AlertDialog alertbox = new AlertDialog.Builder(getActivity()).create();

		alertbox.setTitle("Invalid Data");

		alertbox.setMessage(displayText);

		alertbox.setButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Dont need anything here
			}
		});

		alertbox.show();
	}

	/**
	 * Closing this alert clears MainPage's payee item and starts a fresh PayeeSearchItem that
	 * keeps only the name and account number. Because address1 is then null, createCaseFiveView
	 * prefills just the name and the single account field.
	 */
	private void displayAccountErrorBox() {
		AlertDialog alertbox = new AlertDialog.Builder(getActivity()).create();

		alertbox.setTitle("Error");

		alertbox.setMessage("The account number you entered doesn't match the format we expected for this payee.  Please enter the remaining payee information.");

		alertbox.setButton("Close", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

				MainPage mp = (MainPage) getActivity();

				mp.clearPayeeItem();

				// Start over with a blank payee that keeps the name and
				// account number already entered, shown as the full form.

				String pName = payee.name;
				String acctNum = payee.accountNumber;

				mp.switchHeader("Enter New Payee");
				payee = new PayeeSearchItem();
				payee.accountNumber = acctNum;
				payee.name = pName;

				createCaseFiveView();

			}
		});

		alertbox.show();
	}

	/**
	 * Copies the current form's fields into payee and passes it to MainPage. Cases 2 and 3 keep
	 * the name from the search item; case 4 stores the phone without hyphens while cases 1, 2 and
	 * 5 store it as typed.
	 */
	public void saveData() {
		switch (caseNumber) {

		case CASE_1:

			payee.name = payeeName.getText().toString();
			payee.nickname = payeeNickname.getText().toString();
			payee.accountNumber = payeeAccountNumberOptional.getText()
					.toString();
			payee.address1 = payeeAddressOne.getText().toString();
			payee.address2 = payeeAddressTwo.getText().toString();
			payee.city = payeeCity.getText().toString();
			payee.state = payeeState.getText().toString();
			payee.zip5 = payeeZip.getText().toString();
			payee.phoneNumber = payeePhone.getText().toString();

			break;

		case CASE_2:

			payee.nickname = payeeNicknameTwo.getText().toString();
			payee.accountNumber = payeeAccountNumber.getText().toString();
			payee.zip5 = payeeSoloZip.getText().toString();
			payee.phoneNumber = payeePhone.getText().toString();

			break;

		case CASE_3:

			payee.nickname = payeeNicknameTwo.getText().toString();
			payee.accountNumber = payeeAccountNumber.getText().toString();
			

			break;

		case CASE_4:

			payee.name = payeeName.getText().toString();
			payee.nickname = payeeNickname.getText().toString();
			payee.accountNumber = payeeAccountNumberOptional.getText()
					.toString();
			payee.address1 = payeeAddressOne.getText().toString();
			payee.address2 = payeeAddressTwo.getText().toString();
			payee.city = payeeCity.getText().toString();
			payee.state = payeeState.getText().toString();
			payee.zip5 = payeeZip.getText().toString();
			payee.phoneNumber = cleanString(payeePhone.getText().toString());

			break;

		case CASE_5:

			payee.name = payeeName.getText().toString();
			payee.nickname = payeeNickname.getText().toString();
			payee.accountNumber = payeeSoloAccount.getText().toString();
			payee.address1 = payeeAddressOne.getText().toString();
			payee.address2 = payeeAddressTwo.getText().toString();
			payee.city = payeeCity.getText().toString();
			payee.state = payeeState.getText().toString();
			payee.zip5 = payeeZip.getText().toString();
			// Storing caseNo 5 makes determineCaseNumber choose the case 5 form again when onStart
			// runs after the state screen.
			payee.caseNo=5;
			payee.phoneNumber = payeePhone.getText().toString();
			
			
			break;

		
				}

		MainPage mp = (MainPage) getActivity();
		mp.setPayeeItem(payee);
	}

	/**
	 * Removes every hyphen, for example "555-123-4567" becomes "5551234567".
	 */
	public String cleanString(String uncleaned) {
		
        uncleaned = uncleaned.replaceAll("-", "");

        return uncleaned;
	}

	/**
	 * Also loads payee from MainPage. With no name the blank full form, case 1, is used; otherwise
	 * caseNo 5 is checked first, then an address on file with a required zip gives 2, an address
	 * on file without one gives 3, and anything else gives 4.
	 */
	private int determineCaseNumber() {
		int caseNo = 1;
		MainPage mp = (MainPage) getActivity();
		payee = mp.getPayeeSearchItem();

		if (payee.name != null) {
			if (payee.caseNo == 5) {
				caseNo = 5;
			} else if (payee.addressOnFile & payee.merchantZipRequired) {
				caseNo = 2;
			} else if (payee.addressOnFile & !payee.merchantZipRequired) {
				caseNo = 3;
			} else {
				caseNo = 4;
			}
		}

		return caseNo;
	}

	/**
	 * Splits at the hyphen so "12345-6789" gives zip5 "12345" and zip4 "6789"; a zip without a
	 * hyphen is left as it is.
	 */
	public void checkForFourDigitZip(String zip) {

		if (zip.contains("-")) {
			String[] zips = zip.split("-");
			payee.zip5 = zips[0];
			payee.zip4 = zips[1];
		}

	}

	/**
	 * Works from the end of the string: "5551234567" becomes "555123-4567", then "555)123-4567",
	 * then "(555)123-4567". Input shorter than 10 characters makes substring throw, and extra
	 * leading characters stay before the "(".
	 */
	public static String formatPhoneNumber(String number) {
		String newNumber = number.substring(0, number.length() - 4);
		newNumber += "-";
		newNumber += number.substring(number.length() - 4, number.length());
		String withParen = newNumber.substring(0, newNumber.length() - 8);
		withParen += ")";
		withParen += newNumber.substring(newNumber.length() - 8, newNumber.length());
		String result = withParen.substring(0, withParen.length() - 12);
		result += "(";
		result += withParen.substring(withParen.length() - 12, withParen.length());

		return result;
	}

}
