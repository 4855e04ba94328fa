package com.sytarix.ecommerce.mobile.vw.android.popmoney;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.domain.PopKBAQueryOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the answer choices of the current verification question, with a check mark on the chosen
 * one. options is replaced by the owning fragment for each question, and -1 means no row is
 * selected.
 */
public class PopmoneyKBAVerificationAdapter extends BaseAdapter {
	private Context context;
	private int selectedPos = -1;
	public List<PopKBAQueryOption> options = new ArrayList<PopKBAQueryOption>();

	public PopmoneyKBAVerificationAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Notifies the list so the check mark is redrawn. The fragment also calls this with -1 after
	 * replacing options, which redraws the rows with the new question's choices.
	 */
	public void setSelectedPosition(int pos) {
		selectedPos = pos;

		notifyDataSetChanged();
	}

	public int getCount() {
		return this.options.size();
	}

	public PopKBAQueryOption getItem(int position) {
		return this.options.get(position);
	}

	/**
	 * The id is simply the position.
	 */
	public long getItemId(int itemId) {
		return itemId;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		PopKBAQueryOption option = this.options.get(position);

		// Inflates a new row on every call. The context must be an Activity for this cast.
		convertView = ((Activity) this.context).getLayoutInflater().inflate(R.layout.popmoney_token_item, null);
		TextView tokenBankType = (TextView) convertView.findViewById(R.id.popBankTokenType);
		TextView tokenBankInfo = (TextView) convertView.findViewById(R.id.popBankTokenDetails);
		TextView tokenType = (TextView) convertView.findViewById(R.id.popTokenType);
		TextView tokenInfo = (TextView) convertView.findViewById(R.id.popTokenDetails);
		TextView tokenSuspended = (TextView) convertView.findViewById(R.id.popTokenSuspended);
		ImageView tokenSelected = (ImageView) convertView.findViewById(R.id.popTokenSelected);

		// An answer row is a single line of text: the answer goes in the detail view and the
		// token-only views stay hidden.
		tokenBankType.setVisibility(View.GONE);
		tokenBankInfo.setVisibility(View.GONE);
		tokenType.setVisibility(View.GONE);
		tokenSuspended.setVisibility(View.GONE);
		tokenInfo.setVisibility(View.VISIBLE);

		if (selectedPos == position) {
			tokenSelected.setVisibility(View.VISIBLE);
		} else {
			tokenSelected.setVisibility(View.GONE);
		}

		tokenInfo.setText(option.optionText);

		return convertView;
	}

}
