/*
 * Android fragment for a bill payment form: it fills its fields from the payment held by the
 * hosting MainPage, reformats typed amounts as US currency, and moves to the calendar, payee list
 * or verification fragments through MainPage.switchContent. Form state lives in the MainPage
 * payment, which the amount watcher and the pay button write back to through setAmount and
 * setNotes, so values survive switching screens. The pay button is enabled only when payee name,
 * date text and a positive amount are all present, and is rechecked after each amount edit. On
 * submit the payment goes in a Bundle to PaybillVerify and MainPage's copy is cleared.
 */
package com.sytarix.ecommerce.mobile.vw.android.paybill;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.util.NumberUtils;
import com.sytarix.ecommerce.mobile.vw.android.DatePickerFragment;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.SelectedAdapter;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.BalanceType;
import com.sytarix.ecommerce.mobile.vw.domain.Payee;
import com.sytarix.ecommerce.mobile.vw.domain.Payment;
import com.sytarix.ecommerce.mobile.vw.domain.Transfer;
import com.sytarix.ecommerce.mobile.vw.domain.VirtualWallet;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

public class PayBill extends Fragment {

	

	private Fragment mContent;
	LinearLayout dateField, toAccount;
	Button paybill_button;

	TextView accountName, dateTitle, tv, dateTxt, availableAmt;

	SelectedAdapter selectedAdapter;
	private EditText amountField;
	private EditText note;
	private EditText memo;

	private ProgressDialog dialog;
	Transfer transfer;
	Payee payee;
	/**
	 * Last formatted amount text; onTextChanged compares against it so the setText made inside the
	 * watcher, which fires the watcher again, is not reformatted a second time.
	 */
	private String current = "";
	VirtualWalletApplication app;
	private AlertDialog alert = null;
	ImageView arrow;
	Payment payment = new Payment();
	PayBillDelegate delegate = PayBillDelegate.getInstance();
	PayBillDelegate payBillDelegate = PayBillDelegate.getInstance();

	 public static final int fail = 0, success = 1, manyDeci = 2, tooEarly =
	 3, bigTransfer = 4, emptyFields = 5, invalidDate = 6, smallTransfer = 7,
	 missingAmount = 8, insufficientFunds = 9, invalidAmountFormat = 10 ;

	private static final String ACCOUNT = "account";
	
	public static final int ERROR = 0;

	private static final int RETURNED_FROM_SELECT_ACCOUNT_SCREEN = 1;
	private static final int RETURNED_FROM_CALENDAR = 2;
	static final int ID_DATEPICKER = 0;
	private static final int FROM_CREDIT_CARD_PAYEE_SCREEN = 1;
	private static final int FROM_PAY_BILL_SCREEN = 2;

	private String dateSelected = "";
	private String accountSelected = "";
	/**
	 * Amount in dollars, derived as the typed digits divided by 100; enableButton requires it to
	 * be above zero.
	 */
	private double amount = 0;
	boolean isWeekendHoliday = false;
	
