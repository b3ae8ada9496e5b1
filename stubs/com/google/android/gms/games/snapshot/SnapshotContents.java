// Stand-in for a saved game's contents: bytes held in memory.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents
{
	// Never handed out, so copies may share it
	byte[] bytes;

	public boolean writeBytes(byte[] content)
	{
		bytes = content.clone();
		return true;
	}

	public byte[] readFully() throws IOException
	{
		return bytes.clone();
	}
}
