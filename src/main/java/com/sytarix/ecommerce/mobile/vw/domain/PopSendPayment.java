/*
 * Holds the details of one payment being sent (dates, message, amounts, fee, limit, result and
 * mitigation strings, a token, a clean flag) together with a contact and an account. It can be
 * passed through an Android Parcel. writeToParcel and the private Parcel constructor must read and
 * write fields in exactly the same order. The CREATOR field is how Parcel rebuilds an instance.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class PopSendPayment implements Parcelable {
  public String deliveryDate;
  public String message;
  public String days;
  public String transactionId;
  public double amount;
  public double fee;
  public String resultCode;
  public String isVerifyStatus;
  public String mitigationStatus;
  public String mitigationMethod;
  public String secondFactorToken;
  public double limitedAmount;
  public PopContact contact;
  public PopAccount account;
  public boolean isClean;
  
  /**
   * Every String starts null and every number starts at 0. isClean starts true. contact and
   * account start as fresh objects, so neither is null on a new instance.
   */
  public PopSendPayment() {
    deliveryDate = null;
    message = null;
    days = null;
    transactionId = null;
    resultCode = null;
    isVerifyStatus = null;
    mitigationStatus = null;
    mitigationMethod = null;
    secondFactorToken = null;
    amount = 0;
    fee = 0;
    limitedAmount = 0;
    isClean = true;
    contact = new PopContact();
    account = new PopAccount();
  }
  
  
  // ----------------------- Implementation of Parcelable ------------------------------

  @Override
  public int describeContents() {
    // 0 means the parcel holds no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(deliveryDate);
    dest.writeString(message);
    dest.writeString(days);
    dest.writeString(transactionId);
    dest.writeString(resultCode);
    dest.writeString(isVerifyStatus);
    dest.writeString(mitigationStatus);
    dest.writeString(mitigationMethod);
    dest.writeString(secondFactorToken);
    dest.writeDouble(amount);
    dest.writeDouble(fee);
    dest.writeDouble(limitedAmount);
    // Boxed so readValue returns a Boolean. The value written here is never null, so the unboxing
    // cast on read gets a value.
    dest.writeValue(new Boolean(isClean));
    dest.writeValue(contact);
    dest.writeValue(account);
  }
  
  /**
   * Parcel looks up this static field by the name CREATOR to rebuild single instances and arrays.
   */
  public static final Parcelable.Creator<PopSendPayment> CREATOR = new Parcelable.Creator<PopSendPayment>() 
  {
    public PopSendPayment createFromParcel(Parcel in) 
    {
      return new PopSendPayment(in);
    }

    public PopSendPayment[] newArray(int size) 
    {
      return new PopSendPayment[size];
    }
  };
  
  private PopSendPayment(Parcel in)
  {
    deliveryDate = in.readString();
    message = in.readString();
    days = in.readString();
    transactionId = in.readString();
    resultCode = in.readString();
    isVerifyStatus = in.readString();
    mitigationStatus = in.readString();
    mitigationMethod = in.readString();
    secondFactorToken = in.readString();
    amount = in.readDouble();
    fee = in.readDouble();
    limitedAmount = in.readDouble();
    isClean = (Boolean)in.readValue(Boolean.class.getClassLoader());
    contact = (PopContact)in.readValue(PopContact.class.getClassLoader());
    account = (PopAccount)in.readValue(PopAccount.class.getClassLoader());
  }


}
