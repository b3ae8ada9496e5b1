// Stand-in for Google's rewarded ad: a loaded ad, once watched, grants its reward.
package com.google.android.gms.ads;

public class RewardedAd extends FullScreenAd
{
	public static final int REWARD_AMOUNT = 1;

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
