/*
 * Defines the fixed set of job states as a home-made enum. Each constant holds a name, a terminal
 * flag and a status icon, and gets an int value from a static counter in declaration order.
 * fromValue turns such an int back into a constant. getLabel finds a localized label by name
 * through a per-locale resource bean that is created on first use and then cached.
 */
package com.hp.mx.core.jobmanager;

import com.hp.mx.html.core.MxStatusIcon;
import com.hp.mx.portal.res.MxResourceBean;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MxJobState_t implements Serializable
{
    private static Map ourResourceBeans = Collections.synchronizedMap(new HashMap());

    // Here's where you add new values and ensure there are
    // properties for it in MxStatus.properties
    public interface Values
    {
        /**
         * Declaration order sets each value, so PENDING is 0, RUNNING 1, LAUNCHED 2 and so on up
         * to INVALID at 7; reordering or inserting constants changes every later value.
         */
        public static final MxJobState_t PENDING  = new MxJobState_t("Pending",             false, MxStatusIcon.NORMAL);
        public static final MxJobState_t RUNNING = new MxJobState_t("Running",              false, MxStatusIcon.NORMAL);
        public static final MxJobState_t LAUNCHED = new MxJobState_t("Launched",            true, MxStatusIcon.NORMAL);
        public static final MxJobState_t COMPLETE = new MxJobState_t("Complete",            true, MxStatusIcon.NORMAL);
        public static final MxJobState_t FAILED = new MxJobState_t("Failed",                true, MxStatusIcon.CRITICAL);
        public static final MxJobState_t CANCELLED = new MxJobState_t("Cancelled",          true, MxStatusIcon.INFORMATIONAL);
        public static final MxJobState_t SOME_FAILURES = new MxJobState_t("Some-Failures",  true, MxStatusIcon.WARNING);

        public static final MxJobState_t INVALID = new MxJobState_t("Invalid", true, MxStatusIcon.CRITICAL);
	}
    
    //used to derive value.  Our own little enum equivalent.
    private static int ourNextValue = 0;

    private String myName;
	private boolean myTerminal;
	private MxStatusIcon myIcon;
    private int myValue;

	private MxJobState_t(String name, boolean terminal, MxStatusIcon icon)
    {
        myName = name;
        myTerminal = terminal;
        myIcon = icon;

        // The counter is read and incremented only inside this private constructor, so values
        // follow construction order, one per constant.
        myValue = ourNextValue;
		ourNextValue++;
    }

    /**
     * True for every state except PENDING and RUNNING.
     */
    public boolean isTerminal()
    {
        return myTerminal;
    }

	public boolean equals(Object obj)
	{
		if (!(obj instanceof MxJobState_t))
		{
			return false;
		}

		// Two states are equal when their names match, whatever their flags, icons or values.
		boolean eq = myName.equals(((MxJobState_t) obj).toString());

		return eq;
	}

    public String toString()
    {
        return myName;
    }

    public int getValue()
    {
        return myValue;
    }
    
    public static MxJobState_t fromValue(int value)
    {
        // Any value that matches none of the seven checks becomes INVALID, for example -1, or 7,
        // INVALID's own value.
        MxJobState_t result = Values.INVALID;

        
        if(Values.PENDING.getValue() == value) {
            result = Values.PENDING;
        } else if (Values.COMPLETE.getValue() == value) {
            result = Values.COMPLETE;
        } else if(Values.FAILED.getValue() == value) {
            result = Values.FAILED;
        } else if(Values.LAUNCHED.getValue() == value) {
            result = Values.LAUNCHED;
        } else if(Values.RUNNING.getValue() == value) {
            result = Values.RUNNING;
        } else if(Values.SOME_FAILURES.getValue() == value) {
            result = Values.SOME_FAILURES;
        } else if(Values.CANCELLED.getValue() == value) {
            result = Values.CANCELLED;
        }
        
        return(result);
    }
    
    public String getIcon()
    {
        return(myIcon.getIcon()); 
    }
    
    public String getIconWithBorder()
    {
        return(myIcon.getIconWithBorder()); 
    }

    public String getLabel(Locale locale) 
    {
    	if (locale == null)
    	{
    		locale = Locale.getDefault();
    	}

    	// The cache is a synchronized static HashMap that grows by one bean per locale and is
    	// never emptied.
    	com.hp.mx.portal.res.MxResourceBean theResourceBean = (MxResourceBean) ourResourceBeans.get(locale);
    	if (theResourceBean == null)
     	{
     		// The bean reads the "MxStatus" resource bundle for this locale.
     		theResourceBean = new com.hp.mx.portal.res.MxResourceBean(locale, "MxStatus");
     		ourResourceBeans.put(locale, theResourceBean);
     	}

    	// The name is both the lookup key and the default, so "Some-Failures" comes back unchanged
    	// when the bundle has no entry for it.
    	return   theResourceBean.getString(myName, myName);
    }
}
