// Stand-in for Play Games' invitations: only the type, the game never asks for one.
package com.google.android.gms.games;

public class InvitationsClient
{
}
