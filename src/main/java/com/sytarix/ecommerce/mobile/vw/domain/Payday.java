/*
 * A ScheduledTransaction typed as a payday, carrying a nickname.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;

public class Payday extends ScheduledTransaction implements Serializable {

    private static final long serialVersionUID = 1L;

    public Payday() {
        transactionType = TransactionType.PAYDAY;
    }

    public String nickname;
}
