/*
 * Shows the details of one scheduled transfer, read from the "transfer" argument. onStart binds
 * the labels and fills them from the transfer. Only when the frequency equals "9" does it show the
 * cancel and edit buttons. Each button wraps the same transfer in a new Bundle and asks MainPage
 * to switch to CancelTransferVerifyFragment or ModifyTransferVerifyFragment. onResume sets the
 * header to "Details".
 */
package com.sytarix.ecommerce.mobile.vw.android.transfers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.util.NumberUtils;
import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.domain.ScheduledTransfer;

public class ScheduledTransferDetailFragment extends Fragment {
	
	private TextView label;
	private TextView description;
	private TextView amount;
	private TextView date;
	private TextView status;
	private Button cancelButton;
	private Button editButton;
	private ScheduledTransfer transfer;
	private Fragment mContent;
	
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
		      Bundle savedInstanceState) {

		      return inflator.inflate(R.layout.scheduled_transaction_detail, container, false);

		  }  

	 public void onStart() {
		
	    super.onStart();
	    
	    

	    label		= (TextView) getView().findViewById(R.id.transactionValueLabel);
	    description	= (TextView) getView().findViewById(R.id.descriptionValueLabel);
	    amount		= (TextView) getView().findViewById(R.id.amountValueLabel);
	    date		= (TextView) getView().findViewById(R.id.dateValueLabel);
	    status		= (TextView) getView().findViewById(R.id.statusValueLabel);
	    cancelButton	= (Button) getView().findViewById(R.id.cancel_transfer_btn);
	    editButton	= (Button) getView().findViewById(R.id.edit_transfer_btn);
	    
	    transfer   = (ScheduledTransfer)getArguments().getSerializable("transfer");
	    
	    // Compared case-insensitively, so a null frequency throws here. For other values the
	    // buttons keep their layout visibility and get no listeners.
	    if(transfer.frequency.equalsIgnoreCase("9")){
	    	cancelButton.setVisibility(View.VISIBLE);
		    editButton.setVisibility(View.VISIBLE);
		    
		    cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					Bundle bundle=new Bundle();
					// Uses the same key that ModifyTransferVerifyFragment reads in its onStart.
					bundle.putSerializable("transfer", transfer);
					MainPage mp = (MainPage) getActivity();
					mContent = new CancelTransferVerifyFragment();
					mContent.setArguments(bundle);
					mp.switchContent(mContent, "CancelTransferVerifyFragment");
					
				
				}   
			});
		    
		    editButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					Bundle bundle=new Bundle();
					bundle.putSerializable("transfer", transfer);
					MainPage mp = (MainPage) getActivity();
					mContent = new ModifyTransferVerifyFragment();
					mContent.setArguments(bundle);
					mp.switchContent(mContent, "ModifyTransferVerifyFragment");
					
				
				}   
			});
	    }
	    
	    label.setText("Transfer");
	    // Only a masked form of the destination account id is shown.
	    description.setText("ONLINE TRANSFER TO "+ActivityHelper.maskCustomerCard(transfer.toAccount.accountId));
	    // The amount is stored as a string and parsed here, for example "25.50" becomes 25.5
	    // before formatting; a non-numeric value throws NumberFormatException.
	    amount.setText(NumberUtils.formatCurrency(Double.parseDouble(transfer.amount)));
		// Green only when the destination description matches "Virtual Wallet" ignoring case;
		// every other destination is orange.
		if(transfer.toAccount.accountDesc.equalsIgnoreCase("Virtual Wallet")){
			amount.setTextColor(getResources().getColor(R.color.green1));
		} else {
			amount.setTextColor(getResources().getColor(R.color.orange1));
		}
	    date.setText(transfer.strDate);
	    // Fixed text, because every transfer shown here is scheduled.
	    status.setText("Scheduled");
	}
	
	public void onResume() {
		
		super.onResume();
		MainPage mp = (MainPage) getActivity();
        mp.switchHeader("Details");

    
 }

}
