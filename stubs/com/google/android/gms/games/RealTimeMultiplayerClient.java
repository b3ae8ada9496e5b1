// Stand-in for Play Games' real-time multiplayer: an in-memory server that puts two players' rooms together and carries their messages.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateCallback;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealTimeMultiplayerClient
{
	// The server, shared by all clients: who is in a room by participant id, and who waits for an opponent
	private static final Map<String, RealTimeMultiplayerClient> inRoom = new HashMap<>();
	private static RealTimeMultiplayerClient waiting;
	private static int lastId;

	private final GoogleSignInAccount account;
	private RoomConfig config;
	private Room room;
	private String myId;

	public RealTimeMultiplayerClient(GoogleSignInAccount account)
	{
		this.account = account;
	}

	public void create(RoomConfig roomConfig)
	{
		RealTimeMultiplayerClient opponent;
		Room joined;
		synchronized (inRoom)
		{
			config = roomConfig;
			myId = "p" + ++lastId;
			opponent = waiting;
			joined = room = opponent == null ? new Room("room" + lastId) : opponent.room;
			waiting = opponent == null ? this : null;
			room.add(account.getId(), new Participant(myId, account));
			inRoom.put(myId, this);
		}
		// Here callbacks run at once on the calling thread, and the second player's create runs
		// both players' callbacks, while Play Games delivers them later.
		config.getRoomUpdateCallback().onRoomCreated(GamesCallbackStatusCodes.OK, joined);
		if (opponent == null)
			return;
		for (RealTimeMultiplayerClient c : new RealTimeMultiplayerClient[] { opponent, this })
		{
			RoomStatusUpdateCallback status = c.config.getRoomStatusUpdateCallback();
			if (status != null)
				status.onConnectedToRoom(joined);
			c.config.getRoomUpdateCallback().onRoomConnected(GamesCallbackStatusCodes.OK, joined);
		}
	}

	// The room is gone: the others are told this participant left
	public void leave(RoomConfig roomConfig, String roomId)
	{
		Room left;
		List<RealTimeMultiplayerClient> others = new ArrayList<>();
		synchronized (inRoom)
		{
			left = room;
			if (left == null || !left.getRoomId().equals(roomId))
				return;
			if (waiting == this)
				waiting = null;
			for (Participant p : left.getParticipants())
			{
				RealTimeMultiplayerClient c = inRoom.remove(p.getParticipantId());
				c.room = null;
				if (c != this)
					others.add(c);
			}
		}
		for (RealTimeMultiplayerClient c : others)
		{
			RoomStatusUpdateCallback status = c.config.getRoomStatusUpdateCallback();
			if (status != null)
				status.onPeerLeft(left, Collections.singletonList(myId));
		}
	}

	public void sendReliableMessage(byte[] messageData, String roomId, String recipientParticipantId, RealTimeMultiplayer.ReliableMessageSentCallback callback)
	{
		RealTimeMultiplayerClient to;
		int token;
		synchronized (inRoom)
		{
			to = inRoom.get(recipientParticipantId);
			if (to == null || !to.room.getRoomId().equals(roomId))
				return;
			token = ++lastId;
		}
		// The recipient's listener runs here on the sender's thread before this returns, and a
		// recipient outside the given room silently drops the message.
		to.config.getOnMessageReceivedListener().onRealTimeMessageReceived(new RealTimeMessage(messageData.clone()));
		if (callback != null)
			callback.onRealTimeMessageSent(GamesCallbackStatusCodes.OK, token, recipientParticipantId);
	}

	public Task<Intent> getWaitingRoomIntent(Room room, int minParticipantsToStart)
	{
		return GamesServer.done(new Intent("com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM")
				.putExtra("room", room.getRoomId()).putExtra("min_participants", minParticipantsToStart));
	}
}
