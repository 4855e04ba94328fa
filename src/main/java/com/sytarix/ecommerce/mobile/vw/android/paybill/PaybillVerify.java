/*
 * Asks the user to confirm a bill payment and carries it out on Continue. onStart reads the
 * Payment and the origin code from the arguments and shows the amount, payee and date. Cancel
 * clears the payment on MainPage and returns to CreditCardPayeeScreen or PayBill. Continue starts
 * UserPayBillTask, which validates and confirms the payment through the shared PayBillDelegate off
 * the UI thread and posts a status Message to transferHandler. On success the handler passes the
 * payment, now holding its confirmation number, to PaybillConfirmation; on failure it shows the
 * error message held in the application state.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.CreditCardPayeeScreen;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.Payment;
import com.sytarix.ecommerce.mobile.vw.requests.FetchWalletRequest;

public class PaybillVerify extends Fragment{
	private Button continueButton;
	private Button cancelButton;
	private TextView confirmationText;
	private Payment payment;
	private String amount;
	private Fragment mContent;
	private ProgressDialog dialog;
	private boolean fromCreditCardPayeeScreen = false;
	VirtualWalletApplication app;
	private AlertDialog alert = null;
	
	/**
	 * A shared singleton; this one instance handles validation, confirmation, the
	 * confirmation-number lookup and payee reloads.
	 */
	PayBillDelegate delegate = PayBillDelegate.getInstance();

	
	/**
	 * Values written to "from" for PaybillConfirmation. Both screens read the credit-card case as
	 * FROM_CREDIT_CARD_PAYEE_SCREEN, which each declares as 1.
	 */
	private static final int FROM_CREDIT_CARD_PAYEE_SCREEN = 1;
	private static final int FROM_PAY_BILL_SCREEN = 2;

	
	/**
	 * Status codes for transferHandler. fail equals 0, the initial what of a new Message, so a
	 * task that throws before setting a code is handled as a failure.
	 */
	public static final int success = 1;
	public static final int fail = 0;

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,Bundle savedInstanceState) {
		return inflator.inflate(R.layout.paybill_verify, container, false);
	} 
	
	public void onStart(){
	    super.onStart();
	    Bundle bundle = getArguments();
	    // The arguments must hold a Payment with its payee, amount string and date string set.
	    // strAmount and strDate are shown exactly as stored, without reformatting.
	    payment = (Payment)bundle.getSerializable("payment");
	    amount = payment.strAmount;
	    app  = VirtualWalletApplication.getInstance();
	    
	    // A missing "from" reads as 0, so only the value 1 marks the credit-card origin.
	    if (bundle.getInt("from") == FROM_CREDIT_CARD_PAYEE_SCREEN){
			fromCreditCardPayeeScreen = true;
		}
	    
	    confirmationText = (TextView)getView().findViewById( R.id.confirmText );
	    continueButton = (Button)getView().findViewById( R.id.continueBillpay );
	    cancelButton = (Button)getView().findViewById( R.id.cancelBillpay );
	    confirmationText.setText("Schedule payment for " + amount + " to " + payment.payee.name + " on " + payment.strDate + "?");
	    
	    continueButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				payBillExecute();
			}
		});
	    
	    cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainPage mp = (MainPage)getActivity();
				if (fromCreditCardPayeeScreen){
					mContent = new CreditCardPayeeScreen();
				} else {
					mContent = new PayBill();
				}
				// Cancel clears the pending payment held by MainPage before switching back to the
				// origin screen.
				mp.clearPayment();
				mp.switchContent(mContent, "paybill");
			}
		});
	}
	
	   /**
	    * Starts a new task on each call; the task works on the payment field read in onStart.
	    */
	   private void payBillExecute(){
        	new UserPayBillTask().execute(null, null, null);
	}
	
    /**
     * Called from doInBackground, so the request runs on the task's background thread, before the
     * confirmation number is fetched.
     */
    private void refreshWallet() {
    	FetchWalletRequest request = new FetchWalletRequest();
    	request.addParameter("virtualWalletId", app.wallet.id);
    	request.run();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	MainPage mp = (MainPage)getActivity();

    	// The menu button disabled here is turned back on by PaybillConfirmation.onStop.
    	mp.switchHeader("Verify");
    	mp.fragmentId = "paybillVerify";
    	
    	//Disable menu button
    	mp.disableMenuBtn();
    }
    
    
	/**
	 * Gets its status from UserPayBillTask.doInBackground, so it can run before or after
	 * onPostExecute. Both close the progress dialog behind null checks and then null it, so
	 * whichever runs second leaves the dialog alone.
	 */
	private Handler transferHandler = new Handler() {
		public void handleMessage(final Message msg) {
			if (null != dialog && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					Log.e(getClass().getName(), "Error closing dialog.", e);
				}
			}

			if (null != alert && alert.isShowing()) {
				try {
					alert.dismiss();
				} catch (Exception e) {
					Log.e(getClass().getName(), "Error closing alert.", e);
				}
			}
			dialog = null;
			alert = null;

			switch (msg.what) {
			case -1:
				ActivityHelper
						.displayAlertBox(
								"No Network Connection. Please make sure you have a Network Connection.",
								getActivity());
				break;
			// The error text comes from the application state, which is cleared right after the
			// alert is built.
			case fail:
				displayError(app.applicationState.errorMsg);
				app.applicationState.clearErrorCondition();
				break;
			case success:
				mContent = new PaybillConfirmation();
				Bundle bundle = new Bundle();
				// The origin is passed on so that PaybillConfirmation's OK button can choose where
				// to return.
				if (fromCreditCardPayeeScreen){
					bundle.putInt("from", FROM_CREDIT_CARD_PAYEE_SCREEN);
				} else {
					bundle.putInt("from", FROM_PAY_BILL_SCREEN);
				}
				bundle.putSerializable("payment", payment);
				mContent.setArguments(bundle);
				MainPage mp = (MainPage)getActivity();
				mp.switchContent(mContent, "paybillConfirm");
				break;				
			}
			super.handleMessage(msg);
		}
	};
	
	
	/**
	 * The OK button always switches to a new PayBill, whatever screen the payment started from.
	 */
	private void displayError(String displayText) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
		alertbox.setTitle("There was an error:");
		alertbox.setMessage(displayText);
		alertbox.setNeutralButton("Ok",	new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				
				MainPage mp = (MainPage)getActivity();
				mContent = new PayBill();
				mp.switchContent(mContent, "paybill");
			}
		});
		alertbox.show();
	}
	
	/**
	 * Sends its status from doInBackground rather than from onPostExecute; onPostExecute only
	 * closes dialogs.
	 */
	private class UserPayBillTask extends AsyncTask<String, Void, String> {

		Message message = new Message();

		@Override
		protected void onPreExecute() {
			ActivityHelper.onUserInteraction(getActivity()
					.getApplicationContext());
			// Unlike the payee loader's dialog, this progress dialog stays cancelable.
			dialog = ProgressDialog.show(getActivity(), "Executing Payment",
					"Please wait...", true, true);
		}

		@Override
		protected String doInBackground(String... args) {

			try {
				if (!ActivityHelper.isNetworkPresent(getActivity()
						.getApplicationContext())) {
					message.what = -1;
					transferHandler.sendMessage(message);
				} else {
					// Validation must pass before confirmation is tried. A failure at either step
					// reloads the wallet's payees and reports fail.
					if(delegate.validatePayBill(payment)) {
						if(delegate.confirmPayBill(payment)) {
							message.what = success;
							// The wallet refresh and the confirmation lookup finish before the
							// message goes out, so the handler sees the number. If either throws,
							// the catch logs and still sends the message.
							refreshWallet();
							payment.confirmation = delegate.getConfirmationNumber(payment);
							transferHandler.sendMessage(message);
						}else {
							// Payment failed, update payees
							delegate.retrievePayees(app.wallet.id);
							message.what = fail;
							transferHandler.sendMessage(message);
						}
					}else {
					   	//update payees
					    delegate.retrievePayees(app.wallet.id);
						message.what = fail;
						transferHandler.sendMessage(message);
					}
				}
			} catch (Exception e) {
				Log.e(getClass().getName(), "Exception", e);
				// If nothing set the code before the throw, what is still 0 and the handler takes
				// the fail branch.
				transferHandler.sendMessage(message);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			ActivityHelper.onUserInteraction(getActivity()
					.getApplicationContext());
			
			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					Log.e(getClass().getName(), "Error closing dialog.", e);
				}
			}

			if (alert != null && alert.isShowing()) {
				try {
					alert.dismiss();
				} catch (Exception e) {
					Log.e(getClass().getName(), "Error closing alert.", e);
				}
			}
			dialog = null;
			alert = null;
		}
	}
}
