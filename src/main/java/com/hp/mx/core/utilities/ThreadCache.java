package com.hp.mx.core.utilities;

import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.IntervalTimer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * A pool of ready threads. Threads are pre-allocated and parked waiting to wake
 * up and do useful work. Threads are associated with thread groups so that they
 * can be grouped by function and while the group can be managed (i.e. all the
 * threads can be killed).
 * <p>
 * The user need only call getThread and provide a target runnable.
 * </p>
 * Threads are allocated from a pooled cache. Threads can either be reused when
 * done or killed depending on the thread pool size. This allows for threads to
 * be re-used, minimizing the overhead of allocation, while still allowing
 * sizing of the actual thread pool size.
 * <p>
 * Threads that run longer than their maximum run time are killed by the
 * periodic timer check.
 * </p>
 * <p>
 * The number of threads in use can be limited using the cachesize parameter.
 * Idle threads are killed after the idle timeout until the pool is down to
 * the configured number of idle threads.
 * </p>
 * 
 */
public class ThreadCache implements TimerListener {

	// Using equality with these numbers to control program flow.
	private static final int GET_THREAD_COUNT = 1;
	/**
	 * Codes for accessThreadCount; all three are compared by equality, so they must stay distinct.
	 */
	private static final int INCREMENT_THREAD_COUNT = 2;
	private static final int DECREMENT_THREAD_COUNT = 3;
	public static final int NO_MAX_RUN_TIME = -1;

	private static final int DEFAULT_CACHESIZE = 5;

	protected boolean inited = false;

	protected ThreadGroup group = null;

	protected int cachesize = DEFAULT_CACHESIZE;

	protected int threadcount = 0;

	protected int threadid = 0; // id of the most recently created thread

	/**
	 * Idle-thread floor kept by timerTriggered; initialize starts this many threads.
	 */
	protected int idlethreads = 1;

	protected boolean growasneeded = false;

	protected long defaultMaxRunTime = NO_MAX_RUN_TIME;

	// List of idle threads waiting to be run.
	protected ArrayList freelist = new ArrayList();

	// List of active threads that can be killed.
	protected ArrayList inUseList = new ArrayList();

	protected int idletimeout = 5 * 1000;

	protected int threadpriority = Thread.NORM_PRIORITY;

	boolean isShutDown = false;

	public static DebugSubsystem threadDebug = null;
	static {
		threadDebug = new DebugSubsystem(ThreadCache.class, "Threads");
	}

	/**
	 * Construct a ThreadCache using the given thread group.
	 * 
	 */
	public ThreadCache(final ThreadGroup group) {
		this.group = group;
		IntervalTimer.addTimerListener(this);
	}

	/**
	 * Construct a ThreadCache with the given name in the default ThreadGroup.
	 * 
	 * @param name
	 */
	public ThreadCache(final String name) {
		// A new ThreadGroup is made under the calling thread's group.
		this(new ThreadGroup(new String(name.trim())));
	}

	/**
	 * Construct a ThreadCache with the given name in a sub-ThreadGroup of an
	 * existing ThreadGroup.
	 * 
	 */
	public ThreadCache(final ThreadGroup parent, final String name) {
		this(new ThreadGroup(parent, new String(name.trim())));
	}

	public synchronized void initialize() {
		String parentThread = Thread.currentThread().getName();
	    boolean showDebug = (threadDebug.check(15));
		// Debug output in initialize follows level 15 only; the thread-name test never turns it
		// on.
		if (!(threadDebug.check(15)) && !parentThread.startsWith("Runnable2"))
			showDebug =false;
		CachedThread last = null;
		for (int i = 0; i < idlethreads; i++) {
			CachedThread t = createThread();
			// Added before start so the new thread is already free when it begins running.
			freelist.add(t); // put on the free list before it is started
			t.start();
			if (showDebug)
				DebugOutput.log(threadDebug, 15, "ThreadCache: initialize:  New " + "free thread: " + t.getName() + ", parent= "+
						parentThread);
		}
		inited = true;
	}

	final synchronized void iAmDone(final CachedThread t) {
		// remove the thread we're releasing from the list in use. It is ready to run
		// again.
		inUseList.remove(t);
		// Only interrupted threads drop the count here; others are counted down or re-pooled by
		// iAmFree.
		if (t.getWasInterupted()) {
			threadDebug.fine("thread is done, decrement ");
			accessThreadCount(DECREMENT_THREAD_COUNT);
		}
	}

	final synchronized boolean iAmFree(final CachedThread t) {
		// When shut down or over cachesize the thread is dropped from the count and not re-pooled;
		// false tells it to end.
		if (isShutDown || (accessThreadCount(GET_THREAD_COUNT) > cachesize)) {
			threadDebug.fine("thread is done, decrement, no add ");
			accessThreadCount(DECREMENT_THREAD_COUNT);
			return false;
		}
		if (accessThreadCount(GET_THREAD_COUNT) <= cachesize) {
			threadDebug.fine("thread is free, decrement, add ");
			freelist.add(t);
			// Wakes allocateThread callers blocked waiting for a free thread.
			notifyAll();
			return true;
		}
		return false;
	}

