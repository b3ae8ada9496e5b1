// Stand-in for a Play Games room configuration: the callbacks and message listener of the player creating a room.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

public final class RoomConfig
{
	private final Builder b;

	private RoomConfig(Builder builder)
	{
		b = builder;
	}

	public static Builder builder(RoomUpdateCallback callback)
	{
		return new Builder(callback);
	}

	/**
	 * The criteria are only packed into a Bundle, and setAutoMatchCriteria ignores them.
	 */
	public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask)
	{
		Bundle criteria = new Bundle();
		criteria.putInt("min_automatch_players", minAutoMatchPlayers);
		criteria.putInt("max_automatch_players", maxAutoMatchPlayers);
		criteria.putLong("exclusive_bit_mask", exclusiveBitMask);
		return criteria;
	}

	public RoomUpdateCallback getRoomUpdateCallback()
	{
		return b.update;
	}

	public RoomStatusUpdateCallback getRoomStatusUpdateCallback()
	{
		return b.status;
	}

	public OnRealTimeMessageReceivedListener getOnMessageReceivedListener()
	{
		return b.listener;
	}

	public static final class Builder
	{
		private final RoomUpdateCallback update;
		private RoomStatusUpdateCallback status;
		private OnRealTimeMessageReceivedListener listener;

		private Builder(RoomUpdateCallback callback)
		{
			update = callback;
		}

		public Builder setOnMessageReceivedListener(OnRealTimeMessageReceivedListener messageListener)
		{
			listener = messageListener;
			return this;
		}

		public Builder setRoomStatusUpdateCallback(RoomStatusUpdateCallback callback)
		{
			status = callback;
			return this;
		}

		// The stand-in server pairs any two players who create a room
		public Builder setAutoMatchCriteria(Bundle criteria)
		{
			return this;
		}

		public RoomConfig build()
		{
			return new RoomConfig(this);
		}
	}
}
