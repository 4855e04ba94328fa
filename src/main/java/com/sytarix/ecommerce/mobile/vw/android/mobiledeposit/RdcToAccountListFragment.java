/*
 * Lists the accounts a check can be deposited into and opens RdcDepositDetails for the one tapped.
 * onStart rebuilds toBalanceTypes in a fixed order, then populateList turns each type into a row
 * map of account label and balance text for a TransferAdapter. Because rows follow that same
 * order, a tapped position indexes both the adapter and toBalanceTypes, and the click packs the
 * balance type, label and balance into the arguments the details screen reads.
 */
package com.sytarix.ecommerce.mobile.vw.android.mobiledeposit;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.sytarix.ecommerce.mobile.util.NumberUtils;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.TransferAccountsAdapter;
import com.sytarix.ecommerce.mobile.vw.android.TransferAdapter;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.Account;
import com.sytarix.ecommerce.mobile.vw.domain.BalanceType;
import com.sytarix.ecommerce.mobile.vw.domain.VirtualWallet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RdcToAccountListFragment extends Fragment {
	
	/**
	 * Keys shared by the row maps, the adapter's from-array and the bundle given to
	 * RdcDepositDetails, which reads the same strings.
	 */
	private static final String account = "account"; 	
	private static final String balance = "balance";
	/**
	 * Balance types in row order; list position i corresponds to toBalanceTypes.get(i).
	 */
	ArrayList<BalanceType> toBalanceTypes;
	private ListView accounts;
	public static final int SELECT_FROM = 1;
	public static final int SELECT_TO = 2;    
	VirtualWalletApplication app;
	public static final int FROM_ACCOUNT_SELECTED = 1;
	public static final int TO_ACCOUNT_SELECTED = 2;
	VirtualWallet wallet = VirtualWalletApplication.getInstance().wallet;

	private Account fromAccount, toAccount;
	private Fragment mContent;
	private static final String to = "to";
	private ProgressDialog dialog;
    ListView accountView;
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState){

		return  inflator.inflate(R.layout.transfer_from,  container, false); 
	}

	public void  onStart(){
		super.onStart();
	    // Recreated on every start so a restart doesn't append the three types a second time and
	    // misalign positions.
	    toBalanceTypes= new ArrayList<BalanceType>();
		setbalanceTypeFilter();
		// app must be set before populateList, whose helpers read app.wallet.
		app = VirtualWalletApplication.getInstance();
		accounts = (ListView)getView().findViewById(R.id.accountList);	
		final TransferAdapter toAdapter =  new TransferAdapter(this.getActivity(),populateList(app.wallet,to),R.layout.transfer_selection,
				new String[]{"account","balance"}, new int[]{R.id.account,R.id.balance} ,"toAdapter"); 
		accounts.setAdapter(toAdapter);        
		accounts.setOnItemClickListener(new OnItemClickListener(){
			public void onItemClick(AdapterView<?>a, View v,int position,
					long id) {                   
					Bundle bundle = new Bundle();                        
					// Same position in both lists, since populateList followed toBalanceTypes
					// order.
					BalanceType t =  toBalanceTypes.get(position);
					@SuppressWarnings("unchecked")
					HashMap<String, String> i = (HashMap<String, String>)toAdapter.getItem(position);
					String accountDesc =i.get(account);
					String balanceAmt =i.get(balance);
					mContent = new RdcDepositDetails();
					bundle.putSerializable("balanceType",t);
					bundle.putString(account, accountDesc);
					bundle.putString(balance, balanceAmt);
					mContent.setArguments(bundle);
					MainPage mp = (MainPage) getActivity();
					mp.switchContent(mContent,"depositAccountList");
					       
					}
				});   		    	
			}

	/**
	 * The order here fixes the row order: AVAILABLE first, then RESERVE, then GROWTH.
	 */
	private void setbalanceTypeFilter() {
		toBalanceTypes.add(BalanceType.AVAILABLE);
		toBalanceTypes.add(BalanceType.RESERVE);
		toBalanceTypes.add(BalanceType.GROWTH);
		
	}
	/**
	 * Builds one map per balance type; each row's account text is the balance name, a space, then
	 * the masked number, and its balance text is "Available " plus the formatted actual balance.
	 */
	private ArrayList<HashMap<String, String>> populateList(VirtualWallet wallet, String type){
			ArrayList<HashMap<String, String>> list =  
					new ArrayList<HashMap<String, String>>();			
	    	HashMap<String, String> newMap = new HashMap<String, String>();
	    	ArrayList<BalanceType> tempBalanceTypes = toBalanceTypes;
	    	for(int i = 0 ;i<tempBalanceTypes.size(); i++){
	    		newMap.put(account,getNameByType(tempBalanceTypes.get(i))+" "+
	    	     getMaskedAccounts(tempBalanceTypes.get(i)));
		    	 newMap.put(balance,"Available " +getFormattedBalanceByType(tempBalanceTypes.get(i)));
	    		 list.add(newMap);
	    		 // A fresh map after each add, so every row keeps its own entries instead of all
	    		 // sharing the last one's.
	    		 newMap = new  HashMap<String, String>();
	    	}


			return list;
	    }
    @Override
    public void onResume(){
         super.onResume();
         MainPage mp = (MainPage) getActivity();
         mp.switchHeader("Select Account");
         mp.fragmentId = "depositAccount";                
    }
     
    private void displayLandingScreen(List<Account> results ){
    	accountView = (ListView)getView().findViewById(R.id.accountList);
    	if(results.size()>0){
	    	TransferAccountsAdapter adapter = new TransferAccountsAdapter(this.getActivity());
	    	adapter.transferAccounts = results;   
	    	accountView.setAdapter(adapter);     
	    	accountView.setOnItemClickListener(new OnItemClickListener(){
	    		public void onItemClick(AdapterView<?>a, View v,int position,
	                   long id) {                    
	                    Bundle bundle = new Bundle();                        
	                    mContent = new  RdcDepositDetails();                    
	                    toAccount= wallet.getFromAccountList().get(position);
	                    bundle.putSerializable("toAccount",toAccount);
	                    mContent.setArguments(bundle);
	                    MainPage mp = (MainPage) getActivity();
	                    mp.switchContent(mContent,"deposit");
	                    }
	               });   		    	
    	}
    }
    
	/**
	 * Picks the masked number held in the wallet's RDC attributes for each of the three listed
	 * types; any other type returns null.
	 */
	private String getMaskedAccounts(BalanceType balanceType) {
		String maskedAccount = null;
	     switch(balanceType){
		  case AVAILABLE: 
			  maskedAccount = app.wallet.rdcAttributes.maskedSpendAccount;
			  break;
		  case RESERVE: 
			  maskedAccount = app.wallet.rdcAttributes.maskedReserveAccount;
			  break;
	      case GROWTH: 
	    	  maskedAccount = app.wallet.rdcAttributes.maskedGrowthAccount; 
	    	 break;
		 }
	    
		return maskedAccount;
	}
	
	/**
	 * Falls back to an empty name when the wallet has no balance for that type.
	 */
	private  String  getNameByType(BalanceType t){    
		return  (this.app.wallet.getBalance(t)!=null)?this.app.wallet.getBalance(t).name:"";
	}


	
	private String getFormattedBalanceByType(BalanceType t){
		return(NumberUtils.formatCurrency(getBalanceByType(t)));
	}
	private Double  getBalanceByType(BalanceType t){
		return  this.app.wallet.getBalance(t).actualBalance;
	}
	
	
}
