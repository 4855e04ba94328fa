/*
 * Fragment that shows reserve balances and the list of reserve items from the shared wallet. Views
 * are filled in onStart from VirtualWalletApplication's wallet, while onResume tells the hosting
 * MainPage which header and fragment id to show.
 */
package com.sytarix.ecommerce.mobile.vw.android.reserveItem;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.util.NumberUtils;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.BalanceType;
import com.sytarix.ecommerce.mobile.vw.domain.VirtualWallet;
import com.sytarix.ecommerce.mobile.vw.domain.WishlistItem;

public class ReserveItemActivity extends Fragment {

	private ListView reserveList;

	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {

		return inflator.inflate(R.layout.reserve_item, container, false);
	}

	public void onStart() {
		super.onStart();

		VirtualWallet wallet = VirtualWalletApplication.getInstance().wallet;
		double reserve = wallet.getBalance(BalanceType.RESERVE).actualBalance;
		TextView unallocatedAmt = (TextView) getView().findViewById(
				R.id.reserveunallocated);
		TextView reserveAmt = (TextView) getView().findViewById(
				R.id.totalreserveamt);
		TextView wishListamt = (TextView) getView()
				.findViewById(R.id.wishListamt);
		// Unallocated and total reserve come from two balance types of the same wallet, each
		// formatted as currency.
		unallocatedAmt.setText(NumberUtils.formatCurrency(wallet.getBalance(
				BalanceType.RESERVE_UNALLOCATED).actualBalance));
		reserveAmt.setText(NumberUtils.formatCurrency(reserve));

		// Wishlist savings are the sum of amountAllocated over all wishlist items, e.g. 10.0 and
		// 25.5 give 35.5; with no items the total stays 0.0 and is still displayed.
		double totalSaving = 0.0;
		if (!wallet.getWishlistItems().isEmpty()) {
			for (WishlistItem item : wallet.getWishlistItems()) {
				totalSaving = totalSaving + item.amountAllocated;
			}
		}
		wishListamt.setText(NumberUtils.formatCurrency(totalSaving));

		reserveList = (ListView) getView().findViewById(R.id.reserveList);
		ReserveItemAdapter rvadapter = new ReserveItemAdapter(getActivity());
		// The adapter's list must be assigned before setAdapter, since the adapter's getCount
		// dereferences it.
		rvadapter.reserveItems = wallet.getReserveItems();
		reserveList.setAdapter(rvadapter);
		rvadapter.notifyDataSetChanged();

	}

	@Override
	public void onResume() {
		super.onResume();
		// The host activity must be a MainPage, otherwise this cast throws ClassCastException.
		MainPage mp = ((MainPage) getActivity());
		mp.switchHeader("Reserve Items");
		mp.fragmentId = "reserveItems";
	}
}
