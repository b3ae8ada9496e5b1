package com.evvolia.util;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SnapshotCoordinatorTest
{
	/**
	 * getInstance gives one shared coordinator, so each test uses its own snapshot name.
	 */
	private final SnapshotCoordinator coordinator = SnapshotCoordinator.getInstance();
	private final SnapshotsClient client = Games.getSnapshotsClient(null, new GoogleSignInAccount("p-coordinator", "Coordinator", null));

	@Test
	public void openTwiceFailsUntilClosed()
	{
		Snapshot first = coordinator.open(client, "twice", true).getResult().getData();
		// A second open of a name already open fails; after discardAndClose, opening by its
		// metadata succeeds.
		assertFalse(coordinator.open(client, "twice", true).isSuccessful());
		coordinator.discardAndClose(client, first);
		assertTrue(coordinator.open(client, first.getMetadata()).isSuccessful());
	}

	@Test
	public void waitForClosedWaitsForTheClose()
	{
		assertTrue(coordinator.waitForClosed("wait").isSuccessful());
		Snapshot snapshot = coordinator.open(client, "wait", true).getResult().getData();
		Task<Result> closed = coordinator.waitForClosed("wait");
		// While "wait" is open the task stays incomplete; commitAndClose completes it.
		assertFalse(closed.isComplete());
		snapshot.getSnapshotContents().writeBytes("saved".getBytes());
		coordinator.commitAndClose(client, snapshot, new SnapshotMetadataChange.Builder().setDescription("now").build());
		assertTrue(closed.isSuccessful());
	}
}
