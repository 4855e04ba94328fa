/*
 * Shows a just-captured check photo full screen in landscape and lets the user retake it, cancel,
 * or continue with it. onCreate picks the front or back image file from the shared
 * VirtualWalletRdcHelper.rdcType, decodes it at the screen size and wires three buttons into
 * handleOnclickEvents. Continue either starts FrontImageSaveService and reopens the camera, or
 * runs an RDCAsyncTask for the current action type. onResume and onPause pair the registration of
 * a VwDefaultBroadcastReceiver for the inactivity-timeout and logout actions, and onDestroy
 * recycles the bitmap.
 */
package com.sytarix.ecommerce.mobile.vw.android.mobiledeposit;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.VwDefaultBroadcastReceiver;
import com.sytarix.ecommerce.mobile.vw.android.mobiledeposit.RDCAsyncTask.RdcActionTypes;
import com.sytarix.ecommerce.mobile.vw.domain.ApplicationState;

public class ConfirmPicture extends Activity{
		
	Button retake,continuebutton,cancel;

	ImageView image;
	/**
	 * Decoded check image. It stays null if decoding fails, and onDestroy recycles it.
	 */
	Bitmap map;

	private BroadcastReceiver receiver;
	IntentFilter filter;
    RdcActionTypes rdcActiontype;
    
	/**
	 * Button codes passed to handleOnclickEvents. Only these three values reach its switch.
	 */
	static final int RETAKE = 1;
	static final int CONTINUE = 2;
	static final int CANCEL = 3;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception during setup is only logged. A failure part way through, such as missing
		// extras, leaves the later views unbound and the listeners unset.
		try {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.confirmpicture);
		Bundle b = this.getIntent().getExtras();
		filter = new IntentFilter();
		filter.addAction("com.sytarix.ecommerce.mobile.vw.android.INACTIVITY_TIMEOUT");
		filter.addAction("com.sytarix.ecommerce.mobile.vw.android.LOGOUT_REQUEST");
		receiver = new VwDefaultBroadcastReceiver();
		// The action type arrives as a long extra and is narrowed to int before lookup. It is kept
		// here and written back to VirtualWalletRdcHelper.rdcType on cancel.
		rdcActiontype=RdcActionTypes.getCode((int)b.getLong("rdcActionType"));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        
		// The file follows the shared VirtualWalletRdcHelper.rdcType, not the extra read above.
		// RDCVERIFYFRONTACTION or RDCVERIFYFRONTONLYACTION read camera.jpg, and every other type
		// reads camera_back.jpg.
		final String filename = VirtualWalletRdcHelper.rdcType==RdcActionTypes.RDCVERIFYFRONTACTION || VirtualWalletRdcHelper.rdcType==RdcActionTypes.RDCVERIFYFRONTONLYACTION ? "camera.jpg" : "camera_back.jpg";

