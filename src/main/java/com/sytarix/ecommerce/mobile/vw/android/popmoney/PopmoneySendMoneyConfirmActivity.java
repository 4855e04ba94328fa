/*
 * Shows the result of a sent payment. onStart reads the PopSendPayment from the arguments and
 * fills in the recipient, transaction id and delivery text, and Done returns to the sign-on
 * screen. onResume sets the header and the activity's fragment id.
 */
package com.sytarix.ecommerce.mobile.vw.android.popmoney;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.util.NumberUtils;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.domain.PopSendPayment;

import java.util.concurrent.CountDownLatch;

public class PopmoneySendMoneyConfirmActivity extends Fragment implements View.OnClickListener {

	/**
	 * Same key string as in PopmoneyPINVerificationActivity, which builds this fragment's
	 * arguments.
	 */
	public static final String POP_SEND_PAYMENT = "com.sytarix.ecommerce.mobile.vw.android.popmoney.POP_SEND_PAYMENT";
	
	private TextView 			recipient;
	private TextView 			transId;
	private TextView 			deliveryMsg;
	private Button 				doneButton;

	private PopSendPayment		payment;
	private Fragment 			mContent;

	static final int POP_CREATE_TRANSFER_SUCCESS = 1;
	public final CountDownLatch signal = new CountDownLatch(1);

	
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
		return inflator.inflate(R.layout.popmoney_sendmoney_confirm, container, false);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Must run before displayConfirmationPage, which dereferences payment, its contact and
		// that contact's default token.
		payment = (PopSendPayment)getArguments().getParcelable(POP_SEND_PAYMENT);
		displayConfirmationPage();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Set title bar
	    MainPage mp = (MainPage)getActivity();
	    mp.switchHeader("Confirmation");
	    mp.fragmentId = "popConfirm";
	    mp.disableMenuBtn(); //Disable drawer for confirm page
	}
	
	@Override
	public void onPause(){		
		super.onPause();
	}
	
	/**
	 * Registered only on doneButton, so a click always leaves for PopmoneySignOnActivity with the
	 * id popSignOn.
	 */
	public void onClick(View v) {
		mContent = new PopmoneySignOnActivity();
		MainPage fca = (MainPage)getActivity();
		fca.switchContent(mContent,"popSignOn");
	}
	
	private void displayConfirmationPage() {
		// Keeps the soft keyboard hidden while this page is shown.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		this.recipient = (TextView)getView().findViewById(R.id.popConfirmRecipient);
		this.transId = (TextView)getView().findViewById(R.id.popConfirmTransId);
		this.deliveryMsg = (TextView)getView().findViewById(R.id.popConfirmDeliveryMsg);
		this.doneButton = (Button)getView().findViewById(R.id.popmoneyConfirmDone);
				
		// The amount is formatted by NumberUtils.formatCurrency, and first and last name are
		// joined with a single space.
		this.recipient.setText("You sent " + NumberUtils.formatCurrency(this.payment.amount) + " to " + this.payment.contact.firstName + " " 
							 + this.payment.contact.lastName + ".");
		this.transId.setText(this.payment.transactionId);
		// Three cases by token type: null gives a generic sentence; "bank" in any letter case (for
		// example "Bank") names the recipient's account and the delivery date; any other type says
		// the recipient will get instructions for depositing online.
		if(this.payment.contact.defaultToken.tokenType == null){
			this.deliveryMsg.setText("This payment will be deposited based upon the delivery method you selected.");
		} else if(this.payment.contact.defaultToken.tokenType.equalsIgnoreCase("bank")){
			this.deliveryMsg.setText("This payment will be deposited in " + this.payment.contact.firstName + " " 
									 + this.payment.contact.lastName + "'s account on " 
									 + this.payment.deliveryDate + ".");
		}else{
			this.deliveryMsg.setText(this.payment.contact.firstName + " " + this.payment.contact.lastName + " will receive the payment on " 
					                 + this.payment.deliveryDate + " with instructions on how to deposit it online.");
		}
		this.doneButton.setOnClickListener(this);
	}
}
