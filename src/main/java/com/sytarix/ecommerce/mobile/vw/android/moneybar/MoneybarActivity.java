/*
 * Shows a landscape money bar screen with a right-side sliding menu, and fills its balance labels
 * from MoneyBarHelper and the MoneyBarView. onCreate sets up the header, the menu drawer and the
 * views, then builds the bar. onResume finishes the activity when the session is inactive, logging
 * off or not logged in. Otherwise it turns on drawing and registers a receiver for timeout and
 * logout broadcasts, which onPause unregisters. Transfer results come back through
 * onActivityResult, which resets or rebuilds the bar, and touches and interactions are reported to
 * ActivityHelper.
 */
package com.sytarix.ecommerce.mobile.vw.android.moneybar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.util.NumberUtils;
import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.MoneyBarFragmentMenu;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.VwDefaultBroadcastReceiver;
import com.sytarix.ecommerce.mobile.vw.domain.ApplicationState;
import com.sytarix.ecommerce.mobile.vw.domain.BalanceType;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * MoneybarActivity
 * 
 * 
 *         This Activity houses the MoneyBarView and manages all of the user
 *         interaction.
 */

public class MoneybarActivity extends SlidingFragmentActivity {
	MoneyBarView mv;
	TextView ta,wr, growthamt, totalBalance;
	MoneyBarHelper helper;
	private VwDefaultBroadcastReceiver receiver;
    IntentFilter filter;
	View header;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.moneybarview);

		helper = new MoneyBarHelper();
		
		// Custom Header
		TextView headerText = (TextView) this.findViewById(R.id.headerText);
		ImageView headerImg = (ImageView) this.findViewById(R.id.date);
		headerText.setVisibility(View.VISIBLE);
		headerImg.setVisibility(View.GONE);
		headerText.setText("Money Bar");

		final ImageButton menuBtn = (ImageButton) this.findViewById(R.id.menuBtn);
		menuBtn.setVisibility(View.VISIBLE);
		menuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});

		// When the content layout has no menu_frame, a behind view holding one is supplied and
		// sliding by margin touch is turned on. Otherwise an empty placeholder goes behind and
		// sliding is turned off, since the content already holds the frame.
		if (findViewById(R.id.menu_frame) == null) {
			setBehindContentView(R.layout.menu_frame);
			this.getSlidingMenu().setSlidingEnabled(true);
			this.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		} else {
			View v = new View(this);
			setBehindContentView(v);
			this.getSlidingMenu().setSlidingEnabled(false);
			this.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}
		
		// build the menu drawer
		getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.menu_frame, new MoneyBarFragmentMenu())
			.addToBackStack(null)
			.commit();
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		ta = (TextView) findViewById(R.id.totalamt);
		wr = (TextView) findViewById(R.id.withReserve);
		growthamt = (TextView) findViewById(R.id.growthamt);
		totalBalance = (TextView) findViewById(R.id.totalBalance);

		mv = (MoneyBarView) findViewById(R.id.moneyBarview);

		// This must run after the findViewById calls above, because buildMoneyBar writes into mv
		// and the labels and would meet null fields if called earlier.
		buildMoneyBar();

        SlidingMenu sm = getSlidingMenu();
        sm.setMode(SlidingMenu.RIGHT);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadowright);
        sm.setBehindScrollScale(0.25f);
        sm.setFadeDegree(0.25f);

        // The filter is only built here. The receiver is registered in onResume and unregistered
        // in onPause, so it listens only while the activity is in the foreground.
        filter = new IntentFilter();
		filter.addAction("com.sytarix.ecommerce.mobile.vw.android.INACTIVITY_TIMEOUT");
		filter.addAction("com.sytarix.ecommerce.mobile.vw.android.LOGOUT_REQUEST");
		receiver = new VwDefaultBroadcastReceiver();

	}

	/**
	 * Marks the view as a money bar and links it to this activity before the helper fills it, then
	 * sets the growth and total labels. The total is available plus reserve plus growth, so 100 +
	 * 50 + 25 shows 175 as currency.
	 */
	public void buildMoneyBar() {
		mv.isMoneyBar = true;
		mv.activity = this;
		
		helper.buildMoneyBar(mv);
		growthamt.setText("Growth Account:  "
				+ NumberUtils.formatCurrency(helper
						.getBalance(BalanceType.GROWTH)));
		totalBalance.setText("Total Balance:  "
				+ NumberUtils.formatCurrency(mv.available + mv.reserve
						+ helper.getBalance(BalanceType.GROWTH)));

		// The view receives these labels so it can update the amount and reserve text itself.
		mv.totalamt = ta;
		mv.withReserve = wr;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Sets the window pixel format to 32-bit RGBA once the window exists.
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	protected void onPause() {
		ActivityHelper.isScreenOn();
		// Unregistering a receiver that was never registered throws IllegalArgumentException. That
		// happens when onResume finished without registering it, and the exception is only logged.
		try {
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e){
			Log.e(getClass().getName(), "never registered");
		}
		// Stops the view drawing while paused; onResume sets it back to true.
		mv.isdraw = false;
		super.onPause();
	}

	@Override
	public void onBackPressed() {
	    // when backing out of the moneyBar
		finish();
		// Backing out always finishes this screen and opens MainPage, whatever screen came before.
		Intent intent = new Intent(this, MainPage.class);
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ApplicationState as = VirtualWalletApplication.getInstance().applicationState;
		// If any of these three conditions holds, the screen closes without registering the
		// receiver.
		if ( as.isInactive(getApplicationContext()) || 
				ActivityHelper.isLoggingOff ||
				!as.isLoggedIn) {
			finish();
		} else {
			mv.isdraw = true;
			ActivityHelper.onUserInteraction(getApplicationContext());
			registerReceiver(receiver, filter); 
		}
	}

	@Override
	public void onUserInteraction() {
		ActivityHelper.onUserInteraction(getApplicationContext());
		super.onUserInteraction();
	}
	
	private void displayConfirmation(String transferAmt){
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setTitle("Transfer Successful!");
		// The direction comes from comparing tmpavailable with available. For example, 80 against
		// 100 reads "from Reserve to Spend", and any other case reads "from Spend to Reserve".
		alertbox.setMessage("You have successfully transferred $"+transferAmt+(mv.tmpavailable < mv.available ? " from Reserve to Spend." : " from Spend to Reserve."));
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});

		// display box
		alertbox.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		// Only FINISH_ACTIVITY results with RESULT_OK are acted on, and the extras are read
		// without a null check.
		if (requestCode == MoneyBarHelper.FINISH_ACTIVITY) {
			if (resultCode == RESULT_OK) {
				Bundle extras = i.getExtras();
				// CANCEL resets and redraws the bar; MTRANSFER confirms the amount and rebuilds
				// it; other values change nothing.
				int transfertype = extras.getInt("transfer");

				if (transfertype == MoneyBarHelper.CANCEL) {

					helper.reset(mv);
					mv.invalidate();
				}
				if (transfertype == MoneyBarHelper.MTRANSFER) {

					// Marks the dimensions as not calculated before the rebuild, so the old values
					// are not reused.
					mv.dimensionsCalculated = false;
					String transferAmount = extras.getString("amount"); 
					
					displayConfirmation(transferAmount);
					helper.buildMoneyBar(mv);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, i);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ActivityHelper.onUserInteraction(getApplicationContext());
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		// The view's own cleanup runs before the references are dropped.
		mv.onDestroy();
		mv = null;
		
		receiver = null;
		ta = null;
		wr = null;
		growthamt = null;
		totalBalance = null;
		if(helper != null){ helper = null; }
		
		super.onDestroy();
	}

	@Override
	public boolean onSearchRequested() {
		ActivityHelper.callSearch(this);
		// Returning false after ActivityHelper.callSearch tells the framework that no default
		// search was started.
		return false;
	}

}
