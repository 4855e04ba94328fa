/*
 * When a list row is tapped, opens the transaction detail screen for it. The adapter's item at
 * that position is stored as a Serializable under the POP_TRANSACTION key. The hosting activity,
 * which must be a MainPage, then switches to a new PopmoneyTransactionDetailActivity tagged
 * "transaction", and that fragment reads the item back in onStart.
 */
package com.sytarix.ecommerce.mobile.vw.android.popmoney;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.sytarix.ecommerce.mobile.vw.android.MainPage;

import java.io.Serializable;

public class PopmoneyTransactionDetailListener implements AdapterView.OnItemClickListener {
	Bundle bundle;
	private Fragment mContent;
	private Activity activity;
	private ListAdapter adapter;
	
	public PopmoneyTransactionDetailListener(Activity activity,ListAdapter listAdapter){
		this.activity = activity;
		this.adapter = listAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Serializable item = (Serializable) adapter.getItem(position);
		bundle = new Bundle();
		bundle.putSerializable("com.sytarix.ecommerce.mobile.vw.android.popmoney.POP_TRANSACTION", item);
		
		mContent = new PopmoneyTransactionDetailActivity();		
		mContent.setArguments(bundle);
		
		MainPage mainPage = (MainPage) activity;
		mainPage.switchContent(mContent,"transaction");
	}

}
