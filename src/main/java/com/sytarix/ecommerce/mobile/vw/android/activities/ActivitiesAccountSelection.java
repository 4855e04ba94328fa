/*
 * A Fragment that lists the wallet's source accounts, with an extra leading "All Accounts" row, so
 * the user can choose whose activity to view. onStart launches retrieveFromAccounts, which checks
 * the network and refills the wallet's from-account list in the background, then shows the list or
 * an error layout and dismisses the progress dialog. With no network, the background thread posts
 * a message to transferHandler, which closes the dialog and shows an alert. Tapping a row hands an
 * account and an index to MainPage and opens ActivitySearchFragment. The dialog field is shared
 * between the tasks and the handler.
 */
package com.sytarix.ecommerce.mobile.vw.android.activities;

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

import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.TransferAccountsAdapter;
import com.sytarix.ecommerce.mobile.vw.android.TransferAccountsDelegate;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.Account;
import com.sytarix.ecommerce.mobile.vw.domain.VirtualWallet;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesAccountSelection extends Fragment  
{
	ListView accountView;
	
	/**
	 * Placeholder account shown as row 0, described as "All Accounts" with an empty number.
	 */
	private Account allAccounts = new Account();
	private ProgressDialog dialog;		
	
	public final static int FROM_ACCOUNT_SCREEN = 4;
	private Fragment mContent;
	
	//Instance of the Account to be sent to the next fragment
	private Account fromAccount;
	private Account toAccount;
	
	/**
	 * Application-wide wallet. The tasks refill its lists, and the click handler reads accounts
	 * back from it by position.
	 */
	VirtualWallet wallet = VirtualWalletApplication.getInstance().wallet;
	
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState)
	{
		return inflator.inflate(R.layout.transfer_from, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	public void onStart() 
	{
		super.onStart();
		
		// Refetches on every start; the three null parameters are not read by doInBackground.
		new retrieveFromAccounts().execute(null,null,null);
	}
	
	public void onResume(){
		super.onResume();
		
		MainPage mp = (MainPage)getActivity();
		mp.switchHeader("Account");
		
		mp.fragmentId = "ActivitiesAccountSelection";
	}
		
	/**
	 * With an empty list nothing is set, so the view keeps any earlier adapter.
	 */
	private void displayLandingScreen(List<Account> results, String key)
	{
		accountView = (ListView)getView().findViewById(R.id.accountList);
		
		if (results.size()>0)
		{
			allAccounts.accountDesc = "All Accounts";
			allAccounts.accountNumber = "";
			TransferAccountsAdapter adapter = new TransferAccountsAdapter(getActivity());
			// A copy, so the "All Accounts" row stays out of the wallet's list
			adapter.transferAccounts = new ArrayList<Account>(results);
			// Being called from ActivitiesAccountSelection so marked for correct cell display
			adapter.transferAccounts.add(0, allAccounts);
			adapter.calledFromActivities = true;
						
			accountView.setAdapter(adapter);	
			// If we are looking at the List page of the activities, then go to the activity search fragment
			accountView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
				{
					MainPage mp = (MainPage)getActivity();

					// A new search fragment is created on each tap.
					mContent = new ActivitySearchFragment();
						
					// For an "All Accounts" list type
					if(position == 0)
						mp.setActivitiesAccount(allAccounts, 5);
					else
					{
						// The position is passed on as the AccountSelectionType ordinal: Spend,
						// Reserve and Growth follow the "All Accounts" row at 1, 2 and 3.
						fromAccount = wallet.getFromAccountList().get(position - 1);
						// Row positions sit one ahead of wallet indices because of the header row.
						// Tapping position 2 takes wallet account 1 and passes 2.
						mp.setActivitiesAccount(fromAccount, position);
					}
		
					mp.switchContent(mContent, "ActivitySearchFragment");
				}
			});
		}
	}
	
	private class retrieveFromAccounts extends AsyncTask<String, Void, String> 
	{   
		/**
		 * One Message per task instance; that is enough because each AsyncTask runs only once.
		 */
		Message message = new Message();	  
	  protected void onPreExecute() 
	  {
		  ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
		  // Stored in the shared field so that either onPostExecute or transferHandler can close
		  // it; setCancelable(false) overrides the cancelable flag passed to show.
		  dialog = ProgressDialog.show(getActivity(), "Connecting to server", "Please wait...", true, true);
		  dialog.setCancelable(false);
	  }
	  
	  protected String doInBackground(String... args) 
	  {	  
		  try
			{
				// With no network the wallet list is not cleared, so onPostExecute still shows
				// whatever the list already holds, or the error screen if it is empty.
				if(!ActivityHelper.isNetworkPresent(getActivity()))
				{
					message.what = -1;
					transferHandler.sendMessage(message);
				}
				else
				{
					TransferAccountsDelegate	delegate = TransferAccountsDelegate.getInstance();
					// Cleared first so only fresh results remain. The outcome is read back from
					// the wallet in onPostExecute, since this method always returns null.
					wallet.clearFromAccountList();
					delegate.transferFromAccountRetrieval();
				}
			}
			
			catch (Exception e)
			{
				// Failures are only logged; onPostExecute still runs with the list in whatever
				// state it was left.
				Log.e(this.getClass().getName(), "Exception", e);				
			}
			
			return null;
		}
		
		protected void onPostExecute(String result)
		{
			// The fragment is gone when its activity was recreated during the fetch.
			if(getActivity() == null)
				return;
			ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
			if(wallet.getFromAccountList().isEmpty())
				displayErrorScreen();
			else
				displayLandingScreen(wallet.getFromAccountList(),"from");
			
			if(dialog != null && dialog.isShowing())
			{
				try
				{
					dialog.dismiss();
				}
				catch(Exception e)
				{
					Log.e(this.getClass().getName(), "Error closing dialog.", e);					
				}
			}
		}
	}
	
	/**
	 * Same flow as retrieveFromAccounts, except that it clears the to-account list and retrieves
	 * accounts for the current fromAccount.
	 */
	private class retrieveToAccounts extends AsyncTask<String, Void, String> 
	{   
		Message message = new Message();
	  protected void onPreExecute() 
	  {
		  ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
		  dialog = ProgressDialog.show(getActivity(), "Connecting to server", "Please wait...", true, true);
		  dialog.setCancelable(false);
	  }
	  
	  protected String doInBackground(String... args) 
	  {	  
		  try
			{
				if(!ActivityHelper.isNetworkPresent(getActivity()))
				{
					message.what = -1;
					transferHandler.sendMessage(message);
				}
				else
				{
					TransferAccountsDelegate delegate = TransferAccountsDelegate.getInstance();
					wallet.clearToAccountList();
					delegate.transferToAccountRetrieval(fromAccount);
				}
			}
			
			catch (Exception e)
			{
				Log.e(this.getClass().getName(), "Exception", e);				
			}
			
			return null;
		}
		
		protected void onPostExecute(String result)
		{
			ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
			if(wallet.getFromAccountList().isEmpty())
				displayErrorScreen();
			else
				displayLandingScreen(wallet.getFromAccountList(),"to");
			
			if(dialog != null && dialog.isShowing())
			{
				try
				{
					dialog.dismiss();
				}
				catch(Exception e)
				{
					Log.e(this.getClass().getName(), "Error closing dialog.", e);					
				}
			}
		}
	}
	
	/**
	 * On message -1 it shows a no-network alert; other codes only close the dialog.
	 */
	private Handler transferHandler = new Handler()
	{		
	    @Override
	    public void handleMessage(Message msg) 
	    {
		    if(dialog != null && dialog.isShowing())
			{
				try
				{
					dialog.dismiss();
				}
				catch(Exception e)
				{
					Log.e(this.getClass().getName(), "Error closing dialog.", e);					
				}
			}
		    
			// Cleared so that the later dismiss check in onPostExecute is skipped.
			dialog = null;
			switch(msg.what) 
	    	{
	    		case -1:
	    			// NO NETWORK CONNECTION
	    			ActivityHelper.displayAlertBox("No Network Connection. Please make sure you have a Network Connection.", getActivity());
	    			break;

				default:
					break;
	    	}
	    	
			super.handleMessage(msg);	    
	    }
	};
	
	private void retrieveAccountsExecute()
	{
		new retrieveFromAccounts().execute(null,null,null);
	}
	
	
	/**
	 * Makes the error layout visible without hiding the account list.
	 */
	private void displayErrorScreen()
	{
		LinearLayout errorLayout = null;

		errorLayout = (LinearLayout)getView().findViewById(R.id.errorScreen); 
		errorLayout.setVisibility(View.VISIBLE);
	}
}
