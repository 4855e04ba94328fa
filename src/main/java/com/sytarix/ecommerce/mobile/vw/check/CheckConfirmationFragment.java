/*
 * Shows the confirmation screen reached after a check is added or removed, and returns the user to
 * the calendar when OK is tapped. Any non-null arguments bundle replaces the layout's text and
 * title image with the removal wording; without one, the layout's own content stays. While resumed
 * it disables the host's menu button and sets the header and fragment id, and onPause turns the
 * menu button back on. The host activity must be MainPage, because each lifecycle hook casts to
 * it.
 */
package com.sytarix.ecommerce.mobile.vw.check;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.calendar.CalendarActivity;

public class CheckConfirmationFragment extends Fragment{
	private TextView confirmText;
	private ImageView titleImg;
	private Button okButton;
	private Fragment mContent;

	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
		return inflator.inflate(R.layout.check_confirm, container, false);
	}

	public void onStart()
	{
		super.onStart();
		
		// Only the bundle's presence is tested; its keys and values are never read.
		if(getArguments() != null)
		{
			//using this screen for the two check confirmation scenarios - createCheck and removeCheck
			confirmText = (TextView) getView().findViewById(R.id.confirmText);		
			confirmText.setText(R.string.removeCheckConfirmationText);
			
			//set title image
			titleImg = (ImageView) getView().findViewById(R.id.titleImg);
			titleImg.setImageResource(R.drawable.check_removed);
		}
		
		okButton = (Button) getView().findViewById(R.id.okButton);
		okButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MainPage mp = (MainPage)getActivity();
				mContent = new CalendarActivity();
				mp.switchContent(mContent, "calendar");
			}
		});
	}		
	public void onResume()
	{
		super.onResume();

		MainPage mp = (MainPage)getActivity();
		mp.disableMenuBtn();
		mp.switchHeader("Confirmation");			
		mp.fragmentId = "checkConfirm";
	}
	
	public void onPause()
	{
		super.onPause();
		MainPage mp = (MainPage)getActivity();
		mp.enableMenuBtn();
	}	
}
