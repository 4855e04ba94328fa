/*
 * Lets the user search for a payee by name or phone number and pick one from the results, or go
 * straight to manual entry. A tap on the search button records the text and whether it starts with
 * a digit, then runs SearchPayees, which checks the network, empties the wallet's payee search
 * list and asks PayBillDelegate for matches off the main thread. The outcome travels as a Message
 * code from onPostExecute to payeeHandler, which either shows an alert or binds the wallet's
 * search list to the list view. Tapping a result hands that item to MainPage and switches to
 * AddPayeeDetails.
 */
package com.sytarix.ecommerce.mobile.vw.android.paybill;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.PayeeSearchItem;
import com.sytarix.ecommerce.mobile.vw.domain.VirtualWallet;

/**
 * This class is responsible for adding a payee.
 */
public class AddPayee extends Fragment {

	private Fragment mContent; //Current page
	
	private Button searchBtn; 
	private TextView manualAdd;
	
	private EditText searchBox;
	
	/**
	 * Captured when the search button is clicked and read later by SearchPayees on its background
	 * thread.
	 */
	private String searchText;
	
	private AddPayeeSearchAdapter payeeAdapter;
	private ProgressDialog dialog;
	
	private ListView payeeList;
	
    /**
     * Codes placed in Message.what by SearchPayees and dispatched in payeeHandler; -1 is used
     * separately for no network.
     */
    public static final int ERROR = 0; 
	public static final int SUCCESS = 1; 
	public static final int INVALID_ENTRY = 2; 
	
	private PayeeSearchItem payee = new PayeeSearchItem(); 
	
	private TextView noMatchText;
	
	/**
	 * Search mode passed to PayBillDelegate.searchPayees alongside the query text.
	 */
	private static final int PHONE = 1;
	private static final int NAME = 2;
	
	/**
	 * Set again on every click and decides between the phone and name branches in doInBackground.
	 */
	private boolean isPhone = false; 
	
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		return inflator.inflate(R.layout.add_payee, container, false);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		MainPage mp = (MainPage)getActivity();
    	
    	// Called on every start before the listeners are attached; on this screen only a tapped
    	// search result sets a payee item again.
    	mp.clearPayeeItem(); 
    	
		manualAdd = (TextView)getView().findViewById(R.id.manualAdd);
		payeeList = (ListView)getView().findViewById(R.id.payeeList);
		searchBox = (EditText)getView().findViewById(R.id.searchBox);
		searchBtn = (Button) getView().findViewById(R.id.searchBtn);
		
		
		noMatchText = (TextView)getView().findViewById(R.id.noMatches);
		
		searchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				searchText = searchBox.getText().toString();
				
				isPhone = false;
				// Only the first character is tested, so "555-123-4567" takes the phone path and
				// "Water Dept" the name path. charAt(0) always has a character here because
				// enableButton keeps the button disabled while the box is empty.
				if(isInteger(String.valueOf(searchText.charAt(0)))) {
					isPhone = true;
				}
				
				MainPage mp = (MainPage)getActivity();
				mp.hideKeyboard(v);
				
				noMatchText.setVisibility(View.GONE);
				payeeList.setVisibility(View.VISIBLE);
				
