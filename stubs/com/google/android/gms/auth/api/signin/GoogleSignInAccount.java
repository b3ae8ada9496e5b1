// Stand-in for Google's signed-in account: the id, name and photo address the sign-in screen answered with; equal by id.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount
{
	private final String id;
	private final String displayName;
	private final String photoUrl;

	public GoogleSignInAccount(String id, String displayName, String photoUrl)
	{
		this.id = id;
		this.displayName = displayName;
		this.photoUrl = photoUrl;
	}

	public String getId()
	{
		return id;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public Uri getPhotoUrl()
	{
		return photoUrl == null ? null : Uri.parse(photoUrl);
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof GoogleSignInAccount && id.equals(((GoogleSignInAccount) other).id);
	}

	@Override
	public int hashCode()
	{
		return id.hashCode();
	}
}
