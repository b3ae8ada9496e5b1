// Stand-in for a saved game's metadata: name, description and time of its commit.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadata
{
	private final String uniqueName;
	final String description;
	private final long lastModified;

	public SnapshotMetadata(String uniqueName, SnapshotMetadataChange change, long lastModified)
	{
		this.uniqueName = uniqueName;
		description = change == null ? null : change.description;
		this.lastModified = lastModified;
	}

	public String getUniqueName()
	{
		return uniqueName;
	}

	public long getLastModifiedTimestamp()
	{
		return lastModified;
	}
}
