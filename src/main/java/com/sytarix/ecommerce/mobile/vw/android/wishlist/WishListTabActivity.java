/*
 * Shows the wish list screen as two tabs, Reserve and Growth. onActivityCreated reads the shared
 * wallet, stores the display width in WishListAdapter.width, builds each tab from an inflated
 * detail layout, and binds an adapter to the wallet's wishlist items or growth items. It then
 * fills the summary amounts for whichever tab is current. onTabChanged repeats that fill, so
 * totals are re-read from the wallet on every switch. onResume updates the host's header and
 * fragment id, so the host activity must be a MainPage.
 */
package com.sytarix.ecommerce.mobile.vw.android.wishlist;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.util.NumberUtils;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.BalanceType;
import com.sytarix.ecommerce.mobile.vw.domain.ReserveItem;
import com.sytarix.ecommerce.mobile.vw.domain.VirtualWallet;

public class WishListTabActivity extends Fragment implements TabHost.OnTabChangeListener {

	View reserveView;
	View growthView;
	private TabHost tabhost;
	private ListView reserveList ;
	private WishListAdapter reserveAdapter;
	
	private ListView growthList ;
	private WishListAdapter growthAdapter;
	
	

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState)
	{
	    // The container is passed only for layout parameters; attaching is left to the fragment
	    // framework.
	    View view = inflator.inflate(R.layout.wishlist, container, false);
	    return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{	
		super.onActivityCreated(savedInstanceState);		
		VirtualWallet wallet = VirtualWalletApplication.getInstance().wallet;
		// getView returns the layout from onCreateView, which has already run by this callback.
		tabhost = (TabHost) getView().findViewById(R.id.activitiesTabhost);
		
		// The width has to be stored before the adapters below create any rows, because each row
		// and progress view divides it into thirds.
		Display display = getActivity().getWindowManager().getDefaultDisplay(); 
		//screen width is shared with the list adapter so each row
		//can divide the width of the screen in to thirds
			
		WishListAdapter.width = display.getWidth();
		//Setups TabHost
		tabhost.setup();
		// This relies on tabhost.setup() above, which must run before the tab widget is used or
		// tabs are added.
		tabhost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);  
		//setup reserve tab
		reserveView = getActivity().getLayoutInflater().inflate(R.layout.reserve_wishlsit_detail, null);
		reserveList =(ListView) reserveView.findViewById(R.id.reservewishList);
        // Reserve is added first, so it becomes the tab shown when the screen opens.
        setupTab(reserveView, "Reserve");
        //sets up wish list adapter
        reserveAdapter = new WishListAdapter(getActivity());
        // The adapter's list is swapped for the wallet's wishlist items before the adapter is
        // attached and notified.
        reserveAdapter.wishlistItems = wallet.getWishlistItems();
        reserveList.setAdapter(reserveAdapter);
        reserveAdapter.notifyDataSetChanged();
		
        //setup Growth tab
        growthView = getActivity().getLayoutInflater().inflate(R.layout.growth_wishlsit_detail, null);
        growthList = (ListView)growthView.findViewById(R.id.growthwishList);
        setupTab(growthView, "Growth");
        //sets up wish list adapter
        growthAdapter = new WishListAdapter(getActivity());
        // The Growth tab uses the same adapter class, fed with the wallet's growth items instead.
        growthAdapter.wishlistItems = wallet.getGrowthItems();
        growthList.setAdapter(growthAdapter);
        growthAdapter.notifyDataSetChanged();		
		// The listener is registered only after both tabs exist. buildTabDetailView is then called
		// directly to fill the tab that is already showing.
		tabhost.setOnTabChangedListener(this);
		buildTabDetailView();


		
	}
	
	public void onStart() {
		super.onStart();

    }
	
	
	//if its reserve tab set up the values for the reserve tab
	//else if its growth set up the values for the growth details under that tab
	private void buildTabDetailView(){
		
		// Identity comparison works because each tab's content factory returns the exact view
		// object stored in reserveView or growthView.
		View currentView= tabhost.getCurrentView();
		if(currentView == reserveView)
			buildReserveView(currentView);
		else if(currentView == growthView)
			buildGrowthView(currentView);
			
	}
	
				
	//sets the values for the growth tab
	private void buildGrowthView(View view) {
		VirtualWallet wallet = VirtualWalletApplication.getInstance().wallet;
		
		TextView unallocatedamt = (TextView) view.findViewById(R.id.unallocatedgrowthamt);		
		TextView growthamt = (TextView) view.findViewById(R.id.totalGrowthAmt);		
		
		//reads the balance and displays the values of growth and unallocated growth
		growthamt.setText(NumberUtils.formatCurrency(wallet.getBalance(BalanceType.GROWTH).actualBalance));		
		unallocatedamt.setText(NumberUtils.formatCurrency(wallet.getBalance(BalanceType.GROWTH_UNALLOCATED).actualBalance));
		
	}

	
	//sets the value for the reserve tab
	private void buildReserveView(View currentView) {
		VirtualWallet wallet = VirtualWalletApplication.getInstance().wallet;
		// The RESERVE balance gives the total. RESERVE_UNALLOCATED, read below, gives the
		// unallocated share.
		double reserve =  wallet.getBalance(BalanceType.RESERVE).actualBalance;
			
		TextView unallocatedAmt = (TextView) currentView.findViewById(R.id.reserveunallocated);		
		TextView reserveAmt = (TextView) currentView.findViewById(R.id.totalreserveamt);		
		TextView reserveListamt = (TextView) currentView.findViewById(R.id.reserveListamt);		
		
		//reads the balance and displays the values of reserve and unallocated reserve attached to user account
		unallocatedAmt.setText(NumberUtils.formatCurrency( wallet.getBalance(BalanceType.RESERVE_UNALLOCATED).actualBalance));		
		reserveAmt.setText(NumberUtils.formatCurrency(reserve));
		
		// Sums the amounts of all reserve items. For example, items of 50 and 25.5 show 75.5, and
		// an empty list shows 0.
		double totalSaving=0;
		if(!wallet.getReserveItems().isEmpty()){
		for ( ReserveItem reserveItem : wallet.getReserveItems())
			totalSaving= totalSaving + reserveItem.amount;
		}
		reserveListamt.setText(NumberUtils.formatCurrency(totalSaving));
		
	
	}

	private void setupTab(final View view, final String tag) {
	              // The tab label is a custom inflated view rather than plain text.
	              View tabview = createTabView(tabhost.getContext(), tag);
	              
	              TabHost.TabSpec setContent = tabhost.newTabSpec(tag).setIndicator(tabview)
	                .setContent(new TabHost.TabContentFactory() {
	                    // The tag argument is ignored; the prebuilt view is returned every time.
	                    public View createTabContent(String tag) {return view;}
	                });
	            tabhost.addTab(setContent);

   }
	
	private static View createTabView(final Context context, final String text) {
	    View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
	    TextView tv = (TextView) view.findViewById(R.id.tabsText);
	    // Html.fromHtml lets a label carry simple markup; plain labels like "Reserve" render
	    // unchanged.
	    tv.setText(Html.fromHtml(text));
	    return view;
	}
	

	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {		
		super.onResume();
		// The cast fails if the fragment is hosted by any activity other than MainPage.
		MainPage mp = ((MainPage)getActivity());
		mp.switchHeader("Wish List");
		mp.fragmentId="wishList";

	} 
	
	@Override
	public void onTabChanged(String tabId) {
		buildTabDetailView();
		
	}
	
	
}
