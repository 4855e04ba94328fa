/*
 * Supplies rows for the account-picking list, each showing an account's name, its formatted
 * available balance and a checkmark. The owning fragment assigns the accounts list directly and
 * calls setSelectedPosition, which triggers a redraw. The checkmark shows when a row's account is
 * the same object as the wallet's current payment account, or when its position equals the
 * selected position.
 */
package com.sytarix.ecommerce.mobile.vw.android.popmoney;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.util.NumberUtils;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.PopAccount;

import java.util.ArrayList;
import java.util.List;

public class PopmoneyAccountSelectorAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	private Context context;
	/**
	 * -1 means no row is selected; other values are indexes into accounts.
	 */
	private int selectedPos = -1;
	/**
	 * Package-visible so the fragment can put the wallet's sorted list here; getCount and getView
	 * read whatever list is set.
	 */
	List<PopAccount> accounts = new ArrayList<PopAccount>();

	public PopmoneyAccountSelectorAdapter(Context context) {
		this.context = context;
	}

	public void setSelectedPosition(int pos) {
		selectedPos = pos;
		// inform the view of this change
		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		return selectedPos;
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int itemId) {
		// Row ids are just the positions.
		return itemId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PopAccount account = accounts.get(position);

		if (account != null) {

			// Each call inflates a fresh row instead of reusing convertView, and the cast requires
			// context to be an Activity.
			convertView = ((Activity) context).getLayoutInflater().inflate(com.sytarix.ecommerce.mobile.vw.android.R.layout.transfer_item, null); // transfer
																																		// account
																																		// item
			final TextView accountName = (TextView) convertView.findViewById(R.id.account);
			final TextView accountBal = (TextView) convertView.findViewById(R.id.available);

			// Bind the ImageView object in the layout to the accountSelected
			final ImageView accountSelected = (ImageView) convertView.findViewById(R.id.accountSelected);

			// updating view
			accountName.setText(account.name);
			accountBal.setText("Available:  " + NumberUtils.formatCurrency(account.availableBal));
			// This is a reference comparison: only the exact object held by the wallet's payment
			// matches. That holds because the fragment assigns elements of this same list.
			if (account == VirtualWalletApplication.getInstance().wallet.popUserAccount.popSendPayment.account) {
				accountSelected.setVisibility(View.VISIBLE);
			} else {
				if (selectedPos == position) {
					accountSelected.setVisibility(View.VISIBLE);
				} else {
					accountSelected.setVisibility(View.GONE);
				}
			}
		}
		// If the account at this position is null, the incoming convertView is returned unchanged.
		return convertView;
	}
}
