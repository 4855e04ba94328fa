/*
 * Lets the user pick the kind of activity search from a fixed list of four types, then returns to
 * a new search form. The chosen label and its position, from 0 for "No Selection" to 3 for "Check
 * Number", are stored through MainPage.setActivitiesType before the switch.
 */
package com.sytarix.ecommerce.mobile.vw.android.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;

public class ActivitiesTypeSelection extends Fragment {

    ListView accountView;
    private Fragment mContent;

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container,
            Bundle savedInstanceState) {
       View v = inflator.inflate(R.layout.transfer_from, container, false);
       return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        accountView = (ListView) getView().findViewById(R.id.accountList);
        final MainPage mp = (MainPage)getActivity();
        String[] items = new String[] {"No Selection", "Date", "Amount", "Check Number" };
       
        // Display the search type options in the view
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getActivity(), R.layout.list_item, items);
        accountView.setAdapter(adapter);
        accountView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                    int position, long id) {
                // The choice is stored before the new search fragment is created, so it is already
                // set when that fragment is shown.
                mp.setActivitiesType(adapter.getItem(position), position);
                
                mContent = new ActivitySearchFragment();
                MainPage mp1 = (MainPage)getActivity();
                mp1.switchContent(mContent, "ActivitySearchFragment");
            }
        });
    }
    
    
    /**
     * Sets the header and fragmentId of the host on each resume.
     */
    @Override
    public void onResume() {

        super.onResume();
        MainPage mp = (MainPage) getActivity();
        mp.switchHeader("Type");
        mp.fragmentId = "ActivitiesTypeSelection";
    }
}
