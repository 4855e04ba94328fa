/*
 * Shows the deposit terms text from the application singleton in a scrollable TextView, with
 * Cancel and Agree buttons. Cancel routes through the host activity's back handling. Agree starts
 * an RDCAsyncTask with the terms-accept action, bound to the current activity. onResume sets the
 * host header to "Terms" and records the fragment id.
 */
package com.sytarix.ecommerce.mobile.vw.android.mobiledeposit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.mobiledeposit.RDCAsyncTask.RdcActionTypes;

public class TermsAndConditions extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
			return inflator.inflate(R.layout.termsandconditions, container, false);
		
	}
	@Override
	public void onStart(){
		super.onStart();
		String term = VirtualWalletApplication.getInstance().wallet.rdcAttributes.terms;
		TextView wv = (TextView) getView().findViewById(R.id.webview);
		wv.setText(term);
		// Without a movement method, terms longer than the view would be cut off rather than
		// scrolled.
		wv.setMovementMethod(new ScrollingMovementMethod());
		Button cancel = (Button) getView().findViewById(R.id.cancel);
		Button agree = (Button) getView().findViewById(R.id.agree);
		cancel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				MainPage mp = (MainPage)getActivity();
				// Cancel behaves like the back key of the host MainPage.
				mp.onBackPressed();
			}
			
		});
		agree.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				RDCAsyncTask task = new RDCAsyncTask();
				// The task gets the activity before execute, so it has the host in hand when it
				// runs.
				task.activity = getActivity();
				// The action is sent as its ordinal integer, so reordering the RdcActionTypes
				// constants changes the value sent.
				task.execute(RdcActionTypes.RDCCONFORMTERMS.ordinal());
			}
			
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		MainPage mp = (MainPage)getActivity();
		mp.switchHeader("Terms");
		mp.fragmentId = "rdcTerms";
	}
	@Override
	public void onPause() {
		super.onPause();
		
	}
}
