/*
 * Shows a list whose rows come from the shared ActivityHelper.moreList, where each stored value is
 * matched against a VwMenuOption ordinal to get its label and icon, and taps go to
 * ActivityHelper.itemSelected. It adds a sign-out button and, when the application state allows
 * it, a Punch the Pig button. Inactivity-timeout and logout-request broadcasts reach a
 * VwDefaultBroadcastReceiver that onResume registers only while the session is still valid and
 * onPause unregisters.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.ptp.PunchthePigActivity;
import com.sytarix.ecommerce.mobile.vw.domain.ApplicationState;

public class MoreList extends Activity {
	private IntentFilter filter;
	private VwDefaultBroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.morexml);

		ListView lv = (ListView) findViewById(R.id.moreList);
		MoreListAdapter adapter = new MoreListAdapter();

		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes the value stored in moreList at this position, not the position itself.
				ActivityHelper.itemSelected(ActivityHelper.moreList
						.get(position), MoreList.this);
			}
		});
		ImageButton signout = (ImageButton) findViewById(R.id.signout);
		signout.setVisibility(View.VISIBLE);
		signout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivityHelper.showLogoutDialog(MoreList.this);
            }
			
        });
		ImageButton ptpbutton = (ImageButton) findViewById(R.id.ptpbutton);
		// When showPunchthePig is false the button keeps the layout's visibility and gets no click
		// listener.
		if (VirtualWalletApplication.getInstance().applicationState.showPunchthePig()) {
		ptpbutton.setVisibility(View.VISIBLE);
			ptpbutton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					startActivity(new Intent(MoreList.this, PunchthePigActivity.class));
				}
			
				});

		}
		// The filter and receiver are only built here; registering happens in onResume so
		// broadcasts are received only while the screen is in front.
		filter = new IntentFilter();
		filter.addAction("com.sytarix.ecommerce.mobile.vw.android.INACTIVITY_TIMEOUT");
		filter.addAction("com.sytarix.ecommerce.mobile.vw.android.LOGOUT_REQUEST");
		receiver = new VwDefaultBroadcastReceiver();	
	}

	@Override
	public void onUserInteraction() {
		ActivityHelper.onUserInteraction(getApplicationContext());
		super.onUserInteraction();
	}

	@Override
	protected void onPause() {
		// If onResume called finish without registering, the following onPause finds the receiver
		// unregistered and the exception below is swallowed.
		ActivityHelper.isScreenOn();		
		try {
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
		// thrown when the receiver was not registered
		} 
		super.onPause();
	}
	
	@Override
    protected void onResume() 
    {
		super.onResume();
        
		ApplicationState as = VirtualWalletApplication.getInstance().applicationState;
		// Closes the screen when the session has timed out, a logout is in progress, or the user
		// is not logged in; in those cases the receiver is not registered.
		if(as.isInactive(getApplicationContext()) || ActivityHelper.isLoggingOff || !as.isLoggedIn){			
			finish();			
		} else {
				
			// Resets the inactivity timer on return to the screen before listening for timeout
			// broadcasts.
			ActivityHelper.onUserInteraction(getApplicationContext());
			registerReceiver(receiver, filter);
		}
        
    
    }
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActivityHelper.createOptionsMenu(VwMenuOption.MAIN, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		ActivityHelper.optionsItemSelected(item,this);
		return true;
	}

	class MoreListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ActivityHelper.moreList.size();
		}

		@Override
		public Object getItem(int position) {
			return ActivityHelper.moreList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row on every call without reusing contentView, then scans VwMenuOption
		 * values for the ordinal equal to the stored value; if none matches, the row keeps the
		 * layout's default text and image.
		 */
		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = li.inflate(R.layout.listitem, null);

			for (VwMenuOption option : VwMenuOption.values()) {
				if (option.ordinal() == ActivityHelper.moreList
						.get(position)) {
					TextView tv = (TextView) v.findViewById(R.id.tv);
					tv.setText(option.getDescription());

					ImageView iv = (ImageView) v.findViewById(R.id.iv);
					iv.setImageResource(option.getResourceId());
					break;
				}
			}
			return v;
		}

		public boolean areAllItemsSelectable() {
			return false;
		}

		public boolean isSelectable(int position) {
			return false;
		}
		
		

	}
}
