/*
 * Lists help topics from a string-array resource. On a tap it builds a HelpDetail whose header is
 * the topic at that position and whose HTML body is the entry at the same index of a second array,
 * then asks the host activity to swap it in under the "helpList" tag. The two arrays are matched
 * only by index, so help_text needs at least as many entries as help_topics. For one position,
 * when the user is logged in, the body comes instead from terms cached on the wallet and is shown
 * as plain text. onResume resets the host header to "Help" and records this screen's id.
 */
package com.sytarix.ecommerce.mobile.vw.android.help;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sytarix.ecommerce.mobile.vw.android.LogOnFragmentActivity;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.mobiledeposit.MobileDepositDelegate;
import com.sytarix.ecommerce.mobile.vw.domain.ApplicationState;
import com.sytarix.ecommerce.mobile.vw.domain.VirtualWallet;

public class HelpListActivity extends ListFragment 
{

    private ArrayAdapter<String> adapter;
    private String[] helpTopics;
    private String[] helpText;
    private ListView helpListView;
    private Fragment mContent;

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) 
    {
        return inflator.inflate(R.layout.help_list, container, false);
    }

    @Override
    public void onStart() 
    {
        super.onStart();
        // Read once when the list starts; the click handler checks isLoggedIn on this same object
        // each time a row is tapped.
        ApplicationState as = VirtualWalletApplication.getInstance().applicationState;
        helpListView = getListView();
        helpTopics = getResources().getStringArray(R.array.help_topics);

        helpText = getResources().getStringArray(R.array.help_text);

        // Renders each topic string into the list_item layout, so row position equals array index.
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.list_item, helpTopics);
        setListAdapter(adapter);

        helpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
            {
            	Bundle bundle = new Bundle();
            	// A fresh detail fragment is built on each tap and kept in mContent only until it
            	// is handed to the host.
            	mContent = new HelpDetail();
            	bundle.putSerializable(HelpDetail.HELP_HEADER, helpTopics[position]);
            	bundle.putSerializable(HelpDetail.HELP_TEXT, helpText[position]);
            	// These are defaults: the terms branch below may overwrite the text and the flag
            	// under the same keys.
            	bundle.putBoolean(HelpDetail.IS_HTML_HELP_TEXT, Boolean.TRUE);
            	
            	if(position == 11 && as.isLoggedIn){//check for remote deposit TnC from cached response.
	            	VirtualWallet wallet = VirtualWalletApplication.getInstance().wallet;
	            	
	            	//External calls must make sure logged in.
	            	if(wallet.rdcAttributes.terms == null){
	            		// The second null check runs after this call, so if terms are still null
	            		// the resource text stays and is still parsed as HTML.
	            		MobileDepositDelegate.getInstance().rdcRetrieveTerms();
	            	}
	                
	            	if(wallet.rdcAttributes.terms != null){
	            		bundle.putString(HelpDetail.HELP_TEXT, wallet.rdcAttributes.terms);
	                	// Cached terms are shown as plain text, so any markup in them is not
	                	// parsed.
	                	bundle.putBoolean(HelpDetail.IS_HTML_HELP_TEXT, Boolean.FALSE);
	            	}
            	}
            	
            	mContent.setArguments(bundle);
            	
            	if (getActivity() instanceof MainPage) {
        			MainPage mp = (MainPage) getActivity();
        			mp.switchContent(mContent, "helpList");
        		} else {
        			// Any host other than MainPage is cast to LogOnFragmentActivity and would
        			// throw ClassCastException if it were neither.
        			LogOnFragmentActivity logon = (LogOnFragmentActivity) getActivity();
        			logon.switchContent(mContent, "helpList");
        		}           
            }
        });
    }

    @Override
    public void onPause() 
    {
        super.onPause();
    }

    @Override
    public void onResume() 
    {
        super.onResume();
        // Runs each time this list becomes active again, so the topic title set by HelpDetail is
        // replaced by "Help".
        if (this.getActivity() instanceof MainPage) {
			MainPage mp = (MainPage) this.getActivity();
			mp.switchHeader("Help");
			mp.fragmentId = "helpActivity";
		} else {
			LogOnFragmentActivity lp = (LogOnFragmentActivity) this.getActivity();
			lp.switchHeader("Help");
			lp.fragmentId = "helpActivity";
		}
    }
}
