package com.hp.mx.cli.utilities;

import java.util.Iterator;

/**
 * Iterates over the entries of an MxNodeQueue, returning them as MxQueueNode.
 */
public class MxNodeQueueIterator
{
    /**
     * The wrapped iterator must yield only MxQueueNode objects; next casts each element and throws
     * ClassCastException on anything else.
     */
    private final Iterator myIterator;

    MxNodeQueueIterator(Iterator iterator)
    {
        myIterator = iterator;
    }

    public boolean hasNext()
    {
        return myIterator.hasNext();
    }

    /**
     * @throws java.util.NoSuchElementException if the queue has no more entries.
     */
    public MxQueueNode next()
    {
        return (MxQueueNode) myIterator.next();
    }
}
