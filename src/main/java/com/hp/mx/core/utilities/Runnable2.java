package com.hp.mx.core.utilities;

/**
 * A Runnable that knows the pooled thread running it, plus a shared thread pool for
 * one-off work: runThis(Runnable) runs any Runnable on a pool thread and returns at once.
 * <p>
 * While a ThreadCache thread runs a Runnable2 it calls setThread(itself) before run() and
 * clearThread() after, and names itself after getThreadName().
 * </p>
 */
public abstract class Runnable2 implements Runnable {

    /** Name of the shared pool; its threads are named "Runnable2:n". */
    private static final String POOL_NAME = "Runnable2";

    /** Threads kept after use; more are made when all are busy and end after use. */
    private static final int POOL_SIZE = 10;

    /** The shared pool, made on first use and dropped by shutDown. */
    private static ThreadCache ourPool = null;

    /** The pool thread running this object, null when not running. */
    private volatile Thread myThread = null;

    /**
     * Runs r on a thread of the shared pool and returns without waiting for it.
     */
    public static void runThis(Runnable r) {
        // Returns once the pool has taken r; run() happens later on the pool thread.
        getPool().getThread(r, true);
    }

    /**
     * Stops the shared pool's threads; the next runThis starts a new pool.
     */
    public static synchronized void shutDown() {
        if (ourPool != null) {
            // The reference is dropped so that the next getPool builds and initializes a new pool.
            ourPool.shutDown();
            ourPool = null;
        }
    }

    /**
     * Synchronized with shutDown, so two first callers share one pool and no caller gets a pool
     * that shutDown has stopped.
     */
    private static synchronized ThreadCache getPool() {
        if (ourPool == null) {
            ThreadCache pool = new ThreadCache(POOL_NAME);
            // Keeps up to 10 idle threads and at least 1, and makes extra threads when all of them
            // are busy.
            pool.setCachesize(POOL_SIZE);
            pool.setMinCacheSize(1);
            pool.setGrowAsNeeded(true);
            pool.initialize();
            ourPool = pool;
        }
        return ourPool;
    }

    /**
     * Returns the thread running this object, or null when it is not running.
     */
    public Thread getThread() {
        return myThread;
    }

    /**
     * Called by the pool thread before run().
     */
    public void setThread(Thread thread) {
        myThread = thread;
    }

    /**
     * Sets the priority of the thread running this object, as Thread.setPriority does.
     */
    public void setPriority(int priority) {
        // Read once into a local because clearThread may set the field to null between the check
        // and the call.
        Thread thread = myThread;
        if (thread != null) {
            thread.setPriority(priority);
        }
    }

    /**
     * Called by the pool thread after run() ended normally; drops the thread reference.
     */
    public void clearThread() {
        myThread = null;
    }

    /**
     * The name the running thread takes: "Runnable2:" and the class name without package.
     */
    public String getThreadName() {
        String name = getClass().getName();
        // Example: com.x.Foo gives "Runnable2:Foo". A class with no package keeps its whole name,
        // because lastIndexOf returns -1.
        return POOL_NAME + ":" + name.substring(name.lastIndexOf('.') + 1);
    }
}
