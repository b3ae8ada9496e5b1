// Stand-in for Play Games' entry point: the clients of the signed-in account.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Games
{
	/**
	 * Only getGamesClient uses the activity, so a null one is accepted; Google's clients are built
	 * on the activity passed in.
	 */
	public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account)
	{
		return new AchievementsClient(account.getId());
	}

	public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account)
	{
		return new LeaderboardsClient(account.getId());
	}

	public static EventsClient getEventsClient(Activity activity, GoogleSignInAccount account)
	{
		return new EventsClient();
	}

	public static PlayersClient getPlayersClient(Activity activity, GoogleSignInAccount account)
	{
		return new PlayersClient(account);
	}

	public static SnapshotsClient getSnapshotsClient(Activity activity, GoogleSignInAccount account)
	{
		return new SnapshotsClient(account.getId());
	}

	public static RealTimeMultiplayerClient getRealTimeMultiplayerClient(Activity activity, GoogleSignInAccount account)
	{
		return new RealTimeMultiplayerClient(account);
	}

	public static GamesClient getGamesClient(Activity activity, GoogleSignInAccount account)
	{
		return new GamesClient(activity);
	}
}
