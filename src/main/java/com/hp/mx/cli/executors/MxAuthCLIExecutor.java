package com.hp.mx.cli.executors;

import com.hp.mx.core.authorizationmanager.MxAuthorization;
import com.hp.mx.core.authorizationmanager.MxNodeAuthorization;
import com.hp.mx.core.authorizationmanager.MxNodeGroupAuthorization;
import com.hp.mx.core.client.MxAuthClient;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.MxNodeGroupClient;
import com.hp.mx.core.client.MxToolBoxClient;
import com.hp.mx.core.client.MxUserClient;
import com.hp.mx.core.nodegroupmanager.MxNodeGroup;
import com.hp.mx.core.nodegroupmanager.MxNodeGroupName;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeIsLockedException;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.toolboxmanager.MxToolBox;
import com.hp.mx.core.toolboxmanager.MxToolBoxName;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.xml.MxXMLAuthorizationBinder;
import com.hp.mx.utilities.xml.MxXMLObjectBinder;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

//############################################################################
//  Name :  MxAuthCLIExecutor
//############################################################################

/**
 * The <code>MxAuthCLIExecutor</code> class is the parent of the mxauth 
 * command executor classes.
 */

public abstract class MxAuthCLIExecutor extends MxCoreCLIExecutor {

//-------------------------------------------------------------------------
//  Class Constants
//-------------------------------------------------------------------------
  private static final MxTracer DEBUG =
      new MxTracer(MxAuthCLIExecutor.class);

  /** Node Wild card. */
  protected static final String NODE_WILDCARD = "*";

  /** Format Delimiter. */
  protected static final String FIELD_DELIMITER = ":";
 
  /** Node Indicator */
  protected static final String NODE_INDICATOR = "n";

  /** Group Indicator.. */
  protected static final String GROUP_INDICATOR = "g";


//-------------------------------------------------------------------------
//  Data Members
//-------------------------------------------------------------------------
  /** Reference to the Authorization Client Object */
  protected MxAuthClient myAuthClient;
  /** Reference to the Node Client Object */
  protected MxNodeClient myNodeClient;
  /** Reference to the ToolBox Client Object */
  protected MxToolBoxClient myToolBoxClient;
  /** Reference to the User Client Object */
  protected MxUserClient myUserClient;
  /** Reference to the NodeGroup Client Object */
  protected MxNodeGroupClient myNodeGroupClient;

  /** Authorization variable defined on the command line */
  protected String myUserNameStr;
  /** Authorization variable defined on the command line */
  protected String myToolBoxNameStr;
  /** Authorization variable defined on the command line */
  protected String myNodeNameStr;
  /** Authorization variable defined on the command line */
  protected String myNodeGroupNameStr;
  /** Authorization variable defined on the command line */
  protected String myFileNameStr;
  /** XML binder for authorizations, created on first use */
  private MxXMLObjectBinder myObjectBinder;


//-------------------------------------------------------------------------
//  Public Methods Inherited from MxCommand
//-------------------------------------------------------------------------
  /**
   * The <code>execute</code> method retrieves references
   * to the MxAuth, MxNode, MxToolBox, MxUser, and MxNodeGroup Clients and sets
   * them as object data members.
   * @exception MxException has Subclasses
   */
  public void execute() throws MxException {
    final String METHOD_NAME = "execute()";
    DEBUG.enter(METHOD_NAME);

    // The parent runs first, and getSessionClient() is only read after it has run.
    super.execute();
    try {
      // Every client is fetched on each run, so subclasses can rely on all five being non-null
      // after this method returns.
      myAuthClient = getSessionClient().getAuthClient();
      myNodeClient = getSessionClient().getNodeClient();
      myNodeGroupClient = getSessionClient().getNodeGroupClient();
      myToolBoxClient = getSessionClient().getToolBoxClient();
      myUserClient = getSessionClient().getUserClient();
    }
    catch (MxException e) {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw e;
    }
    DEBUG.exit(METHOD_NAME);
  }


//-------------------------------------------------------------------------
//  Protected Helper Methods
//-------------------------------------------------------------------------

