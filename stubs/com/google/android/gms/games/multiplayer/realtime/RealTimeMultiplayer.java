// Stand-in for Play Games' real-time multiplayer: the callback told when a reliable message was delivered.
package com.google.android.gms.games.multiplayer.realtime;

public interface RealTimeMultiplayer
{
	interface ReliableMessageSentCallback
	{
		void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
	}
}
