package com.hp.mx.core.nodemanager;

import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxIdentifiable;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.Serializable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * @hibernate.class table="STATUS_SOURCES"
 * @hibernate.cache usage="read-write"
 * @hibernate.subclass discriminator-value=314
 * @hibernate.mapping more-meta="MxExtension=true"
 */
public class DeviceStatusSource implements StatusSourcesIfc, Serializable, MxIdentifiable
{
    /**
     * Changing this value makes previously serialized instances unreadable.
     */
    static final long serialVersionUID = 4245211084957939948L;

    /**
     * @hibernate.id column="STATUS_SOURCE_ID" no-set="true"
     *               generator-class="com.hp.mx.core.alertmanager.MxGUIDGenerator"
     */    
	private static final int THE_STATUS_SOURCE_ID_FOR_GUID = 314;
    /**
     * The 314 above is the second MxGUID argument for every id built here and what getClassID
     * returns. The mapping tags repeat it, so they must change together.
     */
    public static final String THE_STATUS_SOURCE_ID_STRING_FOR_GUID = "NodeStatusSources";

    private static final DebugSubsystem Debug = new DebugSubsystem (DeviceStatusSource.class);

    /** The status source name */
    /** @hibernate.property column="NAME_KEY" */
    private String Name = null;

    /**
     * The Calculation Rule : The class used to handle the status for its
     * derived class. will have the hibernate property *
     */
    private String ClassName = null;
    private boolean isInOverall = false;
    private String eventTypeToSend = null;

    /** If status can be shown from SCM */
    private String ShowStatus = null;

    /** Java script to drilldown from SCM */
    private String Drilldown = null;

    /** The table index to query for each status source rule */
    private String dbvTable = null;


    /** The column to query for each status source rule */
    private String dbvColumn = null;
    
    /** Column Position on the Detailed Status */
    private String colPos = null;
    
    /** Weight */
    private String weight = null;

    private MxGUID statusSrcGuid = null;

    /**
     * The name must not be null because it is trimmed. A null handler becomes an empty string. A
     * GUID exists only when sourceid is given.
     */
    protected DeviceStatusSource(Integer sourceid, String name, String handlerClassName)
    {
        Name = name.trim();

        if (sourceid != null)
        {
            statusSrcGuid = new MxGUID(sourceid.intValue(), THE_STATUS_SOURCE_ID_FOR_GUID);
        }

        if (handlerClassName == null)
        {
            handlerClassName = "";
        }
        setHandlerClassName(handlerClassName);
    }

    /**
     * @param sourceid -
     *            The status source id for this status source
     * @param name -
     *            The status source name
     * @param calRule -
     *            The calculation rule
     */
    public DeviceStatusSource(Integer sourceid, String name, String calRule, String showStatus, String drillDown,
            String dbv_table, String dbv_column, String szWeight, String szColPos)
    {
        // This constructor stores the name untrimmed, and null is accepted. The show, drilldown,
        // table, column, weight and position values are kept as given, even null, whereas the
        // setters turn null into "".
        Name = name;

        if (sourceid != null)
        {
            statusSrcGuid = new MxGUID(sourceid.intValue(), THE_STATUS_SOURCE_ID_FOR_GUID);
        }

        setHandlerClassName(calRule);
        ShowStatus = showStatus;
        Drilldown = drillDown;
        dbvTable = dbv_table;
        dbvColumn = dbv_column;
        weight = szWeight;
        colPos = szColPos;
    }

    /**
     * No GUID is created, so getGUID returns null and getStatusSourceId throws until setGUID is
     * called.
     */
    public DeviceStatusSource(String name, String handlerClassName)
    {
        Name = name.trim();

        if (handlerClassName == null)
        {
            handlerClassName = "";
        }
        setHandlerClassName(handlerClassName);
    }
    
	/**
	 * @hibernate.property column="STATUS_SOURCE_ID" update="false"
     *              formula="-314"
	 */
	public int getClassID()
	{
		return THE_STATUS_SOURCE_ID_FOR_GUID;
	}
	
	/**
	 * @hibernate.property column="NAME_KEY" update="false" formula="'NodeStatusSources'"
	 */
	public String getClassIndexId()
	{
		return THE_STATUS_SOURCE_ID_STRING_FOR_GUID;
	}
	
