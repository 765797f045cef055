/*
 * Fixed set of device status values, each pairing a string id with an integer code and an
 * AlertSeverity. Every instance registers itself in two static maps during class initialization,
 * so lookups by code or by case-insensitive name return these shared constants. Labels come from a
 * per-locale MxResourceBean cache. Two comparison methods rank statuses for bubble-up and overall
 * roll-ups, each with its own special cases for DISABLED, UNKNOWN and NOSTATUS.
 */
package com.hp.mx.core.nodemanager;

import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.portal.res.MxResourceBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 *
 * TODO : This should be reviewed to see if we can reuse the status types stored
 * in the Tomcat server - com.hp.mx.portal.res.DeviceStatusType (?)
 */
public final class DeviceStatusType implements Serializable
{
    private String id;
    private final int statusValue;
    private AlertSeverity sevMapping;

    /**
     * These maps must be declared above the constants: static fields initialize in textual order,
     * and each constant's constructor writes into them, so moving them below would leave them null
     * at that point.
     */
    private static Map ourTypesById = new HashMap();
    private static Map ourTypesByName = new HashMap();

    /**
     * One MxResourceBean per Locale, created on first use in getLabel and reused afterwards;
     * access is serialized by locking this map.
     */
    private static Map ourResourceBeans = new HashMap ();

    /**
     * Private, so the constants below are the only instances.
     */
    private DeviceStatusType(String anID, int value, AlertSeverity mapVal)
    {
        this.id = anID;
        this.statusValue = value;
        sevMapping = mapVal;
        // A later constant with the same code or the same upper-cased id would replace the earlier
        // entry in that map.
        ourTypesById.put(new Integer(value), this );
        ourTypesByName.put(anID.toUpperCase(), this);
    }

    static final long serialVersionUID = 1425058459155088113L;

    public static final DeviceStatusType UNKNOWN = new DeviceStatusType("UNKNOWN", 0, AlertSeverity.UNKNOWN);
    public static final int UNKNOWN_INT_VAL = 0;

    public static final DeviceStatusType NORMAL = new DeviceStatusType("NORMAL", 1, AlertSeverity.NORMAL);
    public static final int NORMAL_INT_VAL = 1;
    
    public static final DeviceStatusType WARNING = new DeviceStatusType("WARNING", 2, AlertSeverity.WARNING);
    public static final int WARNING_INT_VAL = 2;

    public static final DeviceStatusType MINOR = new DeviceStatusType("MINOR", 3, AlertSeverity.MINOR);
    public static final int MINOR_INT_VAL = 3;

    public static final DeviceStatusType MAJOR = new DeviceStatusType("MAJOR", 4, AlertSeverity.MAJOR);
    public static final int MAJOR_INT_VAL = 4;

    public static final DeviceStatusType CRITICAL = new DeviceStatusType("CRITICAL", 5, AlertSeverity.CRITICAL);
    public static final int CRITICAL_INT_VAL = 5;

    public static final DeviceStatusType UNMANAGED = new DeviceStatusType("UNMANAGED", 6, AlertSeverity.INFORMATIONAL);
    public static final int UNMANAGED_INT_VAL = 6;

    public static final DeviceStatusType TESTING = new DeviceStatusType("TESTING", 7, AlertSeverity.INFORMATIONAL);
    public static final int TESTING_INT_VAL = 7;

    public static final DeviceStatusType RESTRICTED = new DeviceStatusType("RESTRICTED", 8, AlertSeverity.INFORMATIONAL);
    public static final int RESTRICTED_INT_VAL = 8;

    public static final DeviceStatusType DISABLED = new DeviceStatusType("DISABLED", 9, AlertSeverity.DISABLED);
    public static final int DISABLED_INT_VAL = 9;

    public static final DeviceStatusType NOSTATUS = new DeviceStatusType("NOSTATUS", 10, AlertSeverity.INFORMATIONAL);
    public static final int NOSTATUS_INT_VAL = 10;

    public static final DeviceStatusType SW_NOTRUST = new DeviceStatusType("SW_NOTRUST", 11, AlertSeverity.INFORMATIONAL);
    public static final DeviceStatusType SW_NOVCA = new DeviceStatusType("SW_NOVCA", 12, AlertSeverity.INFORMATIONAL);
    public static final DeviceStatusType SW_NOPOLLDATA = new DeviceStatusType("SW_NOPOLLDATA", 13, AlertSeverity.INFORMATIONAL);
    public static final DeviceStatusType SW_SWITCH = new DeviceStatusType("SW_SWITCH", 14, AlertSeverity.INFORMATIONAL);

    public static final DeviceStatusType ENABLED = new DeviceStatusType("ENABLED", 15, AlertSeverity.INFORMATIONAL);
        public static final int ENABLED_INT_VAL = 15;

    /* not same as the NORMAL_INT_VAL 1, used for mapping. Can be used for INFORMATIONAL source based */
    public static final DeviceStatusType ALERT_MAP_INFORMATIONAL = new DeviceStatusType("INFORMATIONAL", 16, AlertSeverity.INFORMATIONAL);
        public static final int INFORMATIONAL_INT_VAL = 16;

