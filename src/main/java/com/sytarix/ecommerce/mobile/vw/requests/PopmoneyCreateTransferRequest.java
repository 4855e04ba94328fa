/*
 * Creates a Popmoney transfer by posting to the create-transfer endpoint, or in offline mode by
 * reading a canned file, and parses the returned XML with XmlParser.parseWallet. Callers learn the
 * outcome from isSuccess, which is reset at entry and set after a parse that returns normally.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.xml.XmlParser;

import java.io.IOException;

public class PopmoneyCreateTransferRequest extends BaseRequest {


    public static final String RQUID = "rquid";
    /**
     * Looked up once, at class initialisation, through the application singleton, so that
     * singleton has to exist before this class is first used.
     */
    private static final String RELATIVE_URL = VirtualWalletApplication.getInstance().getResources()
                    .getString(R.string.popCreateTransferUrl);

    @Override
    public void run() {
        // Reset up front so any early exit from either branch reports failure.
        isSuccess = false;
        if (getApplicationState().offlineMode) {
            try {
                // Only an IOException is caught here; a parser runtime exception leaves run
                // uncaught.
                String xml = readFile("vw_pop_create_transfer.xml");
                XmlParser parser = new XmlParser();
                parser.parseWallet(xml);
                isSuccess = true;
            } catch (IOException ioe) {
                Log.e(getClass().getName(),
                                "Unable to read the Popmoney create transfer input file.", ioe);
            }
        } else {
            HttpRequestor hr = new HttpRequestor(BASE_URL + RELATIVE_URL);

            try {
                // The inherited flag is cleared before the parameters are gathered.
                this.retrievePostedTransactions = false;
                hr.addParams(this.getCommonParameters());
                hr.addParams(this.getParameters());
                // Posts the common parameters followed by the transfer-specific ones set on this
                // request.
                hr.execute(RequestorMethod.POST);
                XmlParser parser = new XmlParser();
                parser.parseWallet(hr.response);
                isSuccess = true;
            } catch (Exception e) {
                Log.e(getClass().getName(), "Unable to create Popmoney transfer.", e);
            }
        }
    }
}
