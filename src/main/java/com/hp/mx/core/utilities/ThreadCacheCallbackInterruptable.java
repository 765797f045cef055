package com.hp.mx.core.utilities;

/**
 *
 *  Interface that can be added to a ThreadCache callback that allows a parent
 *  object to interrupt a thread that is about to be reclaimed. 
 * 
 */
public interface ThreadCacheCallbackInterruptable extends ThreadCacheCallback{

/**
 * 
 *   Callback called when a thread is about to be reclaimed by the thread manager.
 *   The owner of this interfaced class can do whatever he wants to get the
 *   thread to relinquish itself. Usually the thread will be destroyed. 
 * @param runnable
 *            the runnable being executed during the interrupt 
 */
public void threadBeingInterupted(Runnable runnable);	

/**
 * Called when the runnable finishes; wasInterrupted tells whether the thread was stopped early.
 */
public void threadCompletedRun(Runnable runnable, boolean wasInterrupted);	
}
