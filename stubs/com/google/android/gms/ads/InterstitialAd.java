// Stand-in for Google's full-screen ad: a loaded ad is shown as a placeholder screen over the app, once.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Intent;

public class InterstitialAd extends FullScreenAd
{
	public static final String ACTION_SHOW = "com.google.android.gms.ads.SHOW_FULL_SCREEN_AD";

	private final Activity activity;

	public InterstitialAd(Activity activity)
	{
		this.activity = activity;
	}

	public void show()
	{
		loaded = false;
		activity.startActivity(new Intent(ACTION_SHOW));
	}
}
