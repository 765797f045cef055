/*
 * Maps a system subtype string to its localized display name through NodeSubTypeMapper's default
 * mapper, then HTML-encodes it with MxHtmlUtil. The three-argument mapping and
 * getLocalizedDisplayString follow the same path, the first also logging a trace. Both return null
 * for a null key. The four-argument mapping ignores its input and returns "".
 */
package com.hp.mx.core.tools.reporting.handler;

import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Locale;

/**
  * this class defines the methods for the SystemSubtype  handler
  */
public class SystemSubtypeHandler implements mappingIfc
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
		String szReturn = null;

		NodeSubTypeMapper subTypeMapper = NodeSubTypeMapper.getDefaultMapper();
		// Only null is screened out here; an empty string is still passed on to the mapper.
		if ( null != key )
		{
			szReturn = subTypeMapper.getLocalizedDisplayString(key, locale);
			DebugOutput.log(Reports, 25, "SystemStatusHandler/mapping input = " + key + "  locale=" + locale.toString() + " disp =" + szReturn);
		} else
			return null;

		return MxHtmlUtil.encodeHtmlEntities(szReturn);
	}

	/**
	  * Returns the localized string representing the given subtype
	  * @param subType The system subtype whose displaystring is desired.
	  * @param locale The locale
	  */
	public  String getLocalizedDisplayString(String subType, Locale locale)
	{
		String szReturn = null;

		// Same lookup and encoding as mapping, but without the debug trace.
		NodeSubTypeMapper subTypeMapper = NodeSubTypeMapper.getDefaultMapper();
		if ( null != subType )
		{
			szReturn = subTypeMapper.getLocalizedDisplayString(subType, locale);
		} else
			return null;

		return MxHtmlUtil.encodeHtmlEntities(szReturn);
	}

}
