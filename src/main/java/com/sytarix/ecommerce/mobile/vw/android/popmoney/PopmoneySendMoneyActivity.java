/*
 * Builds and submits a money transfer from a payment object passed in the fragment arguments, and
 * loads the user's accounts in the background before showing the form. onStart reads the payment
 * and, when logged in, starts PopmoneyGetAccountInfoTask. On success its handler calls
 * displaySendMoneyPage, which binds every view and listener, so the view fields stay null until
 * then. popPayment is the shared state: the selector screens receive it in a bundle and hand it
 * back, the amount editor and continue handler change it, and it is copied onto the wallet before
 * a transfer. Both background tasks share one progress dialog field, post a Message to their own
 * Handler on the UI thread, then count down signal.
 */
package com.sytarix.ecommerce.mobile.vw.android.popmoney;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.util.DateUtils;
import com.sytarix.ecommerce.mobile.util.NumberUtils;
import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.ApplicationState;
import com.sytarix.ecommerce.mobile.vw.domain.PopBankToken;
import com.sytarix.ecommerce.mobile.vw.domain.PopContact;
import com.sytarix.ecommerce.mobile.vw.domain.PopEmailToken;
import com.sytarix.ecommerce.mobile.vw.domain.PopPhoneToken;
import com.sytarix.ecommerce.mobile.vw.domain.PopSendPayment;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/**
 * View for the Send Money Page
 */
public class PopmoneySendMoneyActivity extends Fragment implements View.OnClickListener{

	/**
	 * Result codes from the selector screens. onActivityResult and displaySendMoneyPage compare
	 * the token and account values against the result code, not the request code.
	 */
	static final int RETURNED_FROM_TOKEN_SCREEN = 1;
	static final int RETURNED_FROM_ACCOUNT_SCREEN = 2;
	static final int RETURNED_FROM_MORE_INFO_SCREEN = 3;
	
	//resultcode from createTransfer API
	static final int POP_CREATE_TRANSFER_SUCCESS = 3;
	/**
	 * With the success value above, these are the message.what values PopmoneyCreateTransferTask
	 * posts. They share numbers with the screen codes, but they only ever reach
	 * popmoneyCreateTransferHandler, so the two sets are never compared with each other.
	 */
	static final int POP_CREATE_TRANSFER_INSUFFICIENT_FUNDS = 4;
	static final int POP_CREATE_TRANSFER_GENERAL_ERROR = 5;
	static final int POP_CREATE_TRANSFER_TIMEOUT_ERROR = 6;
	
	/**
	 * Message codes posted by PopmoneyGetAccountInfoTask. popmoneyGetAccountInfoHandler shows the
	 * same dialog for 1 and 2 and changes only its text.
	 */
	static final int POP_GET_ACCOUNT_INFO_SUCCESS = 0;
	static final int POP_GET_ACCOUNT_INFO_GENERAL_ERROR = 1;
	static final int POP_GET_ACCOUNT_INFO_TIMEOUT_ERROR = 2;
	
	/**
	 * Bundle and intent extra key under which the payment parcel travels between this screen, the
	 * selectors, the second-factor screen and the review screen.
	 */
	public static final String POP_SEND_PAYMENT = "com.sytarix.ecommerce.mobile.vw.android.popmoney.POP_SEND_PAYMENT";
	
	/**
	 * All view fields stay null until displaySendMoneyPage binds them after the account info loads
	 * successfully.
	 */
	private TextView contactName, contactToken, deliveryDateEmail, deliveryDateBank, toAccount,
	                      toAccountName, toAccountBal, limitAmount, feeLabel, amountText, 
	                      msgCharCount, amountFieldMsg, amountDollarSign;
	
	private Button cancelButton, continueButton;
	
	private LinearLayout contactLayout, accountLayout, deliveryDateRowEmail, deliveryDateRowBank, messageLayout;
	
	private EditText amount, message; 

	/**
	 * Last text the amount watcher wrote. amount.setText re-enters onTextChanged, and skipping
	 * text equal to this value stops the reformat from running again on its own output.
	 */
	private String current = "";
	
	/**
	 * The payment being edited. It is replaced from the fragment arguments in onStart and again by
	 * any payment handed back through an intent or the arguments.
	 */
	private PopSendPayment popPayment;
	
	/**
	 * One progress dialog shared by both background tasks. Each handler dismisses it and sets it
	 * to null, and a second task started while one runs would overwrite the reference.
	 */
	private ProgressDialog dialog;
	
	/**
	 * Remaining limit for the current token type. It is kept in a field because the limit and
	 * balance dialog callbacks read it after onEditorAction has returned.
	 */
	private double paymentLimitedAmount;
	
	/**
	 * Copied from the "resultCode" fragment argument in displaySendMoneyPage when that argument is
	 * non-zero.
	 */
	public int resultCode;
	
	/**
	 * Next fragment handed to MainPage.switchContent, together with fragmentId, whenever this
	 * screen navigates away.
	 */
	private Fragment mContent;
	
	public String fragmentId;
	
	/** The {@link CountDownLatch} counted down when a background task finishes */
	public final CountDownLatch signal = new CountDownLatch(1);
	
