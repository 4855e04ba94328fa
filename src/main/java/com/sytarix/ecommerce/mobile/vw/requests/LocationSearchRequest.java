/*
 * Replaces the wallet's loaded locations with search results. run first clears the existing
 * locations. In offline mode it then parses a bundled locations.xml. Otherwise it posts the common
 * and request-specific parameters to the location-search URL and parses the reply with
 * XmlParser.parseWallet. isSuccess starts false and becomes true only once parsing finishes
 * without an exception, so callers read it after run returns.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.xml.XmlParser;

import java.io.IOException;

/**
 * <pre>
 *     LocationSearchRequest sets the input parameters
 *     and fetches results for location search.
 * </pre>
 */
public class LocationSearchRequest extends BaseRequest {
    private final static String RELATIVE_URL = VirtualWalletApplication
            .getInstance().getResources().getString(R.string.LocationSearchUrl);
    /**
     * Public parameter-name constants for the search fields; this class does not read them itself.
     */
    public static final String ZIP_KEY = "zip";
    public static final String ADDRESS_KEY = "address";
    public static final String CITY_KEY = "city";
    public static final String STATE_KEY = "state";
    public static final String TYPE_KEY = "type";
    public static final String LAT_KEY = "lat";
    public static final String LON_KEY = "lon";

    @Override
    public void run() {
        isSuccess = false;

        // clear previously loaded locations
        VirtualWalletApplication.getInstance().wallet.clearLocations();

        if (getApplicationState().offlineMode) {
            try {
                String xml = readFile("locations.xml");
                XmlParser parser = new XmlParser();
                parser.parseWallet(xml);

                isSuccess = true;
            } catch (IOException ioe) {
                Log.e(getClass().getName(),
                        "Unable to read the input file.", ioe);
            }
        } else {
            HttpRequestor hr = new HttpRequestor(BASE_URL + RELATIVE_URL);

            try {
                hr.addParams(getCommonParameters());

                hr.addParams(getParameters());

                // An exception from the request or from parsing skips the remaining steps. The
                // catch below then logs it, and isSuccess stays false.
                hr.execute(RequestorMethod.POST);

                XmlParser parser = new XmlParser();

                parser.parseWallet(hr.response);

                isSuccess = true;
            } catch (Exception e) {
                Log.e(getClass().getName(),
                        "Unable to perform location search.", e);
            }
        }
    }
}
