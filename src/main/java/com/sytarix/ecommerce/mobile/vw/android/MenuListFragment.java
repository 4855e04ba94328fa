/*
 * Builds the side menu list whose entries depend on the host activity: three entries (sign on,
 * locator, help) when hosted by LogOnFragmentActivity, sixteen otherwise, plus a sign-out button
 * for the non-logon host. A tap maps the list position to a new fragment and a tag string, which
 * switchFragment hands to the host's switchContent. Two positions instead start an activity or an
 * async task and change no fragment. The order of adapter.add calls in onActivityCreated fixes the
 * positions that onListItemClick switches on, so adding or reordering an entry means changing the
 * matching case too.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.activities.ActivitiesActivity;
import com.sytarix.ecommerce.mobile.vw.android.calendar.CalendarActivity;
import com.sytarix.ecommerce.mobile.vw.android.help.HelpListActivity;
import com.sytarix.ecommerce.mobile.vw.android.location.LocationPage;
import com.sytarix.ecommerce.mobile.vw.android.mobiledeposit.RDCAsyncTask;
import com.sytarix.ecommerce.mobile.vw.android.moneybar.MoneybarActivity;
import com.sytarix.ecommerce.mobile.vw.android.paybill.PayBill;
import com.sytarix.ecommerce.mobile.vw.android.popmoney.PopmoneySignOnActivity;
import com.sytarix.ecommerce.mobile.vw.android.ptp.PunchthePigActivity;
import com.sytarix.ecommerce.mobile.vw.android.reserveItem.ReserveItemActivity;
import com.sytarix.ecommerce.mobile.vw.android.rewards.PointsandRewardsAction;
import com.sytarix.ecommerce.mobile.vw.android.settings.Settings;
import com.sytarix.ecommerce.mobile.vw.android.transfers.TransferFragment;
import com.sytarix.ecommerce.mobile.vw.android.wishlist.WishListTabActivity;
import com.sytarix.ecommerce.mobile.vw.check.CheckYouWrote;

public class MenuListFragment extends ListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent; onActivityCreated later looks up headerText,
		// date and signout in this view, so the layout must contain all three.
		View view = inflater.inflate(R.layout.list, null);
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		SampleAdapter adapter = new SampleAdapter(getActivity());

		TextView txt = (TextView) getView().findViewById(R.id.headerText);
		ImageView img = (ImageView) getView().findViewById(R.id.date);
		txt.setVisibility(View.VISIBLE);
		img.setVisibility(View.GONE);
		txt.setText("Menu");
		// The host class picks the menu set; the sign-out button is made visible and wired only
		// for a host that is not LogOnFragmentActivity.
		if (getActivity() instanceof LogOnFragmentActivity) {
			adapter.add(new SampleItem("SignOn", R.drawable.icn_signon_grey));
			adapter.add(new SampleItem("Locator", R.drawable.ic_menu_icn_locate));
			adapter.add(new SampleItem("Help", R.drawable.ic_menu_icn_help));
		} else {
			ImageButton imgBtn = (ImageButton) getView().findViewById(R.id.signout);
			imgBtn.setVisibility(View.VISIBLE);
			imgBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityHelper.showLogoutDialog(getActivity());
				}
			});
			// These sixteen adds define positions 0 to 15 used by onListItemClick, for example
			// "Mobile Deposit" is the eighth add and so position 7.
			adapter.add(new SampleItem("Quick View", R.drawable.ic_menu_icn_overview));
			adapter.add(new SampleItem("Calendar", R.drawable.ic_menu_icn_calendar));					
			adapter.add(new SampleItem("Activity", R.drawable.ic_menu_icn_activities));
			adapter.add(new SampleItem("Money Bar", R.drawable.ic_menu_icn_bar));
			adapter.add(new SampleItem("Transfer", R.drawable.ic_menu_icn_xfer));	
			adapter.add(new SampleItem("Pay Bill", R.drawable.ic_menu_icn_bill));
			adapter.add(new SampleItem("Add Check", R.drawable.ic_menu_check));
			adapter.add(new SampleItem("Mobile Deposit", R.drawable.ic_menu_icn_rdc));
			adapter.add(new SampleItem("Pay Other People", R.drawable.ic_menu_icn_popmoney));
			adapter.add(new SampleItem("Rewards Center", R.drawable.ic_menu_icn_rewards));
			adapter.add(new SampleItem("Reserve Items", R.drawable.ic_menu_icn_reserve));
			adapter.add(new SampleItem("Wish List", R.drawable.ic_menu_icn_wish));
			adapter.add(new SampleItem("Punch The Pig", R.drawable.btn_pig));
			adapter.add(new SampleItem("Locator", R.drawable.ic_menu_icn_locate));
			adapter.add(new SampleItem("Help", R.drawable.ic_menu_icn_help));
			adapter.add(new SampleItem("Settings", R.drawable.ic_menu_icn_settings));
		}
		setListAdapter(adapter);
	}

	/**
	 * Passes 0 as the row resource because getView inflates the row layout itself instead of
	 * relying on ArrayAdapter's default view.
	 */
	public class SampleAdapter extends ArrayAdapter<SampleItem> {

		public SampleAdapter(Context context) {
			super(context, 0);
		}

		/**
		 * A recycled convertView still shows the previous item's icon and title, so both are set
		 * on every call, not only when a new row is inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.row, null);
			}
			ImageView icon = (ImageView) convertView
					.findViewById(R.id.row_icon);
			icon.setImageResource(getItem(position).iconRes);
			TextView title = (TextView) convertView
					.findViewById(R.id.row_title);
			title.setText(getItem(position).tag);

			return convertView;
		}

	}

	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {
		Fragment newContent = null;
		String fragmentId="";
		// A MainPage host is matched against the sixteen-entry menu; any other host is matched
		// against the three-entry logon menu.
		if (getActivity() instanceof MainPage) {
			switch (position) {
			case 0:
				newContent = new MainLandingPage();
				fragmentId= "mainPage";
				break;
			case 1:
				newContent = new CalendarActivity();
				fragmentId= "calender";
				break;
			case 2:
				newContent = new ActivitiesActivity();
				fragmentId= "activity";
				break;
			case 3:
				// Money Bar opens a separate activity, so newContent stays null and no fragment
				// switch happens.
				startActivity(new Intent(getActivity(), MoneybarActivity.class));
				break;
			case 4:
				newContent = new TransferFragment();
				fragmentId= "TransferFragment";
				break;
			case 5:
				newContent = new PayBill();
				fragmentId= "paybill";
				break;
			case 6:
				newContent = new CheckYouWrote();
				fragmentId= "addCheck";
				break;
			case 7:
				RDCAsyncTask rdctask = new RDCAsyncTask();
				// The task is given the current activity through its field before execute, and
				// receives the RDCCHECKTERMS ordinal as its single argument.
				rdctask.activity = getActivity();
				rdctask.execute(RDCAsyncTask.RdcActionTypes.RDCCHECKTERMS.ordinal());
				break;
			case 8:
				newContent = new PopmoneySignOnActivity();
				fragmentId= "popmoneySignOn";
				break;
			case 9:
				newContent = new PointsandRewardsAction();
				fragmentId= "rewards";
				break;
			case 10:
				newContent = new ReserveItemActivity();
				fragmentId= "reserveItem";
				break;
			case 11:
				newContent = new WishListTabActivity();
				fragmentId= "wishList";
				break;
			case 12:
				newContent = new PunchthePigActivity();
				fragmentId= "ptp";
				break;
			case 13:
				newContent = new LocationPage();
				fragmentId= "location";
				break;
			case 14:
				newContent = new HelpListActivity();
				fragmentId= "helpList";
				break;
			case 15:
				newContent = new Settings();
				fragmentId= "settings";
				break;
			}
		}else{
			switch (position) {
			case 0:
				newContent = new LogOnScreen();
				fragmentId= "logOn";
				break;
			case 1:
				newContent = new LocationPage();
				fragmentId= "location";
				break;
			case 2:
				newContent = new HelpListActivity();
				fragmentId= "help";
				break;
				
			}
		}
		// newContent is null for the Money Bar and Mobile Deposit cases and for any position with
		// no case, so nothing is swapped then.
		if (newContent != null)
			switchFragment(newContent, fragmentId);

	}

	private void switchFragment(Fragment fragment,String fragmentId) {
		// Returns early when the fragment is no longer attached, since there is no host to switch
		// content in.
		if (getActivity() == null)
			return;

		if (getActivity() instanceof MainPage) {
			MainPage fca = (MainPage) getActivity();
			fca.switchContent(fragment,fragmentId);
		} else {
			// Any host that is not MainPage is cast to LogOnFragmentActivity, so the fragment must
			// be hosted by one of those two classes.
			LogOnFragmentActivity logon = (LogOnFragmentActivity) getActivity();
			logon.switchContent(fragment,fragmentId);
		}

	}

	/**
	 * Holds one menu row's label and drawable resource id, read by SampleAdapter.getView.
	 */
	private class SampleItem {
		public String tag;
		public int iconRes;

		public SampleItem(String tag, int iconRes) {
			this.tag = tag;
			this.iconRes = iconRes;
		}
	}
}
