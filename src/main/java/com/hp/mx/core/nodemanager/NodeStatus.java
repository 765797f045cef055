/*
 * Holds the status of one node as a map from each DeviceStatusSource to its DeviceStatusType,
 * identified by an MxGUID. Lookups and changes lock the map object itself, and clone copies the
 * entries under that same lock into a new map. The copy shares the source and status objects, but
 * not the map. getStatusValues hands out the live map, and setStatusValues replaces it outright.
 */
package com.hp.mx.core.nodemanager;

import com.hp.mx.core.objectmodel.MxGUID;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Class that encapsulates status of an MxNode
 */

public class NodeStatus implements java.io.Serializable, Cloneable
{ 
    private MxGUID myMxNodeGUID;
    private HashMap myStatusValues;
    static final long serialVersionUID = 363274962076250646L;
    /**
     * One shared instance is passed to every GUID that the int constructor builds.
     */
    private static MxNode ourAddressableDeviceForGuid = new MxNode();
    
    /**
     * Constructor
     *
     */
    public NodeStatus() 
	{
		myStatusValues = new HashMap();
    }

    /**
     * Constructor
     *
	 * @param deviceKey
	 *            The deviceKey of the MxNode
     */
    public NodeStatus( int deviceKey ) 
	{
		myMxNodeGUID = MxGUID.getNewInstance( ourAddressableDeviceForGuid, deviceKey );
		myStatusValues = new HashMap();
    }

    /**
     * Constructor
     *
	 * @param nodeGUID
	 *            The MxGUID of the MxNode
     */
    public NodeStatus( MxGUID nodeGUID ) 
	{
		myMxNodeGUID = nodeGUID;
		myStatusValues = new HashMap();
    }

	public Object clone()
	{
        NodeStatus clonedObj = new NodeStatus();
        clonedObj.setMxNodeId( this.getMxNodeId() );

		// Taking this lock stops addStatusValue and removeStatusValue from changing the map while
		// the loop iterates it.
		synchronized( myStatusValues )
		{
			HashMap localHashMap = new HashMap( myStatusValues.size() );
			Iterator iter = myStatusValues.keySet().iterator();
			while( iter.hasNext() )
			{
				DeviceStatusSource oneSource = (DeviceStatusSource)iter.next();
				DeviceStatusType oneValue = (DeviceStatusType)myStatusValues.get( oneSource );
				localHashMap.put( oneSource, oneValue );
			}
        	clonedObj.setStatusValues( localHashMap );
		}
        
        return clonedObj;
    }

    public MxGUID getMxNodeId( ) 
	{
		return myMxNodeGUID;
    }
    public void setMxNodeId( MxGUID mxNodeGUID )
	{
		myMxNodeGUID = mxNodeGUID;
    }

    public HashMap getStatusValues( ) 
	{
		return myStatusValues;
    }
    public DeviceStatusType getStatusValue( DeviceStatusSource statusSource ) 
	{
		synchronized( myStatusValues )
		{
			return (DeviceStatusType)myStatusValues.get( statusSource );
		}
    }
    public void setStatusValues( HashMap statusValues )
	{
		myStatusValues = statusValues;
    }
    public void addStatusValue( DeviceStatusSource src, DeviceStatusType statType ) 
	{
		synchronized( myStatusValues )
		{
			// A second put for the same source replaces the earlier status; the old value is
			// dropped.
			DeviceStatusType origVal = (DeviceStatusType)myStatusValues.put( src, statType );
		}
    }
    public void removeStatusValue( DeviceStatusSource src, DeviceStatusType statType ) 
	{
		synchronized( myStatusValues )
		{
			// Removal matches on the source alone; statType is not consulted.
			if( null != myStatusValues.get( src ) )
				myStatusValues.remove( src );
		}
    }

    /**
     * Get node key that this is associated with.
     */
    public int getDeviceKey() 
	{
			// Requires a GUID; after the no-argument constructor with no setMxNodeId call, this
			// throws NullPointerException.
			return this.myMxNodeGUID.getKey();
    }
    public void setDeviceKey( int deviceKey ) 
	{
		// Unlike the int constructor, this builds its GUID from a new MxNode.
		this.myMxNodeGUID = MxGUID.getNewInstance( new MxNode(), deviceKey );
    }

}
