/*
 * Calls its listener's receivedBroadcast for every broadcast it receives, without looking at the
 * intent. ACTION is the action to register it for.
 */
package com.evvolia.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Receives the store's "purchases updated" broadcast and tells its listener.
public class IabBroadcastReceiver extends BroadcastReceiver
{
	public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";
	private final IabBroadcastListener mListener;

	public interface IabBroadcastListener
	{
		void receivedBroadcast();
	}

	public IabBroadcastReceiver(IabBroadcastListener listener)
	{
		mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		mListener.receivedBroadcast();
	}
}
