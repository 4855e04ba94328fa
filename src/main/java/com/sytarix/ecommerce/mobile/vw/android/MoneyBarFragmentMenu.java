/*
 * Menu fragment whose item taps leave the current activity and reopen MainPage at the chosen
 * entry.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

/**
 * Side menu of the money bar. It shows the signed-on entries of MenuListFragment, but the money
 * bar is a separate activity, so a choice starts MainPage with the entry's position as the int
 * extra "idNo" and closes the money bar.
 */
public class MoneyBarFragmentMenu extends MenuListFragment {

	/**
	 * MainPage shows the chosen screen; the money bar entry itself reopens the money bar from
	 * there.
	 */
	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {
		Intent intent = new Intent(getActivity(), MainPage.class);
		// The position alone identifies the entry, so MainPage reads it against the same order of
		// entries.
		intent.putExtra("idNo", position);
		startActivity(intent);
		// Finishing removes this activity, so back from MainPage does not return to it.
		getActivity().finish();
	}
}
