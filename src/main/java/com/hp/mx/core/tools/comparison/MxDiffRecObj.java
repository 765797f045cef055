package com.hp.mx.core.tools.comparison;

import com.hp.mx.utilities.debug.MxTracer;

import java.util.Iterator;
import java.util.Vector;

/**
 
 Compound object representing a record to compare.
 Each compared record has an associated set of fields representing
 the records that were compared.
 <p>
 It is not typically used directly, but instead from the DiffContainer object.
 */
public class MxDiffRecObj
{
    private String myRecordName;
    /**
     * There is one flag per snapshot, set true by setMissing, and the array length equals
     * snapShotsCompared.
     */
    private boolean[] myMissingMsgs;
    private Vector myFields;
    /**
     * Every field made by addField is sized from this count, so all fields hold one slot per
     * snapshot.
     */
    private int snapShotsCompared;
    /**
     * This is a public field as well as being set through setNoDataAtAll, and nothing in this
     * class ever clears it.
     */
    public boolean noDataAtAll; //captures the case when there is no data at all
    private static final MxTracer DEBUG = new MxTracer(MxDiffRecObj.class);
    
    /**
     * Constructs a new record object. The object will contain no field
     * @param recordName the name of the record
     * @param numOfNodes number of snapshots compared
     */
    MxDiffRecObj(String recordName, int numOfNodes)
    {
        // Both checks throw, unlike the checks in MxDiffFieldObj, so a record cannot be built with
        // no snapshots or no name.
        if(numOfNodes <= 0)
        {
            RuntimeException re = new RuntimeException("index must be > 0");
            re.printStackTrace(System.err);
            throw re;
        }
        if(recordName == null)
        {
            RuntimeException re = new RuntimeException("null value for record name string");
            re.printStackTrace(System.err);
            throw re;   
        }
        String METHOD_NAME = "DiffRecObj";
        DEBUG.log("Record Name: " + recordName + " number:" + numOfNodes);
        DEBUG.enter(METHOD_NAME);
        myRecordName = recordName;
        myMissingMsgs = new boolean[numOfNodes];
        snapShotsCompared = numOfNodes;
        myFields = new Vector();
		// A new boolean array already holds false, so this loop only makes the starting state
		// explicit.
		for(int i=0; i<numOfNodes; i++)
		{
			myMissingMsgs[i] = false;
		}
		noDataAtAll=false;
        DEBUG.exit(METHOD_NAME);
    }
    
    public void setNoDataAtAll(){
    	noDataAtAll=true;
    }
    /**
     * Sets the value of an existing field for the specified snapshot.
     * Nothing is set if the field does not exist.
     * @param sFieldname name of the field
     * @param nodeValue field value for the snapshot
     * @param index 0-based index of the snapshot
    */
    void setField(String sFieldname, String nodeValue, int index)
    {
        // Only a negative index is checked here. An index that is too large is caught by
        // MxDiffFieldObj.setFieldVal, and only when the field exists.
        if(index < 0)
        {
            RuntimeException re = new RuntimeException("index must be >= 0");
            re.printStackTrace(System.err);
            throw re;
        }
        String METHOD_NAME = "setField";
        DEBUG.enter(METHOD_NAME);
        // The search is linear and matches names exactly, with case counting.
        Iterator it = myFields.iterator();
        while(it.hasNext())
        {
            MxDiffFieldObj dfo = (MxDiffFieldObj) it.next();
            if(dfo.getFieldName().equals(sFieldname))
            {
                dfo.setFieldVal(index, nodeValue);
                DEBUG.log("Set field: " + index + " with value " + nodeValue);
                DEBUG.exit(METHOD_NAME);
                return;
            }
        }
        DEBUG.log("Error setting field: " + sFieldname +".  Field does not exist.");
        DEBUG.exit(METHOD_NAME);
    }
    /**
     * Marks a snapshot as missing the record or values for a field.
     * This is used to indicate that the record being inspected is not present in
     * all snapshots compared and therefore differences may not be accurate.
     * For examples, the scheduler was called to collect data from only the baseline, and
     * no data exists for the 2nd snapshot (comparer) and therefore no fields exist
     * for the snapshot.
     *
     *
     * @param index 0-based index of the snapshot
     */
    void setMissing(int index)
    {
        if(index < 0)
        {
            RuntimeException re = new RuntimeException("index must be >= 0");
            re.printStackTrace(System.err);
            throw re;
        }
        // An index of snapshotsCompared or more throws ArrayIndexOutOfBoundsException.
        myMissingMsgs[index] = true;
    }
    
