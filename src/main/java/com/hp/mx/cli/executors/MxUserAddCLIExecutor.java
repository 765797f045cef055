/*
 * Adds users or user groups through the user client, choosing what to add from the parsed
 * command-line options. assignArgumentValue stores each option letter's value, validate checks
 * which combinations are allowed, and execute then runs one of four paths once the superclass has
 * set up myUserClient. A single user or group named on the command line gets the -d description
 * and the -p privilege, with limited rights when -p is absent. XML files supply whole lists of
 * users or groups instead. add and addGroup stamp the current user as creator and modifier before
 * handing each object to the client.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxMissingOptionException;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserGroup;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.xml.MxXMLUserBinder;
import com.hp.mx.utilities.xml.MxXMLUserGroupBinder;

import java.util.Iterator;
import java.util.List;

public class MxUserAddCLIExecutor extends MxUserCLIExecutor
{
    private static final MxTracer DEBUG = new MxTracer(MxUserAddCLIExecutor.class);
    /**
     * Parsed from the -C option; when set, the single user named by -a is added with this user's
     * object ID as the auth source.
     */
    private MxUserName myAuthSourceUserName;

    public void execute() throws MxException 
    {
        final String METHOD_NAME = "execute()";
        DEBUG.enter(METHOD_NAME);
        // Must run first: the superclass fills myUserClient, which every add path below relies on.
        super.execute();

        // Now add the user
        try
        {
            MxUser sourceUser = null;
            if ( myAuthSourceUserName != null )
            {
                MxObjectID authSourceUserID = new MxObjectID(myAuthSourceUserName);
                sourceUser = myUserClient.getUser(authSourceUserID);
            }               

            // The order of the tests sets precedence. -a wins over everything else, -g together
            // with -f reads groups from the file, -g alone adds one group, and with neither -a nor
            // -g a user file is read.
            if ( null != myUserName )
            {
                addUserFromCommandLine();
            }
            else if (myGroup && null != myXMLFileStream)
            {
                // Only reached when -g and -f were both given, so the group name passed to -g is
                // not used here and the file's groups are added instead.
                addUserGroupFromXMLFile();
            }
            else if (null != myGroupName)
            {
                addGroupNameFromCommandLine();
            }
            else
            {
                // Fallback when neither -a nor -g was given; validate has already required -f in
                // this case.
                addUserFromXMLFile();
            }
        }
        catch (MxException e) 
        {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        DEBUG.exit(METHOD_NAME);
    }   

    /**
     * Builds one group from the -g name, -d description and -p privilege and calls addUserGroup
     * directly, so unlike addGroup it neither sets createdBy/modifiedBy nor passes an auth source.
     */
    private void addGroupNameFromCommandLine() throws MxException
    {
        final String METHOD_NAME = "addGroupNameFromCommandLine()";
        DEBUG.enter(METHOD_NAME);

        try
        {
            MxUserName userNameObject = new MxUserName(myGroupName);
            MxSubjectPrivilege privilege = getOptionPrivilege();

            // Default to limited rights if null
            if (privilege == null) 
            {
                privilege = MxSubjectPrivilege.LIMITED_RIGHTS;
            }

            MxUserGroup userGroupObject = new MxUserGroup(userNameObject, myDescription, privilege);
            myUserClient.addUserGroup(userGroupObject);
        }
        catch (MxException e) 
        {
            DEBUG.exception(e);
            throw e;
        }
        finally
        {
            DEBUG.exit(METHOD_NAME);
        }
    } 

    /**
     * Builds one user from -a, -d and -p and routes it through add together with the -C value, so
     * a -C option yields an auth-source add.
     */
    private void addUserFromCommandLine() throws MxException
    {
        final String METHOD_NAME = "addUserFromCommandLine()";
        DEBUG.enter(METHOD_NAME);

        try
        {
            MxUserName userNameObject = new MxUserName(myUserName);
            MxSubjectPrivilege privilege = getOptionPrivilege();

            // Default to limited rights if null
            if (privilege == null) 
            {
                privilege = MxSubjectPrivilege.LIMITED_RIGHTS;
            }

            
            MxUser user = new MxUser(userNameObject, myDescription, privilege);
            add(user, myAuthSourceUserName);                
        }
        catch (MxException e) 
        {
            DEBUG.exception(e);
            throw e;
        }
        finally
        {
            DEBUG.exit(METHOD_NAME);
        }
    } 

    /**
     * The binder turns the -f file into a list of MxUser objects, and each one is added with no
     * auth source. If one add throws, the loop stops and entries before it have already been sent
     * to the client.
     */
    private void addUserFromXMLFile() throws MxException
    {
        final String METHOD_NAME = "addUserFromXMLFile()";
        DEBUG.enter(METHOD_NAME);
        
        MxXMLUserBinder binder = new MxXMLUserBinder();
        List userObjects = getObjectListFromXMLFile(binder);

            Iterator iter = userObjects.iterator();
            while (iter.hasNext())
            {
                MxUser user = (MxUser)iter.next();
                add(user, null);
            }

        DEBUG.exit(METHOD_NAME);
    }     

    /**
     * Group counterpart of addUserFromXMLFile: each parsed MxUserGroup goes through addGroup with
     * no auth source.
     */
    private void addUserGroupFromXMLFile() throws MxException
    {
        final String METHOD_NAME = "addUserGroupFromXMLFile()";
        DEBUG.enter(METHOD_NAME);

        MxXMLUserGroupBinder binder = new MxXMLUserGroupBinder();
        List userObjects = getObjectListFromXMLFile(binder);

            
        Iterator iter = userObjects.iterator();
        while (iter.hasNext()) 
        {   
            MxUserGroup user = (MxUserGroup)iter.next();
            addGroup(user, null);
        }  
        
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Stamps the current user as both creator and modifier, then picks the one-argument or the
     * auth-source overload of addUserGroup. Its only caller here passes null for the auth source.
     */
    private void addGroup(MxUserGroup user, MxUserName authSourceUserName) throws MxException
    {
        final String METHOD_NAME = "add(MxUserGroup,MxUserName)";
        DEBUG.enter(METHOD_NAME);

        user.setCreatedBy(myCurrentUserName);
        user.setModifiedBy(myCurrentUserName);

        try
        {
            DEBUG.log("Adding user: " + user.getName().toString());

            if (null == authSourceUserName)
            {
                myUserClient.addUserGroup( user );
            }
            else {
                MxObjectID authSourceUserID = new MxObjectID(authSourceUserName);
                myUserClient.addUserGroup(user, authSourceUserID);
            }

            DEBUG.log("Added usergroup: " + user.getName().toString());
        }
        catch (MxException e) 
        {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        
        DEBUG.exit(METHOD_NAME);
    } 


    /**
     * Stamps the current user as both creator and modifier, then calls addUser with or without an
     * auth source object ID. The command-line path passes myAuthSourceUserName and the XML path
     * passes null.
     */
    private void add(MxUser user, MxUserName authSourceUserName) throws MxException
    {
        final String METHOD_NAME = "add(MxUser,MxUserName)";

        DEBUG.enter(METHOD_NAME);

        user.setCreatedBy(myCurrentUserName);
        user.setModifiedBy(myCurrentUserName);

        try {
            DEBUG.log("Adding user: " + user.getName().toString());

            if (null == authSourceUserName)
            {
                myUserClient.addUser( user );
            }
            else {
                MxObjectID authSourceUserID = new MxObjectID(authSourceUserName);
                myUserClient.addUser(user, authSourceUserID);
            }

            DEBUG.log("Added user: " + user.getName().toString());
        }
        catch (MxException e) 
        {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        
        DEBUG.exit(METHOD_NAME);
    }   

    /**
     * With -a, the -f stream is checked through checkVariableSet. With neither -a nor -g, -f is
     * required, and -d, -p and -C are checked because the file path takes its data only from the
     * file. With -g alone nothing is checked.
     */
    public void validate() throws MxException 
    {
        final String METHOD_NAME = "validate()";
        DEBUG.enter(METHOD_NAME);

        if (myUserName != null)
        {
            checkVariableSet(myXMLFileStream, false, 'f');
        }
        else if (myGroupName == null)
        { 
            if (myXMLFileStream == null)
            {
                // Reports -f as missing when no user or group name was given, because the only
                // remaining source is an XML file.
                MxMissingOptionException e = new MxMissingOptionException('f');
                DEBUG.exception(e);
                DEBUG.exit(METHOD_NAME);
                throw e;
            }
            
            checkVariableSet(myDescription, false, 'd');
            checkVariableSet(myPrivilegeAttribute, false, 'p');
            checkVariableSet(myAuthSourceUserName, false, 'C');
        }

        DEBUG.exit(METHOD_NAME);
    }


    /**
     * Maps each option letter to a setter; any other letter raises MxInvalidOptionException naming
     * that character.
     */
    public void assignArgumentValue(int option, String value) throws MxException
    {
        final String METHOD_NAME = "assignArgumentValue(int,String)";
        DEBUG.enter(METHOD_NAME);

        switch (option)
        {
        case 'a':
            setUserName( value);
            break;
        case 'C':
            setAuthSourceUserName(value);
            break;
        case 'g':
                // -g sets the group flag as well as the name; execute tests that flag to choose
                // the group-file path when -f is also present.
                setGroup();
                setGroupName( value);
                break;
            case 'd' :
                setDescription( value);
                break;
            case 'p' :
                // Throws MxInvalidArgumentException for any text outside the six accepted
                // privilege strings, so a bad -p fails during parsing.
                setPrivilegeAttribute( value);
                break;
            case 'f':
                setXMLFileReader(value);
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
      * Converts the text to an MxUserName at once, so an invalid -C name fails with
      * MxInvalidObjectNameException while arguments are being parsed rather than later in execute.
      */
     private void setAuthSourceUserName( String userName) throws MxInvalidObjectNameException
    {
        final String METHOD_NAME = "setAuthSourceUserName(String)";
        DEBUG.enter(METHOD_NAME);

        try
        {
            myAuthSourceUserName = new MxUserName(userName);    
        }
        catch (MxInvalidObjectNameException e) 
        {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        DEBUG.exit(METHOD_NAME);
    }

}
