/*
 * Retrieves Popmoney activity, either with a POST to the activity endpoint or, offline, from a
 * canned file, and hands the XML to XmlParser.parseWallet. The online reply is written to standard
 * output first. Callers check isSuccess after run, since nothing is returned.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.xml.XmlParser;

import java.io.IOException;

public class PopmoneyGetActivityRequest extends BaseRequest {


    public static final String RQUID = "rquid";
    /**
     * Fixed for the life of the process once the class is initialised from the application
     * singleton's resources.
     */
    private static final String RELATIVE_URL = VirtualWalletApplication.getInstance().getResources()
                    .getString(R.string.popGetActivityUrl);

    @Override
    public void run() {
        // Reset at entry so an exception on either path reports failure.
        isSuccess = false;
        if (getApplicationState().offlineMode) {
            try {
                // Offline mode reads this file regardless of the request's parameters.
                String xml = readFile("vw_pop_get_activity.xml");
                XmlParser parser = new XmlParser();
                parser.parseWallet(xml);
                isSuccess = true;
            } catch (IOException ioe) {
                Log.e(getClass().getName(), "Unable to read the Popmoney get activity input file.",
                                ioe);
            }
        } else {
            HttpRequestor hr = new HttpRequestor(BASE_URL + RELATIVE_URL);

            try {
                // The inherited flag is cleared before the parameters are assembled.
                this.retrievePostedTransactions = false;
                hr.addParams(this.getCommonParameters());
                hr.addParams(this.getParameters());
                hr.execute(RequestorMethod.POST);

                XmlParser parser = new XmlParser();
                // Printed before parsing, so the raw body is visible even when the parse fails.
                System.out.print(hr.response);

                parser.parseWallet(hr.response);
                isSuccess = true;
            } catch (Exception e) {
                Log.e(getClass().getName(), "Unable to get Popmoney activity.", e);
            }
        }
    }
}
