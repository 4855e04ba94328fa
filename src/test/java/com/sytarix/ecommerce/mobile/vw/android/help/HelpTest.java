/*
 * Opens the help topic list before and after sign-on and checks the detail text each topic shows.
 * Before sign-on the text comes from the help_text resource array. Once signed on, the
 * deposit-terms topic must show the terms the app holds from the server.
 */
package com.sytarix.ecommerce.mobile.vw.android.help;

import static org.junit.Assert.*;

import android.app.Activity;
import android.text.Html;
import android.widget.ListView;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.AppDriver;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {
	/**
	 * Menu entry positions and a topic row index, as the menus and the topic list lay them out.
	 */
	private static final int HELP_SIGNED_OFF = 2;
	private static final int HELP = 14;
	private static final int DEPOSIT_TERMS = 11;
	@Rule
	public final AppDriver app = new AppDriver();



	@Test
	public void aTopicBeforeSignOnShowsItsText() {
		Activity logOn = app.launch();
		ListView topics = ((HelpListActivity) AppDriver.openMenu(logOn, HELP_SIGNED_OFF)).getListView();
		AppDriver.tapRow(topics, 0);
		assertTrue(AppDriver.content(logOn) instanceof HelpDetail);
		String text = logOn.getResources().getStringArray(R.array.help_text)[0];
		// Html.fromHtml drops the markup, so the comparison is on plain text, as the TextView
		// holds it.
		assertEquals(Html.fromHtml(text).toString(), ((TextView) logOn.findViewById(R.id.helpDetailText)).getText().toString());
	}

	@Test
	public void theDepositTermsSignedOnAreTheServers() {
		MainPage main = app.signOnAlice();
		ListView topics = ((HelpListActivity) AppDriver.openMenu(main, HELP)).getListView();
		AppDriver.tapRow(topics, DEPOSIT_TERMS);
		String terms = VirtualWalletApplication.getInstance().wallet.rdcAttributes.terms;
		// A null here means the app holds no terms, and the equality check below would then prove
		// nothing.
		assertNotNull(terms);
		assertEquals(terms, ((TextView) main.findViewById(R.id.helpDetailText)).getText().toString());
	}
}
