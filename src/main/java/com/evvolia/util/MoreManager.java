package com.evvolia.util;

import android.app.Activity;

// "More games" settings: the list's key, its images' extension and its kind.
public class MoreManager
{
	Activity act;
	String key, ext;
	int kind;

	public void init(Activity act, String key, String ext, int kind)
	{
		this.act = act;
		this.key = key;
		this.ext = ext;
		this.kind = kind;
	}
}
