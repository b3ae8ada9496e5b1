/*
 * Puts title and text into a plain-text send as its subject and body, then wraps it in a chooser
 * headed by title.
 */
package com.evvolia.plugins;

import android.content.Intent;

// Share chooser over a plain-text send.
public class Share
{
	public static Intent showShareList(String title, String text)
	{
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text);
		return Intent.createChooser(send, title);
	}
}
