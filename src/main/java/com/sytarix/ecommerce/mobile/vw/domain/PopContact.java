/*
 * A contact with a name, status and id, plus lists of email, phone and bank tokens and a default
 * token, made Parcelable so it can pass between Android components. writeToParcel and the private
 * Parcel constructor must handle the fields in exactly the same order, because a Parcel is read
 * back sequentially. CREATOR is what Android calls to rebuild an instance, and a new contact
 * starts with Active status.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PopContact implements Parcelable {

	public String firstName;
	public String lastName;
	public String contactStatus = "Active";
	public String popId;
	
	public List<PopEmailToken> emailTokenList = new ArrayList<PopEmailToken>();
	public List<PopPhoneToken> phoneTokenList = new ArrayList<PopPhoneToken>();
	public List<PopBankToken> bankTokenList = new ArrayList<PopBankToken>();
	public PopContactToken defaultToken = new PopContactToken();

	/**
	 * Each token list is written with writeList, which stores every token as a Serializable value,
	 * and the default token is written as a single Serializable.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(firstName);
		out.writeString(lastName);
		out.writeString(contactStatus);
		out.writeString(popId);
		out.writeList(emailTokenList);
		out.writeList(phoneTokenList);
		out.writeList(bankTokenList);
		out.writeSerializable(defaultToken);
		
	}

	public static final Parcelable.Creator<PopContact> CREATOR = new Parcelable.Creator<PopContact>() {
		public PopContact createFromParcel(Parcel in) {
			return new PopContact(in);
		}

		public PopContact[] newArray(int size) {
			return new PopContact[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
	
	public PopContact(){
		
	}
	
	/**
	 * Reads the fields back in the order writeToParcel wrote them, filling fresh lists before
	 * reading into each one.
	 */
	private PopContact(Parcel in){
		
		firstName = in.readString();
		lastName = in.readString();
		contactStatus = in.readString();
		popId = in.readString();
		emailTokenList = new ArrayList<PopEmailToken>();
		in.readList(emailTokenList,null);
		
		phoneTokenList = new ArrayList<PopPhoneToken>();
		in.readList(phoneTokenList,null);
		
		bankTokenList = new ArrayList<PopBankToken>();
		in.readList(bankTokenList,null);
		
		defaultToken = new PopContactToken();
		defaultToken = (PopContactToken)in.readSerializable();
		
		
	}
	
	
}
