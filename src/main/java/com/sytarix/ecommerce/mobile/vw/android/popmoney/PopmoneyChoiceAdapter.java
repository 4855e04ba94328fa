/*
 * Base list adapter for single-choice lists. Subclasses supply the list and each row's label and
 * text through choices, label and text. This class inflates each row, fills it and marks the row
 * whose position equals the selected one. The selection is only a position and is not cleared here
 * when the subclass's list changes.
 */
package com.sytarix.ecommerce.mobile.vw.android.popmoney;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.R;

import java.util.List;

/**
 * Lists one choice a row, in the token row layout, with a check mark on the selected row. The
 * subclass holds the list its fragment fills and says what a row shows; -1 means no row is
 * selected.
 */
public abstract class PopmoneyChoiceAdapter extends BaseAdapter {
	private Context context;
	/**
	 * A position into choices(). It stays as set even if the list shrinks, and then no row shows
	 * the mark.
	 */
	private int selectedPos = -1;

	public PopmoneyChoiceAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The choices, in the order they are listed.
	 */
	abstract List<?> choices();

	/**
	 * The small label above a choice; null shows none.
	 */
	abstract String label(int position);

	/**
	 * The main text of a choice, shown in every row.
	 */
	abstract String text(int position);

	/**
	 * Notifies the list so the check mark is redrawn.
	 */
	public void setSelectedPosition(int pos) {
		selectedPos = pos;

		// Redraws every row. The position is not checked against the list size, so any int is
		// accepted.
		notifyDataSetChanged();
	}

	public int getCount() {
		return choices().size();
	}

	public Object getItem(int position) {
		// Returns the subclass's element, for example a phone token or an answer option.
		return choices().get(position);
	}

	/**
	 * The id is simply the position.
	 */
	public long getItemId(int itemId) {
		return itemId;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call. The context must be an Activity for this cast.
		convertView = ((Activity) this.context).getLayoutInflater().inflate(R.layout.popmoney_token_item, null);
		TextView tokenType = (TextView) convertView.findViewById(R.id.popTokenType);
		TextView tokenInfo = (TextView) convertView.findViewById(R.id.popTokenDetails);

		// A choice is never a bank token nor suspended, so those views stay hidden.
		convertView.findViewById(R.id.popBankTokenType).setVisibility(View.GONE);
		convertView.findViewById(R.id.popBankTokenDetails).setVisibility(View.GONE);
		convertView.findViewById(R.id.popTokenSuspended).setVisibility(View.GONE);
		// The label is hidden when it is null, leaving a single line of text.
		tokenType.setVisibility(label(position) == null ? View.GONE : View.VISIBLE);
		tokenInfo.setVisibility(View.VISIBLE);
		((ImageView) convertView.findViewById(R.id.popTokenSelected)).setVisibility(selectedPos == position ? View.VISIBLE : View.GONE);

		// setText(null) on the hidden label leaves it empty.
		tokenType.setText(label(position));
		tokenInfo.setText(text(position));

		return convertView;
	}

}
