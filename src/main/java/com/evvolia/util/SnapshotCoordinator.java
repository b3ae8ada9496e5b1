/*
 * Tracks which saved games are open by name, through one shared instance, so a second open of the
 * same name fails before it reaches the SnapshotsClient. An open records the name before calling
 * the client. A failed open releases the name, and commitAndClose and discardAndClose release it
 * when their task completes, successfully or not. waitForClosed returns a task that finishes on
 * that release, or at once when the name is not open.
 */
package com.evvolia.util;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

// Keeps which saved games are open, so that one is never opened twice; the work itself is the SnapshotsClient's.
public class SnapshotCoordinator
{
	private static final SnapshotCoordinator instance = new SnapshotCoordinator();
	// name of each open saved game -> finished when it is closed
	private final Map<String, TaskCompletionSource<Result>> open = new HashMap<>();

	public static SnapshotCoordinator getInstance()
	{
		return instance;
	}

	public synchronized Task<Result> waitForClosed(String name)
	{
		// An open name hands back the task that closed() will complete. Otherwise a fresh task is
		// returned already finished with a null result.
		TaskCompletionSource<Result> closed = open.get(name);
		if (closed != null)
			return closed.getTask();
		closed = new TaskCompletionSource<>();
		closed.setResult(null);
		return closed.getTask();
	}

	public Task<SnapshotsClient.DataOrConflict<Snapshot>> open(SnapshotsClient client, String name, boolean createIfNotFound)
	{
		return opening(name, () -> client.open(name, createIfNotFound));
	}

	public Task<SnapshotsClient.DataOrConflict<Snapshot>> open(SnapshotsClient client, SnapshotMetadata metadata)
	{
		return opening(metadata.getUniqueName(), () -> client.open(metadata));
	}

	private synchronized Task<SnapshotsClient.DataOrConflict<Snapshot>> opening(String name, Supplier<Task<SnapshotsClient.DataOrConflict<Snapshot>>> openIt)
	{
		// A duplicate open returns a failed task with IllegalStateException and never calls the
		// client. The map is left as it is, so the first open still holds the name.
		if (open.containsKey(name))
		{
			TaskCompletionSource<SnapshotsClient.DataOrConflict<Snapshot>> failed = new TaskCompletionSource<>();
			failed.setException(new IllegalStateException(name + " is already open"));
			return failed.getTask();
		}
		// The entry is made before the client's open inside this synchronized method, so a
		// concurrent open of the same name already sees it.
		open.put(name, new TaskCompletionSource<>());
		// Only a failed open releases the name. A successful one stays recorded until the snapshot
		// is committed or discarded.
		return openIt.get().addOnFailureListener(e -> closed(name));
	}

	public Task<SnapshotMetadata> commitAndClose(SnapshotsClient client, Snapshot snapshot, SnapshotMetadataChange change)
	{
		// The entry is released under the snapshot's unique name, so it is freed only when that
		// matches the name the open used.
		return client.commitAndClose(snapshot, change).addOnCompleteListener(t -> closed(snapshot.getMetadata().getUniqueName()));
	}

	public Task<Void> discardAndClose(SnapshotsClient client, Snapshot snapshot)
	{
		return client.discardAndClose(snapshot).addOnCompleteListener(t -> closed(snapshot.getMetadata().getUniqueName()));
	}

	private synchronized void closed(String name)
	{
		// Closing a name that is not open does nothing. Otherwise anyone waiting in waitForClosed
		// is completed.
		TaskCompletionSource<Result> closed = open.remove(name);
		if (closed != null)
			closed.setResult(null);
	}
}
