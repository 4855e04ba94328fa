/*
 * Checks the remote-deposit terms state by posting to its endpoint, or reading a canned file
 * offline, then wraps the XML in an outer element that declares the rdc namespace prefix before
 * calling XmlParser.parseWallet. Without that wrapper, elements using the rdc prefix would have no
 * namespace bound. isSuccess reports whether the parse completed.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.xml.XmlParser;

import java.io.IOException;

public class RdcCheckTermsRequest extends BaseRequest {
    private static final String RELATIVE_URL = VirtualWalletApplication.getInstance().getResources().getString(R.string.RdcCheckTermsUrl);
    public static final String VW_ID = "vwId";

    /**
     * Opened just after the first '>' in the body and closed by SUFFIX at the very end, so it
     * encloses everything that follows the leading declaration.
     */
    private static final String PREFIX = "<fred xmlns:rdc=\"http://www.bank.example/accountLink/uplink/rdc\">";
    private static final String SUFFIX = "</fred>";

    public void run() {
        isSuccess = false;

        if (getApplicationState().offlineMode) {
            try {
                String xml = readFile("vw_rdc_terms_and_conditions.xml");
                XmlParser parser = new XmlParser();
                // Assumes the first '>' closes a leading declaration. For example, a declaration
                // followed by a root element becomes the declaration, then the wrapper start tag,
                // then the root, and the closing tag is appended after the root. If the body had
                // no declaration, the wrapper would open inside the root instead.
                xml = xml.replaceFirst(">", ">" + PREFIX);

                // The wrapper is closed by appending SUFFIX only at the call, so the local string
                // itself stays unclosed.
                parser.parseWallet(xml + SUFFIX);
                isSuccess = true;
            } catch (IOException ioe) {
                // Only a read failure is caught here; parser runtime exceptions leave run.
                Log.e(getClass().getName(), "Unable to read the input file.", ioe);
            }
        } else {
            HttpRequestor hr = new HttpRequestor(BASE_URL + RELATIVE_URL);

            try {
                // Cleared before the parameters are gathered, as in the other requests.
                this.retrievePostedTransactions = false;
                hr.addParams(getCommonParameters());
                hr.addParams(getParameters());
                hr.execute(RequestorMethod.POST);

                // The same wrapping as the offline branch, applied to the live reply and stored
                // back into hr.response.
                hr.response = hr.response.replaceFirst(">", ">" + PREFIX);

                // Printed after the opening tag is inserted but before SUFFIX is appended, so the
                // output shows an unclosed wrapper.
                System.out.print(hr.response);

                XmlParser parser = new XmlParser();
                parser.parseWallet(hr.response + SUFFIX);
                isSuccess = true;
            } catch (Exception e) {
                Log.e(getClass().getName(), "Unable to check RDC terms and conditions.", e);
            }
        }
    }
}
