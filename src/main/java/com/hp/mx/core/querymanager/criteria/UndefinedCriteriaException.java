package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.objectmodel.MxObjectException;

/**
 * This exception should be thrown when an operation attempts to use a criteria
 * name that is not defined in the system, where it expects one.
 */
public class UndefinedCriteriaException extends MxObjectException
{
    /**
     * Constructs a new UndefinedCriteriaException
     * @param name   The offending criteria name
     */
    public UndefinedCriteriaException(String name)
    {
        // The final argument is passed straight to MxObjectException. The message key and object
        // type strings must match entries the superclass can resolve.
        super(getDefaultMessage(name),
              "OBJECT_UNDEFINED_MESSAGE",
              "CRITERIA_OBJECT_TYPE",
              name,
              3);
    }

    /**
     * This message is used when no localized text is available. A null name is printed as "null".
     */
    public static String getDefaultMessage(String name)
    {
        return "The name \"" + name + "\" does not represent a criterion in this system. (default)";
    }
}
