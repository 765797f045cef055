package com.hp.mx.cli.utilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Iterates over the collectors (MxCollector) that identify one node, in the order given. An
 * MxNodeThread takes one iterator per node and runs the collectors one after the other.
 */
public class MxCollectorsIterator
{
    private final Iterator myIterator;

    /**
     * @param collectors the MxCollector entries in the order they are to run; the list is copied,
     *                   so later changes to it do not affect this iterator.
     */
    public MxCollectorsIterator(List collectors)
    {
        // The copy is shallow: the MxCollector objects are shared with the list. A null list
        // throws NullPointerException.
        myIterator = new ArrayList(collectors).iterator();
    }

    public boolean hasNext()
    {
        return myIterator.hasNext();
    }

    /**
     * @throws java.util.NoSuchElementException if all collectors were returned.
     */
    public MxCollector next()
    {
        // An entry that is not an MxCollector throws ClassCastException here, not when the
        // iterator is built.
        return (MxCollector) myIterator.next();
    }
}
