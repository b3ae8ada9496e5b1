// Stand-in for Google Play services' Scope: an access the sign-in asks for.
package com.google.android.gms.common.api;

public class Scope
{
	public final String uri;

	public Scope(String uri)
	{
		this.uri = uri;
	}
}
