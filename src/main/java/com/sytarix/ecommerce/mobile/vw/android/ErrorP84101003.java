/*
 * Shows a fixed error layout and makes links in its error1 text clickable by setting
 * LinkMovementMethod in onStart, once the view exists.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ErrorP84101003 extends Fragment {

	
	public View onCreateView(LayoutInflater inflator,ViewGroup container,
			Bundle savedInstanceState) {
		return inflator.inflate(R.layout.errorp84101003, container,
				false);
	}
	public void onStart(){
		super.onStart();
		TextView error=(TextView) getView().findViewById(R.id.error1);
		// Without a movement method, links in the text would be drawn but would not respond to
		// taps.
		error.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
