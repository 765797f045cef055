package com.hp.mx.core.jigsaw.ds;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * A utility class that constructs maps containing collections (usually
 * sets) of unique objects.
 *
 */
public abstract class MapOfCollections implements Serializable
{
    /**
     * Maps each key to a Collection made by getCollection(); put and remove keep this map holding
     * no empty collection for a key.
     */
    protected Map           data;
    
    protected MapOfCollections() {
        // Calls the subclass getMap() during construction, before subclass fields are initialised,
        // so getMap() must not rely on them.
        data = this.getMap();
    }
    
    protected abstract Map         getMap();
    protected abstract Collection  getCollection();
    
    public void debugPrint() {
    	Iterator iKey = this.keyIterator();
    	System.err.println("****************** DEBUG PRINT OF MAP  ***************");
    	Object key;
    	while (iKey.hasNext()){
    	    key = iKey.next();
    	    System.err.println("Key: " + key );
    	    // A null value inside a collection is printed as the text "null" below rather than
    	    // failing on toString().
    	    Collection c = this.get( key );
    	    Iterator iValues = c.iterator();
    	    Object v;
    	    while (iValues.hasNext()) {
		v = iValues.next();
		if ( v == null ) {
		    v = ( Object ) new String("null");
		}
    	        System.err.println("   " + v.toString());        
    	    }
    	}
        System.err.println("********************************************************");
    }
    

    /**
     * Returns the size of the set of values under a given key.
     */
    public int getSize( Object k ) {
        // An unknown key counts as zero values, not an error.
        Collection c = (Collection)data.get( k );
        if ( c != null ) {
            return c.size();
        }
        return 0;
    }

    /**
     * Returns the number of keys, which is the size of the Map
     * maintained in this class.
     */
    public int getSize()
    {
        return data.size();
    }
    
    /**
     * Inserts a value into the collection associated with the given key.  If
     * this is the first value to reside in the given key's link, then a new
     * link is created.
     */
    public void put( Object k, Object v )
    {
        Collection c;
        // The first value for a key creates its collection; later values reuse it, so duplicates
        // are dropped when the collection is a set.
        if ( data.containsKey( k ) )
        {
            c = (Collection)data.get( k );
        }
        else
        {
            c = getCollection();
            data.put( k, c );
        }
        c.add( v );
    }

    /**
     * Gets the collection associated with a particular key.  An empty
     * collection is returned if the key is not yet in use; this avoids
     * the need for bogus null tests throughout client code...
     */
    public Collection get( Object k )
    {
        // The returned collection is the live one for a known key, so changes to it change this
        // map; for an unknown key it is a new empty collection that is not stored, so adding to it
        // has no effect here.
        if ( data.containsKey( k ) )
        {
            return ( Collection)data.get( k );
        }
        else
        {
            return getCollection();
        }
    }

    /**
     * Gets the iterator of keys.
     */
    public Iterator keyIterator() {
        return data.keySet().iterator();
    }
    
    /**
     * Gets the iterator of the data associated with a particular key.
     */
    public Iterator getIterator( Object k )
    {
        if ( data.containsKey( k ) )
        {
            return ((Collection)data.get( k )).iterator();
        }
        else
        {
            // An unknown key yields an empty iterator rather than null.
            return (new HashSet(0)).iterator();
        }
    }

    /* 
     * Function: removes a key together with its whole collection.
     * Returns: The collection that was associated with the key; null
     * if none exists.
     */
    public Object remove( Object k ) {
        return data.remove( k );
    }
    
    /**
     * Removes a value from the collection associated with the given key.
     */
    public boolean remove( Object k, Object v )
    {
        if ( containsKey( k ) )
        {
            Collection c = (Collection)data.get( k );
            if ( c.contains( v ) )
            {
                boolean f = c.remove( v );
                // Dropping the key once its collection empties keeps getSize() and isEmpty()
                // counting only keys that still hold values.
                if ( c.size() == 0 )
                {
                    remove( k );
                }
                return f;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }
    
    public boolean containsKey( Object k)
    {
        return data.containsKey( k );
    }
    
    public void clear()
    {
        // remove all of the sets
        Iterator iKey = this.keyIterator();
        while (iKey.hasNext()) {
            Object key = iKey.next();
            // Clears each live collection before the map, so callers still holding a collection
            // from get() see it emptied too.
            Collection c = this.get( key );
            c.clear();
        }
        // then blow away the map.
        data.clear();
    }
    
    /**
     * Sums the sizes of all collections; for example, key a holding 2 values and key b holding 3
     * gives 5, while getSize() gives 2.
     */
    public int getTotalSize() {
    	Iterator keys = data.keySet().iterator();
    	int size = 0;
    	while (keys.hasNext()) {
	    Collection c = (Collection)data.get(keys.next());
	    size += c.size();
    	}
    	return size;
    }    

    public boolean isEmpty() {
    	return data.isEmpty();
    }
       
}
