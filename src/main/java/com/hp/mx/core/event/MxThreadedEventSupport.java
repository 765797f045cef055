package com.hp.mx.core.event;

import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Event support that queues dispatched events and notifies the listeners
 * on an internal daemon thread.
 */
public class MxThreadedEventSupport extends MxEventSupport
{
	private static final String TRACER_NAME = "MxThreadedEventSupport";
	private static final MxTracer DEBUG = new MxTracer(MxThreadedEventSupport.class);
	
	/**
	 * Shared queue between dispatchEvent callers and the internal thread; every access that checks
	 * and then acts holds its monitor, which is also the object waited on and notified.
	 */
	private List myEventList;
	private class InternalThread extends Thread
	{
		/**
		 *
		 * @see java.lang.Thread#run()
		 */
		public void run()
		{
			runNotification();
		}
	}
	
	private Thread myInternalThread;
	private volatile boolean myStopThread;
	
	/**
	 * Sole constructor for this class.
	 */
	public MxThreadedEventSupport()
	{
		String METHOD_NAME = "MxThreadedEventSupport()";
		DEBUG.enter(METHOD_NAME);
		myEventList = Collections.synchronizedList(new LinkedList());
		myInternalThread = new InternalThread();
		myInternalThread.setName("MxThreadedEventSupport.InternalThread");
		// Daemon, so a thread that is never stopped does not keep the JVM alive.
		myInternalThread.setDaemon(true);
		myInternalThread.start();
		DEBUG.exit(METHOD_NAME);
	}
	
	/**
	 * Queues an event for dispatch to the listeners by the internal thread.
	 * 
	 * @param event Event to dispatch out to the listeners.
	 */
	public void dispatchEvent(MxEvent event)
	{
		String METHOD_NAME = "dispatchEvent(MxEvent)";
		DEBUG.enter(METHOD_NAME);
		synchronized (myEventList)
		{
			myEventList.add(event);
			DEBUG.log("Added event to list.");
			// Wakes the internal thread blocked in wait(); without it queued events would sit
			// until the next stop or interrupt.
			myEventList.notifyAll();
			DEBUG.log("Notified all EventList threads.");
		}
		DEBUG.exit(METHOD_NAME);
    }
	
	/**
	 * Dispatches an event synchronously on the calling thread.
	 *
	 * @param event Event to dispatch out to the listeners.
	 */
	public void dispatchEventAndWait(MxEvent event)
	{
		String METHOD_NAME = "dispatchEventAndWait(MxEvent)";
		DEBUG.enter(METHOD_NAME);
		// Bypasses the queue, so this event can reach listeners before earlier events still
		// waiting in it.
		super.dispatchEvent(event);
		DEBUG.exit(METHOD_NAME);
	}
	
	/**
	 * Loop of the internal thread: waits for queued events and passes them
	 * to the listeners until the thread is stopped.
	 */
	private void runNotification()
	{
		try
		{
			List sendList = new ArrayList();
			while (!myStopThread)
			{
				MxEvent event = null;
				try
				{
					synchronized (myEventList)
					{
						// Loop guards against spurious wakeups and rechecks the stop flag after
						// every wake.
						while (myEventList.isEmpty() && !myStopThread)
						{
							myEventList.wait();
						}
						if (myStopThread)
						{
							DEBUG.log(Thread.currentThread().getName() + ": Abort thread.");
							return;
						}
						else
						{
							DEBUG.log("Processing event list in thread: " + Thread.currentThread().getName());
							// Drains the whole queue into sendList under the lock, then notifies
							// outside it, so listeners never run while dispatchEvent callers are
							// blocked.
							Iterator iter = myEventList.iterator();
							while (iter.hasNext())
							{
								event = (MxEvent) iter.next();
								iter.remove();
								sendList.add(event);
							}
						}
					}
					
					// Events are delivered in the order they were queued.
					Iterator iter = sendList.iterator();
					while (iter.hasNext())
					{
						event = (MxEvent) iter.next();
						iter.remove();
						notifyListeners(event);
					}
				}
				catch (NullPointerException ex)
				{
					DEBUG.exception(ex);
				}
			}
		}
		catch (InterruptedException e)
		{
			// Reached when stopThread interrupts the wait; the thread then ends.
			myInternalThread.interrupt();
		}
	}
	
	/**
	 * Cause the internal thread to stop.
	 */
	public void stopThread()
	{
		String METHOD_NAME = "stopThread()";
		DEBUG.enter(METHOD_NAME);
		// The flag is set before the interrupt so the woken thread sees it and returns instead of
		// waiting again.
		myStopThread = true;
		myInternalThread.interrupt();
		DEBUG.exit(METHOD_NAME);
	}
}
