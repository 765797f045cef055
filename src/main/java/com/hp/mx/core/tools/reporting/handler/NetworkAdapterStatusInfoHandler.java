/*
 * Maps a network adapter status-info code to localized text. MxREnumMapper.lookup turns the key
 * into an enum name, taken from "CIM_NetworkAdapter.StatusInfo" in the three-argument mapping or
 * from the table passed to the four-argument mapping. That name is then resolved in the locale's
 * "ReportMISC" MxResourceBean. Both overloads draw on one static synchronized map of beans keyed
 * by locale. The result is null when the key is empty, when the enum table has no name for it, or
 * when an exception occurs; getDisplayName leaves the heading at the given default.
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
  * this class defines the methods for the statusinfo  handler
  */

public class NetworkAdapterStatusInfoHandler implements mappingIfc
{

	/**
	 * Debug channel shared by name with the other enum handlers; each trace here uses level 25.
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
		DEBUG.log(25, "NetworkAdapterStatusInfoHandler/mapping col=" + col + "  key=" + key + "\n");

		String dispString = null ;
		String myString = null;
		try
		{
			// An empty or null key returns null without touching the enum table or the bundle.
			if (key != null  && key.length()> 0)
    	                {
				myString = MxREnumMapper.lookup("CIM_NetworkAdapter.StatusInfo", key);

				// Only a non-empty enum name goes on to localization; otherwise null is returned.
				if (myString != null  && myString.length()> 0)
				{
				
					// Beans are created lazily per locale in a static, synchronized map, so
					// concurrent first use may build a bean twice.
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
			// Any exception from either lookup ends here, and null is returned.
			DEBUG.log(25, "NetworkAdapterStatusInfoHandler/mapping error = " + ex.getMessage() );
		}
                DEBUG.log(25, "NetworkAdapterStatusInfoHandler/mapping ret = " + dispString + "\n");
		return(dispString);
	}
	
    public String mapping(String col, String key, String perfmapTableS, Locale locale)
         {
	   DEBUG.log(25, "NetworkAdapterStatusInfoHandler/mapping col=" + col + "  Maptable=" + perfmapTableS + "  key=" + key + "\n");

           String dispString = null ;
		String myString = null;

		try
		{
			if (key != null  && key.length()> 0)
			{
	
				// The table name comes from the caller instead of being fixed to the status-info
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
			DEBUG.log(25, "NetworkAdapterStatusInfoHandler/mapping error = " + ex.getMessage() );
		}
                DEBUG.log(25, "NetworkAdapterStatusInfoHandler/mapping ret = " + dispString + "\n");
		return(dispString);
	}
}
