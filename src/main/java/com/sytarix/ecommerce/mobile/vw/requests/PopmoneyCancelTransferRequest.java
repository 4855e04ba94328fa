/*
 * Cancels a Popmoney transfer, either by posting to the shared cancel endpoint or, in offline
 * mode, by reading a canned file. The resulting XML is fed to XmlParser.parseWallet, and isSuccess
 * turns true only after that parse returns without an exception.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.xml.XmlParser;

import java.io.IOException;

public class PopmoneyCancelTransferRequest extends BaseRequest {

    public static final String RQUID = "rquid";
    /**
     * Built once when the class initialises; it is the same endpoint the next-recurring and
     * scheduled cancel requests post to.
     */
    private static final String RELATIVE_URL = VirtualWalletApplication.getInstance().getResources()
                    .getString(R.string.popCancelTransferUrl);

    @Override
    public void run() {
        // Starts false, so a caller sees failure unless one branch runs to its end.
        isSuccess = false;
        if (getApplicationState().offlineMode) {
            try {
                // Offline mode never touches the network; only an IOException from reading is
                // caught, and anything the parser throws escapes run.
                String xml = readFile("vw_pop_cancel_transfer.xml");
                XmlParser parser = new XmlParser();
                parser.parseWallet(xml);
                isSuccess = true;
            } catch (IOException ioe) {
                Log.e(getClass().getName(), "Unable to read the Popmoney cancel transfer input file.",
                                ioe);
            }
        } else {
            HttpRequestor hr = new HttpRequestor(BASE_URL + RELATIVE_URL);

            try {
                // The flag is cleared before the common parameters are fetched.
                this.retrievePostedTransactions = false;
                hr.addParams(this.getCommonParameters());
                hr.addParams(this.getParameters());
                // The response body is expected in hr.response once execute returns.
                hr.execute(RequestorMethod.POST);
                XmlParser parser = new XmlParser();
                parser.parseWallet(hr.response);
                isSuccess = true;
            } catch (Exception e) {
                Log.e(getClass().getName(), "Unable to cancel Popmoney transfer.", e);
            }
        }
    }
}