	/**
	 * Only inflates the layout, without attaching it. The views are looked up later in
	 * displaySendMoneyPage, which runs from the account-info handler.
	 */
	@SuppressWarnings("deprecation")
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
		return inflator.inflate(R.layout.popmoney_sendmoney, container, false);
	}
	
	/**
	 * Override to call up the API to get account info
	 */
	@Override
	public void onStart() {
		// Runs on every start, so the payment is re-read from the original arguments and the
		// account list is fetched again each time. A logged-out user gets no fetch, and the form
		// is never bound.
		super.onStart();
		//Set the PopSendPayment that was passed 
		popPayment = (PopSendPayment)this.getArguments().getParcelable(POP_SEND_PAYMENT);
		
		ApplicationState as = VirtualWalletApplication.getInstance().applicationState;
		if(as.isLoggedIn) {
			popmoneyGetAccountInfoExecute();
			
		}
	}
	
	/**
	 * Set the header and refresh the continue button
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// The cast requires the host activity to be MainPage. The id and header are set on every
		// resume, not only the first.
		MainPage mp = (MainPage)getActivity();
		mp.fragmentId = "popSendMoney";
		mp.switchHeader("Send Money");
		
		//Refresh button status when coming back to this view
		if(continueButton != null) {
			if(shouldEnableContinueButton()) {
				continueButton.setClickable(true);
				continueButton.setEnabled(true);
			} else {
				continueButton.setClickable(false);
				continueButton.setEnabled(false);
			}
		}	
	}
	
	/**
	 * Process the result returned from other fragments in this flow
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data and its extras must be non-null. The returned payment replaces popPayment before
		// resultCode is checked, so it takes effect even for codes not handled below.
		super.onActivityResult(requestCode, resultCode, data);
		
		//PopSendPayment passed back from the other screen
		popPayment = (PopSendPayment)data.getExtras().getParcelable(POP_SEND_PAYMENT);
		// The bank date row gets the text for bank tokens; email and phone tokens use the email
		// row.
		if(resultCode == RETURNED_FROM_TOKEN_SCREEN) {
			//from token selector screen
			if(popPayment.contact.defaultToken.tokenType.equalsIgnoreCase("bank")) {
				deliveryDateBank.setText("Payment will be deposited on " + popPayment.deliveryDate);
			} else {
				deliveryDateEmail.setText("Payment will be received on " + popPayment.deliveryDate);
			}
			updateTokenInfo();
		} else if(resultCode == RETURNED_FROM_ACCOUNT_SCREEN) {
			// Returning with an account unlocks amount entry: the dollar sign turns black, the
			// placeholder message hides and the field takes focus.
			amountDollarSign.setTextColor(getResources().getColor(R.color.black1));
			amount.setVisibility(View.VISIBLE);
			amountFieldMsg.setVisibility(View.GONE);
			amount.setHint("Enter dollar amount");
			amount.setFocusable(true);
			amount.setFocusableInTouchMode(true);
			amount.requestFocus();
			limitAmount.setVisibility(View.VISIBLE);
			
			// The shown limit is the account's limit for the token's channel minus the amount
			// already entered. For example, a bank limit of 500 with 120 entered shows 380.
			if(popPayment.contact.defaultToken.tokenType.equalsIgnoreCase("bank")) {
				limitAmount.setText("(" + NumberUtils.formatCurrency(popPayment.account.bankRemainingLimit - popPayment.amount) + " limit)");
			} else {
				limitAmount.setText("(" + NumberUtils.formatCurrency(popPayment.account.emailRemainingLimit - popPayment.amount) + " limit)");
			}
			
			// An account with no name leaves the account row unchanged.
			if(popPayment.account.name != null) {
				updateAccountInfo();
			}
		}
	}
	
	/**
	 * Handle any clicks from the sendmoney screen
	 */
	public void onClick(View v) {

		// Both buttons are routed here and told apart by id. The cast assumes only Buttons
		// register this listener.
		if(cancelButton.getId() == ((Button)v).getId()) {
			//cancel button clicked - verify flow
			AlertDialog cancelDialog = new AlertDialog.Builder(getActivity()).create();
			cancelDialog.setMessage("Are you sure you want to cancel this payment?");
			cancelDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			// Confirming the cancel goes to the sign-on screen. Nothing stored on the wallet is
			// cleared here.
			cancelDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					fragmentId = "popSignOn";
					mContent = new PopmoneySignOnActivity();
					
					MainPage mp = (MainPage)getActivity();
					mp.switchContent(mContent,fragmentId);
					
				}
			});				
			
			cancelDialog.show();
			
			
		} else if(continueButton.getId() == ((Button)v).getId()){
		
            // These defaults are applied only while no second-factor token is present. Once one
            // exists, message, days, fee and the verify status are left as they are.
            if(popPayment.secondFactorToken == null) {
			
				// An empty message is replaced by a default text, so the transfer call never
				// receives an empty string from this path.
				popPayment.message = message.getText().toString().equals("") ? "Popmoney Payment"
						: message.getText().toString();
				
				popPayment.days = "3";
				popPayment.fee = (double)0;
				popPayment.isClean = false;
				popPayment.isVerifyStatus = "verify";
            } 
			
			//store PopSendPayment on wallet for reuse (over navigation)
			VirtualWalletApplication.getInstance().wallet.popUserAccount.popSendPayment = popPayment;
			
			
			//check if amount > $100 and contact is by email and no second factor auth, then go to 2FAA screen, else create the transfer
			if(popPayment.amount > 100 && 
					popPayment.contact.defaultToken.tokenType.equalsIgnoreCase("Email") &&
					popPayment.secondFactorToken == null) {
				
				// The test is amount strictly above 100, email token, and no second factor. So 150
				// to an email token goes to the second-factor screen, while exactly 100, or 150 to
				// a phone or bank token, goes straight to the transfer.
				Bundle bundle = new Bundle();
				bundle.putParcelable(POP_SEND_PAYMENT, popPayment);
				mContent = new Popmoney2FAActivity();
				mContent.setArguments(bundle);
				fragmentId = "pop2FAA";
				MainPage mp = (MainPage)getActivity();
				mp.switchContent(mContent,fragmentId);
				
			} else {
				
				// A logged-out user gets neither a transfer nor a message.
				ApplicationState as = VirtualWalletApplication.getInstance().applicationState;
				if(as.isLoggedIn) {		
					popmoneyCreateTransferExecute();
				}
			}
		}
	}
	
	/**
	 * private method for enable/disable of continue button
	 * 
	 */
	private boolean shouldEnableContinueButton() {
		//Enable continue when all fields have values (token, amount, dropdown) and the amount is at least $10
		return contactToken != null && !contactToken.getText().toString().equalsIgnoreCase("") &&
		 amount != null &&  !amount.getText().toString().equalsIgnoreCase("") &&
		 toAccountName != null &&  !toAccountName.getText().toString().equalsIgnoreCase("") &&
		 continueButton != null && popPayment.amount >= 10;  
	}
	
	/**
	 * Update token info on screen after its been selected
	 * 
	 */
	private void updateTokenInfo() {
		//Show/hide rows based on contact to populate username based on token type
		String token = "";
		PopEmailToken eToken;
		PopPhoneToken pToken;
		PopBankToken bToken;
		
		// Unlike getDefaultTokenInfo, this path does not skip suspended tokens. A null token or an
		// unknown type leaves the token text empty, which keeps continue disabled.
		if(popPayment.contact.defaultToken != null) {
			
			if(popPayment.contact.defaultToken.tokenType.equalsIgnoreCase("email")) {
				
				new PopEmailToken();
				eToken = (PopEmailToken)popPayment.contact.defaultToken;
				token = eToken.address;
				messageLayout.setVisibility(View.VISIBLE);
				deliveryDateRowEmail.setVisibility(View.VISIBLE);
				deliveryDateRowBank.setVisibility(View.GONE);
				
			} else if(popPayment.contact.defaultToken.tokenType.equalsIgnoreCase("phone")) {
				
				new PopPhoneToken();
				pToken = (PopPhoneToken)popPayment.contact.defaultToken;
				// Requires at least six digits. For example, 5551234567 becomes (555) 123-4567.
				token = "(" + pToken.phone.substring(0,3) + ")" + " " + pToken.phone.substring(3,6) + "-" +
				        pToken.phone.substring(6);
				messageLayout.setVisibility(View.VISIBLE);
				deliveryDateRowEmail.setVisibility(View.VISIBLE);
				deliveryDateRowBank.setVisibility(View.GONE);
				
			} else if(popPayment.contact.defaultToken.tokenType.equalsIgnoreCase("bank")) {
				
				new PopBankToken();
				bToken = (PopBankToken)popPayment.contact.defaultToken;
				// Requires at least four characters. Only the last four are shown after an X, so
				// 123456789 shows X6789.
				token = "X" + bToken.accountNumber
				             .substring(bToken.accountNumber.length()-4);
				// Bank deliveries hide the message box and use the deposit-date row. Email and
				// phone show the message box and the receive-date row.
				messageLayout.setVisibility(View.GONE);
				deliveryDateRowEmail.setVisibility(View.GONE);
				deliveryDateRowBank.setVisibility(View.VISIBLE);
			}
		}
		contactToken.setText(token);	
	}
	
	/**
	 * Update account info on screen after its been selected
	 * 
	 */
	private void updateAccountInfo() {
		//Show account name and bal based on account selection
		if(popPayment.account != null) {
			// Balance text comes from NumberUtils.formatCurrency. A null account hides both the
			// name and the balance.
			toAccountName.setVisibility(View.VISIBLE);
			toAccountBal.setVisibility(View.VISIBLE);
			toAccountName.setText(popPayment.account.name);
			toAccountBal.setText(NumberUtils.formatCurrency(popPayment.account.availableBal));
		} else {
			toAccountName.setVisibility(View.GONE);
			toAccountBal.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Setup the Page before display
	 * 
	 */
	private void displaySendMoneyPage() {

		// Every view is looked up here rather than in onCreateView. This runs once for each
		// successful account-info response.
		contactName = (TextView) this.getView().findViewById(R.id.p2pRecipientName);
		contactToken = (TextView) this.getView().findViewById(R.id.p2pRecipientToken);
		amount = (EditText) this.getView().findViewById(R.id.p2pSendMoneyAmount);
		amountText = (TextView) this.getView().findViewById(R.id.amountText);
		amountDollarSign = (TextView) this.getView().findViewById(R.id.p2pSendMoneyDollarSign);
		amountFieldMsg = (TextView) this.getView().findViewById(R.id.p2pSendMoneyAmountMsg);
		limitAmount = (TextView) this.getView().findViewById(R.id.p2pSendMoneyLimitAmt);
		toAccountName = (TextView) this.getView().findViewById(R.id.p2pSendAccountName);
		toAccountBal = (TextView) this.getView().findViewById(R.id.p2pSendAccountBal);
		deliveryDateRowEmail = (LinearLayout) this.getView().findViewById(R.id.sendMoneyDelivDateEmailRow);
		deliveryDateRowBank = (LinearLayout) this.getView().findViewById(R.id.sendMoneyDelivDateBankRow);
		deliveryDateEmail = (TextView) this.getView().findViewById(R.id.p2pSendMoneyDelivDateEmail);
		deliveryDateBank = (TextView) this.getView().findViewById(R.id.p2pSendMoneyDelivDateBank);
		feeLabel = (TextView) this.getView().findViewById(R.id.sendMoneyFeeLabel);
		messageLayout = (LinearLayout) this.getView().findViewById(R.id.p2pSendMoneyMessageLayout);
		message = (EditText) this.getView().findViewById(R.id.p2pSendMoneyMessage);
		msgCharCount = (TextView) this.getView().findViewById(R.id.p2pSendMoneyMsgCharCount);
		contactLayout = (LinearLayout) this.getView().findViewById(R.id.p2pSendMoneyContactInfoRow);
		accountLayout = (LinearLayout) this.getView().findViewById(R.id.p2pSendMoneyAccountInfoRow);
		cancelButton = (Button) this.getView().findViewById(R.id.popmoneySendMoneyCancel);
		continueButton = (Button) this.getView().findViewById(R.id.popmoneySendMoneySubmit);
		
		
		// The name and default token text are filled from popPayment as it stands before the
		// arguments are checked below.
		String firstName = popPayment.contact.firstName;
		String lastName = popPayment.contact.lastName;
		
		contactName.setText(firstName + " " + lastName);
		contactToken.setText(getDefaultTokenInfo(popPayment.contact));
		
		// Handles the same token and account returns as onActivityResult, but reads them from the
		// fragment arguments when those carry a non-zero resultCode.
		if(this.getArguments().getInt("resultCode") != 0) {
			popPayment = (PopSendPayment)this.getArguments().getParcelable(POP_SEND_PAYMENT);
			resultCode = this.getArguments().getInt("resultCode");
			
			if(resultCode == RETURNED_FROM_TOKEN_SCREEN) {
				
				if(popPayment.contact.defaultToken.tokenType.equalsIgnoreCase("bank")) {
					deliveryDateBank.setText("Payment will be deposited on " + popPayment.deliveryDate);
				} else {
					deliveryDateEmail.setText("Payment will be received on " + popPayment.deliveryDate);
				}
				updateTokenInfo();
			} else if(resultCode == RETURNED_FROM_ACCOUNT_SCREEN) {
				
				// Differs from onActivityResult: the amount label is coloured instead of the
				// dollar sign, and the placeholder message is not hidden.
				amount.setVisibility(View.VISIBLE);
				amountText.setTextColor(Color.BLACK);
				amount.setClickable(true);
				amount.setFocusable(true);
				amount.setFocusableInTouchMode(true);
				amount.requestFocus();
				limitAmount.setVisibility(View.VISIBLE);
				
				if(popPayment.contact.defaultToken.tokenType.equalsIgnoreCase("bank")) {
					limitAmount.setText("(" + NumberUtils.formatCurrency(popPayment.account.bankRemainingLimit - popPayment.amount) + " limit)");
				} else {
					limitAmount.setText("(" + NumberUtils.formatCurrency(popPayment.account.emailRemainingLimit - popPayment.amount) + " limit)");
				}
				
				if(popPayment.account.name != null) {
					updateAccountInfo();
				}
			}
		}
		
		//If coming into page for first time, fee is 0 so no api call yet
		if(popPayment.secondFactorToken == null) {

			//Calculate delivery date for default 3 business days, formatted MM/dd/yyyy
            popPayment.deliveryDate =  DateUtils.formatDate(DateUtils.calculateNthBusinessDay(3), "MM/dd/yyyy");
			// The delivery date is the third business day from DateUtils, formatted MM/dd/yyyy,
			// and the rows are chosen by token type. This runs only while no second-factor token
			// exists.
			if(popPayment.contact.defaultToken.tokenType.equalsIgnoreCase("bank")) {
				deliveryDateBank.setText("Payment will be deposited on " + popPayment.deliveryDate);
				deliveryDateRowEmail.setVisibility(View.GONE);
				deliveryDateRowBank.setVisibility(View.VISIBLE);
				messageLayout.setVisibility(View.GONE);
			} else {
				deliveryDateEmail.setText("Payment will be received on " + popPayment.deliveryDate);
				deliveryDateRowEmail.setVisibility(View.VISIBLE);
				deliveryDateRowBank.setVisibility(View.GONE);
				messageLayout.setVisibility(View.VISIBLE);
			}
			
		    //Fee starts at 0
            popPayment.fee = (double)0;
			// The fee is formatted as US currency with its sign, so a fee of 0 shows ($0.00 fee).
			feeLabel.setText("(" + NumberFormat.getCurrencyInstance(Locale.US).format(popPayment.fee) + " fee)");
			
		} else {
			
			//Payment already has a second factor token, so reload the info entered (from PopSendPayment)
			displayPageForEditing();
			
		}
		
		
		//Wire up amount editText
		amount.addTextChangedListener(new TextWatcher() { 

		    // This watcher never sets popPayment.amount. That happens only on the done action,
		    // which shouldEnableContinueButton depends on.
		    public void onTextChanged(CharSequence s, int start, int before, int count) { 
		    	
		       if(!s.toString().equals(current)){  
		           // Digits are read as cents. Stripping $, commas and dots and then dividing by
		           // 100 turns typing 1, 2, 3 into 0.01, 0.12 and 1.23. A backspace on 1.23 leaves
		           // 1.2, which becomes 0.12.
		           String cleanString = s.toString().replaceAll("[$,.]", "");
		           double parsed = cleanString.isEmpty() ? 0 : Double.parseDouble(cleanString);
		           // Entries above 100000 cents lose their last digit. From 1,000.00, typing 5
		           // gives 1000005, which is trimmed to 100000 and stays 1,000.00.
		           if(parsed > 100000) { //cap entry
		        	   cleanString = cleanString.substring(0, cleanString.length() -1);
		        	   parsed = Double.parseDouble(cleanString);
		           }
		           // The dollar sign is removed before the text is written back. The cursor is
		           // moved to the end so the next digit appends.
		           String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100)).replaceAll("\\$", "");
		           current = formatted;
		           amount.setText(formatted);
		           amount.setSelection(formatted.length());
		       }  
		    } 
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		    public void afterTextChanged(Editable s) {}
		});
		
		//Check the amount against the minimum, the remaining limit and the balance when done is pressed
		amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			// Acts only on the keyboard's done action when the field is non-empty. Anything else
			// returns false, so default handling continues.
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				double paymentAmountDbl;
				String paymentAmountStr;

				if(actionId == EditorInfo.IME_ACTION_DONE
						&& !amount.getText().toString().equalsIgnoreCase("")) {//done button for keypad
									
					//get the amount in the field and set as paymentAmountStr (to compare)
					paymentAmountStr = amount.getText().toString().replaceAll("\\,","").replaceAll("\\$","");
					// After the watcher the text is digits, commas and a dot, so removing the
					// commas gives dollars. For example, 1,250.00 parses as 1250.0.
					paymentAmountDbl = Double.parseDouble(paymentAmountStr);
					
					
					//remaining limit depends on the token type
					paymentLimitedAmount = popPayment.contact.defaultToken.tokenType.equalsIgnoreCase("bank") ? 
							popPayment.account.bankRemainingLimit : popPayment.account.emailRemainingLimit;
					
					//set the paymentAmount in app
					popPayment.amount = paymentAmountDbl;
					
					// Checks run in order: under 10, over the channel limit, over the balance,
					// then valid. With a limit of 500 and a balance of 300, 5 shows the minimum
					// message. 600 shows the limit message and becomes 300 on Okay, leaving 200
					// limit. 400 shows the balance message and becomes 300 on Okay. 250 shows 250
					// remaining.
					if (paymentAmountDbl < 10) {
						//if payment < $10.00, error msg
						AlertDialog minimumDialog = new AlertDialog.Builder(getActivity()).create();
						minimumDialog.setMessage("Please enter an amount of $10.00 or more.");
						minimumDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Okay", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						minimumDialog.show();
						continueButton.setEnabled(false);
					} else if (paymentAmountDbl > paymentLimitedAmount) {
						//if payment amount exceeds remaining limit, inform user and set the amount to the smaller of limit and balance
						AlertDialog exceedsAmtDialog = new AlertDialog.Builder(getActivity()).create();
						exceedsAmtDialog.setMessage("Daily spending limit exceeded. Please adjust payment amount and try again.");
						exceedsAmtDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Okay", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Picks the smaller of limit and balance. A limit of 500 with 300
								// available sets 300; a limit of 200 with 300 available sets 200.
								if(paymentLimitedAmount >= popPayment.account.availableBal) {
									amount.setText(NumberFormat.getCurrencyInstance(Locale.US).format(popPayment.account.availableBal)
											.replaceAll("\\$",""));
									popPayment.amount = popPayment.account.availableBal;
								 } else {
									amount.setText(NumberFormat.getCurrencyInstance(Locale.US).format(paymentLimitedAmount)
														.replaceAll("\\$", ""));
									popPayment.amount = paymentLimitedAmount;
								}
								// The remaining limit is recomputed from the adjusted amount.
								limitAmount.setText("(" + NumberUtils.formatCurrency(paymentLimitedAmount - popPayment.amount) + " limit)");
								dialog.dismiss();
								continueButton.setEnabled(false);
							}
						});
						exceedsAmtDialog.show();
					} else if (paymentAmountDbl > popPayment.account.availableBal) {
						//if payment amount exceeds available account balance, inform user and set the amount to the balance
						AlertDialog exceedsBalDialog = new AlertDialog.Builder(getActivity()).create();
						exceedsBalDialog.setMessage("The selected account does not have enough funds to cover this payment.");
						exceedsBalDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Okay", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								amount.setText(NumberFormat.getCurrencyInstance(Locale.US).format(popPayment.account.availableBal)
										.replaceAll("\\$",""));
								popPayment.amount = popPayment.account.availableBal;
								// Unlike the limit dialog, this Okay handler does not disable
								// continue.
								limitAmount.setText("(" + NumberUtils.formatCurrency(paymentLimitedAmount - popPayment.amount) + " limit)");
							}
						});
						exceedsBalDialog.show();	
						continueButton.setEnabled(false);
					} else if (paymentAmountDbl == 0) { 
						//zero amount, show the full remaining limit
						limitAmount.setText("(" + NumberUtils.formatCurrency(paymentLimitedAmount) + " limit)");
						continueButton.setEnabled(false);
					} else {
						//if payment amount is valid, calculate remaining limit
						limitAmount.setText("(" + NumberUtils.formatCurrency(paymentLimitedAmount - paymentAmountDbl) + " limit)");
						continueButton.setEnabled(false);
					}
					
					//Close keypad on done pressed
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
					// Each branch above disabled continue, but the refresh below then decides
					// through shouldEnableContinueButton. It needs non-empty token, amount and
					// account name and a stored amount of at least 10. The dialog callbacks run
					// later, after this refresh.
					imm.hideSoftInputFromWindow(amount.getWindowToken(), 0);
					
					//Refresh button status after the amount changed
					if(shouldEnableContinueButton()) {
						continueButton.setClickable(true);
						continueButton.setEnabled(true);
					} else {
						continueButton.setClickable(false);
						continueButton.setEnabled(false);
					}						
					return true;
				}
								
				return false;
			}
	});		
		
		//Wire up message character count
		message.addTextChangedListener(new TextWatcher() {
			 
			   @Override
			   public void onTextChanged(CharSequence s, int start, int before, int count) {
				   // Shows the typed length out of 20, for example 7/20, on every change.
				   msgCharCount.setText(String.valueOf(s.length()) + "/20");
			   }
			 
			   @Override
			   public void beforeTextChanged(CharSequence s, int start, 
				  int count, int after) {
			   }
			 
			   @Override
			   public void afterTextChanged(Editable s) {
			   }  
		});
		
		//Setup a listener on contact layout to jump to token selector
		contactLayout.setOnClickListener(new View.OnClickListener() {
			// The whole payment travels in the bundle. The return path reads it back from the
			// result intent or the arguments.
			public void onClick(View v) {
				
				//Create a bundle to pass the PopSendPayment
				Bundle bundle = new Bundle();
				fragmentId = "popTokenSelector";
				bundle.putParcelable(POP_SEND_PAYMENT, popPayment);
				mContent = new PopmoneyTokenSelectorActivity();
				mContent.setArguments(bundle);
				MainPage mp = (MainPage)getActivity();
				mp.switchContent(mContent,fragmentId);
			}
		});
		
		//Setup a listener on account layout to jump to account selector
		accountLayout.setOnClickListener(new View.OnClickListener() {
			// As with the token selector, the selected account comes back inside the returned
			// payment.
			public void onClick(View v) {
				fragmentId = "popAccountSelector";
				mContent = new PopmoneyAccountSelectorActivity();
				
				//Create a bundle to pass the PopSendPayment
				Bundle bundle = new Bundle();
				bundle.putParcelable(POP_SEND_PAYMENT, popPayment);
				mContent.setArguments(bundle);
				MainPage mp = (MainPage)getActivity();
				mp.switchContent(mContent,fragmentId);
			}
		});
		
		//Wire up the button listeners
		cancelButton.setOnClickListener(this);
		// Both buttons share onClick, which tells them apart by id.
		continueButton.setOnClickListener(this);
		
	}

	/**
	 * Restores a payment that already has a second-factor token: rows by token type, plus account,
	 * amount, fee and a locked, greyed message. The account must be non-null. Continue is forced
	 * on without the shouldEnableContinueButton check.
	 */
	private void displayPageForEditing() {
	
		if(popPayment.contact.defaultToken.tokenType.equalsIgnoreCase("bank")) {
			deliveryDateBank.setText("Payment will be deposited on " + popPayment.deliveryDate);
			deliveryDateRowEmail.setVisibility(View.GONE);
			deliveryDateRowBank.setVisibility(View.VISIBLE);
			messageLayout.setVisibility(View.GONE);
		} else {
			deliveryDateEmail.setText("Payment will be received on " + popPayment.deliveryDate);
			deliveryDateRowEmail.setVisibility(View.VISIBLE);
			deliveryDateRowBank.setVisibility(View.GONE);
			messageLayout.setVisibility(View.VISIBLE);
		}
		
		toAccountName.setVisibility(View.VISIBLE);
		toAccountBal.setVisibility(View.VISIBLE);
		toAccountName.setText(popPayment.account.name);
		toAccountBal.setText(NumberUtils.formatCurrency(popPayment.account.availableBal));
		
		amountDollarSign.setTextColor(getResources().getColor(R.color.black1));
		amountFieldMsg.setVisibility(View.GONE);
		amount.setVisibility(View.VISIBLE);
		// This runs before displaySendMoneyPage attaches the amount watcher, so the text is not
		// reparsed as cents.
		amount.setText(NumberFormat.getCurrencyInstance(Locale.US).format(popPayment.amount).replaceAll("\\$", ""));
		
		//message can no longer be edited
		message.setText(popPayment.message);
		// The message becomes read-only once a second-factor token exists.
		message.setFocusable(false);
		message.setTextColor(getResources().getColor(R.color.mediumgrey2));
		msgCharCount.setTextColor(getResources().getColor(R.color.mediumgrey2));
		
		limitAmount.setVisibility(View.VISIBLE);
		
		if(popPayment.contact.defaultToken.tokenType.equalsIgnoreCase("bank")) {
			limitAmount.setText("(" + NumberUtils.formatCurrency(popPayment.account.bankRemainingLimit - popPayment.amount) + " limit)");
		} else {
			limitAmount.setText("(" + NumberUtils.formatCurrency(popPayment.account.emailRemainingLimit - popPayment.amount) + " limit)");
		}
		
		feeLabel.setText("(" + NumberFormat.getCurrencyInstance(Locale.US).format(popPayment.fee) + " fee)");
		
		//Always enable on this screen if edit is in progress now
		continueButton.setEnabled(true);
		continueButton.setClickable(true);
		
	}

	/**
	 * Get the default given Token information
	 * 
	 * @param contact
	 * @return tokenInfo
	 */
	private String getDefaultTokenInfo(PopContact contact) {

		String token = "";
		PopEmailToken emailToken;
		PopPhoneToken phoneToken;
		PopBankToken bankToken;

		// Returns empty for a missing token, a missing type or a suspended token, and an empty
		// token text keeps continue disabled. tokenStatus must be non-null whenever a type is
		// present.
		if (contact.defaultToken != null
				&& contact.defaultToken.tokenType != null
				&& !contact.defaultToken.tokenStatus.equalsIgnoreCase("Suspended")) {
			if (contact.defaultToken.tokenType.equalsIgnoreCase("email")) {
				emailToken = (PopEmailToken) contact.defaultToken;
				token = emailToken.address;
			} else if (contact.defaultToken.tokenType.equalsIgnoreCase("phone")) {
				phoneToken = (PopPhoneToken) contact.defaultToken;
				// Same phone and bank formatting as updateTokenInfo, with the same minimum
				// lengths.
				token = "(" + phoneToken.phone.substring(0, 3) + ")" + " "
						+ phoneToken.phone.substring(3, 6) + "-"
						+ phoneToken.phone.substring(6);
			} else if (contact.defaultToken.tokenType.equalsIgnoreCase("bank")) {
				bankToken = (PopBankToken) contact.defaultToken;				
				token = "X" + bankToken.accountNumber
						     .substring(bankToken.accountNumber.length() - 4);
			}
		}
		return token;
	}
	
	/**
	 * Start the background task to get account info
	 */
	private void popmoneyGetAccountInfoExecute() {
		// The three null strings are passed to execute, but doInBackground ignores its arguments.
		new PopmoneyGetAccountInfoTask().execute(new String[] { null, null, null });
	}
	
	/**
	 * The background task to get account info 
	 */
	public class PopmoneyGetAccountInfoTask extends AsyncTask<String, Void, String> {
		
		/**
		 * Filled in doInBackground and posted from onPostExecute. Each task instance runs once, so
		 * each Message is sent once.
		 */
		Message message = new Message();

		/**
		 * Show the progress dialog before the service call
		 */
		@Override
		protected void onPreExecute() {
			// The dialog is made non-cancelable, so the user waits until the handler dismisses it.
			ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
			dialog = ProgressDialog.show(getActivity(), "Loading Accounts","Please wait...", true, true);
			dialog.setCancelable(false);
		}

		/**
		 * Query the account info service
		 */
		@Override
		protected String doInBackground(String... args) {
			try {
				
				if(ActivityHelper.isNetworkPresent(getActivity().getApplicationContext()) == false ) {
					//no network
					message.what = -1;
				} else {
				
					VirtualWalletApplication app = VirtualWalletApplication.getInstance();
					
					//clear errorcondition and accountlist before service call
					app.applicationState.clearErrorCondition();
					// The cached account list is emptied before the call, so a failed call leaves
					// no earlier accounts in it.
					if(app.wallet.popUserAccount.popAccountList != null) {
						app.wallet.popUserAccount.popAccountList.clear();
					}
					
					//set the popCurrentHandler to validate correct response
					app.wallet.popUserAccount.popCurrentHandler = "PopGetAccountInfo";
					
					//call the account info service
					PopmoneyGetAccountInfoDelegate accountInfoDelegate = new PopmoneyGetAccountInfoDelegate();
					// A true return only means a response arrived; the result code "0" then
					// decides between success and general error. A false return is mapped to
					// timeout.
					boolean isSuccess = accountInfoDelegate.popGetAccountInfoEvent(app.wallet.popUserAccount.sessionId);	
					
					if(isSuccess) {
						if(VirtualWalletApplication.getInstance().wallet.popUserAccount.popResult.code.equals("0")) {
							message.what = POP_GET_ACCOUNT_INFO_SUCCESS;	
						} else {
							message.what = POP_GET_ACCOUNT_INFO_GENERAL_ERROR;
						}
					} else {
						//timeout error
						message.what = POP_GET_ACCOUNT_INFO_TIMEOUT_ERROR;
					}
				}
			} catch (Exception e) {
				// Any exception thrown in the block becomes a general error.
				message.what = POP_GET_ACCOUNT_INFO_GENERAL_ERROR;
				Log.e(getClass().getName(), "Popmoney Get Account Info Exception UserId=[]", e);
			}
			return null;
		}
		
		/** The system calls this to perform work in the UI thread and delivers the result from doInBackground() */
		@Override
		protected void onPostExecute(String result) {
			
			ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
			
			// The handler runs the result on the UI thread. The latch starts at 1, so the first
			// task of either kind to finish opens it, and later count-downs change nothing.
			popmoneyGetAccountInfoHandler.sendMessage(message);
			signal.countDown();
		}
		
	}
	
	/** Dismisses the dialog and handles the result */
	private Handler popmoneyGetAccountInfoHandler = new Handler() {
		/** Gets called on every message that is received */
		@Override
		public void handleMessage(Message msg) {
		
			//Close the dialog 
			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					Log.e(getClass().getName(), "Error closing dialog.", e);
				}
			}
			// The field is cleared whether or not the dialog was still showing.
			dialog = null;
			
			switch (msg.what) {
				//Success, now setup the sendMoneyView
				case PopmoneySendMoneyActivity.POP_GET_ACCOUNT_INFO_SUCCESS:
					// Only success binds the page. On either error the form is never set up.
					displaySendMoneyPage();
					break;
				case PopmoneySendMoneyActivity.POP_GET_ACCOUNT_INFO_GENERAL_ERROR:
				case PopmoneySendMoneyActivity.POP_GET_ACCOUNT_INFO_TIMEOUT_ERROR:
					AlertDialog timeoutDialog = new AlertDialog.Builder(getActivity()).create();
					LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
					View dialogLayout = inflater.inflate(R.layout.dialog_error_msg, null);
					TextView errorMsg = (TextView) dialogLayout.findViewById(R.id.p2pErrorDlgMsg);
					errorMsg.setMovementMethod(LinkMovementMethod.getInstance());
					// Timeout and general error differ only in the string. The text is HTML with
					// clickable links, and Okay moves to the sign-on screen.
					errorMsg.setText(Html.fromHtml(getString(msg.what == POP_GET_ACCOUNT_INFO_TIMEOUT_ERROR
							? R.string.p2pTimeoutErrorMsg : R.string.p2pGeneralErrorMsg)));
					errorMsg.setGravity(Gravity.LEFT);
					timeoutDialog.setView(dialogLayout);
					timeoutDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Okay", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							fragmentId = "popSignOn";
							mContent = new PopmoneySignOnActivity();
							MainPage mp = (MainPage)getActivity();
							mp.switchContent(mContent,fragmentId);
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
	
	/**
	 * Start the background task to create the transfer
	 */
	private void popmoneyCreateTransferExecute() {
		// Reached from onClick only for a logged-in user whose payment does not need the
		// second-factor screen first.
		new PopmoneyCreateTransferTask().execute(new String[] { null, null, null });
	}
	
	/**
	 * The background task to create the transfer 
	 */
	public class PopmoneyCreateTransferTask extends AsyncTask<String, Void, String> {
		
		Message message = new Message();

		/**
		 * Show the progress dialog before the service call
		 */
		@Override
		protected void onPreExecute() {
			ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
			dialog = ProgressDialog.show(getActivity(), "Loading","Please wait...", true, true);
			dialog.setCancelable(false);
		}

		/**
		 * Call the create transfer service
		 */
		@Override
		protected String doInBackground(String... args) {
			try {
				
				if(ActivityHelper.isNetworkPresent(getActivity().getApplicationContext()) == false ) {
					//no network
					message.what = -1;
				} else {
				
					// Each token subclass carries its own popId. The type string decides which
					// cast and id are used, and an unknown type sends an empty id.
					String tokenId = "";

					PopEmailToken eToken;
					PopPhoneToken pToken;
					PopBankToken bToken;
					if(popPayment.contact.defaultToken.tokenType.equalsIgnoreCase("email")) {
						eToken = (PopEmailToken)popPayment.contact.defaultToken;
						tokenId = eToken.popId;
					} else if(popPayment.contact.defaultToken.tokenType.equalsIgnoreCase("phone")) {
						pToken = (PopPhoneToken)popPayment.contact.defaultToken;
						tokenId = pToken.popId;
					} else if(popPayment.contact.defaultToken.tokenType.equalsIgnoreCase("bank")) {
						bToken = (PopBankToken)popPayment.contact.defaultToken;
						tokenId = bToken.popId;
					}
					
					//set the popCurrentHandler to validate correct response
					VirtualWalletApplication.getInstance().wallet.popUserAccount.popCurrentHandler = "PopCreateTransfer";
			
					//call the create transfer service
					PopmoneyCreateTransferDelegate transferDelegate = new PopmoneyCreateTransferDelegate();
						
					// The amount is sent through Double.toString, so 25.5 goes as "25.5" and 100.0
					// as "100.0", not as two-decimal currency.
					boolean isSuccess = transferDelegate.popCreateTransferEvent(
							(new Double(popPayment.amount)).toString(), 
							popPayment.message, 
							popPayment.account.popId, 
							tokenId, 
							popPayment.contact.defaultToken.tokenType,
							popPayment.isVerifyStatus, 
							popPayment.secondFactorToken
							
					);
					
					if(isSuccess) {
						//check the code for valid ones and safe ones
						String errorCode = VirtualWalletApplication.getInstance().wallet.popUserAccount.popResult.code;
						// One result code maps to success and one to insufficient funds. Every
						// other code becomes a general error.
						if(errorCode.equals("P64000000")) {
							message.what = POP_CREATE_TRANSFER_SUCCESS;	
						} else if(errorCode.equals("TF0012")) {
							message.what = POP_CREATE_TRANSFER_INSUFFICIENT_FUNDS;
						} else {
							//any other error is treated as a generic issue
							message.what = POP_CREATE_TRANSFER_GENERAL_ERROR;
						}
					} else {
						//timeout error
						message.what = POP_CREATE_TRANSFER_TIMEOUT_ERROR;
					}
				}
			} catch (Exception e) {
				Log.e(getClass().getName(), "Popmoney Create Transfer Exception UserId=[]", e);
			}
			return null;
		}
		
		/** The system calls this to perform work in the UI thread and delivers the result from doInBackground() */
		@Override
		protected void onPostExecute(String result) {
			
			ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
			
			// Same posting and latch as the account-info task.
			popmoneyCreateTransferHandler.sendMessage(message);
			signal.countDown();
		}
		
	}
	
	/** Dismisses the dialog and handles the result */
	private Handler popmoneyCreateTransferHandler = new Handler() {
		/** Gets called on every message that is received */
		@Override
		public void handleMessage(Message msg) {
		
			//Close the dialog 
			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					Log.e(getClass().getName(), "Error closing dialog.", e);
				}
			}
			dialog = null;
			
			switch (msg.what) {
				
				case POP_CREATE_TRANSFER_SUCCESS:
					//Success, now go to the review page
					PopSendPayment createdPopPayment = VirtualWalletApplication.getInstance().wallet.
							popUserAccount.popSendPayment;
					// The review screen gets the payment stored on the wallet in onClick, not the
					// popPayment field.
					fragmentId = "popReview";
					mContent = new PopmoneySendMoneyReviewActivity();
					Bundle bundle = new Bundle();
					bundle.putParcelable(POP_SEND_PAYMENT, createdPopPayment);
					mContent.setArguments(bundle);
					MainPage mp = (MainPage)getActivity();
					mp.switchContent(mContent,fragmentId);
					break;
				case POP_CREATE_TRANSFER_INSUFFICIENT_FUNDS:
					// Insufficient funds and general errors keep the user on this screen with the
					// form unchanged. Only a timeout navigates away.
					AlertDialog insufficientFundsDialog = new AlertDialog.Builder(getActivity()).create();
					insufficientFundsDialog.setMessage("The selected account does not have enough funds to cover this payment.");
					insufficientFundsDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Okay", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					insufficientFundsDialog.show();  
					break;
				case POP_CREATE_TRANSFER_GENERAL_ERROR:
					AlertDialog generalErrorDialog = new AlertDialog.Builder(getActivity()).create();
					generalErrorDialog.setMessage("A problem was detected with your payment information." +
                                " Please review your information and try again.");
					generalErrorDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Okay", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					generalErrorDialog.show();  
					break;
				case PopmoneySendMoneyActivity.POP_CREATE_TRANSFER_TIMEOUT_ERROR:
					AlertDialog timeoutDialog = new AlertDialog.Builder(getActivity()).create();
					LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
					View dialogLayout = inflater.inflate(R.layout.dialog_error_msg, null);
					TextView errorMsg = (TextView) dialogLayout.findViewById(R.id.p2pErrorDlgMsg);
					errorMsg.setMovementMethod(LinkMovementMethod.getInstance());
					errorMsg.setText(Html.fromHtml(getString(R.string.p2pTimeoutErrorMsg)));
					errorMsg.setGravity(Gravity.LEFT);
					timeoutDialog.setView(dialogLayout);
					timeoutDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Okay", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// A transfer timeout goes to the send-to screen, whereas an
							// account-info timeout goes to sign-on.
							mContent = new PopmoneySendToActivity();
							fragmentId = "popSendTo";
							MainPage mp = (MainPage)getActivity();
							mp.switchContent(mContent,fragmentId);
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
}
