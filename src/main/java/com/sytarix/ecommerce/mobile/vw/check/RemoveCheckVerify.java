/*
 * Asks the user to confirm removal of the check whose id arrives in the "id" argument, then runs
 * the removal in the background. Cancel returns to the calendar. Continue starts an AsyncTask that
 * shows a progress dialog, checks for a network and calls CheckDelegate.removeCheck; on success it
 * refetches the wallet before handing a result code to a Handler. The handler dismisses the dialog
 * and either shows an alert or opens CheckConfirmationFragment with an arguments bundle, so that
 * screen shows the removal wording. The menu button is disabled in onResume and re-enabled in
 * onStop.
 */
package com.sytarix.ecommerce.mobile.vw.check;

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
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.calendar.CalendarActivity;
import com.sytarix.ecommerce.mobile.vw.domain.Check;
import com.sytarix.ecommerce.mobile.vw.requests.FetchWalletRequest;

public class RemoveCheckVerify extends Fragment{
	VirtualWalletApplication app;
	private Fragment mContent;
	private Button continueButton;
	private Button cancelButton;
	private Check check;
	CheckDelegate checkDelegate = CheckDelegate.getInstance();
	private ProgressDialog dialog;
	private String id;
	
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
		return inflator.inflate(R.layout.remove_check, container, false);
	}
	
	public void onStart()
	{
		super.onStart();
		
		Bundle bundle = getArguments();
		app = VirtualWalletApplication.getInstance();
		// The fragment must be created with an arguments bundle: a null bundle throws
		// NullPointerException here, and a missing "id" leaves id null.
		id = bundle.getString("id");
		
		continueButton = (Button) getView().findViewById(R.id.continueRemove);
		cancelButton = (Button) getView().findViewById(R.id.cancelRemove);
		cancelButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				MainPage mp = (MainPage)getActivity();
				mContent = new CalendarActivity();
				mp.switchContent(mContent, "calendar");				
			}
		});
		continueButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				removeCheckExecute();				
			}
		});
	}
	
	public void onResume() {
		super.onResume();

		MainPage mp = (MainPage)getActivity();
		mp.switchHeader("Verify");			
		mp.fragmentId = "checkVerify";
		mp.disableMenuBtn();
	}	
	
	/**
	 * Re-enabling happens in onStop rather than onPause, so the menu stays disabled while the
	 * fragment is only paused.
	 */
	public void onStop()
	{
		super.onStop();
		MainPage mp = (MainPage)getActivity();
		mp.enableMenuBtn();
	}
	
	private void displayOKBox(String displayText) {
		AlertDialog alertbox;
		alertbox = new AlertDialog.Builder(getActivity()).create();
		alertbox.setMessage(displayText);
		alertbox.setButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		alertbox.show();
	}
	
	private void removeCheckExecute() {
		// Each tap starts a new task; onPreExecute makes its progress dialog non-cancelable.
		new removeCheckTask().execute(new String[]{ null, null, null });
	}
	
	public final static int fail = 0;
	public final static int success = 1;
	
	//handler allowing UI updates from thread
	private Handler removeCheckHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					Log.e(getClass().getName(), "Error closing dialog.", e);
				}
			}
			dialog = null;
			switch (msg.what) {
			case -1:
				displayOKBox("No Network Connection");
			break;
			
			case fail:
				displayOKBox("There was an error");
				break;
			
			case success:
				//create a confirmation page
				mContent = new CheckConfirmationFragment();
				Bundle bundle = new Bundle();
				// CheckConfirmationFragment only tests that arguments exist, so this key and value
				// just need to be present.
				bundle.putString("removeVerify","remove");
				mContent.setArguments(bundle);
				MainPage mp = (MainPage)getActivity();
				mp.switchContent(mContent, "checkConfirm");
				break;
								
			} // switch
		
			super.handleMessage(msg);
		}
	
	};

	
	// Execution
	public class removeCheckTask extends AsyncTask<String, Void, String> {
		
		/**
		 * what starts at 0, the fail code, so an exception in doInBackground still ends in the
		 * error alert.
		 */
		Message message = new Message();
		@Override
		protected void onPreExecute() {
			ActivityHelper.onUserInteraction(getActivity());
			dialog = ProgressDialog.show(getActivity(), "Loading",
					"Please wait...", true, true);
			dialog.setCancelable(false);
		}

		
		@Override
		protected String doInBackground(String... arg0) {
		   
			try {
					if (!ActivityHelper.isNetworkPresent(getActivity()
							.getApplicationContext())) {
						message.what = -1;
					} else {
						boolean transSuccess = checkDelegate
								.removeCheck(id);
						if (transSuccess) {
							// On success the wallet is also refetched here in the background,
							// before onPostExecute runs. The outcome of that fetch does not change
							// the success code.
							message.what = success;
							//update runningTotal, perhaps balance
							refreshWallet();							
							} else {
							message.what = fail;
							}
					}
			} catch (Exception ex) {
				Log.e(getClass().getName(),
						"Transfer Exception UserId=[]", ex);
			}
			
			return null;
		}

				
		protected void onPostExecute(String result) {
			removeCheckHandler.handleMessage(message);
			ActivityHelper.onUserInteraction(getActivity());
			dialog = null;
		}
	}
	
	
	/**
	 * Sends the current wallet id to FetchWalletRequest and runs it. Nothing here reads a result
	 * or error state from the request.
	 */
	private void refreshWallet() {
		FetchWalletRequest request = new FetchWalletRequest();
		request.addParameter("virtualWalletId", app.wallet.id);
		request.run();
	}	
}
