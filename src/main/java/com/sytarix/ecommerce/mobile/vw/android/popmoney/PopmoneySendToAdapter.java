/*
 * Turns a list of PopContact into rows for the send-to ListView. Each row shows "first last", plus
 * a suspended marker when every way of paying the contact is unusable. PopmoneySendToActivity
 * replaces contacts directly, then rebinds or notifies.
 */
package com.sytarix.ecommerce.mobile.vw.android.popmoney;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.domain.PopBankToken;
import com.sytarix.ecommerce.mobile.vw.domain.PopContact;
import com.sytarix.ecommerce.mobile.vw.domain.PopEmailToken;
import com.sytarix.ecommerce.mobile.vw.domain.PopPhoneToken;

import java.util.ArrayList;
import java.util.List;

public class PopmoneySendToAdapter extends BaseAdapter {
	/**
	 * Package-private so the fragment can swap it in. It starts empty, so getCount is 0 before the
	 * first assignment.
	 */
	List<PopContact> contacts = new ArrayList<PopContact>();
	private Context context;
	public LayoutInflater inflater;
	
	public PopmoneySendToAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int itemId) {
		// The row id is simply the position.
		return itemId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PopContact pContact = contacts.get(position);
		View view;
		
	    inflater = ((Activity)context).getLayoutInflater();
	    
		// A fresh row is inflated on every call and convertView is ignored; context must be an
		// Activity for the cast above.
		view = inflater.inflate(R.layout.popsendto_item, null);
		

		final TextView contactName = (TextView)view.findViewById(R.id.popContactName);
		final TextView contactStatus = (TextView)view.findViewById(R.id.popSuspendedStatus);
		
		contactName.setText(pContact.firstName + " " + pContact.lastName);
		
		// Suspended rows get a greyed name and a visible status label but stay enabled and
		// clickable, so onItemClick still fires for them.
		if (isContactSuspended(pContact)) {
			contactStatus.setVisibility(View.VISIBLE);
			contactName.setTextColor(context.getResources().getColor(R.color.mediumgrey2));
			
			view.setEnabled(true);
			view.setClickable(true);
		} else {
			contactStatus.setVisibility(View.GONE);			
		}
		
		return view;
	}
	
	private boolean isContactSuspended(PopContact contact) {
		
		// A contact marked "Suspended" returns true at once. Otherwise each token type counts as
		// suspended when all its tokens are "Suspended" or "On Hold", and an empty list also
		// counts. One on-hold email and one active phone give false; a contact with no tokens
		// gives true.
		boolean suspended = true;
		
		if (!contact.contactStatus.equalsIgnoreCase("Suspended")){
			List<PopEmailToken> emailTokens = contact.emailTokenList;
			List<PopPhoneToken> phoneTokens = contact.phoneTokenList;
			List<PopBankToken> bankTokens = contact.bankTokenList;
			
			
			boolean isEmailSuspended = true;
			boolean isPhoneSuspended = true;
			boolean isBankSuspended = true;
			
			for (PopEmailToken eToken : emailTokens) {
				if (eToken.tokenStatus.equalsIgnoreCase("Suspended") || eToken.tokenStatus.equalsIgnoreCase("On Hold")) {
					// Continue...
				} else {
					isEmailSuspended = false;
					break;
				}
				
			}
			
			for (PopPhoneToken pToken : phoneTokens) {
				if (pToken.tokenStatus.equalsIgnoreCase("Suspended") || pToken.tokenStatus.equalsIgnoreCase("On Hold")) {
					// Continue...
				} else {
					isPhoneSuspended = false;
					break;
				}
			}

			for (PopBankToken bToken : bankTokens) {
				if (bToken.tokenStatus.equalsIgnoreCase("Suspended") || bToken.tokenStatus.equalsIgnoreCase("On Hold")) {
					// Continue...
				} else {
					isBankSuspended = false;
					break;
				}
			}
						
			if (isEmailSuspended && isPhoneSuspended && isBankSuspended) {
				suspended = true;
			} else {
				suspended = false;
			}
			
		}
			
		return suspended;
	}

}
