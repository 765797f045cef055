/*
 * Holds one attribute value from a DMI response or, when built with an index id, a table whose
 * rows are themselves DmiResponseAttr objects. isEmpty tests the parsed length for a single value
 * but the row values for a table. Rows are added with AddIndexItem and read by position through
 * getValueAt, or in sequence through the cursor kept in tmpEnum, which getFirstTableItem starts
 * and getNextTableItem advances.
 */
package com.hp.mx.core.protocol.dmi;

import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Enumeration;
import java.util.Vector;

public class DmiResponseAttr 
{
    public static DebugSubsystem DmiDebug  = new DebugSubsystem(DmiResponseAttr.class,
					         "DmiApi");
    boolean isTable = false;
    Vector indexedDataTable  = null;
    /**
     * Cursor shared by getFirstTableItem and getNextTableItem; it stays null until
     * getFirstTableItem runs on a table.
     */
    Enumeration	 tmpEnum;
    String	responseValue = null;
    int		responseLength = 0;
    int		indexId   = -1;

    /**
     * The given value becomes row 0 of a new table, while this object's own responseValue stays
     * null, so callers read values through the rows. A non-numeric length is logged and leaves
     * responseLength at 0.
     */
    public DmiResponseAttr(String responseLen, String respValue, int indexId)
    {	
	try
	{
	    responseLength = Integer.parseInt(responseLen);
	}
	catch (NumberFormatException ex)
	{
	    DebugOutput.log(DmiDebug, 5, 
			    "Error parsing len on DMI response "+responseLen);
	}

	isTable = true;

	new DmiResponseAttr(responseLen, respValue);

	//Make the table and add the first element of the table
	indexedDataTable = new Vector(10);
	indexedDataTable.addElement((Object) new DmiResponseAttr(responseLen, 
								 respValue));
	this.indexId = indexId;
    }

    public DmiResponseAttr(String responseLen, String respValue)
    {	
	try
	{
	    responseLength = Integer.parseInt(responseLen);
	}
	catch (NumberFormatException ex)
	{
	    DebugOutput.log(DmiDebug, 5, 
			    "Error parsing len on DMI response "+responseLen);
	}

	responseValue = respValue;
    }

    /**
     * A table with no rows, or whose row values all have length 0, counts as empty.
     */
    public boolean isEmpty()
    {
	if (indexedDataTable==null && responseLength==0)
	{
	    return true;
	}
	
	if (indexedDataTable!=null)
	{	
	    for (Enumeration e = indexedDataTable.elements(); 
		 e.hasMoreElements() ;)
	    {
		DmiResponseAttr  curItem = (DmiResponseAttr) e.nextElement();
		if (curItem.getValue().length()!=0)
		{
		    return false;
		}
	    }
	    
	    return true;
	}
	
	return false;
    }
    
    /**
     * Only valid on objects built with the table constructor, since others have no table.
     */
    public void AddIndexItem(DmiResponseAttr item)
    {
	indexedDataTable.addElement((Object) item);
    }

    public void setIndexId(int id)
    {
	indexId = id;
    }
    
    public int getIndexId()
    {
	return indexId;
    }

    public String getValue()
    {
	return responseValue;
    }

    /**
     * Returns null for an index outside the table or when this is not a table; for example,
     * getValueAt(3) on a one-row table returns null.
     */
    public String getValueAt(int indexId)
    {
	String	retVal = null;
	try
	{
	    DmiResponseAttr    tmpAttr = 
		(DmiResponseAttr) indexedDataTable.elementAt(indexId);
	    retVal = tmpAttr.getValue();
	}
	catch (Exception ex)
	{}
	return retVal;
    }

    public int getTableSize()
    {
	if (indexedDataTable!=null)
	{
	    return indexedDataTable.size();
	}
	return 0;
    }

    public Enumeration getTableElements()
    {
	return indexedDataTable.elements();
    }

    public boolean haveGottenFirstTableItem()
    {
	if (tmpEnum!=null)
	{
	    return true;
	}
	return false;
    }

    public  DmiResponseAttr getFirstTableItem()
    {
	if (indexedDataTable!=null)
	{
	    tmpEnum = indexedDataTable.elements();
	    return getNextTableItem();
	}
	return null;
    }
    
    public DmiResponseAttr getNextTableItem()
    {
	if (tmpEnum==null)
	{
	    return null;
	}
	if (tmpEnum.hasMoreElements())
	{
	    return (DmiResponseAttr) tmpEnum.nextElement();
	}
	return null;
    }    

    public boolean getIsTable()
    {
	return isTable;
    }

    public String toString()
    {
	return "DMI ATTR: "+responseValue+" table size "+getTableSize()
	    +" Index "+getIndexId();
    }
}
