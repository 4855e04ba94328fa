/*
 * Shows three Punch The Pig sound toggles and keeps them in step with the shared ApplicationState.
 * onStart copies the shake, tap and transfer flags into the toggles. It then attaches listeners
 * that write each new checked state back through the state's setters, passing the application
 * context. onResume sets the host MainPage's header and fragment id. onCreateView must have
 * inflated the layout before onStart, because the toggles are found through getView.
 */
package com.sytarix.ecommerce.mobile.vw.android.settings;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.ApplicationState;

public class PTPSettingActivity extends Fragment {
	PTPAdapter adapter;
	IntentFilter filter;
	ApplicationState applicationState;
	ToggleButton soundOnTap;
	ToggleButton soundOnTransfer;
	ToggleButton soundOnShake;
    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container,
            Bundle savedInstanceState) {
    	
    	
        return inflator.inflate(R.layout.ptpsetting, container, false);
    }
	
	public void onStart(){
		super.onStart();
		// The state is fetched again on each start, so the toggles show any change made while the
		// fragment was stopped.
		applicationState = VirtualWalletApplication.getInstance().applicationState;
		soundOnShake = (ToggleButton)getView().findViewById(R.id.ptpsoundonshake);
		soundOnShake.setChecked(applicationState.ptpSoundOnshake);
		soundOnTap=(ToggleButton)getView().findViewById(R.id.ptpsoundontap);
		soundOnTap.setChecked(applicationState.ptpSoundOnTap);
		soundOnTransfer=(ToggleButton)getView().findViewById(R.id.ptpsoundontransfer);
		soundOnTransfer.setChecked(applicationState.ptpSoundOntransfer);

		// isChecked is read inside the click listener, after the toggle has flipped, so the value
		// stored is the new state.
		soundOnShake.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
			applicationState.setPtpSoundOnshake(soundOnShake.isChecked(),getActivity().getApplicationContext());
			
			}
		});
		soundOnTap.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
		applicationState.setPtpSoundOnTap(soundOnTap.isChecked(),getActivity().getApplicationContext());
			}
		});
		soundOnTransfer.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
		applicationState.setPtpSoundOntransfer(soundOnTransfer.isChecked(),getActivity().getApplicationContext());
			}
		});
	}
	 
	 public void onResume(){
	        super.onResume();
	        MainPage mp=(MainPage)getActivity();
	        mp.switchHeader("Punch The Pig");
	        // The cast requires this fragment to be hosted by MainPage; the id matches the tag
	        // Settings uses when it opens this screen.
	        mp.fragmentId="ptpSettings";
	    }
	    
	    public void onPause(){
	        super.onPause();
	
	    }
}
