/*
 * Collects a four-digit PIN twice, once to set it and once to confirm it, then submits it in a
 * background task and picks the next screen from the result. One TextWatcher shared by all four
 * fields drives a small state machine over currentDigitIndex, firstEntry and flag_text. Each typed
 * digit is stored and replaced by a bullet, and the bullet's own text change moves focus on. A
 * matching confirmation is written into the application's wallet state and, if the user is logged
 * in, PopmoneyContinueTransferTask runs. Its onPostExecute passes a Message to
 * popmoneyContinueTransferHandler, which dismisses the progress dialog and switches fragments
 * through MainPage.
 */
package com.sytarix.ecommerce.mobile.vw.android.popmoney;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.EditText;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.ApplicationState;
import com.sytarix.ecommerce.mobile.vw.domain.PopPin;
import com.sytarix.ecommerce.mobile.vw.domain.PopSendPayment;

import java.util.concurrent.CountDownLatch;

public class PopmoneyPINVerificationActivity extends Fragment {

	/**
	 * Bundle key for the PopSendPayment argument; PopmoneySendMoneyConfirmActivity reads the same
	 * key string, so the payment passed on from here is found there.
	 */
	public static final String POP_SEND_PAYMENT = "com.sytarix.ecommerce.mobile.vw.android.popmoney.POP_SEND_PAYMENT";
	
    /**
     * Values of Message.what sent to popmoneyContinueTransferHandler; GENERAL_ERROR shares
     * TIMEOUT_ERROR's case there.
     */
    static final int POP_CONTINUE_TRANSFER_GENERAL_ERROR = 1;
    static final int POP_CONTINUE_TRANSFER_SUCCESS = 0;
    static final int POP_CONTINUE_TRANSFER_TIMEOUT_ERROR = 2;
    
    
    private TextView 			directions;
	private EditText 			pinDigit1; 
	private EditText 			pinDigit2;
	private EditText 			pinDigit3;
	private EditText 			pinDigit4;
	private TextView 			forgotPin;
	private ProgressDialog 		dialog;
	/**
	 * Index 0 to 3 of the field now being filled; the watcher reads only the field at this index,
	 * so text changes in other fields do nothing.
	 */
	private int 				currentDigitIndex;
	private String 				pinNumber1;
	private String 				pinNumber2;
	/**
	 * True while the first PIN is being entered, false during the confirmation pass.
	 */
	private boolean 			firstEntry;
	/**
	 * 0 means the next change at the current field is a typed digit to store and mask; 1 means it
	 * is the change caused by writing the bullet, which moves the state on.
	 */
	private int 				flag_text;
	private EditText 			pinDigitFields[];
	/**
	 * Raw digits of the first entry; pinDigitsConfirm holds those of the confirmation.
	 */
	private String 				pinDigits[] = new String [4];
	private String 				pinDigitsConfirm[] = new String [4];
	private Fragment 			mContent;
	private PopSendPayment		popPayment;
	public String 				fragmentId;
	/**
	 * Kept in a field so a later onStart can detach it before attaching a new one.
	 */
	private TextWatcher			pinWatcher;

	// Counted down once the continue-transfer task has finished.
	public final CountDownLatch signal = new CountDownLatch(1);
	
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
		return inflator.inflate(R.layout.popmoney_pin, container, false);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		this.directions = (TextView)getView().findViewById(R.id.popmoneyPINDirectionLabel);
		this.pinDigit1 = (EditText)getView().findViewById(R.id.popmomeyPIN1);
		this.pinDigit2 = (EditText)getView().findViewById(R.id.popmoneyPIN2);
		this.pinDigit3 = (EditText)getView().findViewById(R.id.popmoneyPIN3);
		this.pinDigit4 = (EditText)getView().findViewById(R.id.popmoneyPIN4);
		this.forgotPin = (TextView)getView().findViewById(R.id.popmoneyForgotPinLink);
		
		// Precondition: the fragment must be created with arguments holding the payment under
		// POP_SEND_PAYMENT.
		this.popPayment = (PopSendPayment)getArguments().getParcelable(POP_SEND_PAYMENT);
		
		pinDigitFields = new EditText[] {
			this.pinDigit1, this.pinDigit2, this.pinDigit3, this.pinDigit4
		};
		currentDigitIndex = 0;
		firstEntry = true;
		pinDigit1.requestFocus();
		flag_text = 0;
		
