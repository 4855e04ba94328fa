/*
 * A ScheduledTransaction typed as a payment that holds its payee and an uncashed-check flag, and
 * that flag also drives the description text.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;

public class Payment extends ScheduledTransaction implements Serializable {

    private static final long serialVersionUID = 1L;

    public Payment() {
        transactionType = TransactionType.PAYMENT;
        uncashedCheck = false;
        isJointOwner = false;
    }

    public static final String CHECK_YOU_WROTE_TEXT = "Check You Wrote";
    
    public static final String UNCASHED_CHECK_DESCRIPTION = "Uncashed Bill Pay Check";
    
    public static final String PRE_AUTH_PAYMENT_TEXT = "Pre-Authorized Payment";

    public Payee payee = new Payee();

    private boolean uncashedCheck;

    public boolean isUncashedCheck() {
        return uncashedCheck;
    }

    /**
     * Setting the flag to true rewrites the description: it becomes CHECK_YOU_WROTE_TEXT when a
     * description already exists and UNCASHED_CHECK_DESCRIPTION when it is null. Setting it to
     * false only stores the flag and leaves the description unchanged.
     */
    public void setUncashedCheck(boolean uncashedCheck) {
        this.uncashedCheck = uncashedCheck;
        if ((description != null) & uncashedCheck) {
            description = CHECK_YOU_WROTE_TEXT;
        } else if (uncashedCheck) {
            description = UNCASHED_CHECK_DESCRIPTION;
        }

    }
    
    public boolean isJointOwner;
    
}
