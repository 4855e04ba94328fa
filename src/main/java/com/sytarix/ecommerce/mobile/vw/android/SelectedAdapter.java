/*
 * A SimpleAdapter for the wallet rows that remembers one selected position and marks that row with
 * the iv_forward image. setSelectedPosition stores the index and redraws the list. getView binds
 * each row's nick and account text itself and shows the marker only on the selected row.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectedAdapter extends SimpleAdapter{
	/**
	 * -1 means nothing is selected; SelectWallet treats any negative value as no choice.
	 */
	private int selectedPos = -1;
    private Context localContext;

  public SelectedAdapter(Context context, ArrayList<HashMap<String, String>> objects, int textViewResourceId, String[] from, int[] to) {
    super(context, objects, textViewResourceId, from, to); localContext = context;
  }
  
  public void setSelectedPosition(int pos){
	selectedPos = pos;
	// inform the view of this change
	notifyDataSetChanged();
  }
  
  public int getSelectedPosition(){
	return selectedPos;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
     View v = convertView;
  
    // Rows may be recycled. Marker visibility is set on every call, so a reused row never keeps
    // the previous row's marker.
    if (v == null) {
      LayoutInflater vi = (LayoutInflater) localContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      v = vi.inflate(R.layout.multicolumn_row, null);
    }
	   TextView nick = (TextView) v.findViewById(R.id.nick);
	   TextView number =  (TextView) v.findViewById(R.id.number);
	   
	   ImageView iv = (ImageView) v.findViewById(R.id.iv_forward);
	   if(selectedPos==position){
		   iv.setVisibility(View.VISIBLE);
	   }
	   else{
		   // INVISIBLE rather than GONE keeps the image's space, so the row layout is the same
		   // whether or not it is marked.
		   iv.setVisibility(View.INVISIBLE);
	   }
	  
	  
	   // setting the nickname and account number

	   HashMap<String, String > map = (HashMap<String, String>) getItem(position);
	   nick.setText(map.get("nick"));
	   number.setText(map.get("account"));
	   //with nothing selected yet, take an item flagged as selected:
	   if(selectedPos ==-1 && map.get("selected") !=null && map.get("selected").equals("true")){
		   // There is no notifyDataSetChanged here. No row was selected before, so no other
		   // visible row shows a marker that would need redrawing.
		   selectedPos = position;
		   iv.setVisibility(View.VISIBLE);
	   }
	  
    
    
    return v;
  }
    
}
