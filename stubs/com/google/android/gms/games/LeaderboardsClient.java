// Stand-in for Play Games' leaderboards: the games server keeps the best score per leaderboard; Google's screen shows them.
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;

public class LeaderboardsClient
{
	public static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_LEADERBOARDS";
	private final Bundle best;

	LeaderboardsClient(String player)
	{
		best = GamesServer.of(GamesServer.scores, player, new Bundle());
	}

	public void submitScore(String id, long score)
	{
		if (!best.containsKey(id) || best.getLong(id) < score)
			best.putLong(id, score);
	}

	public Task<Intent> getAllLeaderboardsIntent()
	{
		return GamesServer.done(new Intent(ACTION_SHOW).putExtras(best));
	}
}
