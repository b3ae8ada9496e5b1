/*
 * Starts the activity under a chosen network country and locale and checks the first messages sent
 * to the game. It also checks that codes with 99 in the last field keep the second field as text.
 */
package com.evvolia.basketball;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends GameDriver
{
	/**
	 * The country must be set on the TelephonyManager shadow before setup(), while the activity is
	 * built but not yet started.
	 */
	private void startIn(String country)
	{
		controller = Robolectric.buildActivity(Basketballking.class);
		shadowOf((TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso(country);
		act = controller.setup().get();
	}

	@Test
	@Config(qualifiers = "ko")
	public void startSendsCountryAndLanguageThenResumes()
	{
		startIn("kr");
		// A ko locale gives language 1, sent after the country.
		assertTrue(unity().contains("hNetworkMessage.NativeNationAndLanguage(kr|1)"));
		assertTrue(unity().contains("Button.onResumeCheck(a)"));
		// the silent sign-in finds no account
		assertTrue(unity().contains("hNetworkMessage.GoogleSignResult(-1)"));
	}

	@Test
	public void emptyNetworkCountryIsZz()
	{
		startIn("");
		// An empty network country is sent as zz; with no ko qualifier the language field is 0.
		assertTrue(unity().contains("hNetworkMessage.NativeNationAndLanguage(zz|0)"));
	}

	@Test
	public void ninetyNineKeepsTheSecondFieldAsText()
	{
		start();
		// With 99 last, 103 stores com.some.game as text, while 504 reads 3 and 4 as numbers.
		send("103|com.some.game|99");
		assertEquals("com.some.game", act.mstrPid);
		send("504|3|4");
		assertEquals(3, act.myRimUpgrade);
		assertEquals(4, act.myBonusUpgrade);
	}
}
