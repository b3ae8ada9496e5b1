// Stand-in for Google's rewarded ad: a loaded ad, once watched, grants its reward.
package com.google.android.gms.ads;

public class RewardedAd
{
	public static final int REWARD_AMOUNT = 1;

	private boolean loaded;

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

	// The stand-in ad is watched to its end at once
	public void show(OnRewardListener listener)
	{
		loaded = false;
		listener.onRewarded(REWARD_AMOUNT);
	}

	public interface OnRewardListener
	{
		void onRewarded(int amount);
	}
}
