/*
 * Shows the locations found by a search as a paged list, under a header that describes the
 * criteria the search used. Rows are built by converttoanArray from the wallet's locations, 25 per
 * page, and a trailing "Load More" row raises counter and rebuilds the list in place. Tapping a
 * location row opens LocationDetail with its position. The edit button reopens LocationPage
 * prefilled with the wallet's search location.
 */
package com.sytarix.ecommerce.mobile.vw.android.location;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.LogOnFragmentActivity;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.Location;

import java.util.ArrayList;
import java.util.List;

public class LocationSearchList extends ListFragment {

	
	private Fragment mContent;
	private ArrayAdapter<String> adapter;
	/**
	 * locations comes from the wallet in onStart; lv_arr holds the row strings and is rebuilt in
	 * place, so the same adapter shows every change.
	 */
	List<Location> locations;
	ArrayList<String> lv_arr;
	Button editButton;
	LinearLayout searchFieldOne, searchFieldTwo;
	TextView searchTitleOne, searchTextOne, searchTitleTwo, searchTextTwo;
	
	/**
	 * Number of 25-row pages shown; it is set only here, so the page count survives later onStart
	 * calls on the same instance.
	 */
	int counter=1;
	String[] s = new String[0];
	/**
	 * The wallet's search location, shown in the header and sent back to LocationPage under
	 * "location" for editing.
	 */
	Location location;
	VirtualWalletApplication app = VirtualWalletApplication.getInstance();
	
	@Override
	public View onCreateView(LayoutInflater inflator,  ViewGroup container, Bundle savedInstanceState) {
		return inflator.inflate(R.layout.location_list, container, false);
	}


	@Override

	public void onStart() {
		super.onStart();

		lv_arr = new ArrayList<String>();
		getResources();

		editButton = (Button) getView().findViewById(R.id.editButton);
		searchFieldOne = (LinearLayout) getView().findViewById(R.id.searchFieldOne);
		searchFieldTwo = (LinearLayout) getView().findViewById(R.id.searchFieldTwo);
		searchTitleOne = (TextView) getView().findViewById(R.id.searchTitleOne);
		searchTitleTwo = (TextView) getView().findViewById(R.id.searchTitleTwo);
		searchTextOne = (TextView) getView().findViewById(R.id.searchTextOne);
		searchTextTwo = (TextView) getView().findViewById(R.id.searchTextTwo);
		
		setUpSearchBy();
		
		editButton.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// LocationPage prefills its fields from this "location" argument.
				bundle.putSerializable("location", location);
				
				mContent = new LocationPage();
				mContent.setArguments(bundle);
				if(getActivity() instanceof MainPage){
					MainPage mp = (MainPage) getActivity();
					mp.switchContent(mContent,"location");					
				}
				else{
					LogOnFragmentActivity lp = (LogOnFragmentActivity) getActivity();
					lp.switchContent(mContent,"location");	
				}
			}
		});
		
		VirtualWalletApplication app = VirtualWalletApplication.getInstance();
		locations = app.wallet.getLocations();
		converttoanArray();
		
		adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.list_item, lv_arr);

		setListAdapter(adapter);
		ListView lv = getListView();
		lv.setTextFilterEnabled(true);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The load-more row is recognised by its text; raising counter adds another 25
				// rows when the list is rebuilt.
				if(lv_arr.get(position).contains("Load More Results ...")){
					counter = counter+1;
					converttoanArray();

					adapter.notifyDataSetChanged();

				}else if(!locations.isEmpty()){
						
						if(getActivity() instanceof MainPage){
							
							mContent = new LocationDetail();
							Bundle bundle= new Bundle();
							bundle.putInt("pos", position);
							mContent.setArguments(bundle);
							MainPage mp = (MainPage) getActivity();
							
							mp.switchContent(mContent, "locationDetail");
						}else{
							
							mContent = new LocationDetail();
							Bundle bundle= new Bundle();
							bundle.putInt("pos", position);
							mContent.setArguments(bundle);
						
							LogOnFragmentActivity logon = (LogOnFragmentActivity) getActivity();
							
							logon.switchContent(mContent, "locationDetail");
						}					
				}

			}
		});

	}
	
	/**
	 * Shows the first 25*counter locations, each as its name and then its distance in miles, and
	 * appends a load-more row while more remain. Example: with 60 locations, counter 1 gives 25
	 * rows plus load-more, counter 2 gives 50 plus load-more, and counter 3 caps at 60 with none.
	 * An empty list appends "No Locations" without clearing, but lv_arr is new on each onStart, so
	 * it is the only row.
	 */
	private void converttoanArray(){
		int noOfRecords = 25*counter;
		boolean addMoreRecords = true;
		if(locations.size()>0){
			if(noOfRecords >= locations.size()){
				noOfRecords  =locations.size();
				addMoreRecords = false;
			}
			lv_arr.clear();
			for (int i = 0; i < noOfRecords; i++) {

				Location loc = locations.get(i);

				lv_arr.add(	loc.locationName + "\n"
						+ loc.distance + " miles");
			}
			
			if(addMoreRecords)
			lv_arr.add("Load More Results ..." + "\n"
					+ locations.size() + " Results total");
		}else{
			lv_arr.add("No Locations");

		}
	}
	

	/**
	 * The header title and fragmentId are set here rather than in onStart.
	 */
	public void onResume()
	{
		super.onResume();
		if(getActivity() instanceof MainPage)
		{
			MainPage mp = (MainPage) getActivity();
			mp.switchHeader("Search Results");
			mp.fragmentId= "locationSearch";
		}
		else
		{
			LogOnFragmentActivity lp = (LogOnFragmentActivity) getActivity();
			lp.switchHeader("Search Results");
			lp.fragmentId= "locationSearch";
		}
	}
	
	
	/**
	 * Picks the header from the search location in priority order: zip (any non-null value), then
	 * street with city in the second field, then street, city or state alone, and otherwise "Near
	 * Me", which is what a GPS search sets, since it stores only latitude and longitude.
	 */
	public void setUpSearchBy(){
		location = new Location();
		location = app.wallet.getSearchLocation();
		if(location.zip!=null){
			searchTitleOne.setText("Zip");
			searchTextOne.setText(location.zip);
		}else if(location.address!=null && location.city!=null && !location.city.equalsIgnoreCase("") && !location.address.equalsIgnoreCase("")){
			searchTitleOne.setText("Street");
			searchTextOne.setText(location.address);
			searchFieldTwo.setVisibility(View.VISIBLE);
			searchTitleTwo.setText("City");
			searchTextTwo.setText(location.city);
		}
		else if(location.address!=null && !location.address.equalsIgnoreCase("")){
			searchTitleOne.setText("Street");
			searchTextOne.setText(location.address);
		}else if(location.city!=null && !location.city.equalsIgnoreCase("")){
			searchTitleOne.setText("City");
			searchTextOne.setText(location.city);
		}else if(location.state!=null && !location.state.equalsIgnoreCase("")){
			searchTitleOne.setText("State");
			searchTextOne.setText(location.state);
		}else{
			searchTitleOne.setText("Search By");
			searchTextOne.setText("Near Me");
		}
	}
}
