/*
 * Choice adapter whose rows are phone tokens, each labelled "Phone" and shown as a formatted
 * number.
 */
package com.sytarix.ecommerce.mobile.vw.android.popmoney;

import android.content.Context;

import com.sytarix.ecommerce.mobile.vw.domain.PopPhoneToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the recipient's active phone tokens for the second-factor step. phoneTokens is filled by
 * the owning fragment.
 */
public class Popmoney2FAAdapter extends PopmoneyChoiceAdapter {
	/**
	 * The list the fragment fills; the adapter reads it on every call.
	 */
	public List<PopPhoneToken> phoneTokens = new ArrayList<PopPhoneToken>();

	public Popmoney2FAAdapter(Context context) {
		super(context);
	}

	List<?> choices() {
		return phoneTokens;
	}

	String label(int position) {
		return "Phone";
	}

	/**
	 * Needs at least 6 digits, e.g. "4125550100" becomes "(412) 555-0100".
	 */
	String text(int position) {
		String phone = phoneTokens.get(position).phone;
		// Everything from the seventh digit on is kept as is, so a 6-digit value ends in a bare
		// dash. Fewer than 6 digits throws StringIndexOutOfBoundsException.
		return "(" + phone.substring(0, 3) + ") " + phone.substring(3, 6) + "-" + phone.substring(6);
	}

}
