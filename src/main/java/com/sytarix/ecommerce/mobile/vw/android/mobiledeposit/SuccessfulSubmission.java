/*
 * Shows the confirmation screen after a mobile check deposit succeeds. onStart fills a three-slot
 * details array from the application singleton's state (account label, formatted amount, today's
 * date) and builds the confirmation sentence from the first two slots. It then picks one of two
 * availability messages by the business-days count in the deposit attributes. The OK button marks
 * the deposit helper for reset and sets the next action to front-of-check capture before the host
 * MainPage swaps in the landing page. The lifecycle methods set the host's header and fragment id,
 * and switch its menu button off and back on around this screen.
 */
package com.sytarix.ecommerce.mobile.vw.android.mobiledeposit;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.util.DateUtils;
import com.sytarix.ecommerce.mobile.util.NumberUtils;
import com.sytarix.ecommerce.mobile.vw.android.MainLandingPage;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.mobiledeposit.RDCAsyncTask.RdcActionTypes;
import com.sytarix.ecommerce.mobile.vw.domain.BalanceType;

import java.util.Date;

public class SuccessfulSubmission extends Fragment {
	TextView						confirmMessage;
	String[]						details;
	IntentFilter					filter;
	VirtualWalletApplication		app;
	private Fragment	mContent;
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		return inflator.inflate(R.layout.rdcdepositssubmitted, container, false);
	}
	@Override
	public void onStart() {
		super.onStart();
		app = VirtualWalletApplication.getInstance();
		// Each slot starts as an empty string, so a balance type outside the switch in setDetails
		// leaves an empty account label in the sentence rather than "null".
		details = new String[3];
		details[0] = "";
		details[1] = "";
		details[2] = "";
		confirmMessage = (TextView) getView().findViewById(R.id.confirmText);
		TextView msg = (TextView) getView().findViewById(R.id.message);
		setDetails();
		confirmMessage.setText("You have successfully deposited " + details[1] + " into " + details[0] + ".");
		// A count below 2 (0 or 1) selects the next-business-day text; 2 or more selects the
		// two-business-day text. For example, a count of 1 shows the next-day message.
		if(app.wallet.rdcAttributes.businessDaysUntilFundsAvailable < 2){
			msg.setText("Since you made this deposit before 10pm ET, it will be available the next business day." + 
					"  See the PNC Funds Availability Policy for details.  All deposits are subject to " +
					"verification and may be adjusted upon review.  Please keep your check for at least 2 weeks " + 
					"and make sure the deposit has been credited to your account before you destroy it.");
		}else{msg.setText("Since you made this deposit after 10pm ET, it will be available in 2 business days." + 
				"  See the PNC Funds Availability Policy for details.  All deposits are subject to " +
				"verification and may be adjusted upon review.  Please keep your check for at least 2 weeks " + 
				"and make sure the deposit has been credited to your account before you destroy it.");}
		Button okButton = (Button) getView().findViewById(R.id.okButton);
		okButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Flags the stored deposit details for reset and sets the next camera action to
				// the front of a check, so the next deposit starts from the first step.
				VirtualWalletRdcHelper.setResetRDCDetails(true);
				VirtualWalletRdcHelper.rdcType = RdcActionTypes.RDCTAKEFRONTACTION;
				// The host must be a MainPage; any other activity makes this cast throw.
				MainPage mp = (MainPage)getActivity();

				mContent = new MainLandingPage();
				mp.switchContent(mContent,"mainPage");
			}
			
		});
	}
	private void setDetails(){
		// Maps the stored balance-type string to the enum. Only these three cases write
		// details[0]; any other type keeps the value set in onStart.
		switch(BalanceType.balanceTypeFromString(app.applicationState.balanceType)){
		case AVAILABLE:
			// The label is the enum name, a space, and the masked account number, so a spend
			// deposit reads "AVAILABLE" followed by the masked spend account.
			details[0] = BalanceType.AVAILABLE.name() + " "+ app.wallet.rdcAttributes.maskedSpendAccount;
			break;
		case RESERVE:
			details[0] = BalanceType.RESERVE.name() +" "+ app.wallet.rdcAttributes.maskedReserveAccount;
			break;
		case GROWTH:
			details[0] = BalanceType.GROWTH.name()+" "+ app.wallet.rdcAttributes.maskedGrowthAccount;
			break;
		
		}
		// Formats the stored deposit amount as currency for the sentence built in onStart.
		details[1] = NumberUtils.formatCurrency(app.applicationState.rdcAmt);
		details[2] = DateUtils.formatDate(new Date(), "MM/dd/yy");
	}
	@Override
	public void onResume() {
		super.onResume();
		MainPage mp = (MainPage)getActivity();
		mp.switchHeader("Confirmation");
		mp.fragmentId = "rdcSuccess";
		// The menu button stays off while the confirmation shows, so the user leaves through the
		// OK button.
		mp.disableMenuBtn();
	}
	
	@Override 
	public void onStop(){
		super.onResume();
		MainPage mp = (MainPage)getActivity();
		mp.switchHeader("Confirmation");
		mp.fragmentId = "rdcSuccess";
		// Turns the menu button back on once this fragment stops, undoing the disable in onResume.
		mp.enableMenuBtn();
	}
}
