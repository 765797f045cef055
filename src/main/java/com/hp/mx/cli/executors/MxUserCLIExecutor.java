/*
 * Shared base for the user and group command executors. It holds the option values that subclasses
 * set while parsing arguments, plus the user client that execute obtains. execute runs the parent
 * executor first and then fetches myUserClient from the session client, so subclasses must call
 * super.execute() before using it. The -p text is checked against a fixed set of strings when it
 * is stored, and getOptionPrivilege later turns it into an MxSubjectPrivilege.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidArgumentException;
import com.hp.mx.core.client.MxUserClient;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

public abstract class MxUserCLIExecutor extends MxCoreCLIExecutor
{
	// Tracer stuff
    private static final String TRACER_NAME = "MxUserCLIExecutor";
    private static final MxTracer DEBUG  = new MxTracer(MxUserCLIExecutor.class);

	// protected/public variables ------------------------------
    protected static final String PRIVILEGE_ARGUMENT_TRUSTED = "+T";
    /**
     * +T and -T are alternate spellings: getOptionPrivilege maps +T to full rights like "full",
     * and -T to limited rights like "limited".
     */
    protected static final String PRIVILEGE_ARGUMENT_NONTRUSTED = "-T";
    protected static final String PRIVILEGE_ARGUMENT_DEBUG = "debug";
    protected static final String PRIVILEGE_ARGUMENT_FULL = "full";
    protected static final String PRIVILEGE_ARGUMENT_LIMITED = "limited";
    protected static final String PRIVILEGE_ARGUMENT_NONE = "none";

    /**
     * Raw -p text; null when -p was not given, otherwise one of the six accepted strings.
     */
    protected String myPrivilegeAttribute;
    protected String myUserName;
    protected String myGroupName;
    /**
     * Becomes true only through setGroup; subclasses use it to tell group mode from user mode.
     */
    protected boolean myGroup = false;
    protected String myDescription;

    /**
     * Null until execute has run.
     */
    protected MxUserClient myUserClient;

	// Public methods -------------------------------------------
    
    /**
     * Execute the Executor.
     *
     * @throws MxException
     */
    public void execute() throws MxException 
    {
        final String METHOD_NAME = "execute()";
        DEBUG.enter(METHOD_NAME);
        
        // First call execute() on my super class
        super.execute();

        // Then get a reference to the user client for my subclass' use
        try
        {
            // Fetched after super.execute() so that the session client is available when it is
            // asked for its user client.
            myUserClient = getSessionClient().getUserClient();
        }
        catch (MxException e) 
        {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        DEBUG.exit(METHOD_NAME);
    }
    
	// Protected methods ----------------------------------------
    protected void setUserName(String userName )
    {
        final String METHOD_NAME = "setUserName(String)";
        DEBUG.enter(METHOD_NAME);

        myUserName = userName;

        DEBUG.exit(METHOD_NAME);
    }

    protected void setGroupName(String groupName )
    {
        final String METHOD_NAME = "setGroupName(String)";
        DEBUG.enter(METHOD_NAME);

        myGroupName = groupName;

        DEBUG.exit(METHOD_NAME);
    }

    protected void setGroup()
    {
        final String METHOD_NAME = "setGroup()";
        DEBUG.enter(METHOD_NAME);

        myGroup = true;

        DEBUG.exit(METHOD_NAME);
    }

    protected void setDescription( String description )
    {
        final String METHOD_NAME = "setDescription(String)";
        DEBUG.enter(METHOD_NAME);

        myDescription = description;

        DEBUG.exit(METHOD_NAME);
    }
    
    protected void setPrivilegeAttribute( String privilegeValue ) throws MxInvalidArgumentException
    {
        final String METHOD_NAME = "setPrivilegeAttribute(String)";
        DEBUG.enter(METHOD_NAME);

        // Comparisons are exact and case-sensitive: "full" is accepted while "Full" or " full"
        // throws MxInvalidArgumentException.
        if ( (!privilegeValue.equals(PRIVILEGE_ARGUMENT_TRUSTED)) &&
             (!privilegeValue.equals(PRIVILEGE_ARGUMENT_NONTRUSTED)) &&
             (!privilegeValue.equals(PRIVILEGE_ARGUMENT_DEBUG)) &&
             (!privilegeValue.equals(PRIVILEGE_ARGUMENT_FULL)) &&
             (!privilegeValue.equals(PRIVILEGE_ARGUMENT_LIMITED)) &&
             (!privilegeValue.equals(PRIVILEGE_ARGUMENT_NONE)) )
        {             
            MxInvalidArgumentException e = new MxInvalidArgumentException(privilegeValue);
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        // Stored only after passing the check above, so getOptionPrivilege never sees an unknown
        // string.
        myPrivilegeAttribute = privilegeValue;

        DEBUG.exit(METHOD_NAME);
    }

    // Map the privilege option value to a subject privilege
    protected MxSubjectPrivilege getOptionPrivilege() 
    {
        final String METHOD_NAME = "getOptionPrivilege()";
        DEBUG.enter(METHOD_NAME);

        // Stays null when -p was not given; callers decide the default (the add executor uses
        // limited rights).
        MxSubjectPrivilege privilege = null;

        if ( null != myPrivilegeAttribute ) 
        {
            // For example "+T" and "full" both give FULL_RIGHTS, "-T" and "limited" give
            // LIMITED_RIGHTS, "debug" gives DEBUG_RIGHTS and "none" gives NO_RIGHTS.
            if (myPrivilegeAttribute.equals(PRIVILEGE_ARGUMENT_TRUSTED)) 
                privilege = MxSubjectPrivilege.FULL_RIGHTS;
            else if (myPrivilegeAttribute.equals(PRIVILEGE_ARGUMENT_NONTRUSTED))
                privilege = MxSubjectPrivilege.LIMITED_RIGHTS;
            else if (myPrivilegeAttribute.equals(PRIVILEGE_ARGUMENT_DEBUG))
                privilege = MxSubjectPrivilege.DEBUG_RIGHTS;
            else if (myPrivilegeAttribute.equals(PRIVILEGE_ARGUMENT_FULL))
                privilege = MxSubjectPrivilege.FULL_RIGHTS;
            else if (myPrivilegeAttribute.equals(PRIVILEGE_ARGUMENT_LIMITED))
                privilege = MxSubjectPrivilege.LIMITED_RIGHTS;
            else if (myPrivilegeAttribute.equals(PRIVILEGE_ARGUMENT_NONE))
                privilege = MxSubjectPrivilege.NO_RIGHTS;
        }

        DEBUG.exit(METHOD_NAME);
        return privilege;
    }
}
