package com.evvolia.basketball;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest extends GameDriver
{
	/**
	 * Sends 104 and then answers the sign-in screen with the account. As signInCancelAndSignOut
	 * shows, 104 signs out when an account is already signed in, so this is only called while
	 * signed out.
	 */
	private void signIn(String id, String photo)
	{
		send("104|0|0");
		answerSignIn(id, "Name " + id, photo);
	}

	/**
	 * Returns the newest message sent to the game; List.get(-1) throws IndexOutOfBoundsException
	 * if none was sent.
	 */
	private String last()
	{
		List<String> sent = unity();
		return sent.get(sent.size() - 1);
	}

	/**
	 * Takes the next activity started for a result, so each call uses up one. The test fails if
	 * that activity's action differs from the one given; otherwise its extras are returned, which
	 * carry the values the screen would show.
	 */
	private Bundle screen(String action)
	{
		Intent shown = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(action, shown.getAction());
		return shown.getExtras();
	}

	@Test
	public void signInCancelAndSignOut()
	{
		start();
		ShadowLog.clear();
		// An answer with no id counts as a cancel, so the game gets -1 and an alert dialog is
		// shown.
		send("104|0|0");
		answerSignIn(null, null, null);
		assertEquals("hNetworkMessage.GoogleSignResult(-1)", last());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		signIn("p-sign", null);
		assertTrue(unity().contains("hNetworkMessage.GoogleSignResult(1)"));
		assertTrue(unity().contains("hNetworkMessage.PlayerName(Name p-sign)"));
		// A second 104 while signed in signs out: the game gets -1 and no account is remembered.
		send("104|0|0");
		assertEquals("hNetworkMessage.GoogleSignResult(-1)", last());
		assertNull(GoogleSignIn.getLastSignedInAccount(act));
	}

	@Test
	public void screensSignInFirstWhenSignedOut()
	{
		start();
		// Asking for the leaderboards while signed out shows the wait dialog and goes to sign-in
		// first; the screen opens once the sign-in answer arrives.
		send("108|0|0");
		assertTrue(Basketballking.waitDialog.isShowing());
		answerSignIn("p-screens", "Lee", null);
		screen("com.google.android.gms.games.SHOW_LEADERBOARDS");
		// Once signed in, 107 opens the achievements screen directly.
		send("107|0|0");
		screen("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
	}

	@Test
	public void recordsShowOnTheScreens()
	{
		start();
		signIn("p-records", null);
		send("305|0|0");
		send("305|7|500");
		// The lower 200 and 5 do not replace 500 and 12: achievement steps only grow, and each
		// leaderboard keeps its best score.
		send("305|7|200");
		send("302|12|0");
		send("302|5|0");
		send("303|40|0");
		send("304|900|0");
		// Gold is passed as text, and "1500" reaches the coin leaderboard as 1500.
		act.GetGoldLeaderboard("1500");
		send("107|0|0");
		Bundle achieved = screen("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		assertTrue(achieved.getBoolean(act.getString(R.string.achievement_2nd_Thema_open)));
		assertEquals(500, achieved.getInt(act.getString(R.string.achievement_CleanShot_10000_times)));
		send("108|0|0");
		Bundle best = screen("com.google.android.gms.games.SHOW_LEADERBOARDS");
		assertEquals(12, best.getLong(act.getString(R.string.LEADERBOARD_MULTIWIN)));
		assertEquals(40, best.getLong(act.getString(R.string.LEADERBOARD_CLEANSHOTRANK)));
		assertEquals(900, best.getLong(act.getString(R.string.LEADERBOARD_CHALLENGE_SCORE_RANK)));
		assertEquals(1500, best.getLong(act.getString(R.string.LEADERBOARD_COINRANK)));
	}

	@Test
	public void savedGameComesBackAtTheNextSignIn()
	{
		start();
		signIn("p-save", null);
		// Signing out with 104 does not load the save; the next sign-in sends it to the game as
		// NativeLoadData.
		act.mySavedGameSave("gold=70");
		send("104|0|0");
		assertFalse(unity().contains("hDataManager.NativeLoadData(gold=70)"));
		signIn("p-save", null);
		assertEquals("hDataManager.NativeLoadData(gold=70)", last());
	}

	@Test
	public void conflictAtLoadReachesTheGameAndSavingGoesOn() throws Exception
	{
		start();
		signIn("p-conflict", null);
		// another device opens the save, this one saves, then the other commits over it
		SnapshotsClient other = Games.getSnapshotsClient(act, GoogleSignIn.getLastSignedInAccount(act));
		Snapshot stale = other.open("basketballSave", true).getResult().getData();
		act.mySavedGameSave("gold=1");
		Thread.sleep(5);
		stale.getSnapshotContents().writeBytes("gold=2".getBytes());
		other.commitAndClose(stale, new SnapshotMetadataChange.Builder().setDescription("other").build());
		send("104|0|0");
		signIn("p-conflict", null);
		// The conflict found at load resolves to the other device's gold=2, which reaches the
		// game; a later save of gold=3 still commits and loads.
		assertEquals("hDataManager.NativeLoadData(gold=2)", last());
		act.mySavedGameSave("gold=3");
		send("104|0|0");
		signIn("p-conflict", null);
		assertEquals("hDataManager.NativeLoadData(gold=3)", last());
	}

	@Test
	public void failedOpenForASaveIsReported()
	{
		start();
		signIn("p-missing", null);
		// Saving to a snapshot named "missing" that was never opened fails to open, and the
		// activity reports this with a dialog.
		act.saveSnapshot(new SnapshotMetadata("missing", null, 0));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void iconIsWrittenAsPng() throws Exception
	{
		// An 8x8 PNG file stands in as the player's photo; its path is passed as the account's
		// photo address.
		File folder = Files.createTempDirectory("icon").toFile(), photo = new File(folder, "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo))
		{
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		start();
		signIn("p-icon", photo.getPath());
		// 118 with 99 in the last field keeps the folder as text and writes the icon there as
		// myIconTxt.png.
		send("118|" + folder + "|99");
		byte[] png = Files.readAllBytes(new File(folder, "myIconTxt.png").toPath());
		// Bytes 1 to 3 of any PNG file are the letters "PNG" of its signature.
		assertEquals("PNG", new String(png, 1, 3));
	}

	@Test
	public void multiAiStartsAfterSignIn()
	{
		start();
		// 126 sent while signed out goes through sign-in; the win rate 55 and the AI start appear
		// after the sign-in answer.
		send("126|55|3");
		answerSignIn("p-ai", "Park", null);
		assertEquals(55, act.myMultiWinRate);
		assertTrue(unity().contains("StageSelectManager.MultiAIModeStart()"));
	}

	@Test
	public void reconnectRequiredSignsOut()
	{
		start();
		signIn("p-reconnect", null);
		send("107|0|0");
		// The reconnect-required result code for the achievements screen makes the activity sign
		// out and send -1 to the game.
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, 10001, null);
		assertEquals("hNetworkMessage.GoogleSignResult(-1)", last());
		assertNull(GoogleSignIn.getLastSignedInAccount(act));
	}
}
