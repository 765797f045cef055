package com.hp.mx.core.toolmanager;

import com.hp.mx.core.group.MxGroupName;
import com.hp.mx.core.group.MxInvalidGroupNameException;
import com.hp.mx.utilities.debug.MxTracer;

/**
 The MxToolGroupName class encapsulates the name of a tool group.
 @see MxInvalidToolGroupNameException
 @see MxInvalidGroupNameException
*/

public class MxToolGroupName
    extends MxGroupName
{
    static final long serialVersionUID = -1337004168776273676L;

    public static final int MAX_TOOL_GROUP_NAME_LENGTH = 80;
    public static final int MIN_TOOL_GROUP_NAME_LENGTH = 1;

    private static final MxTracer DEBUG = new MxTracer(MxToolGroupName.class);

    /** Copy constructor
     * @param toolGroupName the tool group name
     */
    public MxToolGroupName(MxToolGroupName toolGroupName) {
	// Delegates entirely to the superclass; no length rule is applied again here.
	super(toolGroupName);
    }

    /**
       Construct a new tool group name.
       @param toolGroupName the name of the tool group
      * @exception MxInvalidGroupNameException if the group name is rejected by the superclass.
      * @exception MxInvalidToolGroupNameException if the tool group name is null, too long or too short.
    */
    public MxToolGroupName(String toolGroupName)
	throws MxInvalidGroupNameException,
	MxInvalidToolGroupNameException {
	    // Validation runs before the superclass constructor, so the superclass receives the
	    // trimmed name.
	    super(validateToolGroupName(toolGroupName));
    }

    private static String validateToolGroupName(String toolGroupName)
	throws MxInvalidToolGroupNameException {

	String METHOD_NAME = "validateToolGroupName";

        DEBUG.enter(METHOD_NAME);

	// Code 0 marks a null name, 1 a name too short, 2 a name too long.
	if (null == toolGroupName) {
            MxInvalidToolGroupNameException e = 
                new MxInvalidToolGroupNameException(0,toolGroupName);
            DEBUG.exit(METHOD_NAME);
            DEBUG.exception(e);
	    throw e;
	}

	// Limits apply after trimming, so "   " is rejected as too short and surrounding spaces do not
	// count toward the 80 characters.
	String trimmedName = toolGroupName.trim();

	// With a minimum of 1 this rejects only names that are empty after trimming.
	if (trimmedName.length() < MxToolGroupName.MIN_TOOL_GROUP_NAME_LENGTH) {
	    MxInvalidToolGroupNameException e = new MxInvalidToolGroupNameException(1,trimmedName);
            DEBUG.exit(METHOD_NAME);
            DEBUG.exception(e);
	    throw e;
	}
	if (trimmedName.length() > MxToolGroupName.MAX_TOOL_GROUP_NAME_LENGTH) {
	    MxInvalidToolGroupNameException e = new MxInvalidToolGroupNameException(2,trimmedName);
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
	    throw e;
	}

        DEBUG.exit(METHOD_NAME);
	return trimmedName;
    }
}
