/*
 * Runs a location search based on the first location stored on the wallet. It sends that
 * location's coordinates when both are present, otherwise its zip, otherwise whichever of address,
 * city and state are filled, plus an optional type filter. It returns true only when the request
 * reports success and the application-wide error flag is not set.
 */
package com.sytarix.ecommerce.mobile.vw.android.location;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.Location;
import com.sytarix.ecommerce.mobile.vw.requests.LocationSearchRequest;

import java.util.List;

public class LocationDelegate {

	/**
	 * Single shared instance, created eagerly and returned by getInstance.
	 */
	static private LocationDelegate delegate = new LocationDelegate();
	public final static int DEFAULT_PAGE_SIZE = 25;
	
	public static String addressDisplayString = "";

	public static LocationDelegate getInstance() {
		return delegate;
	}

	public boolean locationSearch(String type) {
		boolean isSuccess = false;
    	VirtualWalletApplication app = VirtualWalletApplication.getInstance();
    	List<Location> locations = app.wallet.getLocations();
		
    	Location loc = null;
    	LocationSearchRequest request = new LocationSearchRequest();

    	// With no stored location, the request carries at most the type parameter.
    	if(!locations.isEmpty())
    		loc = locations.get(0);

		if (loc != null) {
			// Both coordinates must be non-empty; for example, lat "40.4" with an empty lon falls
			// back to zip.
			if (loc.lat == null || loc.lat.length() == 0 || loc.lon == null || loc.lon.length() == 0){
			
				if (loc.zip != null && loc.zip.length() > 0){
					request.addParameter("zip", loc.zip);
				}
				else {
					if (loc.address != null && loc.address.length() > 0)
						request.addParameter("address", loc.address);
					if (loc.city != null && loc.city.length() > 0)
						request.addParameter("city", loc.city);
					if (loc.state != null && loc.state.length() > 0)
						request.addParameter("state", loc.state);
				}
			}
			else {
				request.addParameter("lat", loc.lat);
				request.addParameter("lon", loc.lon);

			}
		}
		
		if (type != null && type.length() > 0)
			request.addParameter("type", type);
		
		request.run();
		
		// Both the request's own result and the shared application error flag must be clean for
		// the search to count as a success.
		if (request.isSuccess && !VirtualWalletApplication.getInstance().applicationState.isError)
			isSuccess = true;

		return isSuccess;
	}
}
