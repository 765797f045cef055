package com.hp.mx.startup;

import javax.swing.AbstractListModel;

/**
 * List model of the last samples of an int series, oldest first, for the scrolling graphs. It
 * holds at most its capacity; adding to a full list drops the oldest sample.
 */
class IntListModel extends AbstractListModel
{
	private final int[] myData;
	private int mySize = 0;

	/**
	 * @param capacity the number of samples kept, at least 1
	 */
	public IntListModel(int capacity)
	{
		myData = new int[capacity];
	}

	/**
	 * Appends a sample, dropping the oldest one when the list is full.
	 */
	public void add(int value)
	{
		boolean dropped;
		int index;
		synchronized (this)
		{
			// A full list loses its oldest sample by a left shift, and the new value then goes
			// into the last slot. For example, capacity 2 holding 5,6 becomes 6,7 after adding 7.
			dropped = (mySize == myData.length);
			if (dropped)
			{
				System.arraycopy(myData, 1, myData, 0, mySize - 1);
				mySize--;
			}
			myData[mySize] = value;
			index = mySize++;
		}
		// Listeners are told outside the lock, removal before addition, so they never run while
		// holding this model's monitor.
		if (dropped)
			fireIntervalRemoved(this, 0, 0);
		fireIntervalAdded(this, index, index);
	}

	/**
	 * Returns a copy of the samples, oldest first, as long as the capacity: the first getSize()
	 * entries are samples, the rest are 0. So element 0 is there even before the first sample.
	 */
	public synchronized int[] getData()
	{
		return myData.clone();
	}

	public synchronized int getSize()
	{
		return mySize;
	}

	public synchronized Object getElementAt(int index)
	{
		if (index < 0 || index >= mySize)
			throw new IndexOutOfBoundsException("index " + index + ", size " + mySize);
		return new Integer(myData[index]);
	}
}
