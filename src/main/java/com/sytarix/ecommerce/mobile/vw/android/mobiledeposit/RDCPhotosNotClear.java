/*
 * Shows the unclear-photo message from wallet.rdcAttributes.errorMsg with retake and cancel
 * buttons. Retake sets the shared VirtualWalletRdcHelper.rdcType to RDCTAKEFRONTACTION, starts
 * VirtualWalletCamera and finishes the host activity. Cancel flags the deposit details for reset
 * and calls onBackPressed on the host, which must be a MainPage.
 */
package com.sytarix.ecommerce.mobile.vw.android.mobiledeposit;

import android.content.Intent;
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
import com.sytarix.ecommerce.mobile.vw.android.mobiledeposit.RDCAsyncTask.RdcActionTypes;

public class RDCPhotosNotClear extends Fragment {

	VirtualWalletApplication app;
	Button retakePhoto;
	Button cancel;

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflator.inflate(R.layout.rdcphotosnotclear, container, false);
		return v;
	}

	/**
	 * Runs on every start, so lookups and listeners are redone each time with the view from
	 * onCreateView.
	 */
	public void onStart() {
		super.onStart();
		
		app = VirtualWalletApplication.getInstance();
		TextView msg1 = (TextView) this.getView().findViewById(R.id.message1);
		msg1.setText(app.wallet.rdcAttributes.errorMsg);
		retakePhoto = (Button) this.getView().findViewById(R.id.retakePhoto);
		cancel = (Button) this.getView().findViewById(R.id.cancel);
		retakePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Unlike the front-only and back-only retakes on the other error screens, this
				// sets the full front action before the camera opens.
				VirtualWalletRdcHelper.rdcType = RdcActionTypes.RDCTAKEFRONTACTION;
				startActivity(new Intent(getActivity(), VirtualWalletCamera.class));
				// Finishing the host keeps this error screen from reappearing when the camera
				// returns.
				getActivity().finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VirtualWalletRdcHelper.setResetRDCDetails(true);
				MainPage mp = (MainPage)getActivity();
				mp.onBackPressed();
			}
		});
	}
	/**
	 * Records "rdcPhotosNotClear" as the host's current fragment id.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((MainPage) getActivity()).fragmentId = "rdcPhotosNotClear";
	}
	@Override
	public void onPause() {
		super.onPause();
		
	}
}
