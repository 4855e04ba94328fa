/*
 * Shows the outcome after a payee has been added: the payee's name and, depending on the wallet's
 * add-payee results, whether payments go electronically or as mailed checks. The payee comes from
 * MainPage unless the field already holds one, and OK returns to PayBill. onResume disables the
 * host's menu button and onStop re-enables it and clears MainPage's payee item, keeping the two
 * calls paired over the screen's visible life.
 */
package com.sytarix.ecommerce.mobile.vw.android.paybill;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.AddPayeeResultsItem;
import com.sytarix.ecommerce.mobile.vw.domain.PayeeSearchItem;
import com.sytarix.ecommerce.mobile.vw.domain.Payment;

/**
 * This class is responsible for confirming a payee that was just added.
 */
public class AddPayeeConfirmation extends Fragment {
	private Fragment mContent; //Current page 
	TextView confirmText;
	TextView confirmTextTwo;
	Button okButton;
	
	private PayeeSearchItem payee;
	private AddPayeeResultsItem results;
	
	private Payment payment = new Payment(); 
	
	private boolean fromCreditCardPayeeScreen = false;
	
	private static final int FROM_CREDIT_CARD_PAYEE_SCREEN = 1; 
	private static final int FROM_PAY_BILL_SCREEN = 2; 
	
	
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		return inflator.inflate(R.layout.add_payee_confirmation, container, false);
	}
	
	//Entry point. 
	@Override
	public void onStart() {
		super.onStart();
		
		/**Initialize UI Components**/
		confirmText = (TextView)getView().findViewById(R.id.confirmTextOne);
		confirmTextTwo = (TextView)getView().findViewById(R.id.confirmTextTwo);
		
		okButton = (Button)getView().findViewById(R.id.okButton);
		MainPage mp = (MainPage)getActivity();
		
		// Loaded only while null: onStop clears the host's payee item, so on a later restart this
		// field is the only reference left.
		if (payee == null) {
			payee = mp.getPayeeSearchItem();
		}
		// Read from the wallet on each start; it must be present, since its fields are used right
		// away.
		results = VirtualWalletApplication.getInstance().wallet.getAddPayeeResults();
		
		confirmText.setText("Your new payee " + payee.name + " has been successfully added.");
		
			// paperPaymentInd false picks the electronic-payment message, true picks the
			// mailed-check message.
			if(!results.paperPaymentInd) {
				confirmTextTwo.setText("We'll send payments electronically to this payee, making the delivery of your payments faster.  " + payee.name
					+ " also offers e-bills, where you receive your bill inside Virtual Wallet, instead of the mail.");
			}
			else {
				confirmTextTwo.setText(payee.name + " doesn't accept electronic payments, so we'll print and mail a check for you for each payment you schedule, at no extra charge.");
			}
		
		
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainPage mp = (MainPage)getActivity();

				mContent = new PayBill(); 
				mp.switchContent(mContent,"paybill");
			}
		});
		
				
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		MainPage mp = (MainPage)getActivity();
		mp.disableMenuBtn();
		mp.fragmentId = "AddPayeeConfirmation";
		mp.switchHeader("Confirmation");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		MainPage mp = (MainPage)getActivity();
		// Undoes the disableMenuBtn call made in onResume.
		mp.clearPayeeItem();
		mp.enableMenuBtn();
	}

	
	
}
