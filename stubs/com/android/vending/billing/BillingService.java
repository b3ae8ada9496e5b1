// Stand-in for the Play Store's in-app billing service: sells the products of products.properties, keeps purchases owned in memory.
package com.android.vending.billing;

import android.content.Intent;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class BillingService
{
	public static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4, ITEM_NOT_OWNED = 8;
	public static final String RESPONSE_CODE = "RESPONSE_CODE", SKU = "productId", TOKEN = "purchaseToken";
	private static final Properties products = new Properties();
	// Answers unpaid: purchases are refused and nothing is owned; only code among the tests sets these
	static final Map<String, String> owned = new HashMap<>();
	static boolean paid;

	static
	{
		try
		{
			products.load(BillingService.class.getResourceAsStream("products.properties"));
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static int isBillingSupported(String type)
	{
		return "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
	}

	// Price of each product asked for that the store sells
	public static Map<String, String> getSkuDetails(List<String> skus)
	{
		Map<String, String> prices = new HashMap<>();
		for (String sku : skus)
			if (products.containsKey(sku))
				prices.put(sku, products.getProperty(sku));
		return prices;
	}

	// Token of each purchase owned, by product
	public static Map<String, String> getPurchases()
	{
		return new HashMap<>(owned);
	}

	// The purchase screen, carrying the store's answer: the response code and, when paid, the purchase made
	public static Intent getBuyIntent(String sku)
	{
		Intent screen = new Intent("com.android.vending.billing.PURCHASE");
		if (!paid || !products.containsKey(sku))
			return screen.putExtra(RESPONSE_CODE, paid ? ITEM_UNAVAILABLE : USER_CANCELED);
		owned.put(sku, UUID.randomUUID().toString());
		return screen.putExtra(RESPONSE_CODE, OK).putExtra(SKU, sku).putExtra(TOKEN, owned.get(sku));
	}

	public static int consumePurchase(String token)
	{
		return owned.values().remove(token) ? OK : ITEM_NOT_OWNED;
	}
}
