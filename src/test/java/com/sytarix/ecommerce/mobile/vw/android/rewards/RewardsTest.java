/*
 * Opens the rewards center of the signed-on app and checks what it shows for the server's points,
 * cash-back totals and merchant offers. The row and text helpers build a list row from its adapter
 * and read a TextView in it. The second test follows the flow from new offers to activating one,
 * then reopens the rewards menu to see that offer among the active ones.
 */
package com.sytarix.ecommerce.mobile.vw.android.rewards;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.AppDriver;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
	/**
	 * Menu position of the rewards center for AppDriver.openMenu.
	 */
	private static final int REWARDS = 9;
	@Rule
	public final AppDriver app = new AppDriver();
	private MainPage main;

	@Before
	public void setUp() throws Exception {
		// Every test starts signed on, with the main page held in main.
		main = app.signOnAlice();
	}


	/**
	 * Builds the row from the list's adapter, so it can be read whether or not the list has laid
	 * it out.
	 */
	private static View row(View screen, int list, int position) {
		ListView lv = (ListView) screen.findViewById(list);
		return lv.getAdapter().getView(position, null, lv);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void rewardsCenterShowsTheServersPointsAndCashBack() {
		View screen = AppDriver.openMenu(main, REWARDS).getView();
		assertTrue(AppDriver.content(main) instanceof PointsandRewardsAction);
		// Debit rewards row 0 shows the points total; row 1 shows a cash value ending in $1.25.
		assertEquals("331 points", text(row(screen, R.id.dcRewardsList, 0), R.id.total_Points));
		assertTrue(text(row(screen, R.id.dcRewardsList, 1), R.id.total_Points).endsWith("$1.25"));
		View card = row(screen, R.id.ccRewardsList, 0);
		assertEquals("Rewards Total: $5.56", text(card, R.id.total));
		assertEquals("Currently earning 1% cash back", text(card, R.id.cashbackpercent));
	}

	@Test
	public void anActivatedOfferIsListedAmongTheActiveOnes() {
		View screen = AppDriver.openMenu(main, REWARDS).getView();
		// The newOffers button in debit rewards row 1 opens the merchant offers list, which holds
		// three offers.
		AppDriver.click(row(screen, R.id.dcRewardsList, 1).findViewById(R.id.newOffers));
		View offers = AppDriver.content(main).getView();
		ListView list = (ListView) offers.findViewById(R.id.merchantrewardList);
		assertEquals(3, list.getAdapter().getCount());
		View pizza = row(offers, R.id.merchantrewardList, 1);
		assertEquals("Pizza Place", text(pizza, R.id.tv));
		// Activating offer row 1 opens MerchantRewardDisplay with its activated marker visible.
		AppDriver.click(pizza.findViewById(R.id.activateBtn));
		Fragment detail = AppDriver.content(main);
		assertTrue(detail instanceof MerchantRewardDisplay);
		assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.activated).getVisibility());

		// The menu is opened again so the lists are rebuilt; the active offers list then has two
		// entries, with the activated offer at position 1.
		screen = AppDriver.openMenu(main, REWARDS).getView();
		AppDriver.click(row(screen, R.id.dcRewardsList, 1).findViewById(R.id.activeOffers));
		offers = AppDriver.content(main).getView();
		assertEquals(2, ((ListView) offers.findViewById(R.id.merchantrewardList)).getAdapter().getCount());
		assertEquals("Pizza Place", text(row(offers, R.id.merchantrewardList, 1), R.id.tv));
	}
}
