/*
 * Shows one payment transaction taken from the fragment arguments and lets the user cancel or
 * resume it. onStart reads the transaction into the item field and fills the layout, using its
 * string flags to pick the icon, the status rows, which buttons appear and the amount colours.
 * onClick either confirms and starts PopmoneyCancelTransferTask, or builds a resumed payment and
 * switches MainPage to a verification screen. The task runs the cancel delegate off the main
 * thread and stores a result code in its Message. onPostExecute then posts that Message to
 * popmoneyCancelTransferHandler, which dismisses the progress dialog, reports the outcome and, on
 * success, marks the matching session transactions cancelled. All of these steps read item, so it
 * must be set in onStart before any click or task runs.
 */
package com.sytarix.ecommerce.mobile.vw.android.popmoney;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.util.DateUtils;
import com.sytarix.ecommerce.mobile.util.NumberUtils;
import com.sytarix.ecommerce.mobile.util.ValidationUtils;
import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.ApplicationState;
import com.sytarix.ecommerce.mobile.vw.domain.PopContact;
import com.sytarix.ecommerce.mobile.vw.domain.PopRiskMitigation;
import com.sytarix.ecommerce.mobile.vw.domain.PopSendPayment;
import com.sytarix.ecommerce.mobile.vw.domain.PopTransaction;

import java.util.concurrent.CountDownLatch;

public class PopmoneyTransactionDetailActivity extends Fragment implements View.OnClickListener {

	//Fragment View
	private PopTransaction item;
	private TextView from;
    private TextView to;
    private TextView sendDate;
    private TextView amount;
    private TextView fee;
    private TextView total;
    private TextView delivSpeed;
    private TextView status;
    private TextView delivDate;
    private TextView reference;
    /**
     * Target fragment and its tag, passed together to MainPage.switchContent whenever this screen
     * navigates away.
     */
    private Fragment mContent;
    public String fragmentId;
	
    //Transaction Status
    private TableRow statusRow;
    private TableRow delivRow;
    private TableRow specStatusRow;
    private TableRow onHoldMessageRow;
    
    private TextView specStatusValue;
    private TextView onHoldMessage;
    
    private ImageView paymentTypeIcon;
    private Button resumeButton;
    private Button cancelButton;
    
	/**
	 * Argument key for the transaction; onStart and PopmoneyTransactionDetailListener spell out
	 * the same string literally, so all three must stay identical.
	 */
	public static final String POP_TRANSACTION = "com.sytarix.ecommerce.mobile.vw.android.popmoney.POP_TRANSACTION";
	private ProgressDialog dialog;
	/**
	 * Result codes carried in Message.what from the task to the handler; doInBackground also sets
	 * -1 when there is no network, which matches no case, so the handler then only dismisses the
	 * progress dialog.
	 */
	final static int POP_CANCEL_TRANSFER_SUCCESS = 0;
	final static int POP_CANCEL_TRANSFER_GENERAL_ERROR = 1;
	final static int POP_CANCEL_TRANSFER_TIMEOUT_ERROR = 2;
	

