/*
 * Tab strip for the property pages. load turns a Vector of tab names into bold tabs, each linking
 * back to the current request URI with the selection and target identifiers as query parameters.
 */
package com.hp.mx.propertypages.Presentation;

import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxTabs2;
import com.hp.mx.html.core.MxTag;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Tabs for the property pages, built on MxTabs2.
 */
public class MxPropertyTabModel extends MxTabs2
{
	public boolean m_isLoaded = false;
	
	public MxPropertyTabModel()
	{
		super();
	}
	
	/** Creates and adds MxDefaultTag's based on a vector of strings. */
	public void load(ResourceBundle proppgRB, Vector tabNames, String dnsName, String systemName, String guid, String timeStamp, HttpServletRequest request)
	{
		// load builds tabs only once per instance; later calls are ignored even if their arguments
		// differ.
		if( !m_isLoaded )
		{
			for(int i = 0; i < tabNames.size(); i++)
			{
				String tabName = (String )tabNames.elementAt(i);
				// The label key drops the first character and is lowercased, so "XGeneral" becomes
				// "general". A tab name must have at least one character.
				String tabLabel = tabName.substring(1).toLowerCase();
				try
				{
					// When the bundle has no such key, the lowercased text is used as the label.
					tabLabel = proppgRB.getString(tabLabel);
				}
				catch(MissingResourceException e 			)
				{}
				
				MxTag tag = new MxDefaultTag(tabName, tabLabel, request.getRequestURI()+"?selection="+tabName+"&dnsname="+dnsName+"&system="+systemName+"&guid="+guid+"&timeStamp="+timeStamp);
				tag.setAttr("bold", "true");
				addMxTag(tag);
			}
			m_isLoaded = true;
		}
	}
}
