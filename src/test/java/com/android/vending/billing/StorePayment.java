package com.android.vending.billing;

// For the tests alone: makes the store stand-in answer paid, or unpaid again with nothing owned.
public class StorePayment
{
	public static void setPaid(boolean pays)
	{
		BillingService.paid = pays;
		if (!pays)
			BillingService.owned.clear();
	}
}
