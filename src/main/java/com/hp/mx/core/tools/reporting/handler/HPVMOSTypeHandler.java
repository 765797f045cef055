/*
 * Turns a raw enumeration value from a report column into a localized label in two steps. First
 * MxREnumMapper.lookup maps the key to an enum name in a named table. That name is then the
 * resource key in a "ReportMISC" MxResourceBean for the requested locale. The three-argument
 * mapping always reads the "HPVMGuests.OSType" table, the four-argument form reads the table the
 * caller names, and both share one static bean cache; the result is null for an empty key, an
 * empty lookup or any exception.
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
  * this class defines the methods for the OSType  handler
  */

public class HPVMOSTypeHandler implements mappingIfc
{

	/**
	 * Debug channel under the "ReportHandle" subsystem; every trace in this class is written at
	 * level 25.
	 */
	public static DebugSubsystem DEBUG = DebugOutput.getDebugSubsystem( "ReportHandle" );
	// Cache the resource beans per locale.
	private static Map ourResourceBeans = Collections.synchronizedMap(new HashMap());



    /**
     * No per-column heading is worked out; the default handed in is returned as is.
     */
    public String getDisplayName(String col, Locale locale, String defaultDispName)
    {
        String result = "";

		result = defaultDispName;
        return(result);
    }

	public String mapping(String col, String key, Locale locale)
	{
		DEBUG.log(25, "HPVMOSTypeHandler/mapping col=" + col + "  key=" + key + "\n");

		String dispString = null ;
		String myString = null;
		try
		{
			// A null or empty key skips both lookups, so the method returns null rather than an
			// empty string.
			if (key != null  && key.length()> 0)
    	                {
				myString = MxREnumMapper.lookup("HPVMGuests.OSType", key);

				if (myString != null  && myString.length()> 0)
				{
				
					// One bean per locale is built on first use and reused afterwards. The static
					// map is synchronized, but two threads may both create a bean for the same
					// locale; the later put wins.
					MxResourceBean   theResourceBean = (MxResourceBean)ourResourceBeans.get( locale );
				        if ( theResourceBean == null )
					{
    					    theResourceBean = new MxResourceBean( locale, "ReportMISC" );
					    ourResourceBeans.put( locale, theResourceBean );
					 }

					 // The enum name found above is the key into the locale's ReportMISC bundle.
					 dispString = theResourceBean.getString(myString, myString);
				 }	
	                }
		}
		catch (Exception ex)
		{
			// The exception is only logged; dispString stays null because only the last step of
			// the try block assigns it.
			DEBUG.log(25, "HPVMOSTypeHandler/mapping error = " + ex.getMessage() );
		}
                DEBUG.log(25, "HPVMOSTypeHandler/mapping ret = " + dispString + "\n");
		return(dispString);
	}
	
    public String mapping(String col, String key, String perfmapTableS, Locale locale)
         {
	   DEBUG.log(25, "HPVMOSTypeHandler/mapping col=" + col + "  Maptable=" + perfmapTableS + "  key=" + key + "\n");

           String dispString = null ;
		String myString = null;

		try
		{
			if (key != null  && key.length()> 0)
			{
	
				// Same steps as the three-argument form, except that the caller picks the enum
				// table.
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
			DEBUG.log(25, "HPVMOSTypeHandler/mapping error = " + ex.getMessage() );
		}
                DEBUG.log(25, "HPVMOSTypeHandler/mapping ret = " + dispString + "\n");
		return(dispString);
	}
}
