package com.hp.mx.core.tools.datacollection.dataMapper;

import com.hp.mx.core.tools.datacollection.detached.DcAttrCimTableEntry;

import java.io.Serializable;

/**
 * The result of mapping one raw value of an attribute for one target: the raw value, the parsed
 * value and the error code the parser returned (0 when the value was parsed), the index of the
 * value's instance, and the CIM table entry (table, column, handler, operation) it is meant for.
 * The DataMapper produces these in the detached collector; they travel back to the core with
 * the results, so the class is serializable.
 */
public class ParsedDetachedData implements Serializable
{
    private String rawValue;
    private String attrName;
    private String catName;

    /** Protocol the raw value came from (DcGlobals.DC_PROTOCOL_*) */
    private int protocolType;

    /**
     * The parsed value stays null until a parser sets it.
     */
    private String parsedValue = null;
    /**
     * Starts at 0, so a value counts as parsed unless an error code is set.
     */
    private int errorCode = 0;
    /**
     * Starts empty rather than null, so toString and index comparisons need no null check.
     */
    private String indexString = "";

    /** Poll id to report the value under, -1 when there is none */
    private int pollid = -1;

    /** The target of the value; null for temporary ingredients and update objects */
    private DcAttrCimTableEntry cimTableEntry = null;

    /**
     * @param rawValue raw value collected for the attribute
     * @param attrName attribute name
     * @param catName category name
     * @param protocolType protocol the value came from (DcGlobals.DC_PROTOCOL_*)
     */
    public ParsedDetachedData(String rawValue, String attrName, String catName, int protocolType)
    {
        this.rawValue = rawValue;
        this.attrName = attrName;
        this.catName = catName;
        this.protocolType = protocolType;
    }

    public String getRawValue() { return rawValue; }

    public String getAttrName() { return attrName; }

    public String getCatName() { return catName; }

    public int getProtocolType() { return protocolType; }

    public String getParsedValue() { return parsedValue; }
    public void setParsedValue(String value) { parsedValue = value; }

    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int code) { errorCode = code; }

    public String getIndexString() { return indexString; }
    public void setIndexString(String index) { indexString = index; }

    public int getPollid() { return pollid; }
    public void setPollid(int pid) { pollid = pid; }

    public DcAttrCimTableEntry getCimTableEntry() { return cimTableEntry; }
    public void setCimTableEntry(DcAttrCimTableEntry entry) { cimTableEntry = entry; }

    /**
     * @return the parser class name of the CIM table entry, or null without an entry
     */
    public String getHandler()
    {
        // Null without an entry, so callers must handle temporary ingredients and update objects.
        return (null == cimTableEntry) ? null : cimTableEntry.getHandler();
    }

    /**
     * @return the target CIM table of the value, or null without an entry
     */
    public String getCimTableName()
    {
        return (null == cimTableEntry) ? null : cimTableEntry.getCimTableName();
    }

    /**
     * @return the target column of the value, or null without an entry
     */
    public String getCimTableCol()
    {
        return (null == cimTableEntry) ? null : cimTableEntry.getCimTableCol();
    }

    public String toString()
    {
        // For example, "Disk.Size[0]: raw=1024, parsed=null, rc=0" before a parser has run.
        return catName + "." + attrName + "[" + indexString + "]: raw=" + rawValue
            + ", parsed=" + parsedValue + ", rc=" + errorCode;
    }
}
