/*
 * Shows the user's virtual wallet accounts as a single-choice list and, on Continue, loads the
 * chosen wallet before opening MainPage. onCreate turns applicationState.vwAccounts into row maps
 * through formatMap and hands them to SelectedAdapter, which tracks the chosen row. UserLoginTask
 * checks the network and fetches the wallet off the UI thread. When that succeeds it records the
 * choice as the default. It then passes an outcome code in a Message to advanceHandler, which
 * shows an alert or moves on. The broadcast receiver is live only between onResume and onPause.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sytarix.ecommerce.mobile.vw.domain.ApplicationState;
import com.sytarix.ecommerce.mobile.vw.domain.VirtualWalletAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Lets the user pick a virtual wallet account before
 * continuing to the main page.
 */

public class SelectWallet extends Activity{
	/**
	 * Outcome codes that UserLoginTask puts in Message.what for advanceHandler; -1 separately
	 * means no network.
	 */
	static final int GUI_UPDATE_ERROR = 1;
	static final int LANDING_PAGE = 2;
	static final int SELECTION_ERROR = 15;

		
	/**
	 * Rows shown by the adapter, each with nick, account and id keys. formatMap refills it, and
	 * UserLoginTask reads the id at the selected index, so list order is the selection index.
	 */
	static ArrayList<HashMap<String,String>> list =  new ArrayList<HashMap<String,String>>();
	SelectedAdapter selectedAdapter;
	ListView walletList;
	private Button continue_button;
	String defaultVirtualWalletId;
	//Whether or not to remember the default wallet after pressing continue
	boolean rememberWallet=true;
	VirtualWalletApplication app;
	ToggleButton tbButton;
	IntentFilter filter;
	private BroadcastReceiver receiver;
    
