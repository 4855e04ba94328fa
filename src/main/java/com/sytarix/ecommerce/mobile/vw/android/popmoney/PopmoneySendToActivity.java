/*
 * Shows the Popmoney contact picker: it lists the wallet's shared contact list and filters it as
 * the user types. A tap on a contact opens the send-money screen, and a touch on the add-contact
 * link opens the add-contact screen, prefilled from the search text; both go through
 * MainPage.switchContent. On start, if the user is logged in and the shared list is empty,
 * PopmoneyGetContactsTask fetches contacts off the UI thread and posts a result code to
 * popmoneyGetContactsHandler, which dismisses the progress dialog and picks the layout.
 * displayContacts gives each contact a default token, taken from a local SQLite table or chosen by
 * rules, then sorts the list and binds it through PopmoneySendToAdapter.
 */
package com.sytarix.ecommerce.mobile.vw.android.popmoney;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.ApplicationState;
import com.sytarix.ecommerce.mobile.vw.domain.PopBankToken;
import com.sytarix.ecommerce.mobile.vw.domain.PopContact;
import com.sytarix.ecommerce.mobile.vw.domain.PopEmailToken;
import com.sytarix.ecommerce.mobile.vw.domain.PopPhoneToken;
import com.sytarix.ecommerce.mobile.vw.domain.PopSendPayment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

