package com.hp.mx.soap.v5_0.server;

import java.io.Serializable;

/**
 * A collection member is either a node, device group, or a nested collection.
 */
public class MxpiCollectionMember implements Serializable
{
	/**
	 * Name or LUID of the linked object.
	 */
	private String m_memberObjectName;
	private String m_objectType;
	private boolean m_isHidden=false;
	/**
	 * 1 or 0 for members whose flag is set or clear, and -1 for collections.
	 */
	private int m_displayStatus =0;
	private int m_editFlags =0;
	/**
	 * Any object type other than COLLECTION, QUERY or NODE keeps "none" under "usedefault".
	 */
	private String m_defaultView = "none";

	/**
	 * Creates an empty <code>MxpiCollectionMember</code> object.
	 */
	public
	MxpiCollectionMember()
	{
		// Repeats the field initializers. The member name and object type stay null until they are
		// set.
		m_isHidden=false;
		m_displayStatus =0;
		m_editFlags =0;
		m_defaultView = "none";
	}

	/**
	 * Creates a <code>MxpiCollectionMember</code> object with the necessary parameters passed in
	 * for membername and membertype.  Additional parameters are set to default values.
	 */
	public
	MxpiCollectionMember(String name, String objectType)
	{
	    // "usedefault" picks the view from objectType; the display flag is false.
	    this(name, objectType, false, false, 0, "usedefault");
	}
	
	/**
	 * Creates a <code>MxpiCollectionMember</code> object that can be used to link objects to collections.
	 *
	 * @param name is the name or LUID of the object that is being linked to the collection
	 * @param objectType is the type of the object that is being linked
	 * @param hidden determines if link is set to hidden
	 * @param displayStatusFlag determines how the display status is set
	 * @param editFlags determines if link can be edited
	 * @param defaultView is the view of the object in the collection
	 */
	public
	MxpiCollectionMember(String name, String objectType, boolean hidden, boolean displayStatusFlag, int editFlags, String defaultView)
	{
		m_memberObjectName = name;
		m_objectType = objectType;
		m_isHidden = hidden;
		// The edit flags are stored unchanged. No bits are interpreted in this class.
		m_editFlags = editFlags;
		
		// if user does not specify a view, choose a good default view for each type of object
		if (defaultView == null)
		{
		    // A null view is handled like "usedefault", so it gets the same choice by object type.
		    defaultView = "usedefault";
		}

		// For any objectType other than COLLECTION, QUERY or NODE, the view stays "none". A null
		// objectType throws NullPointerException here.
		if (defaultView.equalsIgnoreCase("usedefault"))
		{
		    // Type names are matched case-sensitively, unlike the "usedefault" keyword. So "node"
		    // keeps "none", while "NODE" gets "nodedrilldown".
		    if(objectType.equals("COLLECTION"))
		    {
		        m_defaultView = "treeview";
		    }
		    else if(objectType.equals("QUERY"))
		    {
		        m_defaultView = "tableview";
		    }
		    else if(objectType.equals("NODE"))
		    {
		        m_defaultView = "nodedrilldown";
		    }
		}
		else
		{
		    // An explicit view is stored as given, whatever the object type.
		    m_defaultView = defaultView;
		}

		// Collections get -1; other members get 1 or 0 depending on displayStatusFlag.
		if(objectType.equals("COLLECTION"))
		{
		    // A collection gets -1 even when displayStatusFlag is true, so isDisplayStatusFlag
		    // returns false for it.
		    m_displayStatus=-1;
		}
		else if(displayStatusFlag)
		{
		    m_displayStatus=1;
		}
		else
		{
		    m_displayStatus=0;
		}
	}

	/**
	 * Gets the name of the object this link is associated with.
	 *
	 * @return The object name.
	 */
	public String
	getMemberObjectName()
	{
		return m_memberObjectName;
	}
	
	/**
	 * Gets the isHidden property (boolean) value.
	 *
	 * @return The isHidden property.
	 */
	public boolean
	getIsHidden()
	{
		return m_isHidden;
	}
	
	public String
	getObjectType()
	{
		return m_objectType;
	}
	
	public void
	setObjectType(String objectType)
	{
		// Changing the type later does not recompute the default view or the display status chosen
		// by the constructor.
		m_objectType = objectType;
	}
	
	/**
	 * Sets the isHidden property (boolean) value.
	 *
	 * @param hidden The value for isHidden.
	 */
	public void
	setIsHidden(boolean hidden)
	{
		m_isHidden = hidden;
	}
	
	/**
	 * Sets the object name for this collection member.
	 *
	 * @param objectName The object name.
	 */
	public void
	setMemberObjectName(String objectName)
	{
		m_memberObjectName = objectName;
	}
	
	public String
	getDefaultView()
	{
		return m_defaultView;
	}
	
	public void
	setDefaultView(String defaultView)
	{
		// Stored as given. Neither "usedefault" nor null is resolved to a type-based view here,
		// unlike in the constructor.
		m_defaultView = defaultView;
	}
	
	/**
	 * Gets the displayStatus property (int) value.
	 *
	 * @return The displayStatus property.
	 */
	public int
	getDisplayStatus()
	{
		// The raw value, which may be -1 for a collection or any int passed to
		// setDisplayStatusFlag.
		return m_displayStatus;
	}
	
	public boolean
	isDisplayStatusFlag()
	{
		boolean ret = false;
		// Only 1 gives true; 0, -1 and any other value give false.
		if(m_displayStatus == 1)
		{
			ret = true;
		}
		else if(m_displayStatus == 0)
		{
			ret = false;
		}
		else // you are trying to call isDisplayStatusFlag() on an object 
			 // which is neither a QUERY nor NODE
		{
			ret = false;	
		}
		
		return ret;
	}
	
	/**
	 * Set the applicable value for displayStatusFlag
	 *
	 * @param displayStatusFlag
	 */
	public void
	setDisplayStatusFlag(int displayStatusFlag)
	{
		// Stores the raw int with no range check, so values other than -1, 0 or 1 are possible.
		m_displayStatus = displayStatusFlag;
	}
		
		
	/**
	 * Gets the edit flags for this collection member link.
	 *
	 * @return The edit flags.
	 */
	public int
	getEditFlags()
	{
		return m_editFlags;
	}
	
	/**
	 * Sets the edit flags for this collection member link.
	 * 
	 * @param editFlags The edit flags.
	 */
	public void
	setEditFlags(int editFlags)
	{
		m_editFlags = editFlags;
	}
}
