/*
 * Shows a list of transfer frequencies and records the chosen one on the ScheduledTransfer that
 * MainPage holds. A tap stores the item's label in transfer.frequency, saves the transfer back
 * through setTransfer and opens a new TransferFragment, which reads the same transfer when it
 * builds its new-transfer tab. onResume sets the header and MainPage's fragmentId.
 */
package com.sytarix.ecommerce.mobile.vw.android.transfers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.domain.ScheduledTransfer;

public class TransferTypeSelection extends Fragment {

	private Fragment mContent;

	ListView accountView;
	
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
		return inflator.inflate(R.layout.transfer_from, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		accountView = (ListView) getView().findViewById(R.id.accountList);
		final MainPage mp = (MainPage) getActivity();
		// The label text itself is stored as the frequency, so renaming an entry changes the value
		// saved on the transfer.
		String[] items = new String[]{"One Time Only","Weekly", "Bi-Weekly", "Monthly", "Bi-Monthly", "Quarterly", "Semi-Anually", "Anually"};
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.list_item, items);
		accountView.setAdapter(adapter);
		// interaction with items freq selection//
		accountView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ScheduledTransfer transfer = mp.getTransfer();
					transfer.frequency = adapter.getItem(position);
					mp.setTransfer(transfer);
					mContent = new TransferFragment();
					MainPage mp = (MainPage) getActivity();
					mp.switchContent(mContent, "TransferFragment");				
					
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MainPage mp = (MainPage) getActivity();
		mp.switchHeader("Select Frequency");
		mp.fragmentId = "TransferTypeSelection";

	}

}
