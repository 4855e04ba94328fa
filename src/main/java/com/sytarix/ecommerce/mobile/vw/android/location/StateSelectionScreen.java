/*
 * Shows the states from the `states_array` resource through `StateListAdapter`. Tapping a state
 * opens `LocationPage` with the state name under the "state" argument. The boolean "fromMp?"
 * argument decides whether the host is treated as `MainPage` or `LogOnFragmentActivity`, and that
 * choice is used both for navigation and for setting the header in `onResume`.
 */
package com.sytarix.ecommerce.mobile.vw.android.location;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sytarix.ecommerce.mobile.vw.android.LogOnFragmentActivity;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;

import java.util.Arrays;

/*
 * Should pass from locations screen or the main menu with the parameter 
 * to know which screen called the state selection page. And based on it set the Header.
 */
public class StateSelectionScreen extends Fragment {
	ListView statesView;
	public static final int ERROR = 0;
	private String selectedState;
	private boolean fromMainPage = false;
	private Fragment mContent;

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
		return inflator.inflate(R.layout.state_list, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Arguments must be set before the fragment starts, or `getArguments()` returns null; a
		// missing key reads as false, so the host is treated as `LogOnFragmentActivity`.
		fromMainPage = getArguments().getBoolean("fromMp?");
		Resources res = getResources();
		String[] statesArray  = res.getStringArray(R.array.states_array);
		final StateListAdapter adapter = new StateListAdapter(getActivity());
		// `Arrays.asList` gives a fixed-size list backed by the resource array, which replaces the
		// adapter's own empty list.
		adapter.states = Arrays.asList(statesArray);
		statesView = (ListView) getView().findViewById(R.id.stateList);
		statesView.setAdapter(adapter);
		
		statesView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedState = adapter.getItem(position).toString();
				// Single-letter entries are section headers, so a tap on "B" does nothing, while a
				// tap on "Texas" opens the location page.
				if(selectedState.length() != 1){
					Bundle extra = new Bundle();
					extra.putString("state", selectedState);
					mContent= new LocationPage();
					mContent.setArguments(extra);
					// The same flag as in `onResume` picks the host cast, so the argument must
					// match the real activity.
					if(fromMainPage){
						MainPage mp = (MainPage)getActivity();
						mp.switchContent(mContent, "location");
					}else{
						LogOnFragmentActivity lp = (LogOnFragmentActivity)getActivity();
						lp.switchContent(mContent, "location");
					}
				}
			}

		});

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The header and `fragmentId` are set on every resume, so they are restored when the user
		// returns to this screen.
		if (fromMainPage) {
			MainPage mp = (MainPage) getActivity();
			mp.switchHeader("Select State");
			mp.fragmentId = "locationStateSelect";
		} else {
			LogOnFragmentActivity lp = (LogOnFragmentActivity) getActivity();
			lp.switchHeader("Select State");
			lp.fragmentId = "locationStateSelect";
		}
	}
}
