/*
 * Checks that each link message opens the right page. 101 opens the Facebook page with the
 * new-task flag, 102 YouTube, 103 the store page of the package given as its first argument, 106
 * the game's own store page and 115 the developer page. 112 opens a share chooser for the game's
 * store page, and 111 a help page chosen by the default locale.
 */
package com.evvolia.basketball;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinksTest extends GameDriver
{
	static final String STORE = "https://play.google.com/store/apps/details?id=";

	Intent opened(String msg)
	{
		send(msg);
		// Returns null when the message started nothing.
		return shadowOf(act).getNextStartedActivity();
	}

	Intent view(String url, String msg)
	{
		Intent intent = opened(msg);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
		return intent;
	}

	@Test
	public void linksOpenTheirPages()
	{
		start();
		assertNotEquals(0, view("https://support.example/facebook", "101|0|0").getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		view("https://support.example/youtube", "102|0|0");
		// Only 103's first argument reaches the link; the 99 does not appear in it.
		view(STORE + "com.other.game", "103|com.other.game|99");
		view(STORE + "com.evvolia.basketballking", "106|0|0");
		view("https://support.example/developer", "115|0|0");
		Intent chooser = opened("112|0|0");
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("World Basketball King", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("World Basketball King", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(STORE + "com.evvolia.basketballking", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void helpPageFollowsLanguage()
	{
		Locale old = Locale.getDefault();
		try
		{
			// A new activity is started after each locale change, and the help page has to follow
			// the new locale.
			Locale.setDefault(Locale.KOREA);
			start();
			view("https://support.example/hc/ko", "111|0|0");
			Locale.setDefault(Locale.US);
			start();
			view("https://support.example/hc/en-us", "111|0|0");
		}
		finally
		{
			// The previous locale is restored even when an assertion fails, so other tests keep
			// their own locale.
			Locale.setDefault(old);
		}
	}
}
