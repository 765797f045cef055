/*
 * Checks RWLock's exclusion rules using a helper thread that takes the lock in a chosen mode,
 * counts a latch down once inside, and releases at once. The test thread holds the lock in one
 * mode and shows that the helper's latch stays closed for 300 ms. It then unlocks and expects the
 * latch to open within five seconds. A second reader getting in while the first still holds the
 * lock shows that readers share it.
 */
package com.hp.mx.core.utilities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * RWLock is the lock MxQueryController takes around query runs (read) and the rebuild of the
 * authorization table they join (write), and the table lock DatabaseManager hands out.
 */
public class RWLockTest {

    /** Takes the lock on its own thread and signals when it has it. */
    private static Thread locker(final RWLock lock, final boolean write, final CountDownLatch got) {
        // The latch is counted down only after lockRead or lockWrite returns, so an open latch
        // proves this thread got in; it unlocks straight after so the main thread can lock again.
        Thread t = new Thread() {
            public void run() {
                if (write) {
                    lock.lockWrite();
                } else {
                    lock.lockRead();
                }
                got.countDown();
                lock.unlock();
            }
        };
        // Daemon, so a helper left blocked by a failed assertion does not keep the JVM running.
        t.setDaemon(true);
        t.start();
        return t;
    }

    @Test(timeout = 10000)
    public void writerWaitsForReaderAndReaderWaitsForWriter() throws Exception {
        RWLock lock = new RWLock();

        lock.lockRead();
        CountDownLatch writerGot = new CountDownLatch(1);
        Thread writer = locker(lock, true, writerGot);
        // A closed latch after 300 ms only shows the writer had not got in within that time.
        assertFalse("writer entered while a reader held the lock",
            writerGot.await(300, TimeUnit.MILLISECONDS));
        lock.unlock();
        assertTrue("writer not let in after the reader left", writerGot.await(5, TimeUnit.SECONDS));
        // The writer counts down before it unlocks, so joining makes sure its write lock is
        // released before the test takes the lock itself.
        writer.join(5000);

        lock.lockWrite();
        CountDownLatch readerGot = new CountDownLatch(1);
        Thread reader = locker(lock, false, readerGot);
        assertFalse("reader entered while a writer held the lock",
            readerGot.await(300, TimeUnit.MILLISECONDS));
        lock.unlock();
        assertTrue("reader not let in after the writer left", readerGot.await(5, TimeUnit.SECONDS));
        reader.join(5000);
    }

    @Test(timeout = 10000)
    public void readersShareTheLock() throws Exception {
        RWLock lock = new RWLock();

        lock.lockRead();
        CountDownLatch readerGot = new CountDownLatch(1);
        // The join returns once the helper has taken and released its read lock, so a zero wait
        // just reads the latch; a blocked reader makes the join give up after five seconds with
        // the latch still closed.
        locker(lock, false, readerGot).join(5000);
        assertTrue("second reader kept out by the first", readerGot.await(0, TimeUnit.MILLISECONDS));
        lock.unlock();
    }
}
