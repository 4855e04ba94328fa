/*
 * Plain holder of a card's reward totals for a period, from the previous total through earned and
 * issued to the new total.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

public class CreditCardReward {
    public double ytdRedeemedAmount;

    public double redeemableBonusAmount;

    public double earningsRate;
    
    public double previousTotal;
    
    public double earnedThisPeriod;
    
    public double issuedThisPeriod;
    
    public double currentNewTotal;

    public String accountProductDesc;
    
    public String maskCreditCard;
    
    
}
