/*
 * Lets the user pick the source or destination account of a transfer. onStart picks the mode from
 * the arguments: no arguments loads source accounts, and accountRequest equal to SELECT_TO_ACCOUNT
 * loads destinations for the transfer's fromAccount held by MainPage. Each load is an AsyncTask
 * that shows a blocking progress dialog, refreshes the shared VirtualWallet lists in the
 * background through TransferAccountsDelegate, and then shows either the list or an error panel.
 * Tapping a row stores the account on MainPage's transfer and switches to TransferFragment.
 */
package com.sytarix.ecommerce.mobile.vw.android;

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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sytarix.ecommerce.mobile.vw.android.transfers.TransferFragment;
import com.sytarix.ecommerce.mobile.vw.domain.Account;
import com.sytarix.ecommerce.mobile.vw.domain.ScheduledTransfer;
import com.sytarix.ecommerce.mobile.vw.domain.VirtualWallet;

import java.util.List;

public class TransferAccountListFragment extends Fragment {

	public static final int FROM_ACCOUNT_SELECTED = 1;
	public static final int TO_ACCOUNT_SELECTED = 2;
	/**
	 * This is the application-wide wallet, shared with the delegate whose retrieval calls refresh
	 * it.
	 */
	VirtualWallet wallet = VirtualWalletApplication.getInstance().wallet;
	private Fragment mContent;
	public static final int SELECT_FROM_ACCOUNT = 1;
	/**
	 * This is the accountRequest value that onStart checks to enter destination-account mode.
	 */
	public static final int SELECT_TO_ACCOUNT = 2;
	private ScheduledTransfer transfer;

	ListView accountView;

	private ProgressDialog dialog;
	private Account fromAccount;
	private Account toAccount;
	/**
	 * The Handler is created with the fragment on the main thread, so messages sent from
	 * doInBackground run on the UI thread. What -1 means no network: the dialog is dismissed and
	 * an alert is shown.
	 */
	private Handler transferHandler  = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					Log.e(this.getClass().getName(), "Error closing dialog.", e);
				}
			}
			// Nulling the dialog makes the later onPostExecute skip its own dismiss.
			dialog = null;

			switch (msg.what) {
			case -1:
				ActivityHelper.displayAlertBox("No Network Connection. Please make sure you have a Network Connection.", getActivity());

				break;
			}
			super.handleMessage(msg);

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.transfer_from, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();

		Bundle b = getArguments();
		if (b != null) {
			// getInt returns 0 when the key is missing, so arguments without a recognised request
			// start no load at all.
			int account = b.getInt("accountRequest");
			if (account == SELECT_TO_ACCOUNT) {
				MainPage mp = (MainPage)getActivity();
				fromAccount = mp.getTransfer().fromAccount;
				new retrieveToAccounts().execute(null, null, null);
			}
		} else {
			new retrieveFromAccounts().execute(null, null, null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MainPage mp = (MainPage)getActivity();
		mp.switchHeader("Select Account");
		mp.fragmentId = "fromAccount";
	}

	private void displayLandingScreen(List<Account> result,String key) {

		accountView = (ListView) getView().findViewById(R.id.accountList);
		// An empty list leaves the ListView without an adapter, although both tasks already send
		// empty results to the error panel.
		if(result.size() >0){
			TransferAccountsAdapter adapter = new TransferAccountsAdapter(getActivity());
			adapter.transferAccounts = result;
			accountView.setAdapter(adapter);

			// This compares references, so it works only because callers pass the interned literal
			// "to".
			if(key=="to")
			{

				accountView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

						mContent = new TransferFragment();
						// The position indexes the same wallet list that was handed to the
						// adapter, so the two must not change between display and tap.
						toAccount = wallet.getFromAccountList().get(position);
						MainPage mp = (MainPage)getActivity();
						transfer = mp.getTransfer();
						transfer.toAccount = toAccount;
						mp.setTransfer(transfer);
						mp.switchContent(mContent,"TransferFragment");
						
					}

				});
			}
			else
			{
				accountView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

						mContent = new TransferFragment();

						fromAccount = wallet.getFromAccountList().get(position);
						MainPage mp = (MainPage)getActivity();
						transfer = mp.getTransfer();
						transfer.fromAccount = fromAccount;
						mp.setTransfer(transfer);
						mp.switchContent(mContent,"TransferFragment");
						
					}
				});
			}

		}


	}

	private class retrieveFromAccounts extends AsyncTask<String, Void, String> {
		/**
		 * Each task builds its own Message, which is sent at most once.
		 */
		Message message = new Message();

		@Override
		protected void onPreExecute() {
			ActivityHelper.onUserInteraction(getActivity().getApplicationContext());

			dialog =
					ProgressDialog.show(getActivity(), "Connecting to server", "Please wait...", true, true);
			// show() is called with cancelable true, and this call then makes the dialog
			// non-cancelable.
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				if (!ActivityHelper.isNetworkPresent(getActivity())) {
					message.what = -1;
					transferHandler.sendMessage(message);
				} else {
					TransferAccountsDelegate delegate = TransferAccountsDelegate.getInstance();
					// Clearing first means that if retrieval throws, the list stays empty and
					// onPostExecute shows the error panel. On the no-network path nothing is
					// cleared, so an earlier list may still be shown.
					wallet.clearFromAccountList();
					delegate.transferFromAccountRetrieval();
				}

			} catch (Exception e) {
				Log.e(this.getClass().getName(), "Exception", e);
			}

			return null;

		}

		@Override
		protected void onPostExecute(String result) {

			// This runs after the no-network path too, because doInBackground returns normally
			// there.
			if (wallet.getFromAccountList().isEmpty()) {
				displayErrorScreen();
			} else {
				displayLandingScreen(wallet.getFromAccountList(),"from");
			}

			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					Log.e(this.getClass().getName(), "Error closing dialog.", e);
				}

			}
		}
	}

	private class retrieveToAccounts extends AsyncTask<String, Void, String> {
		Message message = new Message();

		@Override
		protected void onPreExecute() {
			ActivityHelper.onUserInteraction(getActivity().getApplicationContext());

			dialog =
					ProgressDialog.show(getActivity(), "Connecting to server", "Please wait...", true, true);
			dialog.setCancelable(false);


		}

		@Override
		protected String doInBackground(String... params) {
			try {
				if (!ActivityHelper.isNetworkPresent(getActivity())) {
					message.what = -1;
					transferHandler.sendMessage(message);
				} else {
					TransferAccountsDelegate delegate = TransferAccountsDelegate.getInstance();
					wallet.clearToAccountList();
					// The source account chosen earlier is passed to the retrieval for destination
					// accounts.
					delegate.transferToAccountRetrieval(fromAccount);
				}

			} catch (Exception e) {
				Log.e(this.getClass().getName(), "Exception", e);
			}

			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			ActivityHelper.onUserInteraction(getActivity().getApplicationContext());

			if (wallet.getFromAccountList().isEmpty()) {
				displayErrorScreen();
			} else {
				displayLandingScreen(wallet.getFromAccountList(),"to");
			}

			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					Log.e(this.getClass().getName(), "Error closing dialog.", e);
				}

			}
		}
	}

	private void retrieveAccountsExecute() {
		new retrieveFromAccounts().execute(null, null, null);
	}

	private void displayErrorScreen() {
		((LinearLayout) getView().findViewById(R.id.errorScreen)).setVisibility(View.VISIBLE);

	}

}
