/*
 * Returns a view intent for the game's Facebook page. It adds FLAG_ACTIVITY_NEW_TASK when newTask
 * is set.
 */
package com.evvolia.plugins;

import android.content.Intent;
import android.net.Uri;

// The game's Facebook page.
public class FacebookPage
{
	public static Intent openFacebookPage(boolean newTask)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example/facebook"));
		if (newTask)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