	/**
	 * One-count latch released in onPostExecute after the result is posted, so a caller waiting on
	 * it unblocks once the first cancel attempt has finished; later attempts cannot reset it.
	 */
	public final CountDownLatch signal = new CountDownLatch(1);

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment, normally the UI thread that the dialogs below need.
     */
    private Handler popmoneyCancelTransferHandler = new Handler() {
    	 
	       @Override
     	   public void handleMessage(Message msg) {

	    	   // A failed dismiss is only logged, so the result is still handled; clearing dialog
	    	   // afterwards stops a later message from dismissing it again.
	    	   if ( dialog != null && dialog.isShowing() ) {
	    		   try {
	    			   dialog.dismiss();
	    		   } catch (Exception e) {
	    			   Log.e(getClass().getName(),"Error closing dialog.",e);
	    		   }
	    	   }
	    	   dialog = null;
	    	   AlertDialog askUserResponse;
		 	   switch (msg.what) {
		
			 		case POP_CANCEL_TRANSFER_SUCCESS:
						// Cancel Transaction Success
		                askUserResponse = new AlertDialog.Builder(getActivity()).create();
		                
		                askUserResponse.setMessage("This payment has been cancelled");
		                	askUserResponse.setButton(AlertDialog.BUTTON_NEUTRAL, "Ok", new DialogInterface.OnClickListener() {
		                		public void onClick(DialogInterface dialog, int which) {
		                			mContent = new PopmoneyViewActivityActivity();
		                			fragmentId = "popViewActivity"; 		                			
		                			
		                			Bundle bundle = new Bundle();
		                    		// Tab 1 for scheduled items, tab 0 otherwise, so the activity
		                    		// list opens on the tab that held the cancelled payment.
		                    		if(item.isScheduled.equalsIgnoreCase("Yes")){
		                    			bundle.putInt("com.sytarix.ecommerce.mobile.vw.android.popmoney.POP_CURRENT_TAB", 1);
		                    		}
		                    		else{
		                    			bundle.putInt("com.sytarix.ecommerce.mobile.vw.android.popmoney.POP_CURRENT_TAB", 0);
		                    		}
		                    		mContent.setArguments(bundle);
		                    		MainPage mp = (MainPage) getActivity();
		                    		mp.switchContent(mContent, fragmentId);
		                    		
		                		}
		                    });
		                	
		                askUserResponse.show();

		                //Update the State in session for Transaction object
			    		for(PopTransaction histTransaction : VirtualWalletApplication.getInstance().wallet.popUserAccount.popHistTransactions){
			    			if(histTransaction.reference.equalsIgnoreCase(item.reference)){
			    				histTransaction.paymentStatus = "Cancelled";
			    				histTransaction.isCancelable = "No";
			    				break;
			    			}
			    		}
			    		
			    		for(PopTransaction schedTransaction : VirtualWalletApplication.getInstance().wallet.popUserAccount.popSchedTransactions){
			    			if(schedTransaction.reference.equalsIgnoreCase(item.reference)){
			    				schedTransaction.paymentStatus = "Cancelled";
			    				schedTransaction.isCancelable = "No";
			    				break;
			    			}
			    		}
		                
		            	break;
						
					// On this code the progress dialog has already been dismissed and the user
					// sees no message.
					case POP_CANCEL_TRANSFER_GENERAL_ERROR:
						
						//Nothing is shown on a general error
						
						break;
						
					case POP_CANCEL_TRANSFER_TIMEOUT_ERROR:
						// Timeout error
		                AlertDialog	timeOutDialog = new AlertDialog.Builder(getActivity()).create();
		                // Builds the dialog from a custom layout whose text is HTML;
		                // LinkMovementMethod makes any links in it clickable.
		                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		                View layout = inflater.inflate(R.layout.dialog_error_msg, null);
		                
		                TextView text = (TextView) layout.findViewById(R.id.p2pErrorDlgMsg);
		                text.setMovementMethod(LinkMovementMethod.getInstance());
		                text.setText(Html.fromHtml(getString(R.string.p2pTimeoutErrorMsg)));
		                text.setGravity(Gravity.LEFT);
		                
		                // Set the inflated layout as the dialog view
		                timeOutDialog.setView(layout);
		                timeOutDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Okay", new DialogInterface.OnClickListener() {
		                	public void onClick(DialogInterface dialog, int which) {
		                		//Return to the activity view
		                		fragmentId = "popViewActivity";
		                		// Unlike the success path, no tab argument is set here, so the
		                		// activity view opens on its default tab.
		                		mContent = new PopmoneyViewActivityActivity();
		                		MainPage mp = (MainPage) getActivity();
		                		mp.switchContent(mContent, fragmentId);
		                		
		                	}
		                });
		                timeOutDialog.show();          
		            	break;                
		 	    }
		 	   
