/*
 * Shows the game's ads. Two ad views are added over the activity's content and kept hidden until
 * asked for, and there is also a full-screen ad and a rewarded ad. Every load first tries the Ad
 * Exchange unit and falls back to the AdMob unit once. The create methods must run before the show
 * methods and destroy, which use the views and ads those methods set. The full-screen and rewarded
 * ads start loading again right after each show, so the next call finds a fresh one.
 */
package com.evvolia.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.RewardedAd;

// The game's ads: a banner and a medium rectangle laid over the game, a full-screen ad and a rewarded ad
public class Admob
{
	/**
	 * Told when a rewarded ad has loaded, including after each reload, and given the reward amount
	 * when the user earns it.
	 */
	public interface adRewardListenerCallback
	{
		void onRewardedVideoAdLoaded();

		void onRewarded(int amount);
	}

	private interface Loader
	{
		void load(AdRequest request, AdListener listener);
	}

	private final Activity activity;
	private AdView banner, middle;
	private InterstitialAd full;
	private RewardedAd reward;
	private Runnable loadFull, loadReward;
	private adRewardListenerCallback callback;

	public Admob(Activity activity)
	{
		this.activity = activity;
	}

	// Loads the Ad Exchange unit, or the AdMob unit when that one fails
	private static void load(Loader loader, String adxUnit, String admobUnit, AdListener listener)
	{
		// Only the Ad Exchange result is intercepted. The AdMob retry reports straight to the
		// caller's listener, success or failure, and there is no third try.
		loader.load(new AdRequest(adxUnit), new AdListener()
		{
			@Override
			public void onAdLoaded()
			{
				listener.onAdLoaded();
			}

			@Override
			public void onAdFailedToLoad(int errorCode)
			{
				loader.load(new AdRequest(admobUnit), listener);
			}
		});
	}

	// An ad view laid over the game, hidden until asked for
	private AdView overlay(AdSize size, int gravity, int topMargin, String adxUnit, String admobUnit)
	{
		// The view is added to the content frame at the given gravity and starts GONE, so nothing
		// shows until admobsView makes it visible.
		AdView view = new AdView(activity, size);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
		params.topMargin = topMargin;
		view.setVisibility(View.GONE);
		activity.addContentView(view, params);
		load(view::loadAd, adxUnit, admobUnit, new AdListener() {});
		return view;
	}

	// topMargin is given on a screen designHeight high
	public void createBannerAd(AdSize size, int gravity, String adxUnit, String admobUnit, int topMargin, int designHeight)
	{
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		// The margin is scaled to the real screen height, multiplying before dividing so the
		// integer division truncates only once. For example, 130 on a 1280 design height with a
		// 1920-pixel screen gives 130 × 1920 / 1280 = 195.
		banner = overlay(size, gravity, topMargin * height / designHeight, adxUnit, admobUnit);
	}

	public void createMiddleAd(AdSize size, int gravity, String adxUnit, String admobUnit)
	{
		middle = overlay(size, gravity, 0, adxUnit, admobUnit);
	}

	public void createFullAd(String adxUnit, String admobUnit)
	{
		full = new InterstitialAd(activity);
		// The load is kept as a Runnable so fullOnlyView can start the same two-step load again
		// after each show.
		loadFull = () -> load(full::loadAd, adxUnit, admobUnit, new AdListener() {});
		loadFull.run();
	}

	public void createRewardAd(String adxUnit, String admobUnit, adRewardListenerCallback callback)
	{
		this.callback = callback;
		reward = new RewardedAd();
		// Unlike the overlays, this listener reacts to a load by telling the callback. It runs on
		// every successful load, from either unit.
		loadReward = () -> load(reward::loadAd, adxUnit, admobUnit, new AdListener()
		{
			@Override
			public void onAdLoaded()
			{
				callback.onRewardedVideoAdLoaded();
			}
		});
		loadReward.run();
	}

	public void bannerOnlyView(boolean show)
	{
		admobsView(show, false, false);
	}

	public void admobsView(boolean showBanner, boolean showMiddle, boolean showFull)
	{
		// Each call sets both views, so showing the middle ad also hides the banner unless
		// showBanner is true.
		banner.setVisibility(showBanner ? View.VISIBLE : View.GONE);
		middle.setVisibility(showMiddle ? View.VISIBLE : View.GONE);
		if (showFull)
			fullOnlyView();
	}

	public void fullOnlyView()
	{
		// When the ad is not loaded, nothing is shown and no new load starts.
		if (!full.isLoaded())
			return;
		full.show();
		loadFull.run();
	}

	public void showRewardAd()
	{
		if (!reward.isLoaded())
			return;
		// The reward amount the ad reports goes straight to the callback's onRewarded.
		reward.show(callback::onRewarded);
		loadReward.run();
	}

	public void destroy()
	{
		// Only the two overlay views are destroyed; the full-screen and rewarded ads are left as
		// they are.
		banner.destroy();
		middle.destroy();
	}
}
