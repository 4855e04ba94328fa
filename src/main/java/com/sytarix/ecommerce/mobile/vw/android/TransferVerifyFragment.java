/*
 * Shows a confirmation prompt for the transfer held by the hosting MainPage and, on Continue,
 * sends it from a background task. onStart reads the pending ScheduledTransfer from MainPage and
 * fills the prompt, while Cancel clears the pending transfer and goes back to the transfer screen.
 * The task either modifies an existing scheduled transfer or creates a new one through
 * TransferDelegate and records the outcome as a message code. onPostExecute passes that message to
 * transferHandler on the UI thread, which closes the progress dialog and then opens the
 * confirmation screen or shows an error box. The host must be a MainPage, since each lifecycle
 * step casts to it.
 */
package com.sytarix.ecommerce.mobile.vw.android;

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

import com.sytarix.ecommerce.mobile.vw.android.transfers.TransferFragment;
import com.sytarix.ecommerce.mobile.vw.domain.Account;
import com.sytarix.ecommerce.mobile.vw.domain.ScheduledTransfer;
import com.sytarix.ecommerce.mobile.vw.domain.Transfer;

public class TransferVerifyFragment extends Fragment implements View.OnClickListener {

	private Fragment mContent;
	
	TextView verifyText;
	Button continueBtn;
	Button cancelBtn;
	Account fromAccount;
	Account toAccount;
	String amount;
	Transfer transferacct;
	private ProgressDialog dialog;
	
	private String fragmentId;
	
	//Instance of the TransferDelegate
	TransferDelegate transferDelegate = TransferDelegate.getInstance();
	
	// Global error types...
	public static final int fail = 0;
    /**
     * fail (0) and success (1) double as the task's message.what results, with -1 meaning no
     * network; several of the other codes are set by TransferDelegate.isTransferValid.
     */
    public static final int success = 1;
    public static final int manyDeci = 2;
    public static final int bigTransfer = 3;
    public static final int emptyFields = 4;
    public static final int sameAccounts = 5;
    public static final int smallTransfer = 6;
	public static final int missingAmount = 7;
	public static final int confirmOverdraft = 8;
	public static final int insufficientFunds = 9;
    public static final int confirmNoOverdraft = 10;
    public static final int invalidAmountFormat = 11;

    private ScheduledTransfer transfer;
	
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
		return inflator.inflate(R.layout.transfer_verify, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		
		MainPage mp = (MainPage) getActivity();
		// The pending transfer must already be stored on MainPage, because a null one would throw
		// on the next line.
		transfer = mp.getTransfer();
		toAccount = transfer.toAccount;
		fromAccount = transfer.fromAccount;
		amount = transfer.amount;
		
		verifyText = (TextView) getView().findViewById(R.id.verifyText);
		continueBtn = (Button) getView().findViewById(R.id.continueTransfer);
		cancelBtn = (Button) getView().findViewById(R.id.cancelTransfer);

		// Both account numbers are masked before display, and the amount string is shown as
		// received with a dollar sign in front.
		verifyText.setText("Transfer $" + amount
				+ " from " + fromAccount.accountDesc + " " + ActivityHelper.maskCustomerCard(fromAccount.accountId)
				+ " to " + toAccount.accountDesc + " " + ActivityHelper.maskCustomerCard(toAccount.accountId)
				+ "?");
		
		cancelBtn.setOnClickListener(this);
		continueBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The buttons are matched by view id, and the cast assumes that only buttons are
		// registered with this listener.
		if (cancelBtn.getId() == ((Button) v).getId()) {
			mContent = new TransferFragment();
			fragmentId = "transfer";
			
			MainPage mp = (MainPage) getActivity();
			mp.clearTransfer();
			mp.switchContent(mContent, fragmentId);
		} else if(continueBtn.getId() == ((Button) v).getId()) {
			createTransferExecute();
		}
	}

