// Stand-in for what Google's full-screen and rewarded ads share: loading one ad, which a show uses up.
package com.google.android.gms.ads;

abstract class FullScreenAd
{
	boolean loaded;

	public void loadAd(AdRequest request, AdListener listener)
	{
		loaded = request.isFilled();
		if (loaded)
			listener.onAdLoaded();
		else
			listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
	}

	public boolean isLoaded()
	{
		return loaded;
	}
}
