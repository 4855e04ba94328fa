/*
 * Handles elements of a checks-you-wrote response. The container element, matched
 * case-insensitively, sets the wallet's last check number from maxCheckNumber. Every other element
 * becomes a Payment marked as an uncashed check, dated to the wallet's current date, with a payee
 * built from the recipient. That payment is added to the wallet's transactions unless its status
 * is REMOVED. All callers share one instance from getInstance.
 */
package com.sytarix.ecommerce.mobile.vw.android.xml;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.Payee;
import com.sytarix.ecommerce.mobile.vw.domain.Payment;

import org.xml.sax.Attributes;

/**
 * Reads the XML document regarding transactions the customer has written
 * checks for.
 */
public class CheckYouWroteHandler implements XmlHandler {
    private static CheckYouWroteHandler handler = new CheckYouWroteHandler();

    private CheckYouWroteHandler() {
    }

    public static CheckYouWroteHandler getInstance() {
        return handler;
    }

    /** {@inheritDoc} */
    public void load(String localName, String qName, Attributes attributes) {

        // Elements lacking a name or attributes are ignored.
        if (localName != null && attributes != null) {
            if (localName.equalsIgnoreCase("checksyouwrote")) {
                if (attributes.getValue("maxCheckNumber") != null) {
                    // The number is kept as the raw attribute string, not parsed.
                    VirtualWalletApplication.getInstance().wallet.lastCheck = attributes
                            .getValue("maxCheckNumber");
                }
            } else {
                Payment payment = new Payment();
                payment.scheduledDate = VirtualWalletApplication.getInstance().wallet.currentDate;
                payment.description = "Check You Wrote";
                try {
                    // On a bad amount the error is logged and the payment is still built, with its
                    // amount left unset.
                    payment.amount = Double.parseDouble(attributes.getValue("amount"));
                } catch (NumberFormatException e1) {
                    Log.e(this.getClass().getName(), "Invalid amount=[" + attributes.getValue("amount")
                            + "]");
                }
                // The check number is stored in the confirmation field.
                payment.confirmation = attributes.getValue("check_number");
                payment.transactionId = attributes.getValue("id");
                payment.setUncashedCheck(true);

                Payee payee = new Payee();
                // Every check payee gets the fixed id "0". Only the recipient name distinguishes
                // them.
                payee.payeeId = "0";
                payee.name = attributes.getValue("recipient");
                payment.payee = payee;
                // Status is overwritten only when the attribute is present; otherwise the
                // Payment's own default stands.
                if (attributes.getValue("status") != null) {
                    payment.status = attributes.getValue("status");
                }
                // The comparison ignores case, so "removed" is dropped too.
                if (!payment.status.equalsIgnoreCase("REMOVED")) {
                    VirtualWalletApplication.getInstance().wallet.addTransaction(payment);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void load(String localName, String qName, String elementContents) {
        // No occasion to implement.
    }
}