    /**
     * Runs on the UI thread, so alerts and the start of MainPage happen here rather than in
     * doInBackground. The SELECTION_ERROR case has no break, but it is last, so nothing falls
     * through.
     */
    private Handler advanceHandler = new Handler()
    {
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
				case -1:
				{
					ActivityHelper.displayAlertBox("No Network Connection. Please make sure you have a Network Connection.",SelectWallet.this);		
					break;
				}
				case GUI_UPDATE_ERROR:
				{
					displayError(app.applicationState.errorCode + ":\n"+app.applicationState.errorMsg);
					break;
				}
				case LANDING_PAGE:
				{
					// finish removes this screen, so back from MainPage does not return to the
					// wallet choice.
					startActivity(new Intent(getApplicationContext(), MainPage.class));				
					finish();
					break;
				}
				case SELECTION_ERROR:
				{
					displayError("You did not select an account. Please select one to continue.");
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.select_wallet);
	    walletList = (ListView) findViewById(R.id.WalletList_list);
	    app = VirtualWalletApplication.getInstance();
	 
	 
		TextView pncLink = (TextView) findViewById(R.id.QuestionHeader_txtv);
		pncLink.setMovementMethod(LinkMovementMethod.getInstance());
		selectedAdapter =new  SelectedAdapter(
				 	this,
				   formatMap(app.applicationState.vwAccounts),
				   R.layout.multicolumn_row,
				   new String[] { "nick", "account" },
				   new int[] { R.id.nick, R.id.number }
				   
				   );
		
	    walletList.setAdapter(selectedAdapter);
	    
	    continue_button = (Button) findViewById(R.id.SelectWalletButton);
	    // Tapping a row marks it in the adapter and enables Continue; UserLoginTask reads the
	    // chosen index later.
	    walletList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView arg0, View arg1, int pos,	long id) {
				selectedAdapter.setSelectedPosition(pos);
				enableContinueButton();
				
			}
		});
	    continue_button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// A new task is made on each click, since an AsyncTask instance runs only once;
				// its own fresh Message is what advanceHandler receives.
				new UserLoginTask().execute(null,null,null);
			}
	    	
	    });
	    
	    tbButton = (ToggleButton)findViewById(R.id.RememberWallet_tbtn);
	    tbButton.setChecked(true);
	    // Copies the toggle state on each click; the toggle starts checked to match
	    // rememberWallet's initial true.
	    tbButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				rememberWallet = tbButton.isChecked();
				
			}
	    	
	    });
	    
	    // This must stay after the adapter is built. formatMap calls
	    // selectedAdapter.setSelectedPosition when an account id equals this value, and during
	    // onCreate formatMap runs before selectedAdapter is assigned, while this field is still
	    // null.
	    defaultVirtualWalletId=app.applicationState.getDefaultVirtualWalletAccountId(this);
	    
        // VwDefaultBroadcastReceiver handles both actions, but only while it is registered, from
        // onResume to onPause.
        filter = new IntentFilter();                                              
		filter.addAction("com.sytarix.ecommerce.mobile.vw.android.INACTIVITY_TIMEOUT");                           
		filter.addAction("com.sytarix.ecommerce.mobile.vw.android.LOGOUT_REQUEST");
		receiver = new VwDefaultBroadcastReceiver();
	    
	}
    private void enableContinueButton() {
    	continue_button.setEnabled(true);
		
	}
	 
    /**
     * Converts each VirtualWalletAccount value into a row map and returns the static list itself.
     * The list is cleared first, so repeated calls do not append duplicates. A fresh map is made
     * after each add, so rows never share one instance. Keys of the input map are ignored, so row
     * order follows the map's iteration order.
     */
    public ArrayList<HashMap<String, String>> formatMap(Map  map) {
		Iterator it = map.entrySet().iterator();
	    HashMap<String, String> hm = new HashMap<String, String>();
	    list.clear();
	    while (it.hasNext()) {
	        Map.Entry pairs = (Map.Entry)it.next();
	        
	        VirtualWalletAccount vwAccount = (VirtualWalletAccount)pairs.getValue();
	
	        String nick = vwAccount.displayName;
           	hm.put("nick", nick);
	        hm.put("account", vwAccount.displayNumber);
	        hm.put("id", vwAccount.virtualWalletId);
	       
            list.add(hm);
            
            //determine which one is selected.
            if(vwAccount.virtualWalletId.equals(defaultVirtualWalletId)){
            	// The row just added has index size-1, so a matching account becomes the selected
            	// row.
            	selectedAdapter.setSelectedPosition(list.size()-1);
            }
            hm = new HashMap<String, String>();
	    }

	    return list;
	}

	private void displayError(String displayText) {
	    AlertDialog.Builder alertbox = new AlertDialog.Builder(this);             
	    alertbox.setMessage(displayText);
	    alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				//do nothing
				
			}
	    	
	    });        
	        
	    alertbox.show();
	}
	 
	/**
	 * Loads the chosen wallet in the background. onPreExecute shows a non-cancelable progress
	 * dialog, doInBackground decides the outcome code, and onPostExecute posts that code and
	 * closes the dialog.
	 */
	private class UserLoginTask extends AsyncTask<String, Void, String> {
		Message message = new Message();
		
		
		@Override
		protected void onPreExecute() {
			ActivityHelper.onUserInteraction(getApplicationContext());
			dialog = new ProgressDialog(SelectWallet.this);
			dialog.setTitle("Loading data");
			dialog.setMessage("Please wait...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			
			if (!ActivityHelper.isNetworkPresent(getApplicationContext()))
			{
				message.what=-1;
			}
			else
			{
				boolean isSuccess=false;
				// -1 means no row was tapped; then no fetch is tried and SELECTION_ERROR is
				// reported.
				int selection = selectedAdapter.getSelectedPosition();
				//Get the virtualwallet information	
				if(selection >=0 ){
					AuthenticationDelegate authenticationDelegate = AuthenticationDelegate.getInstance();
					isSuccess = authenticationDelegate.fetchWallet(list.get(selection).get("id"),true);
					if(isSuccess){
						// The default id is stored only after a successful fetch, together with
						// the toggle's rememberWallet value.
						app.applicationState.setDefaultVirtualWalletAccountId(list.get(selection).get("id"),rememberWallet, SelectWallet.this);
					}
					message.what= isSuccess?LANDING_PAGE:GUI_UPDATE_ERROR;
				}
				else{
					message.what=SELECTION_ERROR; 
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(final String result)
		{
			ActivityHelper.onUserInteraction(getApplicationContext());
			advanceHandler.sendMessage(message);
			// dismiss can throw IllegalArgumentException once the dialog's window is gone. That
			// case is logged, and the reference is dropped either way.
			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch(IllegalArgumentException e) { 
			      Log.e(getClass().getName(),"Error dismissing dialog with result=["+result+"]");
			    } 
				dialog = null;
			}
		}
	}

    private ProgressDialog dialog;

	@Override 
	public void onBackPressed()
	{
		// Back does not return to the previous screen; it asks ActivityHelper to offer logout.
		ActivityHelper.showLogoutDialog(this);	
	}

	@Override
	protected void onResume() {
		super.onResume();
	    ApplicationState as=VirtualWalletApplication.getInstance().applicationState;
	    // An inactive, logging-off or logged-out session closes this screen without registering
	    // the receiver.
	    if(as.isInactive(getApplicationContext()) || ActivityHelper.isLoggingOff==true || as.isLoggedIn==false){
	    	finish();
	    }
	    else{
	    	
	    	ActivityHelper.onUserInteraction(getApplicationContext());
			registerReceiver(receiver, filter);  
	    }
	}

	@Override
	protected void onPause() {
		ActivityHelper.isScreenOn();
		if(ActivityHelper.isLoggingOff == true){
			ActivityHelper.isLoggingOff = false;
		}
		// Catches the IllegalArgumentException that unregisterReceiver throws when onResume took
		// the finish branch and never registered.
		try 
		{
			unregisterReceiver(receiver);
		} 
		catch (IllegalArgumentException e) 
		{
		
		}
		super.onPause();
	}
	
	
	@Override
	public void onUserInteraction() {
		// Forwards every touch or key event to ActivityHelper.onUserInteraction, as UserLoginTask
		// does before and after its work.
		ActivityHelper.onUserInteraction(getApplicationContext());
		super.onUserInteraction();
	}

}
