/*
 * Deletes users or user groups through myUserClient, either by a name given on the command line or
 * by the entries in an XML file. assignArgumentValue fills the inherited name and file fields, and
 * validate requires a file when no name is given. execute calls super.execute() and then uses the
 * same precedence as the modify executor: user name, then group file, then a single group, then a
 * user file. Users are deleted through remove; groups are deleted inline.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxMissingOptionException;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserGroup;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.xml.MxXMLUserBinder;
import com.hp.mx.utilities.xml.MxXMLUserGroupBinder;

import java.util.Collection;
import java.util.Iterator;

public class MxUserRemoveCLIExecutor extends MxUserCLIExecutor
{
  private static final MxTracer DEBUG = new MxTracer(MxUserRemoveCLIExecutor.class);

  public MxUserRemoveCLIExecutor()
  {
    super();
  }
  
  public void execute() throws MxException
  {
    final String METHOD_NAME = "execute()";
    DEBUG.enter(METHOD_NAME);

    super.execute();
    
    // Only MxInvalidObjectNameException is traced here before it is rethrown; other MxExceptions
    // pass through without the exit trace.
    try
    {
      if (myUserName != null)
      {
        // create a user name to pass into remove
        MxUserName userName = new MxUserName(myUserName);
        
        remove(userName);
      }
      else
      {
        if (myGroup && myXMLFileStream != null)
        {
          removeUserGroupBasedOnXMLFile();
        }
        else
        {
          // A single group is deleted directly rather than through remove, so no "Removing user"
          // log line is written for it.
          if (myGroupName != null)
          {
            // create a user name to pass into myUserClient
            MxUserName userName = new MxUserName(myGroupName);

            MxObjectID userID = new MxObjectID(userName);
            myUserClient.deleteUserGroup(userID);
          }
          else
          {
            removeBasedOnXMLFile();
          }
        }
      }

      DEBUG.exit(METHOD_NAME);
    }
    catch (MxInvalidObjectNameException e)
    {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);

      throw e;
    }
  }
  
  private void removeUserGroupBasedOnXMLFile() throws MxException
  {
    final String METHOD_NAME = "removeBasedOnXMLFile()";
    DEBUG.enter(METHOD_NAME);

    MxXMLUserGroupBinder binder = new MxXMLUserGroupBinder();

    // Only each parsed group's name is used, to build the object ID passed to deleteUserGroup.
    Collection userList = getObjectListFromXMLFile(binder);

    Iterator iter = userList.iterator();
    while (iter.hasNext())
    {
      MxUserGroup user = (MxUserGroup) iter.next();

      MxObjectID userID = new MxObjectID(user.getName());
      myUserClient.deleteUserGroup(userID);
    }
  }

  private void removeBasedOnXMLFile() throws MxException
  {
    final String METHOD_NAME = "removeBasedOnXMLFile()";
    DEBUG.enter(METHOD_NAME);

    MxXMLUserBinder binder = new MxXMLUserBinder();

    // Users in the file are deleted one at a time through remove. An exception leaves the loop, so
    // later entries are not deleted.
    Collection userList = getObjectListFromXMLFile(binder);

    Iterator iter = userList.iterator();
    while (iter.hasNext())
    {
      MxUser user = (MxUser) iter.next();

      remove(user.getName());
    }
  }
  
  /**
   * Wraps the name in an MxObjectID for deleteUser and logs the name. A failure is traced and
   * rethrown, so the caller's loop stops.
   */
  private void remove(MxUserName userName) throws MxException
  {
    final String METHOD_NAME = "remove(MxUserName)";
    DEBUG.enter(METHOD_NAME);

    try
    {
      DEBUG.log("Removing user: " + userName);
      
      MxObjectID userID = new MxObjectID(userName);
      
      myUserClient.deleteUser(userID);
      
      DEBUG.exit(METHOD_NAME);
    }
    catch (MxException e)
    {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      
      throw e;
    }
  }
  
  /**
   * When a group name is set, nothing is checked. Otherwise a user name causes the file stream to
   * be checked against -f, and having neither a user name nor a file raises
   * MxMissingOptionException for -f.
   */
  public void validate() throws MxException
  {
    final String METHOD_NAME = "validate()";
    DEBUG.enter(METHOD_NAME);
    
    if (myGroupName == null)
    {
      if (myUserName != null)
      {
        checkVariableSet(myXMLFileStream, false, 'f');
      }
      else
      {
        if (myXMLFileStream == null)
        {
          MxMissingOptionException e = new MxMissingOptionException('f');
          DEBUG.exception(e);
          DEBUG.exit(METHOD_NAME);
          throw e;
        }
      }
    }
    
    DEBUG.exit(METHOD_NAME);
  }
  
  public void assignArgumentValue(int option, String value)
    throws MxException
  {
    final String METHOD_NAME = "assignArgumentValue(int,String)";
    DEBUG.enter(METHOD_NAME);
    
    // 'r' sets the user name, 'g' sets the group name plus the group flag that execute tests, and
    // 'f' opens the XML file. Any other option, including -d and -p, is traced and rethrown as
    // invalid.
    switch (option)
    {
      case 'r':
        setUserName(value);
        break;

      case 'g':
        setGroupName(value);
        setGroup();
        break;

      case 'f':
        setXMLFileReader(value);
        break;

      default:
      {
        MxInvalidOptionException e = new MxInvalidOptionException((char) option);
        DEBUG.exception(e);
        DEBUG.exit(METHOD_NAME);
        throw e;
      }
    }

    DEBUG.exit(METHOD_NAME);
  }

}
