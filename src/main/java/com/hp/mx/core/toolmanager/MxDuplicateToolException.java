package com.hp.mx.core.toolmanager;

import com.hp.mx.core.objectmodel.MxDuplicateObjectException;

/**
 * This class represents a Tool Model Duplicate Exception.
 */
public class MxDuplicateToolException extends MxDuplicateObjectException
{
    /**
     * Basic constructor
     * @param a_strToolName the name of tool to insert in message
     */
    public MxDuplicateToolException(String a_strToolName)
    {
        // The tool name goes into the message and is also passed as a separate argument to the
        // duplicate-object exception.
        super(getDefaultMessage(a_strToolName), "TOOL_OBJECT_TYPE", a_strToolName);
    }
    
    /**
     * This static method presents the default exception message.
     * 
     * @param strToolName the name of tool to insert in message
     * @return the default error message with inserted name
     */
    public static String getDefaultMessage(String strToolName) {
        // The name is quoted as given; a null name appears as "null".
        return "The tool \"" + strToolName + "\" already exists in this system.";
    }
    
}
