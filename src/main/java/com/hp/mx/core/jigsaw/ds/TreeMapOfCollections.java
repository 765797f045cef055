package com.hp.mx.core.jigsaw.ds;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * A utility class that constructs TreeMap containing collections of 
 * unique objects.
 *
 */
public abstract class TreeMapOfCollections extends MapOfCollections implements Serializable
{
    protected Map getMap()
    {
        // A TreeMap orders keys by their natural ordering, so keys must be mutually Comparable and
        // non-null.
        return (Map)new TreeMap();
    }
}
