package com.sytarix.ecommerce.mobile.vw.android;

import static org.junit.Assert.*;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignOnTest {
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void signOnReachesMainPageWithServerBalances() {
		MainPage main = app.signOnAlice();
		assertTrue(AppDriver.content(main) instanceof MainLandingPage);
		String total = ((TextView) main.findViewById(R.id.totalamt)).getText().toString();
		assertTrue(total, total.contains("2,358.14"));
		assertTrue(app.server.isSignedOn("alice"));
	}
}
