/*
 * Sends a cancel request for a scheduled Popmoney transfer and passes the XML reply to
 * XmlParser.parseWallet; in offline mode a canned file is parsed instead. Success is reported only
 * through the inherited isSuccess flag, which is false on entry and true only once parsing has
 * returned.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.xml.XmlParser;

import java.io.IOException;

public class PopmoneyCancelScheduledTransferRequest extends BaseRequest {

    public static final String RQUID = "rquid";
    /**
     * Loaded once per process from the same string resource the other cancel requests use; the
     * application singleton must already exist when this class is first touched.
     */
    private static final String RELATIVE_URL = VirtualWalletApplication.getInstance().getResources()
                    .getString(R.string.popCancelTransferUrl);

    @Override
    public void run() {
        // Reset so that an exception on either path leaves the flag reporting failure.
        isSuccess = false;
        if (getApplicationState().offlineMode) {
            try {
                // The offline path differs from the other cancel requests only in this file name.
                String xml = readFile("vw_pop_cancel_scheduled_transfer.xml");
                XmlParser parser = new XmlParser();
                parser.parseWallet(xml);
                isSuccess = true;
            } catch (IOException ioe) {
                Log.e(getClass().getName(),
                                "Unable to read the Popmoney cancel scheduled transfer input file.",
                                ioe);
            }
        } else {
            HttpRequestor hr = new HttpRequestor(BASE_URL + RELATIVE_URL);

            try {
                // Cleared on every online call, ahead of parameter building.
                this.retrievePostedTransactions = false;
                hr.addParams(this.getCommonParameters());
                hr.addParams(this.getParameters());
                // Sent as a POST carrying the common parameters followed by this request's own
                // parameters.
                hr.execute(RequestorMethod.POST);
                XmlParser parser = new XmlParser();
                parser.parseWallet(hr.response);
                isSuccess = true;
            } catch (Exception e) {
                Log.e(getClass().getName(), "Unable to cancel scheduled Popmoney transfer.", e);
            }
        }
    }
}