				// A new task is built for each click, since an AsyncTask instance can be executed
				// only once.
				new SearchPayees().execute(null,null,null);
			}
		});
		
		
		manualAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainPage mp = (MainPage)getActivity();
				
				mContent = new AddPayeeDetails();
				mp.switchContent(mContent,"AddPayeeDetails");
			}
		});
		
		
		searchBox.addTextChangedListener(new TextWatcher(){        	
			@Override
			public void afterTextChanged(Editable s) {
				enableButton();
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}				
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}					
		});
		
		
		// position indexes the wallet's search list, which is the same list the adapter received
		// in payeeHandler's SUCCESS case, so the tapped row and the item match.
		AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {         
            
			public void onItemClick(final AdapterView<?> parent, View view,
                    final int position, long id) {

				VirtualWallet wallet = VirtualWalletApplication.getInstance().wallet;
				payee = wallet.getPayeeSearchList().get(position);
				
				MainPage mp = (MainPage)getActivity();
				mp.setPayeeItem(payee);
				
				mContent = new AddPayeeDetails();
				mp.switchContent(mContent,"AddPayeeDetails"); 
            		
			}
		};
		
		payeeList.setOnItemClickListener(clickListener); 
		// Syncs the button with text already in the box, since afterTextChanged fires only on
		// later edits.
		enableButton();
		
	}
	
	/**
	 * True when parseInt accepts the whole string; for one character that means "0" to "9", while
	 * "-" or "+" alone throws and gives false.
	 */
	public static boolean isInteger(String str) {
		 boolean isValidInteger = false; 
		  try{ 
		    Integer.parseInt(str); 
		    isValidInteger = true; 
		  }
		  //string is not an integer
		  catch (NumberFormatException ex){
			  isValidInteger = false; 
		  } 
		   return isValidInteger; 
		}
	
	@Override
	public void onResume() {
		MainPage mp = (MainPage)getActivity();
		mp.switchHeader("Add Payee");
		mp.fragmentId = "AddPayee";
		super.onResume();
	}
	
	public void enableButton() {
		// An empty box disables the search button; one or more characters enable it.
		if (searchBox.length() < 1) {
			searchBtn.setEnabled(false);
		}		
		else {
			searchBtn.setEnabled(true);			
		}
	}

	
	
	
	private class SearchPayees extends AsyncTask<String, Void, String>{
		/**
		 * Carries the outcome to payeeHandler; its what stays 0, equal to ERROR, if doInBackground
		 * throws before setting it.
		 */
		Message message = new Message();
		
		@Override
        protected void onPreExecute(){
    		ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
        	dialog = ProgressDialog.show(getActivity(), "Loading Payee List", "Please wait...", true, true);
        	// Overrides the cancelable flag passed to show, so the user cannot dismiss the dialog
        	// while the search runs.
        	dialog.setCancelable(false);	        	
        }
   
	
        protected String doInBackground(String... args) {	
        	
        	try { 
        		
        		if(!ActivityHelper.isNetworkPresent(getActivity().getApplicationContext())){
            		message.what = -1; 
            	}
        		else {
        		
        		PayBillDelegate delegate = PayBillDelegate.getInstance();
        		
        			// Emptied before every search, including the invalid-length case, which then
        			// leaves it empty with no request made.
        			VirtualWalletApplication.getInstance().wallet.clearPayeeSearchList();
        		
        			// Only hyphens are stripped: "555-123-4567" becomes "5551234567", ten
        			// characters, and is searched as PHONE, while "555-1234" becomes seven
        			// characters and yields INVALID_ENTRY.
        			if(isPhone) {
        				
        				//Remove hyphens
        				String cleanString = searchText.replaceAll("-","");
        				
        				//Find out if input is a valid phone number
	        			if(cleanString.length() == 10) {
	        				
	        				if(delegate.searchPayees(cleanString, PHONE)){
	        					// A true return alone is not success; the wallet's
	        					// payeeSearchError flag must also be false.
	        					if(!VirtualWalletApplication.getInstance().wallet.payeeSearchError) {
	        						message.what = SUCCESS; 
	        					}
	        					else {
	        						message.what = ERROR; 
	        					}
	        				}
	        				else {
	        					message.what = ERROR; 
	        				}
        			
        				}
        				else {
        					message.what = INVALID_ENTRY;
        				}
        			}
        			else {
        				if(delegate.searchPayees(searchText, NAME)){
        					if(!VirtualWalletApplication.getInstance().wallet.payeeSearchError) {
        						message.what = SUCCESS; 
        					}
        					else {
        						message.what = ERROR; 
        					}
        				}
        				else {
        					message.what = ERROR; 
        				}
        			}
        			
        		}
        	}
        	catch (Exception e){
        		Log.e(getClass().getName(), "Exception",e);
        	}     
            // The return value is unused; the result is carried only by message.what.
            return null;
        }
	
        @Override
        protected void onPostExecute(String result) {
        	ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
				
        	if(dialog.isShowing()){
	            try {
	            	dialog.dismiss();
	            } catch (Exception e) {
	            	Log.e(getClass().getName(), "Error dismissing PayBill dialog.", e);
	            }
            }
        	
        	// onPostExecute runs on the UI thread, so the handler can update views directly when
        	// it processes this message.
        	payeeHandler.sendMessage(message);           	
        }
	}
		
	/**
	 * Handler for the payee search response.  On success it shows the matching payees in the list,
	 * or the no-match text if there are none.  Otherwise it displays an alert for the error.
	 */
	private Handler payeeHandler = new Handler() {
    	// The dialog may already be dismissed by onPostExecute; the null and isShowing checks
    	// allow for that, and the field is then cleared.
    	public void handleMessage(Message msg) {
    
            // dismiss loading dialog box if showing
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    Log.e(getClass().getName(), "Error closing dialog.", e);
                }
            }
            dialog = null; 
            
            // Handle message
            switch (msg.what) {
            
	            case ERROR:
	            	ActivityHelper.displayAlertBox("There was an error.  Please try again.", getActivity());
	            	break; 
	            	
	            case SUCCESS:
	            	
	            	payeeAdapter = new AddPayeeSearchAdapter(getActivity());
	            	VirtualWalletApplication app = VirtualWalletApplication.getInstance();
	            	// An empty result after a successful search shows the no-match text and hides
	            	// the list; the search click restores both before the next search.
	            	if(!app.wallet.getPayeeSearchList().isEmpty()) {
					// The adapter is given the wallet's list object itself, so its rows and the
					// click listener's positions refer to the same entries.
					payeeAdapter.payeeAccounts = app.wallet.getPayeeSearchList();
					payeeList.setAdapter(payeeAdapter);
	            	}
	            	else {
	            		noMatchText.setVisibility(View.VISIBLE);
	            		payeeList.setVisibility(View.GONE);
	            	}
	            	break;
	            	
	            case INVALID_ENTRY:
	            	
	            	ActivityHelper.displayAlertBox("Phone number must be 10 digits.  Please try again.", getActivity());
	            	break;
	            	
	            // Set when no network is present, in which case no search request is made.
	            case -1: 
	            	ActivityHelper.displayAlertBox("No Network Connection. Please make sure you have a Network Connection.", getActivity());
	            	break;
            }   
            super.handleMessage(msg);
	    }
	};
	
	
	
	
	
}
