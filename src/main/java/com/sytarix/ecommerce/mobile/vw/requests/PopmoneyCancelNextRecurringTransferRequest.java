/*
 * Posts a cancel request for a recurring Popmoney transfer to the server, or in offline mode reads
 * a canned XML file through readFile. Either body is handed to XmlParser.parseWallet. The
 * inherited isSuccess flag is reset at entry and set only after parsing returns, so callers check
 * it once run has finished.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.xml.XmlParser;

import java.io.IOException;

public class PopmoneyCancelNextRecurringTransferRequest extends BaseRequest {

    public static final String RQUID = "rquid";
    /**
     * Resolved once, during class initialisation, from the application singleton's resources. The
     * scheduled and plain cancel requests read the same resource, so all three post to one
     * endpoint.
     */
    private static final String RELATIVE_URL = VirtualWalletApplication.getInstance().getResources()
                    .getString(R.string.popCancelTransferUrl);

    @Override
    public void run() {
        // Cleared first, so a failed run, or a second run on the same object, never reports the
        // outcome of an earlier call.
        isSuccess = false;
        if (getApplicationState().offlineMode) {
            try {
                // Only an IOException is caught on this path, so a runtime exception from the
                // parser propagates out of run with isSuccess still false.
                String xml = readFile("vw_pop_cancel_next_recurring_transfer.xml");
                XmlParser parser = new XmlParser();
                parser.parseWallet(xml);
                isSuccess = true;
            } catch (IOException ioe) {
                Log.e(getClass().getName(),
                                "Unable to read the Popmoney cancel next recurring transfer input file.",
                                ioe);
            }
        } else {
            HttpRequestor hr = new HttpRequestor(BASE_URL + RELATIVE_URL);

            try {
                // The inherited flag is cleared before any parameters are gathered; the offline
                // branch leaves it as it was.
                this.retrievePostedTransactions = false;
                hr.addParams(this.getCommonParameters());
                hr.addParams(this.getParameters());
                // Common parameters go in before this request's own ones; the POST is then
                // executed and its body is read back from hr.response.
                hr.execute(RequestorMethod.POST);
                XmlParser parser = new XmlParser();
                parser.parseWallet(hr.response);
                isSuccess = true;
            } catch (Exception e) {
                Log.e(getClass().getName(), "Unable to cancel next recurring Popmoney transfer.", e);
            }
        }
    }
}
