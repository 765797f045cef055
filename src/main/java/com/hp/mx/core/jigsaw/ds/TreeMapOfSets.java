package com.hp.mx.core.jigsaw.ds;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * A utility class that constructs TreeMaps containing sets of 
 * unique objects.
 *
 */
public class TreeMapOfSets extends TreeMapOfCollections implements Serializable
{
        
    public Set getSet( Object k )
    {
        // get() never returns null, so the null check below never fires; an unknown key gives a
        // new empty set that is not stored.
        Set s = (Set)this.get( k );
        if ( s == null ) {
            s = new HashSet(); 
        }
        return s;
    }

    protected Collection getCollection( )
    {
        // Values under each key are held in a HashSet, so duplicate values for one key are kept
        // only once.
        return (Collection)( new HashSet() );
    }
}