	public PayBill() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		return inflator.inflate(R.layout.paybill, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		super.onStart();
		
		MainPage mp = (MainPage) getActivity();
		
		// Views are looked up here because getView() returns the layout inflated in onCreateView.
		dateField = (LinearLayout) getView().findViewById(R.id.dateField);
		this.getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		accountName = (TextView) getView().findViewById(R.id.accountName);
		toAccount = (LinearLayout) getView().findViewById(R.id.toAccount);
		paybill_button = (Button) getView().findViewById(R.id.PayBillButton);
		amountField = (EditText) getView().findViewById(R.id.paybillAmount_txt);
		note = (EditText) getView().findViewById(R.id.paybillnote_txt);
		memo = (EditText) getView().findViewById(R.id.paybillmemo_txt);
		
		
		app = VirtualWalletApplication.getInstance();
		
		dateTxt = (TextView) getView().findViewById(R.id.dateText);
		dateTitle = (TextView) getView().findViewById(R.id.dateTitle);
		availableAmt = (TextView)getView().findViewById(R.id.availAmount);
		
		VirtualWallet wallet = VirtualWalletApplication.getInstance().wallet;
		arrow = (ImageView) getView().findViewById(R.id.dateArrow);
		
		double available = wallet.getBalance(BalanceType.AVAILABLE).actualBalance;
		availableAmt.setText("Avail. " + NumberUtils.formatCurrency(available));
		
		// Replaces the local payment with MainPage's shared one, so the fields show choices made
		// on the calendar and payee screens.
		payment = mp.getPayment();
		
		dateTxt.setText(payment.strDate);
		accountName.setText(payment.payee.name);
		
		// A non-null strAmount means an amount was entered before leaving this screen; amount is
		// restored too, so enableButton sees it.
		if(payment.strAmount != null)
		{
			amountField.setText(payment.strAmount);
			amount = payment.amount;
		}
		
		// The date row becomes clickable only once a payee is chosen; otherwise it keeps its
		// layout defaults and no listener.
		if(payment.payee.name != null)
		{
			dateField.setClickable(true);
			arrow.setBackgroundResource(R.drawable.arrow);
			dateTitle.setTextColor(Color.BLACK);
			
			dateField.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {			
					mContent = new PayBillCalendar();

					MainPage mp = (MainPage) getActivity();
					mp.switchContent(mContent, "paybillCalendar");
				}
			});
		}
		// Evaluated once after the restored values are in place.
		enableButton();
		toAccount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				mContent = new PaybillAccountList();
				
				MainPage mp = (MainPage) getActivity();
				mp.switchContent(mContent, "paybillAccounts");
			}
		});
		amountField.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				MainPage mp = (MainPage) getActivity();
				// Stores the numeric amount and its formatted text in MainPage's payment after
				// every edit.
				mp.setAmount(amount, current);
				enableButton();
	
			}

			@Override
			public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
			}

			// Treats the typed digits as cents and reformats them as a currency amount
			@Override
			public void onTextChanged(CharSequence s, int i, int i1, int i2) {
				if (!s.toString().equals(current)) {
					// Strips symbols and treats all digits as cents: with "$1.23" shown, typing 4
					// gives "$1.234", cleaned to "1234", parsed 1234, divided to 12.34, shown as
					// "$12.34"; deleting from "$12.34" gives "$12.3", "123", "$1.23"; an empty
					// string becomes "$0.00".
					String cleanString = s.toString().replaceAll("[$,.]", "");
					
					double parsed = cleanString.isEmpty() ? 0 : Double.parseDouble(cleanString);	
					NumberFormat in = NumberFormat.getCurrencyInstance(Locale.US);
					String formatted = in.format((parsed / 100));
	
					current = formatted;
					amount = parsed/100;
					// This refires onTextChanged, but the text now equals current, so the branch
					// is skipped and no loop occurs.
					amountField.setText(formatted);
					
					// Keeps the cursor at the end so the next digit is appended as the lowest
					// cent.
					amountField.setSelection(formatted.length());
					
				}
			}
			
		});
		note.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence s, int i, int i1, int i2) {
				// Note text goes straight into payment.description; memo is only read when the
				// button is pressed.
				payment.description = s.toString();
			}
		});
		paybill_button.setOnClickListener(new OnClickListener() {
	
			@Override
			public void onClick(View arg0) {
				MainPage mp = (MainPage) getActivity();
				mContent = new PaybillVerify();
				Bundle bundle = new Bundle();
				bundle.putInt("from", FROM_PAY_BILL_SCREEN);
				
				// Writes the amount again from the field text so the submitted payment matches
				// what is shown.
				mp.setAmount(amount, amountField.getText().toString());
				mp.setNotes(payment.description, memo.getText().toString());
				
				// Fetched after the setters so the bundle carries the values just stored;
				// clearPayment runs after the switch to reset shared state for the next bill.
				payment = mp.getPayment();
				bundle.putSerializable("payment", payment);
				mContent.setArguments(bundle);
				mp.switchContent(mContent, "paybillVerify");
				mp.clearPayment();
			}
		});	
		
		// Puts the cursor after a restored amount.
		amountField.setSelection(amountField.getText().length());
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MainPage mp = (MainPage) getActivity();
		mp.switchHeader("Pay Bill");
		mp.fragmentId = "paybill";
		// onResume runs after onActivityCreated and on each return, reloading date and payee from
		// MainPage, which the calendar and payee screens may have changed.
		dateSelected = mp.getPayment().strDate;
		accountSelected = mp.getPayment().payee.name;
		mp.enableMenuBtn();
		dateTxt.setText(dateSelected);
		accountName.setText(accountSelected);
	}

	/**
	 * Returns the dialog field with a calendar icon for ID_DATEPICKER and null for any other id.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case ID_DATEPICKER:
			Calendar c = Calendar.getInstance();
			c.setTime(payment.scheduledDate);

			this.dialog.setIcon(android.R.drawable.ic_menu_month);
			dialog = this.dialog;
		}
		return dialog;
	}

	/**
	 * Combines flags with bitwise AND: payee "Electric", date "" and amount 5 give i = 1 & 1 = 1,
	 * then 1 & 0 = 0, so the button is disabled; all three must hold to enable it.
	 */
	private void enableButton() {
		int i = 1;
		i = i
				& (accountName.getText().toString()
						.equalsIgnoreCase("") ? 0 : 1);
		i = i
				& (dateTxt.getText().toString()
						.equalsIgnoreCase("") ? 0 : 1);
		if ((i & (amount > 0 ? 1 : 0)) != 0){
			paybill_button.setEnabled(true);
		}
		else{
			paybill_button.setEnabled(false);
		}
	}
	
	/**
	 * Shows a DatePickerFragment as a dialog tagged "dialog" through a fragment transaction from
	 * this fragment's manager.
	 */
	private View.OnClickListener datePickerButtonOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
		    FragmentTransaction ft = PayBill.this.getFragmentManager().beginTransaction();
		    // Create and show the dialog.
		    DatePickerFragment newFragment = new DatePickerFragment();
		    newFragment.show(ft, "dialog");			
		}
	};


}
