package com.hp.mx.core.querymanager.datamodel;

import com.hp.mx.core.utilities.BusyFlagMultiThread;
import com.hp.mx.portal.session.SessionList;
import com.hp.mx.portal.session.SessionListEvent;
import com.hp.mx.portal.session.SessionListListener;
import com.hp.mx.portal.session.UserSession;
import com.hp.mx.utilities.DebugOutput;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;

/**
 * List model whose contents are streamed to remote sessions on serialization and kept in sync on
 * the receiving side by a DataModelReceiver. Mutators fire ListDataEvents so any attached Swing
 * view sees each change.
 */
public class WbemListModel
    extends AbstractListModel
    implements PartialSendDataModel, SessionListListener
    {
    /**
     * Row count written with the initial batch; on the receiving side it is the number of rows
     * expected, not the number held so far.
     */
    int totalRowCount;
    int dataModelNumber;
    int skippedCount = 0;
    Vector theList = new Vector();

    transient UserSession session;
    /**
     * Held while writeObject runs, from streamingToSession until writeObject's finally block
     * releases it.
     */
    transient BusyFlagMultiThread writeBlocker = new BusyFlagMultiThread();
    transient Vector listenerList;
    transient DataModelReceiver myReceiver;
    /**
     * One sender per session, keyed by UserSession; entries are removed when that session ends or
     * the model closes.
     */
    transient Hashtable senders = new Hashtable(1);

    /**
     * Every instance registers with the global session list, so close must be called to drop that
     * registration.
     */
    public WbemListModel()
        {
        super();
        dataModelNumber = DataModelId.getModelId();
        // Listen for session removal
        SessionList.getSessionList().addSessionListListener(this);
        }

    /**
     * Closes the receiver and every sender, then unregisters from the session list; calling it
     * twice only repeats the unregister.
     */
    public void close()
        {
        if (myReceiver != null)
			{
			myReceiver.close();
			myReceiver = null;
			}
        if (senders!=null && senders.size()>0)
            {
            // Ask each sender to close itself, then forget all of them
            DataModelSender s;
            Enumeration e=senders.elements();
            while (e.hasMoreElements())
                {
                s=(DataModelSender)e.nextElement();
                s.close();
                }
            senders.clear();
            }
        SessionList.getSessionList().removeSessionListListener(this);
        }

    /**
     * Unknown or already removed sessions are ignored because remove returns null.
     */
    public synchronized void removeSession(UserSession session)
        {
        // remove the given session from the list we're sending data to
        DataModelSender s;
        s=(DataModelSender)senders.remove(session);
        if (s!=null)
            s.close();
        }

    public void eventOccurred( SessionListEvent e )
        {
        // 72: the session has ended
        if (e.getEventId()==72)
            removeSession((UserSession)e.getSource());
        }
        
    // ListModel interface
    public int getSize() {
	return theList.size();
    }
    public Object getElementAt(int index) {
	return theList.elementAt(index);
    }

    // Vector interface
    public void copyInto(Object[] anArray) {
        theList.copyInto(anArray);
    }
    public void trimToSize() {
        theList.trimToSize();
    }
    public void ensureCapacity(int minCapacity) {
        theList.ensureCapacity(minCapacity);
    }
    /**
     * Growing pads with nulls and reports them as added; shrinking reports the cut tail as
     * removed; the same size fires nothing.
     */
    public void setSize(int newSize) {
	int oldSize = theList.size();
        theList.setSize(newSize);
	if (oldSize > newSize) {
	    fireIntervalRemoved(this, newSize, oldSize-1);
	}
	else if (oldSize < newSize) {
	    fireIntervalAdded(this, oldSize, newSize-1);
	}
    }
    public int capacity() {
        return theList.capacity();
    }
    public int size() {
        return theList.size();
    }
    public boolean isEmpty() {
        return theList.isEmpty();
    }
    public Enumeration elements() {
        return theList.elements();
    }
    public boolean contains(Object elem) {
        return theList.contains(elem);
    }
    public int indexOf(Object elem) {
        return theList.indexOf(elem);
    }
    public int indexOf(Object elem, int index) {
        return theList.indexOf(elem, index);
    }
    public int lastIndexOf(Object elem) {
        return theList.lastIndexOf(elem);
    }
    public int lastIndexOf(Object elem, int index) {
        return theList.lastIndexOf(elem, index);
    }
    public Object elementAt(int index) {
        return theList.elementAt(index);
    }
    public Object firstElement() {
        return theList.firstElement();
    }
    public Object lastElement() {
        return theList.lastElement();
    }
    public void setElementAt(Object obj, int index) {
        theList.setElementAt(obj, index);
	fireContentsChanged(this, index, index);
    }
    public void removeElementAt(int index) {
        theList.removeElementAt(index);
	fireIntervalRemoved(this, index, index);
    }
    public void insertElementAt(Object obj, int index) {
        theList.insertElementAt(obj, index);
	fireIntervalAdded(this, index, index);
    }
    public void addElement(Object obj) {
	int index = theList.size();
        theList.addElement(obj);
	fireIntervalAdded(this, index, index);
    }
    /**
     * The index is looked up before removing, since afterwards it could not be known which row was
     * removed; nothing fires if the element is absent.
     */
    public boolean removeElement(Object obj) {
	int index = indexOf(obj);
	boolean rv = theList.removeElement(obj);
	if (index >= 0) {
	    fireIntervalRemoved(this, index, index);
	}
	return rv;
    }
    /**
     * On an empty list lastIndex is -1 and no event fires, because a removed interval from 0 to -1
     * would be invalid.
     */
    public void removeAllElements() {
	int lastIndex = theList.size() - 1;
        theList.removeAllElements();
	if (lastIndex >= 0) {
	    fireIntervalRemoved(this, 0, lastIndex);
	}
    }
    public String toString() {
        return theList.toString();
    }
    public Object[] toArray() {
        Object[] rv = new Object[theList.size()];
        theList.copyInto(rv);
        return rv;
    }
    public Object get(int index) {
        return theList.elementAt(index);
    }
    public Object set(int index, Object element) {
        Object rv = theList.elementAt(index);
        theList.setElementAt(element, index);
	fireContentsChanged(this, index, index);
        return rv;
    }
    public void add(int index, Object element) {
        theList.insertElementAt(element, index);
	fireIntervalAdded(this, index, index);
    }
    public Object remove(int index) {
        Object rv = theList.elementAt(index);
        theList.removeElementAt(index);
	fireIntervalRemoved(this, index, index);
        return rv;
    }
    public void clear() {
	int lastIndex = theList.size() - 1;
        theList.removeAllElements();
	if (lastIndex >= 0) {
	    fireIntervalRemoved(this, 0, lastIndex);
	}
    }
    /**
     * Removes from the high end down so lower indexes stay valid; both ends are inclusive, so 2..4
     * drops three rows.
     */
    public void removeRange(int fromIndex, int toIndex) {
        for(int i = toIndex ; i >= fromIndex ; i--) {
            theList.removeElementAt(i);
        }
	fireIntervalRemoved(this, fromIndex, toIndex);

    }


    public void setModelId(int id)
        {
        dataModelNumber = id;
        }

    public int getModelId()
        {
        return dataModelNumber;
        }

    public void touch(int index)
        {
        // fire for this row
	fireContentsChanged(this, index, index);
	}

	
    /**
     * changes[0] is always the ListDataEvent; for adds and content changes, changes[1] is a Vector
     * holding the new values in order.
     */
    public void processChange(DataModelUpdate update)
        {
		Object[] changes = (Object[])update.getChanges();
		ListDataEvent e = (ListDataEvent)changes[0];
		if ( e.getType()==ListDataEvent.INTERVAL_REMOVED )
			{
			int lastIndex = e.getIndex1();
			// Removes from the high end down so lower indexes stay valid; a removal of 2..4
			// drops the rows at 4, 3 and 2.
			for (int i=lastIndex;i>=e.getIndex0();i--)
					{
					remove(i);
					}
			}
		else if ( e.getType()==ListDataEvent.INTERVAL_ADDED )
			{
			Object o;
			Vector v = (Vector)changes[1];
			Enumeration vals = v.elements();
			int addIndex=e.getIndex0();
			while (vals.hasMoreElements())
				{
				o = vals.nextElement();
				// Added values are inserted in order starting at index0.
				insertElementAt(o, addIndex);
				addIndex++;
				}
			}
		else if ( e.getType()==ListDataEvent.CONTENTS_CHANGED )
			{
			Object o;
			Vector v = (Vector)changes[1];
			Enumeration vals = v.elements();
			// Values overwrite consecutive rows starting at index0; an index past the end throws
			// from elementAt.
			int index=e.getIndex0();
			while (vals.hasMoreElements())
				{
				o = vals.nextElement();
				set(index,o);
				index++;
				}
			}
        }

    public int getTotalItemCount()
        {
        // on the client side, return the number of events we expect
        return totalRowCount;
        }

    public int getCurrentItemCount()
        {
        // return the number of events we just got
        return theList.size();
        }

    /**
     * Blocks until no other write holds the flag; the session stored here is read by writeObject
     * and cleared when it ends.
     */
    public void streamingToSession(UserSession session)
        {
        // A write is now being performed
        // this serves as a semaphore to block mutating operations on the model
        // until the write process is complete

        if (DebugOutput.debugEnabled) DebugOutput.log( DataModelReceiver.dataModel, 15, "WbemListModel:streamingToSession: Requesting busyFlag session "+session.getId() );
        writeBlocker.getBusyFlag();
        this.session=session;
        if (DebugOutput.debugEnabled) DebugOutput.log( DataModelReceiver.dataModel, 15, "WbemListModel:streamingToSession: Got busyFlag session "+session.getId() );
        }

    public void addNewItemListener( ChangeListener listener )
        {
        // The vector is created lazily and set back to null once it empties, so null means there
        // are no listeners.
        if (listenerList==null)
            listenerList = new Vector(1);
        listenerList.addElement(listener);
        }

    public void removeNewItemListener( ChangeListener listener )
        {
        if (listenerList==null)
            return;
        listenerList.removeElement(listener);
        if (listenerList.size()==0)
            listenerList=null;
        }

    /**
     * Wire layout is model id, total rows, batch count, then that many objects; readObject reads
     * back in the same order. Every exception is swallowed, and the finally block always frees the
     * busy flag taken in streamingToSession.
     */
    private synchronized void writeObject(java.io.ObjectOutputStream stream)
                    throws IOException
        {
        try
            {
            ListModelSender mySender;
	
            // totalRowCount and count are both fixed at the current size, so the initial batch is
            // always the whole list.
            totalRowCount = theList.size();

            // Send the data model id;
            stream.writeInt(dataModelNumber);
            stream.writeInt(totalRowCount);
            // store off row count so that the actual data sent matches the totalRowCount
            // Send the initial batch of data
            int count = totalRowCount;
            stream.writeInt(count); // This will also be the number of objects written
            int i;
            for (i = 0; i < count; i++)
				{
				try
					{
					// A row that fails to write is sent as null in its place, so the reader still
					// reads as many objects as the count already written.
					stream.writeObject(theList.elementAt(i)); // send readable event through to the client
					}
				catch (IOException iex)
					{
					// log, send null in its place and go on with the next element
					if(DebugOutput.debugEnabled) DebugOutput.log( DataModelReceiver.dataModel, 5, "io exception on initial send "+i+" of "+count );
					stream.writeObject(null);
					}
				catch (ArrayIndexOutOfBoundsException aex)
					{
					// the list got shorter while it was being written; log, send null in its place and go on
					if(DebugOutput.debugEnabled) DebugOutput.log( DataModelReceiver.dataModel, 5, "array out of bounds on initial send "+i+" of "+count );
					stream.writeObject(null);
					}
				}
            // Create a sender for this session, or have the existing one send the next block
            if(DebugOutput.debugEnabled)
				{
				UserSession tmpS=session;
				DebugOutput.log( DataModelReceiver.dataModel, 15, "Send an initial "+count+" events to session "+tmpS.getId() );
				}
            // Depends on session set by streamingToSession; with no session set this is a
            // Hashtable lookup on null, which throws, and the catch below swallows it.
            mySender=(ListModelSender)senders.get(session);
            if (mySender==null)
                {
                senders.put(session,new ListModelSender(this, count, totalRowCount, session) );
                }
            else
                {
                mySender.sendBlock(count,totalRowCount);
                }
            }
        catch (Exception e)
            {
            }
        finally
            {
            session=null;
            // A write process is done
            // this release the semaphore that's blocking mutating operations on the model
            writeBlocker.freeBusyFlag();
            }
        }

    private void readObject(java.io.ObjectInputStream stream)
                    throws IOException
        {
        dataModelNumber = stream.readInt();
        totalRowCount = stream.readInt();
        // Capacity is presized to the announced total; an object that fails to read is skipped, so
        // the list can end up shorter than count.
        theList = new Vector( totalRowCount );
        int count = stream.readInt();
        for (int i = 0; i < count; i++)
            try
                {
                Object newObj = stream.readObject();
                theList.addElement(newObj);
                }
            catch (Exception ex)
                {
                }
        // Register the client side listener with the session
        myReceiver=new DataModelReceiver( this );
        myReceiver.setEvents(); // start out with a call to ensure there is a initial state
        }



    }
