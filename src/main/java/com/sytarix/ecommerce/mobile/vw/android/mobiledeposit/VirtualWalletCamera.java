/*
 * Runs a full-screen, landscape camera screen that photographs the front or back of a check
 * through a CameraSurfaceView. onCreate labels the preview border by the helper's current action
 * type, scales the help-text margin and border text to screen density, and wires the capture and
 * cancel buttons. Capture starts from the on-screen button, from the camera key, or from a long
 * press of the camera key. open and displayKeeperScreen hand the current action type to
 * ConfirmPicture and close this screen. onResume listens for inactivity and logout broadcasts only
 * while the session is active, and onPause stops listening and releases the camera.
 */
package com.sytarix.ecommerce.mobile.vw.android.mobiledeposit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.VwDefaultBroadcastReceiver;
import com.sytarix.ecommerce.mobile.vw.android.mobiledeposit.RDCAsyncTask.RdcActionTypes;
import com.sytarix.ecommerce.mobile.vw.domain.ApplicationState;

public class VirtualWalletCamera extends Activity {
	public static final int GUI_UPDATE_ERROR = 4;
	public static final int GUI_UPDATE_IDENTIFIER = 3;
	CameraSurfaceView		cv;
	ImageButton				imageButton;
	ImageButton				CancelButton;
	Button					buttonClick;
	AlertDialog				alert;
	IntentFilter			filter;
	/**
	 * Back is ignored while this is false; only the Cancel button sets it to true before going
	 * back.
	 */
	private boolean			allowBackPressed= false;
	ImageButton				helpButton;
	/**
	 * Decides in setHelpText whether the help text is shown or hidden.
	 */
	private boolean			helpImageSleccted = true;
	private TextView		helpText;
	private BroadcastReceiver	receiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// requestWindowFeature must run before setContentView, or the platform rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.camera);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		filter = new IntentFilter();
		filter.addAction("com.sytarix.ecommerce.mobile.vw.android.INACTIVITY_TIMEOUT");
		filter.addAction("com.sytarix.ecommerce.mobile.vw.android.LOGOUT_REQUEST");
		// The receiver is only created here; it is registered in onResume and unregistered in
		// onPause.
		receiver = new VwDefaultBroadcastReceiver();

		// Any exception during setup is logged and the activity stays open with whatever part of
		// the screen was built.
		try {
			PreviewBorderView border = (PreviewBorderView) findViewById(R.id.border);
			// The two front actions (full front and front-only) get the front-of-check label;
			// every other action gets the back label.
			if (VirtualWalletRdcHelper.rdcType == RdcActionTypes.RDCTAKEFRONTACTION
					|| VirtualWalletRdcHelper.rdcType == RdcActionTypes.RDCTAKEFRONTONLYACTION)
				border.text = getResources().getString(R.string.FrontOfCheck);
			else
				border.text = getResources().getString(R.string.BackofCheck);
			
			cv = new CameraSurfaceView(getApplicationContext());
			
			// Use autofocus where the device supports it
			if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
				cv.USE_AUTOFOCUS = true;
			}
			// Gives the surface view a reference back to this activity.
			cv.holderActivity = this;
			FrameLayout first = (FrameLayout) findViewById(R.id.frame);
			first.addView(cv);
			helpText = (TextView) findViewById(R.id.helpText);
			imageButton = (ImageButton) findViewById(R.id.capture_image);
			CancelButton = (ImageButton) findViewById(R.id.cancel);
			

			imageButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// When focus has already locked, capture runs in focus-only mode; otherwise
					// onCapture is called.
					if (cv.bIsAutoFocused ) {
						cv.focusonly = true;
						cv.capture();
						
					} else {
						cv.onCapture();
					}
					
