/*
 * Shows a verify step before a scheduled transfer is edited. Cancel returns to TransferFragment.
 * Continue starts an AsyncTask that reloads the wallet's from-account list off the main thread,
 * then points the transfer at the reloaded accounts, hands it to MainPage and switches to
 * ModifyTransferFragment. The task and the handler share the progress dialog field: onPreExecute
 * shows it, and it is dismissed by the handler when there is no network and by onPostExecute.
 * onResume disables the menu button and onStop turns it back on.
 */
package com.sytarix.ecommerce.mobile.vw.android.transfers;

import android.app.ProgressDialog;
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
import com.sytarix.ecommerce.mobile.vw.android.TransferAccountsDelegate;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.ScheduledTransfer;
import com.sytarix.ecommerce.mobile.vw.domain.VirtualWallet;

public class ModifyTransferVerifyFragment extends Fragment {
	
	 VirtualWalletApplication app;
	 private Button cancelButton;
	 private Button continueButton;
	 private ScheduledTransfer item;
	 private ProgressDialog dialog;
	 private Fragment mContent;
	 /**
	  * Read once from the application singleton when the fragment is built; the task later clears
	  * and reloads this wallet's from-account list.
	  */
	 VirtualWallet wallet = VirtualWalletApplication.getInstance().wallet;
	 public static final int success = 1;
	 public static final int fail = 0;
	 
	 /**
	  * Bound to the thread that builds the fragment, so messages sent from doInBackground are
	  * handled there, where the dialog and alert can be touched; a what of -1 means no network.
	  */
	 private Handler transferHandler = new Handler() {
	     @Override
	 public void handleMessage(Message msg) {

	         if ((dialog != null) && (dialog.isShowing())) {
	         	try {
	     			dialog.dismiss();
	     		} catch (Exception e) {
	     			Log.e(this.getClass().getName(), "Error closing dialog.", e);
	     		}
	         }
	         // Cleared so the null check in onPostExecute skips a second dismiss of the same
	         // dialog.
	         dialog = null;
	 
	         switch (msg.what) {
	         case -1: 
	         	ActivityHelper.displayAlertBox("No Network Connection. Please make sure you have a Network Connection.", getActivity());
	             break;
	         default:
	         }
	         
	         super.handleMessage(msg);
	     }

	 };
	 
	 public View onCreateView(LayoutInflater inflator, ViewGroup container,
		      Bundle savedInstanceState) {

		      return inflator.inflate(R.layout.modify_transfer_verify, container, false);

		  }  

	 public void onStart() {
		
	    super.onStart();
	    
	    // The caller must supply the transfer under the "transfer" key, as
	    // ScheduledTransferDetailFragment does before switching here.
	    item = (ScheduledTransfer)getArguments().getSerializable("transfer");
	    continueButton = (Button) getView().findViewById(R.id.continueRemove);
		cancelButton = (Button) getView().findViewById(R.id.cancelRemove);
		
	    cancelButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	
	        	MainPage mp = (MainPage) getActivity();
	        	mContent = new TransferFragment();
	        	mp.switchContent(mContent, "TransferFragment");
	        	
	        }
	    });
	    continueButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	
	        	// The three null arguments are never read by doInBackground.
	        	new retrieveFromAccounts ().execute(null, null, null);
	        }
	    });
	 }
	 
	 public void onResume() {
			
		    super.onResume();
		    MainPage mp = (MainPage) getActivity();
		    mp.switchHeader("Verify");
		    // Stays disabled while this screen is resumed; onStop re-enables it.
		    mp.disableMenuBtn();
		    
	  }
	
	 public void onStop() {
			
		    super.onStop();	
		    MainPage mp = (MainPage) getActivity();
		    mp.enableMenuBtn();		    
	  }
	 
	 private class retrieveFromAccounts extends AsyncTask<String, Void, String> {
        	 /**
        	  * Made once per task and sent at most once, when the network check fails.
        	  */
        	 Message message =new Message();
        	 
        	@Override
     		protected void onPreExecute() {
        		ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
             	dialog = ProgressDialog.show(getActivity(), "Connecting to server", "Please wait...", true, true);
             	// Overrides the cancelable flag passed to show, so the user cannot dismiss the
             	// dialog while the request runs.
             	dialog.setCancelable(false);

            }
        	
        	@Override
     		protected String doInBackground(String... args) {
        		
        		try {
        			
                	  if (!ActivityHelper.isNetworkPresent(getActivity())) {
           			            message.what = -1;
           			            transferHandler.sendMessage(message);
                	  } else {
                		TransferAccountsDelegate delegate= TransferAccountsDelegate.getInstance();
        			// Empties the cached list before asking the delegate to retrieve the accounts
        			// again.
        			wallet.clearFromAccountList();
        			delegate.transferFromAccountRetrieval();
        			
                		}
        			
        		} catch (Exception e) {
        			// Failures are only logged; onPostExecute still runs afterwards.
        			Log.e(this.getClass().getName(), "Exception", e);
        		}

        		return null;
        	}
        	
        	@Override
        	protected void onPostExecute (String result)  {
        		
        			// Replaces each account object on the transfer with the wallet's entry that
        			// has the same accountId, so ModifyTransferFragment works with the reloaded
        			// accounts.
        			item.fromAccount = wallet.getMatchingFromAccount(item.fromAccount.accountId);
        			ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
        			item.toAccount = wallet.getMatchingFromAccount(item.toAccount.accountId);	
        			MainPage mp = (MainPage) getActivity();
		        	mp.setTransfer(item);
		        	mContent = new ModifyTransferFragment();
		        	mp.switchContent(mContent, "TransferFragment");
		        	 // The dialog is dismissed only after the content switch has been requested.
		        	 if ((dialog != null) && (dialog.isShowing())) {
			         	try {
			     			dialog.dismiss();
			     		} catch (Exception e) {
			     			Log.e(this.getClass().getName(), "Error closing dialog.", e);
			     		}
			         }
        	
        	}
		 
	 
	 }
	
	
}
