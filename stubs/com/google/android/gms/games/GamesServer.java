// Stand-in for the Play Games server: per player id, in memory, achievements, best scores and saved games.
package com.google.android.gms.games;

import android.os.Bundle;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

class GamesServer
{
	// achievement id -> true (unlocked) or steps; leaderboard id -> best score
	static final Map<String, Bundle> achievements = new HashMap<>(), scores = new HashMap<>();
	// saved game name -> last committed; and a commit made over a newer one, until resolved
	static final Map<String, Map<String, Snapshot>> saves = new HashMap<>(), conflicts = new HashMap<>();

	static <T> T of(Map<String, T> map, String player, T empty)
	{
		map.putIfAbsent(player, empty);
		return map.get(player);
	}

	static <T> Task<T> done(T result)
	{
		TaskCompletionSource<T> source = new TaskCompletionSource<>();
		source.setResult(result);
		return source.getTask();
	}
}
