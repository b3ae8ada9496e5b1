/*
 * Turns BillingService's answers into IabResult, Inventory and Purchase objects and hands them to
 * the caller's listener before each call returns. Only a purchase spans two calls.
 * launchPurchaseFlow stores the request code and listener and starts the store's screen, and
 * handleActivityResult later finishes it once. dispose drops a pending purchase. Every result goes
 * through result(), which logs its message when debug logging is enabled.
 */
package com.evvolia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.vending.billing.BillingService;

import java.util.List;
import java.util.Map;

// Asks the Play Store's billing service, turns its answers into results, inventories and purchases for the listeners.
// The calls finish at once, on the caller's thread.
public class IabHelper
{
	private boolean mDebug;
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	// The store needs neither the game's id nor whether the game is free
	public IabHelper(Context context, String gameId, String freeOrCharge)
	{
	}

	public void enableDebugLogging(boolean enable)
	{
		mDebug = enable;
	}

	/**
	 * All results are built here, so enableDebugLogging controls the logging of every billing
	 * outcome.
	 */
	private IabResult result(int response, String message)
	{
		IabResult result = new IabResult(response, message);
		if (mDebug)
			Log.d("IabHelper", result.getMessage());
		return result;
	}

	public void startSetup(OnIabSetupFinishedListener listener)
	{
		// Setup checks only whether "inapp" billing is supported. Any response other than OK is
		// reported as "Billing unavailable."
		int response = BillingService.isBillingSupported("inapp");
		listener.onIabSetupFinished(result(response, response == BillingService.OK ? "Setup successful." : "Billing unavailable."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener)
	{
		queryInventoryAsync(false, null, listener);
	}

	/**
	 * Owned items come from BillingService as SKU-to-token pairs, and prices are fetched only when
	 * querySkuDetails is set. moreSkus is passed as it is, which is null from the short overload.
	 * The result reported is always OK.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener)
	{
		Inventory inv = new Inventory();
		for (Map.Entry<String, String> owned : BillingService.getPurchases().entrySet())
			inv.mPurchases.put(owned.getKey(), new Purchase(owned.getKey(), owned.getValue()));
		if (querySkuDetails)
			for (Map.Entry<String, String> price : BillingService.getSkuDetails(moreSkus).entrySet())
				inv.mSkuDetails.put(price.getKey(), new SkuDetails(price.getValue()));
		listener.onQueryInventoryFinished(result(BillingService.OK, "Inventory refresh successful."), inv);
	}

	// Refused at once, the listener fails; else the store's purchase screen is started and its answer comes to handleActivityResult
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener)
	{
		Intent screen = BillingService.getBuyIntent(sku);
		// A buy intent without a response code counts as USER_CANCELED, so it fails the purchase
		// instead of opening a screen.
		int response = screen.getIntExtra(BillingService.RESPONSE_CODE, BillingService.USER_CANCELED);
		if (response != BillingService.OK)
		{
			listener.onIabPurchaseFinished(result(response, "Unable to buy " + sku), null);
			return;
		}
		// Only one purchase can be pending: a second launch replaces the first one's request code
		// and listener.
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		act.startActivityForResult(screen, requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// A result with a different request code, or one arriving when no purchase is pending,
		// returns false and leaves the stored state untouched.
		if (requestCode != mRequestCode || listener == null)
			return false;
		// The listener is cleared before it is called, so a second delivery of the same result
		// returns false and the listener hears the outcome once.
		mPurchaseListener = null;
		// Success needs both RESULT_OK and an OK response code in the data. Null data or a missing
		// code counts as USER_CANCELED, and the purchase is built from the SKU and token extras.
		int response = data == null ? BillingService.USER_CANCELED : data.getIntExtra(BillingService.RESPONSE_CODE, BillingService.USER_CANCELED);
		if (resultCode != Activity.RESULT_OK || response != BillingService.OK)
			listener.onIabPurchaseFinished(result(response, "Purchase failed."), null);
		else
			listener.onIabPurchaseFinished(result(response, "Purchase successful."),
					new Purchase(data.getStringExtra(BillingService.SKU), data.getStringExtra(BillingService.TOKEN)));
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
	{
		// The purchase is consumed by its token, and the result message names the SKU either way.
		int response = BillingService.consumePurchase(purchase.mToken);
		listener.onConsumeFinished(purchase, result(response, (response == BillingService.OK ? "Consumed " : "Error consuming ") + purchase.getSku()));
	}

	// A purchase screen still open when the game ends no longer reaches its listener
	public void dispose()
	{
		mPurchaseListener = null;
	}
}
