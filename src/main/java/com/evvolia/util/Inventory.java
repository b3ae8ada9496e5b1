package com.evvolia.util;

import java.util.HashMap;
import java.util.Map;

// What the store answered about the products: the purchases owned and, when asked for, the products' details.
public class Inventory
{
	final Map<String, Purchase> mPurchases = new HashMap<>();
	final Map<String, SkuDetails> mSkuDetails = new HashMap<>();

	public boolean hasPurchase(String sku)
	{
		return mPurchases.containsKey(sku);
	}

	public Purchase getPurchase(String sku)
	{
		return mPurchases.get(sku);
	}

	public SkuDetails getSkuDetails(String sku)
	{
		return mSkuDetails.get(sku);
	}
}
