// Stand-in for Play Games' real-time message listener: gets each message sent to the player.
package com.google.android.gms.games.multiplayer.realtime;

public interface OnRealTimeMessageReceivedListener
{
	void onRealTimeMessageReceived(RealTimeMessage message);
}
