/*
 * Translates a sensor-type key straight into localized text, with no enum table in between: the
 * key itself is looked up in a "SensorType" MxResourceBean for the requested locale. Both mapping
 * overloads do exactly the same work and share one static synchronized cache of beans per locale.
 * The four-argument form ignores the table name it is given. A null or empty key is logged and
 * yields null. No exception is caught here, so any exception from bean creation or lookup reaches
 * the caller.
 */
package com.hp.mx.core.tools.reporting.handler;

import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
  * this class defines the methods for the sensor type  handler
  */

public class sensorTypeHandler implements mappingIfc
{
    public static DebugSubsystem Reports = DebugOutput.getDebugSubsystem( "Reports" );
    // Cache the resource beans per locale.
    private static Map ourResourceBeans = Collections.synchronizedMap(new HashMap());

    public String mapping(String col, String key, String perfmapTableS, Locale locale)
    {
        String mString =  null;
        if (key != null  && key.length() > 0 )
        {
            	// This map belongs to this class only, and its beans load the SensorType bundle
            	// rather than ReportMISC.
            	MxResourceBean   theResourceBean = (MxResourceBean)ourResourceBeans.get( locale );
            	if ( theResourceBean == null )
            	{
            		theResourceBean = new MxResourceBean( locale, "SensorType" );
            		ourResourceBeans.put( locale, theResourceBean );
                }
        		// The raw key is used both as the resource key and as the second argument of
        		// getString.
        		mString = theResourceBean.getString(key, key);

       }
       else
       {
        	DebugOutput.log(Reports, 25, "sensorTypeHandler/mapping input null key  "  + "\n");
       }

		DebugOutput.log(Reports, 25, "sensorTypeHandler/mapping return key = " + key+ "  string =" + mString+ "\n");
       return mString;
    }

    public String getDisplayName(String col, Locale locale, String defaultDispName)
    {

        String result = "";
        result = defaultDispName;
        return(result);
    }


    public String mapping(String col, String key, Locale locale)
    {
        String mString =  null;
        if (key != null  && key.length() > 0 )
        {
	       MxResourceBean   theResourceBean = (MxResourceBean)ourResourceBeans.get( locale );
	       if ( theResourceBean == null )
	       {
    			theResourceBean = new MxResourceBean( locale, "SensorType" );
    		ourResourceBeans.put( locale, theResourceBean );
	       }
    		mString = theResourceBean.getString(key, key);
        }
        else
        {
	        DebugOutput.log(Reports, 25, "sensorTypeHandler/mapping input null key  "  + "\n");
        }

		DebugOutput.log(Reports, 25, "sensorTypeHandler/mapping return key = " + key+ "  string =" + mString+ "\n");
        return mString;
    }
}
