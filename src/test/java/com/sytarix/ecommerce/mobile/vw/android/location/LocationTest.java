/*
 * Runs the branch and ATM locator from both menus: by zip, by state and city, and by the current
 * position. Each search goes from the form to the type screen to the result list, all inside the
 * host activity. searchZip and search follow that path and return the list, and miles parses each
 * row's distance. GPS state is set on the shadow LocationManager before a position search, so the
 * tests can check both a search near a simulated fix and the hand-off to location settings.
 */
package com.sytarix.ecommerce.mobile.vw.android.location;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.AppDriver;
import com.sytarix.ecommerce.mobile.vw.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
	/**
	 * Positions of the locator entry in the signed-off and signed-on menus.
	 */
	private static final int LOCATOR_SIGNED_OFF = 1;
	private static final int LOCATOR = 13;
	@Rule
	public final AppDriver app = new AppDriver();



	/** Opens the locator from the signed-off menu. */
	private Activity locatorBeforeSignOn() {
		Activity logOn = app.launch();
		AppDriver.openMenu(logOn, LOCATOR_SIGNED_OFF);
		return logOn;
	}

	/** From the locator page: a zip, then a type row, then Search; returns the rows listed. */
	private static ListView searchZip(Activity host, String zip, int type) {
		AppDriver.type(host, R.id.zip, zip);
		AppDriver.click(host, R.id.search);
		return search(host, type);
	}

	/** From the type screen: taps a type row, then Search; returns the rows listed. */
	private static ListView search(Activity host, int type) {
		AppDriver.click(host, type);
		AppDriver.click(host, R.id.searchAll);
		return (ListView) host.findViewById(android.R.id.list);
	}

	/**
	 * Taps every row whose item equals the name; an unknown state taps nothing.
	 */
	private static void pickState(Activity host, String state) {
		AppDriver.click(host, R.id.states);
		ListView states = (ListView) host.findViewById(R.id.stateList);
		for (int i = 0; i < states.getAdapter().getCount(); i++) {
			if (state.equals(states.getAdapter().getItem(i))) {
				AppDriver.tapRow(states, i);
			}
		}
	}

	private static double miles(ListAdapter rows, int position) {
		String row = rows.getItem(position).toString();
		// Takes the text between the first newline and " miles", so "Oakdale Branch\n0.1 miles"
		// gives 0.1. A row without that suffix throws.
		return Double.parseDouble(row.substring(row.indexOf('\n') + 1, row.indexOf(" miles")));
	}

	private LocationManager gps(Activity host, boolean enabled) {
		LocationManager lm = (LocationManager) host.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
		return lm;
	}

	@Test
	public void aZipSearchBeforeSignOnListsTheNearestFirstPagesAndOpensADetail() {
		Activity logOn = locatorBeforeSignOn();
		ListView list = searchZip(logOn, "15203", R.id.all);
		ListAdapter rows = list.getAdapter();
		// The first page holds 25 results plus a load-more row, and the loop checks that those 25
		// are sorted by distance.
		assertEquals(26, rows.getCount());
		for (int i = 1; i < 25; i++) {
			assertTrue(miles(rows, i - 1) <= miles(rows, i));
		}
		assertEquals("Load More Results ...\n28 Results total", rows.getItem(25));
		// Tapping the load-more row replaces it with the remaining results: 25 + 3 = 28 rows for
		// 28 results.
		AppDriver.tapRow(list, 25);
		assertEquals(28, rows.getCount());
		String first = rows.getItem(0).toString();
		AppDriver.tapRow(list, 0);
		assertTrue(AppDriver.content(logOn) instanceof LocationDetail);
		String address = ((TextView) logOn.findViewById(R.id.addressDescription)).getText().toString();
		// The detail's address must begin with the row's name line.
		assertTrue(address, address.startsWith(first.substring(0, first.indexOf('\n')) + "\n"));
		assertTrue(address.endsWith("Oakdale, PA 15203"));
	}

	@Test
	public void aZipWithNoLocationsSaysSo() {
		Activity logOn = locatorBeforeSignOn();
		searchZip(logOn, "99999", R.id.all);
		assertEquals("Sorry, no locations were found with the search parameters provided.", AppDriver.dialogMessage());
	}

	@Test
	public void anEditedSearchNearTheCurrentPositionFindsTheNearestBranchesOnly() {
		Activity main = app.signOnAlice();
		AppDriver.openMenu(main, LOCATOR);
		searchZip(main, "15201", R.id.all);
		AppDriver.click(main, R.id.editButton);
		assertEquals("15201", ((TextView) main.findViewById(R.id.zip)).getText().toString());
		// The fix is delivered after GPS is enabled, then idled so the locator has received it
		// before the position search.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(40.3905);
		here.setLongitude(-79.9310);
		shadowOf(gps(main, true)).simulateLocation(here);
		AppDriver.idle();
		AppDriver.click(main, R.id.location_search);
		ListView list = search(main, R.id.branches);
		assertEquals("Near Me", ((TextView) main.findViewById(R.id.searchTextOne)).getText().toString());
		// With the Branches type, only four results lie near the fix, and the nearest is 0.1 miles
		// away.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Oakdale Branch\n0.1 miles", list.getAdapter().getItem(0));
		for (int i = 0; i < 4; i++) {
			assertTrue(list.getAdapter().getItem(i).toString().contains("Branch\n"));
		}
		AppDriver.tapRow(list, 0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.hoursLayout).getVisibility());
		Spanned phone = (Spanned) ((TextView) main.findViewById(R.id.phoneDescription)).getText();
		URLSpan[] links = phone.getSpans(0, phone.length(), URLSpan.class);
		// The phone number must be turned into a tel: link.
		assertEquals("tel:4125550112", links[0].getURL());
	}

	@Test
	public void withTheGpsOffTheSearchOpensTheLocationSettings() {
		Activity logOn = locatorBeforeSignOn();
		gps(logOn, false);
		AppDriver.click(logOn, R.id.location_search);
		// With GPS off, no search runs; instead the app asks Android to open the location source
		// settings.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(logOn).getNextStartedActivity().getAction());
	}

	@Test
	public void backToAResultListEmptiedByAGpsSearchWithTheGpsOffOpensNothing() {
		Activity logOn = locatorBeforeSignOn();
		searchZip(logOn, "15201", R.id.all);
		AppDriver.click(logOn, R.id.editButton);
		gps(logOn, false);
		AppDriver.click(logOn, R.id.location_search);
		// Back returns to a list that the failed position search has emptied. It shows a single
		// placeholder row, and tapping that row must stay on the list.
		logOn.onBackPressed();
		AppDriver.idle();
		ListView list = (ListView) logOn.findViewById(android.R.id.list);
		assertEquals("No Locations", list.getAdapter().getItem(0));
		AppDriver.tapRow(list, 0);
		assertTrue(AppDriver.content(logOn) instanceof LocationSearchList);
	}

	@Test
	public void anEditedStateOnlySearchStillSearchesTheState() {
		Activity logOn = locatorBeforeSignOn();
		pickState(logOn, "Ohio");
		AppDriver.click(logOn, R.id.search);
		search(logOn, R.id.all);
		// Editing must keep the chosen state, and a search with only a state must still return
		// that state's results.
		AppDriver.click(logOn, R.id.editButton);
		assertEquals("Ohio", ((TextView) logOn.findViewById(R.id.states)).getText().toString());
		AppDriver.click(logOn, R.id.search);
		ListView list = search(logOn, R.id.all);
		String first = list.getAdapter().getItem(0).toString();
		assertTrue(first, first.startsWith("Lakeside"));
	}

	@Test
	public void aCityInAStateChosenFromTheListFindsItsAtms() {
		Activity logOn = locatorBeforeSignOn();
		pickState(logOn, "Pennsylvania");
		assertEquals("Pennsylvania", ((TextView) logOn.findViewById(R.id.states)).getText().toString());
		AppDriver.type(logOn, R.id.city, "Riverton");
		AppDriver.click(logOn, R.id.search);
		ListView list = search(logOn, R.id.atm);
		assertEquals("Riverton", ((TextView) logOn.findViewById(R.id.searchTextOne)).getText().toString());
		AppDriver.tapRow(list, 0);
		String address = ((TextView) logOn.findViewById(R.id.addressDescription)).getText().toString();
		// The row must be an ATM in the chosen city, with that city's zip.
		assertTrue(address, address.contains(" ATM\n") && address.endsWith("Riverton, PA 15202"));
	}
}
