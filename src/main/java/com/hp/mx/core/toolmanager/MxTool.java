package com.hp.mx.core.toolmanager;

import com.hp.mx.core.group.MxInvalidGroupNameException;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.toolboxmanager.MxToolBoxName;
import com.hp.mx.core.toolmanager.filter.MxFilterType_t;
import com.hp.mx.core.toolmanager.filter.MxInvalidFilterException;
import com.hp.mx.core.toolmanager.filter.MxNameValueOperator;
import com.hp.mx.core.toolmanager.filter.MxToolFilter;
import com.hp.mx.utilities.debug.MxTracer;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * This object is used in communication with the tool manager for tool creation,
 * deletion, and querying.
 */
public class MxTool extends MxObject
{
    private final static String TRACER_NAME = "MxTool";
    public final static String DEFAULT_TARGET_CMS = "CMS";
    public final static String DEFAULT_TARGET_ALL = "ALL";
     
    /**
     * Debugging interface
     */
    private final static MxTracer DEBUG = new MxTracer(MxTool.class);
    /**
     * The maixmum number of parameters that a tool can have
     */
    public final static int MAX_NUM_PARAMS = 9;
    /**
     * The maximum allowed length of revision information
     */
    public final static int MAX_REVISION_LENGTH = 20;
    /** These variables are required by @see MxObject
     */
    private final static String[] PERSISTENT_ATTRIBUTES = { "Name",
                                                            "OwnedByID",
                                                            "Description",
                                                            "Comment_",
                                                            "ExecutedBy",
                                                            "DisplayHandler",
                                                            "ToolGroup",
                                                            "Parameters",
                                                            "Revision",
                                                            "ToolBoxEnabled",
                                                            "DefaultTarget",
                                                            "ToolType",
                                                            "MaxTargets",
                                                            "Visible",
                                                            "JobLogEnabled",
                                                            "Schedulable",
                                                            "IncludeFilterArray",
                                                            "ToolAssignedToolBoxes",
                                                            "AcceptsTargets"};
                                                            
    
    static final long serialVersionUID = 229474894758379008L;
    /**
     * Category name
     */
    private static final String CATEGORY_NAME = "hpmxTool";
    /** 
     * The default tool group.
     */
    public static final String DEFAULT_TOOL_GROUP = "Local Tools";

    /**
     * The description of this tool.
     */
    private String myDescription = "";
    /**
     * The Comment for this tool.
     */
    private String myComment = "";
    /**
     * The revision of this tool.
     */
    private String myRevision = "";
    /**
     * The type of this tool.
     */
    private String myToolType;

    /**
     * The user name with which this tool should be executed
     */
    private String myExecutedBy;

    /**
     * The display handler for this tool.
     */
    private String myDisplayHandler;

    /**
     * The category of this tool
     */
    private MxToolGroupName myCategory;

    /**
     * flag denote whether this tool is available in toolboxes.
     */
    private boolean myToolBoxesEnabled = true;

    /**
     * flag denote whether this tool will be displayed on the cms tool list
     */
    private boolean myVisible = true;
    
    /**
     * flag denoting whether this tool can be scheduled.
     */
    private boolean mySchedulable = true;
    
    /**
     * flag denoting whether the job logs of this tool should be logged
     */
    private boolean myJobLogEnabled = true;
    

    /**
     * Maximum number of targets that this tool can be executed against
     */
    private int myMaxTargets = 0;

    /**
     * List of tool box IDs that this tool is assigned to
     */
    private Set myToolAssignedToolBoxes;

    /**
     * This list is used to hold the toolbox names when the tool is being imported from XML.
     * Upon completion of the import the list is used to lookup the names in the database. The
     * IDs are then stored in the <i>myToolAssignedToolBoxes</i> list.  
     */
    private List myUnresolvedToolBoxList;
    /**
     * The parameters for the tool.
     */
    private MxParameter myParameters[];
    private Set myParameterSet;

    /**
     * The GUID of the operator that created the tool.
     */
    private MxObjectID myOwnedByID;

    /**
     * The default target (e.g. management system)
     */
    private String myDefaultTarget = new String();
    
    private MxToolFilter myIncludeOSFilter;
    private MxToolFilter myIncludeHardwareFilter;
    private MxToolFilter myIncludeProtocolFilter;
    private MxToolFilter myIncludeOtherFilter;

    /**
     * Special setting for owned field to indicate root administrator user
     */
    public final static String mySpecialUser = "<root-admin/>";

    /**
     * Flag denoting whether this tool executes against target machines
     */
    private boolean myAcceptsTargets = true;

    /**
     * Default constructor for the class MxTool.
     *
     */
    public MxTool()
    {
        // Both arguments are null, so the name stays unset and setOwnedByID(null) switches
        // toolboxes on.
        this(null, null);
    }

