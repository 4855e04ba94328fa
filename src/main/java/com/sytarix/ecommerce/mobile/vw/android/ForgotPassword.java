/*
 * Shows the forgot-password screen: a text view with clickable links, and a WebView that loads a
 * bundled HTML asset with JavaScript enabled. When attached to a window, it sets the window's
 * pixel format.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

public class ForgotPassword extends Activity{

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgotyourpassword);
		TextView textview =(TextView)findViewById(R.id.forgotPassworddata);
		textview.setMovementMethod(LinkMovementMethod.getInstance());
		
		WebView webview = (WebView)findViewById(R.id.webview);
		// JavaScript is enabled before loadUrl so scripts in the bundled page run when it loads.
		webview.getSettings().setJavaScriptEnabled(true);
		// A background color of 0 makes the WebView transparent, so the layout behind it shows
		// through.
		webview.setBackgroundColor(0);		
		webview.loadUrl("file:///android_asset/forgotPassword.html");
	}

	@Override
	public void onAttachedToWindow() {
	    super.onAttachedToWindow();
	    Window window = getWindow();
	    window.setFormat(1);  // 1 = RGBA_8888
	}
	
	
}
