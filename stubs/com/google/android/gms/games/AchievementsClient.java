// Stand-in for Play Games' achievements: unlocks and steps kept by the games server; Google's screen shows them.
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;

public class AchievementsClient
{
	public static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
	private final Bundle held;

	AchievementsClient(String player)
	{
		held = GamesServer.of(GamesServer.achievements, player, new Bundle());
	}

	public void unlock(String id)
	{
		held.putBoolean(id, true);
	}

	// Steps only grow
	public void setSteps(String id, int steps)
	{
		held.putInt(id, Math.max(steps, held.getInt(id)));
	}

	public Task<Intent> getAchievementsIntent()
	{
		return GamesServer.done(new Intent(ACTION_SHOW).putExtras(held));
	}
}
