/*
 * Turns one balance element's attributes into a Balance and adds it to the shared wallet, through
 * a single instance returned by getInstance. The amount is parsed as a double, the description
 * becomes the name, and the type string is mapped by BalanceType.balanceTypeFromString. Only the
 * attribute overload of load does any work.
 */
package com.sytarix.ecommerce.mobile.vw.android.xml;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.Balance;
import com.sytarix.ecommerce.mobile.vw.domain.BalanceType;
import com.sytarix.ecommerce.mobile.vw.domain.VirtualWallet;

import org.xml.sax.Attributes;

/**
 * Reads balances from the XML response into the wallet.
 */
public class BalanceHandler implements XmlHandler {
    private static BalanceHandler handler = new BalanceHandler();

    private BalanceHandler() {
    }

    public static BalanceHandler getInstance() {
        return handler;
    }

    /** {@inheritDoc} */
    public void load(String localName, String qName, Attributes attributes) {
        Balance balance = new Balance();
        try {
            // An unparsable amount is logged with the balance's description, and the balance is
            // still added.
            balance.actualBalance = Double.parseDouble(attributes.getValue("amount"));
        } catch (NumberFormatException nfe) {
            Log.e("VirtualWallet", "Invalid amount for balance=["
                    + attributes.getValue("description"), nfe);
        }
        balance.name = attributes.getValue("description");
        balance.type = BalanceType.balanceTypeFromString(attributes.getValue("type"));
        // The working balance starts as a copy of whatever actual balance was parsed.
        balance.workingBalance = balance.actualBalance;

        VirtualWallet wallet = VirtualWalletApplication.getInstance().wallet;
        wallet.addBalance(balance);
    }

    /**
     * {@inheritDoc}
     */
    public void load(String localName, String qName, String elementContents) {
        // No occasion to implement.
    }

}
