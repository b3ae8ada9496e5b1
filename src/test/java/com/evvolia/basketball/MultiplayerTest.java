/*
 * Plays a quick match between the game and a second multiplayer client in the same process.
 * matching signs the game in and leaves it waiting for an opponent. opponentJoins creates the
 * opponent's room and waits until the game reports the start, while hear replies to each 13-byte
 * message by its first byte and keeps the last of each kind in got. The tests check what the game
 * sent to Unity and to the opponent, the draw for who goes first, and that pausing leaves the
 * room. Messages arrive on other threads, so the shared fields are volatile and got is a
 * concurrent map.
 */
package com.evvolia.basketball;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MultiplayerTest extends GameDriver
{
	private RealTimeMultiplayerClient opp;
	private RoomConfig oppConfig;
	/**
	 * room, peer and drawn are set on the callback thread and read by say and the test thread.
	 */
	private volatile Room room;
	private volatile String peer;
	private volatile byte[] drawn;
	// The last message of each kind the opponent got
	private final Map<Byte, byte[]> got = new ConcurrentHashMap<>();

	// Signs in from the quick match button (win rate 7, ball 5, rim 3, bonus 4) and waits for an opponent
	private void matching(String id)
	{
		start();
		act.mStartTime = 0;
		send("504|3|4");
		send("109|7|5");
		answerSignIn(id, "Me", null);
		assertTrue(unity().contains("StageSelectManager.WaitingRoomShow(501)"));
	}

	// A second phone joins and answers the game's 13-byte messages; returns once the game has started
	private void opponentJoins(String id) throws InterruptedException
	{
		opp = new RealTimeMultiplayerClient(new GoogleSignInAccount(id, "Rival", null));
		oppConfig = RoomConfig.builder(new RoomUpdateCallback()
		{
			public void onRoomCreated(int status, Room r)
			{
			}

			public void onJoinedRoom(int status, Room r)
			{
			}

			public void onLeftRoom(int status, String roomId)
			{
			}

			public void onRoomConnected(int status, Room r)
			{
				// The peer is the participant whose id differs from the opponent's own id in the
				// room.
				for (Participant p : r.getParticipants())
					if (!p.getParticipantId().equals(r.getParticipantId(id)))
						peer = p.getParticipantId();
				room = r;
			}
		}).setOnMessageReceivedListener(m -> hear(m.getMessageData())).setAutoMatchCriteria(RoomConfig.createAutoMatchCriteria(1, 1, 0)).build();
		opp.create(oppConfig);
		String started = "hNetworkMessage.NativeMultiMsg(502|abc)";
		// The test polls Unity's messages every 100 ms, up to 100 times (about ten seconds),
		// before asserting the start.
		for (int i = 0; i < 100 && !unity().contains(started); i++)
			Thread.sleep(100);
		assertTrue(unity().contains(started));
	}

	private void hear(byte[] m)
	{
		got.put(m[0], m);
		Random r = new Random();
		// 'K' is answered with 'U', 'G' with fixed values 2, 1, 0, 9, and 'R' with 'R'. 'C' gets
		// four random bytes from 0 to 126 followed by 'k' and 'r', and that message is kept in
		// drawn.
		if (m[0] == 'K')
			say('U');
		else if (m[0] == 'C')
			drawn = say('C', r.nextInt(127), r.nextInt(127), r.nextInt(127), r.nextInt(127), 'k', 'r');
		else if (m[0] == 'G')
			say('G', 2, 1, 0, 9);
		else if (m[0] == 'R')
			say('R');
	}

	private byte[] say(int... values)
	{
		// Every message is 13 bytes; the bytes after the given values stay 0.
		byte[] m = new byte[13];
		for (int i = 0; i < values.length; i++)
			m[i] = (byte) values[i];
		opp.sendReliableMessage(m, room.getRoomId(), peer, null);
		return m;
	}

	@Test
	public void quickMatchAgainstAnotherPhone() throws Exception
	{
		matching("match-me");
		opponentJoins("match-opp");
		List<String> u = unity();
		assertTrue(u.contains("hNetworkMessage.OppName(Rival)"));
		// The game's 'C' bytes 1 to 4 are compared with the opponent's drawn bytes. If the game's
		// are greater, the expected first index is "0", otherwise "1"; for example, 9,4,… against
		// 9,3,… gives "0".
		String first = Arrays.compare(got.get((byte) 'C'), 1, 5, drawn, 1, 5) > 0 ? "0" : "1";
		assertTrue(u.contains("hNetworkMessage.OppNation(" + first + "|kr)"));
		// The game's 'G' carries ball 5, rim 3, bonus 4 and win rate 7, in that order, from the
		// 504 and 109 messages.
		assertArrayEquals(new byte[] { 'G', 5, 3, 4, 7 }, Arrays.copyOf(got.get((byte) 'G'), 5));
		// The opponent's 'G' values 2, 1, 0, 9 reach Unity in the same order.
		assertTrue(u.contains("hNetworkMessage.NativeOppUpgrade(2|1|0|9)"));

		send("505|3|0");
		// Message 505 with 3 sends the opponent an 'I' with 3 in byte 1.
		assertEquals(3, got.get((byte) 'I')[1]);
		// The opponent's 'I' with 2 shows up in Unity as NativeAddScore(2).
		say('I', 2);
		send("508|0|0");
		// The opponent leaves after the 508 message, and the game must report the exit and end
		// multiplay.
		opp.leave(oppConfig, room.getRoomId());
		u = unity();
		assertTrue(u.contains("EnemyScoreText.NativeAddScore(2)"));
		assertTrue(u.contains("hNetworkMessage.RecvMultiRematch(abc)"));
		assertTrue(u.contains("hNetworkMessage.NativeOppExit(abc)"));
		assertFalse(act.nowIsMultiPlay);
	}

	@Test
	public void firstDrawGoesByTheFirstDifferentByte()
	{
		start();
		act.mSendFirstMsg = new byte[] { 'C', 9, 4, 4, 4 };
		act.mRecvFirstMsg = new byte[] { 'C', 9, 4, 4, 4 };
		// Identical bytes give 0. Otherwise the first differing byte decides: at index 3, 4
		// against 5 gives -1, and at index 2, 4 against 3 gives 1, whatever the later bytes hold.
		assertEquals(0, act.checkFirstAfter());
		act.mRecvFirstMsg = new byte[] { 'C', 9, 4, 5, 0 };
		assertEquals(-1, act.checkFirstAfter());
		act.mRecvFirstMsg = new byte[] { 'C', 9, 3, 100, 100 };
		assertEquals(1, act.checkFirstAfter());
	}

	@Test
	public void leavingTheAppLeavesTheRoom() throws Exception
	{
		matching("pause-me");
		// Pausing while still waiting cancels the wait in Unity and ends multiplay.
		controller.pause();
		assertTrue(unity().contains("StageSelectManager.MultiCancelBt()"));
		assertFalse(act.nowIsMultiPlay);

		controller.resume();
		act.mStartTime = 0;
		// After resuming, 109 asks for a match again before the opponent joins.
		send("109|7|5");
		opponentJoins("pause-opp");
		// Pausing during a match reports the opponent's exit and ends multiplay.
		controller.pause();
		assertTrue(unity().contains("hNetworkMessage.NativeOppExit(abc)"));
		assertFalse(act.nowIsMultiPlay);
	}
}
