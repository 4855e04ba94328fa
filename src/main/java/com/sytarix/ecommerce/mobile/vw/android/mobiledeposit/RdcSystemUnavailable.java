/*
 * Shows why mobile deposit can't be used: onStart puts the wallet's RDC error message into the rdc
 * text view, or a fixed fallback when that message is null or empty, and onResume records this
 * screen's id on MainPage.
 */
package com.sytarix.ecommerce.mobile.vw.android.mobiledeposit;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;

public class RdcSystemUnavailable extends Fragment{

	IntentFilter filter;
	VirtualWalletApplication app;
    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState){
		return  inflator.inflate(R.layout.rdcunavailable,  container, false);   		
    }
	
	public void onStart(){
		super.onStart();
		app = VirtualWalletApplication.getInstance();
		TextView text = (TextView)getView().findViewById(R.id.rdc);		
		String errmsg = app.wallet.rdcAttributes.errorMsg;
		// Read again on each onStart, so a message changed in the wallet appears the next time the
		// fragment starts.
		if(errmsg != null  && errmsg.length() > 0)     text.setText(errmsg);
		else    text.setText("System Unavailable Please try again. Thank You");
		
	}
	@Override
	public void onResume(){
		super.onResume();
		((MainPage)getActivity()).fragmentId = "rdcSystemUnavailable";
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
}