		// Retries once after an OutOfMemoryError, with a collection hint first, and stops when no
		// bitmap comes back. The screen size is stored on RDCAsyncTask before each read.
		boolean collected = false;
		while (map == null) {
			try {
				Display display = getWindowManager().getDefaultDisplay();
				int screen_height = display.getHeight();
				int screen_width = display.getWidth();
				RDCAsyncTask.setScreenHeight(screen_height);
				RDCAsyncTask.setScreenWidth(screen_width);
				map = VirtualWalletRdcHelper.readImageFromFile(this.getApplicationContext(), filename,RDCAsyncTask.screenHeight,RDCAsyncTask.screenWidth);
				if (map == null) {
					break;
				}
			}
			catch(OutOfMemoryError e){
				System.gc();
				Log.e(getClass().getName(),e.toString());
				if (collected) {
					break;
				}
				collected = true;
			}
		}
		// Initialise all the variables 
		image = (ImageView)findViewById(R.id.keep_image);
		// If no bitmap was decoded, map is still null here and is passed on as null.
		image.setImageBitmap(map);
		retake = (Button) findViewById(R.id.retake);
		continuebutton = (Button) findViewById(R.id.continuebutton);
		cancel = (Button) findViewById(R.id.cancel);
		//OnClicks of all the button
		retake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleOnclickEvents(RETAKE);
			}
		});
		continuebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleOnclickEvents(CONTINUE);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleOnclickEvents(CANCEL);
			}
		});
		
		}catch(Exception e){
			Log.e(getClass().getName(),e.toString());
		}
	}
	/**
	 * Dispatches on RETAKE, CONTINUE or CANCEL. Any other id does nothing.
	 */
	public void handleOnclickEvents(int id) {
		switch (id) {
		// RETAKE has no break, so after starting the camera it also runs every CANCEL step: it
		// sets the reset flag, restores the type, deletes the image and finishes.
		case RETAKE:
			openCamera();
		case CANCEL:
			VirtualWalletRdcHelper.setResetRDCDetails(true);
			try{
				// Restores the type this screen was opened with before the image file is deleted.
				VirtualWalletRdcHelper.rdcType=rdcActiontype;
				VirtualWalletRdcHelper.deleteImageFile();
			}catch(Exception e){
				Log.e(getClass().getName(),"Error while deleting the file");
			}
			finish();
			break;
		case CONTINUE:
			
			RDCAsyncTask rdc = new RDCAsyncTask();
			rdc.activity = this;
			// Advances the shared action type before it is tested, so the branch below sees the
			// next step rather than the one this screen was opened for.
			VirtualWalletRdcHelper.setRDCActionType();
			// For a front submit, the background service saves the image, the type is advanced
			// once more, this screen finishes and the camera opens for the next side. Other types
			// go to RDCAsyncTask with the enum ordinal as its argument.
			if(VirtualWalletRdcHelper.rdcType == RdcActionTypes.RDCSUBMITFRONTACTION) {
								
				Intent intent = new Intent(this, FrontImageSaveService.class);
	            startService(intent);	
	            VirtualWalletRdcHelper.setRDCActionType();
				this.finish();
				openCamera();
			}
			else{
				rdc.execute(VirtualWalletRdcHelper.rdcType.ordinal());
			}
			break;
		}
	}
	public void openCamera(){
		Intent i = new Intent(this.getApplicationContext(), VirtualWalletCamera.class);
		startActivity(i);
		
	}
	public void onUserInteraction() {
		ActivityHelper.onUserInteraction(getApplicationContext());
		super.onUserInteraction();
	}
	protected void onResume() {
		super.onResume();
		ApplicationState as = VirtualWalletApplication.getInstance().applicationState;
 
		// Closes the screen when the session is inactive, logging off or not logged in. The
		// receiver is registered only in the else branch.
		if(as.isInactive(getApplicationContext()) || ActivityHelper.isLoggingOff || !as.isLoggedIn) {
			finish();
		}
		else {
			ActivityHelper.onUserInteraction(getApplicationContext());
			registerReceiver(receiver, filter);
		}
	}
	
	protected void onPause() {
		ActivityHelper.isScreenOn();
			// Registration is skipped when onResume finished the screen, so unregistering can
			// throw IllegalArgumentException, which is caught and logged.
			try{
		unregisterReceiver(receiver);
			}catch(IllegalArgumentException e){
				Log.e(getClass().getName(),"never registered");
			}
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// map can be null if decoding failed, hence the check before recycle.
		if (map != null) {
			map.recycle();
		}
		image = null;
		super.onDestroy();
	}
	@Override
	public boolean onSearchRequested() {
		ActivityHelper.callSearch(this);
		// Returning false tells the framework not to start its own search after ActivityHelper
		// handles it.
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are reported to ActivityHelper, like other user interaction, before normal
		// handling.
		ActivityHelper.onUserInteraction(getApplicationContext());

		return super.onTouchEvent(event);
	}

}
