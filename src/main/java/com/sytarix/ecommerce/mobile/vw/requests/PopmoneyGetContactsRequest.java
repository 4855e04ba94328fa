/*
 * Loads the Popmoney contact list by posting to the contacts endpoint, or from a canned file when
 * offline, and passes the XML to XmlParser.parseWallet. The raw online body is echoed to standard
 * output before parsing. The inherited isSuccess flag is the only outcome a caller sees.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.xml.XmlParser;

import java.io.IOException;

public class PopmoneyGetContactsRequest extends BaseRequest {

    public static final String RQUID = "rquid";
    /**
     * Read once, at class initialisation, through the application singleton's resources.
     */
    private static final String RELATIVE_URL = VirtualWalletApplication.getInstance().getResources()
                    .getString(R.string.popGetContactsUrl);

    @Override
    public void run() {
        // False until one branch finishes parsing without an exception.
        isSuccess = false;
        if (getApplicationState().offlineMode) {
            try {
                // Only a read failure is caught offline; parser runtime exceptions propagate out
                // of run.
                String xml = readFile("vw_pop_get_contacts.xml");
                XmlParser parser = new XmlParser();
                parser.parseWallet(xml);
                isSuccess = true;
            } catch (IOException ioe) {
                Log.e(getClass().getName(), "Unable to read the Popmoney get contacts input file.",
                                ioe);
            }
        } else {
            HttpRequestor hr = new HttpRequestor(BASE_URL + RELATIVE_URL);

            try {
                // Cleared on every online call before the common parameters are collected.
                this.retrievePostedTransactions = false;
                hr.addParams(this.getCommonParameters());
                hr.addParams(this.getParameters());
                hr.execute(RequestorMethod.POST);

                XmlParser parser = new XmlParser();
                // Echoes the raw reply before parsing, which helps when the parse below throws.
                System.out.print(hr.response);

                parser.parseWallet(hr.response);
                isSuccess = true;
            } catch (Exception e) {
                Log.e(getClass().getName(), "Unable to get Popmoney contacts.", e);
            }
        }
    }
}
