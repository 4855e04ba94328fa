/*
 * Shows the deposit error message stored in wallet.rdcAttributes.errorMsg in portrait. A cancel
 * button resets the deposit details and goes back through the host MainPage. The host activity
 * must be a MainPage, since the cancel handler and onResume cast to it.
 */
package com.sytarix.ecommerce.mobile.vw.android.mobiledeposit;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;

public class RDCDepositError extends Fragment {

	VirtualWalletApplication app;
	Button retakePhoto;
	Button cancel;

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflator.inflate(R.layout.rdcdepositerrortype, container,
				false);
		return v;
	}

	/**
	 * Runs on every start, so the message and listener are set again each time, using the view
	 * built in onCreateView.
	 */
	public void onStart() {
		super.onStart();
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		app = VirtualWalletApplication.getInstance();
		
		TextView msg1 = (TextView) this.getView().findViewById(R.id.message1);
		
		msg1.setText(app.wallet.rdcAttributes.errorMsg);
		cancel = (Button) this.getView().findViewById(R.id.cancel);
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flags the deposit details for reset before going back.
				VirtualWalletRdcHelper.setResetRDCDetails(true);
				MainPage mp = (MainPage)getActivity();
				mp.onBackPressed();
			}
		});
		
	}
	/**
	 * Records "rdcError" as the host's current fragment id.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((MainPage) getActivity()).fragmentId = "rdcError";
	}	
}
