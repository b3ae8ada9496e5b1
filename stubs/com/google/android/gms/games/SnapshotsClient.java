// Stand-in for Play Games' saved games: the games server keeps them by name; a commit over a newer one is a conflict.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

public class SnapshotsClient
{
	public static final int STATUS_SNAPSHOT_NOT_FOUND = 26570;
	private final Map<String, Snapshot> saves, conflicts;

	SnapshotsClient(String player)
	{
		saves = GamesServer.of(GamesServer.saves, player, new HashMap<>());
		conflicts = GamesServer.of(GamesServer.conflicts, player, new HashMap<>());
	}

	public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound)
	{
		if (createIfNotFound)
			saves.putIfAbsent(name, new Snapshot(new SnapshotMetadata(name, null, 0), null));
		Snapshot saved = saves.get(name), other = conflicts.get(name);
		if (saved == null)
		{
			TaskCompletionSource<DataOrConflict<Snapshot>> source = new TaskCompletionSource<>();
			source.setException(new ApiException(STATUS_SNAPSHOT_NOT_FOUND, "No saved game " + name));
			return source.getTask();
		}
		// The opened copy keeps the metadata it was opened from
		Snapshot copy = new Snapshot(saved.getMetadata(), saved);
		return GamesServer.done(other == null ? new DataOrConflict<>(copy, null) : new DataOrConflict<>(null, new SnapshotConflict(name, copy, new Snapshot(other.getMetadata(), other))));
	}

	public Task<DataOrConflict<Snapshot>> open(SnapshotMetadata metadata)
	{
		return open(metadata.getUniqueName(), false);
	}

	public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change)
	{
		String name = snapshot.getMetadata().getUniqueName();
		Snapshot committed = new Snapshot(new SnapshotMetadata(name, change, System.currentTimeMillis()), snapshot);
		// Someone committed since this one was opened
		(saves.get(name).getMetadata() == snapshot.getMetadata() ? saves : conflicts).put(name, committed);
		return GamesServer.done(committed.getMetadata());
	}

	/**
	 * Nothing is kept or released here, since edits live only in the copy that open made.
	 */
	public Task<Void> discardAndClose(Snapshot snapshot)
	{
		return GamesServer.done(null);
	}

	public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot)
	{
		// Here the conflict is settled by storing the given contents under fresh metadata with no
		// description, and the conflict id is the save's name.
		saves.put(conflictId, new Snapshot(new SnapshotMetadata(conflictId, null, System.currentTimeMillis()), snapshot));
		conflicts.remove(conflictId);
		return open(conflictId, false);
	}

	public static class DataOrConflict<T>
	{
		private final T data;
		private final SnapshotConflict conflict;

		DataOrConflict(T data, SnapshotConflict conflict)
		{
			this.data = data;
			this.conflict = conflict;
		}

		public boolean isConflict()
		{
			return conflict != null;
		}

		public T getData()
		{
			return data;
		}

		public SnapshotConflict getConflict()
		{
			return conflict;
		}
	}

	public static class SnapshotConflict
	{
		private final String conflictId;
		private final Snapshot snapshot, conflicting;

		SnapshotConflict(String conflictId, Snapshot snapshot, Snapshot conflicting)
		{
			this.conflictId = conflictId;
			this.snapshot = snapshot;
			this.conflicting = conflicting;
		}

		public String getConflictId()
		{
			return conflictId;
		}

		public Snapshot getSnapshot()
		{
			return snapshot;
		}

		public Snapshot getConflictingSnapshot()
		{
			return conflicting;
		}
	}
}
