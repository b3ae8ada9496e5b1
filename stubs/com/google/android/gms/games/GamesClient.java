// Stand-in for Play Games' client: where popups go, and the hint the game was launched with.
package com.google.android.gms.games;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.tasks.Task;

public class GamesClient
{
	public static final String EXTRA_ACTIVATION_HINT = "games.activationHint";
	private final Activity activity;
	View popups;

	GamesClient(Activity activity)
	{
		this.activity = activity;
	}

	public Task<Void> setViewForPopups(View view)
	{
		popups = view;
		return GamesServer.done(null);
	}

	public Task<Bundle> getActivationHint()
	{
		return GamesServer.done(activity.getIntent().getBundleExtra(EXTRA_ACTIVATION_HINT));
	}
}
