/*
 * Base for the activity tests. start builds and sets up a fresh Basketballking, send delivers a
 * Unity message, unity reads back what the activity sent to Unity, and answerSignIn completes a
 * pending sign-in. Each step idles the main looper so posted work has run before a test checks.
 * After each test, endThreads sets the static flag that the game's threads check.
 */
package com.evvolia.basketball;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

// Drives the activity as Unity's scripts and the device do, for the tests.
public abstract class GameDriver
{
	protected ActivityController<Basketballking> controller;
	protected Basketballking act;

	protected Basketballking start()
	{
		// waitDialog is static, so it is cleared before each new activity is built.
		Basketballking.waitDialog = null;
		controller = Robolectric.buildActivity(Basketballking.class).setup();
		act = controller.get();
		ShadowLooper.idleMainLooper();
		return act;
	}

	@After
	public void endThreads()
	{
		Basketballking.mbThreadEnd = true;
	}

	protected void send(String message)
	{
		act.GetCSMessage(message);
		ShadowLooper.idleMainLooper();
	}

	// Every UnitySendMessage so far, as gameObject.method(message)
	protected List<String> unity()
	{
		List<String> sent = new ArrayList<>();
		// The log keeps every entry for the whole test, so the list holds every message since the
		// test began, not only the latest ones.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG))
			sent.add(item.msg);
		return sent;
	}

	// Answers the sign-in screen the activity started with an account, or cancels it when id is null
	protected void answerSignIn(String id, String name, String photo)
	{
		ShadowActivity shadow = shadowOf(act);
		// The next screen started for a result must be the sign-in screen. If none is pending,
		// started is null and the call throws.
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		Intent answer = new Intent();
		if (id != null)
			answer.putExtra(GoogleSignIn.EXTRA_ID, id).putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, name).putExtra(GoogleSignIn.EXTRA_PHOTO_URL, photo);
		// A null id answers with an empty intent and RESULT_CANCELED; any other id answers with
		// the account and RESULT_OK.
		shadow.receiveResult(started.intent, id == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
		ShadowLooper.idleMainLooper();
	}
}