  /**
   * The <code>getAuthsFromCommandLine</code> method retrieves information
   * from the command line and builds an array of MxAuthorization Objects
   * from it, for either a node or a node group.
   * @return MxAuthorization [] of authorized objects
   * @exception MxException  has subclasses for various exceptions
   */
  protected MxAuthorization[] getAuthsFromCommandLine() throws MxException {
    final String METHOD_NAME = "getAuthsFromCommandLine()";
    DEBUG.enter(METHOD_NAME);

    //build User
    MxUserName userName = new MxUserName(myUserNameStr);
    // The user is looked up by an ID built from the name, so an unknown user fails here before any
    // authorization is built.
    MxObjectID userID = new MxObjectID(userName);
    MxUser user = myUserClient.getUser(userID);

    //build toolbox
    MxToolBoxName toolboxName = new MxToolBoxName(myToolBoxNameStr);
    MxObjectID toolboxID = new MxObjectID(toolboxName);
    MxToolBox toolbox = myToolBoxClient.getToolBox(toolboxID);

    //build authorization list based on if either node group or node
    Set authsList;
    // A node name wins if both are set; validate() in the add command forbids that case, so the
    // else branch assumes a group name is set.
    if (myNodeNameStr != null) {
      // The wildcard "*" given as the node or group name expands to every node or group known to
      // the server.
      authsList = buildNodeAuthorizations(myNodeNameStr, NODE_WILDCARD,
                                          user, toolbox);
    }
    else {
      authsList =  buildNodeGroupAuthorizations(myNodeGroupNameStr,
                                                NODE_WILDCARD, user, toolbox);
    }

    // The Set removes duplicates only as far as MxAuthorization equality allows; the array order
    // follows the HashSet and is not defined.
    MxAuthorization[] theAuths = (MxAuthorization[]) 
                           authsList.toArray(new MxAuthorization[0]);
    DEBUG.exit(METHOD_NAME);
    return theAuths;
  }


  /**
   * Calls helper method to read in information file.<br><br>
   * Since the xml file uses object names and not IDs, the names
   * have to be converted for client processing to the objects IDs
   * which are also returned to the client.
   */
  protected MxAuthorization[] getAuthsFromXMLFile() 
      throws RemoteException, MxException {
    final String METHOD_NAME = "getAuthsFromXMLFile()";
    DEBUG.enter(METHOD_NAME);

    //parse xml file and get the information
    MxXMLObjectBinder binder = new MxXMLAuthorizationBinder();
    // The binder yields authorizations holding names only; the loop below resolves each name to an
    // object ID before the array is returned.
    List authList = getObjectListFromXMLFile(binder);

    // An empty file gives an empty array, which is still passed to the server by add().
    int listSize = authList.size();
    MxAuthorization[] authArray = new MxAuthorization[listSize];

    for (int i = 0; i < listSize; i++)  {
      MxAuthorization auth = (MxAuthorization) authList.get(i);

      //both user and toolbox need to be set
      //get user id
      MxUserName userName = auth.getUserName();
      MxObjectID objectID = new MxObjectID(userName);
      MxUser user = myUserClient.getUser(objectID);
      auth.setUserID(user.getObjectID());

      //get toolbox id
      MxToolBoxName toolboxName = auth.getToolBoxName();
      objectID = new MxObjectID(toolboxName);
      MxToolBox toolbox = myToolBoxClient.getToolBox(objectID);
      auth.setToolBoxID(toolbox.getObjectID());

      //node or group
      if (auth instanceof MxNodeAuthorization) {
        //get the node id
        MxNodeAuthorization nodeAuth = (MxNodeAuthorization) auth;
        MxNodeName nodeName = nodeAuth.getNodeName();
        // The node is looked up with false as the second argument; a locked-node exception is only
        // logged, so its ID stays unset and the authorization is still added.
        try {
          MxNode node = myNodeClient.getNodeByNodeOrHostName(
              nodeName.toString(), false);
          nodeAuth.setNodeID(node.getObjectID());
        } catch (MxNodeIsLockedException e) {
          //Should never hit this exception
          DEBUG.log("Caught an unexpected MxNodeIsLockedException.");
          DEBUG.exception(e);
        }
      }
      else {
        //get the group id
        MxNodeGroupAuthorization groupAuth = (MxNodeGroupAuthorization) auth;
        MxNodeGroupName nodeGroupName = groupAuth.getNodeGroupName();
        objectID = new MxObjectID(nodeGroupName);
        MxNodeGroup nodeGroup = myNodeGroupClient.getNodeGroup(objectID);
        groupAuth.setNodeGroupID(nodeGroup.getObjectID());
      }
      authArray[i] = auth;
    }

    DEBUG.exit(METHOD_NAME);
    return authArray;
  }


