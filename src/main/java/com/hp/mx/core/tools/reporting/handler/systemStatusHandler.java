/*
 * Renders a numeric device status as HTML. The key is parsed to an int, and DeviceStatusType
 * supplies the matching status. The output is an img tag for the status icon followed by the
 * status name, localized from a per-locale "DeviceStatusType" MxResourceBean. Only the
 * three-argument mapping does this; the four-argument form returns "" and getDisplayName returns
 * the default.
 */
package com.hp.mx.core.tools.reporting.handler;

import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class systemStatusHandler implements mappingIfc 
{

	public static DebugSubsystem Reports = DebugOutput.getDebugSubsystem( "Reports" );
	/**
	 * Beans are cached by locale in this class's own static synchronized map, so each locale's
	 * bundle is normally built only on first use.
	 */
	private static Map ourResourceBeans = Collections.synchronizedMap(new HashMap());


	/**
	 * An empty key (a row without a status) gives an empty cell. Any other key must parse as an
	 * int; unlike the other handlers, nothing here catches a parse failure, so it propagates to
	 * the caller.
	 */
	public String mapping(String col, String key, Locale locale)
	{
		String val = "";

		if (key == null || key.length() == 0)
		{
			return val;
		}

		int sVal = Integer.parseInt(key);

		DeviceStatusType statusType = DeviceStatusType.getStatusTypeByNumVal(sVal);
		DebugOutput.log(Reports, 25, "systemStatusHandler/mapping input = " + key + " status type = " + statusType.toString() + "\n");

		MxResourceBean theResourceBean = (MxResourceBean)ourResourceBeans.get( locale );
		if ( theResourceBean == null )
		{
  		    theResourceBean = new MxResourceBean( locale, "DeviceStatusType");
			ourResourceBeans.put( locale, theResourceBean );
		}

		// The status type's name is the resource key in the DeviceStatusType bundle.
		String localeString = theResourceBean.getString(statusType.toString(), statusType.toString());

		if (localeString != null)
		{
			// The returned value is markup: the icon path goes in src, the lower-cased status name
			// becomes the alt text, and the localized label follows after a space.
			val = "<img src=" + statusType.getIcon() + " alt='" + 
					statusType.toString().toLowerCase() + "'> " + localeString;


			DebugOutput.log(Reports, 25, "systemStatusHandler/mapping disp string =" + val);
		}

		return(val);
	}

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

}
