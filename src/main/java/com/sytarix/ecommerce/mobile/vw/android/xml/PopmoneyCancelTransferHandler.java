/*
 * Reads the outcome of a cancel-transfer response. A Result element, matched ignoring case, yields
 * a new PopResult with its code and status, which replaces the one on the wallet's popUserAccount.
 * Other elements and all text content are ignored.
 */
package com.sytarix.ecommerce.mobile.vw.android.xml;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.PopResult;

import org.xml.sax.Attributes;

public class PopmoneyCancelTransferHandler implements XmlHandler {
    private static PopmoneyCancelTransferHandler handler = new PopmoneyCancelTransferHandler();
    private PopmoneyCancelTransferHandler() {
    }
    /**
     * get instance of class
     * @return
     */
    public static PopmoneyCancelTransferHandler getInstance() {
        return handler;
    }
    /**
     * required by the interface
     */
    public void load(String name, String id, String others) {
    }
    /**
     * get the values for the tag attributes
     * set the popResult object 
     */
    public void load(String name, String id, Attributes essentialsAttributes) {
        // The application singleton is fetched before the null checks, so it is looked up on every
        // call, even when nothing is stored.
        VirtualWalletApplication app = VirtualWalletApplication.getInstance();
        if (name != null && essentialsAttributes != null) {
            if (name.equalsIgnoreCase("Result")) {
                PopResult popResult = new PopResult();
                popResult.code = essentialsAttributes.getValue("code");
                popResult.resultStatus = essentialsAttributes.getValue("status");
                app.wallet.popUserAccount.popResult = popResult;
            }
        }
    }
}
