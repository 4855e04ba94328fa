/*
 * Posts a contact edit to the Popmoney edit-contact endpoint, or reads a canned reply when
 * offline, and gives the XML to XmlParser.parseWallet. Its only result is the inherited isSuccess
 * flag, which goes true once parsing has returned without throwing.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.xml.XmlParser;

import java.io.IOException;

public class PopmoneyEditContactRequest extends BaseRequest {


    public static final String RQUID = "rquid";
    /**
     * Read from resources once, during class initialisation, using the application singleton.
     */
    private static final String RELATIVE_URL = VirtualWalletApplication.getInstance().getResources()
                    .getString(R.string.popEditContactUrl);

    @Override
    public void run() {
        // Reset so a stale true from an earlier run cannot survive a failed one.
        isSuccess = false;
        if (getApplicationState().offlineMode) {
            try {
                // The offline reply comes from a fixed file name; the request's parameters are
                // ignored on this path.
                String xml = readFile("vw_pop_edit_contact.xml");
                XmlParser parser = new XmlParser();
                parser.parseWallet(xml);
                isSuccess = true;
            } catch (IOException ioe) {
                Log.e(getClass().getName(), "Unable to read the Popmoney edit contact input file.",
                                ioe);
            }
        } else {
            HttpRequestor hr = new HttpRequestor(BASE_URL + RELATIVE_URL);

            try {
                // Cleared on each online call before any parameters are added.
                this.retrievePostedTransactions = false;
                hr.addParams(this.getCommonParameters());
                hr.addParams(this.getParameters());
                // The contact fields travel in this request's own parameters, added after the
                // common set.
                hr.execute(RequestorMethod.POST);
                XmlParser parser = new XmlParser();
                parser.parseWallet(hr.response);
                isSuccess = true;
            } catch (Exception e) {
                Log.e(getClass().getName(), "Unable to get update Popmoney contact.", e);
            }
        }
    }
}
