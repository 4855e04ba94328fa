/*
 * Lists states for the payee being added and writes the chosen one back onto it. Full names and
 * abbreviations come from two string-array resources and are handed to a StateListAdapter. A tap
 * reads the name and abbreviation at the same position, stores both on MainPage's payee item and
 * returns to AddPayeeDetails.
 */
package com.sytarix.ecommerce.mobile.vw.android.paybill;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.location.StateListAdapter;
import com.sytarix.ecommerce.mobile.vw.domain.PayeeSearchItem;

import java.util.Arrays;

/**
 * This page displays a list of States
 */
public class AddPayeeStateSelectionScreen extends Fragment {
	
	ListView statesView;
	
	public final static int ERROR = 0; 
	private Fragment mContent; //Current page
	
	private PayeeSearchItem payee; 
	
	private String selectedState;
	
	
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		return inflator.inflate(R.layout.state_list, container, false);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		String [] statesArray = getResources().getStringArray(R.array.states_array);
		String [] statesArrayAbr = getResources().getStringArray(R.array.states_array_abr);
		
		final StateListAdapter adapter = new StateListAdapter(getActivity());
    	// Both lists are read by the same position, so the two resource arrays must line up entry
    	// for entry.
    	adapter.statesAbr = Arrays.asList(statesArrayAbr);
		adapter.states = Arrays.asList(statesArray);
		 
		
		statesView = (ListView)getView().findViewById(R.id.stateList);
		statesView.setAdapter(adapter);
		
		AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {            
			public void onItemClick(final AdapterView<?> parent, View view,
                    final int position, long id) {
						
				selectedState = adapter.getItem(position).toString();
            	
            	// Items of exactly one character are ignored: tapping one changes nothing and the
            	// screen stays open.
            	if(selectedState.length() != 1) {                		
            		mContent = new AddPayeeDetails();
            		
            		MainPage mp = (MainPage)getActivity();
            		
            		// The host must already hold a payee item, because its fields are set directly
            		// on the returned object.
            		payee = mp.getPayeeSearchItem();
					payee.state = selectedState;
    				payee.stateAbr = adapter.getStateAbr(position).toString();
            		
    				// Stored back on the host before the switch to AddPayeeDetails.
    				mp.setPayeeItem(payee);
    				mp.switchContent(mContent,"AddPayeeDetails");
            	}
                    
            	
            }
		};
		
		statesView.setOnItemClickListener(clickListener);		
	}

	@Override
	public void onResume() {
		super.onResume();
			
		MainPage mp = (MainPage)getActivity();
		mp.switchHeader("Select State");
		mp.fragmentId = "AddPayeeStateSelectionScreen";
	}

}
