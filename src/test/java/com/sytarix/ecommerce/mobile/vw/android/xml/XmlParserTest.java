/*
 * Feeds wallet replies as XML text to XmlParser.parseWallet and checks the application singleton
 * it fills: the wallet's id, date, balance, posted and scheduled transactions, the payee attached
 * to a payment and the calendar's daily summaries. A second reply, made only of an error element,
 * must set the error fields of ApplicationState instead. Because the parser writes into shared
 * global state, the singleton is cleared before and after every test.
 */
package com.sytarix.ecommerce.mobile.vw.android.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sytarix.ecommerce.mobile.util.DateUtils;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.ApplicationState;
import com.sytarix.ecommerce.mobile.vw.domain.BalanceType;
import com.sytarix.ecommerce.mobile.vw.domain.Deposit;
import com.sytarix.ecommerce.mobile.vw.domain.Payment;
import com.sytarix.ecommerce.mobile.vw.domain.VirtualWallet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Wallet replies read through XmlParser, VirtualWalletReader and the element handlers.
 */
@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {

	/**
	 * One balance, one deposit with a post date, one payment with a scheduled date and a payee
	 * element that carries a namespace prefix, which must attach to the payment before it.
	 */
	private static final String WALLET =
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<virtual_wallet xmlns:xtc=\"http://www.sytarix.com/accountLink/uplink/transactions\""
			+ " id=\"W1\" currentDate=\"2013-05-17\" includes_posted=\"true\">\n"
			+ "  <balance type=\"0\" amount=\"1234.56\" description=\"Spend\"/>\n"
			+ "  <transactions>\n"
			+ "    <deposit post_date=\"2013-05-15\" amount=\"500.00\" balance_type=\"0\" description=\"Payroll\" id=\"D1\"/>\n"
			+ "    <payment scheduled_date=\"2013-05-20\" amount=\"75.25\" description=\"Electric bill\" balance_type=\"0\" id=\"P1\" confirmationId=\"C1\"/>\n"
			+ "    <xtc:payee id=\"PY1\" name=\"Power Co\" account=\"X9876\" earliest_pay_date=\"2013-05-18\"/>\n"
			+ "  </transactions>\n"
			+ "</virtual_wallet>\n";

	@Before
	public void setUp() {
		// Clearing first keeps values left by other tests out of the assertions.
		VirtualWalletApplication.getInstance().clearAllValues();
	}

	@After
	public void tearDown() {
		// Clearing again keeps this test's parsed wallet from leaking into later tests.
		VirtualWalletApplication.getInstance().clearAllValues();
	}

	@Test
	public void walletReplyFillsTheWallet() {
		new XmlParser().parseWallet(WALLET);

		VirtualWallet wallet = VirtualWalletApplication.getInstance().wallet;
		assertFalse(VirtualWalletApplication.getInstance().applicationState.isError);
		assertEquals("W1", wallet.id);
		assertEquals(DateUtils.convertYMD("2013-05-17"), wallet.currentDate);
		// Balance type 0 in the reply is read as BalanceType.AVAILABLE.
		assertEquals(1234.56, wallet.getBalance(BalanceType.AVAILABLE).actualBalance, 0.001);

		// The dated deposit lands in the static list and the payment in the scheduled list, one
		// each.
		assertEquals(1, wallet.getStaticTransactions().size());
		Deposit deposit = (Deposit) wallet.getStaticTransactions().get(0);
		assertEquals(500.0, deposit.amount, 0.001);

		assertEquals(1, wallet.getScheduledTransactions().size());
		Payment payment = (Payment) wallet.getScheduledTransactions().get(0);
		assertEquals(75.25, payment.amount, 0.001);
		// The prefixed payee belongs to the payment before it.
		assertEquals("Power Co", payment.payee.name);
		assertEquals("PY1", payment.payee.payeeId);

		// The end of virtual_wallet builds the calendar's daily summaries.
		assertTrue(wallet.dailySummaryMap.get(DateUtils.convertYMD("2013-05-15")).hasDeposit);
		assertTrue(wallet.dailySummaryMap.get(DateUtils.convertYMD("2013-05-20")).hasWithdrawal);
	}

	@Test
	public void errorReplySetsTheErrorCondition() {
		// A reply that is nothing but an error element, with no wallet in it.
		new XmlParser().parseWallet("<error errorCode=\"p6strikes2330\" errorMessage=\"Your account is locked.\"/>");

		ApplicationState state = VirtualWalletApplication.getInstance().applicationState;
		assertTrue(state.isError);
		// The code and message are copied unchanged from the error element's attributes.
		assertEquals("p6strikes2330", state.errorCode);
		assertEquals("Your account is locked.", state.errorMsg);
	}
}