    /**
     * Create a new class MxTool, with the given <i>name</i> and
     * owner <i>GUID</i>.
     *
     * @param name the name of the tool.
     * @param ownedByID the GUID if the owning operator.
     */
    public MxTool(final MxToolName name, final MxObjectID ownedByID)
    {
        final String METHOD_NAME = "MxTool(MxToolName,MxGUID,MxUserName)";
        DEBUG.enter(METHOD_NAME);
        setName(name);
        try
        {
            // The name is a compile-time constant that is known to be valid, so this exception is
            // not expected here.
            myCategory = new MxToolGroupName(DEFAULT_TOOL_GROUP);
        }
        catch (final MxInvalidGroupNameException e)
        {
            // we know that the tool group name is ok.
        }
        // The owner is set after the group, and this call also decides the initial toolbox flag.
        setOwnedByID(ownedByID);
        // Every toolbox method locks on this set, so it must exist before any of them is called.
        // It is reassigned only here and in clone().
        myToolAssignedToolBoxes = new HashSet(32);
        myParameterSet = new TreeSet();
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Set the MxTool's name.
     *
     * @param name the name to assign to the tool.
     */
    public void setName(final MxToolName name)
    {
        final String METHOD_NAME = "setName(MxToolName)";
        DEBUG.enter(METHOD_NAME);
        super.setObjectName(name);
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Set the MxToolName object with the given a <i>name</i>.
     *
     * @param name the name string to convert into an <pre>MxToolName</pre>
     * object.
     *
     * @exception MxInvalidToolNameException -thrown if the construction of
     * MxToolName from the given string fails.
     */
    @Override
    public void setName(final String name) throws MxInvalidToolNameException
    {
        final String METHOD_NAME = "setName(String)";
        DEBUG.enter(METHOD_NAME);
        // A null name throws NullPointerException here, before MxToolName gets to check it.
        DEBUG.log("Tool name: " + name.toString());
        final MxToolName toolName = new MxToolName(name);
        setName(toolName);
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Return this tool's name.
     *
     * @return this tool's name.
     */
    public MxToolName getName()
    {
        return (MxToolName) super.getObjectName();
    }

    /**
     * Set whether this tool is to be used by toolboxes.
     * @param enabledFlag if true, this tool will be used in toolboxes.
     * if false, this tool will not be used in toolboxes.
     */
    public void setToolBoxEnabled(final boolean enabledFlag)
    {
        final String METHOD_NAME = "setToolBoxEnabled(boolean)";
        DEBUG.enter(METHOD_NAME);
        DEBUG.log("New toolbox enabled flag value: " + enabledFlag);
        myToolBoxesEnabled = enabledFlag;
        DEBUG.exit(METHOD_NAME);
    }

    public boolean getToolBoxEnabled()
    {
        return myToolBoxesEnabled;
    }

    /**
     * Set the description of the tool, truncated to 1024 characters.
     *
     * @param description the description for this tool.
     */
    @Override
    public void setDescription(String description)
    {
        final String METHOD_NAME = "setDescription(String)";
        DEBUG.enter(METHOD_NAME);
        // The assert runs only when assertions are enabled. Without them, a null argument fails at
        // trim() with NullPointerException.
        assert null != description;
        description = description.trim();
        DEBUG.log("New description: " + description);
        final int descriptionLength = description.length();
        // Descriptions longer than 1024 characters after trimming are cut to exactly the first
        // 1024. For example, 1030 characters become 1024.
        if (1024 < descriptionLength)
        {
        	myDescription = description.substring(0, 1024);
        }
        else
        {
        	myDescription = description;
        }
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Return the description of the tool.
     * @return the description of the tool.
     */
    public String getDescription()
    {
        return myDescription;
    }

    /**
     * Set the comment of the tool.
     *
     * @param comment the comment for this tool.
     */
    public void setComment_(String comment)
    {
        final String METHOD_NAME = "setComment(String)";
        DEBUG.enter(METHOD_NAME);
        assert null != comment;
        comment = comment.trim();
        DEBUG.log("New comment: " + comment);
        myComment = comment;
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Return the comment of the tool.
     * @return the comment of the tool.
     */
    public String getComment_()
    {
        return myComment;
    }

    /**
     * Set the type of the tool,
     *
     * @param toolType the type of the tool.
     */
    public void setToolType(String toolType)
    {
        final String METHOD_NAME = "setToolType(String)";
        DEBUG.enter(METHOD_NAME);
        assert null != toolType;
        toolType = toolType.trim();
        DEBUG.log("New Tool Type: " + toolType);
        myToolType = toolType;
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Return the type of the tool.
     *
     * @return the type of the tool.
     */
    public String getToolType()
    {
        return myToolType;
    }

    /**
     * Set the revision of the tool.
     *
     * @param revision the revision of the tool.
     */
    public void setRevision(String revision)
    {
        final String METHOD_NAME = "setRevision(String)";
        DEBUG.enter(METHOD_NAME);
        assert null != revision;
        revision = revision.trim();
        DEBUG.log("New revision: " + revision);
        myRevision = revision;
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Return the revision of the tool.
     *
     * @return the revision of the tool.
     */
    public String getRevision()
    {
        return myRevision;
    }

    /**
     * Set the owned-by field of the tool.
     *
     * @param ownedByID the GUID of the operator who created the tool.
     */
    public void setOwnedByID(final MxObjectID ownedByID)
    {
        final String METHOD_NAME = "setOwnedByID(MxObjectID)";
        DEBUG.enter(METHOD_NAME);
        // Setting the owner also overwrites the toolbox flag. A non-null owner turns toolboxes off
        // and a null owner turns them on. To keep a different value, call setToolBoxEnabled after
        // this method.
        myOwnedByID = ownedByID;
        if (null != ownedByID)
        {
            myToolBoxesEnabled = false;
        }
        else
        {
            myToolBoxesEnabled = true;
        }
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Set the owning operator for this tool.
     *
     * @param operatorName the owning operator
     */
     public void setOwnedByName(final MxUserName operatorName)
     {
         final String METHOD_NAME = "setOwnedByName(MxUserName)";
         DEBUG.enter(METHOD_NAME);
         MxObjectID ownedByID = null;
         if (null != operatorName)
         {
             ownedByID = new MxObjectID(operatorName);
         }
         setOwnedByID(ownedByID);
         DEBUG.exit(METHOD_NAME);
     }

    /**
     * Return the GUID of the operator who created the tool.
     *
     * @return the GUID of the operator who created the tool.
     */
    public MxObjectID getOwnedByID()
    {
        return myOwnedByID;
    }

    /**
     * Return the name of the operator who created the tool.
     *
     * @return the name of the operator who created the tool.
     */
    public MxUserName getOwnedByName()
    {
        MxUserName name = null;
        if (null != myOwnedByID)
        {
        	name = (MxUserName) myOwnedByID.getObjectName();
        }
        return name;
    }

    /**
     * Set the user name with which this tool should be executed
     *
     * @param userName the user name with which to execute this tool
     */
    public void setExecutedBy(final String userName)
    {
        final String METHOD_NAME = "setExecutedBy(String)";
        DEBUG.enter(METHOD_NAME);
        DEBUG.log("New executed by user name: " + userName);
        myExecutedBy = userName;
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Return the name of the operating system user who should execute the tool.
     *
     * @return the user name with which to execute this tool
     */
    public String getExecutedBy()
    {
        return myExecutedBy;
    }

    /**
     * Set the display handler for this tool.
     *
     * @param handlerName the name of the display handler for the tool.
     */
    public void setDisplayHandler(final String handlerName)
    {
        final String METHOD_NAME = "setDisplayHandler(String)";
        DEBUG.enter(METHOD_NAME);
        myDisplayHandler = handlerName;
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Return the display handler for this tool.
     *
     * @return the display handler for this tool.
     */
    public String getDisplayHandler()
    {
        return myDisplayHandler;
    }

    /**
     * Set the maximum target number of the tool.
     *
     * @param number the number for this tool.
     */
    public void setMaxTargets(final int number)
    {
        myMaxTargets = number;
    }
    /**
     * Return the maximum targets of the tool.
     * @return the maximum targets of the tool.
     */
    public int getMaxTargets()
    {
        return myMaxTargets;
    }

    /**
     * Set the tool displayed in cms tool list.
     *
     * @param visible true tool displayed in cms tool list.
     */
    public void setVisible(final boolean visible)
    {
        myVisible = visible;
    }

    /**
     * Get the tool displayed in cms tool list.
     *
     * @return true if tool displayed in cms tool list.
     */
    public boolean getVisible()
    {
        return myVisible;
    }
    
	/**
	 * Set if this tool can be scheduled.
	 * 
	 * @param schedulable <code>true</code> if this tool can be scheduled
	 */
	public void setSchedulable(boolean schedulable) {
		mySchedulable = schedulable;
	}
    
    /**
	 * Get if this tool can be scheduled.
	 * 
	 * @return <code>true</code> if this tool can be scheduled
	 */
	public boolean isSchedulable() {
		return mySchedulable;
	}

    /**
     * Set if job logs should be generated for this tool.
     */
    public void setJobLogEnabled(final boolean jobLogEnabled)
    {
       myJobLogEnabled = jobLogEnabled;
    }

    /**
     * Get job log value.
     */
    public boolean isJobLogEnabled()
    {
        return myJobLogEnabled;
    }

    /**
     * Add a tool box to the tool's list of tool boxes this tool is tied to.
     * @param newToolBox the ID of the tool boxes that this tool will be tied to.
     */
    public void addToolBox(final MxObjectID newToolBox)
    {
        final String METHOD_NAME = "addToolBox(MxObjectID)";
        DEBUG.enter(METHOD_NAME);
        DEBUG.log("Add toolbox: " + newToolBox);
        synchronized (myToolAssignedToolBoxes)
        {
        	myToolAssignedToolBoxes.add(newToolBox);
        }
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Add a toolbox name to the list of unresolved toolboxes.
     * 
     * @param newToolBox toolbox to be added.
     */
    public void addToolBox(final MxToolBoxName newToolBox)
    {
        final String METHOD_NAME = "addToolBox(MxToolBoxName)";
        DEBUG.enter(METHOD_NAME);
        if (null == myUnresolvedToolBoxList)
        {
        	myUnresolvedToolBoxList = new ArrayList();
        }
        myUnresolvedToolBoxList.add(newToolBox);
        DEBUG.exit(METHOD_NAME);
    }
    
    /**
     * Get the list of unresolved toolboxes.
     * @return the list of unresolved toolboxes.
     */
    public List getUnresolvedToolBoxList()
    {
    	return myUnresolvedToolBoxList;
    }
    
    /**
     * Set the list of unresolved toolboxes.
     * @param newList the new list of toolboxes.
     */
    public void setUnresolvedToolBoxList(final List newList)
    {
    	myUnresolvedToolBoxList = newList;
    }

    /**
     * Replaces the list of tool boxes that this tool is tied to.
     * @param toolboxes the list of tool boxes thta this tool will be tied to.
     */
    public void replaceToolBoxes(final MxObjectID[] toolboxes)
    {
        final String METHOD_NAME = "replaceToolBoxes(MxObjectID[])";
        DEBUG.enter(METHOD_NAME);
        if (null != toolboxes)
        {
        	List newToolBoxList;
        	synchronized (myToolAssignedToolBoxes)
        	{
        		// The clear and the refill happen under one lock, so other threads never see a
        		// half-replaced set. A null array leaves the current toolboxes unchanged instead
        		// of emptying them.
        		myToolAssignedToolBoxes.clear();
        		newToolBoxList = Arrays.asList(toolboxes);
        		myToolAssignedToolBoxes.addAll(newToolBoxList);
        	}
        	// The size is read outside the lock, so it may already include changes made by other
        	// threads.
        	DEBUG.log("The number of toolboxes is: " + myToolAssignedToolBoxes.size());
        }
        DEBUG.exit(METHOD_NAME);
    }
    
    public void mergeToolBoxes(final MxObjectID[] toolboxes)
    {
        final String METHOD_NAME = "replaceToolBoxes(MxObjectID[])";
        DEBUG.enter(METHOD_NAME);
        if (null != toolboxes)
        {
        	// Unlike replaceToolBoxes, this keeps the existing entries. Duplicates collapse
        	// because the store is a set.
        	List newToolBoxList = Arrays.asList(toolboxes);
        	synchronized (myToolAssignedToolBoxes)
        	{
        		myToolAssignedToolBoxes.addAll(newToolBoxList);
        	}
        	DEBUG.log("The number of toolboxes is: " + myToolAssignedToolBoxes.size());
        }
        DEBUG.exit(METHOD_NAME);
    }
    
    /**
     * Adds the given tool boxes to the ones that this tool is tied to.
     * @param toolboxes the list of tool boxes that this tool will be tied to.
     */
    public void addToolBoxes(final MxObjectID[] toolboxes)
    {
       final String METHOD_NAME = "addToolBoxes(MxObjectID[])";
       DEBUG.enter(METHOD_NAME);
       if (null != toolboxes)
       {
    	   List newToolBoxList = Arrays.asList(toolboxes);
    	   synchronized (myToolAssignedToolBoxes)
    	   {
    		   myToolAssignedToolBoxes.addAll(newToolBoxList);
    	   }
       }
       DEBUG.exit(METHOD_NAME);
    }
    
    /**
     * Does this tool assigned to this toolbox ID.
     * @param toolbox the toolbox to check.
     * @return true if the tool is attached to the toolbox, false
     * otherwise.
     */
    public boolean hasToolBox( final MxObjectID toolbox )
    {
    	final String METHOD_NAME = "hasToolBox(MxObjectID)";
    	DEBUG.enter(METHOD_NAME);
    	boolean result = false;
    	// When toolboxes are disabled this reports false even if the ID is stored. The stored
    	// assignments are kept and come back into effect when the flag is turned on again.
    	if( myToolBoxesEnabled )
		{
			synchronized (myToolAssignedToolBoxes)
			{
				result = myToolAssignedToolBoxes.contains( toolbox );
			}
		}
    	 DEBUG.exit(METHOD_NAME);
    	return result;
    }

    /**
     * Remove a toolbox from this list of tool ID.
     * @param toolbox the toolbox to remove from the tool.
     * @throws MxAbsentToolBoxException if the specified toolbox
     * cannot be removed.
     */
    public void removeToolBox( final MxObjectID toolbox )
    					throws MxAbsentToolBoxException
    {
        final String METHOD_NAME = "removeToolBox(MxObjectID)";
        DEBUG.enter(METHOD_NAME);
        boolean successful = false;
        synchronized (myToolAssignedToolBoxes)
        {
        	// The exception is created and thrown after the lock is released, so the lock is never
        	// held while the exception path runs.
        	successful = myToolAssignedToolBoxes.remove(toolbox);
        }
    	if( ! successful )
    	{
    		final MxAbsentToolBoxException e =
    			new MxAbsentToolBoxException( toolbox.toString() );
    		DEBUG.log("ToolBox was not removed successfully. Throwing exception");
            DEBUG.exit(METHOD_NAME);
    		throw e;
    	}
        DEBUG.exit(METHOD_NAME);
    }
    
    /** Gets a list of ToolBox IDs associated with this tool.
     * @return the list of toolboxes that this tool is tied to.
     */
    public MxObjectID[] getToolBoxes()
    {
        final String METHOD_NAME = "getToolBoxes()";
        DEBUG.enter(METHOD_NAME);
        MxObjectID[] toolboxList = null;
        synchronized (myToolAssignedToolBoxes)
        {
        	// The array is a snapshot taken under the lock, so later changes to the set do not
        	// show up in it.
        	toolboxList = (MxObjectID[]) myToolAssignedToolBoxes.toArray(new MxObjectID[0]);
        }
        DEBUG.exit(METHOD_NAME);
        return toolboxList;
    }

    /**
     * Get a list of toolboxes associated with this tool.
     * @return list of ToolBox MxObjectID values. Empty if
     * this tool is not enabled for use by toolboxes.
     */
    public List getEnabledToolBoxes()
    {
        final String METHOD_NAME = "getEnabledToolBoxes()";
        DEBUG.enter(METHOD_NAME);
        final List toolboxesList = new ArrayList();
        if (myToolBoxesEnabled)
        {
        	// Unlike the other readers, this copies the set without taking its lock.
        	toolboxesList.addAll(myToolAssignedToolBoxes);
        }
        DEBUG.exit(METHOD_NAME);
        return toolboxesList;
    }

    /**
     * Get a list of toolboxes associated with this tool.
     * includes the tool id.
     * @return array of MxAssignedToolBox items that represent the toolboxes
     * that this tool is tied to. Returns an empty array if none exist.
     */
    public MxAssignedToolBox[] getToolAssignedToolBoxes()
    {
        final String METHOD_NAME = "getAssignedToolBoxes()";
        DEBUG.enter(METHOD_NAME);
        MxAssignedToolBox[] toolboxesList = null;
        synchronized (myToolAssignedToolBoxes)
        {
        	// The size is read under the same lock as the iteration, so the array length matches
        	// exactly the number of IDs that are copied.
        	final int arraySize = myToolAssignedToolBoxes.size();
        	toolboxesList = new MxAssignedToolBox[ arraySize ];
        	int i = 0;
        	for (final Iterator iter = myToolAssignedToolBoxes.iterator(); iter.hasNext();)
        	{
        		final MxObjectID toolboxID = (MxObjectID) iter.next();
        		DEBUG.log("Get Assigned ToolBox: " + i + " ID: " + toolboxID);
        		final MxAssignedToolBox assignedToolBox = new MxAssignedToolBox(toolboxID);
        		toolboxesList[i] = assignedToolBox;
        		i++;
        	}
        }
        DEBUG.exit(METHOD_NAME);
        return toolboxesList;
    }

    /**
     * Set/reset the list of tool boxes that this tool is associated with.
     * @param toolboxesList the list of tool boxes links that this tool is associated with.
     */
    public void setToolAssignedToolBoxes(final MxAssignedToolBox toolboxesList[])
    {
        final String METHOD_NAME = "setToolAssignedToolBoxes(MxAssignedToolBox[])";
        DEBUG.enter(METHOD_NAME);
        // The IDs are gathered first and then handed to replaceToolBoxes, so the whole set is
        // swapped in one locked step. A null array throws NullPointerException here.
        final MxObjectID[] toolboxIDList = new MxObjectID[toolboxesList.length];
        DEBUG.log("Assigning this number of toolboxes: " + toolboxesList.length);
        for (int i = 0; i < toolboxesList.length; i++)
        {
            toolboxIDList[i] = toolboxesList[i].getToolBoxID();
        }
        replaceToolBoxes(toolboxIDList);
        DEBUG.exit(METHOD_NAME);
    }
    
    

    /**
     * Set the tool's group.
     *
     * @param group the tool's group; an empty name selects the default group.
     */
    public void setToolGroup(final String group) throws MxInvalidGroupNameException
    {
        final String METHOD_NAME = "setToolGroup(String)";
        DEBUG.enter(METHOD_NAME);
        assert null != group;
        DEBUG.log("New tool group is: " + group);
        String localGroup = group;
        // Only an empty string falls back to the default group. A string of spaces is passed to
        // MxToolGroupName unchanged.
        if (0 == localGroup.length())
        {
            DEBUG.log("New tool group is <empty>, setting to default");
            localGroup = DEFAULT_TOOL_GROUP;
        }
        myCategory = new MxToolGroupName(localGroup);
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Return the tool's category
     *
     * @return the tool's category
     */
    public String getToolGroup()
    {
    	return myCategory.toString();
    }

    /**
     * Return the list of parameters for this tool.
     * @return array of parameter values for this tool.
     */
    public MxParameter[] getParameters()
    {
        final String METHOD_NAME = "getParameters()";
        DEBUG.enter(METHOD_NAME);
        // The array is built lazily from the set and kept until a setter clears it. It comes out
        // in the set's sorted order, and callers receive the same array instance each time.
        if (null == myParameters)
        {
        	synchronized (myParameterSet)
        	{
        		myParameters = (MxParameter[]) myParameterSet.toArray(new MxParameter[0]);
        	}
        }
        DEBUG.exit(METHOD_NAME);
        return myParameters;
    }

    /**
     * Checks whether the parameter at the given position of the cached
     * parameter array is private.
     */
    public boolean isParamPrivate( final int paramPos )
    {
        boolean result = false;
        // The array is taken from getParameters(), which builds it if it is not cached. A
        // negative position is not checked and throws ArrayIndexOutOfBoundsException.
        final MxParameter[] parameters = getParameters();
        if( paramPos < parameters.length )
		{
			result =  parameters[paramPos].isPrivate();
		}
        return result;
    }
    

    /**
     * Set the parameter array for this tool.
     * @param parameterArray the array of parameter values to set for this tool.
     */
    public void setParameters(final MxParameter[] parameterArray)
    {
        final String METHOD_NAME = "setParameters(MxParameter)";
        DEBUG.enter(METHOD_NAME);
        assert null != parameterArray;
        synchronized (myParameterSet)
        {
        	myParameterSet.clear();
        	myParameterSet.addAll(Arrays.asList(parameterArray));
        	// Dropping the cached array makes getParameters() rebuild it from the new set. Without
        	// this, callers would keep seeing the old parameters.
        	myParameters = null;
        }
        DEBUG.log("New parameter set contains - " + parameterArray.length +
                  " elements.");
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Add a parameter to the array of parameters to be set for this tool.
     * @param parameter the parameter to add to the list.
     */
    public void addParameter(final MxParameter parameter)
    {
        final String METHOD_NAME = "addParameter(MxParameter)";
        DEBUG.enter(METHOD_NAME);
        assert null != parameter;
        // The membership check and the add are not done under the parameter set's lock, unlike
        // setParameters.
        if (!myParameterSet.contains(parameter))
        {
        	// A clone is stored so that later changes to the caller's object cannot reach into
        	// this tool's set.
        	myParameterSet.add(parameter.clone());
    	    // The set changed, so the cached array is out of date and must be rebuilt on the next
    	    // read. A parameter that is already present leaves both the set and the cache as they
    	    // were.
    	    myParameters = null;
        }
        
        DEBUG.log("Added parameter: " + parameter.toString());
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Set the default target for the tool
     */
    public void setDefaultTarget (String target)
    {
        final String METHOD_NAME = "setDefaultTarget(String)";
        DEBUG.enter(METHOD_NAME);
        assert null != target;
        target = target.trim();
        DEBUG.log("New default target: " + target);
        myDefaultTarget = target;
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Get the default target for the tool
     */
    public String getDefaultTarget ()
    {
        return myDefaultTarget;
    }

    public void setAcceptsTargets(final boolean acceptsTargets)
    {
        myAcceptsTargets = acceptsTargets;
    }

    public boolean getAcceptsTargets()
    {
        return myAcceptsTargets;
    }
    
    
    /**
	 * Returns the tools include os filter. 
	 */
	public MxToolFilter getIncludeOSFilter ( )
	{
		return myIncludeOSFilter;
	}
	
	/**
	 * Sets the include os filter. 
	 * 
	 * @param filter
	 */
	public void setIncludeOSFilter ( MxToolFilter filter )  throws MxInvalidFilterException
	{
		// A null filter skips validation and clears that slot. An invalid filter throws before the
		// field is assigned, so the old filter stays in place.
		if (filter != null)
		{
			filter.validate();
		}
		myIncludeOSFilter = filter;
	}
	
	/**
	 * Returns the tools include hardware filter. 
	 */
	public MxToolFilter getIncludeHardwareFilter ( )
	{
		return myIncludeHardwareFilter;
	}
	
	/**
	 * Sets the include hardware filter. 
	 * 
	 * @param filter
	 */
	public void setIncludeHardwareFilter ( MxToolFilter filter )  throws MxInvalidFilterException
	{
		if (filter != null)
		{
			filter.validate();
		}
		myIncludeHardwareFilter = filter;
	}
	
	/**
	 * Returns the tools include protocol filter. 
	 */
	public MxToolFilter getIncludeProtocolFilter ( )
	{
		return myIncludeProtocolFilter;
	}
	
	/**
	 * Sets the include protocol filter. 
	 * 
	 * @param filter
	 */
	public void setIncludeProtocolFilter ( MxToolFilter filter )  throws MxInvalidFilterException
	{
		if (filter != null)
		{
			filter.validate();
		}
		myIncludeProtocolFilter = filter;
	}
	
	/**
	 * Returns the tools include other filter. 
	 */
	public MxToolFilter getIncludeOtherFilter ( )
	{
		return myIncludeOtherFilter;
	}
		
	/**
	 * Sets the include other filter. 
	 * 
	 * @param filter
	 */
	public void setIncludeOtherFilter ( MxToolFilter filter ) throws MxInvalidFilterException
	{
		if (filter != null)
		{
			filter.validate();
		}
		myIncludeOtherFilter = filter;
	}
	
	/**
	 * Sets a filter based on the filter type. 
	 * 
	 * @param filter
	 */
	public void setIncludeFilter ( MxToolFilter filter ) throws MxInvalidFilterException
	{
		if (filter != null)
		{
			MxFilterType_t type = filter.getFilterType();
			// Any type other than OS, hardware or protocol goes into the "other" slot. A null
			// filter is ignored here and leaves every slot unchanged.
			if (type.equals(MxFilterType_t.FILTER_OS))
			{
				setIncludeOSFilter(filter);
			}
			else if (type.equals(MxFilterType_t.FILTER_HARDWARE))
			{
				setIncludeHardwareFilter(filter);
			}
			else if (type.equals(MxFilterType_t.FILTER_PROTOCOL))
			{
				setIncludeProtocolFilter(filter);
			}
			else 
			{
				setIncludeOtherFilter(filter);
			}
		}
	}
	
	/**
	 * Returns a list of the added include filters. 
	 */
	public List getIncludeFilterList ( )
	{
		// Filters are always listed in the order OS, hardware, protocol, other, and empty slots
		// are skipped.
		final List filterList = new ArrayList();
		
		if (myIncludeOSFilter != null)
		{
			filterList.add(myIncludeOSFilter);
		}
		if (myIncludeHardwareFilter != null)
		{
			filterList.add(myIncludeHardwareFilter);
		}
		if (myIncludeProtocolFilter != null)
		{
			filterList.add(myIncludeProtocolFilter);
		}
		if (myIncludeOtherFilter != null)
		{
			filterList.add(myIncludeOtherFilter);
		}
		
		return filterList;
	}
	
	/**
	 * Returns the operators of all include filters joined into one array.
	 */
	public MxNameValueOperator[] getIncludeFilterArray( )
	{
		// This works in two passes. The first pass adds up the lengths to size the result, and the
		// second copies each filter into place in OS, hardware, protocol, other order. For
		// example, OS 2 and protocol 3 give a result of 5, with protocol entries at indexes 2
		// through 4.
		int osLength = 0;
		int hwLength = 0;
		int protoLength = 0;
		int otherLength = 0;
		
		if (myIncludeOSFilter != null)
		{
			final MxNameValueOperator[] osFilter = myIncludeOSFilter.asArray();
			osLength = osFilter.length;
		}
		if (myIncludeHardwareFilter != null)
		{
			final MxNameValueOperator[] hwFilter = myIncludeHardwareFilter.asArray();
			hwLength = hwFilter.length;
		}
		if (myIncludeProtocolFilter != null)
		{
			final MxNameValueOperator[] protoFilter = myIncludeProtocolFilter.asArray();
			protoLength = protoFilter.length;
		}
		if (myIncludeOtherFilter != null)
		{
			final MxNameValueOperator[] otherFilter = myIncludeOtherFilter.asArray();
			otherLength = otherFilter.length;
		}
		final MxNameValueOperator[] result = new MxNameValueOperator[osLength + hwLength + protoLength + otherLength];
		int next = 0;
		if (myIncludeOSFilter != null)
		{
			// asArray() is called a second time here, so the result is only correct if each call
			// returns the same number of entries as in the first pass.
			System.arraycopy(myIncludeOSFilter.asArray(), 0, result, next, osLength);
			next += osLength;
		}
		if (myIncludeHardwareFilter != null)
		{
			System.arraycopy(myIncludeHardwareFilter.asArray(),0, result, next, hwLength);
			next += hwLength;
		}
		if (myIncludeProtocolFilter != null)
		{
			System.arraycopy(myIncludeProtocolFilter.asArray(), 0, result, next, protoLength);
			next += protoLength;
		}
		if (myIncludeOtherFilter != null)
		{
			System.arraycopy(myIncludeOtherFilter.asArray(), 0, result, next, otherLength);
		}
		
		return result;
	}

    /**
     * Returns the operators of the given filter that have the given filter type.
     */
    private MxNameValueOperator[] selectFilterComponents(final MxNameValueOperator[] filter, final MxFilterType_t type)
    {
        // The first pass counts the matches so the result can be sized exactly, and the second
        // pass fills it in. Matches are compared by reference equality on the type.
        int resultLength = 0;
        final int filterLength = filter.length;
        for (int i = 0; i < filterLength; i++)
        {
            if (type == filter[i].getFilterType())
            {
                resultLength++;
            }
        }
        final MxNameValueOperator[] result = new MxNameValueOperator[resultLength];
        int next = 0;
        for (int i = 0; i < filterLength; i++)
        {
            final MxNameValueOperator nvo = filter[i];
            if (type == nvo.getFilterType())
            {
                result[next++] = nvo;
            }
        }
        return result;
    }
    
    /**
     * Splits the given operators by filter type into the include filters.
     */
    public void setIncludeFilterArray(final MxNameValueOperator[] filter) throws MxInvalidFilterException
    {
        // Each type gets its own filter built from its matching operators. Operators of any other
        // type are dropped.
        final MxNameValueOperator[] osFilter = selectFilterComponents(filter, MxFilterType_t.FILTER_OS);
        final MxNameValueOperator[] hwFilter = selectFilterComponents(filter, MxFilterType_t.FILTER_HARDWARE);
        final MxNameValueOperator[] protoFilter = selectFilterComponents(filter, MxFilterType_t.FILTER_PROTOCOL);
        final MxNameValueOperator[] otherFilter = selectFilterComponents(filter, MxFilterType_t.FILTER_OTHER);
        // A type with no operators clears its slot, so this call replaces all four filters, not
        // just the ones present. These filters are not validated, unlike the setIncludeXxxFilter
        // methods.
        if (osFilter.length > 0)
        {
            this.myIncludeOSFilter = new MxToolFilter(osFilter);
        }
        else
        {
            this.myIncludeOSFilter = null;
        }
        if (hwFilter.length > 0)
        {
            this.myIncludeHardwareFilter = new MxToolFilter(hwFilter);
        }
        else
        {
            this.myIncludeHardwareFilter = null;
        }
        if (protoFilter.length > 0)
        {
            this.myIncludeProtocolFilter = new MxToolFilter(protoFilter);
        }
        else
        {
            this.myIncludeProtocolFilter = null;
        }
        if (otherFilter.length > 0)
        {
            this.myIncludeOtherFilter = new MxToolFilter(otherFilter);
        }
        else
        {
            this.myIncludeOtherFilter = null;
        }
    }

    /**
     * Performs an equality check on the specified object.
     * @param obj the object to check for equality.
     * @return true if the specified object is equal - i.e. has the same
     * object ID; false if the object is null or not an MxTool.
     */
    @Override
    public boolean equals( final Object obj )
    {
        boolean result = false;
        // Anything that is not an MxTool, including null, is not equal to this tool.
        if (obj instanceof MxTool)
        {
            final MxTool specifiedObject = (MxTool) obj;
            // this object's ID
            final MxObjectID thisId = this.getObjectID();
            // compare with the given tool's ID
            result = thisId.equals(specifiedObject.getObjectID());
        }
        else
        {
            result = false;
        }
        return result;
    }

    @Override
    public boolean isEquivalent (final com.hp.mx.core.objectmodel.MxObject obj)
    {
        final String METHOD_NAME = "isEquivalent(MxObject)";
        DEBUG.enter(METHOD_NAME);
        boolean results = false;

        // Any object that is not an MxTool is not equivalent.
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof MxTool))
        {
            DEBUG.exit(METHOD_NAME);
            return false;
        }

        final MxTool tool = (MxTool)obj;

        // Parameters and toolboxes are compared as sets, using size plus containsAll, so their
        // order does not matter. Description, comment, revision, display handler, schedulable and
        // job-log flags are not part of this comparison. The tool type and default target are
        // dereferenced directly, so a null on this side throws.
        if (this.myCategory.equals(tool.myCategory) &&
            this.getToolType().equals(tool.getToolType()) &&
            this.getName().equals(tool.getName()) &&
            this.myParameterSet.size() == tool.myParameterSet.size() &&
            this.myParameterSet.containsAll(tool.myParameterSet) &&
            this.myToolAssignedToolBoxes.size() == tool.myToolAssignedToolBoxes.size() &&
            this.myToolAssignedToolBoxes.containsAll(tool.myToolAssignedToolBoxes) &&
            this.myToolBoxesEnabled == tool.myToolBoxesEnabled &&
            this.myMaxTargets == tool.myMaxTargets &&
            this.myVisible == tool.myVisible &&
            ((null == this.myExecutedBy && null == tool.myExecutedBy) ||
             (null != this.myExecutedBy && null != tool.myExecutedBy && this.myExecutedBy.equals(tool.myExecutedBy))) &&
            ((null == this.myOwnedByID && null == tool.myOwnedByID) ||
             (null != this.myOwnedByID && null != tool.myOwnedByID && this.myOwnedByID.equals(tool.myOwnedByID))) &&
            ((null == this.getName() && null == tool.getName()) ||
             (null != this.getName() && null != tool.getName() && this.getName().equals(tool.getName()))) &&
            this.myDefaultTarget.equals(tool.myDefaultTarget) &&
            this.myAcceptsTargets == tool.myAcceptsTargets &&
            ((null == this.myIncludeOSFilter && null == tool.myIncludeOSFilter) ||
             (null != this.myIncludeOSFilter && null != tool.myIncludeOSFilter && this.myIncludeOSFilter.isEquivalent(tool.myIncludeOSFilter))) &&
            ((null == this.myIncludeHardwareFilter && null == tool.myIncludeHardwareFilter) ||
             (null != this.myIncludeHardwareFilter && null != tool.myIncludeHardwareFilter && this.myIncludeHardwareFilter.isEquivalent(tool.myIncludeHardwareFilter))) &&
            ((null == this.myIncludeProtocolFilter && null == tool.myIncludeProtocolFilter) ||
             (null != this.myIncludeProtocolFilter && null != tool.myIncludeProtocolFilter && this.myIncludeProtocolFilter.isEquivalent(tool.myIncludeProtocolFilter))) &&
            ((null == this.myIncludeOtherFilter && null == tool.myIncludeOtherFilter) ||
             (null != this.myIncludeOtherFilter && null != tool.myIncludeOtherFilter && this.myIncludeOtherFilter.isEquivalent(tool.myIncludeOtherFilter))))
        {
            results = true;
        }

        DEBUG.exit(METHOD_NAME);
        return results;
    }

    /**
     * Get a String representation of the tool.
     * @return the tool in string format.
     */
    @Override
    public String toString()
    {
        final String METHOD_NAME = "toString()";
        DEBUG.enter(METHOD_NAME);
        final String nullString = "<null>";
        final String emptyString = "<empty>";
        final StringBuffer toolBuffer = new StringBuffer();

        toolBuffer.append("Name:\t");
        if (null == this.getName())
        {
    	    toolBuffer.append(nullString);
        }
        else if (0 == this.getName().length())
        {
            toolBuffer.append(emptyString);
        }
        else
        {
        	toolBuffer.append(this.getName().toString());
        }

        toolBuffer.append("\nDescription:\t");
        if (0 == myDescription.length())
        {
            toolBuffer.append(emptyString);
        }
        else
        {
            toolBuffer.append(myDescription);
        }

        if(myOwnedByID != null)
        {
            if(myOwnedByID.getObjectName() != null)
            {
                final String ownedBy = myOwnedByID.getObjectName().toString();
                toolBuffer.append("\nowner:\t" + ownedBy);
            }
        }

        // A time of zero formats as the epoch instant in the local time zone.
        final Date gotCreatedDate = new Date(getCreatedTime());
        final String gotCreatedDateString =
            DateFormat.getDateTimeInstance().format(gotCreatedDate);
        toolBuffer.append("\nCreated time:\t" + gotCreatedDateString);
        toolBuffer.append("\nModified by:\t" + getModifiedBy());

        final Date gotModifiedDate = new Date(getModifiedTime());
        final String gotModifiedDateString =
            DateFormat.getDateTimeInstance().format(gotModifiedDate);
        toolBuffer.append("\nModified time:\t" + gotModifiedDateString);

        toolBuffer.append("\nExecution user:\t");
        if(null != myExecutedBy)
        {
            toolBuffer.append(myExecutedBy);
        }
        else
        {
            toolBuffer.append("user who ran tool");
        }

        toolBuffer.append("\nTool group:\t");
        if (null == myCategory)
        {
        	toolBuffer.append(nullString);
        }
        else if (0 == myCategory.length())
        {
        	toolBuffer.append(emptyString);
        }
        // The group is appended even after the null or empty marker, so an empty group prints just
        // the marker and a null group prints the marker followed by "null".
        toolBuffer.append(this.myCategory);

        toolBuffer.append("\nComment:");
        if (0 == myComment.length())
        {
            toolBuffer.append(emptyString);
        }
        else
        {
            toolBuffer.append("\n" + myComment);
        }

        if (0 == myParameterSet.size())
        {
	    	    toolBuffer.append("\nparam:\t"+nullString);
        }
        else
        {
        	for (final Iterator iter = myParameterSet.iterator(); iter.hasNext();)
        	{
        		final MxParameter tmpParameter = (MxParameter)iter.next();
        		toolBuffer.append("\nparam: " + tmpParameter.toString());
        	}
        }

        toolBuffer.append("\nRevision:\t");
        if (0 == myRevision.length())
        {
            toolBuffer.append(emptyString);
        }
        else
        {
            toolBuffer.append(myRevision);
        }

        toolBuffer.append("\ntoolbox enabled:\t" + myToolBoxesEnabled);
        final int assignedToolBoxesSize = this.myToolAssignedToolBoxes.size();
        for (final Iterator iter = myToolAssignedToolBoxes.iterator(); iter.hasNext();)
        {
        	toolBuffer.append("\ntoolbox:\t" + iter.next().toString());
        }

        toolBuffer.append("\ndefault target:\t");
        if (0 == myDefaultTarget.length())
        {
        	toolBuffer.append(emptyString);
        }
        else
        {
            toolBuffer.append(myDefaultTarget);
        }
        // No newline or tab is added before this label, so it runs straight on after the default
        // target text.
        toolBuffer.append("AcceptsTargets: ");
        toolBuffer.append(myAcceptsTargets);

        DEBUG.exit(METHOD_NAME);
        return toolBuffer.toString();
    }

    /**
     * Verifies that this tool is valid (e.g. all fields are set correctly)
     *
     * @throws MxInvalidToolException in the case that the tool is invalid
     */
    public void validate() throws MxInvalidToolException
    {
    	final String METHOD_NAME = "validate()";
    	DEBUG.enter(METHOD_NAME);

    	// validate the tool name
    	if (null == this.getName())
    	{
    		// Error code 0 is raised when the tool has no name, which is the case after the
    		// default constructor until setName is called.
    		final MxInvalidToolException e = new MxInvalidToolException(0);
    		DEBUG.exception(e);
	    	DEBUG.exit(METHOD_NAME);
    		throw e;
    	}

    	// validate the indexes of the parameters -- we use an ordered array here so this
    	// check is easy to implement.
    	final MxParameter[] parameterArray = getParameters();
    	for (int i = 0; i < parameterArray.length; i++)
    	{
    		final MxParameter parameter = parameterArray[i];
    		if (parameter.getIndex() != (i+1))
    		{
    			final MxInvalidToolException e = new MxInvalidToolException(10);
    			DEBUG.exception(e);
    			DEBUG.exit(METHOD_NAME);
    			throw e;
    		}
    	}

    	// Check and set the default revision
        if (null == this.getRevision() || this.getRevision().trim().length() <= 0  )
        {
        	setRevision("1.0");
        }
        // The limit is compared against the trimmed length, so at most 20 characters pass. For
        // example, 21 characters is >= 21 and is rejected.
        if (this.getRevision().trim().length() >= (MAX_REVISION_LENGTH + 1) )
        {
        	final MxInvalidToolException e =
        		new MxInvalidToolException(
        		13,
        		this.getName().toString(),
        		5,
        		MAX_REVISION_LENGTH);
    		DEBUG.exception(e);
	    	DEBUG.exit(METHOD_NAME);
        	throw e;
        }

    	DEBUG.exit(METHOD_NAME);
    }

    /**
     * Overriding the clone method so that we can clone the list of objects
     */
    @Override
    public Object clone()
    {
        final String METHOD_NAME = "clone()";
        DEBUG.enter(METHOD_NAME);
        
        // super.clone() copies references only, so the copy would share the parameter set, the
        // toolbox set and the filters with this tool. Each of them is rebuilt or cloned below so
        // that changing the copy leaves the original alone.
        final MxTool copy = (MxTool) super.clone();
        final int parameterSize = myParameterSet.size();
        copy.myParameterSet = new TreeSet();
        for (final Iterator iter = myParameterSet.iterator(); iter.hasNext();)
        {
        	final MxParameter parameter = (MxParameter) iter.next();
        	copy.myParameterSet.add(parameter.clone());
        }
        // The cached array is shared with the original after the shallow copy, so it is cleared
        // here and rebuilt from the copy's own parameter set on the next getParameters() call.
        copy.myParameters = null;
        final int myToolAssignedToolBoxesSize = myToolAssignedToolBoxes.size();
        copy.myToolAssignedToolBoxes = new HashSet(myToolAssignedToolBoxesSize);
        for (final Iterator iter = myToolAssignedToolBoxes.iterator(); iter.hasNext();)
        {
        	copy.myToolAssignedToolBoxes.add(iter.next());
        }
        
        DEBUG.exit(METHOD_NAME);
        
        // A null filter needs no work here, because the shallow copy already holds null in that
        // slot.
        if( myIncludeOSFilter != null )
        {
        	copy.myIncludeOSFilter = (MxToolFilter) myIncludeOSFilter.clone();
        }
        if( myIncludeHardwareFilter != null )
    	{
    	    copy.myIncludeHardwareFilter = (MxToolFilter) myIncludeHardwareFilter.clone();
    	}
        if( myIncludeProtocolFilter != null )
    	{
    	    copy.myIncludeProtocolFilter = (MxToolFilter) myIncludeProtocolFilter.clone();
    	} 
        if( myIncludeOtherFilter != null )
    	{
    	    copy.myIncludeOtherFilter = (MxToolFilter) myIncludeOtherFilter.clone();
    	}
        
        return copy;
    }

    /** Details the attributes of this tool that should be persisted by the
     * data layer.
     * @return an array of Strings containing the attribute name for each of the
     * persistent fields.
     */
    @Override
    public String[] getPersistentAttrs()
    {
        return PERSISTENT_ATTRIBUTES;
    }

    /**
     * Get the name to use to identify the category of this object
     * @return return the name of the category.
     */
    @Override
    public String getCategoryName()
    {
         return CATEGORY_NAME;
    }

    @Override
    public int getClassID()
    {
        return 5;
    }

    /** This is the tracer name used to identify log messages from the tool
     *  manager.
     *  @return the string containing the tracer name.
     */
    @Override
    public String getClassIndexId()
    {
        return TRACER_NAME;
    }
}
