/*
 * Opens the wish list and checks that each tab's first goal, its progress bar and the totals come
 * from the server wallet. Reserve goals are read first; then the second tab is selected and the
 * growth goals are read from the same content view. firstRow builds a list's row 0 from its
 * adapter, and text reads a TextView below any view.
 */
package com.sytarix.ecommerce.mobile.vw.android.wishlist;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.AppDriver;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WishListTest {
	/**
	 * Menu position of the wish list for AppDriver.openMenu.
	 */
	private static final int WISH_LIST = 11;
	@Rule
	public final AppDriver app = new AppDriver();


	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The row of a tab's list that shows its first goal. */
	private static View firstRow(View content, int list) {
		ListView l = (ListView) content.findViewById(list);
		return l.getAdapter().getView(0, null, l);
	}

	@Test
	public void eachTabShowsItsGoalsProgressAndTotalsFromTheWallet() {
		MainPage main = app.signOnAlice();
		View content = AppDriver.openMenu(main, WISH_LIST).getView();

		View vacation = firstRow(content, R.id.reservewishList);
		assertEquals("Vacation", text(vacation, R.id.description));
		// The allocated and goal views together read as allocated over goal.
		assertEquals("$150.00 / $1,200.00", text(vacation, R.id.amtAllocated) + text(vacation, R.id.goalAmount));
		WishListProgressView progress = (WishListProgressView) vacation.findViewById(R.id.progress);
		// The progress view's item holds the raw figures: 150 / 1200 = 0.125.
		assertEquals(0.125, progress.wishlistItem.amountAllocated / progress.wishlistItem.goalAmount, 0.0001);
		// The reserve figures agree: 500.00 total − 320.00 in reserve items − 150.00 allocated =
		// 30.00 unallocated.
		assertEquals("$30.00", text(content, R.id.reserveunallocated));
		assertEquals("$500.00", text(content, R.id.totalreserveamt));
		assertEquals("$320.00", text(content, R.id.reserveListamt));

		// Tab index 1 switches to the growth goals.
		AppDriver.click(((TabHost) content.findViewById(R.id.activitiesTabhost)).getTabWidget().getChildTabViewAt(1));
		View fund = firstRow(content, R.id.growthwishList);
		assertEquals("Emergency fund", text(fund, R.id.description));
		assertEquals("$2,000.00 / $5,000.00", text(fund, R.id.amtAllocated) + text(fund, R.id.goalAmount));
		// On the growth side, 2,503.12 total − 2,000.00 allocated = 503.12 unallocated.
		assertEquals("$503.12", text(content, R.id.unallocatedgrowthamt));
		assertEquals("$2,503.12", text(content, R.id.totalGrowthAmt));
	}
}
