package com.hp.mx.core.utilities;

import com.hp.mx.utilities.DebugSubsystem;

import java.util.HashMap;

/**
 * A read/write lock: any number of threads may hold it for reading at once, a writer holds
 * it alone. A thread releases its most recent hold with unlock(), whichever kind it was.
 * <p>
 * Holds are counted per thread, so a thread may lock again what it already holds; the
 * writer may also take read holds (they count as write holds). Once a writer waits, threads
 * that hold nothing yet wait behind it, so a stream of readers cannot starve writers. A
 * reader asking for the write lock waits until it is the only reader; two readers doing so
 * at the same time would wait for each other.
 * </p>
 */
public class RWLock {

    private static final DebugSubsystem DEBUG = new DebugSubsystem(RWLock.class);

    /** Read holds per thread: Thread to Integer count. */
    private final HashMap myReaders = new HashMap();

    /** The thread holding the write lock, null if none. */
    private Thread myWriter = null;

    /** Number of holds of the writer thread. */
    private int myWriteCount = 0;

    /** Threads waiting in lockWrite. */
    private int myWaitingWriters = 0;

    /**
     * Takes the lock for reading, waiting while another thread writes or waits to write.
     */
    public synchronized void lockRead() {
        Thread me = Thread.currentThread();
        // The writer's read holds are counted as write holds, so unlock() releases them one by one
        // just like write holds.
        if (myWriter == me) {
            myWriteCount++;
            return;
        }
        // A thread that already reads takes another hold at once, even while a writer waits, so it
        // cannot deadlock against that writer.
        Integer held = (Integer) myReaders.get(me);
        if (held != null) {
            myReaders.put(me, Integer.valueOf(held.intValue() + 1));
            return;
        }
        boolean interrupted = false;
        // New readers also wait while a writer is only waiting, so a steady stream of readers
        // cannot starve writers.
        while (myWriter != null || myWaitingWriters > 0) {
            try {
                wait();
            } catch (InterruptedException e) {
                // The interrupt is remembered and set again once the lock is held, so the caller
                // always gets the lock and still sees the flag.
                interrupted = true;
            }
        }
        myReaders.put(me, Integer.valueOf(1));
        if (interrupted) {
            me.interrupt();
        }
    }

    /**
     * Takes the lock for writing, waiting until no other thread reads or writes.
     */
    public synchronized void lockWrite() {
        Thread me = Thread.currentThread();
        if (myWriter == me) {
            myWriteCount++;
            return;
        }
        boolean interrupted = false;
        myWaitingWriters++;
        try {
            // The caller's own read holds are left out, so a reader can upgrade. Two readers
            // upgrading at once each see the other and wait forever.
            while (myWriter != null || otherReaders(me) > 0) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } finally {
            // Done in finally: a count left too high would make new readers wait for good.
            myWaitingWriters--;
        }
        myWriter = me;
        myWriteCount = 1;
        if (interrupted) {
            me.interrupt();
        }
    }

    /**
     * Releases one hold of the calling thread: a write hold if it is the writer, else a read
     * hold. A thread that holds nothing changes nothing.
     */
    public synchronized void unlock() {
        Thread me = Thread.currentThread();
        if (myWriter == me) {
            myWriteCount--;
            if (myWriteCount == 0) {
                myWriter = null;
                // Readers and writers wait on the same monitor, so notifyAll is needed to wake
                // both kinds.
                notifyAll();
            }
            return;
        }
        Integer held = (Integer) myReaders.get(me);
        if (held == null) {
            DEBUG.warning("RWLock.unlock: thread " + me.getName() + " holds no lock");
            return;
        }
        if (held.intValue() > 1) {
            myReaders.put(me, Integer.valueOf(held.intValue() - 1));
        } else {
            myReaders.remove(me);
            notifyAll();
        }
    }

    /** Number of threads other than me holding read holds. */
    private int otherReaders(Thread me) {
        // Example: readers {A, B} and me = A gives 1.
        return myReaders.size() - (myReaders.containsKey(me) ? 1 : 0);
    }
}
