/*
 * Fetches Popmoney account information by posting to its endpoint, or reads a canned file in
 * offline mode, and passes the XML to XmlParser.parseWallet. The raw online reply is also printed
 * to standard output before it is parsed. Success is reported only through isSuccess.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.xml.XmlParser;

import java.io.IOException;

public class PopmoneyGetAccountInfoRequest extends BaseRequest {


    public static final String RQUID = "rquid";
    /**
     * Resolved once per process from the application's string resources.
     */
    private static final String RELATIVE_URL = VirtualWalletApplication.getInstance().getResources()
                    .getString(R.string.popGetAccountInfoUrl);

    @Override
    public void run() {
        // Starts false and becomes true only after a parse that returns normally.
        isSuccess = false;
        if (getApplicationState().offlineMode) {
            try {
                // Only an IOException from reading the canned file is caught on this path.
                String xml = readFile("vw_pop_get_account_info.xml");
                XmlParser parser = new XmlParser();
                parser.parseWallet(xml);
                isSuccess = true;
            } catch (IOException ioe) {
                Log.e(getClass().getName(),
                                "Unable to read the Popmoney get account info input file.", ioe);
            }
        } else {
            HttpRequestor hr = new HttpRequestor(BASE_URL + RELATIVE_URL);

            try {
                // The inherited flag is cleared ahead of parameter building.
                this.retrievePostedTransactions = false;
                hr.addParams(this.getCommonParameters());
                hr.addParams(this.getParameters());
                hr.execute(RequestorMethod.POST);

                XmlParser parser = new XmlParser();
                // The raw reply is echoed before parsing, so it is printed even when the parse
                // that follows throws.
                System.out.print(hr.response);

                parser.parseWallet(hr.response);
                isSuccess = true;
            } catch (Exception e) {
                Log.e(getClass().getName(), "Unable to get Popmoney account info.", e);
            }
        }
    }
}