	/**
	 * Displays a single button OK dialog
	 * When button is clicked it will send the user to the transfer screen.
	 */
	private void displayOKBox(String displayText) {
		AlertDialog alertbox = new AlertDialog.Builder(getActivity()).create();
		alertbox.setMessage(displayText);
        alertbox.setButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				mContent = new TransferFragment();
				fragmentId = "transfer";
				// Cached scheduled transfers are discarded on the error path too, before the
				// screen switches back to the transfer form.
				VirtualWalletApplication.getInstance().wallet.clearScheduledTransfers();
				
				MainPage mp = (MainPage) getActivity();
				mp.clearTransfer();
				mp.switchContent(mContent, fragmentId);

			}
		});
        alertbox.show();
	}

	// handles the result of the transfer task
	private Handler transferHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any exception from dismiss is logged and swallowed, so the result below is still
			// handled.
			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					Log.e(getClass().getName(), "Error closing dialog.", e );
				}
			}
			dialog = null;
			// A new Message has what = 0, so if doInBackground throws before setting it, the fail
			// case runs and shows the generic error box.
			switch (msg.what) {
				case success:
					mContent = new ConfirmTransferFragment();
					fragmentId = "transferConfirm";
					
					Bundle bundle = new Bundle();
					bundle.putSerializable("fromAccount", fromAccount);
					bundle.putSerializable("toAccount", toAccount);
					// The confirmation screen gets the accounts and the amount through its
					// arguments bundle, not from MainPage.
					bundle.putString("amount", amount);
					mContent.setArguments(bundle);

					VirtualWalletApplication.getInstance().wallet.clearScheduledTransfers();
					
					MainPage mp = (MainPage) getActivity();
					mp.switchContent(mContent, fragmentId);
					mp.clearTransfer();
					
					break;
				case fail:
					displayOKBox("There was an error");
					break;
				case -1:
					// No network error.
					displayOKBox("No Network Connection");
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MainPage mp = (MainPage) getActivity();
		mp.switchHeader("Verify");
		// Activity view ID used for inactivity timer logic. Must be
		// unique to Activity.
		mp.fragmentId = "transferVerify";
		// The menu stays disabled while the transfer is being verified and is turned back on in
		// onStop.
		mp.disableMenuBtn();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		MainPage mp = (MainPage) getActivity();
		mp.enableMenuBtn();
	}
	
	private void createTransferExecute() {
		// Each click creates a new task, because an AsyncTask instance can run only once.
		new createTransferTask().execute((String) null, (String) null, (String) null);
	}
	
	public class createTransferTask extends AsyncTask<String, Void, String> {
		/**
		 * One Message per task, filled in on the worker thread and handed to the handler in
		 * onPostExecute.
		 */
		Message message = new Message();
		// can use UI thread here
		@Override
		protected void onPreExecute() {
			ActivityHelper.onUserInteraction(getActivity());
			// The dialog is stored in the fragment's field so that transferHandler can dismiss it;
			// setCancelable(false) keeps the user from backing out while the request runs.
			dialog = ProgressDialog.show(getActivity(), "Loading", "Please wait...", true,true);
			dialog.setCancelable(false);
		}

		// automatically done on worker thread (separate from UI thread)
		@Override
		protected String doInBackground(final String... args) {
		
			try {
				// With no network, no request is made and the result is -1, which shows the
				// no-connection box.
				if (!ActivityHelper.isNetworkPresent(getActivity()
						.getApplicationContext())) {
					// Error - No Network Connection
					message.what = -1;
				} else {
					// An existing scheduled transfer is resubmitted through modifyTransfer;
					// otherwise a new transfer is created for the scheduled date.
					if(transfer.modifiedTransfer == true) {
						boolean updated = transferDelegate.modifyTransfer(transfer);
						if(!updated){
							message.what = fail;
						} else {
							message.what = success;
						}
					} else {
						boolean registered = transferDelegate.transferAccountEvent(fromAccount, toAccount, amount, "false", transfer.scheduledDate);
						if (!registered) {
							message.what = fail;
						} else {
							message.what = success;
						}
					}
				}
			} catch (Exception e) {
				Log.e(getClass().getName(), "Transfer Exception UserId=["
						+ "]", e);
			}

			return null;
		}

		@Override
		protected void onPostExecute(final String result) {
			// The handler is called directly instead of by posting a message, so the result is
			// handled at once on the UI thread.
			transferHandler.handleMessage(message);
			ActivityHelper.onUserInteraction(getActivity());
			dialog = null;
		}
	}
}
