// Stand-in for Unity's player: each message to the game is written to the log as gameObject.method(message).
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer
{
	public static final String TAG = "Unity";

	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		Log.i(TAG, gameObject + "." + method + "(" + message + ")");
	}
}
