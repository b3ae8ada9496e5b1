// Stand-in for Play Games' callback status codes: the success code the game checks.
package com.google.android.gms.games;

public final class GamesCallbackStatusCodes
{
	public static final int OK = 0;
}
