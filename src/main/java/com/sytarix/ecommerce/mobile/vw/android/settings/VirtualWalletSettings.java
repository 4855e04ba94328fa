/*
 * Lets the user switch the active virtual wallet account. loadthewalletList flattens the accounts
 * map through formatMap into the static list and binds it through SelectedAdapter. Tapping a
 * different row highlights it and opens a confirmation dialog, and Continue runs UserLoginTask.
 * That task fetches the chosen wallet in the background and, on success, stores it as the default,
 * using rememberId from the dialog's toggle. It then sends its outcome code to advanceHandler for
 * any alert and reloads the list, so the highlight follows the stored default; cancelling also
 * reloads the list to restore the earlier highlight.
 */
package com.sytarix.ecommerce.mobile.vw.android.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.AuthenticationDelegate;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.SelectedAdapter;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.VirtualWalletAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VirtualWalletSettings extends Fragment {
	ListView walletList;
	/**
	 * Static, so all instances of this fragment share one list; list positions index straight into
	 * it, so it must keep the adapter's row order.
	 */
	static ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	ToggleButton tb;
	/**
	 * Starts true and keeps its last value across dialogs for this fragment instance, because only
	 * a tap on the dialog's toggle changes it.
	 */
	boolean rememberId = true;
	Dialog confirmDialog;
	SelectedAdapter selectedAdapter;

	String defaultVirtualWalletId;
	VirtualWalletApplication app;
	private ProgressDialog dialog;
	IntentFilter filter;
	
	/**
	 * Outcome codes that UserLoginTask puts in Message.what; -1 means no network. advanceHandler
	 * acts only on GUI_UPDATE_ERROR and -1.
	 */
	static final int GUI_UPDATE_ERROR   = 1;
	static final int SUCCESS            = 2;
	
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		return inflator.inflate(R.layout.wallet_settings, container, false);
	}

	public void onStart() {
		super.onStart();

		// Get the list
		walletList = (ListView) getView().findViewById(R.id.WalletList_list);

		app = VirtualWalletApplication.getInstance();

		TextView pncLink = (TextView) getView().findViewById(
				R.id.QuestionHeader_txtv);
		// LinkMovementMethod makes links in the header text respond to taps.
		pncLink.setMovementMethod(LinkMovementMethod.getInstance());

		loadthewalletList();
	}

	private void loadthewalletList() {
		// This must be read before formatMap runs, because formatMap uses it to decide which row
		// is marked selected.
		defaultVirtualWalletId = app.applicationState
				.getDefaultVirtualWalletAccountId(getActivity());

		// formatMap clears and refills the static list on every call, and that list is what the
		// adapter receives here.
		selectedAdapter = new SelectedAdapter(getActivity(), (ArrayList) formatMap(app.applicationState.vwAccounts),
			R.layout.multicolumn_row, new String[] { "nick", "account"},
			new int[] { R.id.nick, R.id.number });
		walletList.setAdapter(selectedAdapter);
		
		
		// Listen for clicks in the list
		walletList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView arg0, View view, int position,
					long id) {

				// Only respond if this is a different account then the
				// currently selected one
				if (selectedAdapter.getSelectedPosition() == position) {
					return;
				}

				// The highlight moves before confirmation; both cancel paths undo it by reloading,
				// which works out the selection again from the stored default.
				selectedAdapter.setSelectedPosition(position);

				
				
				// Create a confirmation dialog
				confirmDialog = new Dialog(getActivity());
				confirmDialog.setContentView(R.layout.vwremenberisdialog);
				confirmDialog.setTitle("Confirm Account Change");
				confirmDialog.setCancelable(true);
				confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface d) {
						// Reload whatever was initially selected
						loadthewalletList();
					}
				});

				TextView tv = (TextView) confirmDialog
						.findViewById(R.id.accountId);
				// position indexes list, which formatMap filled in the same order the adapter
				// shows.
				tv.setText("Account: "
						+ list.get(position).get("account")
						+ "?\n\n");

				tb = (ToggleButton) confirmDialog.findViewById(R.id.Wallet_btn);
				tb.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						rememberId = tb.isChecked();
					}
				});
				
				Button b = (Button) confirmDialog
						.findViewById(R.id.continueSelectWalletButton);
				b.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						
						// UserLoginTask dismisses this dialog in onPreExecute, so the button does
						// not dismiss it here.
						new UserLoginTask().execute(null, null, null);
					
						
					}
				});
				
				Button cancel = (Button) confirmDialog
						.findViewById(R.id.cancelSelectWalletButton);
				cancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Reload whatever was initially selected
						loadthewalletList();

						// Close dialog
						confirmDialog.dismiss();
					}
				});

				confirmDialog.show();

			}
		});
	}
	
	/**
	 * Builds one row map per account, in the map's iteration order. Each row has "nick" (display
	 * name), "account" (display number, plus a second line of card details when a credit card name
	 * or number exists) and "id". A row gets "selected" = "true" when its id matches the stored
	 * default, or the loaded wallet's id if there is no stored default.
	 */
	public ArrayList<HashMap<String, String>> formatMap(Map map) {
		
		Iterator iterator = map.entrySet().iterator();

		
		HashMap<String, String> newMap = new HashMap<String, String>();
		list.clear();

		// Loop through the accounts
		while (iterator.hasNext()) {
			Map.Entry pairs = (Map.Entry) iterator.next();
			 VirtualWalletAccount vwAccount= (VirtualWalletAccount)pairs.getValue();
		    String nick = vwAccount.displayName;
			newMap.put("nick", nick);
			String vwWalletCardNumber = vwAccount.displayNumber;
			if (vwAccount.creditCardNumber != null || vwAccount.creditCardName != null ) {
				String creditCardName="";
				if (vwAccount.creditCardName!=null) {
					// Example: the 21-character name "Platinum Rewards Card" becomes "Platinum
					// Rew... ", and the number "1234567890" adds "7890", giving "Platinum Rew...
					// 7890" as the second line.
					if (vwAccount.creditCardName.length()>12) {
						creditCardName = vwAccount.creditCardName.substring(0,12) + "... ";
					} else {
						creditCardName = vwAccount.creditCardName + " ";
					}
				} 
			    if (vwAccount.creditCardNumber!=null) {
				    	if (vwAccount.creditCardNumber.length()>4) {
				    		creditCardName += vwAccount.creditCardNumber.substring(vwAccount.creditCardNumber.length()-4);
				    	} else {
				    		creditCardName += vwAccount.creditCardNumber;
				    	}
			    }
			    vwWalletCardNumber += "\n"+creditCardName;
			}
			newMap.put("account", vwWalletCardNumber);
			newMap.put("id", vwAccount.virtualWalletId);
			// Adding the map before the selected flag is set still works, because the same map
			// object is then changed in place.
			list.add(newMap);

			// If the default VW account was set via a past login choice and it
			// matches this VW account then put a select box around the account
			// line
			if (defaultVirtualWalletId != null) {
				if (vwAccount.virtualWalletId
						.equals(defaultVirtualWalletId)) {
					newMap.put("selected", "true");
				}
			}

			// Otherwise if there was no past default login VW account
			// Then select the current VW account
			// Put a select box around the account
			else {
				if (vwAccount.virtualWalletId
						.equals(app.wallet.id)) {
					newMap.put("selected", "true");
				}
			}
			
			// Each account needs a fresh map; reusing one object would make every row show the
			// last account's values.
			newMap = new HashMap<String, String>();
		}

		// Return the list
		return list;
	}
	
	private class UserLoginTask extends AsyncTask<String, Void, String> {
		/**
		 * Starts with what = 0, is filled in doInBackground and is sent once from onPostExecute.
		 */
		Message message = new Message();
		 protected void onPreExecute(){
			 
			 // Touch-the-screen
			 ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
			 
			 // Close dailog
			 if (confirmDialog != null && confirmDialog.isShowing()) {
			    	try {
			    		confirmDialog.dismiss();
			    	} catch (IllegalArgumentException e) {
			    		Log.e(this.getClass().getName(), "Error dismissing dialog ");
			    	}
			    }
			 
			  dialog = new ProgressDialog(getActivity());
			  dialog.setTitle("Loading data");
		      dialog.setMessage("Please wait...");
		      dialog.setCancelable(false);
		      dialog.show();
		 }
			@Override
			protected String doInBackground(String... args) {

				// The outcome is recorded in message and shown later on the UI thread.
				if (!ActivityHelper.isNetworkPresent(getActivity().getApplicationContext())){
					 // No network connection
					 message.what = -1;
		    	 }
		    	 else{
		    		 
		    		 int selection = selectedAdapter.getSelectedPosition();
		    		// Failsafe
					  if (selection < 0) {
		    		 
		    		 // With no selected row, message keeps what = 0, so advanceHandler shows
		    		 // nothing and only the reload and dismiss follow.
		    		 return null;
					  	}
		    		AuthenticationDelegate authenticationDelegate = AuthenticationDelegate.getInstance();
		    	
		    		 boolean isSuccess = authenticationDelegate.fetchWallet(
								list.get(selection).get("id"),
									true);
		    		 
		    		 // Only a successful fetch changes the stored default, flags the main landing
		    		 // page for refresh and clears the wallet's rewards; after a failure the old
		    		 // default stays, so the reload moves the highlight back.
		    		 if(isSuccess){
		    			 app.applicationState.setDefaultVirtualWalletAccountId(
		    					 list.get(selection).get("id"), rememberId, getActivity());
		    			 //Last set main landing page to true
		    			 ActivityHelper.refreshMainLandingPage = true;
		    			 VirtualWalletApplication.getInstance().wallet.clearRewards();
		    		 }
		    		 
		    		 message.what = (isSuccess)? SUCCESS : GUI_UPDATE_ERROR;
						
	    
		    	 }
				 return null;
			}

			@Override
			protected void onPostExecute(String result) {
				
				// Touch-the-screen
				 ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
				 // The list is reloaded whatever the outcome, so the highlight matches the stored
				 // default.
				 advanceHandler.sendMessage(message);
				 //update the cards list
				loadthewalletList();
				// Close dialog
				 if (dialog != null && dialog.isShowing()) {
				    	try {
				    		dialog.dismiss();
				    	} catch (IllegalArgumentException e) {
				    		Log.e(this.getClass().getName(), "Error dismissing dialog with result=[" + result + "]");
				    	}
				    	dialog = null;
				    }
			}
		}
	
	private void displayError(String displayText){
   	    AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());

           alertbox.setMessage(displayText);


           alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

               public void onClick(DialogInterface arg0, int arg1) {                	
               }
           });

          alertbox.show();
	}
	
	/**
	 * Turns a task outcome into an alert. GUI_UPDATE_ERROR shows the state's error code and
	 * message, and -1 shows the no-network box. Any other code, SUCCESS included, shows nothing.
	 */
	private Handler advanceHandler =
	        new Handler()
	        {
	        	@Override
	            public void handleMessage(Message msg){
	                  switch (msg.what){
	                  	case GUI_UPDATE_ERROR:
	                  		// Example: errorCode 5 with errorMsg "Timeout" shows "5:" and then
	                  		// "Timeout" on the next line.
	                  		displayError(""+app.applicationState.errorCode+":\n"+app.applicationState.errorMsg);
		    				break;
	                  	// No network connection
	                  	case -1:
	    					ActivityHelper.displayAlertBox(
	    	    					"No Network Connection. Please make sure you have a Network Connection.",
	    	    					getActivity());
	    					break;
	                  }
	                  
					super.handleMessage(msg);
	            }
	        };

		public void onResume() {
			super.onResume();
			MainPage mp = (MainPage) getActivity();
			mp.switchHeader("Switch Account");
			mp.fragmentId = "vwSettings";
		}
		
		public void onDestroy() {
			// With the reference cleared, a later UserLoginTask's null check skips the dismiss.
			confirmDialog = null;
			super.onDestroy();
		}

	public void onPause() {
		super.onPause();

	}
}
