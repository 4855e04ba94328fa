/*
 * Shows a help screen whose text depends on which screen opened it. The referring screen's name
 * comes from the POP_REFERRING_SCREEN argument and is read in onStart; onResume then sets the
 * header and records this fragment's tag on the host MainPage.
 */
package com.sytarix.ecommerce.mobile.vw.android.popmoney;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;

public class PopmoneyMoreInformationActivity extends Fragment {

	private TextView moreInfoText;
	private String refScreen;

	public static final String POP_REFERRING_SCREEN = "com.sytarix.ecommerce.mobile.vw.android.popmoney.popmoney.POP_REFERRING_SCREEN";

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {

		return inflator.inflate(R.layout.popmoney_moreinfo, container, false);

	}

	@Override
	public void onStart() {
		super.onStart();

		moreInfoText = (TextView) this.getView().findViewById(R.id.moreInfoText);
		Bundle bundle = this.getArguments();

		// The argument is required: a missing bundle or a missing string would throw on the lookup
		// or the comparison below.
		refScreen = bundle.getString(POP_REFERRING_SCREEN);

		// Matching ignores case, so "signon" also selects the sign-on text; a name matching none
		// of the seven leaves the layout's default text.
		if (refScreen.equalsIgnoreCase("SignOn")) {
			moreInfoText.setText(R.string.p2pSignOnMoreInfo);
		} else if (refScreen.equalsIgnoreCase("SendMoney")) {
			moreInfoText.setText(R.string.p2pSendMoneyMoreInfo);
		} else if (refScreen.equalsIgnoreCase("EditContact")) {
			moreInfoText.setText(R.string.p2pEditContactMoreInfo);
		} else if (refScreen.equalsIgnoreCase("SelectAccount")) {
			moreInfoText.setText(R.string.p2pSelectAccountMoreInfo);
		} else if (refScreen.equalsIgnoreCase("AddContact")) {
			moreInfoText.setText(R.string.p2pAddContactMoreInfo);
		} else if (refScreen.equalsIgnoreCase("KBA")) {
			moreInfoText.setText(R.string.p2pKBAMoreInfo);
		} else if (refScreen.equalsIgnoreCase("2FA")) {
			moreInfoText.setText(R.string.p2p2FAMoreInfo);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this fragment restores its header and tag.
		MainPage mp = (MainPage) getActivity();
		// switch header
		mp.switchHeader("More Information");
		mp.fragmentId = "popMoreInfo";
	}
}
