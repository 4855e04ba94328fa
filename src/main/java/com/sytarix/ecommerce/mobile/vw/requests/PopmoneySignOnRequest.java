/*
 * Signs on to Popmoney by posting the common and request parameters to the sign-on endpoint, or
 * reads a canned reply in offline mode, and feeds the XML to XmlParser.parseWallet. The online
 * reply is printed to standard output first. isSuccess reports whether the whole sequence
 * finished.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.xml.XmlParser;

import java.io.IOException;

public class PopmoneySignOnRequest extends BaseRequest {


    public static final String RQUID = "rquid";
    /**
     * Resolved once from resources when the class initialises; the application singleton must be
     * available by then.
     */
    private static final String RELATIVE_URL = VirtualWalletApplication.getInstance().getResources()
                    .getString(R.string.popSignOnUrl);

    @Override
    public void run() {
        // Reset so that a failure on either path never leaves an earlier true in place.
        isSuccess = false;
        if (getApplicationState().offlineMode) {
            try {
                // The offline path ignores the request's parameters and always reads this file.
                String xml = readFile("vw_pop_signon.xml");
                XmlParser parser = new XmlParser();
                parser.parseWallet(xml);
                isSuccess = true;
            } catch (IOException ioe) {
                Log.e(getClass().getName(), "Unable to read the pop signon input file.", ioe);
            }
        } else {
            HttpRequestor hr = new HttpRequestor(BASE_URL + RELATIVE_URL);

            try {
                // The inherited flag is cleared before any parameters are gathered.
                this.retrievePostedTransactions = false;
                hr.addParams(this.getCommonParameters());
                hr.addParams(this.getParameters());
                hr.execute(RequestorMethod.POST);

                XmlParser parser = new XmlParser();
                // The raw body is printed before parsing, so it appears even if parsing then
                // fails.
                System.out.print(hr.response);

                parser.parseWallet(hr.response);
                isSuccess = true;
            } catch (Exception e) {
                Log.e(getClass().getName(), "Unable to sign on to Popmoney.", e);
            }
        }
    }
}
