/*
 * Supplies the rows of the token-selection list. Each row shows a bank token as its bank name plus
 * a masked account number, or an email or phone token as a type label plus its value, and a check
 * image marks the selected row. The fragment fills allTokens and sets the selected position, and
 * every setSelectedPosition call redraws the list.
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

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.domain.PopBankToken;
import com.sytarix.ecommerce.mobile.vw.domain.PopContactToken;
import com.sytarix.ecommerce.mobile.vw.domain.PopEmailToken;
import com.sytarix.ecommerce.mobile.vw.domain.PopPhoneToken;

import java.util.ArrayList;
import java.util.List;

public class PopmoneyTokenSelectorAdapter extends BaseAdapter  {
	private Context context;
	public LayoutInflater inflater;
	/**
	 * -1 means no row is selected. Any index outside allTokens likewise shows no check mark.
	 */
	private int selectedPos = -1;
	List<PopContactToken> allTokens = new ArrayList<PopContactToken>();

	public PopmoneyTokenSelectorAdapter(Context context) {
		this.context = context;
	}

	public void setSelectedPosition(int pos) {
		selectedPos = pos;

		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		return selectedPos;
	}

	public int getCount() {
		return this.allTokens.size();
	}

	public PopContactToken getItem(int position) {
		return this.allTokens.get(position);
	}

	/**
	 * Uses the position itself as the row id.
	 */
	public long getItemId(int itemId) {
		return itemId;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		PopContactToken contactToken = this.allTokens.get(position);

		if (contactToken != null) {
			// Inflates a fresh row on every call instead of reusing convertView, so each row
			// starts from the layout's default colours and visibility. The context must be an
			// Activity for this cast.
			convertView = ((Activity) this.context).getLayoutInflater().inflate(R.layout.popmoney_token_item, null);
			TextView tokenBankType = (TextView) convertView.findViewById(R.id.popBankTokenType);
			TextView tokenBankInfo = (TextView) convertView.findViewById(R.id.popBankTokenDetails);

			TextView tokenType = (TextView) convertView.findViewById(R.id.popTokenType);
			TextView tokenInfo = (TextView) convertView.findViewById(R.id.popTokenDetails);

			TextView tokenSuspended = (TextView) convertView.findViewById(R.id.popTokenSuspended);

			ImageView tokenSelected = (ImageView) convertView.findViewById(R.id.popTokenSelected);
			// Only the row at selectedPos shows the check image, and a suspended token hides it
			// again below.
			if (selectedPos == position) {
				tokenSelected.setVisibility(View.VISIBLE);
			} else {
				tokenSelected.setVisibility(View.GONE);
			}
			// Type matching ignores case. A type other than bank, email or phone leaves the type
			// and detail texts unset.
			if (contactToken.tokenType.equalsIgnoreCase("bank")) {
				tokenBankType.setVisibility(View.VISIBLE);
				tokenBankInfo.setVisibility(View.VISIBLE);
				tokenType.setVisibility(View.GONE);
				tokenInfo.setVisibility(View.GONE);

				PopBankToken bToken = (PopBankToken) contactToken;
				tokenBankType.setText(bToken.bankName);
				// Shows only the last four characters, so '123456789' becomes 'X6789'. The account
				// number needs at least four characters.
				tokenBankInfo.setText("X" + bToken.accountNumber.substring(bToken.accountNumber.length() - 4));

				// A suspended token is drawn in grey with the suspended label and never shows the
				// check mark, even when it is selected.
				if (bToken.tokenStatus.equalsIgnoreCase("Suspended")) {
					tokenBankType.setTextColor(context.getResources().getColor(R.color.mediumgrey2));
					tokenBankInfo.setTextColor(context.getResources().getColor(R.color.mediumgrey2));
					tokenSuspended.setVisibility(View.VISIBLE);
					tokenSelected.setVisibility(View.GONE);

					convertView.setClickable(true);
					convertView.setEnabled(true);
				}
			} else {
				tokenBankType.setVisibility(View.GONE);
				tokenBankInfo.setVisibility(View.GONE);
				tokenType.setVisibility(View.VISIBLE);
				tokenType.setVisibility(View.VISIBLE);

				if (contactToken.tokenType.equalsIgnoreCase("Email")) {
					PopEmailToken eToken = (PopEmailToken) contactToken;
					tokenType.setText("Email");
					tokenInfo.setText(eToken.address);

					if (eToken.tokenStatus.equalsIgnoreCase("Suspended")) {
						tokenType.setTextColor(context.getResources().getColor(R.color.mediumgrey2));
						tokenInfo.setTextColor(context.getResources().getColor(R.color.mediumgrey2));
						tokenSuspended.setVisibility(View.VISIBLE);
						tokenSelected.setVisibility(View.GONE);

						convertView.setClickable(true);
						convertView.setEnabled(true);
					}
				} else if (contactToken.tokenType.equalsIgnoreCase("phone")) {
					PopPhoneToken pToken = (PopPhoneToken) contactToken;
					tokenType.setText("Phone");
					// Formats the stored digits, so '5551234567' becomes '(555) 123-4567'. The
					// string needs at least six characters.
					tokenInfo.setText("(" + pToken.phone.substring(0, 3) + ") " + pToken.phone.substring(3, 6) + "-" + pToken.phone.substring(6));

					if (pToken.tokenStatus.equalsIgnoreCase("Suspended")) {
						tokenType.setTextColor(context.getResources().getColor(R.color.mediumgrey2));
						tokenInfo.setTextColor(context.getResources().getColor(R.color.mediumgrey2));
						tokenSuspended.setVisibility(View.VISIBLE);
						tokenSelected.setVisibility(View.GONE);

						convertView.setClickable(true);
						convertView.setEnabled(true);
					}
				}

			}
		}
		return convertView;
	}

}
