package com.evvolia.util;

// A purchase the store made: the product bought and the token that consumes it.
public class Purchase
{
	private final String mSku;
	final String mToken;

	Purchase(String sku, String token)
	{
		mSku = sku;
		mToken = token;
	}

	public String getSku()
	{
		return mSku;
	}
}
