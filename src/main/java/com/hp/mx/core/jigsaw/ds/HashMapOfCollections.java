package com.hp.mx.core.jigsaw.ds;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A utility class that constructs HashMaps containing collections of 
 * unique objects.
 *
 */
public abstract class HashMapOfCollections extends MapOfCollections implements Serializable
{
    /**
     * Each instance gets its own fresh HashMap, so keys follow no order and key iteration order is
     * undefined.
     */
    protected Map getMap()
    {
        return (Map)new HashMap();
    }
    
}