					// Disabling the button blocks a second tap from starting another capture while
					// one is running.
					imageButton.setEnabled(false);
					
				}
			});

			imageButton.setOnLongClickListener(new OnLongClickListener(){
				// A long press only focuses. Returning false leaves the long click unconsumed.
				public boolean onLongClick(View v) {
					cv.focusonly = true;
					cv.focusOnly(cv.focusonly);
					return false;
				}
			});
			CancelButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					try{
						// A failed delete is only logged, so the reset and exit below still
						// happen.
						VirtualWalletRdcHelper.deleteImageFile();
					}catch(Exception ex){
						Log.e(this.getClass().getName(), ex.getMessage());
					}
					VirtualWalletRdcHelper.setResetRDCDetails(true);
					// Set before the call so the onBackPressed override lets the back action
					// through.
					allowBackPressed = true;
					onBackPressed();
				}
			});
			

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) helpText.getLayoutParams();
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Low density gets a right margin of 25 and border text size 10, medium gets 46 and
			// 25, and high or any other density gets 60 and 35. The margin is the right margin of
			// the help text.
			switch (metrics.densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				int margin_small = 25;
				layoutParams.setMargins(0, 0, margin_small, 0);
				border.textSize = 10;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				int margin_medium = 46;
				layoutParams.setMargins(0, 0, margin_medium, 0);
				border.textSize = 25;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				int marginleft = 60;
				layoutParams.setMargins(0, 0, marginleft, 0);
				border.textSize = 35;
				break;
			default:
				int margin_default = 60;
				layoutParams.setMargins(0, 0, margin_default, 0);
				border.textSize = 35;
				break;
			}
			helpText.setLayoutParams(layoutParams);
			// Redraws the border with its new label and text size.
			border.invalidate();
			setHelpText();
			

		} catch (Exception e) {
			Log.e(this.getClass().getName(), e.getMessage());
		}
	}

	private void setHelpText(){
		if (helpImageSleccted) {
			helpText.setVisibility(View.VISIBLE);
			if (VirtualWalletRdcHelper.rdcType == RdcActionTypes.RDCTAKEFRONTACTION
					|| VirtualWalletRdcHelper.rdcType == RdcActionTypes.RDCTAKEFRONTONLYACTION)
				helpText.setText(getResources().getString(R.string.HelpTextFront));
			else
				helpText.setText(getResources().getString(R.string.HelpTextBack));
		} else {
			helpText.setVisibility(View.GONE);
		}
		
	}
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDone = true;
		// Tracking the key is what lets the platform deliver onKeyLongPress for it.
		event.startTracking();
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
				|| keyCode == KeyEvent.KEYCODE_CAMERA) {
			synchronized (this) {
				// Focus runs only when no long press is in progress and only once per
				// isAutofocusUsed cycle, so repeated key-down events while the key is held don't
				// refocus. These keys are always consumed.
				if (!cv.isLongPress) {
					if (!cv.isAutofocusUsed) {
						cv.isAutofocusUsed = true;
						cv.focusonly=true;
						cv.focusOnly(cv.focusonly);
					}
				}
			}
		} else{
			isDone = super.onKeyDown(keyCode, event);
			}

		return isDone;
	}

	@Override
	public void onBackPressed(){
		if(allowBackPressed){
			super.onBackPressed();
		}
	}
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		boolean isDone = true;
		if (keyCode == KeyEvent.KEYCODE_CAMERA) {
			synchronized (this) {
				// Setting isLongPress first stops onKeyDown from starting a focus while the
				// long-press capture runs.
				cv.isLongPress = true;
				cv.focusonly = true;
				cv.capture();
			}
		} else{
			isDone = super.onKeyLongPress(keyCode, event);
			}

		return isDone;
	}

	public void displayKeeperScreen() {
		Intent i = new Intent(this,ConfirmPicture.class);
		Bundle b = new Bundle();
		// The action ordinal is stored before setRDCActionType runs, so ConfirmPicture receives
		// the action that was used for this capture.
		b.putLong("rdcActionType", VirtualWalletRdcHelper.rdcType.ordinal());
		i.putExtras(b);
		VirtualWalletRdcHelper.setRDCActionType();
		startActivity(i);
		
	}

	public void open() {
		displayKeeperScreen();
		// Finishing after the launch takes the camera screen off the back stack.
		finish();
	}

	
	@Override
	public void onUserInteraction() {
		// Each user interaction on this screen is reported to ActivityHelper.
		ActivityHelper.onUserInteraction(getApplicationContext());
		super.onUserInteraction();
	}
	@Override
	protected void onResume() {
		super.onResume();

		ApplicationState as = VirtualWalletApplication.getInstance().applicationState;
		
		// Stay on this screen only while the session is active, else finish the activity
		if( ! as.isInactive(getApplicationContext()) && ! ActivityHelper.isLoggingOff && as.isLoggedIn ){
			// Reports activity and starts listening for inactivity and logout broadcasts only in
			// this branch.
			ActivityHelper.onUserInteraction(getApplicationContext());
			registerReceiver(receiver, filter);
			
		}else{
			
			finish();
		}
	}

	@Override
	protected void onPause() {
		ActivityHelper.isScreenOn();
		try { 
			
			// If onResume took the finish branch, the receiver was never registered and this
			// throws IllegalArgumentException, which is caught and logged.
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			Log.e(this.getClass().getName(), "never registered");
		}

		// Stops and releases the camera while paused, then clears the field so it is not released
		// twice.
		if (cv.camera != null) {
			cv.camera.stopPreview();
			cv.camera.release();
			cv.camera = null;
		}
		super.onPause();
	}
	 
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    ActivityHelper.onUserInteraction(getApplicationContext());
	    
	       return super.onTouchEvent(event);
	}
	 
	@Override
	public void onDestroy() {
	    if (cv != null) {
	        // Lets the surface view free its resources before this activity is destroyed.
	        cv.destroy();
	        cv = null;
	    }
	    super.onDestroy();
	}
	
	/**
	 * Called to recognize the search  button
	 */
	@Override
	public boolean onSearchRequested() {
	    // The search key is handed to ActivityHelper; returning false reports that no search was
	    // launched here.
	    ActivityHelper.callSearch(this);
	    return false;
	}
}