public class PopmoneySendToActivity extends Fragment implements View.OnTouchListener, AdapterView.OnItemClickListener {
	/**
	 * Result codes the task stores in Message.what and the handler switches on. The task also uses
	 * -1 for a missing network, an unknown service code or an exception.
	 */
	final static int POP_GET_CONTACTS_SUCCESS = 0;
    final static int POP_GET_CONTACTS_NONE_FOUND = 1;
    final static int POP_GET_CONTACTS_TIMEOUT_ERROR = 2;
    /**
     * Counted down once in onPostExecute, after the result message is sent, so a thread awaiting
     * it knows the fetch has finished.
     */
    public final CountDownLatch signal = new CountDownLatch(1);
    private ProgressDialog dialog;
    private LinearLayout noContactsLayout, contactsLayout;
    private Button addContact;
    private TableLayout addContactLayout;
    private ListView contactList;
    private PopmoneySendToAdapter cAdapter;
    private EditText searchBox;
    private TextView header;
    /**
     * Hold the fragment and tag last chosen for navigation; they are overwritten on every click or
     * touch.
     */
    private Fragment mContent;
    public String fragmentId;
    
    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        View newView = inflator.inflate(R.layout.popmoney_sendto, container, false);
        return newView;
    }
	
    @Override
	public void onStart() {
		super.onStart();
        
		// Views are looked up in onStart rather than onCreateView because getView() is only
		// non-null after the view is created; all of this setup runs again on each start.
		searchBox = (EditText) getView().findViewById(R.id.popContactSearchBox);
        
        addContact = (Button) getView().findViewById(R.id.popAddContactButton);
        addContactLayout = (TableLayout) getView().findViewById(R.id.p2pSendToNoContactsLayout);
        noContactsLayout = (LinearLayout) getView().findViewById(R.id.p2pSendToNoContactsTextLayout);
        
        contactsLayout = (LinearLayout) getView().findViewById(R.id.p2pSendToContactsLayout);
        contactList = (ListView) getView().findViewById(R.id.popContactList);
        
		addContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	            // Launch Add Contact screen
				mContent = new PopmoneyAddContactActivity();
				fragmentId = "popAddContact";
		        final MainPage mp = (MainPage) getActivity();
				
		        mp.switchContent(mContent, fragmentId);
			}
		});
		
        // A new adapter is made on each start; its contacts list is replaced wholesale by the
        // filter and by displayContacts.
        cAdapter = new PopmoneySendToAdapter(getActivity());
		
        searchBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				List<PopContact> searchResults = new ArrayList<PopContact>();
				// split(" ") breaks on single spaces and drops trailing empties: "Ann " gives 1
				// token, " Ann" gives ["", "Ann"] (2 tokens, and an empty first token matches
				// every first name), and "Ann  Lee" gives 3 tokens, so only "Lee" is matched
				// against last names.
				String[] searchTerms = searchBox.getText().toString().split(" ");
				
				// Get all contacts that match the search string
				if (searchBox.getText().toString().equalsIgnoreCase("")) {
			        // This is the shared list object itself, so the sorts below reorder the
			        // wallet's list in place.
			        searchResults = VirtualWalletApplication.getInstance().wallet.popUserAccount.popContactList;
				} else{
					if (searchTerms.length == 1) {		// CASE 1: The search string has one token, search by first/last name to determine a match case 0: Search first and last names for one entry case
						searchResults = getMatchingContacts(searchTerms, 0 );				
					} else if (searchTerms.length == 2) {	// CASE 2: The search string has 2 tokens, assume first_name last_name case 1: search first and last names for 2 entries
						searchResults = getMatchingContacts(searchTerms, 1 );							
					} else if (searchTerms.length >= 3) {	// CASE 3: The search string has 3 or more tokens, assume first_name middle_name last_name and search by last name case 2: search last name for 3 or more entries
						searchResults = getMatchingContacts(searchTerms, 2 );						}					
				}
	
				// If the search results contain some results, display the contact list, otherwise keep the Add Contact visible
				if (searchResults.size() == 0 ) {
					displayNoContactsFound();
				} else {
					displayContacts(searchResults);						
				}
				
				// Sorting here puts the adapter's list in order whichever branch ran;
				// notifyDataSetChanged then redraws the rows.
				Collections.sort(searchResults, POP_CONTACT_COMPARATOR);
				
				cAdapter.contacts = searchResults;
				cAdapter.notifyDataSetChanged();
				
			}	
        });
        
		ApplicationState applicationState = VirtualWalletApplication.getInstance().applicationState;
					
		if(applicationState.isLoggedIn) {
		
			// A list already loaded is reused without a refetch. A "none found" result leaves the
			// list empty, so every start fetches again in that case.
			if(VirtualWalletApplication.getInstance().wallet.popUserAccount.popContactList.size() == 0) {
				popmoneyGetContactsExecute();
			} else {
				displayContacts(VirtualWalletApplication.getInstance().wallet.popUserAccount.popContactList);
			}
    	}
	}
    
	/** 
	 * Select the contact and display the Send Money page
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// pos indexes the adapter's current filtered and sorted list, so the row the user tapped
		// and the contact picked stay in step.
		PopContact pContact = cAdapter.contacts.get(pos);		
		PopSendPayment popPayment = new PopSendPayment();

		popPayment.contact = pContact;
		mContent = new PopmoneySendMoneyActivity();
		fragmentId = "popSendMoney";
		Bundle bundle = new Bundle();
		
		// The payment carries only the contact. It travels to the send-money fragment as a
		// Parcelable under this key.
		bundle.putParcelable("com.sytarix.ecommerce.mobile.vw.android.popmoney.POP_SEND_PAYMENT", popPayment);		
		mContent.setArguments(bundle);
        final MainPage mp = (MainPage) getActivity();
		
        mp.switchContent(mContent, fragmentId);
	}	
    
	@Override
	public void onResume() {
		super.onResume();
		final MainPage mp = (MainPage) getActivity();
		
		// Runs every time the fragment becomes visible, including on back navigation, so
		// MainPage's header and tag always match this screen.
		mp.switchHeader("Send To");
		mp.fragmentId = "popSendTo";
	}
    
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		Bundle bundle = new Bundle();
		
		mContent = new PopmoneyAddContactActivity();
		fragmentId = "popAddContact";
		
		// Only non-empty text builds a prefilled contact; with empty text the add-contact fragment
		// gets no arguments.
		if(searchBox.getText().toString() != null && !searchBox.getText().toString().equalsIgnoreCase("")) {
			// Build a contact from the search text
			String[] searchTerms = searchBox.getText().toString().trim().split(" ");
			PopContact contact = new PopContact();
			
			if(searchTerms.length > 0 && searchTerms[0].length() > 0) {
				// Capitalize first character of first name
				contact.firstName = searchTerms[0].substring(0,1).toUpperCase() + searchTerms[0].substring(1);
				
				// With a single token, lastName is left unset.
				if(searchTerms.length > 1) {
					contact.lastName = searchTerms[searchTerms.length - 1].substring(0,1).toUpperCase() + searchTerms[searchTerms.length - 1].substring(1);
				}
				
			} else {
				contact.firstName = "";
				contact.lastName = "";
			}
			
			// Pass the contact so the Add Contact screen can pre-populate its fields
			bundle.putParcelable("com.sytarix.ecommerce.mobile.vw.android.popmoney.POP_CONTACT_TO_ADD", contact);
			
			mContent.setArguments(bundle);
		}
		
        final MainPage mp = (MainPage) getActivity();
		
        mp.switchContent(mContent, fragmentId);
        
		return true;
	}
		
    // Method will check P2P contacts for inputed search string and return matching results
	private List<PopContact> getMatchingContacts(String searchTerms[], int scenario) {		
		List<PopContact> results = new ArrayList<PopContact>();
		
		for( PopContact p : VirtualWalletApplication.getInstance().wallet.popUserAccount.popContactList) {
			
			switch (scenario) {
			
				case 0:
					if (p.firstName.toUpperCase().startsWith(searchTerms[0].toUpperCase(Locale.US)) || (p.lastName.toUpperCase().startsWith(searchTerms[0].toUpperCase(Locale.US))) ) {
						results.add(p);
					}
					break;
					
				case 1:
					if ( p.firstName.toUpperCase().startsWith(searchTerms[0].toUpperCase(Locale.US)) && (p.lastName.toUpperCase().startsWith(searchTerms[1].toUpperCase(Locale.US))) ) {
						results.add(p);
					}
					break;
					
				case 2:
					if (p.lastName.toUpperCase().startsWith(searchTerms[searchTerms.length - 1].toUpperCase(Locale.US))) {
						results.add(p);
					}
					
					break;
				
			}
		}
		
		return results;
	}
    
	/**
	 * Orders by last name, then by first name, using case-sensitive String.compareTo, so "adams"
	 * sorts after "Zeta". A null contact compares as equal.
	 */
	private static final Comparator<PopContact> POP_CONTACT_COMPARATOR =
            new Comparator<PopContact> () {
                @Override
                public int compare(PopContact p1, PopContact p2) {
                	int ordering = 0;
                	                	
                	if( p1 != null && p2 != null) {
                		if (p1.lastName.compareTo(p2.lastName) == 0 ) {
                			ordering = p1.firstName.compareTo(p2.firstName);
                		} else {
                			ordering = p1.lastName.compareTo(p2.lastName);                		
                		}             		
                	}
                	
                	return ordering;
                }
            };    

	public class PopmoneyGetContactsTask extends AsyncTask<String, Void, String>{
    	
		/**
		 * One Message per task; doInBackground fills in what, and onPostExecute sends it on the UI
		 * thread.
		 */
		Message message = new Message();
    	
    	@Override
    	protected void onPreExecute() {
    		ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
			// setCancelable(false) overrides the cancelable flag passed to show, so the user waits
			// until the handler dismisses the dialog.
			dialog = ProgressDialog.show(getActivity(), "Loading Contacts", "Please wait...", true, true);		
        	dialog.setCancelable(false);
    	}

		@Override
		protected String doInBackground(String... args) {
			try {
				// Check network connectivity
				if(!ActivityHelper.isNetworkPresent(getActivity().getApplicationContext())) {
					message.what = -1;
				} else {
            		VirtualWalletApplication app = VirtualWalletApplication.getInstance();
	    			boolean isSuccess;
	    	
	    			// Clear any previous error condition before calling the service
	    			app.applicationState.clearErrorCondition();
	    	
	    			if (app.wallet.popUserAccount.popContactList != null) {
	    				// Clearing before the call means a failed call leaves the list empty,
	    				// which makes the next onStart fetch again.
	    				app.wallet.popUserAccount.popContactList.clear();
	    			}
	    			
	    			app.wallet.popUserAccount.popCurrentHandler = "PopGetContacts";
	            		
            		PopmoneyGetContactsDelegate contactsDelegate = new PopmoneyGetContactsDelegate();
	
		    		// A false return maps to the timeout code; a true one is refined by
		    		// popResult.code, where "0" means success, "4060" means none found and
		    		// anything else gives -1.
		    		isSuccess = contactsDelegate.popGetContactsEvent(app.wallet.popUserAccount.sessionId);		
		            	
		            if (isSuccess) {
		            	String errorCode = VirtualWalletApplication.getInstance().wallet.popUserAccount.popResult.code;
		            	if (errorCode.equals("0")) {
		            		message.what = PopmoneySendToActivity.POP_GET_CONTACTS_SUCCESS;
		            	} else if(errorCode.equals("4060")) {
		            		message.what = PopmoneySendToActivity.POP_GET_CONTACTS_NONE_FOUND;
		            	} else {
		            		message.what = -1;
		            	}		            		
		            } else {
		            	message.what = PopmoneySendToActivity.POP_GET_CONTACTS_TIMEOUT_ERROR;
		            }
	            		
				}
			} catch(Exception e) {
				Log.e(this.getClass().getName(), "Popmoney Get Contacts Exception UserId=[]", e);
				message.what = -1;
			}
			
			return null;
		}
    	
    	@Override
		protected void onPostExecute(final String result) {
    		ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
    		// The message is queued before the latch is released, so a waiter is released only
    		// after the result is on its way to the handler.
    		popmoneyGetContactsHandler.sendMessage(message);    		
    		signal.countDown();
    	}
    }
	
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment,
     * which is where handleMessage will run.
     */
    private Handler popmoneyGetContactsHandler = new Handler() {
		
    	@Override
    	public void handleMessage(Message msg) {
    		
    		if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					Log.e(this.getClass().getName(), "Error closing dialog.", e);
				}
			}
    		
    		// The dialog is cleared whatever the outcome, so a later fetch starts with no dialog
    		// reference.
    		dialog = null;
    		        
            // The timeout code and -1 have no case, so on those results only the dialog is
            // dismissed and the inflated layout stays.
            switch (msg.what) {
                case PopmoneySendToActivity.POP_GET_CONTACTS_SUCCESS:
                	displayContacts(VirtualWalletApplication.getInstance().wallet.popUserAccount.popContactList);
                	break;
                case PopmoneySendToActivity.POP_GET_CONTACTS_NONE_FOUND:
                	displayNoContacts();
                	break;
            }
    		super.handleMessage(msg);    			
    	}
	};
	
	/**
	 * Default tokens are resolved for the whole shared list, not only for results, so each call
	 * queries the database once per contact. The list is then sorted and rebound along with the
	 * click listener.
	 */
	private void displayContacts(List<PopContact> results) {
    	
		retrieveDefaultTokens(VirtualWalletApplication.getInstance().wallet.popUserAccount.popContactList);
		
    	noContactsLayout.setVisibility(View.GONE);
    	addContactLayout.setVisibility(View.GONE);
    	contactsLayout.setVisibility(View.VISIBLE);
    	
		// Sort POP Contact List by Last Name, First Name
		Collections.sort(results, POP_CONTACT_COMPARATOR);

		cAdapter.contacts = results;
		contactList.setAdapter(cAdapter);	
		contactList.setOnItemClickListener(this);
	}
	
	/**
	 * Used when the account has no contacts at all: it shows both the no-contacts text and the
	 * add-contact section.
	 */
	private void displayNoContacts() {
		
    	noContactsLayout.setVisibility(View.VISIBLE);
    	addContactLayout.setVisibility(View.VISIBLE);
    	contactsLayout.setVisibility(View.GONE);
    	
        TextView addContactLink = (TextView) getView().findViewById(R.id.popAddContactLink);
        addContactLink.setOnTouchListener(this);
	}
	
	/**
	 * Used when a search finds no match: unlike displayNoContacts, it keeps the no-contacts text
	 * hidden and shows only the add-contact section.
	 */
	private void displayNoContactsFound() {
		
    	noContactsLayout.setVisibility(View.GONE);
    	addContactLayout.setVisibility(View.VISIBLE); 
    	contactsLayout.setVisibility(View.GONE);
    	
        TextView addContactLink = (TextView) getView().findViewById(R.id.popAddContactLink);
        addContactLink.setOnTouchListener(this);
	}

	/**
	 * A contact with a stored token id gets it back; any other contact gets a rule-chosen token,
	 * which is then inserted so later calls find it stored. The database is closed once the loop
	 * ends.
	 */
	private void retrieveDefaultTokens(List<PopContact> contacts) {
		PopmoneyDefaultTokenDBHelper dth = new PopmoneyDefaultTokenDBHelper(getActivity());
		SQLiteDatabase qdb = dth.getWritableDatabase(); 
		
		for (PopContact c : contacts) {
    		String str = dth.getDefaultToken(qdb, c);
    		
    		if (str != null) {
    			assignDefaultTokenFromDB(c, str);
    		} else {
    			assignDefaultTokenPerRules(c);
    			
    			dth.insertDefaultToken(qdb, c);
    		}
		}
		
		qdb.close();
		
	}
	
	/**
	 * The lists are checked in the order email, phone, bank, and a match in a later list
	 * overwrites an earlier one. An id found in no list leaves defaultToken unchanged.
	 */
	private void assignDefaultTokenFromDB(PopContact contact, String token) {
		
		for (PopEmailToken eToken : contact.emailTokenList) {
    		if (eToken.popId.equalsIgnoreCase(token)) {
    			contact.defaultToken = eToken;
    			break;
    		}
		}
		
		for (PopPhoneToken pToken: contact.phoneTokenList) {
    		if (pToken.popId.equalsIgnoreCase(token)) {
    			contact.defaultToken = pToken;
    			break;
    		}			
		}
		
		for (PopBankToken bToken : contact.bankTokenList) {
    		if (bToken.popId.equalsIgnoreCase(token)) {
    			contact.defaultToken = bToken;
    			break;
    		}			
		}
		
	}
	
	
	/**
	 * Only the first non-empty list is searched, in priority order bank, email, phone; within it,
	 * the first token whose status is not "Suspended" becomes the default.
	 */
	private void assignDefaultTokenPerRules(PopContact contact) {
		boolean tokenAssigned = false;
		
		if (contact.bankTokenList.size() > 0 && !tokenAssigned) {
			for (PopBankToken bToken : contact.bankTokenList) {
				if (!bToken.tokenStatus.equalsIgnoreCase("Suspended")) {
					contact.defaultToken = bToken;
					break;
				}
			}		
		} else if (contact.emailTokenList.size() > 0 && !tokenAssigned) {
			for (PopEmailToken eToken : contact.emailTokenList) {
				if (!eToken.tokenStatus.equalsIgnoreCase("Suspended")) {
					contact.defaultToken = eToken;
					break;
				}
			}
		} else if (contact.phoneTokenList.size() > 0 && !tokenAssigned ) {
			for (PopPhoneToken pToken : contact.phoneTokenList) {
				if (!pToken.tokenStatus.equalsIgnoreCase("Suspended")) {
					contact.defaultToken = pToken;
					break;
				}
			}
		}
		
		return;
		
	}
	
	private void popmoneyGetContactsExecute(){
    	PopmoneyGetContactsTask getContactsTask = new PopmoneyGetContactsTask();
    	// doInBackground does not read these arguments.
    	getContactsTask.execute(new String[]{null,null,null});
	}


}
