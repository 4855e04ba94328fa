/*
 * Confirms the remote-deposit terms by adding a confirm flag of "Y" to this request's parameters
 * and posting them, or reads a canned file in offline mode. The reply is wrapped in an element
 * that declares the rdc namespace prefix and then parsed with XmlParser.parseWallet. isSuccess is
 * true only when the parse completes.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.xml.XmlParser;

import java.io.IOException;

public class RdcConfirmTermsRequest extends BaseRequest {
    private static final String RELATIVE_URL = VirtualWalletApplication.getInstance().getResources().getString(R.string.RdcConfirmTermsUrl);

    /**
     * Parameter key under which the confirmation value is posted.
     */
    public static final String CONFIRM_KEY = "confirm";

    public static final String VW_ID = "vwId";

    /**
     * Inserted after the first '>' of the reply and closed by SUFFIX, so rdc-prefixed elements
     * resolve inside it.
     */
    private static final String PREFIX = "<fred xmlns:rdc=\"http://www.bank.example/accountLink/uplink/rdc\">";
    private static final String SUFFIX = "</fred>";

    public void run() {
        isSuccess = false;

        if (getApplicationState().offlineMode) {
            try {
                // The offline branch reads a file different from the check-terms request's and
                // never sets the confirm parameter.
                String xml = readFile("vw_rdc.xml");
                XmlParser parser = new XmlParser();
                // Relies on the first '>' ending a leading declaration, so the wrapper opens just
                // before the root element.
                xml = xml.replaceFirst(">", ">" + PREFIX);

                parser.parseWallet(xml + SUFFIX);
                isSuccess = true;
            } catch (IOException ioe) {
                Log.e(getClass().getName(), "Unable to read the input file.", ioe);
            }
        } else {
            HttpRequestor hr = new HttpRequestor(BASE_URL + RELATIVE_URL);

            try {
                this.retrievePostedTransactions = false;
                // Written into this request's own parameter map before that map is added to the
                // requestor, so the flag is posted, and it remains in the map after run.
                getParameters().put(CONFIRM_KEY, "Y");

                hr.addParams(getCommonParameters());
                hr.addParams(getParameters());
                hr.execute(RequestorMethod.POST);

                // Wraps the live reply the same way as the offline file and stores it back into
                // hr.response.
                hr.response = hr.response.replaceFirst(">", ">" + PREFIX);


                XmlParser parser = new XmlParser();
                // Appending SUFFIX closes the wrapper opened above, after the root element.
                parser.parseWallet(hr.response + SUFFIX);
                isSuccess = true;
            } catch (Exception e) {
                Log.e(getClass().getName(), "Unable to confirm RDC terms and conditions.", e);
            }
        }
    }
}
