/*
 * Gathers one user's state in a single Serializable object: user, session id, last result, the
 * payment being sent, query, PIN, and lists of accounts, past and scheduled transactions, contacts
 * and risk mitigations.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PopUserAccount implements Serializable {

  static final long serialVersionUID = 1L;
  public PopUser popUser;
  public String sessionId;
  public PopResult popResult;
  public PopSendPayment popSendPayment;
  public PopKBAMitigationQuery popKBAMitigationQuery;
  public PopPin popPin;
  public List<PopAccount> popAccountList;
  public String allAccountsSuspended;
  public List<PopTransaction> popHistTransactions;
  public List<PopTransaction> popSchedTransactions;
  public List<PopContact> popContactList;
  public String paymentMaxReached;
  public List<PopRiskMitigation> popRiskMitigations;
  public String popCurrentHandler;

  /**
   * Every object and list field starts non-null, with the lists empty. Only the String fields
   * sessionId, allAccountsSuspended, paymentMaxReached and popCurrentHandler start null.
   */
  public PopUserAccount() {
    popUser = new PopUser();
    popResult = new PopResult();
    popSendPayment = new PopSendPayment();
    popKBAMitigationQuery = new PopKBAMitigationQuery();
    popPin = new PopPin();
    popAccountList = new ArrayList<PopAccount>();
    popHistTransactions = new ArrayList<PopTransaction>();
    popSchedTransactions = new ArrayList<PopTransaction>();
    popContactList = new ArrayList<PopContact>();
    popRiskMitigations = new ArrayList<PopRiskMitigation>();
  }
}
