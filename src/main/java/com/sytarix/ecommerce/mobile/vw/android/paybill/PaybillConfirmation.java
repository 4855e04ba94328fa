/*
 * Shows the outcome of a payment that PaybillVerify scheduled. onStart reads the Payment and the
 * origin code from the fragment arguments. The text is built from the payee's name and the
 * confirmation number. The OK button leads to CalendarActivity for the credit-card origin and to
 * PayBill otherwise, and onStop turns the menu button and the Android back button back on.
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
import com.sytarix.ecommerce.mobile.vw.android.calendar.CalendarActivity;
import com.sytarix.ecommerce.mobile.vw.domain.Payment;

public class PaybillConfirmation extends Fragment{
	TextView confirmNumber;
	TextView confirmText;
	Button okButton;
	private Fragment mContent;
	/**
	 * Replaced in onStart by the Payment taken from the arguments.
	 */
	private Payment payment = new Payment(); 
	private boolean fromCreditCardPayeeScreen = false;
	private static final int FROM_CREDIT_CARD_PAYEE_SCREEN = 1;
	private static final int FROM_PAY_BILL_SCREEN = 2;

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,Bundle savedInstanceState) {
		return inflator.inflate(R.layout.paybill_confirm, container, false);
	} 
	
	 public void onStart(){
	        super.onStart();
	        confirmText = (TextView)getView().findViewById( R.id.confirmText );
	        confirmNumber = (TextView)getView().findViewById( R.id.confirmNumber );
	        okButton = (Button)getView().findViewById( R.id.okButton );
	        
    		// The arguments must be present and must hold a "payment" whose payee is set, or
    		// onStart throws on the lines below.
    		Bundle bundle = getArguments();
    		// FROM_CREDIT_CARD_PAYEE_SCREEN is the credit-card value PaybillVerify writes. Any other
    		// value, including a missing key (getInt gives 0), returns to PayBill.
    		if (bundle.getInt("from") == FROM_CREDIT_CARD_PAYEE_SCREEN){
    			fromCreditCardPayeeScreen = true;
    		} 
    		payment = (Payment)bundle.getSerializable("payment");
	        
	        confirmText.setText("Your payment to " + payment.payee.name + " was successfully scheduled.");
	        confirmNumber.setText("Confirmation Number: " + payment.confirmation);
	        
	        okButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MainPage mp = (MainPage)getActivity();
					if (fromCreditCardPayeeScreen) {
						mContent = new CalendarActivity();
					} else {
						mContent = new PayBill();
					}
					// Both destinations are switched in under the same "paybill" tag.
					mp.switchContent(mContent, "paybill");
				}
			});
	 }
	 
	    @Override
		public void onResume() {
			super.onResume();
			MainPage mp = (MainPage)getActivity();
			mp.fragmentId = "paybillConfirm";
			mp.switchHeader("Confirmation");
		}
		
		@Override
		public void onStop() {
			// Runs however the user leaves this screen, so the menu button disabled in
			// PaybillVerify.onResume is restored on every exit.
			super.onStop();
			MainPage mp = (MainPage)getActivity();
			
			//Re-enable menu button when leaving this screen
			mp.enableMenuBtn();
			// Allow the Android back button again
			mp.disableBackButton = false;
		}
	
	 
	 
}