	/**
	 *  TODO Granularity is lost here
	 */
    public String getDisplayName( Locale locale )
    {
        ResourceBundle rbTranslatedText = null;
        try
        {
            // A missing bundle is only logged; the display name then falls back to Name, as does a
            // name with no translation.
            rbTranslatedText = ResourceBundle.getBundle( "www.ui.jsp.resources.StatusSources", locale );
        }
        catch (MissingResourceException mre)
        {
            System.out.println( "\nERROR IN DeviceStatusSource  - Could not get ResourceBundle containing translated text! \n"+mre );
        }
        
        String descr = null;
        if ( rbTranslatedText != null )
        {
            try
            {
                descr = rbTranslatedText.getString( this.Name );
            }
            catch (MissingResourceException mre)
            {
                // no translation for this name; fall back to the name itself
            }
        }
        if ( descr == null )
            descr = this.Name;
        
        return descr;
    }

    /**
     * @return The drilldown script of this status source
     */
    public String getDrilldown()
    {
        return Drilldown;
    }

    /**
     * @return If ths status source can be displayed in inventory list view
     */
    public String getShowStatus()
    {
        return ShowStatus;
    }

    /**
     * @return The Table for DBV rules
     */
    public String getDBVTable()
    {
        return dbvTable;
    }

    /**
     * @return The Column for DBV rules
     */
    public String getDBVColumn()
    {
        return dbvColumn;
    }

    /**
     * @hibernate.property column="NAME_KEY"
     */
    public String getName()
    {
        return Name;
    }

    public void setName(String statusSourceName)
    {
        Name = statusSourceName.trim();
    }

    /**
     * @return The status source id of this object
     */
    public int getStatusSourceId()
    {
        // Throws NullPointerException when no GUID has been set.
        return statusSrcGuid.getKey();
    }

    /**
     * Hash and equality use only the name, so sources with different ids but the same name are
     * equal. Names set through setName or the short constructors are trimmed; the nine-argument
     * constructor's name is not.
     */
    public int hashCode()
    {
        return getName().hashCode();
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof DeviceStatusSource))
        {
            return false;
        }

        DeviceStatusSource d = (DeviceStatusSource) o;

        if (d.getName().equals(getName()) )
        {
            return true;
        } else
        {
            return false;
        }
    }

    public boolean includedInOverallStatus()
    {
        return isInOverall;
    }

    public String eventTypeToSend()
    {
        return eventTypeToSend; // only has value if is included in overall status
    }

    public String toString()
    {
        return getName();
    }

    /**
     * @hibernate.property column="CALC_RULE"
     */
    public String getHandlerClassName()
    {
        return ClassName;
    }

    /**
     * Null is stored as "". The overall-status match ignores case, and the event type sent is
     * always the fixed lower-case text. isInOverall is only ever set to true here, so a later call
     * with another name leaves it true.
     */
    public void setHandlerClassName(String theHandlerClass)
    {
        if (theHandlerClass == null)
        {
            theHandlerClass = "";
        }
        ClassName = theHandlerClass;

        if (ClassName.equalsIgnoreCase("compaq.devStatus.overall"))
        {
            isInOverall = true;
            eventTypeToSend = "compaq.devstatus.overall";
        }
    }

    public void setShowStatus(String szShowStatus)
    {
        if (szShowStatus == null)
            szShowStatus = "";
        ShowStatus = szShowStatus;
    }

    public void setDrilldown(String szDrilldown)
    {
        if (szDrilldown == null)
            szDrilldown = "";
        Drilldown = szDrilldown;
    }

    public void setDBVTable(String szDBVTable)
    {
        if (szDBVTable == null)
            szDBVTable = "";
        dbvTable = szDBVTable;
    }

    public void setDBVColumn(String szDBVColumn)
    {
        if (szDBVColumn == null)
            szDBVColumn = "";
        dbvColumn = szDBVColumn;
    }

    /* (non-Javadoc)
     * @see com.hp.mx.core.objectmodel.MxIdentifiable#getGUID()
     */
    public MxGUID getGUID()
    {
        return statusSrcGuid;
    }

    /**
     * @param statusSrcGuid The statusSrcGuid to set.
     */
    
    public void setGUID( MxGUID statusSrcGuid )
    {
        this.statusSrcGuid = statusSrcGuid;
    }
    
 
    /**
     * Weight and column position are set only by the nine-argument constructor; otherwise they
     * stay null.
     */
    public String getWeight()
    {
    	return this.weight;
    }
    public String getColPos()
    {
    	return this.colPos;
    }
    
   }
