/*
 * Checks in-app purchases through the activity. It covers prices and packs already owned at start,
 * a refused purchase, a paid purchase that is credited and consumed, the purchases-updated
 * broadcast, and what destroy leaves behind. The paid state and the owned items are static, so
 * unpaid resets them after each test.
 */
package com.evvolia.basketball;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.BillingService;
import com.android.vending.billing.StorePayment;
import com.evvolia.util.IabBroadcastReceiver;
import com.evvolia.util.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingTest extends GameDriver
{
	/**
	 * The start of Unity's credit message; the pack index and ')' follow, so pack 4 gives
	 * "hNetworkMessage.RecvInappPurchase(4)".
	 */
	static final String CREDIT = "hNetworkMessage.RecvInappPurchase(";

	@After
	public void unpaid()
	{
		StorePayment.setPaid(false);
	}

	@Test
	public void startListsPricesAndCreditsPackOwnedFromBefore()
	{
		StorePayment.setPaid(true);
		// Buying before start leaves pack 4 owned, so start's inventory query credits it.
		BillingService.getBuyIntent(Basketballking.ITEM_CODE[4]);
		start();
		assertTrue(unity().contains(CREDIT + "4)"));
		assertTrue(unity().contains("hNetworkMessage.RecvInappList($0.99|$1.99|$2.99|$4.99|$9.99|$19.99)"));
	}

	@Test
	public void unpaidPurchaseFails()
	{
		start();
		// Message 125 with 2 asks to buy pack 2. When the store is unpaid, it shows the failure
		// dialog.
		send("125|2|0");
		assertEquals("Failed to purchase the Item", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void paidPurchaseIsConsumedAndCredited()
	{
		StorePayment.setPaid(true);
		start();
		send("125|2|0");
		ShadowActivity.IntentForResult screen = shadowOf(act).getNextStartedActivityForResult();
		// The screen's own intent is returned as the result data, carrying the response code, SKU
		// and token the store put in it.
		shadowOf(act).receiveResult(screen.intent, Activity.RESULT_OK, screen.intent);
		assertTrue(unity().contains(CREDIT + "2)"));
		// Consuming the same token again returns ITEM_NOT_OWNED, which shows the game already
		// consumed it.
		assertEquals(BillingService.ITEM_NOT_OWNED, BillingService.consumePurchase(screen.intent.getStringExtra(BillingService.TOKEN)));
	}

	@Test
	public void purchasesUpdatedCreditsOwnedPack()
	{
		start();
		StorePayment.setPaid(true);
		// Pack 5 is bought after start, so only the broadcast's new query can credit it.
		BillingService.getBuyIntent(Basketballking.ITEM_CODE[5]);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(IabBroadcastReceiver.ACTION));
		// Idling lets the registered receiver run before the check.
		ShadowLooper.idleMainLooper();
		assertTrue(unity().contains(CREDIT + "5)"));
	}

	@Test
	public void destroyDisposesAndStopsListening()
	{
		StorePayment.setPaid(true);
		start();
		send("125|1|0");
		ShadowActivity.IntentForResult screen = shadowOf(act).getNextStartedActivityForResult();
		// The helper is kept before destroy, because destroy clears the static field.
		IabHelper helper = Basketballking.mHelper;
		controller.destroy();
		assertNull(Basketballking.mHelper);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().noneMatch(r -> r.broadcastReceiver instanceof IabBroadcastReceiver));
		// After dispose, the late purchase result no longer finds its listener, so it returns
		// false and pack 1 is never credited.
		assertFalse(helper.handleActivityResult(screen.requestCode, Activity.RESULT_OK, screen.intent));
		assertFalse(unity().contains(CREDIT + "1)"));
	}
}
