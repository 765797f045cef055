/*
 * Formats a speed in bits per second as text, scaled by powers of 1000 into bps, Kbps, Mbps or
 * Gbps. Only the three-argument mapping does this; the four-argument form returns "".
 */
package com.hp.mx.core.tools.reporting.handler;

import java.util.Locale;

/**
  * this class defines the methods for the  Speed conversion  handler
  */
public class SpeedConversionHandler implements mappingIfc
{



    public String getDisplayName(String col, Locale locale, String defaultDispName)
        {

                String result = "";
                result = defaultDispName;
                return(result);
        }

	public String mapping(String col, String key, Locale locale)
	{
		String bStr = "";

		try
		{
			if (key != null && key.length() > 0)
			{
				float f = Float.parseFloat(key);

				// Values from 0 up to but not including 1000 keep the bps unit, e.g. "250" gives
				// "250.0 bps".
				if (f >= 0 && f < 1000)
				{
					float bps = f;
					bStr = Float.toString(bps) + " bps";
				}
				else
				{	
						// Each division by 1000 moves up one unit. For example, "1500000" becomes
						// 1500 here, then 1.5, and gives "1.5 Mbps"; "2500000000" ends as "2.5
						// Gbps".
						f = f/1000;
						//Kilo
						if (f >= 1000)
						{
							//Mega
							f = f/1000;
							if (f >= 1000)
							{
								//Giga
								float gbps = f/1000;
								bStr = Float.toString(gbps) + " Gbps";
							}
							else
							{
								float mbps = f;
								bStr = Float.toString(mbps) + " Mbps";
							}
						}
						else
						{ 
							// kbps
							float kbps = f;
							bStr = Float.toString(kbps) + " Kbps";
						}
					}
		
			}
		}
		catch (Exception ex)
		{
			// unparsable speeds map to an empty string
		}

		return(bStr);
	}
	
	public String mapping(String col, String key, String perfmapTableS, Locale locale)
	{
		return("");
   }
}
