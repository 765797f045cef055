package com.hp.mx.core.utilities;

/**
 * Told by a ThreadCache thread when the Runnable it was given has finished running.
 */
public interface ThreadCacheCallback {

    /**
     * Called on the pool thread after runnable.run() has returned (or thrown).
     *
     * @param runnable the runnable that ran.
     */
    public void threadCompletedRun(Runnable runnable);
}
