/*
 * A Payment that also carries a card's minimum payment, last statement balance, and last payment
 * amount and date.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;
import java.util.Date;

public class CreditCardPayment extends Payment implements Serializable {

    private static final long serialVersionUID = 1L;

    public double minimumPayment;

    public double lastPaymentAmount;

    public double lastStatementBalance;

    public Date lastPaymentDate;
}
