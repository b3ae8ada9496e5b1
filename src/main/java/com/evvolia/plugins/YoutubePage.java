/*
 * Starts the view of the game's YouTube page from the given activity itself, instead of returning
 * the intent.
 */
package com.evvolia.plugins;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

// The game's YouTube channel.
public class YoutubePage
{
	public static void openYoutubePage(Activity act)
	{
		act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example/youtube")));
	}
}
