package com.hp.mx.core.toolboxmanager;

import com.hp.mx.core.objectmodel.MxGUID;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/*
 * This class represents a set of ToolBox GUIDs, for other classes to use
 * to hold and manage sets of toolboxes.
 */
public class MxToolBoxSet implements Cloneable {
    
    // ======================
    // CLASS MEMBERS
    // ======================  
    
    /** Maximum number of ToolBoxes allowed. */
    private static final int MAX_TOOLBOX_COUNT = 64;

    
    // ========================
    // INSTANCE MEMBERS
    // ========================
    
    /** Set of ToolBox IDs. */
    private Set myToolBoxGUIDSet = null;
    
    
    // ======================
    // PUBLIC METHODS
    // ======================
    
    
    /**
     * Constructor.
     */
    public MxToolBoxSet() {
        
        super();
        
        // The initial capacity is only sizing; the set grows past 64, and nothing enforces that
        // count as a limit.
        myToolBoxGUIDSet = new HashSet( MAX_TOOLBOX_COUNT );
    }
    
    /**
     * Constructor with single MxGUID.
     */
    public MxToolBoxSet( MxGUID toolBoxGUID ) {
        
        super();
        myToolBoxGUIDSet = new HashSet( MAX_TOOLBOX_COUNT );
        
        addToolBox( toolBoxGUID );
    }
    
    /**
     * Constructor with list of MxGUIDs.
     */
    public MxToolBoxSet( List toolBoxGUIDList ) {
        
        super();
        myToolBoxGUIDSet = new HashSet( MAX_TOOLBOX_COUNT );
        
        // The list elements are added unchecked, so a non-GUID element is added and duplicates
        // collapse to one entry.
        myToolBoxGUIDSet.addAll( toolBoxGUIDList );
    }

    /*
     * Adds the given ToolBox GUID to the set.
     */
    public void addToolBox( MxGUID toolBoxGUID ) {
        
        myToolBoxGUIDSet.add( toolBoxGUID );
    }
    
    /*
     * Removes the given ToolBox GUID from the set.
     */
    public void removeToolBox( MxGUID toolBoxGUID ) {
        
        myToolBoxGUIDSet.remove( toolBoxGUID );
    }

    /*
     * Returns whether this set contains the given ToolBox GUID.
     */
    public boolean contains( MxGUID toolBoxGUID ) {
        
        return myToolBoxGUIDSet.contains( toolBoxGUID );
    }
    
    /*
     * Returns whether this set contains the ToolBox GUIDs of the given set.
     */
    public boolean containsAll( MxToolBoxSet toolBoxSet ) {
        
        // If the given set is empty, this returns true.
        return myToolBoxGUIDSet.containsAll( toolBoxSet.myToolBoxGUIDSet );
    }
    
    
    /*
     * Returns whether this set is empty.
     */
    public boolean isEmpty() {

        return myToolBoxGUIDSet.isEmpty();
    }
    
    /*
     * Returns the count of ToolBoxes in this set.
     */
    public int count() {
        
        return myToolBoxGUIDSet.size();
    }
    
    /*
     * Returns a copy of the set of GUIDs.
     */
    public List list() {
        
        // Order follows HashSet iteration and is unspecified; changing the returned list does not
        // alter this set.
        List toolBoxGUIDList = new ArrayList( myToolBoxGUIDSet.size() );

        Iterator iter = myToolBoxGUIDSet.iterator();
        while ( iter.hasNext() ) {
            toolBoxGUIDList.add( iter.next() );
        }
        return toolBoxGUIDList;
    }
    
    @Override
    public Object clone() {
        
        try {
            MxToolBoxSet clonedObject = (MxToolBoxSet)super.clone();
            
            // must clone additional data members
            clonedObject.myToolBoxGUIDSet = new HashSet( myToolBoxGUIDSet.size() );  
            clonedObject.myToolBoxGUIDSet.addAll( myToolBoxGUIDSet );
            
            return clonedObject;
        } catch (CloneNotSupportedException e) {
            // should never happen since we are Cloneable
        }

        // Only reached if cloning fails, and then callers would mutate the original; with
        // Cloneable implemented this does not happen.
        return this;
    }
    
    /*
     * Creates and returns the intersection of this set with the given
     * set.
     */
    public MxToolBoxSet intersect( MxToolBoxSet toolBoxSet ) {

        // The argument is cloned, so neither input set is changed by the intersection.
        MxToolBoxSet intersection = (MxToolBoxSet)toolBoxSet.clone();
        
        // retainAll() keeps only the elements of the copy that
        // are also in this set
        intersection.myToolBoxGUIDSet.retainAll( myToolBoxGUIDSet );
        
        return intersection;
    }
    
    /*
     * Creates and returns the union of this set with the given set.
     */
    public MxToolBoxSet union( MxToolBoxSet toolBoxSet ) {
        
        MxToolBoxSet union = (MxToolBoxSet)toolBoxSet.clone();
        
        // addAll() adds the elements of this set to the copy
        union.myToolBoxGUIDSet.addAll( myToolBoxGUIDSet );
        
        return union;
    }
    
    /*
     * Returns true if this set intersects with the given
     * set anywhere.
     */
    public boolean doesIntersect( MxToolBoxSet toolBoxSet ) { 
        
        // This builds a full intersection copy just to test whether any GUID is shared.
        MxToolBoxSet intersection = intersect( toolBoxSet );
        return intersection.count() > 0;
    }
}