    public static final DeviceStatusType NODE_SW_STATUS_INFORMATION = new DeviceStatusType("SW_INFORMATIONAL", 100, AlertSeverity.INFORMATIONAL);
        public static final int NODE_SW_STATUS_INFORMATION_INT = 100;

    static
    {
        // Runs after every constant above has been built and registered, since static initializers
        // execute in textual order.
        AlertSeverity.initDevMappings();
    }
    

    public static Set getStatusValues()
    {
    	// Returns the map's live key set of Integer codes, in no defined order; changing that set
    	// would change the registry.
    	return ourTypesById.keySet();
    }

    public static DeviceStatusType getStatusTypeByVal(int searchVal)
    {
        // Returns null for a code that has no constant, such as 17.
        return (DeviceStatusType) ourTypesById.get(new Integer(searchVal));
    }

    public static DeviceStatusType getStatusTypeByNumVal(int searchVal)
    {
        return getStatusTypeByVal(searchVal);
    }

    public static DeviceStatusType getStatusTypeByName(String name)
    {
        // Unlike the lookup by code, this never returns null: a null or unmatched name yields
        // UNKNOWN, and matching ignores case, so "critical" finds CRITICAL.
        if(name == null)
        {
            return UNKNOWN;
        }

        DeviceStatusType retVal = (DeviceStatusType) ourTypesByName.get(name.toUpperCase());

        if(retVal == null)
        {
            retVal = UNKNOWN;
        }

        return retVal;
    }

    public AlertSeverity getSeverity()
    {
        return sevMapping;
    }

    public String getIcon()
    {
        return getSeverity().getIcon();
    }

    public String getIconWithBorder()
    {
        return getSeverity().getIconWithBorder();
    }

    public String toString()
    {
        // returning the bundle key here
        return id;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof DeviceStatusType))
        {
            return false;
        }
        DeviceStatusType t = (DeviceStatusType) o;

        // Equality and hashCode both rest only on the integer code, so the two stay consistent.
        if (t.statusValue == this.statusValue)
        {
            return true;
        } else
        {
            return false;
        }
    }

    public int hashCode()
    {
        return statusValue;
    }

    public String getLabel(Locale locale)
    {
        // A null locale is replaced by the JVM default so that it can serve as a cache key.
        if(locale == null)
        {
            locale = Locale.getDefault();
        }
        MxResourceBean theResourceBean;
        synchronized (ourResourceBeans)
        {
            theResourceBean = (MxResourceBean) ourResourceBeans.get(locale);
            if(theResourceBean == null)
            {
                theResourceBean = new MxResourceBean(locale, "DeviceStatusType");
                ourResourceBeans.put(locale, theResourceBean);
            }
        }

        return theResourceBean.getString(id, id);
    }
    /** Checks if the current status is greater then cmpobj for status bubbleup.
     *  Gives preference to UNKNOWN over DISABLED.
     */
    public boolean greaterThanBubbleUp(DeviceStatusType cmpObj)
    {
    	boolean retval = false ;
    	int tempStatus    = this.getStatusValue();
    	// cmpObj must not be null, since its value is read at once.
    	int currentStatus = cmpObj.getStatusValue();
    	
    	// translate statuses for the bubbleup object comparison
    	if ((tempStatus == DISABLED_INT_VAL) && (currentStatus == UNKNOWN_INT_VAL)) {
    		currentStatus = -1;
    	}
    	else if ((currentStatus == DISABLED_INT_VAL) && (tempStatus == UNKNOWN_INT_VAL)) {
    		tempStatus = -1;
    	}
    	
    	// A DISABLED receiver never wins; otherwise ties count as greater, so MAJOR(4) against
    	// MAJOR(4) gives true and WARNING(2) against MINOR(3) gives false.
    	if (!(tempStatus == DISABLED_INT_VAL) && (tempStatus >= currentStatus)) {
    		retval = true;
    	}
    	
    	return retval;
    }

    /** Checks if the current status is greater then cmpobj for overall.
    */

	public boolean greaterThanOverall(DeviceStatusType cmpObj)
	{
		// DISABLED always wins. Otherwise a higher code wins unless the receiver is NOSTATUS or
		// UNKNOWN, and anything but NOSTATUS beats NOSTATUS. So CRITICAL(5) against MAJOR(4) is
		// true, UNKNOWN(0) against NOSTATUS(10) is true by the last rule, and NOSTATUS against
		// NORMAL(1) is false.
		if (this.equals(DeviceStatusType.DISABLED))
			return true;
        else if ((this.getStatusValue() > cmpObj.getStatusValue()) &&
			(this.getStatusValue() != NOSTATUS.getStatusValue())&&
			(this.getStatusValue()!= UNKNOWN.getStatusValue()))
            return true;
        else if ((this.getStatusValue() != NOSTATUS.getStatusValue())&&
			(cmpObj.getStatusValue() == NOSTATUS.getStatusValue()))
            return true;
        else
        return false;
	}

    public int getStatusValue()
    {
        return statusValue;
    }
    /**
     * Returns the same code as getStatusValue.
     */
    public int getStatusNumValue()
    {
        return statusValue;
    }

}
