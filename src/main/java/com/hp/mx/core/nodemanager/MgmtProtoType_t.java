package com.hp.mx.core.nodemanager;

import com.hp.mx.portal.res.MxResourceBean;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Type-safe enumeration of management protocols. Each constant registers itself in two static
 * lookup maps when the class is initialized, so the maps are complete only after every constant
 * below has been constructed.
 */
public final class MgmtProtoType_t implements Serializable
{
	/**
	 * The string identifier and the integer constant of this protocol type.
	 */
	private final String myMgmtProtoIdStr;
	private final int myMgmtProtoId;
    /**
     * Registry keyed by the boxed integer id; a second constant with the same id would replace the
     * first here.
     */
    private static HashMap ourProtosById = new HashMap();
    /**
     * Registry keyed by the upper-cased name, so lookups by name ignore case: "snmp" and "SNMP"
     * both find SNMP_PROTO.
     */
    private static HashMap ourProtosByName = new HashMap();

    /** Map storing the locale-specific resource beans, with <code>Locale</code>
        objects as keys. This is used by
        <code>{@link #getMgmtProtoTypeStr}</code> to get the human-readable version of the
        encapsulated <code>String</code> constant. */
    private static Map ourResourceBeans = Collections.synchronizedMap(new HashMap());

	
	
	/**
     * Constructor for the MgmtProtoType_t constants.
     *
     * @param  method_str   the string representing the protocol
     * @param  id  the constant representing the protocol
     */
    private MgmtProtoType_t(String method_str, int id)
    {
    	myMgmtProtoIdStr = method_str;
    	myMgmtProtoId = id;
    	// Registration happens inside the constructor, so these maps must be declared above the
    	// constants; otherwise they would still be null when the constants are built.
    	ourProtosById.put(new Integer(id), this);
    	ourProtosByName.put(method_str.toUpperCase(),this);
    }


    public String toString()
	{
		// Gives the localized display name, not the identifier; use getEventStateIdStr for the raw
		// string.
		return getMgmtProtoTypeStr (Locale.getDefault ());
	}
    public static Collection getAllEntries()
    {
    	// Iteration order follows the HashMap, not the id order.
    	return ourProtosById.values();
    }
    public static MgmtProtoType_t getProto(int value)
    {
    	// Returns null for an id that no constant uses, for example 0 or 8.
    	return (MgmtProtoType_t)ourProtosById.get(new Integer(value));
    }
	public static MgmtProtoType_t getProto(String value)
	{
	    assert value != null;
		// Upper-cases the argument to match the registry keys; a null argument fails here with
		// assertions disabled.
		return (MgmtProtoType_t)ourProtosByName.get(value.toUpperCase());
	}


	public String getMgmtProtoTypeStr(Locale locale)
	{
		// Resource beans are cached per locale and never evicted; the map is synchronized.
		MxResourceBean theResourceBean = (MxResourceBean)ourResourceBeans.get (locale);
		if (theResourceBean == null)
		{
			theResourceBean = new MxResourceBean (locale, "MgmtProtoType");
			ourResourceBeans.put (locale, theResourceBean);
		}
		// Falls back to the raw identifier when the bundle has no entry for it.
		return theResourceBean.getString (myMgmtProtoIdStr, myMgmtProtoIdStr);

	}
	 /**
     * Gets the integer representation of the protocol type.
     * @return an integer representation of the protocol type.
     */
    public int getEventStateId(){
        return myMgmtProtoId;
    }
    /**
     * Gets the String representation of the protocol type.
     * @return the String representation of this protocol type.
     */
    public String getEventStateIdStr(){
        return myMgmtProtoIdStr;
    }

        /**
     * The equals method.
     * @return true if two MgmtProtoType_t enums are equivalent
     */
    public boolean equals(Object thatId)
    {
    	if(thatId == null)
    	    return false;
    	if(!(thatId instanceof MgmtProtoType_t))
    	    return false;
    	MgmtProtoType_t that = (MgmtProtoType_t)thatId;
        // Equality is by id alone, consistent with hashCode below.
        if (that.myMgmtProtoId==myMgmtProtoId) {
            return true;
        }
		else{
            return false;
        }
    }
    /**
     * The hashCode method.
     * @return the protocol id
     */
    public int hashCode(){
        return myMgmtProtoId;
    }

    /**
	 * The MgmtProtoType_t constants.
	 */
	public static final MgmtProtoType_t DMI_PROTO  = new MgmtProtoType_t ("DMI", 1);
	public static final MgmtProtoType_t HTTP_PROTO  = new MgmtProtoType_t ("HTTP", 2);
	public static final MgmtProtoType_t SNMP_PROTO  = new MgmtProtoType_t ("SNMP", 3);
	public static final MgmtProtoType_t WBEM_PROTO  = new MgmtProtoType_t ("WBEM", 4);
	public static final MgmtProtoType_t SSH_PROTO  = new MgmtProtoType_t ("SSH", 5);
	public static final MgmtProtoType_t SMH_PROTO  = new MgmtProtoType_t ("SMH", 6);
	public static final MgmtProtoType_t WSMAN_PROTO  = new MgmtProtoType_t ("WSMAN", 7);

}
