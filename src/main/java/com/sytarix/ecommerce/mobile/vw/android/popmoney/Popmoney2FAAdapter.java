package com.sytarix.ecommerce.mobile.vw.android.popmoney;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.domain.PopPhoneToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the recipient's active phone tokens for the second-factor step, with a check mark on the
 * selected row. phoneTokens is filled by the owning fragment, and -1 means no row is selected.
 */
public class Popmoney2FAAdapter extends BaseAdapter {
	private Context context;
	private int selectedPos = -1;
	public List<PopPhoneToken> phoneTokens = new ArrayList<PopPhoneToken>();

	public Popmoney2FAAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Notifies the list so the check mark is redrawn.
	 */
	public void setSelectedPosition(int pos) {
		selectedPos = pos;

		notifyDataSetChanged();
	}

	public int getCount() {
		return this.phoneTokens.size();
	}

	public PopPhoneToken getItem(int position) {
		return this.phoneTokens.get(position);
	}

	/**
	 * The id is simply the position.
	 */
	public long getItemId(int itemId) {
		return itemId;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		PopPhoneToken phoneToken = this.phoneTokens.get(position);

		// Inflates a new row on every call. The context must be an Activity for this cast.
		convertView = ((Activity) this.context).getLayoutInflater().inflate(R.layout.popmoney_token_item, null);
		TextView tokenBankType = (TextView) convertView.findViewById(R.id.popBankTokenType);
		TextView tokenBankInfo = (TextView) convertView.findViewById(R.id.popBankTokenDetails);
		TextView tokenType = (TextView) convertView.findViewById(R.id.popTokenType);
		TextView tokenInfo = (TextView) convertView.findViewById(R.id.popTokenDetails);
		TextView tokenSuspended = (TextView) convertView.findViewById(R.id.popTokenSuspended);
		ImageView tokenSelected = (ImageView) convertView.findViewById(R.id.popTokenSelected);

		// Only phone tokens are listed, and suspended ones are filtered out by the fragment, so the
		// bank and suspended views stay hidden.
		tokenBankType.setVisibility(View.GONE);
		tokenBankInfo.setVisibility(View.GONE);
		tokenSuspended.setVisibility(View.GONE);
		tokenType.setVisibility(View.VISIBLE);
		tokenInfo.setVisibility(View.VISIBLE);

		if (selectedPos == position) {
			tokenSelected.setVisibility(View.VISIBLE);
		} else {
			tokenSelected.setVisibility(View.GONE);
		}

		tokenType.setText("Phone");
		// Needs at least 6 digits, e.g. "4125550100" becomes "(412) 555-0100".
		tokenInfo.setText("(" + phoneToken.phone.substring(0, 3) + ") " + phoneToken.phone.substring(3, 6) + "-" + phoneToken.phone.substring(6));

		return convertView;
	}

}
