package com.hp.mx.soap.v5_1.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * A map from a key to a set of values: put adds the value to the key's set.
 */
class HashMapOfSets
{
    private HashMap myMap = new HashMap();

    /** Adds value to the set kept for key, creating the set on first use. */
    public void put(Object key, Object value)
    {
        Set set = (Set) myMap.get(key);
        if (set == null)
        {
            set = new HashSet();
            myMap.put(key, set);
        }
        // The values form a set, so putting the same value twice for a key keeps it once.
        set.add(value);
    }

    /** @return the set of values put for key, or null if none was. */
    public Set get(Object key)
    {
        // Returns the stored set itself, so changes to it show up in later gets.
        return (Set) myMap.get(key);
    }
}
