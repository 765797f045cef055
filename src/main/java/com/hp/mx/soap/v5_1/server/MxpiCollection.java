package com.hp.mx.soap.v5_1.server;

import com.hp.mx.utilities.DebugSubsystem;

import java.io.Serializable;

/**
 * SOAP view of a collection. The combo member names are only kept when the type is "combo" at the
 * moment they are set.
 */
public class MxpiCollection implements Serializable
{
	private static final DebugSubsystem DEBUG = new DebugSubsystem(MxpiCollection.class);
	
	private long	 m_creatorLUID;
	private String 	 m_name;
	private String	 m_defaultView;
	private boolean  m_isHidden=false;	
	private int	 	 m_editFlags =0;
	private String	 m_collTypeStr;

    private String m_sysCollName=null;
    private String m_evCollName=null;
	
	/**
	 * Default constructor for MxpiCollection.
	 */
	public
	MxpiCollection()
	{
		// LUID -1 and a null name mark a collection not yet filled in.
		this(-1L, null, null, false, 0, "system");
	}
	
	/**
	 * Constructor which only assigns necessary information of collection.
	 * 
	 * @param creatorLUID    LUID of creator of collection
	 * @param name           name of collection
	 * @param collType 		 collection type (system/event/combo)
	 */
	public
	MxpiCollection(long creatorLUID, String name, String collType)
	{
	    // Only the creator, name and type are honoured; everything else takes its default.
	    this(creatorLUID, name, "treeview", false, 0, collType);
	}

	/**
	 * Constructor for Collection. The default view, hidden state and edit flags
	 * are always set to their defaults; the passed values are not used.
	 * 
	 * @param creatorLUID  LUID of creator of collection
	 * @param name         name of collection
	 * @param defaultView  default view for collection
	 * @param isHidden     is collection hidden true/false
	 * @param editFlags    flags that determine if collection can be edited
	 * @param collType     collection type (system/event/combo)
	 */
	public
	MxpiCollection(long creatorLUID, String name, String defaultView, 
			boolean isHidden, int editFlags, String collType)
	{
		m_creatorLUID = creatorLUID;
		m_name = name;

		// A null or unrecognised type falls back to "system". A recognised type keeps its original
		// case, for example "Combo".
		if(null == collType)
		{
			m_collTypeStr = "system";
		}
		else if (collType.equalsIgnoreCase("system") 
				|| collType.equalsIgnoreCase("event") 
				|| collType.equalsIgnoreCase("combo"))
		{
			m_collTypeStr = collType;
		}
		else
		{
			m_collTypeStr = "system";
		}
		
		// The defaultView, isHidden and editFlags arguments are ignored here, so callers must use
		// the setters to change these.
		m_defaultView = "treeview";
		m_editFlags=0;
		m_isHidden = false;
	}

		
	/**
	 * Get the LUID of the creator of this collection.
	 */
	public long
	getCreatorLUID()
	{
		return m_creatorLUID;
	}
	
	/**
	 * Set the LUID of the creator of this collection.
	 */
	public void
	setCreatorLUID(long creatorLUID)
	{
		m_creatorLUID = creatorLUID;
	}


    /**
     * Set the name of this collection.
     */
    public void
    setName(String name)
    {
            m_name = name;
    }

	/**
	 * Return the name of this collection.
	 */
	public String
	getName()
	{
		return m_name;
	}
	
    /**
     * Get the name of the Event collection associated with the combo collection.
     *
     * @return name of the associated Event collection.
     */
    public String
    getEventCollFromCombo()
    {
        return m_evCollName;
    }

    /**
     * Set the name of the Event collection associated with the combo collection.
     *
     * @param evCollName name of the associated Event collection.
     */
    public void
    setEventCollFromCombo(String evCollName)
    {
        // Set the type before calling this; for any other type the name is cleared to null. A null
        // type throws NullPointerException.
        if(m_collTypeStr.equalsIgnoreCase("combo"))
        {
            m_evCollName=evCollName;
        }
        else
        {
            m_evCollName=null;
        }
    }

    /**
     * Get the name of the System collection associated with the combo collection.
     *
     * @return name of the associated System collection.
     */
    public String
    getSysCollFromCombo()
    {
         return m_sysCollName;
    }

    /**
     * Set the name of the System collection associated with the combo collection.
     *
     * @param sysCollName name of the associated System collection.
     */
    public void
    setSysCollFromCombo(String sysCollName)
    {
        // Same rule as setEventCollFromCombo: stored only for combo collections.
        if(m_collTypeStr.equalsIgnoreCase("combo"))
        {
            m_sysCollName=sysCollName;
        }
        else
        {
            m_sysCollName=null;
        }
    }

	/**
	* Set the default view for this collection.
	*/
	public void
	setDefaultView(String defaultView)
	{
		m_defaultView = defaultView;
	}
	
	/**
	 * Return the default view for this collection.
	 */
	public String
	getDefaultView()
	{
		return m_defaultView;
	}
	
	/**
	 * Get the edit flags for this collection.
	 */
	public int
	getEditFlags()
	{
		return m_editFlags;
	}
	
	/**
	 * Set the edit flags for this collection.
	 */
	public void
	setEditFlags(int editFlags)
	{
		m_editFlags = editFlags;
	}
	/**
	* Get the collection type for this collection.
	*/
	public String
	getCollTypeStr()
	{
		return m_collTypeStr;
	}
	/**
	 * Set the collection type for this collection.
	 */
	public void
	setCollTypeStr(String type)
	{
		// Not validated, unlike the constructor, so any string or null can be stored here, and
		// that changes how the combo setters behave.
		m_collTypeStr = type;
	}
	

	/**
	 * Gets the isHidden property (boolean) value.
	 *
	 * @return The isHidden property.
	 */
    public boolean getIsHidden()
	{
		return m_isHidden;
	}
		
	/**
	 * Sets the isHidden property (boolean) value.
	 *
	 * @param isHidden The value for isHidden.
	 */
	public void setIsHidden(boolean isHidden)
	{
		this.m_isHidden = isHidden;
	}

}
