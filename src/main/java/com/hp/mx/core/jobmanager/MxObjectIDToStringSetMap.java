package com.hp.mx.core.jobmanager;

import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * class to help facilitate mapping a MxObjectID to a set of string IDs.
 * Also does a reverse map from string ID to MxObjectID.
 */

public class MxObjectIDToStringSetMap
{
    private static final MxTracer DEBUG = new MxTracer(MxObjectIDToStringSetMap.class);

    private static final int INITIAL_SET_SIZE = 10;

    /**
     * The forward map goes from an object ID to its set of strings, and the reverse map goes from
     * each string back to one object ID.
     */
    private Map myKeyMap;
    private Map myValueMap;

    public MxObjectIDToStringSetMap()
    {
        myKeyMap = new HashMap();
        myValueMap = new HashMap();
    }

    public MxObjectIDToStringSetMap(int initialSize)
    {
        myKeyMap = new HashMap(initialSize);
        myValueMap = new HashMap(initialSize);
    }

    public void clear()
    {
        myKeyMap.clear();
        myValueMap.clear();
    }

    public Set get(MxObjectID key)
    {
        Set result = (Set) myKeyMap.get(key);

        if(result != null) {
            // Callers get a read-only view, so the sets can only be changed through add and
            // remove.
            result = Collections.unmodifiableSet(result);
        }

        return result;
    }

    public MxObjectID get(String value)
    {
        return (MxObjectID) myValueMap.get(value);
    }

    /**
     * Adds an entry mapping the given key to the value provided.
     *
     * @param key The key MxObjectID
     * @param value The string that is mapped to the key
     */
    public void add(MxObjectID key, String value)
    {
        Set set = (Set) myKeyMap.get(key);

        if(set == null) {
            set = new HashSet(INITIAL_SET_SIZE);
            myKeyMap.put(key, set);
        }

        set.add(value);

        // A string maps to only one key. Re-adding it under a different key repoints the reverse
        // map but leaves it in the old key's set as well.
        myValueMap.put(value, key);
    }


    
    public Set keySet()
    {
        Set set = myKeyMap.keySet();
        return Collections.unmodifiableSet(set);
    }

    /**
     * Removes the mapping associated with the given child value.
     *
     * @param value The value of the mapping to be removed
     */
    public void remove(String value)
    {
        // Lookup goes through the reverse map, so a string that was re-added is removed only from
        // its latest key's set.
        MxObjectID key = (MxObjectID) myValueMap.remove(value);

        if(key != null) {
            Set set = (Set) myKeyMap.get(key);
            if(set != null) {
                set.remove(value);

                //Remove mapping if set is now empty
                if(set.isEmpty()) {
                    // Dropping empty sets means get returns null rather than an empty set, and
                    // keySet lists only keys that still have values.
                    myKeyMap.remove(key);
                }
            }
        }
    }
}