	/** Returns the total number of threads available in this cache.
	 * 
	 * @return  total <code>int</code> number of threads if this cache
	 */
	public int getTotalThreads() {
		return accessThreadCount(GET_THREAD_COUNT);
	}

	/** Return the number of threads in use at this instant.
	 * 
	 * @return the number of threads in use 
	 */
	public int getThreadsInUse() {
		// Read without the lock, so the size may be momentarily out of date.
		return inUseList.size();
	}

	/** Return a list of runnables associated with the threads
	 * we're currently using.
	 * 
	 * Threads without an associated runnable are skipped.
	 * 
	 */
	public Vector getThreadsInUseList() {
		// A snapshot of inUseList is taken under the lock and iterated outside it.
		Vector v = new Vector(10);
		ArrayList snapshot;
		synchronized (this) {
			snapshot = new ArrayList(inUseList);
		}
		Iterator iter = snapshot.iterator();
		while (iter.hasNext()) {
			CachedThread ct = (CachedThread) iter.next();
			Runnable aThread = ct.getAssociatedRunnable();
			if (aThread != null) {
				v.addElement(aThread);
			}
		}
		return v;
	}

	/** Kill the threads in this cache
	 * 
	 */
	public synchronized void shutDown() {
		isShutDown = true;
		Iterator iter = freelist.iterator();
		// Listener removed first so no timer check runs against lists being cleared.
		IntervalTimer.removeTimerListener(this);
		while (iter.hasNext()) {
			CachedThread ct = (CachedThread) iter.next();
			ct.kill();
		}
		freelist.clear();
		iter = inUseList.iterator();
		while (iter.hasNext()) {
			CachedThread ct = (CachedThread) iter.next();
			ct.kill();
			// In-use threads also have their running work stopped, not just the pooled thread.
			ct.killAttachedThread();
		}
		inUseList.clear();
		DebugOutput.log(threadDebug,1, "ThreadCache: shutdown thread " + this);
		
	}

	private synchronized CachedThread createThread() {
		// The count rises before the thread exists, so capacity checks see it at once.
		accessThreadCount(INCREMENT_THREAD_COUNT);
		threadid++;
		return new CachedThread(this, threadid);
	}

	// allocate a thread, doesn't run :
	protected synchronized CachedThread allocateThread(final boolean waitp) {

		CachedThread t = null;
		boolean newThread = false;
		
		String parentThread = Thread.currentThread().getName();
		threadDebug.finer("ThreadCache: allocateThread:       parent=" +parentThread+   ", threadcount="
				+ accessThreadCount(GET_THREAD_COUNT) + "/" + cachesize + ", grow=" + growasneeded + " freeCnt=" + freelist.size());
		// wait for a thread to become free
		while (true) {

			if (freelist.size() != 0) {
				t = ((CachedThread) freelist.remove(0));
				newThread = false;
				break;
			}
			/*
			 * If the thread limit hasn't been reached or if we're growing the
			 * cache as needed then grab a new thread.
			 */
			if ((accessThreadCount(GET_THREAD_COUNT) < cachesize)
					|| growasneeded) {
				try {
					threadDebug.fine("Create thread ");
					t = createThread();
					newThread = true;
				} catch (OutOfMemoryError memex) {
					// On OutOfMemoryError this sleeps holding the cache lock, blocking all other
					// cache calls for one second.
					threadDebug.panic("Out of memory on get thread, try to wait and do this again");
					try {
						Thread.sleep(1000);
					} catch (InterruptedException ex) {
					}
					continue; // try again
				}
				t.start(); // New thread starts not in use.
				break;
			}
			if (!waitp)
				return null;
			/*
			 * No more threads so wait for one to become available.
			 */
			DebugOutput.log(threadDebug,10,
					"ThreadCache: allocateThread: calling wait(): threadcount= "
							+ accessThreadCount(GET_THREAD_COUNT) + "/"
							+ cachesize + ", grow= " + growasneeded);
			try {
				// Woken by iAmFree, count changes and timerTriggered; the loop rechecks both free
				// list and limit.
				wait();
			} catch (InterruptedException ex) {
			}
		} //end while forever
		DebugOutput.log(threadDebug,10,"ThreadCache: allocateThread: Got thread" + (newThread
				? "+ : " : "- : ") + t.getName()+ ", parent= "+
				parentThread);
		// Every returned thread is tracked so timerTriggered can kill it if it runs too long.
		inUseList.add(t);
		return t;
	}

