/*
 * Opens a detail screen when a list row is tapped. It takes the adapter item at the clicked
 * position, puts it in a Bundle under a fixed key, attaches that Bundle to a new
 * TransactionDetailActivity fragment, and asks the hosting MainPage to switch to it with the tag
 * "transaction". Adapter items must be Serializable and the activity must be a MainPage, or the
 * casts throw ClassCastException.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.io.Serializable;

public class TransactionDetailListener implements AdapterView.OnItemClickListener  
{
	private Activity activity;
	private ListAdapter adapter;
	private Fragment mContent;
	Bundle bundle;

	public TransactionDetailListener(Activity a, ListAdapter adapter)
	{
		activity = a;
		this.adapter=adapter;
	}

	@SuppressWarnings("deprecation")
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		final Serializable transaction = (Serializable) adapter.getItem(position);
		bundle = new Bundle();
		bundle.putSerializable("com.sytarix.ecommerce.mobile.vw.android.TRANSACTION", transaction);
		mContent=new TransactionDetailActivity();
        mContent.setArguments(bundle);
        MainPage mainPage= (MainPage)activity;
        mainPage.switchContent(mContent,"transaction");
	}

}
