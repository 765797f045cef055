/*
 * Formats a CIM datetime string as a locale-specific date and time. DCDateTimeHelper converts it
 * to an epoch value, java.util.Date takes that value as milliseconds, and MxDateAndTime renders it
 * in its SIM format. Only the three-argument mapping does this; the four-argument form ignores its
 * inputs and returns "".
 */
package com.hp.mx.core.tools.reporting.handler;

import com.hp.mx.core.tools.datacollection.DCDateTimeHelper;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Date;
import java.util.Locale;

/**
  * this class defines the methods for the InstallDate  handler
  */
public class InstallDateHandler implements mappingIfc 
{

	public static DebugSubsystem Reports = DebugOutput.getDebugSubsystem( "Reports" );

	public String mapping(String col, String key, String perfmapTableS, Locale locale)
	{
		return "";
	}

    public String getDisplayName(String col, Locale locale, String defaultDispName)
        {

                String result = "";
                result = defaultDispName;
                return(result);
    	}

	public String mapping(String col, String key, Locale locale)
    {

        String timeString = "";
        try
        {
        // A null or empty key gives an empty string, and so does any exception caught below, so a
        // bad value leaves the result empty rather than failing the report.
        if (key != null && key.length() > 0 )
        {
	        DebugOutput.log(Reports, 25, "InstallDateHandler/mapping starts key = " + key + "\n");
	        long timeLong = DCDateTimeHelper.CIMdatetimeToEpochTime(key);
	        Date myDate = new Date(timeLong);
	        MxDateAndTime dat = new MxDateAndTime(locale, myDate);
	        DebugOutput.log(Reports, 25, "InstallDateHandler/mapping timeLong = " + timeLong + " date = " +
	                       myDate.toString() + "mxDateandTime=" + dat.toString());
	        timeString = dat.getDateTimeStringSIMFormat();
	        DebugOutput.log(Reports, 25, "InstallDateHandler/mapping string =" + timeString);
        }

    } catch(Exception e) {
			DebugOutput.log(Reports,  25, "nstallDateHandler/mapping error =" + e.getMessage());
    }

    return(timeString);
}
}
