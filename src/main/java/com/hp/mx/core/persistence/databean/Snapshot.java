/*
 * Holds one snapshot record: its generated snapshotID, an overall status string, a tag, and a
 * collection time as a Long. Key metadata is built as new lists on each call rather than kept in
 * shared static state, so changes to a returned list do not affect later calls.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

/** Property-containing class that represents an instance of the Snapshot class
 * 
 * Properties
 *             snapshotID
 *             overallStatus
 *             snapshotTag
 *             collectionDateTime
 */

public class Snapshot extends DataBean implements MxIdentifiable
{
	public int getClassID()
	{
		return 540;
	}

	public String getClassIndexId() 
	{
		return "Snapshot";
	}

	public ArrayList getPrimaryKeys()
	{
		ArrayList pk = new ArrayList( 1 );
		pk.add("snapshotID");
		return pk;
	}

	public ArrayList getAlternateKeys()
	{
		return new ArrayList();
	}

	public ArrayList getNotNullFields()
	{ 
		// The result is ["snapshotID"], since the alternate key list is always empty; snapshotID
		// is also the generated key field.
		ArrayList ret = new ArrayList();
		ret.addAll( getPrimaryKeys() );
		ret.addAll( getAlternateKeys() );
		return ret;
	}

	public java.lang.String generatedKeyField() 
	{ 
		return "snapshotID"; 
	}

    public boolean purgeWithNode()
    { 
        return false; 
    }

	//
	// Properties
	//
	public java.lang.Long snapshotID;
	/**
	 * These fields, like snapshotID above, are public, so code can read and write them directly as
	 * well as through the accessors below.
	 */
	public java.lang.String overallStatus;
	public java.lang.String snapshotTag;
	public java.lang.Long collectionDateTime;
	
	public java.lang.Long getSnapshotID()
	{
		return snapshotID;
	}

	public void setSnapshotID( java.lang.Long snapshotID )
	{
		this.snapshotID = snapshotID;
	}

	public java.lang.String getOverallStatus()
	{
		return overallStatus;
	}

	public void setOverallStatus( java.lang.String overallStatus )
	{
		this.overallStatus = overallStatus;
	}

	public java.lang.String getSnapshotTag()
	{
		return snapshotTag;
	}

	public void setSnapshotTag( java.lang.String snapshotTag )
	{
		this.snapshotTag = snapshotTag;
	}

	public java.lang.Long getCollectionDateTime()
	{
		return collectionDateTime;
	}

	public void setCollectionDateTime( java.lang.Long collectionDateTime )
	{
		this.collectionDateTime = collectionDateTime;
	}
}
