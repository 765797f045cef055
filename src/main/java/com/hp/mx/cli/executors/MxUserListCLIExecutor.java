/*
 * Lists users by name for the command line. execute first runs the parent executor, then builds
 * the user list. Names collected by addUserName are looked up one at a time. When there are no
 * such names and no group name is set, all users are fetched from the user client. The resulting
 * list goes to formatAndOutputList, which prints one name per line here and is overridden by
 * subclasses for other layouts.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.utilities.MxCLIMsgBundleKeys;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MxUserListCLIExecutor extends MxUserCLIExecutor 
    implements MxCLIMsgBundleKeys {
    private static final MxTracer DEBUG = new MxTracer(MxUserListCLIExecutor.class);

    /**
     * Default rights labels, used by subclasses as fallbacks when the message bundle lacks the
     * localized value.
     */
    protected static final String DEBUG_RIGHTS_VALUE_LABEL = "debug";
    protected static final String FULL_RIGHTS_VALUE_LABEL = "full";
    protected static final String LIMITED_RIGHTS_VALUE_LABEL = "limited";
    protected static final String NO_RIGHTS_VALUE_LABEL = "none";

    /**
     * Stays null until the first addUserName call; null means no user names were given on the
     * command line.
     */
    protected List myUserNameList;
    
	public void execute() throws MxException {
        final String METHOD_NAME= "execute()";

        DEBUG.enter(METHOD_NAME);
        super.execute();
        try {
            List userList = null;
            
            // Explicit user names take precedence over the group name. Each name is wrapped in an
            // MxUserName and an MxObjectID and fetched separately, so output follows the order the
            // names were added.
            if (myUserNameList != null) {
                userList = new ArrayList();
                int listSize = myUserNameList.size();
                for (int i = 0; i < listSize; i++) {
                    String userStr = (String)myUserNameList.get(i);
                    MxUserName userName = new MxUserName(userStr);
                    MxObjectID userID = new MxObjectID(userName);
                    // A failed lookup throws MxException, which the catch below traces and
                    // rethrows, so nothing is printed for the users already fetched.
                    MxUser userObject = myUserClient.getUser(userID);
                    userList.add(userObject);
                }
            }
            //if neither users nor a group name were specified, then list all the users
            else if(myGroupName==null) {
                DEBUG.log("Trying to get the list of visible users from the controller");
                userList = myUserClient.getUsers(false);
            }
            formatAndOutputList(userList);
        } catch (MxException e) {
        	DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        DEBUG.exit(METHOD_NAME);
    }

    protected void formatAndOutputList(List userList) throws MxException {
        final String METHOD_NAME = "formatAndOutputList(List)";
        
        DEBUG.enter(METHOD_NAME);
        // Each element is cast to MxUser, so the list must hold users only.
        Iterator iter = userList.iterator();
        while (iter.hasNext()) {
            MxUser tmpUser = (MxUser)iter.next();
            myOutPrintWriter.println(tmpUser.getName().toString());
        }
        DEBUG.exit(METHOD_NAME);
    }

    public void assignArgumentValue(int option, String value)
        throws MxException {
        final String METHOD_NAME = "assignArgumentValue(int,String)";

        DEBUG.enter(METHOD_NAME);
        switch (option) {
            case 'u':
                setUserName(value);
                break;
            default:
                MxInvalidOptionException e =
                    new MxInvalidOptionException((char)option);
                DEBUG.exception(e);
                DEBUG.exit(METHOD_NAME);
                throw e;
        }
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Creates the list on first use. Duplicates are kept, so a name added twice is looked up and
     * printed twice.
     */
    public void addUserName(String userName) {
        final String METHOD_NAME = "addUserName(String)";

        DEBUG.enter(METHOD_NAME);
        if (null == myUserNameList) {
            myUserNameList = new ArrayList();
        }
        myUserNameList.add(userName);
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Returns the field itself, not a copy, or null if no name was ever added.
     */
    public List getUserNameList() {
    	return myUserNameList;
    }
}
