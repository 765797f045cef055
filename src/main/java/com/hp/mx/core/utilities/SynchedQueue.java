package com.hp.mx.core.utilities;

import java.util.ArrayList;
import java.util.List;

/**
 *	Synchronized queue, allows threads to wait on an item to be placed on this
 *	queue.
 * 
 */
public class SynchedQueue {
	
	protected List items;

	/**  Construct a synchronized queue <code>SynchedQueue</code> 
	 *   and sets up an empty item list.
	 * 
	 */
	public SynchedQueue() {
		items = new ArrayList();
	}

	/**
	 * This synchronized method blocks until an object is placed in the list if
	 * wait is true returns null if wait is false and nothing was in the list
	 * 
	 * @param wait
	 *            <code>boolean</code> whether or not to block on an empty
	 *            list.
	 * 
	 * @return the first <code>Object</code> in the list or null if it is
	 *         empty.
	 */
	public synchronized Object getItem(final boolean wait) {
		// Loops because every waiter is woken by notifyAll and another consumer may empty the list
		// first; interrupts are swallowed and waiting resumes.
		while (items.isEmpty()) {
			try {
				if (wait)
					wait();
				else
					return null;
			} catch (Exception e) {
			}
		}
		// Removing index 0 of an ArrayList shifts every remaining item, so each take costs time in
		// the queue length.
		return items.remove(0);
	}

	/** This synchronized method places an object in the list and notifies waiters.
	 * 
	 * @param item 	<code>Object</code>  to be added to the end of the list.
	 */
	public synchronized void putItem(final Object item) {
		items.add(item);
		// wake up the threads waiting in getItem
		notifyAll();
	}

}
