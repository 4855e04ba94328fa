/*
 * Shows the wallet's payees as a list and lets the user pick one to pay or add a new one. onStart
 * wires up the list and the add button, then starts LoadPayees. LoadPayees shows a progress
 * dialog, reloads the wallet's payees off the UI thread and passes a status code to payeeHandler
 * in a Message. The handler closes the dialog and then either binds a fresh PaybillAccountsAdapter
 * over app.wallet.getPayees() or shows an alert. Tapping a row hands its Payee to MainPage and
 * switches to PayBill; the add button switches to AddPayee.
 */
package com.sytarix.ecommerce.mobile.vw.android.paybill;

import android.app.AlertDialog;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.Payee;
import com.sytarix.ecommerce.mobile.vw.domain.VirtualWallet;

public class PaybillAccountList extends Fragment {
	ListView accountView;
	private PaybillAccountsAdapter payeeAdapter;
	private ProgressDialog dialog;
	private String current = "";
	public static final int SUCCESS = 1;
	public static final int ERROR = 0;
	private Payee payee;
	
	private Button addNewBtn;
	private EditText amount;
	private EditText note;
	private Fragment mContent;
	private String fragmentId;
	
	private static final String ACCOUNT="account";
	private AlertDialog alert = null;
	
	/**
	 * Read once, when the fragment is constructed. Row clicks index into this wallet's payee list,
	 * so row positions must follow the order of getPayees().
	 */
	VirtualWallet wallet = VirtualWalletApplication.getInstance().wallet; 
	
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,Bundle savedInstanceState) {
		return inflator.inflate(R.layout.paybill_accounts, container, false);
	} 
	
    public void onStart(){
        super.onStart();
        accountView = (ListView)getView().findViewById( R.id.accountList );
        // The list is reloaded on every start, including each time the user comes back to this
        // screen.
        new LoadPayees().execute(null, null, null);
        accountView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mContent = new PayBill();
	        	// position is the tapped row's index, used directly as an index into the payee
	        	// list the adapter was built from.
	        	payee = wallet.getPayees().get(position);
	        	mContent = new PayBill();
				fragmentId = "paybill";
				MainPage mp = (MainPage)getActivity();
				// The payee is stored on MainPage before switchContent, so MainPage already holds
				// it when PayBill is switched in.
				mp.setPayee(payee);
				mp.switchContent(mContent, fragmentId);
        	}
        });
        
        addNewBtn = (Button)getView().findViewById( R.id.addNewBtn );
        addNewBtn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		MainPage mp = (MainPage)getActivity();
        		mContent = new AddPayee();
        		mp.switchContent(mContent, "AddPayee");
        	}
        });
    }
	
	/**
	 * Gets the status that LoadPayees.onPostExecute sends. A new Message's what starts at 0, which
	 * equals ERROR, so a throw inside doInBackground before any code is set lands in the ERROR
	 * branch.
	 */
	private Handler payeeHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (null != dialog && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					Log.e(getClass().getName(), "Error closing dialog.", e);
				}
			}
			dialog = null;

			switch (msg.what) {
			case -1:
				ActivityHelper
						.displayAlertBox(
								"No Network Connection. Please make sure you have a Network Connection.",
								getActivity());
				break;
			case SUCCESS:
				// A new adapter is built on each success rather than updating the old one, so the
				// list shows the payees as they stand after the reload.
				payeeAdapter = new PaybillAccountsAdapter(getActivity());
				VirtualWalletApplication app = VirtualWalletApplication.getInstance();
			  	payeeAdapter.payeeAccounts = app.wallet.getPayees();
			  	accountView.setAdapter(payeeAdapter);
				break;
			case ERROR:
				ActivityHelper.displayAlertBox("There was an error.",
						getActivity());
				break;
			}

			super.handleMessage(msg);
		}
	};
	
    @Override
	public void onResume() {
		super.onResume();
		MainPage mp = (MainPage)getActivity();
		mp.switchHeader("Select Biller");
		mp.fragmentId = "fromAccount";
	}
    
	/**
	 * One instance per execute. Its single Message carries the code that doInBackground sets: -1
	 * for no network, otherwise SUCCESS or ERROR from the retrieval result.
	 */
	private class LoadPayees extends AsyncTask<String, Void, String> {
		Message message = new Message();

		@Override
		protected void onPreExecute() {
			ActivityHelper.onUserInteraction(getActivity()
					.getApplicationContext());
			dialog = ProgressDialog.show(getActivity(),
					"Loading Payee List", "Please wait...", true,
					true);
			// Overrides the cancelable flag passed to show, so the user cannot dismiss the dialog
			// while payees load.
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... args) {
			PayBillDelegate delegate;

			try {
				if (!ActivityHelper.isNetworkPresent(getActivity()
						.getApplicationContext())) {
					message.what = -1;
				} else {
					delegate = PayBillDelegate.getInstance();
			        VirtualWalletApplication app = VirtualWalletApplication.getInstance();
			        // The wallet's payee list is emptied before retrieval, so it is empty until
			        // the delegate fills it again.
			        app.wallet.clearPayees();
			    	delegate.retrievePayees(app.wallet.id);
			        
					// The boolean returned by retrievePayees decides between SUCCESS and ERROR.
					if (!(delegate.retrievePayees(app.wallet.id))) {
						message.what = PaybillAccountList.ERROR;
					} else {
						message.what = PaybillAccountList.SUCCESS;
					}
				}
			} catch (Exception e) {
				Log.e(getClass().getName(), "Exception", e);
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			ActivityHelper.onUserInteraction(getActivity()
					.getApplicationContext());
			{
				if (dialog.isShowing()) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
						Log.e(getClass().getName(),
								"Error dismissing PayBill dialog.", e);
					}
				}
				// Sent on the UI thread after doInBackground has returned, so the handler sees the
				// final status code.
				payeeHandler.sendMessage(message);
			}
		}
	}
}
