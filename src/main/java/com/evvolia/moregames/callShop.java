/*
 * Builds view intents for store pages without starting them. shopProductGoogle appends the package
 * name to the store's details link, and shopDeveloperSiteGoogle ignores the activity it is given.
 */
package com.evvolia.moregames;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

// Store pages: an app's, and the maker's.
public class callShop
{
	public static Intent shopProductGoogle(String packageName)
	{
		return new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
	}

	public static Intent shopDeveloperSiteGoogle(Activity act)
	{
		return new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example/developer"));
	}
}
