/*
 * Deletes node groups through the node group client. The target is either the single group named
 * with -g or every group listed in an XML file given with -f. validate expects assignArgumentValue
 * to have already set either the file stream or the name. execute runs the parent's execute first,
 * then picks the source according to whether a name was set. Both paths delete through remove,
 * which builds an object ID from the group name.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.core.nodegroupmanager.MxNodeGroup;
import com.hp.mx.core.nodegroupmanager.MxNodeGroupName;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.xml.MxXMLNodeGroupBinder;

import java.util.List;

public class
MxNodeGroupRemoveCLIExecutor
  extends MxNodeGroupCLIExecutor
{
  private static final String TRACER_NAME = "MxNodeGroupRemoveCLIExecutor";
  private static final MxTracer DEBUG = new MxTracer(MxNodeGroupRemoveCLIExecutor.class);




  public
  MxNodeGroupRemoveCLIExecutor()
  {
    super();
  }

  public void
  execute()
  throws MxException
  {
    final String METHOD_NAME = "execute()";
    DEBUG.enter(METHOD_NAME);

    super.execute();

    // A name takes precedence: if both a name and an XML file were supplied, only the named group
    // is removed and the file is never read.
    if (myNodeGroupName != null)
    {
      remove(myNodeGroupName);
    }
    else
    {
      MxXMLNodeGroupBinder binder = new MxXMLNodeGroupBinder();
      // Only each parsed group's name is used. Groups are deleted in file order, and an exception
      // from one deletion stops the loop while earlier deletions stay done.
      List groupList = getObjectListFromXMLFile(binder);
      int listSize = groupList.size();
      for ( int i = 0; i < listSize; i++ )
      {
        MxNodeGroup group = (MxNodeGroup)groupList.get(i);
        remove(group.getName());
      }
    }



    DEBUG.exit(METHOD_NAME);
  }

  private void
  remove(MxNodeGroupName groupName)
  throws MxException
  {
    final String METHOD_NAME = "remove(MxNodeGroupName)";
    DEBUG.enter(METHOD_NAME);

    try {
      DEBUG.log("Deleting node group: " + groupName);
      // The ID is built from the group name alone.
      MxObjectID nodeGroupID = new MxObjectID(groupName);
      myNodeGroupClient.deleteNodeGroup(nodeGroupID);
      DEBUG.log("Deleted node group: " + groupName);
    } catch (MxException e) {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw e;
    }

    DEBUG.exit(METHOD_NAME);
  }

  public void
  validate()
  throws MxException
  {
    final String METHOD_NAME = "validate()";
    DEBUG.enter(METHOD_NAME);

    // Make sure that a name was specified on the command line or that an
    // XML file was provided.
    if (null == myXMLFileStream) {
      // The name is checked only when no XML file stream has been set; with a file, -g is not
      // examined here.
      checkVariableSet(myNodeGroupName, true, 'g');
    }

    DEBUG.exit(METHOD_NAME);
  }

  /**
  * assignArgumentValue
  * <p>This method is used to assign an optional argument.
  * @param option
  * @param value
  * @exception MxException
  */
  public void
  assignArgumentValue(int option, String value)
  throws MxException
  {
    final String METHOD_NAME = "assignArgumentValue(int,String)";
    DEBUG.enter(METHOD_NAME);

    // Only f (XML file) and g (group name) are accepted here; any other letter raises
    // MxInvalidOptionException.
    switch (option) {
      case 'f':
                setXMLFileReader(value);
                break;
      case 'g':
                setNodeGroupName(value);
                break;
      default:
                MxInvalidOptionException e = new MxInvalidOptionException((char)option);
                DEBUG.exception(e);
                DEBUG.exit(METHOD_NAME);
                throw e;
    }
    DEBUG.exit(METHOD_NAME);
  }

}