		// onStart can run again on the same views; removing the old watcher first stops two
		// watchers from each advancing the state on one keystroke.
		if (this.pinWatcher != null) {
			for (EditText e : pinDigitFields) {
				e.removeTextChangedListener(this.pinWatcher);
			}
		}
		this.pinWatcher = new TextWatcher(){
 
            public void afterTextChanged(Editable s) {}
 
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
 
            public void onTextChanged(CharSequence s, int start, int before, int count) {        
		            	
		    	// Acts only when the current field holds exactly one character, so the setText("")
		    	// calls that clear fields pass through with no effect.
		    	if (pinDigitFields[currentDigitIndex].getText().toString().length() == 1)
		        {
		    		//Last PIN digit reached.
		    		if(currentDigitIndex==3)
		    		{
		    			if(firstEntry)
		    			{
		    				if(flag_text==0)
		    				{//PIN entry
		    					pinDigits[currentDigitIndex] = pinDigitFields[currentDigitIndex].getText().toString();
		    					flag_text = 1;
		    					pinDigitFields[currentDigitIndex].setText("\u2022");
		    				}
		    				else
		    				{//Switch to confirm PIN
		    					// Reached on the second pass at field 3, after its bullet is
		    					// written, so all four first-entry digits are stored by now.
		    					pinNumber1 = pinDigits[0] + pinDigits[1] + pinDigits[2] + pinDigits[3];
		    					directions.setText(getResources().getString(R.string.p2pPINVerifyInstructionMsg));
		    					// The index and flag are reset before the fields are cleared;
		    					// clearing fires the watcher with an empty field 0, which the
		    					// length check skips.
		    					currentDigitIndex = 0;
		    					firstEntry = false;
								for(EditText pin:pinDigitFields){
									pin.setText("");
								}
		    					pinDigitFields[0].requestFocus();		    					
		    					flag_text = 0;
		    				}
		    			}
		    			else
		    			{	
		    				if(flag_text==0)
		    				{//PIN entry
		    					pinDigitsConfirm[currentDigitIndex] = pinDigitFields[currentDigitIndex].getText().toString();
		    					flag_text = 1;
		    					pinDigitFields[currentDigitIndex].setText("\u2022");
		    				}
		    				else
		    				{//Confirm PIN
			    				pinNumber2 = pinDigitsConfirm[0] + pinDigitsConfirm[1] + pinDigitsConfirm[2] + pinDigitsConfirm[3];
			    				// A mismatch restarts the whole flow, not just the confirmation
			    				// pass.
			    				if(!pinNumber1.equals(pinNumber2))
			    				{
				    				AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
				    				alert.setMessage("The PIN numbers you have entered do not match. Try again.");
				    				alert.setButton(AlertDialog.BUTTON_NEUTRAL, "Ok", new DialogInterface.OnClickListener(){
					                	public void onClick(DialogInterface dialog, int which) {
					                		Bundle bundle = new Bundle();
					                		bundle.putParcelable("com.sytarix.ecommerce.mobile.vw.android.popmoney.POP_SEND_PAYMENT", getArguments().getParcelable(POP_SEND_PAYMENT));
											// A new instance with the same payment argument
											// replaces this one, so all entry state starts fresh.
											mContent = new PopmoneyPINVerificationActivity();
											fragmentId = "popPin";
											mContent.setArguments(bundle);
											MainPage mp = (MainPage)getActivity();
											mp.switchContent(mContent, fragmentId);
					                	   }
				    				});
				    				alert.show();
			    				}
			    				else
			    				{
			    					// The background task reads the PIN from this shared wallet
			    					// state, not from this fragment, so it must be stored before
			    					// the task runs.
			    					VirtualWalletApplication.getInstance().wallet.popUserAccount.popPin.pinNumber = pinNumber2;
			    					ApplicationState as = VirtualWalletApplication.getInstance().applicationState;
			   					 	// When the user is not logged in, nothing further happens
			   					 	// after a matching PIN.
			   					 	if(as.isLoggedIn)
			   					 	{
			   					 		popmoneyContinueTransferExecute();
			   					 	}
			    				}
		    				}
		    			}
		    		}
		    		else
		    		{//fill and move to next PIN digit.
		    			// Example: typing 7 in field 0 makes the first call store "7", set
		    			// flag_text to 1 and write the bullet; that setText fires this method
		    			// again with flag_text 1, which focuses field 1, sets the index to 1 and
		    			// resets flag_text to 0.
		    			if(flag_text==0)
		    			{//PIN entry
		    				if(firstEntry) {
		    					pinDigits[currentDigitIndex] = pinDigitFields[currentDigitIndex].getText().toString();
		    				}
		    				else {
		    					pinDigitsConfirm[currentDigitIndex] = pinDigitFields[currentDigitIndex].getText().toString();
		    				}
		    				flag_text = 1;
		    				pinDigitFields[currentDigitIndex].setText("\u2022");
		    			}
		    			else
		    			{//Move focus to next digit
			    			pinDigitFields[currentDigitIndex+1].requestFocus();
							currentDigitIndex = currentDigitIndex + 1;
			    			flag_text=0;
		    			}
		    		}
		        }
            }
		};
			
