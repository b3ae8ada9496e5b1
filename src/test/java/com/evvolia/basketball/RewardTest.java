/*
 * Tests the reward request, message 116, against the local RewardServer, and the device id that
 * keys the request.
 */
package com.evvolia.basketball;

import android.provider.Settings;

import com.evvolia.server.RewardServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RewardTest extends GameDriver
{
	/**
	 * Keeps only the reward results from the list unity() gives, in order; reward() counts these
	 * to detect a new answer.
	 */
	List<String> results()
	{
		List<String> sent = unity();
		sent.removeIf(m -> !m.startsWith("hNetworkMessage.NativeRewardResult("));
		return sent;
	}

	// Asks for the device's reward and waits (at most 10 s) for the answer
	String reward(String uuid) throws Exception
	{
		int seen = results().size();
		send("116|" + uuid + "|99");
		// 500 tries of 20 ms give the 10 s limit; if no answer comes, get(seen) throws
		// IndexOutOfBoundsException.
		for (int i = 0; i < 500 && results().size() == seen; i++)
			Thread.sleep(20);
		return results().get(seen);
	}

	@Test
	public void rewardIsPaidOnce() throws Exception
	{
		start();
		String granted = UUID.randomUUID().toString();
		// The grant is keyed by game id 1270 and this uuid. The first request gets 500. A repeat
		// gets -1 because the server pays once and answers 0, and an unknown uuid also gets -1.
		// After stop no server answers, which also gives -1.
		HttpServer server = RewardServer.start("1270:" + granted + "=500");
		try
		{
			assertEquals("hNetworkMessage.NativeRewardResult(500)", reward(granted));
			assertEquals("hNetworkMessage.NativeRewardResult(-1)", reward(granted));
			assertEquals("hNetworkMessage.NativeRewardResult(-1)", reward(UUID.randomUUID().toString()));
		}
		finally
		{
			server.stop(0);
		}
		assertEquals("hNetworkMessage.NativeRewardResult(-1)", reward(granted));
	}

	@Test
	public void deviceIdComesFromAndroidId() throws Exception
	{
		start();
		// The id is the name-based UUID of ANDROID_ID's UTF-8 bytes. Changing ANDROID_ID
		// afterwards gives the same id, so the first value is kept.
		Settings.Secure.putString(act.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0d12e4b678");
		String id = Basketballking.getDeviceUuid();
		assertEquals(UUID.nameUUIDFromBytes("5f3a9c0d12e4b678".getBytes("UTF-8")).toString(), id);
		Settings.Secure.putString(act.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		assertEquals(id, Basketballking.getDeviceUuid());
	}
}
