/*
 * Works out a target's operating system label by querying CIM properties on the target node. The
 * queries run in the order of an optional search list of {namespace, class, property} entries. The
 * first non-empty value is mapped through a list of {value, label} pairs.
 */
package com.hp.mx.propertypages.Presentation;

import com.hp.mx.propertypages.Connection.XMLTargetNode;
import com.hp.mx.propertypages.DataObject.PropertyObject;
import com.hp.mx.propertypages.logger.logger;

import java.util.Locale;
import java.util.Vector;

public class OSPresentation
{
	logger m_log = new logger();
	private static final boolean DEBUG = false;
	String m_targetName;
	boolean m_local;
	XMLTargetNode m_targetNode;

	/**
	*	Sets the target on which to extract an OS Type.
	*/
	public void setTargetName(String value)
	{
		m_targetName = value;
	}

	public void setTargetNode(XMLTargetNode targetNode)
	{
		m_targetNode = targetNode;
	}

	public void setLocal( boolean v )
	{
		// the target is always treated as remote
		m_local = false;
	}
	
	/**
	*	Extracts the operating system information from the target node.
	*/
	public String getOSType(Vector osSearchList, Vector osNameValueList, Locale locale )
	{
		String[] osElement = null;
		String retval = "";

		String nameSpace = "root/cimv2";
		String className = "CIM_OperatingSystem";
		String propertyName = "OSType";
		boolean foundCIMClass = false;
		boolean flushCache = false;
		
		PropertyObject osVal;
		int k = 0;
		int i = 0;
		// A null list allows a single query using the root/cimv2 CIM_OperatingSystem OSType
		// defaults. An empty list gives zero passes, so the method returns "".
		int searchCount = (null != osSearchList) ? osSearchList.size() : 1;

		if((null != osSearchList) && (osSearchList.size() > 0))
		{
			osElement = (String[])osSearchList.elementAt(k);

			m_log.debug("OSPresentation::getOSType::osSearchList size: ",new String("" + osSearchList.size()));

			nameSpace = osElement[0];
			className = osElement[1];
			propertyName = osElement[2];
		}
		
		while(!foundCIMClass && (i < searchCount))
		{
			// i is incremented first, so in the not-found branch it already indexes the next
			// search entry. Example: with two entries, an empty first result loads entry 1, and an
			// empty second result returns "UNKNOWN".
			i++;

			osVal = new PropertyObject(propertyName, nameSpace, className, "CLASS", m_targetNode, m_local, flushCache, locale);
			osVal.setEnumeration(null);
			
			Vector test = (Vector)osVal.doGet().elementAt(0);
			String tmpStr = "";

			if(test == null || test.size() == 0)
				tmpStr = "";
			else
				tmpStr = (String)test.elementAt(0);

			if( tmpStr.compareTo("")!=0 )
			{
				foundCIMClass = true;
				// A value found in class NSK_ComputerSystem gives "NSK" without using the
				// name/value list.
				if(0 == className.compareTo("NSK_ComputerSystem"))
				{
					retval = "NSK";
				}
				else
				{
					boolean foundOS = false;
					// Values are matched case-insensitively and the loop does not stop, so the
					// last matching pair supplies the label.
					for(int j = 0; j < osNameValueList.size(); j++)
					{
						if(((String[])osNameValueList.elementAt(j))[0].equalsIgnoreCase(tmpStr))
						{
							retval = ((String[])osNameValueList.elementAt(j))[1];
							foundOS = true;
						}
					}

					if(!foundOS)
					{
						retval = "UNKNOWN";
					}
				}
			}
			else 
			{
				if(i < searchCount)
				{
					osElement = (String[])osSearchList.elementAt(i);
					nameSpace = osElement[0];
					className = osElement[1];
					propertyName = osElement[2];
				}
				else
				{
					retval = "UNKNOWN";
				}
			}
		}

		return retval;
	}
}
