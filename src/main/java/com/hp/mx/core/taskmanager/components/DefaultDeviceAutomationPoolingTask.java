package com.hp.mx.core.taskmanager.components;

import com.hp.mx.core.automation.ConstructionStateEvent;
import com.hp.mx.core.utilities.ThreadCache;
import com.hp.mx.core.utilities.ThreadCacheCallbackInterruptable;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;

/**
 * implements a constuction class standard interface for making lite weight tasks to execute within the automation system. 
 * Specifically here adding pooling of threads and correct thread handling for pool management.
 */

public abstract class DefaultDeviceAutomationPoolingTask extends DefaultDeviceAutomationTask implements
		ThreadCacheCallbackInterruptable {
	public static final int DEFAULT_MIN_THREADS = 1;

	private ArrayList myWorkerQueue;

	private ThreadCache myWorkerThreadCache;

	@Override
	public void start() {
		super.start();
		myWorkerQueue = new ArrayList();
		myWorkerThreadCache = new ThreadCache("Construction Cache for " + this.ComponentName());
		int threadCount = getPrefferedThreadCount();
		// One more worker object than threads is queued, so a spare is available while a thread is
		// handing its worker back.
		for (int x = 0; x < (threadCount + 1); x++) {
			myWorkerQueue.add(getWorkerClassObject());
		}
		myWorkerThreadCache.setCachesize(threadCount);
		myWorkerThreadCache.setMinCacheSize(DEFAULT_MIN_THREADS);
		// The cache never grows past the preferred count, so startThread with every thread busy
		// relies on ThreadCache's own handling rather than new threads.
		myWorkerThreadCache.setGrowAsNeeded(false);
		myWorkerThreadCache.setIdleTimeout(600000);/* 10 minutes */
		myWorkerThreadCache.initialize();
	}

	public abstract int getPrefferedThreadCount();

	public abstract Runnable getWorkerClassObject();

	@Override
	public abstract DebugSubsystem getDebugLogger();

	/**
	 * shuts down the worker thread cache, then performs the parent's stop <br>
	 */
	@Override
	public void stop() {
		// Stop may only follow start, since the cache is created there; after this any call using
		// the cache will fail.
		myWorkerThreadCache.shutDown();
		myWorkerThreadCache = null;
		super.stop();
	}

	@Override
	public void constructionStarting(ConstructionStateEvent cse) {
		super.constructionStarting(cse);
		getDebugLogger().fine(
				"starting Worker count " + myWorkerQueue.size() + " threads " + this.myWorkerThreadCache.getTotalThreads());
	}

	/**
	 * construction has finished, we wait for all spawned threads to die.<br>
	 * 
	 * @param cse
	 *          the construction state event <br>
	 */
	@Override
	public void constructionCompleted(ConstructionStateEvent cse) {

		/* wait for all tasks to complete */
		waitTillAllThreadsAreDone();
		super.constructionCompleted(cse);
		getDebugLogger().fine(
				"Completed Worker count " + myWorkerQueue.size() + " threads " + this.myWorkerThreadCache.getTotalThreads());
	}

	/**
	 * Polls every 1.5 seconds with no upper bound; interrupts during sleep are swallowed and
	 * polling continues.
	 */
	protected void waitTillAllThreadsAreDone() {
		/* poll until no cached thread is in use */
		while (myWorkerThreadCache.getThreadsInUse() > 0) {
			getDebugLogger().fine(
					"Waiting for task " + this.ComponentName() + " threads to complete... " + myWorkerThreadCache.getThreadsInUse());
			try {
				Thread.sleep(1500);
			} catch (Exception ex1) {
			}
		}
	}

	/**
	 * the class name as a string. <br>
	 * 
	 * @return the fully qualified class name
	 */
	@Override
	public String ComponentName() {
		return this.getClass().getName();
	}

	public int getMaxThreadRunTime() {
		// Seconds; defaults to 30 minutes (1800) when the setting is absent.
		return GlobalSettings.getPropertyAsInt("PollingTaskDefaultThreadTimeoutSec", 60 * 30);
	}

	/**
	 * we never wait for a job to get done. The thread will callback when needed...
	 * 
	 * @param aWorker
	 */
	public void startThread(Runnable aWorker) {
		myWorkerThreadCache.getThread(aWorker, true, this, getMaxThreadRunTime());
	}

	public ThreadGroup getCacheThreadGroup() {
		return myWorkerThreadCache.getThreadGroup();
	}

	public void threadCompletedRun(Runnable theWorker) {
		this.getDebugLogger().panic("Warning wrong API called for automation tool, threadCompletedRun() - FIX!!");
		// Treated as a normal, uninterrupted completion so the worker still returns to the pool.
		threadCompletedRun(theWorker, false);
	}

	/**
	 * worker thread calls this to toss it back in the pool.
	 * 
	 * @param theWorker
	 */
	public void threadCompletedRun(Runnable theWorker, boolean wasInterupted) {
		if (wasInterupted == false) {
			pushWorkerObject(theWorker);
		} else {
			getDebugLogger().warning("Default automation tool interupted, adding worker");
			// An interrupted worker is discarded and replaced with a fresh object, keeping the
			// pool size unchanged.
			pushWorkerObject(getWorkerClassObject());
		}

	}

	public abstract void threadBeingInterupted(Runnable theRunnable);

	protected ThreadCache getWorkerThreadCache() {
		return myWorkerThreadCache;
	}

	public synchronized Runnable popWorkerObject() {
		// An empty queue means a worker was not returned; a new one is created so the caller is
		// never left without a worker.
		if (myWorkerQueue.isEmpty()) {
			this.getDebugLogger().panic("WARNING, got underflow on objects for thread pool - did a object not get returned?");
			myWorkerQueue.add(getWorkerClassObject());
		}
		return (Runnable) myWorkerQueue.remove(0);
	}

	public synchronized void pushWorkerObject(Runnable worker) {
		myWorkerQueue.add(worker);
	}

	/**
	 * html detail text showing the number of threads in use.
	 * 
	 * @return the detail html, or an empty string when only checking if implemented
	 */
	@Override
	public String getDetailHtml(boolean checkIfImplemented) {
		if (checkIfImplemented) {
			return "";
		}
		StringBuffer myText = new StringBuffer(200);
		myText.append("<br>The number of threads running is ").append(myWorkerThreadCache.getThreadsInUse()).append("<br><br>");
		return myText.toString();
	}

}