		for (EditText e : pinDigitFields) {
            e.addTextChangedListener(pinWatcher);
        }
		
		this.forgotPin.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showPinAlert();
			}
		});
	}
	
	/**
	 * Shows the PIN help text as HTML in a dialog that cannot be cancelled by tapping outside it;
	 * LinkMovementMethod makes links in that text tappable, and OK only dismisses it.
	 */
	private void showPinAlert(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View pinDialogLayout = inflater.inflate(R.layout.dialog_error_msg, null);            
		TextView text = (TextView)pinDialogLayout.findViewById(R.id.p2pErrorDlgMsg);            
		text.setMovementMethod(LinkMovementMethod.getInstance() );
		text.setText(Html.fromHtml(getString(R.string.p2pPinHelpMsg)));
		
		builder.setView(pinDialogLayout)
		       .setCancelable(false)
		       .setPositiveButton("OK", new DialogInterface.OnClickListener() {	           
		       public void onClick(DialogInterface dialog, int id) {	
		           dialog.dismiss();
		       }
		});
		
		AlertDialog help = builder.create();
		help.show();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	
	    MainPage mp = (MainPage)getActivity();
	    // The activity's fragmentId is set again each time this fragment resumes.
	    mp.switchHeader("PIN Verification");
	    mp.fragmentId = "popPin";
	}
	
	@Override
	public void onPause(){		
		super.onPause();
	}

	 private void popmoneyContinueTransferExecute() {
	    new PopmoneyContinueTransferTask().execute(null, null, null);
	 }

	 // AsyncTask for Popmoney continue transfer
	public class PopmoneyContinueTransferTask extends AsyncTask<String, Void, String> {
		/**
		 * Filled in doInBackground and sent from onPostExecute; each submission creates a new task
		 * instance, so each gets its own Message.
		 */
		Message message = new Message();
		
		@Override
		protected void onPreExecute() {
	   		ActivityHelper.onUserInteraction(getActivity());

		      // The progress dialog is kept in the fragment's dialog field, where the handler
		      // later finds and dismisses it.
		      dialog = ProgressDialog.show(getActivity(), "Validating PIN",
		    		    "Please wait...", true, true);
		      dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... args) {
			// Starts as the general error, so both an exception and a result code other than "0"
			// end as GENERAL_ERROR.
			message.what = POP_CONTINUE_TRANSFER_GENERAL_ERROR;
			try {
				if(!ActivityHelper.isNetworkPresent(getActivity())){
				    message.what = -1; 
				}
				else{
					VirtualWalletApplication app = VirtualWalletApplication.getInstance();
					app.applicationState.clearErrorCondition();
					app.wallet.popUserAccount.popCurrentHandler = "PopContinueTransfer";
					boolean isSuccess = false;
					PopmoneyContinueTransferDelegate continueDelegate = new PopmoneyContinueTransferDelegate();
					// A false return becomes TIMEOUT_ERROR; on true, the outcome is read from the
					// popResult code left in wallet state.
					isSuccess = continueDelegate.popContinueTransferEvent(app.wallet.popUserAccount.popPin.pinNumber, 
										null,
										null,
										null,
										null,
										null,
										null,
										null,
										null,
										null,
										null,
										null);
					if(isSuccess){
						String errorCode = VirtualWalletApplication.getInstance().wallet.popUserAccount.popResult.code;
						// Only result code "0" counts as success; for example, code "5" leaves
						// GENERAL_ERROR.
						if(errorCode.equals("0")) {
				  		    message.what = POP_CONTINUE_TRANSFER_SUCCESS;
						}
					}else{
		   				message.what = POP_CONTINUE_TRANSFER_TIMEOUT_ERROR;
					}
				}
			}
			catch (Exception e) {
				Log.e(this.getClass().getName(), "Popmoney ContinueTransfer Exception UserId=[]",e);
			}
			return null;
		}

		@Override
		protected void onPostExecute (String result) {
	   		ActivityHelper.onUserInteraction(getActivity());

		      // the handler dismisses the progress dialog
			popmoneyContinueTransferHandler.sendMessage(message);
			// Counted down after the message is queued, so a thread waiting on signal resumes once
			// the result has been handed to the handler.
			signal.countDown();
		}
	}
	
	/**
	 * Handles the task's outcome: it dismisses the progress dialog, then picks the next screen
	 * from msg.what.
	 */
	private Handler popmoneyContinueTransferHandler = new Handler () {
	    @Override
	    public void handleMessage (Message msg) {
	    	// Errors while dismissing are logged and ignored so the routing below still runs;
	    	// dialog is cleared either way.
	    	if (dialog!=null && dialog.isShowing()) {
	    		// Dismiss Processing box.
	    		try{
	    			dialog.dismiss();
	    		}
	    		catch(Exception e){
	    			Log.e(this.getClass().getName(), "Error closing dialog.", e);
	    		}
	    	}
	    	dialog = null;

	        switch (msg.what) {
	        case POP_CONTINUE_TRANSFER_SUCCESS:
				final PopPin userPin = VirtualWalletApplication.getInstance().wallet.popUserAccount.popPin;
				
				//Go to next screen.
	        	if(!userPin.isVerify){
					AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
					alert.setMessage("You have failed to enter the correct PIN. Your account and any transactions made during this session have been placed on hold. Please call 1-800-555-0100 to remove the hold.");
					alert.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener(){
	                	@Override
						public void onClick(DialogInterface dialog, int which) {
		        			mContent = new PopmoneySignOnActivity();
		        			fragmentId = "popSignOn";
		        			MainPage mp = (MainPage)getActivity();
						    mp.switchContent(mContent, fragmentId);
	                	}
					});
					alert.show();
	        	}
	        	else{
		        	Bundle bundle = new Bundle();
			    	// Passes the same payment argument on to the confirmation screen.
			    	bundle.putParcelable(POP_SEND_PAYMENT, getArguments().getParcelable(POP_SEND_PAYMENT));
			    	
			    	mContent = new PopmoneySendMoneyConfirmActivity();
			    	mContent.setArguments(bundle);
			    	fragmentId = "popSendMoneyConfirm";
		    	    MainPage mp = (MainPage)getActivity();
					mp.switchContent(mContent, fragmentId);
	        	}
				break;    
	        case POP_CONTINUE_TRANSFER_GENERAL_ERROR:
	        case POP_CONTINUE_TRANSFER_TIMEOUT_ERROR:
				AlertDialog errorDialog = new AlertDialog.Builder(getActivity()).create();
				LayoutInflater inflater =(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View pinDialogLayout = inflater.inflate(R.layout.dialog_error_msg, null);            
				TextView text = (TextView)pinDialogLayout.findViewById(R.id.p2pErrorDlgMsg);      
				text.setMovementMethod(LinkMovementMethod.getInstance() );
				// One dialog layout serves both error codes; only the message string differs.
				text.setText(Html.fromHtml(getString(msg.what == POP_CONTINUE_TRANSFER_TIMEOUT_ERROR
						? R.string.p2pTimeoutErrorMsg : R.string.p2pGeneralErrorMsg)));
				text.setGravity(Gravity.LEFT);
				errorDialog.setView(pinDialogLayout);
				errorDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Okay", new DialogInterface.OnClickListener(){
	            	@Override
					public void onClick(DialogInterface dialog, int which) {
	        			fragmentId = "popReview";
	        			mContent = new PopmoneySendMoneyReviewActivity();
				    	Bundle bundle = new Bundle();
				    	// The error path returns to the review screen with the payment read in
				    	// onStart.
				    	bundle.putParcelable(POP_SEND_PAYMENT, popPayment);
				    	mContent.setArguments(bundle);
	        			MainPage mp = (MainPage)getActivity();
					    mp.switchContent(mContent, fragmentId);
	            	}
				});
				errorDialog.show();
				break;
	        }

	        super.handleMessage(msg);
	    }
	};
}