	 	   super.handleMessage(msg);
	       }
	 };

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
		ScrollView popmoneyFragmentView = (ScrollView) inflator.inflate(R.layout.popmoney_paymentdetail, container, false);

		return popmoneyFragmentView;
	}

	@Override
	public void onStart() {
		super.onStart();
		Bundle stateTrans = getArguments();
		item = (PopTransaction) stateTrans.getSerializable("com.sytarix.ecommerce.mobile.vw.android.popmoney.POP_TRANSACTION");
		ScrollView view = (ScrollView) View.inflate(getActivity(), R.layout.popmoney_paymentdetail, null);
		
		// getView() is non-null here because onStart runs after onCreateView has returned the
		// inflated layout.
		buildPopTransactionView(item);
	}
	
	/**
	 * With a null item nothing is filled in and no button listeners are attached, so both buttons
	 * do nothing.
	 */
	private void buildPopTransactionView(PopTransaction item){
		if (item != null) {
			
			paymentTypeIcon = (ImageView) getView().findViewById(R.id.p2pPaymentTypeIcon);
			specStatusRow = (TableRow) getView().findViewById(R.id.popStatusRow2);
			specStatusValue = (TextView) getView().findViewById(R.id.popStatusValueLabel2);
			onHoldMessageRow = (TableRow) getView().findViewById(R.id.popStatusOnHoldMsgRow);
			onHoldMessage = (TextView) getView().findViewById(R.id.popStatusOnHoldMsgLabel);
			
			from = (TextView) getView().findViewById(R.id.popFromValueLabel);
			to = (TextView) getView().findViewById(R.id.popToValueLabel);
			sendDate = (TextView) getView().findViewById(R.id.popDateValueLabel);
			amount = (TextView) getView().findViewById(R.id.popAmountValueLabel);
			fee = (TextView) getView().findViewById(R.id.popFeeValueLabel);
			total = (TextView) getView().findViewById(R.id.popTotalValueLabel);
			delivSpeed = (TextView) getView().findViewById(R.id.popDelivSpeedValueLabel);
			statusRow = (TableRow) getView().findViewById(R.id.popStatusRow);
			status = (TextView) getView().findViewById(R.id.popStatusValueLabel);
			delivRow = (TableRow) getView().findViewById(R.id.popDelivDateRow);
			delivDate = (TextView) getView().findViewById(R.id.popDelivDateValueLabel);
			reference = (TextView) getView().findViewById(R.id.popReferenceValueLabel);
			resumeButton = (Button) getView().findViewById(R.id.p2pResumePayment);
			cancelButton = (Button) getView().findViewById(R.id.p2pCancelPayment);
			
			
			// The gift card flag takes precedence: a gift card that is also recurring shows the
			// gift icon.
			if (item.isGiftCard.equalsIgnoreCase("yes")) {
				//item type is "Gift Card", replace default p2p icon
				paymentTypeIcon.setImageDrawable(getResources().getDrawable(R.drawable.gift_icon_55));
			} else {
				
				if (item.isRecurring.equalsIgnoreCase("yes")) {
					//item type is "Recurring", replace default p2p icon
					paymentTypeIcon.setImageDrawable(getResources().getDrawable(R.drawable.recurring_icon_55));
				} else {
					//item type is normal, hide the icon
					paymentTypeIcon.setVisibility(View.INVISIBLE);
				}
			}
			
			// Only the exact value "unknown", ignoring case, hides the delivery-date row.
			if(item.deliveryDate.equalsIgnoreCase("unknown")){
				delivRow.setVisibility(View.GONE);
			}
			
			// Failed, Stopped, Expired and On Hold use the separate status row instead of the
			// normal one; On Hold is also shown in upper case, red and bold. The resume button
			// appears only when the user status is not UserRestrictedHold, and in that restricted
			// case the on-hold message row is shown instead.
			if(item.paymentStatus.equalsIgnoreCase("Failed") ||
					item.paymentStatus.equalsIgnoreCase("Stopped") ||
					item.paymentStatus.equalsIgnoreCase("Expired") ||
					item.paymentStatus.equalsIgnoreCase("On Hold")){
				specStatusRow.setVisibility(View.VISIBLE);
				specStatusValue.setText(item.paymentStatus);
				statusRow.setVisibility(View.GONE);
				if(item.paymentStatus.equalsIgnoreCase("On Hold")){
					specStatusValue.setText(item.paymentStatus.toUpperCase());
					specStatusValue.setTextColor(getResources().getColor(R.color.red1));
					specStatusValue.setTypeface(null, Typeface.BOLD);
					
					if(VirtualWalletApplication.getInstance().wallet.popUserAccount.popUser.userStatus.equalsIgnoreCase("UserRestrictedHold")){
						resumeButton.setVisibility(View.GONE);
						onHoldMessageRow.setVisibility(View.VISIBLE);
						onHoldMessage.setText(Html.fromHtml(getString(R.string.popPaymentDetailOnHoldMsg)));
					}
					else{
						resumeButton.setVisibility(View.VISIBLE);
					}
				}
			}
			else{
				specStatusRow.setVisibility(View.GONE);
				statusRow.setVisibility(View.VISIBLE);
				status.setText(item.paymentStatus);
			}
			
			// The cancel button is shown only when isCancelable is "Yes" ignoring case; the
			// success handler sets it to "No" in the session lists.
			if(item.isCancelable.equalsIgnoreCase("Yes")){
				cancelButton.setVisibility(View.VISIBLE);
			}
			else{
				cancelButton.setVisibility(View.GONE);
			}
			
			from.setText(item.from);
			// For sender payments the recipient's contact token is appended; a valid phone number
			// is split 3-3-rest, so "5551234567" becomes "555-123-4567", while any other token is
			// shown unchanged.
			if(item.paymentType!=null && item.paymentType.equalsIgnoreCase("sender")){
				String frmtToken = "";
				if(ValidationUtils.isValidPhoneNumber(item.contactToken)){
					frmtToken = item.contactToken.substring(0, 3) + "-" + item.contactToken.substring(3, 6) + "-" + item.contactToken.substring(6);
				}
				else{
					frmtToken = item.contactToken;
				}
				to.setText(item.to + " (" + frmtToken + ")");
			}
			else{
				to.setText(item.to);
			}
			sendDate.setText(item.sendDate);
			
			// The sign picks the colour and the absolute value is shown, so "-25.50" appears as
			// formatted 25.50 in orange; an amount of exactly zero keeps the layout's default text
			// and colour.
			if(Double.parseDouble(item.amount) < 0.0){
				amount.setText(NumberUtils.formatCurrency(Math.abs(Double.parseDouble(item.amount))));
				amount.setTextColor(getResources().getColor(R.color.orange1));
			}
			else if(Double.parseDouble(item.amount) > 0.0){
				amount.setText(NumberUtils.formatCurrency(Math.abs(Double.parseDouble(item.amount))));
				amount.setTextColor(getResources().getColor(R.color.green1));
			}
			
			fee.setText(NumberUtils.formatCurrency(Double.parseDouble(item.fee)));
			// The total adds the absolute fee and amount, so amount "-25.00" with fee "0.50" gives
			// formatted 25.50.
			total.setText(""+ NumberUtils.formatCurrency(Math.abs(Double.parseDouble(item.fee)) + Math.abs(Double.parseDouble(item.amount))));
			delivSpeed.setText(item.deliverySpeed);
			// The normal status label receives the status text even when its row is hidden.
			status.setText(item.paymentStatus);
			delivDate.setText(item.deliveryDate);
			reference.setText(item.reference);
			
			// This fragment handles both buttons, and onClick tells them apart by view id.
			cancelButton.setOnClickListener(this);
			resumeButton.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		
		//CancelButton Listener
		if(cancelButton.getId() == ((Button) v).getId()){
			// Asks for confirmation first; any isRecurring value other than "No" adds the note
			// that only this single payment is cancelled.
			AlertDialog cancelPayment = new AlertDialog.Builder(getActivity()).create();
			if(item.isRecurring.equalsIgnoreCase("No")){
				cancelPayment.setMessage("Are you sure you want to cancel this payment?");
			}
			else{
				cancelPayment.setMessage("This payment is part of a recurring payment. You will just be cancelling this single payment.\n\nAre you sure you want to cancel this payment?");
			}
			
			cancelPayment.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int which) {
	        		dialog.dismiss();
	            }
	        });
			
			cancelPayment.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int which) {
	        		ApplicationState as = VirtualWalletApplication.getInstance().applicationState;
	        		
	        		// The cancel task starts only for a logged-in user; otherwise Yes just closes
	        		// the dialog.
	        		if (as.isLoggedIn) {
					
	        			//Trigger Cancel Payment Task
	        			popmoneyCancelTransferExecute();
					
	        		}
	        	}
			});
			cancelPayment.show();
	    }
		
		//ResumeButton Listener
		else if(resumeButton.getId() == ((Button) v).getId()){
			// The resumed payment is built from the first entry in the account's risk-mitigation
			// list rather than from the transaction shown.
			PopRiskMitigation rm = VirtualWalletApplication.getInstance().wallet.popUserAccount.popRiskMitigations.get(0);
			PopContact resumedContact = new PopContact();
			resumedContact.firstName = rm.firstName;
			resumedContact.lastName = rm.lastName;
			
			PopSendPayment resumedPayment = new PopSendPayment();
			// Dollar signs and commas are removed before parsing, so "$1,250.00" becomes 1250.0.
			resumedPayment.amount = Double.parseDouble(rm.amount.replaceAll("\\$", "").replaceAll("\\,", ""));
			resumedPayment.contact = resumedContact;
			resumedPayment.days = "3";
			// The delivery date is three business days ahead in MM/dd/yyyy format, consistent with
			// days "3"; the fee is fixed at zero.
			resumedPayment.deliveryDate = DateUtils.formatDate(DateUtils.calculateNthBusinessDay(3),"MM/dd/yyyy");
			resumedPayment.fee = 0.00;
			resumedPayment.transactionId = rm.transactionId;
			
			//Based on Bank or VerId
			if (rm.type.equalsIgnoreCase("BANK_PIN")) {
				
				//Send to Pin Page
				mContent = new PopmoneyPINVerificationActivity();
				// BANK_PIN goes to PIN verification and VERID to the KBA intro, both receiving the
				// payment under the POP_SEND_PAYMENT key; any other type leaves the user on this
				// screen.
				fragmentId = "popPin"; 
				
				Bundle bundle = new Bundle();								
				bundle.putParcelable("com.sytarix.ecommerce.mobile.vw.android.popmoney.POP_SEND_PAYMENT", resumedPayment);
				mContent.setArguments(bundle);
				
				MainPage mp = (MainPage) getActivity();
				mp.switchContent(mContent, fragmentId);
				
			} else if (rm.type.equalsIgnoreCase("VERID")) {
				
				//Send to KBAVerification Intro Page
				mContent = new PopmoneyKBAVerificationIntroActivity();
				fragmentId = "popKBA"; 
				
				Bundle bundle = new Bundle();								
				bundle.putParcelable("com.sytarix.ecommerce.mobile.vw.android.popmoney.POP_SEND_PAYMENT", resumedPayment);
				mContent.setArguments(bundle);
				
				MainPage mp = (MainPage) getActivity();
				mp.switchContent(mContent, fragmentId);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MainPage mp = (MainPage) getActivity();
		// Header text and MainPage.fragmentId are set again on every resume, so returning to this
		// screen restores both.
		mp.switchHeader("Transaction Detail");
		mp.fragmentId = "popTransactionDetail";
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Linear search of the contact list by first and last name, ignoring case; returns the first
	 * match, or null if none matches.
	 */
	@SuppressWarnings("unused")
    private PopContact findResumedContact(String first, String last){
		
		PopContact c = null;
		
		for(PopContact contact : VirtualWalletApplication.getInstance().wallet.popUserAccount.popContactList){
			if(contact.firstName.equalsIgnoreCase(first) && contact.lastName.equalsIgnoreCase(last)){
				c = contact;
				break;
			}
		}
		
		return c;
	}
	
private void popmoneyCancelTransferExecute () {
        
        PopmoneyCancelTransferTask cancelSendPayment = new PopmoneyCancelTransferTask();
        // doInBackground ignores its arguments; the three nulls only satisfy the String varargs.
        cancelSendPayment.execute(new String[]{null,null,null});
	}

    public class PopmoneyCancelTransferTask extends AsyncTask<String, Void, String> {
         
        @Override
        protected void onPreExecute() {
                ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
                
            	// The progress dialog is made non-cancelable so it stays up until the handler
            	// dismisses it with the result.
            	dialog = ProgressDialog.show(getActivity(), "Canceling Payment", "Please wait...", true, true);
            	dialog.setCancelable(false);
        }
        
       /**
        * Each task has its own Message; it is written on the background thread and read in
        * onPostExecute after doInBackground has returned.
        */
       Message message = new Message();
        
        @Override
        protected String doInBackground(String... args) {
        	
            try {
        	if (!ActivityHelper.isNetworkPresent(getActivity().getApplicationContext())) {
                    message.what = -1;
                    
            } else {

                    	
                    	VirtualWalletApplication app = VirtualWalletApplication.getInstance();
                        //First clear application state error conditions
                        app.applicationState.clearErrorCondition();
                        
                        boolean isSuccess;

                        PopmoneyCancelTransferDelegate cancelDelegate = new PopmoneyCancelTransferDelegate();
                        
                        String transactionType;
                        	
                        	// Recurring takes precedence over scheduled, and anything else is
                        	// cancelled as immediate; all three make the same delegate call with
                        	// the item's reference.
                        	if(item.isRecurring.equalsIgnoreCase("Yes")){
	                            transactionType = "recurring";
	                            // Execute Use case
	                            isSuccess = cancelDelegate.popCancelTransferEvent(item.reference , transactionType);
	                    	}
                        	else if(item.isScheduled.equalsIgnoreCase("Yes")){
	                            transactionType = "scheduled";
	                            // Execute Use case
	                            isSuccess = cancelDelegate.popCancelTransferEvent(item.reference , transactionType);
	                    	}
                        	else{
	                            transactionType = "immediate";
	                            // Execute Use case
	                            isSuccess = cancelDelegate.popCancelTransferEvent(item.reference , transactionType);
	                    	}
						
                        //Record the completed event name
                        app.wallet.popUserAccount.popCurrentHandler = "PopCancelTransfer";
                        
                        if (isSuccess) {
                            // Success needs both a true return from the delegate and this exact
                            // result code; any other code is a general error, and a false return
                            // is treated as a timeout.
                            if (VirtualWalletApplication.getInstance().wallet.popUserAccount.popResult.code.equals("P64000000")) {
                            	message.what = POP_CANCEL_TRANSFER_SUCCESS;
                            } else {
                            	message.what = POP_CANCEL_TRANSFER_GENERAL_ERROR;
                            }
                        } else {
                        	message.what = POP_CANCEL_TRANSFER_TIMEOUT_ERROR;
                        }
            }
            } catch (Exception e) {
                Log.e(getClass().getName(), "Popmoney Cancel Immediate Transfer Exception UserId=[]", e);
                // Any exception, including one from the network check or a missing result, becomes
                // a general error.
                message.what = POP_CANCEL_TRANSFER_GENERAL_ERROR;
            }
            return null;
        }
         
        @Override
        protected void onPostExecute(String result) {
        		ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
                
        		// Runs on the UI thread. The handler processes the message later, so the latch can
        		// release before the result dialog appears.
        		popmoneyCancelTransferHandler.sendMessage(message); 
        		signal.countDown();
        }
	}
}
