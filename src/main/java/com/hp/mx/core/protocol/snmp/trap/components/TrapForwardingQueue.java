/*
 * Process-wide FIFO that hands trap forwarding tasks to a pool of ten threads. push adds a task
 * and wakes the dispatcher; run, on the thread started at the first getDefaultQueue call, waits
 * for data, removes the oldest task under the lock and passes it to the pool.
 */
package com.hp.mx.core.protocol.snmp.trap.components;

import com.hp.mx.core.utilities.Runnable2;
import com.hp.mx.core.utilities.ThreadCache;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a singleton that accepts traps for forwarding and runs them through a ThreadCache
 * 
 */
public class TrapForwardingQueue implements Runnable {
	private List trapFwdQueue= null;
	private static ThreadCache threadPool= new ThreadCache("Trap Forwarding Thread Pool");
	public static DebugSubsystem debugLogger = new DebugSubsystem(TrapForwardingQueue.class);
	private static TrapForwardingQueue theDefaultTrapForwardingQueue = null;

	static {
		// Configures the shared pool once, when the class loads, before any queue exists.
		threadPool.setCachesize(10);
		threadPool.setGrowAsNeeded(false);
		threadPool.initialize();
	}

	protected  TrapForwardingQueue() {
		super();

		trapFwdQueue= new ArrayList();
	}

	/** The queue, made and started on its own thread at first use. */
	public static synchronized TrapForwardingQueue getDefaultQueue() {
		if (null == theDefaultTrapForwardingQueue ) {
			theDefaultTrapForwardingQueue = new TrapForwardingQueue();
			Runnable2.runThis(theDefaultTrapForwardingQueue);
		}
		return theDefaultTrapForwardingQueue;
	}

	public synchronized void push(Object item) {

		trapFwdQueue.add(item);
		notifyAll();
	}

	/**
	 * Waits at most once; run rechecks emptiness under the lock, so a wake with nothing queued
	 * just loops back here.
	 */
	public synchronized void waitForData() {

		if (trapFwdQueue.isEmpty()) {

			try {

				wait();
			}
			catch (Exception e) {

				debugLogger.error("\nTrapForwardingQueue Exception Processing Queue- " + e + "\n\n");
				debugLogger.exception(e);
			}
		}
	}

	public void run() {

		TrapForwarding tfObj;

		try {
			while(true) {
				waitForData();

				tfObj = null;
				synchronized (this) {
					if (!trapFwdQueue.isEmpty()) {

						// Only TrapForwarding objects may be pushed: any other type throws here,
						// and because the catch sits outside the loop, dispatching then stops for
						// good.
						tfObj = (TrapForwarding) trapFwdQueue.remove(0);
					}
				}
				if (tfObj != null) {
					threadPool.getThread(tfObj, true);
				}
			}
		} catch (Exception e) { debugLogger.exception(e); }
	}
}
