/*
 * Choice adapter for answer options, each row showing only the option's text.
 */
package com.sytarix.ecommerce.mobile.vw.android.popmoney;

import android.content.Context;

import com.sytarix.ecommerce.mobile.vw.domain.PopKBAQueryOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the answer choices of the current verification question. options is replaced by the
 * owning fragment for each question, which then calls setSelectedPosition(-1) to redraw the rows.
 */
public class PopmoneyKBAVerificationAdapter extends PopmoneyChoiceAdapter {
	/**
	 * Public so the fragment can swap in each question's options; the adapter reads whichever list
	 * is here when it draws.
	 */
	public List<PopKBAQueryOption> options = new ArrayList<PopKBAQueryOption>();

	public PopmoneyKBAVerificationAdapter(Context context) {
		super(context);
	}

	List<?> choices() {
		return options;
	}

	/**
	 * An answer is a single line of text.
	 */
	String label(int position) {
		return null;
	}

	String text(int position) {
		// A null optionText gives an empty row.
		return options.get(position).optionText;
	}

}