  /**
   *  Build all the authorizations that match
   *  the given node search criteria.  <BR>
   *  Returns a <code>Set</code> of MxAuthorization objects.
   *  @param nodeIndicator node indicator
   *  @param wildCardChar wild card character
   *  @param user MxUser Object
   *  @param toolbox MxToolBox Object
   *  @exception MxException has subclasses
   */
 private Set buildNodeAuthorizations(final String nodeIndicator, 
     final String wildCardChar, final MxUser user, final MxToolBox toolbox)
     throws MxException {
   final String METHOD_NAME =
    "buildNodeAuthorizations(String,String,MxUser,MxToolBox)";
   DEBUG.enter(METHOD_NAME);

   Set authorizationList = new HashSet ();

   // Only an exact "*" acts as a wildcard; a name like "web*" is looked up literally.
   if (nodeIndicator.equals(wildCardChar)) {
     // Every node ID is used with no filtering, so a server with N nodes yields N authorizations
     // for this user and toolbox.
     Collection nodeIDList = myNodeClient.getNodeIDs();

     Iterator iter = nodeIDList.iterator();
     while (iter.hasNext()) {
       MxObjectID nodeID = (MxObjectID)iter.next();
       MxAuthorization tmpAuth =
          new MxNodeAuthorization(user.getObjectID(), toolbox.getObjectID(), nodeID);
         tmpAuth.setCreatedBy(myCurrentUserName);
         authorizationList.add(tmpAuth);
     }
   }
   else {
     // This name and ID are built but never used; the node is looked up by node or host name
     // instead.
     MxNodeName nodeName = new MxNodeName(nodeIndicator);
     MxObjectID nodeID = new MxObjectID(nodeName);
     // The name may be either a node name or a host name; a lookup failure ends the whole command.
     MxNode node = myNodeClient.getNodeByNodeOrHostName(nodeIndicator, false);
     MxAuthorization tmpAuth =
       new MxNodeAuthorization(user.getObjectID(), toolbox.getObjectID(), 
                               node.getObjectID());
     tmpAuth.setCreatedBy(myCurrentUserName);
     authorizationList.add(tmpAuth);
   }
   DEBUG.exit(METHOD_NAME);
   return authorizationList;
 }


  /**
   *  Build all the authorizations that match
   *  the given node group search criteria.
   *  <br>
   *  Returns a <code>Set</code> of <code>MxAuthorization</code> objects.
   *  @param groupIndicator group indicator
   *  @param wildCardChar character being used for wildcard matching
   *  @param user MxUser object.
   *  @param toolbox MxToolBox object
   *  @return Set of MxAuthorization objects
   *  @exception MxException has subclasses for error handling
   */
  private Set buildNodeGroupAuthorizations(final String groupIndicator, 
          final String wildCardChar, final MxUser user, final MxToolBox toolbox)
          throws MxException {
    final String METHOD_NAME =
     "buildNodeGroupAuthorizations(String,String,MxUserName,MxToolBoxName)";
    DEBUG.enter(METHOD_NAME);

    Set authorizationList = new HashSet ();

    // As with nodes, only an exact "*" expands, here to all node groups.
    if (groupIndicator.equals(wildCardChar)) {
      Collection nodeGroupList = myNodeGroupClient.getNodeGroups();
      Iterator iter = nodeGroupList.iterator();
      while (iter.hasNext()) {
        MxNodeGroup nodeGroup = (MxNodeGroup)iter.next();
        MxAuthorization tmpAuth =
           new MxNodeGroupAuthorization(user.getObjectID(),
           toolbox.getObjectID(), nodeGroup.getObjectID());
        tmpAuth.setCreatedBy(myCurrentUserName);
        authorizationList.add(tmpAuth);
      }
    }
    else {
      MxNodeGroupName nodeGroupName = new MxNodeGroupName(groupIndicator);
      MxObjectID nodeGroupID = new MxObjectID(nodeGroupName);
      MxNodeGroup nodeGroup = myNodeGroupClient.getNodeGroup(nodeGroupID);
      MxAuthorization tmpAuth =
          new MxNodeGroupAuthorization(user.getObjectID(), 
                                       toolbox.getObjectID(),
          nodeGroup.getObjectID());
      tmpAuth.setCreatedBy(myCurrentUserName);
      authorizationList.add(tmpAuth);
    }
    DEBUG.exit(METHOD_NAME);
    return authorizationList;
  }


  /**
   * The <code>getXMLObjectBinder</code> method gets the XML Object Binder
   * for authorizations.
   * @return XMLObjectBinder
   */
  protected MxXMLObjectBinder getXMLObjectBinder() {
    // The binder is created lazily on first use and then reused by this executor.
    if (null == myObjectBinder)  {
      myObjectBinder = new MxXMLAuthorizationBinder();
    }
    return myObjectBinder;
  }

}
