/*
 * Modifies users or user groups through myUserClient, using either command-line options or an XML
 * file. assignArgumentValue fills the inherited name, file, description and privilege fields, and
 * validate checks how they combine. execute calls super.execute() first and then picks one of four
 * paths. Changes to users pass through modify, which stamps the current user name; changes to
 * groups go straight to modifyUserGroup.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxMissingOptionException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserGroup;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.xml.MxXMLUserBinder;
import com.hp.mx.utilities.xml.MxXMLUserGroupBinder;

import java.util.Collection;
import java.util.Iterator;

public class MxUserModifyCLIExecutor extends MxUserCLIExecutor
{
  private static final MxTracer DEBUG = new MxTracer(MxUserModifyCLIExecutor.class);

  public MxUserModifyCLIExecutor()
  {
    super();
  }
  
  public void execute() throws MxException
  {
    final String METHOD_NAME = "execute()";
    DEBUG.enter(METHOD_NAME);

    super.execute();  // to make sure everything is there to proceed with this action

    // The order of tests sets precedence. A user name wins over everything else. A group name
    // together with a file takes the group-file path. A group name alone modifies that one group.
    // Otherwise the users in the file are modified.
    if (myUserName != null)
    {
      modifyUserFromCommandLine();
    }
    else
    {
      if (myGroup && myXMLFileStream != null)
      {
        modifyUserGroupFromXMLFile();
      }
      else
      {
        if (myGroupName != null)
        {
          modifyGroupFromCommandLine();
        }
        else
        {
          modifyUserFromXMLFile();
        }
      }
    }

    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Builds a new MxUserGroup from the name instead of fetching a stored one. Only the description
   * and privilege given as options are set on it before modifyUserGroup.
   */
  private void modifyGroupFromCommandLine() throws MxException
  {
    final String METHOD_NAME = "modifyGroupFromCommandLine()";
    DEBUG.enter(METHOD_NAME);

    try
    {
      MxUserName userName = new MxUserName(myGroupName);

      MxUserGroup user = new MxUserGroup(userName);

      if (myDescription != null)
      {
        user.setDescription(myDescription);
      }

      // The privilege comes from inherited option handling; a null result leaves the privilege
      // unset.
      MxSubjectPrivilege privilege = getOptionPrivilege();

      if (privilege != null)
      {
        user.setPrivilege(privilege);
      }

      myUserClient.modifyUserGroup(user);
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
   * Modify the user described by the command line.
   *
   * @exception MxException Any of the Mx runtime exceptions.
   */
  private void modifyUserFromCommandLine() throws MxException
  {
    final String METHOD_NAME = "modifyUserFromCommandLine()";
    DEBUG.enter(METHOD_NAME);

    try
    {
      MxUserName userName = new MxUserName(myUserName);

      MxObjectID userID = new MxObjectID(userName);

      // Unlike the group path, the user is first loaded by object ID. Only the description and
      // privilege given as options are then overwritten before modify.
      MxUser user = myUserClient.getUser(userID);

      if (myDescription != null)
      {
        user.setDescription(myDescription);
      }

      MxSubjectPrivilege privilege = getOptionPrivilege();

      if (privilege != null)
      {
        user.setPrivilege(privilege);
      }

      modify(user);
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
   * Modify users given in the XML file.
   *
   * @exception MxException Any of the Mx runtime exceptions.
   */
  private void modifyUserFromXMLFile() throws MxException
  {
    final String METHOD_NAME = "modifyUserFromXMLFile()";
    DEBUG.enter(METHOD_NAME);

    MxXMLUserBinder binder = new MxXMLUserBinder();

    // Each user read from the file goes to modify without any command-line description or
    // privilege; validate passes those options to checkVariableSet for this path.
    Collection userObjects = getObjectListFromXMLFile(binder);

    Iterator iter = userObjects.iterator();
    while (iter.hasNext())
    {
      MxUser user = (MxUser) iter.next();

      modify(user);
      DEBUG.exit(METHOD_NAME);
    }
  }

  private void modifyUserGroupFromXMLFile() throws MxException
  {
    final String METHOD_NAME = "modifyUserFromXMLFile()";
    DEBUG.enter(METHOD_NAME);

    MxXMLUserGroupBinder binder = new MxXMLUserGroupBinder();

    Collection userObjects = getObjectListFromXMLFile(binder);

    Iterator iter = userObjects.iterator();
    // Any exception from the binder or modifyUserGroup leaves the loop, so later groups in the
    // file are not processed.
    while (iter.hasNext())
    {
      MxUserGroup user = (MxUserGroup) iter.next();

      // Unlike the user-file path, every group from the file gets the command-line description and
      // privilege before it is sent.
      if (myDescription != null)
      {
        user.setDescription(myDescription);
      }

      MxSubjectPrivilege privilege = getOptionPrivilege();

      if (privilege != null)
      {
        user.setPrivilege(privilege);
      }
      
      myUserClient.modifyUserGroup(user);
      DEBUG.exit(METHOD_NAME);
    }
  }
  
  /**
   * Sets myCurrentUserName as the modifier before calling modifyUser. Both user paths use this
   * method; the group paths do not.
   */
  private void modify(MxUser user) throws MxException
  {
    final String METHOD_NAME = "modify(MxUser)";
    DEBUG.enter(METHOD_NAME);

    try
    {
      DEBUG.log("Modifying user: " + user.getName());

      user.setModifiedBy(myCurrentUserName);

      myUserClient.modifyUser(user);
      DEBUG.log("Modified user: " + user.getName());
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
   * When a user name is set, the file stream is checked against -f. When neither a user nor a
   * group name is set, a file is required, and description and privilege are checked against -d
   * and -p. A group name alone passes with no checks here.
   */
  public void validate() throws MxException
  {
    final String METHOD_NAME = "validate()";
    DEBUG.enter(METHOD_NAME);

    // if a user name is set, cannot have the -f option set
    if (myUserName != null)
    {
      checkVariableSet(myXMLFileStream, false, 'f');
    }
    else
    {
      if (myGroupName == null)
      {
        // description and privilege are meaningless if a file is specified
        if (myXMLFileStream == null)
        {
          MxMissingOptionException e = new MxMissingOptionException("u | f");
          DEBUG.exception(e);
          DEBUG.exit(METHOD_NAME);
          throw e;
        }
        checkVariableSet(myDescription, false, 'd');
        checkVariableSet(myPrivilegeAttribute, false, 'p');

      }
    }
    DEBUG.exit(METHOD_NAME);
  }

  /**
   * 'm' sets the user name, 'g' sets the group name, 'f' opens the XML file, 'd' sets the
   * description and 'p' sets the privilege attribute. Any other option is traced and rethrown.
   */
  public void assignArgumentValue(int option, String value)
    throws MxException
  {
    final String METHOD_NAME = "assignArgumentValue(int,String)";
    DEBUG.enter(METHOD_NAME);

    switch (option)
    {
      case 'm':
        setUserName(value);
        break;

      case 'g':
        setGroupName(value);
        // Sets the flag that execute tests together with the file stream. Without it, -g with -f
        // would take the single-group path.
        setGroup();
        break;

      case 'f':
        setXMLFileReader(value);
        break;

      case 'd':
        setDescription(value);
        break;

      case 'p':
        setPrivilegeAttribute(value);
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
