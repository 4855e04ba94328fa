/*
 * Shows the confirmation screen after a scheduled transfer has been cancelled and returns the user
 * to the transfers screen. Pressing OK starts RefreshWalletTask, which shows a progress dialog,
 * fetches the wallet again off the UI thread and then switches to TransferFragment. The dialog
 * field is shared between the fragment and the task. onResume disables the menu button and onPause
 * re-enables it, so the menu is locked only while this screen is in front.
 */
package com.sytarix.ecommerce.mobile.vw.android.transfers;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.requests.FetchWalletRequest;

public class CancelTransferConfirmationFragment extends Fragment {

	private Button okButton;
	private Fragment mContent;
	private ProgressDialog dialog;
	
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState){
		return inflator.inflate(R.layout.cancel_transfer_confirmation, container, false);
	}

	@Override
	public void onStart(){
		super.onStart();
		okButton = (Button)getView().findViewById(R.id.okButton);
		// The listener is set again on each onStart, which replaces any earlier one, so a click
		// still starts only one task.
		okButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				RefreshWalletExecute();
			}
		});
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MainPage mp = (MainPage)getActivity();
		mp.disableMenuBtn();
		mp.switchHeader("Confirmation");
		// Records this screen as the current one on MainPage.
		mp.fragmentId="CancelTransferConfirmationFragment";
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MainPage mp = (MainPage)getActivity();
		mp.enableMenuBtn();
	}
	
	/**
	 * Execute request to get the wallet from the mobile server.
	 */
	private void refreshWallet() {
		FetchWalletRequest request = new FetchWalletRequest();
		// The wallet id comes from the application singleton, so a wallet must already be loaded
		// before this screen is reached.
		request.addParameter("virtualWalletId", VirtualWalletApplication.getInstance().wallet.id);
		// This runs inside doInBackground, so the network call stays off the UI thread.
		request.run();
	}
	
	/**
	 * Refresh the wallet asynchronously.
	 */
	private void RefreshWalletExecute() {
		// The three nulls fill the varargs only; doInBackground ignores its arguments.
		new RefreshWalletTask().execute(new String[] {null, null, null});
	}
	
	/**
	 * This task executes the refresh request in background, shows a progress indicator,
	 * and then returns to the transfers screen.
	 */
	private class RefreshWalletTask extends AsyncTask<String, Void, String> {
	
		@Override
	    protected void onPreExecute() {
			ActivityHelper.onUserInteraction(getActivity().getApplicationContext( ));
		    dialog = ProgressDialog.show(getActivity(), 
		    		"Refreshing Wallet",
		    		"Please wait...", true, true); 
		}
		
		@Override
        protected String doInBackground(String... args) {
			try {
				// Failures are only logged, so onPostExecute still navigates back even when the
				// wallet was not refreshed.
				refreshWallet( );
			} catch (Exception e) {
				Log.e(this.getClass().getName(), "Exception", e);
			}
			
			return null;
		}
	
		@Override
		protected void onPostExecute(String result) {
			
			// The fragment may have been detached while the task ran; without this check the cast
			// and switchContent below would fail on a null activity.
			if (getActivity() == null) {
				return;
			}
			ActivityHelper.onUserInteraction(getActivity().getApplicationContext( )); // user is still active but cannot touch
			
			// take user back to transfers
			MainPage mp = (MainPage)getActivity();
			mContent = new TransferFragment();
			mp.switchContent(mContent, "TransferFragment");
			
		    // The content is switched before the dialog is dismissed; a failing dismiss is logged
		    // and does not stop the cleanup.
		    if((dialog != null) && dialog.isShowing()) {
		        try {
					dialog.dismiss();
				} catch (Exception e) {
					Log.e(this.getClass().getName(), "Error closing dialog.", e);
				}
		    }
		    dialog = null;
		}
	}

}
