package com.hp.mx.cli.utilities;

import java.util.LinkedList;

/**
 * The ordered queue of nodes (MxQueueNode entries) a CLI command works on. Nodes are processed in
 * the order they were added.
 */
public class MxNodeQueue
{
    /**
     * LinkedList is not synchronized; threads that share a queue must synchronize on their own.
     */
    private final LinkedList myNodes = new LinkedList();

    /**
     * Appends a node to the end of the queue.
     */
    public void add(MxQueueNode queueNode)
    {
        myNodes.add(queueNode);
    }

    /**
     * Removes the given entry (the same object) from the queue.
     *
     * @return true if the entry was in the queue.
     */
    public boolean remove(MxQueueNode queueNode)
    {
        // LinkedList.remove compares with equals and removes only the first match, so a node added
        // twice stays in once.
        return myNodes.remove(queueNode);
    }

    public boolean isEmpty()
    {
        return myNodes.isEmpty();
    }

    public int size()
    {
        return myNodes.size();
    }

    /**
     * Returns an iterator over the entries in queue order. The queue must not be changed while
     * the iterator is in use.
     */
    public MxNodeQueueIterator iterator()
    {
        // Adding or removing while iterating makes the list iterator throw
        // ConcurrentModificationException on its next step.
        return new MxNodeQueueIterator(myNodes.iterator());
    }
}