    /**
     * Determine if record is missing in any snapshot
     * 
     * @return a <code>true</code> will be returned if the record is missing.
     * the method also returns true if < baseline, -- comparer>,i.e .the first snapshot is present 
     * and the second is missing.  To be more specific, use MxDiffRecObj.isMissing(int) to determine 
     * if a specific snapshot is missing the record.  
     * @see MxDiffRecObj#isMissing(int)
     */
    public boolean getMissing()
    {
        // This is true if any snapshot, baseline included, is marked missing.
        if(this.countMissing()!=0)
        {
            return true;
        }
        return false;
    } 
    /**
     * Count number of snapshots with missing data or record
     * @return number of snapshots where the record is missing
     */
    private int countMissing()
    {
        int count = 0;
        for(int i=0; i < myMissingMsgs.length; i++)
        {
            if(myMissingMsgs[i])
            {
                count++;
            }
        }
        return count;
    }
    /**
     * Get the field compare object by name
     * @param sFieldName the name of the field to compare.
     * 
     * @return the field object representing the compared field.  Return null
     * if the field does not exist.
     */
    public MxDiffFieldObj getField(String sFieldName)
    {
        if(sFieldName == null)
        {
            RuntimeException re = new RuntimeException("parameter is null");
            re.printStackTrace(System.err);
            throw re;
        }
        String METHOD_NAME = "getField(String)";
        DEBUG.enter(METHOD_NAME);
        Iterator it = myFields.iterator();
        while(it.hasNext())
        {
            MxDiffFieldObj dfo = (MxDiffFieldObj) it.next();
            
            if(dfo.getFieldName().equals(sFieldName))
            {
                DEBUG.log("Got field value: " + sFieldName);
                DEBUG.exit(METHOD_NAME);
                return dfo;
            }
        }
        DEBUG.log("Did not get field value: " + sFieldName);
        DEBUG.exit(METHOD_NAME);
        return null;
    }
    /**
     * Determines if a specified snapshot is missing the record or values for a field.
     * This is used to indicate that the record being inspected is not present in
     * all snapshots compared and therefore differences may not be accurate.
     * For examples, the scheduler was called to collect data from only the baseline, and
     * no data exists for the 2nd snapshot (comparer) and therefore no fields exist
     * for the snapshot.
     *
     * @param index 0-based index of the snapshot
     * @return <code>true</code> if the snapshot is missing the records.
     * <code>false</code> if the snapshot record exists.
     */
    public boolean isMissing(int index)
    {
        if(index < 0)
        {
            RuntimeException re = new RuntimeException("index must be >= 0");
            re.printStackTrace(System.err);
            throw re;
        }
        return myMissingMsgs[index];
    }
    
    
    // end package level methods
    /**
     * Returns the record name.
     *
     * @return name of record
     */
    public String getRecName()
{
        return myRecordName;
    }
    /**
     * Get a Vector containing Field Object.
     * A new vector is not created.
     * The order of fields in the vector is not defined.
     *
     * @return the vector of field objects.
     * @see MxDiffFieldObj
     */
    public Vector getFields()
    {
        return myFields;
    }
    
    /**
     * Add a field object to the record object.
     * If a field with the same name already exists, that field is returned.
     * This is package level for so only objects in this package can use it.
     * @param newField name of field
     * @param baselineValue the baseline field
     * @return the existing or newly created field object.
     */
    MxDiffFieldObj addField(String newField, String baselineValue)
    {
        if(newField ==null)
        {
            RuntimeException re = new RuntimeException("first parameter is null");
            re.printStackTrace(System.err);
            throw re;
        }
        if(baselineValue == null)
        {
            RuntimeException re = new RuntimeException("second parameter is null");
            re.printStackTrace(System.err);
            throw re;
        }
        Iterator it = myFields.iterator();
        while(it.hasNext())
        {
            MxDiffFieldObj dfo = (MxDiffFieldObj) it.next();
            if(dfo.getFieldName().equals(newField))
            {
                return dfo;
            }
        }
        MxDiffFieldObj dfo = new MxDiffFieldObj(newField, baselineValue, snapShotsCompared);
        myFields.addElement(dfo);
        return dfo;
    }
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("\nNumber of Snapshots Compared:"+snapShotsCompared);
        sb.append("\nrecord name:"+myRecordName);
        sb.append("\ncontains "+myFields.size()+" fields");
        Iterator i = myFields.iterator();
        while(i.hasNext())
        {
            MxDiffFieldObj difference = (MxDiffFieldObj) i.next();
            sb.append(difference.toString());
        }
        sb.append("\nEnd Diff Rec Object\n\n");
        return sb.toString();
    }
}
