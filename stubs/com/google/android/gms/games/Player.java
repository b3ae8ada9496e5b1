// Stand-in for a Play Games player: id, name and icon address of the signed-in account.
package com.google.android.gms.games;

import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Player
{
	private final GoogleSignInAccount account;

	Player(GoogleSignInAccount account)
	{
		this.account = account;
	}

	public String getPlayerId()
	{
		return account.getId();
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
