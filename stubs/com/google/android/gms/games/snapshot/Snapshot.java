// Stand-in for a Play Games saved game: its metadata and contents.
package com.google.android.gms.games.snapshot;

public class Snapshot
{
	private final SnapshotMetadata metadata;
	private final SnapshotContents contents = new SnapshotContents();

	// A copy of from's contents under the given metadata; empty when from is null
	public Snapshot(SnapshotMetadata metadata, Snapshot from)
	{
		this.metadata = metadata;
		contents.bytes = from == null ? new byte[0] : from.contents.bytes;
	}

	public SnapshotMetadata getMetadata()
	{
		return metadata;
	}

	public SnapshotContents getSnapshotContents()
	{
		return contents;
	}
}
