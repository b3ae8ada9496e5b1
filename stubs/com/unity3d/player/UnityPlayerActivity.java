// Stand-in for Unity's player activity: Unity is not rebuilt, so the game's activity is a plain Activity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity
{
}
