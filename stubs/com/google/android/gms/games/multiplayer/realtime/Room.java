// Stand-in for a Play Games real-time room: its id and participants, each found by the player it stands for.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Room
{
	private final String id;
	private final ArrayList<Participant> participants = new ArrayList<>();
	private final Map<String, String> byPlayer = new HashMap<>();

	public Room(String id)
	{
		this.id = id;
	}

	public void add(String playerId, Participant participant)
	{
		participants.add(participant);
		byPlayer.put(playerId, participant.getParticipantId());
	}

	public String getRoomId()
	{
		return id;
	}

	public ArrayList<Participant> getParticipants()
	{
		return participants;
	}

	public String getParticipantId(String playerId)
	{
		return byPlayer.get(playerId);
	}
}
