/*
 * Lists user groups and prints one group name per line. execute either looks up each name
 * collected by addUserName or, when none were collected, asks the user client for all groups. It
 * then passes the resulting list to formatAndOutputList, which subclasses override to change the
 * output. myUserClient comes from the superclass execute, so lookups happen only after
 * super.execute().
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.utilities.MxCLIMsgBundleKeys;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.usermanager.MxUserGroup;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MxUserGroupListCLIExecutor extends MxUserCLIExecutor implements MxCLIMsgBundleKeys
{
    private static final MxTracer DEBUG = new MxTracer(MxUserGroupListCLIExecutor.class);

	// protected variables ------------------------------
    protected List myUserGroupNameList;

    /**
     * Default English words for privilege values, used by subclasses as fallback text for bundle
     * lookups.
     */
    protected static final String DEBUG_RIGHTS_VALUE_LABEL = "debug";
    protected static final String FULL_RIGHTS_VALUE_LABEL = "full";
    protected static final String LIMITED_RIGHTS_VALUE_LABEL = "limited";
    protected static final String NO_RIGHTS_VALUE_LABEL = "none";

	// Public methods -------------------------------------------
    
    public void execute() throws MxException 
    {
        final String METHOD_NAME = "execute()";
        DEBUG.enter(METHOD_NAME);

        super.execute();

        try
        {
            List userList = null;

            if (null != myUserGroupNameList)
            {
                // Keeps the order in which names were added, so the output follows that order.
                userList = new ArrayList();
                int listSize = myUserGroupNameList.size();
                for ( int i = 0; i < listSize; i++ )
                {
                    String userStr = (String)myUserGroupNameList.get(i);
                    MxUserName userName = new MxUserName(userStr);
                    MxObjectID userID = new MxObjectID (userName );
                    // One client call per name. If any lookup throws, nothing is printed because
                    // output only starts after the whole list is built.
                    MxUserGroup userObject = myUserClient.getUserGroup(userID);
                    userList.add(userObject);
                }
            }
            else
            {
                DEBUG.log("Trying to get the list of visible users from the controller");
                // Used only when no names were added.
                userList = myUserClient.getUserGroups();
            }

            formatAndOutputList(userList);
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

    // Format and output the list of user objects
    protected void formatAndOutputList(List userList) throws MxException
    {
        final String METHOD_NAME = "formatAndOutputList(List)";
        DEBUG.enter(METHOD_NAME);

        // Prints nothing for an empty list.
        Iterator iter = userList.iterator();
        while ( iter.hasNext() )
        {
            MxUserGroup tmpUser = (MxUserGroup)iter.next();

            // print out username
            myOutPrintWriter.println(tmpUser.getName().toString());
        }

        DEBUG.exit(METHOD_NAME);
        return;
    }

    /**
     * Only the -u option is recognised; any other letter throws MxInvalidOptionException.
     */
    public void assignArgumentValue(int option, String value) throws MxException
    {
        final String METHOD_NAME = "assignArgumentValue(int,String)";
        DEBUG.enter(METHOD_NAME);

        switch (option)
        {
            case 'u':
                setUserName( value);
                break;
            default:
                MxInvalidOptionException e = new MxInvalidOptionException((char)option);
                DEBUG.exception(e);
                DEBUG.exit(METHOD_NAME);
                throw e;
        }   

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Appends a name to the lookup list, creating the list on first use.
     */
    public void addUserName( String userName )
    {
        final String METHOD_NAME = "addUserName(String)";
        DEBUG.enter(METHOD_NAME);

        if (null == myUserGroupNameList)
        {
            myUserGroupNameList = new ArrayList();
        }

        myUserGroupNameList.add(userName);

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Returns the list object itself, or null if addUserName was never called, so changes made by
     * the caller affect what execute looks up.
     */
    public List getUserNameList()
    {
        return myUserGroupNameList;
    }
}
