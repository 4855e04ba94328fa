/*
 * Shows the settings menu after refreshing the wallet list. Each onStart runs GetWalletList, which
 * shows a modal progress dialog and calls fetchWalletList off the UI thread. Back on the UI thread
 * it calls loadthesettingsList to bind the views, then closes the dialog. loadthesettingsList
 * shows the account row only when there is more than one account and wires both rows to swap
 * fragments on the host MainPage. onResume sets the header and fragment id.
 */
package com.sytarix.ecommerce.mobile.vw.android.settings;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.AuthenticationDelegate;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.ApplicationState;

import java.util.ArrayList;

public class Settings extends Fragment {
	ArrayList<String> list = new ArrayList<String>();
	IntentFilter filter;
	View ptp;
	View accountView;
	TextView accountName;
	private ProgressDialog dialog;
	private Fragment mContent;

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		return inflator.inflate(R.layout.settings, container, false);
	}

	public void onStart() {
		super.onStart();
		new GetWalletList().execute(null, null, null);
	}

	public void loadthesettingsList() {
		ApplicationState appstate = VirtualWalletApplication.getInstance().applicationState;
		ptp = getView().findViewById(R.id.ptpButton);
		accountView = getView().findViewById(R.id.accountView);
		accountName = (TextView)getView().findViewById(R.id.accountName);
		// vwAccounts is keyed by wallet id, so the current wallet's id finds its own account; with
		// zero or one account the row keeps the visibility the layout gives it.
		if (!appstate.vwAccounts.isEmpty() && appstate.vwAccounts.size() > 1) {
			accountView.setVisibility(View.VISIBLE);	
			String displayName = VirtualWalletApplication.getInstance().wallet.id;		
			accountName.setText(appstate.vwAccounts.get(displayName).displayNumber);
		}
		ptp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainPage mp = (MainPage) getActivity();
				// A new fragment is created on every click and handed to MainPage under
				// "ptpSettings", the same id PTPSettingActivity sets in onResume.
				mContent = new PTPSettingActivity();
				mp.switchContent(mContent, "ptpSettings");
			}

		});
		accountView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainPage mp = (MainPage) getActivity();
				mContent = new VirtualWalletSettings();
				mp.switchContent(mContent, "virtWalletSettings");
			}

		});
	}

	public void onResume() {
		super.onResume();
		MainPage mp = (MainPage) getActivity();
		mp.switchHeader("Settings");
		mp.fragmentId = "settings";
	}

	public void onPause() {
		super.onPause();
	}

	private class GetWalletList extends AsyncTask<Void, Integer, Void> {
		protected void onPreExecute() {

			// Touch-the-screen
			ActivityHelper
					.onUserInteraction(getActivity().getApplicationContext());

			// setCancelable(false) stops the user from dismissing the dialog, so the screen stays
			// blocked until onPostExecute closes it.
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage("Loading data...");
			dialog.setCancelable(false);
			dialog.show();
		}

		protected Void doInBackground(final Void... emptyvalue) {
			AuthenticationDelegate delegate = AuthenticationDelegate
					.getInstance();
			delegate.fetchWalletList();

			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			list.clear();
		
			// This runs on the UI thread after the fetch has finished, so the account count read
			// here comes from the refreshed list.
			loadthesettingsList();

			// Close dialog
			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					Log.e(this.getClass().getName(), "Error closing dialog.", e);
				}
				// Clearing the field means a later pass finds no dialog to dismiss.
				dialog = null;
			}

		}
	}
}
