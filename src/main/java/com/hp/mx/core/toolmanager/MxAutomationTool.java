package com.hp.mx.core.toolmanager;

import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * MxAutomationTool is a subclass of MxTool identified by a message ID.
 * 
 */
public class MxAutomationTool extends MxTool
{
    private static final String TRACER_NAME = "MxAutomationTool";
    
    public static final String TOOL_TYPE = "AUTOMATION";

    private static final MxTracer DEBUG = new MxTracer(MxAutomationTool.class);
    
    private static final String[] PERSISTENT_ATTRIBUTES =
    {
        "MessageID"
    };

    private static final String CATEGORY_NAME = "hpmxAutomationTool";
    
    private String myMessageID;
    
    /**
     * Default constructor.
     */
    public MxAutomationTool()
    {
        super(null, null);
        
        setToolType(TOOL_TYPE);
    }

    /**
     * Constructor
     * 
     * @param toolName
     *            A MxToolName object which contains the actual name and file
     *            name that identifies this tool.
     * 
     * @param ownerID
     *            The MxObjectID of the owner of this tool.
     */
    public MxAutomationTool(MxToolName toolName, MxObjectID ownerID)
    {
        super(toolName, ownerID);
        
        setToolType(TOOL_TYPE);
    }

    /**
     * Sets the message id of the automation tool.
     * 
     */
    public void setMessageID(String messageID)
    {
        myMessageID = messageID;
    }
    
    /**
     * Returns the messageID of the automation tool.
     * 
     */
    public String getMessageID()
    {
        return (myMessageID);
    }
    
    /**
     * Compares whether this object is equivalent to another object.
     * 
     * @param obj
     *            The MxAutomationTool object with which to compare this object.
     * @return true if this object is equivalent to the specified object, false
     *         otherwise.
     */
    public boolean isEquivalent(MxObject obj)
    {
        final String METHOD_NAME = "isEquivalent(MxObject)";
        DEBUG.enter(METHOD_NAME);

        boolean results = false;
        // If the object point to the same memory location, then the two objects
        // are equivalent.
        if (this == obj)
            return true;

        // An obj that is not an MxAutomationTool is not equivalent.
        if (!(obj instanceof MxAutomationTool))
        {
            DEBUG.exit(METHOD_NAME);
            return false;
        }
        MxAutomationTool tool = (MxAutomationTool) obj;
        // Message IDs match when both are null or both are equal non-null strings.
        if (super.isEquivalent(tool)
            && ((null == myMessageID && null == tool.myMessageID) || (null != myMessageID
                && null != tool.myMessageID && myMessageID
                    .equals(tool.myMessageID))))
            results = true;

        DEBUG.exit(METHOD_NAME);
        return (results);
    }

    /**
     * Creates and returns a copy of this tool, including its message ID.
     * 
     * @return a clone of this instance.
     */
    public Object clone()
    {
        final String METHOD_NAME = "clone()";
        DEBUG.enter(METHOD_NAME);

        MxAutomationTool copy;
        copy = (MxAutomationTool) super.clone();
        copy.myMessageID = myMessageID;
        
        DEBUG.exit(METHOD_NAME);
        return (copy);
    }

    /**
     * Returns a human-readable string representation of this object.
     */
    public String toString()
    {
        final String METHOD_NAME = "toString()";
        DEBUG.enter(METHOD_NAME);

        final String nullString = "<null>";
        final String emptyString = "<empty>";
        StringBuffer toolBuffer = new StringBuffer(super.toString());

        toolBuffer.append("MessageID:\t");
        String temp = getMessageID();
        // Null and empty message IDs print differently here, as "<null>" and "<empty>".
        if (null == temp)
            toolBuffer.append(nullString);
        else if (0 == temp.length())
            toolBuffer.append(emptyString);
        else
            toolBuffer.append(temp);

        DEBUG.exit(METHOD_NAME);
        return (toolBuffer.toString());
    }

    /**
     * Validates the user input of the MxTool object.
     * 
     * @throws MxInvalidToolException
     */
    public void validate() throws MxInvalidToolException
    {
        final String METHOD_NAME = "validate()";
        DEBUG.enter(METHOD_NAME);

        super.validate();
        if (null == getToolType() || !getToolType().equals(TOOL_TYPE))
        {
            MxInvalidToolException e = new MxInvalidToolException(0);
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw (e);
        }

        // An automation tool must carry a non-empty message ID; null and "" are both rejected with
        // the same code as a wrong tool type.
        if (null == myMessageID || 0 == myMessageID.length())
        {
            MxInvalidToolException e = new MxInvalidToolException(0);
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw (e);
        }
        
        DEBUG.exit(METHOD_NAME);
        return;
    }

    /**
     * Returns the persistent attributes for this class.
     */
    public String[] getPersistentAttrs()
    {
        return (PERSISTENT_ATTRIBUTES);
    }

    /**
     * Returns the category name.
     */
    public String getCategoryName()
    {
        return (CATEGORY_NAME);
    }
}
