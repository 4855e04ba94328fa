/*
 * Fills the wallet's location list from SAX start-element callbacks. A locations element empties
 * the list. Each later location element becomes a Location of string fields, which is added only
 * if its distance parses to under the search radius. The container must arrive before its entries,
 * or the clear would erase them.
 */
package com.sytarix.ecommerce.mobile.vw.android.xml;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.Location;

import org.xml.sax.Attributes;

public class LocationHandler implements XmlHandler {
	private static LocationHandler handler = new LocationHandler();
	/**
	 * Radius in miles; the comparison below is strict, so a distance of exactly 250 is dropped.
	 */
	private static final double SEARCH_RESULTS_WITHIN_MILES = 250;
    
    private LocationHandler() {
    	
    }
    
    public static LocationHandler getInstance() {
    	return handler;    	
    }

	@Override
	public void load(String name, String id, String value) {
		
	}

	@Override
	public void load(String name, String id, Attributes attributes) {
		
		if (name != null && attributes != null) {
			if (name.equalsIgnoreCase("location")) {
				Location location = new Location();
				
				location.address = attributes.getValue("address");
				location.city = attributes.getValue("city");
				location.distance = attributes.getValue("distance");
				location.features = attributes.getValue("features");
				location.hours = attributes.getValue("hours");
				location.lat = attributes.getValue("lat");
				location.locationId = attributes.getValue("id");
				location.locationName = attributes.getValue("name");
				location.locationType = attributes.getValue("type");
				location.lon = attributes.getValue("lon");
				location.phone = attributes.getValue("phone");
				location.state = attributes.getValue("state");
				location.zip = attributes.getValue("zip");
				
				// only add location results that are within our specified range
				
				double dist = 999.0;
				// The 999.0 default rejects entries whose distance is missing or malformed. For
				// "abc" the parse fails, dist stays 999.0, and 999.0 < 250 is false, so the entry
				// is dropped. For "12.5" it is kept.
				try {
					if (location.distance != null) {
						dist = Double.parseDouble(location.distance);
					}
	            } catch(NumberFormatException nfe) {
	            	Log.e(getClass().getName(), "Unable to read distance=[" + location.distance + "]", nfe);
	            } // end try
	            
				if (dist < SEARCH_RESULTS_WITHIN_MILES) {
					VirtualWalletApplication.getInstance().wallet.addLocation(location);	            	
	            }				
				
			} else if (name.equalsIgnoreCase("locations")) {
				VirtualWalletApplication.getInstance().wallet.clearLocations();
			}
		}
		

	}
}
