package com.hp.mx.core.tools.datacollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.hp.mx.core.repository.ScratchRepository;

import java.util.Arrays;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * Data collection records each run as a Snapshot and each system's outcome in it as a
 * NodeSnapshot, through the Hibernate persistence layer (DataOperations and the databeans'
 * mappings): the snapshot gets an identifier of its own, and the node's row is inserted on the
 * first report and read back and updated on the next, keeping what that report leaves out.
 */
public class NodeSnapshotStoreTest {

    @AfterClass
    public static void releaseRepository() throws Exception {
        ScratchRepository.release();
    }

    @Test(timeout = 120000)
    public void snapshotAndNodeOutcomeAreStoredAndUpdated() throws Exception {
        ScratchRepository repo = ScratchRepository.get();
        Long ssId = DataCollectorComponent.insertSnapShot(new Long(1000L));
        assertNotNull("snapshot not stored", ssId);
        try {
            // Each query row comes back as its column values joined by "|". A new snapshot has
            // overall status 0 and the collection time it was given.
            assertEquals(Collections.singletonList(ssId + "|0|1000"), repo.query(
                "select snapshotID, overallStatus, collectionDateTime from Snapshot where snapshotID = ?",
                new Object[] {ssId}));

            Long node = new Long(77);
            DataCollectorComponent.updateNodeSnapShot(ssId, node, "1", new Short((short) 0), new Long(2000L), "job-1");
            // The second report replaces status, return code and time, but passes no job, so the
            // stored "job-1" from the first report must survive.
            DataCollectorComponent.updateNodeSnapShot(ssId, node, "2", new Short((short) 3), new Long(3000L), null);

            assertEquals(Arrays.asList(new String[] {"2|3|3000|job-1"}), repo.query(
                "select status, returnCode, collectionDateTime, detailedInformation from NodeSnapshot"
                + " where nodeID = ? and snapshotID = ?", new Object[] {node, ssId}));
        } finally {
            // Cleanup runs even when an assertion fails, so the scratch repository keeps no rows
            // of this run.
            repo.update("delete from NodeSnapshot where snapshotID = ?", new Object[] {ssId});
            repo.update("delete from Snapshot where snapshotID = ?", new Object[] {ssId});
        }
    }
}
