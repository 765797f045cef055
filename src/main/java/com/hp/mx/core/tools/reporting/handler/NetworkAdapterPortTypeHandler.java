/*
 * Resolves a network adapter port-type code into localized text. The key is first mapped to an
 * enum name through MxREnumMapper. The three-argument mapping uses the
 * "CIM_NetworkAdapter.PortType" table and the four-argument mapping uses a caller-named table. The
 * name is then looked up in the locale's "ReportMISC" MxResourceBean, and beans are held in one
 * static synchronized map that both overloads use. Null comes back for an empty key, an empty
 * lookup result or any exception, and getDisplayName returns the supplied default.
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
  * this class defines the methods for the portType  handler
  */

public class NetworkAdapterPortTypeHandler implements mappingIfc
{

	/**
	 * Uses the same "ReportHandle" subsystem name as the other enum handlers; all traces are at
	 * level 25.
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
		DEBUG.log(25, "NetworkAdapterPortTypeHandler/mapping col=" + col + "  key=" + key + "\n");

		String dispString = null ;
		String myString = null;
		try
		{
			// Null and empty keys are never looked up at all.
			if (key != null  && key.length()> 0)
    	                {
				myString = MxREnumMapper.lookup("CIM_NetworkAdapter.PortType", key);

				// An enum table with no entry for the key leaves the result null rather than
				// showing the raw code.
				if (myString != null  && myString.length()> 0)
				{
				
					// The per-locale bean cache is shared by all instances of this class and is
					// synchronized.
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
			// The exception is logged and swallowed, so the caller gets null instead of the
			// exception.
			DEBUG.log(25, "NetworkAdapterPortTypeHandler/mapping error = " + ex.getMessage() );
		}
                DEBUG.log(25, "NetworkAdapterPortTypeHandler/mapping ret = " + dispString + "\n");
		return(dispString);
	}
	
    public String mapping(String col, String key, String perfmapTableS, Locale locale)
         {
	   DEBUG.log(25, "NetworkAdapterPortTypeHandler/mapping col=" + col + "  Maptable=" + perfmapTableS + "  key=" + key + "\n");

           String dispString = null ;
		String myString = null;

		try
		{
			if (key != null  && key.length()> 0)
			{
	
				// The caller decides which enum table is consulted; everything after this matches
				// the other overload.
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
			DEBUG.log(25, "NetworkAdapterPortTypeHandler/mapping error = " + ex.getMessage() );
		}
                DEBUG.log(25, "NetworkAdapterPortTypeHandler/mapping ret = " + dispString + "\n");
		return(dispString);
	}
}