	/**
	 * Get a running thread. First finds a thread to run in this thread group
	 * then wakes it up with the target runnable.
	 * 
	 * @param runnable
	 *            The runnable that will be run when a thread is found.
	 * @param waitp
	 *            Whether or not to wait for an available thread.
	 * 
	 * @return whether or not a thread was acquired. Acquisition could fail if
	 *         wait is false and no threads are available.
	 */
	public boolean getThread(final Runnable runnable, final boolean waitp,
			final ThreadCacheCallback cbClass, final long maxRunTime) {
		// Without initialize no idle threads exist yet.
		if (!inited) {
			throw new RuntimeException("Uninitialized thread cache");
		}
		// wakeup may refuse the runnable; the thread is then abandoned and another allocated.
		while (true) {
			CachedThread t = allocateThread(waitp);
			if (t == null)
				return false;
			else {
				// Thread is free and ready to run:
				DebugOutput.log(threadDebug,40,"ThreadCache: calling wakeup() cbclass is " + cbClass);
				t.setCbClass(cbClass);
				if (maxRunTime != NO_MAX_RUN_TIME)
					t.setMaxRunTime(maxRunTime);
				else
					t.setMaxRunTime(defaultMaxRunTime);
				if (runnable instanceof Runnable2)
					t.setName(((Runnable2)runnable).getThreadName());
				if (t.wakeup(runnable))
					return true;
			}
		} 	// Wake the thread up with the next runnable, may
				// have to retry if we were thwarted at the last
				//  minute.
	}

	public boolean getThread(final Runnable runnable, final boolean waitp,
			final ThreadCacheCallback cbClass) {
		return getThread(runnable, waitp, cbClass, ThreadCache.NO_MAX_RUN_TIME);
	}

	public boolean getThread(final Runnable runnable, final boolean waitp) {
		return getThread(runnable, waitp, null, ThreadCache.NO_MAX_RUN_TIME);
	}

	public ThreadGroup getThreadGroup() {
		return group;
	}

	public synchronized void setCachesize(final int cachesize,
			final boolean update) {
		this.cachesize = cachesize;
		if (update) {
			// Update sets the idle floor to half the cache size; e.g. 9 gives 4.
			this.idlethreads = cachesize >> 1;
		}
	}

	public void setDefaultMaxRunTime(int timeInSecs) {
		// Stored without unit conversion, so it is compared in whatever unit the threads use.
		defaultMaxRunTime = timeInSecs;
	}

	public void setCachesize(final int cachesize) {
		setCachesize(cachesize, false);
	}

	public void setMinCacheSize(final int min) {
		this.idlethreads = min;
	}

	public void setGrowAsNeeded(final boolean onoff) {
		growasneeded = onoff;
	}

	public void setThreadPriority(final int priority) {
		threadpriority = priority;
	}

	public int getThreadPriority() {
		return threadpriority;
	}

	public synchronized void setIdleTimeout(final int idletimeout) {
		this.idletimeout = idletimeout;
	}

	public int getInterval() {
		// Seconds between timer checks of this cache.
		return 60; // free thread check is one minute
	}

	/**
	 * Called by the timer thread to manage threads owned by this thread cache.
	 * <P>
	 * This call will kill free threads that have been idle longer than the
	 * idle timeout, as long as the total thread count is above the idlethreads
	 * count.
	 * </P><P>
	 * This call then checks the threads in use for ones that ran longer than
	 * allowed. Their attached threads are killed, and a thread whose kill
	 * succeeded is removed from the in use list.
	 * </P>
	 * 
	 */
	public synchronized void timerTriggered(TimerEvent event) {
		long current = System.currentTimeMillis();
		/*
		 * 1st Check thread policy of idle threads: kill free threads that
		 * have been idle too long.
		 */
		Iterator iter = freelist.iterator();
		// Stops killing once the total count reaches idlethreads; the count covers in-use threads
		// too.
		while (iter.hasNext() && accessThreadCount(GET_THREAD_COUNT) > idlethreads) {
			CachedThread o = (CachedThread) iter.next();
			// Idle times above about 24.8 days overflow the int cast.
			int diff = (int) (current - o.getLastIdle());
			if (diff > idletimeout) {
				iter.remove();
				accessThreadCount(DECREMENT_THREAD_COUNT);
				o.kill();
			}
		}
		/*
		 * 2nd Check time limit in use for each thread, kill hung threads.
		 */
		try {
			iter = inUseList.iterator();
			boolean killedOne = false;
			while (iter.hasNext()) {
				CachedThread ct = (CachedThread) iter.next();
				if (ct.shouldKillSinceRanToLong()) {
					threadDebug.warning("ThreadCache:ran too long " + group.getName());
					// Only threads whose kill succeeds leave the in-use list; others are retried
					// next check.
					if (ct.killAttachedThread()) {
						killedOne = true;
						iter.remove();
					}
				}
			}
			// Wakes allocators so they can retry now that a slot may be free.
			if (killedOne)
				notifyAll();
		}
		catch (Exception ex) {
			threadDebug.exception(ex);
			
		}
	}

	/**
	 * Synchronized so each change and read of threadcount is atomic; changes also notify waiting
	 * allocators.
	 */
	private synchronized int accessThreadCount(final int action) {
		if (action == INCREMENT_THREAD_COUNT) {
			++threadcount;
			notifyAll();
		} else if (action == DECREMENT_THREAD_COUNT) {
			--threadcount;
			notifyAll();
		}
		return threadcount;
	}

}
