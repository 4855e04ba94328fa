/*
 * Shows one wallet location chosen by the "pos" argument. It always shows the name and postal
 * address; for locations whose type is "bank" (case-insensitive) it also shows a tappable phone
 * link, a services list and opening hours, each section made visible only when its field is
 * non-empty. The directions button opens a confirmation dialog. On Continue, the dialog sends a
 * geo URI built from the loc field set in onStart to whatever app handles it, so the dialog relies
 * on onStart having run.
 */
package com.sytarix.ecommerce.mobile.vw.android.location;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.LogOnFragmentActivity;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.Location;

import java.net.URLEncoder;
import java.util.List;

public class LocationDetail extends Fragment 
{
	private static final String NL = "\n";
	/**
	 * Separator inside the features and hours strings; each piece is shown on its own line.
	 */
	private static final String DELIM = "___";
    String address;
    Location loc;
    List<Location> locations;
    private static final String BANK = "bank";

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) 
    {
        return inflator.inflate(R.layout.location_detail, container, false);
    }
	    
    @Override
    public void onStart() 
    {
        super.onStart();
        Bundle bundle = getArguments();
        Button b = (Button) getView().findViewById(R.id.getDirections);
        // Index into the wallet's location list, set by whoever opens this fragment; getInt yields
        // 0 when the key is missing.
        int pos = bundle.getInt("pos");

        TextView tv = (TextView) getView().findViewById(R.id.addressDescription);
        
        VirtualWalletApplication app = VirtualWalletApplication.getInstance();        
        locations = app.wallet.getLocations();		        
        loc = locations.get(pos);

        // Null parts print as "null"; for example, name "Main", address "1 A St", city "Town",
        // state "PA" and zip "15222" give three lines, the last being "Town, PA 15222".
        address = loc.locationName + NL + loc.address + NL + loc.city + ", " + loc.state + " " + loc.zip;
        tv.setText(address);

        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayWarningMessage();
            }
        });   
        
        // Non-bank locations leave the phone, services and hours layouts in whatever visibility
        // the layout file gives them.
        if (loc.locationType != null && loc.locationType.equalsIgnoreCase(BANK)) {

	    	if (loc.phone!= null && loc.phone.length() > 0) {    	
	            View phoneLayout = getView().findViewById(R.id.phoneLayout);
	            phoneLayout.setVisibility(View.VISIBLE);
	            TextView phoneDescription = (TextView) phoneLayout.findViewById(R.id.phoneDescription);
	            // Dashes are removed only from the link target, so "123-4567" displays as typed
	            // but dials tel:1234567.
	            phoneDescription.setText(
	                	  Html.fromHtml("<a href=\"tel:" + loc.phone.replace("-", "") + "\">"+ loc.phone + "</a>" )
	            );
	            // Without LinkMovementMethod the link is drawn but taps on it do nothing.
	            phoneDescription.setMovementMethod(LinkMovementMethod.getInstance());
	    	}
    	
	    	if (loc.features != null && loc.features.length() > 0) {
	    		View servicesLayout = getView().findViewById(R.id.servicesLayout);
	    		servicesLayout.setVisibility(View.VISIBLE);
        	
	    		StringBuilder sb = new StringBuilder();
	    		// For example, "ATM___Drive-up" becomes "ATM" and "Drive-up" on two lines; the
	    		// index check below keeps a newline from trailing the last piece.
	    		String v[] = loc.features.split(DELIM);
	    		for (int i=0; i < v.length; i++){
	    			sb.append(v[i]);
	    			if (i<v.length-1) sb.append(NL);
	    		}
	    		TextView servicesDescription = (TextView) servicesLayout.findViewById(R.id.servicesDescription);
	    		servicesDescription.setText(sb.toString());
	    	}

	    	if (loc.hours != null && loc.hours.length() > 0) {
	    		View hoursLayout = getView().findViewById(R.id.hoursLayout);
	    		hoursLayout.setVisibility(View.VISIBLE);
        	
	    		TextView hoursDescription = (TextView) hoursLayout.findViewById(R.id.hoursDescription);
	
	    		// TODO reference string.xml
	    		StringBuilder sb = new StringBuilder();
	    		String h[] = loc.hours.split(DELIM);
	    		for (int i=0; i < h.length; i++){
	    			sb.append(h[i]);
	    			if (i<h.length-1) sb.append(NL);
	    		}
	    		hoursDescription.setText(sb.toString());
	    	}
        }
    }

    private void displayWarningMessage() {
    	
    	AlertDialog alertbox = new AlertDialog.Builder(getActivity()).create();
    	// set the message to display
    	alertbox.setTitle("Launch Google Maps?");
    	alertbox.setMessage("Selecting this address will leave PNC Virtual Wallet and launch Google Maps.  Do you wish to continue?");

    	// "Continue" button opens the address in a maps application
    	alertbox.setButton2("Continue", new DialogInterface.OnClickListener() {

    		public void onClick(DialogInterface arg0, int arg1) {
    			// Coordinates centre the map and the URL-encoded address becomes the search query;
    			// for example, lat 40.4 and lon -80.0 give "geo:40.4,-80.0?q=" followed by the
    			// encoded address.
    			String uri = "geo:" + loc.lat + "," + loc.lon + "?q=" + 
    				URLEncoder.encode(loc.address +NL+ loc.city + "," + loc.state + loc.zip);
    			try {
    				startActivity(new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(uri)));
    			} catch (ActivityNotFoundException e) {
    				ActivityHelper.displayAlertBox("Could not open map.  Try downloading Google Maps for mobile at m.google.com/maps", LocationDetail.this.getActivity());
    			}
    		}
    	});

    	// "Cancel" button just dismisses the dialog
    	alertbox.setButton("Cancel", new DialogInterface.OnClickListener() {

    		// An empty handler is enough, because the dialog dismisses itself when either button
    		// is pressed.
    		public void onClick(DialogInterface arg0, int arg1) {

    		}
    	});

    	// display box
    	alertbox.show();
    }

    @Override
    public void onResume() 
    {        
        super.onResume();
        // Records this screen's id on the host; any host other than MainPage is cast to
        // LogOnFragmentActivity.
        if(this.getActivity() instanceof MainPage){
			MainPage mp = (MainPage)this.getActivity();
			mp.fragmentId = "locationDetail";    		
    	}else{
    		LogOnFragmentActivity lp = (LogOnFragmentActivity)this.getActivity();
    		lp.fragmentId = "locationDetail";
    	}   
    }
}
