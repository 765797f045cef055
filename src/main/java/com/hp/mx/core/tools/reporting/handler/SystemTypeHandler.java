/*
 * Turns a numeric system-type code into a localized, HTML-encoded name. The key is parsed as an
 * ordinal, and NodeTypeMapper's default mapper finds the enum at that ordinal. The same mapper
 * then localizes the enum's name. getLocalizedDisplayString skips the ordinal step and localizes a
 * type name given directly, returning null for null; the four-argument mapping returns "".
 */
package com.hp.mx.core.tools.reporting.handler;

import com.hp.mx.core.nodemanager.NodeTypeMapper;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.simenum.MxEnum;

import java.util.Locale;

/**
  * this class defines the methods for the systemtype  handler
  */
public class SystemTypeHandler implements mappingIfc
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
			String dispString = "";

			try
			{
					// Null or empty keys return "" before the mapper is touched.
					if ( key == null || key.length() <= 0){
							return dispString;
					}

					NodeTypeMapper nodeTypeMapper = NodeTypeMapper.getDefaultMapper();
					// The key must be a plain decimal integer: Integer.parseInt rejects inputs
					// such as " 3" or "3.0", and that exception is caught below.
					MxEnum curEnum = NodeTypeMapper.getDefaultMapper().getByOrdinal(Integer.parseInt(key));
					String typeName = curEnum.toString();
					DebugOutput.log(Reports, 25, "SystemTypeHandler/mapping input key = " +
									key + " type = " + typeName + "\n");
					dispString = nodeTypeMapper.getLocalizedDisplayString(typeName, locale);
					DebugOutput.log(Reports, 25, "SystemTypeHandler/mapping display string =" + dispString);
					return MxHtmlUtil.encodeHtmlEntities(dispString);
			}
			catch (Exception ex) {
					// The catch returns dispString, which is still "" unless the failure came
					// after the localized name was assigned.
					DebugOutput.log(Reports, 25, "SystemTypeHandler/mapping error = " + ex.getMessage());
					return dispString;
			}
	}

	/**
	  * Returns the localized string representing the given type
	  * @param type The system type whose displaystring is desired.
	  * @param locale The locale
	  */
	public  String getLocalizedDisplayString(String type,Locale locale)
	{
	    String szReturn = null;

	    NodeTypeMapper nodeTypeMapper = NodeTypeMapper.getDefaultMapper();
	    if ( null != type )
	    {
			szReturn = nodeTypeMapper.getLocalizedDisplayString(type, locale);
	    } else
			return null;

	    return MxHtmlUtil.encodeHtmlEntities(szReturn);
	}

}
