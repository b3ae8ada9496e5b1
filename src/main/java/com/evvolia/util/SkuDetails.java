package com.evvolia.util;

// A product's details from the store: its price.
public class SkuDetails
{
	private final String mPrice;

	SkuDetails(String price)
	{
		mPrice = price;
	}

	public String getPrice()
	{
		return mPrice;
	}
}
