package com.sytarix.ecommerce.mobile.vw.password;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.PasswordResetData;
import com.sytarix.ecommerce.mobile.vw.requests.PasswordResetRequest;

/**
 * Password reset delegate methods. A separate application state check is made
 * after each request.
 * 
 * 1. passwordResetStepOne - send user id, debit card and SSN 2.
 * passwordResetStepTwo - send PIN 3. passwordResetStepThree - send new password
 * 
 */
public class PasswordResetDelegate {

  /**
   * One eager shared instance. It keeps no state of its own, since each step builds a fresh
   * request.
   */
  private static PasswordResetDelegate delegate = new PasswordResetDelegate();

  /**
   * @return an instance of <code>PasswordResetDelegate</code>
   */
  public static PasswordResetDelegate getInstance() {
    return delegate;
  }

  /**
   * Performs a password reset step one request
   * 
   * @param data containing the debit card and SSN information
   * @return true if the request completes successfully, otherwise false
   */
  public boolean passwordResetStepOne(PasswordResetData data) {
    PasswordResetRequest request = new PasswordResetRequest();
    request.addParameter("userId", data.userId);
    // Only the debit number is trimmed. User id and SSN are sent as typed.
    request.addParameter("dCardNo", data.debitNumber.trim());
    request.addParameter("ssn", data.ssn);
    request.run();

    VirtualWalletApplication app = VirtualWalletApplication.getInstance();
    // An application-wide error overrides the request's own flag, so the result is false whenever
    // applicationState.isError is set.
    return app.applicationState.isError ? false : request.isSuccess;
  }
  
  /**
   * Performs a password reset step two request
   * 
   * @param data containing the PIN information
   * @return true if the request completes successfully, otherwise false
   */
  public boolean passwordResetStepTwo(PasswordResetData data) {
    PasswordResetRequest request = new PasswordResetRequest();
    // Step two sends only the PIN, and step three only the new password. No user id is added to
    // either request.
    request.addParameter("pin", data.pin);
    request.run();

    VirtualWalletApplication app = VirtualWalletApplication.getInstance();
    return app.applicationState.isError ? false : request.isSuccess;
  }
  
  /**
   * Performs a password reset step three request
   * 
   * @param data containing the new password information
   * @return true if the request completes successfully, otherwise false
   */
  public boolean passwordResetStepThree(PasswordResetData data) {
    PasswordResetRequest request = new PasswordResetRequest();
    request.addParameter("password", data.newPassword);
    request.run();

    VirtualWalletApplication app = VirtualWalletApplication.getInstance();
    return app.applicationState.isError ? false : request.isSuccess;
  }


}
