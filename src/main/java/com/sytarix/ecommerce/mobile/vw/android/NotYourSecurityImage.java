/*
 * Shows the notyoursecurityimage layout, opened from the sign-on screen's link, with no behaviour
 * beyond setting the window to 32-bit RGBA format.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;

public class NotYourSecurityImage extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notyoursecurityimage);
	}
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}
}
