// Stand-in for Play Games' events: the game records none.
package com.google.android.gms.games;

public class EventsClient
{
}
