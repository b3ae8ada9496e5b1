/*
 * Runs the Basketballking activity under Robolectric from the command line, feeds it the messages
 * given as arguments, and prints what comes back. main puts the arguments into a system property
 * and runs the single test method through JUnitCore, because Robolectric's runner must build the
 * Android environment. run sets the network country and Android id before setup, then handles each
 * message in turn and calls settle after each one. settle drains the screens started, answers any
 * sign-in request and prints the new Unity messages and dialogs. Its two counters make sure each
 * log line and dialog is printed once.
 */
package com.evvolia.basketball;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

// The example host: plays Unity's and the device's part for Basketballking, with Robolectric as Android.
// Arguments: "kind|arg1|arg2" goes to GetCSMessage; GetGoldLeaderboard=<gold>, mySavedGameSave=<data> and getDeviceUuid
// call those methods. Options: -Dcountry= (network country), -DandroidId=, -Daccount= (who signs in; none: the user cancels).
@RunWith(RobolectricTestRunner.class)
public class UnityHost
{
	private ActivityController<Basketballking> controller;
	/**
	 * Number of Unity log lines and shown dialogs already printed. Robolectric's lists keep
	 * growing across calls, so settle prints only the entries past these indexes.
	 */
	private int printedLogs = 0;
	private int printedDialogs = 0;

	public static void main(String[] args)
	{
		// JUnit passes no arguments to a test, so the messages travel in a system property that
		// run splits on whitespace. A message containing spaces therefore becomes several
		// messages.
		System.setProperty("host.messages", String.join(" ", args));
		List<Failure> failures = JUnitCore.runClasses(UnityHost.class).getFailures();
		for (Failure failure : failures)
			System.out.println(failure.getTrace());
		// Exits with 0 when no test failed and 1 otherwise, after printing each failure's trace.
		System.exit(failures.isEmpty() ? 0 : 1);
	}

	@Test
	public void run() throws Exception
	{
		controller = Robolectric.buildActivity(Basketballking.class);
		Activity activity = controller.get();
		// The country and the Android id are set before setup, so they are already in place when
		// the activity's creation reads them. An empty androidId leaves Robolectric's default id.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso(System.getProperty("country", ""));
		String androidId = System.getProperty("androidId", "");
		if (!androidId.isEmpty())
			Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
		controller.setup();
		settle();
		// With no arguments, the joined string is empty, and splitting it gives one empty string,
		// which the check below skips.
		for (String message : System.getProperty("host.messages").trim().split("\\s+"))
		{
			if (message.isEmpty())
				continue;
			System.out.println("> " + message);
			try
			{
				// The order of the tests matters: any message containing '|' goes to GetCSMessage,
				// even one that starts with "GetGoldLeaderboard=". The two prefixed forms pass
				// everything after the first '=', so "mySavedGameSave=a=b" saves "a=b".
				if (message.contains("|"))
					controller.get().GetCSMessage(message);
				else if (message.startsWith("GetGoldLeaderboard="))
					controller.get().GetGoldLeaderboard(message.substring(message.indexOf('=') + 1));
				else if (message.startsWith("mySavedGameSave="))
					controller.get().mySavedGameSave(message.substring(message.indexOf('=') + 1));
				else if (message.equals("getDeviceUuid"))
					System.out.println("getDeviceUuid: " + Basketballking.getDeviceUuid());
				else
					System.out.println("unknown message");
			}
			catch (Exception e)
			{
				// A message that throws is printed as an error, and the loop goes on to the next
				// message.
				System.out.println("error: " + e);
			}
			settle();
		}
		// A reward runs on its own thread, a match too: wait for them (a match without an opponent ends in its time-out)
		for (int i = 0; i < 300 && (i < 10 || !Basketballking.mbThreadEnd); i++)
		{
			// The loop always runs at least 10 rounds, about one second. After that it stops as
			// soon as mbThreadEnd is set, or after 300 rounds, about 30 seconds.
			Thread.sleep(100);
			settle();
		}
		// The activity is taken through pause, stop and destroy in the lifecycle's order, and the
		// final settle prints what teardown sent.
		controller.pause().stop().destroy();
		settle();
	}

	// Lets the main looper run, answers the sign-in screen, and prints what the game, the screens and the dialogs got
	private void settle() throws Exception
	{
		// Idling first lets the work posted by the last message run before the started screens are
		// read.
		ShadowLooper.idleMainLooper();
		Basketballking activity = controller.get();
		ShadowActivity shadow = shadowOf(activity);
		Intent screen;
		while ((screen = shadow.getNextStartedActivity()) != null)
			System.out.println("screen: " + screen.getAction() + " " + screen.getData() + " " + screen.getExtras());
		// Screens started for a result are all taken off the queue. Only the sign-in request gets
		// an answer; any other request is dropped unanswered.
		ShadowActivity.IntentForResult started;
		while ((started = shadow.getNextStartedActivityForResult()) != null)
		{
			if (GoogleSignInClient.ACTION_SIGN_IN.equals(started.intent.getAction()))
			{
				Intent answer = signInAnswer(activity);
				// The result is RESULT_OK only when the answer carries an account id, so an empty
				// account property makes the sign-in a cancel.
				shadow.receiveResult(started.intent, answer.hasExtra(GoogleSignIn.EXTRA_ID) ? Activity.RESULT_OK : Activity.RESULT_CANCELED, answer);
			}
		}
		// Idling again lets the activity handle the sign-in result before its Unity messages are
		// read.
		ShadowLooper.idleMainLooper();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(UnityPlayer.TAG);
		for (; printedLogs < logs.size(); printedLogs++)
			System.out.println("unity: " + logs.get(printedLogs).msg);
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (; printedDialogs < dialogs.size(); printedDialogs++)
		{
			// Every shown dialog advances the counter, but only AlertDialogs have a message to
			// print.
			if (dialogs.get(printedDialogs) instanceof android.app.AlertDialog)
				System.out.println("dialog: " + ((ShadowAlertDialog) shadowOf(dialogs.get(printedDialogs))).getMessage());
		}
	}

	// The account the user picks on the sign-in screen, with a plain picture as its photo; none: cancelled
	private Intent signInAnswer(Activity activity) throws Exception
	{
		String account = System.getProperty("account", "");
		Intent answer = new Intent();
		// With no account set, the blank intent is returned, which settle sends back as a cancel.
		if (account.isEmpty())
			return answer;
		// The photo is a 64×64 PNG in one solid colour, written to the cache directory under the
		// account's name. Its file URI is passed as the account's photo URL.
		File photo = new File(activity.getCacheDir(), account + ".png");
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(230, 120, 20));
		try (FileOutputStream out = new FileOutputStream(photo))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return answer.putExtra(GoogleSignIn.EXTRA_ID, account).putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, account)
				.putExtra(GoogleSignIn.EXTRA_PHOTO_URL, Uri.fromFile(photo).toString());
	}
}
