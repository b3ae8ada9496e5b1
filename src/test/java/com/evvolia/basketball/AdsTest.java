/*
 * Checks the ads through the messages Unity sends. 120 and 121 show and hide the banner, 122 and
 * 123 the middle ad, 124 starts the full-screen ad and 509 the rewarded ad. It also checks that
 * destroy empties both ad views. The ads are read as the first two children of the activity's
 * content frame.
 */
package com.evvolia.basketball;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends GameDriver
{
	/**
	 * The Unity message the activity sends when it checks things on resume. The full-screen test
	 * counts it across a pause and resume.
	 */
	private static final String RESUME_CHECK = "Button.onResumeCheck(a)";

	// The ads laid over the game: 0 the banner, 1 the middle ad
	private ViewGroup ad(int i)
	{
		return (ViewGroup) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(i);
	}

	@Test
	public void bannerShowsAndHides()
	{
		start();
		assertEquals(View.GONE, ad(0).getVisibility());
		send("120|0|0");
		assertEquals(View.VISIBLE, ad(0).getVisibility());
		assertEquals(1, ad(0).getChildCount());
		int height = act.getResources().getDisplayMetrics().heightPixels;
		// The banner's design margin of 130 on a 1280 height is scaled to the screen. For example,
		// an 800-pixel screen gives 130 × 800 / 1280 = 81.
		assertEquals(130 * height / 1280, ((FrameLayout.LayoutParams) ad(0).getLayoutParams()).topMargin);
		send("121|0|0");
		assertEquals(View.GONE, ad(0).getVisibility());
	}

	@Test
	public void middleAdShowsAndHidesWithBannerHidden()
	{
		start();
		send("120|0|0");
		// Showing the middle ad after the banner leaves the banner hidden, because each call sets
		// both views.
		send("122|0|0");
		assertEquals(View.VISIBLE, ad(1).getVisibility());
		assertEquals(View.GONE, ad(0).getVisibility());
		send("123|0|0");
		assertEquals(View.GONE, ad(1).getVisibility());
	}

	@Test
	public void fullAdIsAScreenOverTheGame()
	{
		start();
		// Earlier screens are cleared, so the next started activity is the full-screen ad's.
		shadowOf(act).clearNextStartedActivities();
		send("124|0|0");
		assertEquals(InterstitialAd.ACTION_SHOW, shadowOf(act).getNextStartedActivity().getAction());
		int checks = Collections.frequency(unity(), RESUME_CHECK);
		controller.pause().resume();
		// Pausing and resuming while the full-screen ad is up must not send another resume check.
		assertEquals(checks, Collections.frequency(unity(), RESUME_CHECK));
	}

	@Test
	public void rewardAdLoadsAndRewards()
	{
		start();
		// The rewarded ad loaded at start is reported to Unity before any message is sent.
		assertTrue(unity().contains("hNetworkMessage.RewardAdLoaded()"));
		send("509|0|0");
		assertTrue(unity().contains("hNetworkMessage.RewardAdOnRewarded()"));
	}

	@Test
	public void destroyDestroysAds()
	{
		start();
		controller.pause().stop().destroy();
		// After destroy, neither ad view has any children left.
		assertEquals(0, ad(0).getChildCount() + ad(1).getChildCount());
	}
}
