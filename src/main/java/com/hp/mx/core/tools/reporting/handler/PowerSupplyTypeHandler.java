/*
 * Converts a power supply type code into a localized label. The key is mapped to an enum name by
 * MxREnumMapper, using the "PowerSupply.Type" table in the three-argument mapping or the caller's
 * table in the four-argument one. The name is then looked up in a "ReportMISC" MxResourceBean for
 * the locale. A single static synchronized map caches one bean per locale for both overloads. An
 * empty key, a missing enum name or any exception all give null, while getDisplayName just returns
 * the default heading.
 */
package com.hp.mx.core.tools.reporting.handler;

import com.hp.mx.core.tools.reporting.MxREnumMapper;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
  * this class defines the methods for the PowerSupplyType  handler
  */

public class PowerSupplyTypeHandler implements mappingIfc
{

	/**
	 * All traces in this class go to the "ReportHandle" subsystem at level 25.
	 */
	public static DebugSubsystem DEBUG = DebugOutput.getDebugSubsystem( "ReportHandle" );
	// Cache the resource beans per locale.
	private static Map ourResourceBeans = Collections.synchronizedMap(new HashMap());



    public String getDisplayName(String col, Locale locale, String defaultDispName)
    {
        String result = "";

		result = defaultDispName;
        return(result);
    }

	public String mapping(String col, String key, Locale locale)
	{
		DEBUG.log(25, "PowerSupplyTypeHandler/mapping col=" + col + "  key=" + key + "\n");

		String dispString = null ;
		String myString = null;
		try
		{
			// Keys that are null or empty fall straight through to the null result.
			if (key != null  && key.length()> 0)
    	                {
				myString = MxREnumMapper.lookup("PowerSupply.Type", key);

				// A missing or empty enum name also leaves dispString null.
				if (myString != null  && myString.length()> 0)
				{
				
					// The locale-keyed bean cache is static and synchronized; a race only causes
					// a duplicate bean to be built.
					MxResourceBean   theResourceBean = (MxResourceBean)ourResourceBeans.get( locale );
				        if ( theResourceBean == null )
					{
    					    theResourceBean = new MxResourceBean( locale, "ReportMISC" );
					    ourResourceBeans.put( locale, theResourceBean );
					 }

					 dispString = theResourceBean.getString(myString, myString);
				 }	
	                }
		}
		catch (Exception ex)
		{
			// Errors are logged, not rethrown, so the method still returns null.
			DEBUG.log(25, "PowerSupplyTypeHandler/mapping error = " + ex.getMessage() );
		}
                DEBUG.log(25, "PowerSupplyTypeHandler/mapping ret = " + dispString + "\n");
		return(dispString);
	}
	
    public String mapping(String col, String key, String perfmapTableS, Locale locale)
    {
	   DEBUG.log(25, "PowerSupplyTypeHandler/mapping col=" + col + "  Maptable=" + perfmapTableS + "  key=" + key + "\n");

           String dispString = null ;
		String myString = null;

		try
		{
			if (key != null  && key.length()> 0)
			{
	
				// Here the enum table is the one the caller passes; the bean handling is identical
				// to the other overload.
				myString = MxREnumMapper.lookup(perfmapTableS, key);

				if (myString != null  && myString.length()> 0)
				{

			        	MxResourceBean   theResourceBean = (MxResourceBean)ourResourceBeans.get( locale );

					if ( theResourceBean == null )
		        		{

			    			theResourceBean = new MxResourceBean( locale, "ReportMISC" );
					    	ourResourceBeans.put( locale, theResourceBean );

				        }

		         		dispString = theResourceBean.getString(myString, myString);
				 }
	            }
	}
	catch (Exception ex)
	{
		DEBUG.log(25, "PowerSupplyTypeHandler/mapping error = " + ex.getMessage() );
	}
        DEBUG.log(25, "PowerSupplyTypeHandler/mapping ret = " + dispString + "\n");
	return(dispString);
    }
}
