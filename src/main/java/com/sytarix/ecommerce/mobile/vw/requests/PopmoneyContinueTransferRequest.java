/*
 * Continues a Popmoney transfer that is waiting on an extra verification step. Online, it posts
 * the request's parameters and parses the reply with XmlParser.parseWallet. Offline, it picks a
 * canned file from the wallet's current popUserAccount state, so the sequence of offline runs
 * depends on that state changing between calls. In both branches isSuccess is false until parsing
 * returns.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.xml.XmlParser;
import com.sytarix.ecommerce.mobile.vw.domain.PopUserAccount;

import java.io.IOException;

public class PopmoneyContinueTransferRequest extends BaseRequest {

    public static final String RQUID = "rquid";
    private static final String RELATIVE_URL = VirtualWalletApplication.getInstance().getResources()
                    .getString(R.string.popContinueTransferUrl);

    @Override
    public void run() {
        isSuccess = false;
        if (getApplicationState().offlineMode) {
            try {
                // Reads shared state on the application singleton; a null account, payment or KBA
                // object throws a NullPointerException, which the IOException catch below does not
                // handle.
                PopUserAccount account = VirtualWalletApplication.getInstance().wallet.popUserAccount;
                // Stays empty when no branch below matches, and that empty string is still handed
                // to the parser.
                String xml = "";

                // Matching ignores case, so "verid" and "VERID" both choose the knowledge-based
                // branch; a null mitigationMethod throws instead.
                if (account.popSendPayment.mitigationMethod.equalsIgnoreCase("VERID")) {
                    // The verification state picks the next canned step: Init reads the first
                    // verification file, Query1 reads the second-question file, and Query2 reads
                    // the final response file. Any other state keeps xml empty.
                    if (account.popKBAMitigationQuery.popKba.verificationState
                                    .equalsIgnoreCase("Init")) {
                        xml = readFile("vw_pop_kba_verification.xml");
                    } else if (account.popKBAMitigationQuery.popKba.verificationState
                                    .equalsIgnoreCase("Query1")) {
                        xml = readFile("vw_pop_kba_verification_q2.xml");
                    } else if (account.popKBAMitigationQuery.popKba.verificationState
                                    .equalsIgnoreCase("Query2")) {
                        xml = readFile("vw_pop_kba_verification_response.xml");
                    }
                } else if (account.popSendPayment.mitigationMethod.equalsIgnoreCase("BANK_PIN")) {
                    xml = readFile("vw_pop_continue_transfer.xml");
                }

                XmlParser parser = new XmlParser();
                parser.parseWallet(xml);
                // Set even when neither method matched, provided the parser accepts the empty
                // input.
                isSuccess = true;
            } catch (IOException ioe) {
                Log.e(getClass().getName(),
                                "Unable to read the Popmoney continue transfer input file.", ioe);
            }
        } else {
            HttpRequestor hr = new HttpRequestor(BASE_URL + RELATIVE_URL);

            try {
                // Cleared before the common parameters are built; the offline branch does not
                // touch it.
                this.retrievePostedTransactions = false;
                hr.addParams(this.getCommonParameters());
                hr.addParams(this.getParameters());
                hr.execute(RequestorMethod.POST);
                XmlParser parser = new XmlParser();
                parser.parseWallet(hr.response);
                isSuccess = true;
            } catch (Exception e) {
                Log.e(getClass().getName(), "Unable to perform Popmoney continue transfer.", e);
            }
        }
    }
}
