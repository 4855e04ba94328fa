/*
 * Asks the user to verify the cancellation of one scheduled transfer, received as the "transfer"
 * argument. Continue starts removeCheckTask, which checks the network, calls
 * TransferDelegate.cancelTransfer with the transfer's confirmationId and stores the outcome in a
 * Message code: -1 no network, 0 fail, 1 success. onPostExecute hands that message straight to
 * removeCheckHandler on the UI thread. The handler dismisses the progress dialog, then either
 * shows an error box or removes the transfer from the wallet's scheduled list and moves to the
 * confirmation screen. The menu button is disabled in onResume and re-enabled in onStop.
 */
package com.sytarix.ecommerce.mobile.vw.android.transfers;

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

import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.TransferDelegate;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.check.CheckDelegate;
import com.sytarix.ecommerce.mobile.vw.domain.ScheduledTransfer;

public class CancelTransferVerifyFragment extends Fragment {
	
	VirtualWalletApplication app;
	private Button continueButton;
	private Button cancelButton;
	private Fragment mContent;
	private ScheduledTransfer item;
	CheckDelegate checkDelegate = CheckDelegate.getInstance();
	private ProgressDialog dialog;
	public static final int success = 1;
	public static final int fail = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState){
		return inflator.inflate(R.layout.cancel_transfer_verify, container, false);
	}

	@Override
	public void onStart(){
		super.onStart();
		Bundle bundle = this.getArguments();
		// The fragment must be created with arguments that hold a ScheduledTransfer under
		// "transfer"; a null arguments bundle throws here.
		item = ( ScheduledTransfer ) bundle.getSerializable( "transfer" );
		
		continueButton = (Button)getView().findViewById(R.id.continueRemove);
		cancelButton = (Button)getView().findViewById(R.id.cancelRemove);
		
		// Going back does not contact the server, so the transfer stays scheduled.
		cancelButton.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {
            	MainPage mp = (MainPage)getActivity();
                mContent = new TransferFragment();
        		mp.switchContent(mContent, "TransferFragment");
        
            }  
        });
		
		continueButton.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
				removeCheckExecute();
            }  
        });
		
	}
	
	   private Handler removeCheckHandler = new Handler() { 
	    	public void handleMessage(Message msg) {
	    	
	    		// Dismissal happens before the switch so that neither the error box nor the next
	    		// screen opens under a showing progress dialog.
	    		if((dialog != null) && dialog.isShowing()) {
	    	        try {
	    				dialog.dismiss();
	    			} catch (Exception e) {
	    				Log.e(this.getClass().getName(), "Error closing dialog.", e);
	    			}
	    	    }
	    	    dialog = null;
	    	    
	    		switch ( msg.what ) {
	    		case fail:
	    			displayOKBox("There was an error");
	    			break;
	    		case success:
	    			MainPage mp = (MainPage)getActivity();
	    			mContent = new CancelTransferConfirmationFragment();
	    			int position = item.position;
	    			// item.position is used as an index into the wallet's scheduled transfers
	    			// list, so it must still match that list's order. Removing it shifts every
	    			// later entry down by one.
	    			VirtualWalletApplication.getInstance().wallet.getScheduledTransfersList().remove(position);
	            	mp.switchContent(mContent, "CancelTransferConfirmationFragment");
	            	break;
	    		// -1 is the no-network code that doInBackground sets.
	    		case -1:
	    	   		displayOKBox("No Network Connection");
	    	   		break;
	    		};
	    		super.handleMessage(msg);  
	    	}
	    };
	    
	@Override
	public void onResume(){
		super.onResume();
		MainPage mp = (MainPage)getActivity();
		mp.switchHeader("Verify");
		mp.disableMenuBtn();
	}
	
	@Override
	public void onStop(){
		super.onStop();
		MainPage mp = (MainPage)getActivity();
		mp.enableMenuBtn();
	}
	
    private void displayOKBox(String displayText){
    	AlertDialog alertbox =  new AlertDialog.Builder(getActivity()).create();
    	
    	alertbox.setMessage(displayText);
    	// The AlertDialog closes itself when Ok is pressed, so the listener needs no body.
    	alertbox.setButton("Ok", new DialogInterface.OnClickListener(){
    		public void onClick(DialogInterface dialogInterface, int i) {
    			// do nothing on click of Ok
    		}
    	});
    	alertbox.show();
    }
    
	private void removeCheckExecute(){
		new removeCheckTask().execute(new String[] { null, null, null });
	}
			
	    public class removeCheckTask extends AsyncTask<String, Void, String> {
	    	   	   	      
	    	/**
	    	 * One Message per task run. Its what field starts at 0, which the handler treats as
	    	 * fail.
	    	 */
	    	Message message = new Message(); 
	    	
	    	@Override
	        protected void onPreExecute() {
	    		// prevent session timeout
	    		ActivityHelper.onUserInteraction(getActivity());
	    		dialog = ProgressDialog.show(getActivity(), 
	    		        "Loading", "Please wait...", true, true); 
	    			// This overrides the cancelable flag passed to show, so the user cannot
	    			// dismiss the dialog while the cancel request is in flight.
	    			dialog.setCancelable(false);
	    	}
	    	
	    	/*
	    	 * Call the remote method and set the msg.what response -1 (no network), 0 (fail) or 1 (success)
	    	 */
	    	@Override
	        protected String doInBackground(String... args) {
	        	try {
	    		// Without a network the delegate is never called and the handler shows "No Network
	    		// Connection".
	    		if (ActivityHelper.isNetworkPresent(getActivity().getApplicationContext( ))==false){
	    			message.what = -1;
	    			
	    		} else {
	    			TransferDelegate delegate = new TransferDelegate();
	    			
	    			if (delegate.cancelTransfer( item.confirmationId )) {
	    				message.what = success;
	    			} else {
	    				message.what = fail;
	    			}
	    		}
	    		} catch (Exception e) {
	           		// Any exception is only logged and leaves message.what as it was, normally 0,
	           		// so the handler reports a generic error.
	           		Log.e(this.getClass().getName(),"Transfer Exception UserId=["+"]",e);
	           	}
	        	return null;
	        }
	    	
	    	@Override
	    	protected void onPostExecute(String result) {  
	    		// The message is not queued. handleMessage runs directly and synchronously,
	    		// because onPostExecute already runs on the UI thread.
	    		removeCheckHandler.handleMessage(message);
	    		// prevent session timeout
	    		ActivityHelper.onUserInteraction(getActivity());
	    		// The handler has already cleared the dialog; this keeps the field null even if
	    		// the handler code changes.
	    		dialog = null;
	    	}
	    }
   
}
