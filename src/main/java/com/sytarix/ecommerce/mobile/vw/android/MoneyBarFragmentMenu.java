package com.sytarix.ecommerce.mobile.vw.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Side menu of the money bar. It offers the same entries as the signed-on MenuListFragment, but
 * the money bar is a separate activity, so a choice starts MainPage with the entry's position as
 * the int extra "idNo" and closes the money bar.
 */
public class MoneyBarFragmentMenu extends ListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list, null);
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MenuAdapter adapter = new MenuAdapter(getActivity());

		TextView txt = (TextView) getView().findViewById(R.id.headerText);
		ImageView img = (ImageView) getView().findViewById(R.id.date);
		txt.setVisibility(View.VISIBLE);
		img.setVisibility(View.GONE);
		txt.setText("Menu");

		ImageButton imgBtn = (ImageButton) getView().findViewById(R.id.signout);
		imgBtn.setVisibility(View.VISIBLE);
		imgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityHelper.showLogoutDialog(getActivity());
			}
		});
		// Positions 0 to 15 must line up with cases 0 to 15 of the "idNo" switch in
		// MainPage.onCreate, in the same order as MenuListFragment.
		adapter.add(new MenuItem("Quick View", R.drawable.ic_menu_icn_overview));
		adapter.add(new MenuItem("Calendar", R.drawable.ic_menu_icn_calendar));
		adapter.add(new MenuItem("Activity", R.drawable.ic_menu_icn_activities));
		adapter.add(new MenuItem("Money Bar", R.drawable.ic_menu_icn_bar));
		adapter.add(new MenuItem("Transfer", R.drawable.ic_menu_icn_xfer));
		adapter.add(new MenuItem("Pay Bill", R.drawable.ic_menu_icn_bill));
		adapter.add(new MenuItem("Add Check", R.drawable.ic_menu_check));
		adapter.add(new MenuItem("Mobile Deposit", R.drawable.ic_menu_icn_rdc));
		adapter.add(new MenuItem("Pay Other People", R.drawable.ic_menu_icn_popmoney));
		adapter.add(new MenuItem("Rewards Center", R.drawable.ic_menu_icn_rewards));
		adapter.add(new MenuItem("Reserve Items", R.drawable.ic_menu_icn_reserve));
		adapter.add(new MenuItem("Wish List", R.drawable.ic_menu_icn_wish));
		adapter.add(new MenuItem("Punch The Pig", R.drawable.btn_pig));
		adapter.add(new MenuItem("Locator", R.drawable.ic_menu_icn_locate));
		adapter.add(new MenuItem("Help", R.drawable.ic_menu_icn_help));
		adapter.add(new MenuItem("Settings", R.drawable.ic_menu_icn_settings));
		setListAdapter(adapter);
	}

	private class MenuAdapter extends ArrayAdapter<MenuItem> {

		public MenuAdapter(Context context) {
			// getView inflates R.layout.row itself, so no default resource is given.
			super(context, 0);
		}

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

	/**
	 * MainPage shows the chosen screen; the money bar entry itself reopens the money bar from
	 * there.
	 */
	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {
		Intent intent = new Intent(getActivity(), MainPage.class);
		intent.putExtra("idNo", position);
		startActivity(intent);
		getActivity().finish();
	}

	/**
	 * One menu row: the label shown and the drawable resource id for its icon.
	 */
	private class MenuItem {
		public String tag;
		public int iconRes;

		public MenuItem(String tag, int iconRes) {
			this.tag = tag;
			this.iconRes = iconRes;
		}
	}
}
