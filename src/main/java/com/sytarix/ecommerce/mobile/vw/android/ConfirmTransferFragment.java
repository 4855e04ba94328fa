/*
 * Shows a success message for a finished transfer, built from the toAccount, fromAccount and
 * amount fragment arguments, and goes back to a new TransferFragment when Continue is tapped.
 * While visible it sets the MainPage header and fragmentId and disables the menu button, then
 * re-enables it in onStop. Every callback casts getActivity() to MainPage, so this fragment must
 * be hosted there.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.util.NumberUtils;
import com.sytarix.ecommerce.mobile.vw.android.transfers.TransferFragment;
import com.sytarix.ecommerce.mobile.vw.domain.Account;
import com.sytarix.ecommerce.mobile.vw.domain.Transfer;

public class ConfirmTransferFragment extends Fragment {
	
	TextView confirmText;
	Button continueBtn,cancelBtn;
	private Fragment mContent;
	Transfer transferacct;
	private ProgressDialog dialog;
	private String fragmentId;
	
	Account toAccount;
	Account fromAccount;
	
	
	String amount;

	
	public View onCreateView(LayoutInflater inflator,ViewGroup container,
			Bundle savedInstanceState) {
		return inflator.inflate(R.layout.transfer_confirmation, container,
				false);
	}
	

	public void onStart()
	{
		super.onStart();
		
		
		Bundle bundle = getArguments();
		// The arguments must hold both serializable accounts and an amount string; a missing
		// amount makes Double.parseDouble throw NullPointerException, and a non-numeric one throws
		// NumberFormatException.
		toAccount = (Account) bundle.getSerializable("toAccount");
		fromAccount = (Account) bundle.getSerializable("fromAccount");
		amount=bundle.getString("amount");
		
		
		confirmText=(TextView) getView().findViewById(R.id.confirmText);
		continueBtn=(Button) getView().findViewById(R.id.continueTransfer);
		
		// For example, amount "25.5" is parsed to 25.5 and then formatted by
		// NumberUtils.formatCurrency; both account ids are masked before display.
		confirmText.setText("You have successfully transferred "+NumberUtils.formatCurrency(Double.parseDouble(amount))+" from "+fromAccount.accountDesc+" "+ActivityHelper.maskCustomerCard(fromAccount.accountId)+" to "+toAccount.accountDesc+" "+ActivityHelper.maskCustomerCard(toAccount.accountId)+".");
		
		continueBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					mContent = new TransferFragment();
					MainPage mp =(MainPage) getActivity();
					mp.switchContent(mContent,"transfer");
					
			}
		});
		
	}
	
	public void onResume(){
		super.onResume();
		 MainPage mp =(MainPage) getActivity();
		 mp.switchHeader("Confirmation");
		 mp.fragmentId = "transferConfirm";
		 mp.disableMenuBtn();
	}
	
	public void onStop(){
		super.onStop();
		MainPage mp =(MainPage) getActivity();
		 mp.enableMenuBtn();
	}

}
