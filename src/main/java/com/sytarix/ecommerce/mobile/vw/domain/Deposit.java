/*
 * A PhysicalTransaction whose constructor sets the transaction type to deposit, and it adds no
 * fields.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;

public class Deposit extends PhysicalTransaction implements Serializable {

    private static final long serialVersionUID = 1L;

    public Deposit() {
        transactionType = TransactionType.DEPOSIT;
    }
}
