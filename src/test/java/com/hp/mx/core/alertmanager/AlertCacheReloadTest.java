package com.hp.mx.core.alertmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.hp.mx.core.repository.ScratchRepository;
import com.hp.mx.core.utilities.cache.ItemCacher;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * The alert manager serves alerts (AlertController.getAlert, the portal's selections) from its
 * cache "AlertObjects", filled from the notices table by AlertCacheLoader on a miss. An alert left
 * untouched longer than max-age is dropped when the cache's timer fires (UncacheOldest, allowed by
 * AlertCacheCallback since the repository holds it), and the next lookup reads the row again.
 */
public class AlertCacheReloadTest {

    private static final int ALERT_ID = 424242;

    @AfterClass
    public static void releaseRepository() throws Exception {
        // Released once, after all tests of the class.
        ScratchRepository.release();
    }

    @Test(timeout = 60000)
    public void expiredAlertIsReadAgainFromTheRepository() throws Exception {
        ScratchRepository repo = ScratchRepository.get();
        // Written straight to the table, so the manager first sees the alert through its cache
        // loader on the lookup below.
        repo.update("insert into notices (NoticeId, State, NoticeType, NoticeSeverity, DeviceKey, Generated, Cleared,"
            + " LastModified, AssignedTo, Comments) values (?, ?, 1, ?, 1, 0, 0, 0, '', ?)", new Object[] {
            new Integer(ALERT_ID), new Integer(AlertState.ACTIVE.getEventStateId()),
            new Integer(AlertSeverity.MAJOR.getNoticeSeverity()), "first look"});
        try {
            AlertManager manager = AlertManager.getDefaultManager();
            assertEquals("first look", manager.getEventById(ALERT_ID).getComments());

            repo.update("update notices set Comments = ? where NoticeId = ?",
                new Object[] {"second look", new Integer(ALERT_ID)});
            // Still cached: the change made behind the manager's back is not seen yet.
            assertEquals("first look", manager.getEventById(ALERT_ID).getComments());

            // The timer fires after the alert has aged past max-age.
            ItemCacher cache = ItemCacher.findCache("AlertObjects");
            // With max-age 0, any cached alert is old enough to go at the next timer run.
            cache.changeProperty("max-age", "0");
            // Lets the alert's age grow past zero.
            Thread.sleep(20);
            // Counted before the timer fires so the loop can tell when the uncache has happened;
            // it waits at most 500 × 20 ms = 10 s.
            int uncached = cache.getTotalUncaches();
            cache.timerTriggered(null);
            for (int i = 0; i < 500 && cache.getTotalUncaches() == uncached; i++) {
                Thread.sleep(20);
            }
            assertNull("the expired alert stayed cached", cache.testInCache(new Integer(ALERT_ID)));

            assertEquals("second look", manager.getEventById(ALERT_ID).getComments());
        } finally {
            // Cleanup runs even on failure: max-age goes back to 120 for the shared cache, and the
            // row is removed so a rerun can insert the same id.
            ItemCacher cache = ItemCacher.findCache("AlertObjects");
            if (cache != null) {
                cache.changeProperty("max-age", "120");
            }
            repo.update("delete from notices where NoticeId = ?", new Object[] {new Integer(ALERT_ID)});
        }
    }
}
