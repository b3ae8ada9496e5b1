// Stand-in for a Play Games room participant: a player's place in a room, named by an id of the room's own.
package com.google.android.gms.games.multiplayer;

import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Participant
{
	public static final int STATUS_JOINED = 2;

	private final String id;
	private final GoogleSignInAccount account;

	public Participant(String id, GoogleSignInAccount account)
	{
		this.id = id;
		this.account = account;
	}

	public String getParticipantId()
	{
		return id;
	}

	// The stand-in lists only joined players: one leaving ends the room
	public int getStatus()
	{
		return STATUS_JOINED;
	}

	public String getDisplayName()
	{
		return account.getDisplayName();
	}

	public Uri getIconImageUri()
	{
		return account.getPhotoUrl();
	}
}
