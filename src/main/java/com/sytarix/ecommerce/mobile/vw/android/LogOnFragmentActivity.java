/*
 * Activity that hosts the signed-off screens in a content frame, with a slide-out menu from the
 * right. onCreate picks the first fragment from the intent. Fragments then call switchContent to
 * move forward and switchHeader to set the title. onBackPressed reads the public fragmentId, which
 * the current fragment writes, to decide where back goes.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.location.LocationPage;
import com.sytarix.ecommerce.mobile.vw.password.PasswordReset;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * Launcher and signed-off host. Shows the sign-on screen, or the password reset when started with
 * the String extra "resetPassword" = "1", with the signed-off menu (sign on, locator, help)
 * sliding in from the right as on MainPage.
 */
public class LogOnFragmentActivity extends SlidingFragmentActivity {

	/** The bank's customer service number, dialed from the password reset dialogs. */
	private static final String BANK_PHONE = "tel:18005550100";

	/**
	 * Set by the visible fragment in its onStart, for example "logOn". onBackPressed checks it for
	 * "locationSearch".
	 */
	public String fragmentId;
	/**
	 * The fragment last placed in the content frame.
	 */
	private Fragment mContent;
	ImageButton menuBtn;
	ImageView headerImg;
	TextView headerText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);

		View header = findViewById(R.id.header);
		headerText = (TextView) header.findViewById(R.id.headerText);
		headerImg = (ImageView) header.findViewById(R.id.date);
		menuBtn = (ImageButton) findViewById(R.id.menuBtn);
		// Locked to portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		menuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(v);
				// Opens or closes the sliding menu.
				toggle();
			}
		});

		// The menu layout must be set behind the content before the menu fragment is placed into
		// R.id.menu_frame, which that layout holds.
		setBehindContentView(R.layout.menu_frame);
		getSlidingMenu().setSlidingEnabled(true);
		// Dragging the menu open works only from the screen-edge margin, so swipes inside the
		// content are left to the content.
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		String tag;
		// Any other value, or no extra at all, gives the sign-on screen.
		if ("1".equals(getIntent().getStringExtra("resetPassword"))) {
			mContent = new PasswordReset();
			tag = "passwordReset";
		} else {
			mContent = new LogOnScreen();
			tag = "logOn";
		}
		// Neither initial transaction goes on the back stack, so back from the first screen leaves
		// the activity.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent, tag).commit();
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuListFragment()).commit();

		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.RIGHT);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadowright);
		sm.setBehindScrollScale(0.25f);
		sm.setFadeDegree(0.25f);
	}

	public void hideKeyboard(View view) {
		InputMethodManager in = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS leaves open a keyboard that the user forced open explicitly.
		in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Replaces the content with the given fragment on the back stack, then closes the menu.
	 */
	public void switchContent(Fragment fragment, String tag) {
		mContent = fragment;
		// The keyboard is closed before the old fragment, which holds the focused field, is
		// replaced.
		hideKeyboard(findViewById(R.id.content_frame));
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content_frame, fragment, tag)
				.addToBackStack(null)
				.commit();
		// Closing the menu is posted 50 ms later on the main thread, so the replacement
		// transaction, which commits asynchronously, is queued first.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

	/**
	 * "default" shows the header image; any other value is shown as header text.
	 */
	public void switchHeader(String header) {
		if ("default".equals(header)) {
			headerImg.setVisibility(View.VISIBLE);
			headerText.setVisibility(View.GONE);
		} else {
			headerImg.setVisibility(View.GONE);
			headerText.setVisibility(View.VISIBLE);
			headerText.setText(header);
		}
	}

	/**
	 * Plain text of an HTML message, for dialogs; null gives "".
	 */
	public String cleanHtmlString(String html) {
		if (html == null) {
			return "";
		}
		// Html.fromHtml drops tags and decodes entities, so "a &amp; <b>b</b>" gives "a & b".
		return Html.fromHtml(html).toString();
	}

	/**
	 * Opens the dialer with the bank's customer service number.
	 */
	public void callPNC() {
		// ACTION_DIAL only fills in the dialer. The user still places the call, so no call
		// permission is needed.
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(BANK_PHONE)));
	}

	/**
	 * Back from a location search result list returns to the location search; anything else
	 * gets the default handling.
	 */
	@Override
	public void onBackPressed() {
		// Replaces the content without adding to the back stack, and leaves fragmentId for the new
		// fragment to set.
		if ("locationSearch".equals(fragmentId)) {
			mContent = new LocationPage();
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent, "location").commit();
		} else {
			// Pops the back stack, or finishes the activity when the stack is empty.
			super.onBackPressed();
		}
	}
}
