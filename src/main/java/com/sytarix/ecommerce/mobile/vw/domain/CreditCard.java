/*
 * Holds one credit card account's balances, rates, dates and status as public fields, plus three
 * collections it owns: rewards, transactions and statement period dates. Each collection has an
 * add method that ignores null, a clear method and a getter that returns the live collection, so a
 * caller that changes the returned collection changes the card itself. Statement periods stay
 * unique and are ordered newest first.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

public class CreditCard {

    public String creditCardAccountProduct;

    public String creditCardAccountProductDescription;

    public String creditCardAccountType;

    public String creditCardAccountTypeDescription;

    public String creditCardAccountNumber;

    public double creditCardBalance;

    public double creditCardLineAmount;

    public double creditCardAvailableCredit;

    public String creditCardStatusCode;


    public double purchasesAPR;
    public double cashAdvanceAPR;
    public Date paymentDueDate;
    public double nextScheduledPaymentAmount;
    public Date nextScheduledPaymentDate;
    public double totalScheduledPaymentAmount;
    public double interestPaidPriorYear;
    public double pointsSinceLastStatement;
    public double creditsSinceLastStatement;
    public double cashAdvanceLine;
    public double cashAdvanceBalance;
    public double cashAdvanceAvailable;
    public double minimumPaymentDue;
    public Date lastStatementDate;
    public Date nextStatementDate;
    public double lastStatementBalance;
    public double lastPaymentAmount;
    public Date lastPaymentDate;
    public String eligibleForPointsFlag;

    /**
     * Public, so entries can arrive either directly or through addreward, and getRewards returns
     * this same list.
     */
    public List<CreditCardReward> rewards = new ArrayList<CreditCardReward>();

    /**
     * A Vector, so each single add or clear call on it is synchronized.
     */
    private List<CreditCardTransaction> transactionList = new Vector<CreditCardTransaction>();

    /**
     * Sorts dates in descending order by reversing the compareTo arguments, so for dates D1 before
     * D2 the set iterates D2 then D1. Equal dates compare as 0, so adding D1 a second time leaves
     * one entry. A non-null date sorts before null, and any other null pairing returns 1.
     */
    private static final Comparator<Date> STATIC_COMPARATOR = new Comparator<Date>() {

        public int compare(Date arg1, Date arg2) {
            int retval = 1;
            if ((arg1 != null) && (arg2 != null)) {
                retval = arg2.compareTo(arg1);
            } else if (arg1 != null) {
                retval = -1;
            }
            return retval;
        }

    };

    /**
     * Null dates never reach this set because addStatementPeriod filters them out before adding.
     */
    private Set<Date> statementPeriods = new TreeSet<Date>(STATIC_COMPARATOR);

    public void addStatementPeriod(Date statementPeriod) {
        if (statementPeriod != null) {
            statementPeriods.add(statementPeriod);
        }
    }

    public void addTransaction(CreditCardTransaction transaction) {
        if (transaction != null) {
            transactionList.add(transaction);
        }
    }

    public void clearStatementPeriods() {
        statementPeriods.clear();
    }

    public void clearTransactions() {
        transactionList.clear();
    }

    /**
     * Returns the live set rather than a copy, and iteration yields the newest date first.
     */
    public Set<Date> getStatementPeriods() {
        return statementPeriods;
    }

    public List<CreditCardTransaction> getTransactions() {
        return transactionList;
    }


    public void addreward(CreditCardReward reward) {

        if (reward != null) {
            rewards.add(reward);
        }
    }

    public void clearRewards() {
        rewards.clear();
    }

    public List<CreditCardReward> getRewards() {
        return rewards;
    }
}
