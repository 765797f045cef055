package com.hp.mx.core.utilities;

/**
 * A simulation of the windows semaphore concept.
 * 
 * 
 * @see java.util.concurrent.Semaphore
 */
public class Semaphore {
	
	public final static int INVALID_INCREMENT = -1;
	public final static int SUCCESS = 0;
	public final static int INTERRUPT = -2;
	public final static int TIMEOUT = -3;
	/**
	 * Used as a wait length in milliseconds, so an "infinite" wait ends with TIMEOUT after about
	 * 11.6 days (1,000,000,000 ms).
	 */
	public final static long INFINITE = 1000000000;

	private int currentLocks;
	private int maxLocks;

	/**
	 * Construct a new Semaphore with given initial value and max locks.
	 * 
	 */
	public Semaphore(final int initialValue, final int maxValue) {
		currentLocks = initialValue;
		maxLocks = maxValue;
	}
		
	public int waitForSingleObject() { return waitForSingleObject(INFINITE, false); }
	
	/**
	 * Waits until the specified object is in the signaled state or the time-out interval elapses. 
	 * 
	 * @param ulTimeout  Time-out interval, in milliseconds.
	 * @param timeoutIsOK  If true, increment the number of locks even though we had a timeout, 
	 * 						otherwise just return the timeout. 
	 * 
	 * @return If the function succeeds, the return value is one of the following values.
	 * 			SUCCESS - The object was signaled.
	 * 			TIMEOUT - The time-out interval elapsed.
	 * 			INTERRUPT - The wait was interrupted.
	 * 
	 */
	public synchronized int waitForSingleObject(long ulTimeout, boolean timeoutIsOK) {
		long t1 = System.currentTimeMillis();
		long left = ulTimeout;
		
		// Loops because notifyAll wakes every waiter; each one must recheck the count, since
		// another waiter may have taken the freed lock first.
		while (!get()) {
			try {
				if (left > 0)
					wait(left);
				long t2 = System.currentTimeMillis() - t1;
				// Elapsed time is measured from entry, so repeated wake-ups do not restart the
				// timeout; e.g. 1000 ms total with a wake-up at 400 ms leaves 600.
				if (t2 < ulTimeout) {
					left = ulTimeout - t2;
				} else {
					if (timeoutIsOK) {
						// With timeoutIsOK the lock is taken past the limit, so currentLocks can
						// exceed maxLocks.
						currentLocks++;
					}
					return TIMEOUT;  //timeout expired
				}
			} catch (InterruptedException e) {
				return INTERRUPT; //signal interrupted
			}
		}
		currentLocks++;
		return SUCCESS; //Object was signaled
	}

	private final synchronized boolean get() {
		// Locks can be taken only while fewer than maxLocks are held; maxLocks of 0 or less blocks
		// every wait.
		if (currentLocks >= maxLocks)
			return false;
		return true;
	}

	/**
	 * Releases the given number of locks held on this semaphore.
	 * 
	 * @return SUCCESS, or INVALID_INCREMENT if more locks would be released
	 *         than are currently held.
	 */
	public synchronized int releaseSemaphore(final int increment) {
		// A negative increment passes this check and raises currentLocks instead.
		if (currentLocks - increment < 0)
			return INVALID_INCREMENT;
		for (int i = 0; i < increment; i++) {
			currentLocks--;
			notifyAll();
		}
		return SUCCESS;//success
	}

	/**
	 * Not synchronized, so the value read may be stale.
	 */
	public int getCurrentLocks() { return currentLocks; }

	public int getMaxLocks() { return maxLocks; }

	private Object myLocker = new Object();
}
