/*
 * Pay-bill screen for the payee held in applicationState.payBillDetail. Its amount and date fields
 * open Paybill_AmountSelector and PayBillCalendar. The payment being built lives on MainPage:
 * onStart fetches it, and onResume shows its amount and date and enables Pay Bill only when the
 * date text is non-empty. Pay Bill sends the payment to PaybillVerify, tagged with this screen's
 * origin code, and then clears it on MainPage.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.paybill.PayBillCalendar;
import com.sytarix.ecommerce.mobile.vw.android.paybill.PaybillVerify;
import com.sytarix.ecommerce.mobile.vw.android.paybill.Paybill_AmountSelector;
import com.sytarix.ecommerce.mobile.vw.domain.Payee;
import com.sytarix.ecommerce.mobile.vw.domain.Payment;

import java.util.Calendar;
import java.util.Date;

public class CreditCardPayeeScreen extends Fragment{
	
	TextView date,payeeName;
	TextView paybillAmount;
	LinearLayout amountField;
	Payment payment= new Payment();
	private Fragment mContent;
	/**
	 * Sent as the "from" argument so the calendar and verify screens receive this screen as their
	 * origin.
	 */
	private static final int FROM_CREDIT_CARD_PAYEE_SCREEN=1;
	private String current = "";
	Button payBill;
	VirtualWalletApplication app;
	
	private Payee payee;
	
	public View onCreateView(LayoutInflater inflator,ViewGroup container,
			Bundle savedInstanceState) {
		return inflator.inflate(R.layout.payeescreen, container,
				false);
	}
	
	public void onStart(){
		super.onStart();
		app = VirtualWalletApplication.getInstance();
		amountField=(LinearLayout) getView().findViewById(R.id.amountField);
		payeeName=(TextView) getView().findViewById(R.id.accountName);
		paybillAmount=(TextView) getView().findViewById(R.id.paybillAmount);
		date=(TextView) getView().findViewById(R.id.dateText);
	
		 MainPage mp =(MainPage) getActivity();
		 payment= mp.getPayment();
		 // The payee is read from application state on every start and handed to MainPage through
		 // setPayee.
		 payee = app.applicationState.payBillDetail.payee;
		 payeeName.setText(payee.name);
		 mp.setPayee(payee);
		 
		 
		 
		 
		 amountField.setOnClickListener(new android.view.View.OnClickListener()
			{
				
				@Override
				public void onClick(View v) {
					mContent = new Paybill_AmountSelector();
					MainPage mp = (MainPage)getActivity();
					mp.switchContent(mContent, "paybill_Amount");
					
				}
			});
		
		date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				mContent = new PayBillCalendar();
				Bundle bundle= new Bundle();
				bundle.putInt("from", FROM_CREDIT_CARD_PAYEE_SCREEN);
				mContent.setArguments(bundle);
				MainPage mp = (MainPage)getActivity();
				mp.switchContent(mContent, "paybillCalendar");
				
				
		}
            
		});
		
		payBill=(Button) getView().findViewById(R.id.payBillButton);
		payBill.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainPage mp =(MainPage) getActivity();
		    	
		          mContent= new PaybillVerify();
		         
		          Bundle bundle= new Bundle();
		          mp.setAccount(app.applicationState.payBillDetail.payee.name);
		          // The payment is fetched from MainPage again when the button is tapped, rather
		          // than using the copy taken in onStart.
		          payment=mp.getPayment();
		          bundle.putInt("from", FROM_CREDIT_CARD_PAYEE_SCREEN);
		          bundle.putSerializable("payment", payment);
		          mContent.setArguments(bundle);
		          mp.switchContent(mContent, "paybillVerify");
		          // Runs only after the payment has been placed in the verify screen's arguments.
		          mp.clearPayment();
		          
			}
		});
	}
	
	  /**
	   * Uses the default calendar and time zone; a date on a Saturday or Sunday gives true, and
	   * any weekday gives false.
	   */
	  boolean checkDate(Date d){
			
			   Calendar cal = Calendar.getInstance();
			   cal.setTime(d);
			   if(cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
				     return true;
			   else if(cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
				     return true;
			   else
				   return false; 
			}
	
private void enableButton(){
		
		// Only the date decides the button state; an empty date text disables it whatever the
		// amount is.
		if(!(date.getText().toString().equalsIgnoreCase("")))
		{
			payBill.setEnabled(true);  
		}
		else
		{
			payBill.setEnabled(false);             
		}
		
	}
	

public void onResume(){
	super.onResume();
	// Runs each time the screen comes back, so an amount or date chosen on the selector screens
	// appears here; onStart has already fetched payment by this point.
	paybillAmount.setText(payment.strAmount);
	date.setText(payment.strDate);
	 MainPage mp =(MainPage) getActivity();
	 mp.switchHeader("Pay Bill");
	 mp.fragmentId = "creditCardPayeeScreen";
	 enableButton();
}

}
