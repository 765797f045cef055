/*
 * Formats a timestamp given as decimal milliseconds since the Unix epoch as a locale-specific date
 * and time, using MxDateAndTime's SIM format. mapping and convertBootupTime do the same
 * conversion, the first with debug logging. The four-argument mapping returns "".
 */
package com.hp.mx.core.tools.reporting.handler;

import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Date;
import java.util.Locale;

/**
  * this class defines the methods for the TimeStamp  handler
  */
public class TimeStampHandler implements mappingIfc
{

	public static DebugSubsystem Reports = DebugOutput.getDebugSubsystem( "Reports" );

	public String mapping(String col, String key, String perfmapTableS, Locale locale)
	{
		String result = "";

		return(result);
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
			if (key != null && key.length() > 0 )
			{
				// Long.parseLong accepts only an integer string, so "0" gives the epoch start,
				// while "1.5e12" throws and leaves the result empty.
				long lStr = Long.parseLong(key);
				Date myDate = new Date(lStr);
				MxDateAndTime dat = new MxDateAndTime(locale, myDate);
				timeString = dat.getDateTimeStringSIMFormat();
				DebugOutput.log(Reports, 25, "TimeStampHandler/mapping string =" + timeString);

			}

         }
         catch(Exception e)
    	 {
			DebugOutput.log(Reports,  25, "TimeStampHandler/mapping error =" + e.getMessage());
         }

         return(timeString);

	}

	public String convertBootupTime(
			String bootupValue,Locale locale)
	{

		String timeString = "";
		try
		{
			if (bootupValue != null && bootupValue.length() > 0 )
			{
				long lStr = Long.parseLong(bootupValue);
				Date myDate = new Date(lStr);
				MxDateAndTime dat = new MxDateAndTime(locale, myDate);
				timeString = dat.getDateTimeStringSIMFormat();
			}
		}
		catch(Exception e) {
		}
		// Any failure above is silently dropped, so an unparsable value returns "".
		return(timeString);
	}

}
