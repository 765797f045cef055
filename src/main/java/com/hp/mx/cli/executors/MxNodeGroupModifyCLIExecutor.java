package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxMissingOptionException;
import com.hp.mx.cli.exceptions.MxUnexpectedOptionException;
import com.hp.mx.core.nodegroupmanager.MxMemberNode;
import com.hp.mx.core.nodegroupmanager.MxNodeGroup;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.xml.MxXMLNodeGroupBinder;

import java.util.Collection;
import java.util.Iterator;

/**
 * Modifies a node group either from command-line options (when -g is given) or from each group in
 * an XML file.
 */
public class
MxNodeGroupModifyCLIExecutor
  extends MxNodeGroupCLIExecutor
{
  private static final String TRACER_NAME = "MxNodeGroupModifyCLIExecutor";
  private static final MxTracer DEBUG = new MxTracer(MxNodeGroupModifyCLIExecutor.class);

  public
  MxNodeGroupModifyCLIExecutor()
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

    try
    {
      // If the name was specified on the command line, the user wants to
      // modify a node group entirely from the command line.
      if (myNodeGroupName != null)
      {
        DEBUG.log("Modifying node group from command line.");
        // Fetch the requested node group.
        MxObjectID nodeGroupID = new MxObjectID(myNodeGroupName);
        // Starts from the server's copy so fields not given on the command line keep their current
        // values.
        MxNodeGroup fetchedNodeGroup = myNodeGroupClient.getNodeGroup(nodeGroupID);

        // If user specified the description, change it in the node group object.
        if (null != myDescription)
        {
          DEBUG.log("Modifying the description. ");
          fetchedNodeGroup.setDescription(myDescription);
        }
        
        // If user specified the AutoUpdate flag, change it in the node group object.
        if (AutoUpdateOption_SpecifiedOnCmdline == true)
        {
        	DEBUG.fine ( "AutoUpdate param specified on cmdline" );
			// -ut stores 1 and -uf stores 0, which matches the list output, where only 1 prints
			// True.
			if (AutoUpdateOption_EnableFlag == true)
			{
				fetchedNodeGroup.setAutoUpdate(1);		
			    DEBUG.fine ( "'t' param detected - setting AutoUpdate flag to: " +
			    		AutoUpdateOption_EnableFlag );
			}
			else
			{
				fetchedNodeGroup.setAutoUpdate(0);
			    DEBUG.fine ( "'f' param detected - setting AutoUpdate flag to: " +
			    		AutoUpdateOption_EnableFlag );
			}
        }

        // If user specified the new member nodes, replace the current member
        // list in the node group by MxObjectID objects created from these node
        // names.
        if (null != myMemberList)
        {
          // The members given with -n replace the whole member list; they are not added to it.
          MxNodeName [] memberNodes = (MxNodeName [])myMemberList.toArray(new MxNodeName[0]);
          Collection objectIDList = resolveNodeNames(memberNodes);
          fetchedNodeGroup.setMemberObjects(objectIDList);
        }

        // The change is saved before any update, so the update runs against the modified group.
        modify(fetchedNodeGroup);
        
        DEBUG.log("before update");
        DEBUG.fine ( "Checking if Update option (-u) has been specified..." );
        if (true == update)
        {
        	DEBUG.fine ( "Update option has been specified." );
        	DEBUG.fine ( "Checking if AutoUpdate option has not been specified..." );
			DEBUG.fine ( "Checking if AutoUpdate option has been specified as true (-ut)..." );
        	// This skips the update only for -uf. A plain -u or -ut updates; setting auto-update
        	// off does not also update.
        	if((AutoUpdateOption_SpecifiedOnCmdline == true) && !(AutoUpdateOption_SpecifiedOnCmdline && AutoUpdateOption_EnableFlag))
        	{
        		DEBUG.fine ( "NOT Updating Node Group." );
        	}
        	else
        	{
        		DEBUG.fine ( "Updating Node Group NOW..." );
				myNodeGroupClient.updateNodeGroupFromCollection(nodeGroupID);
        	}
        }
        else
      {
		DEBUG.fine ( "NOT Updating Node Group." );
      }
       
        DEBUG.log("after update");
      }
      else
      {
        DEBUG.log("Modifying from XML file ");
        MxXMLNodeGroupBinder binder = new MxXMLNodeGroupBinder();
        // The XML path reads each group whole from the file, so only the server-kept fields below
        // are copied over.
        binder.setCliOptions(false, true);
        Collection nodeGroupObjects = getObjectListFromXMLFile(binder);
        int objSize = nodeGroupObjects.size();
        Iterator iter = nodeGroupObjects.iterator();
        while (iter.hasNext())
        {
          MxNodeGroup nodeGroup = (MxNodeGroup)iter.next();

          // Look up the node group to get its GUID and creation time.
          // These values don't exist in the XML representation of the
          // node groups.
          MxNodeGroup fetchedNodeGroup = myNodeGroupClient.getNodeGroup(nodeGroup.getObjectID());
          // The GUID, creator and creation time are absent from the XML, so without these copies
          // the saved group would lose them.
          nodeGroup.setGUID(fetchedNodeGroup.getGUID());

          // Create a node name array using the member nodes retrieved from the XML file.
          // Create an array of MxNodeName objects that represent the new node list
          MxMemberNode [] nodeList = nodeGroup.getMemberNodes();
          // Member names from the file become object IDs the same way as on the command-line path.
          MxNodeName [] nameList = new MxNodeName[nodeList.length];
          for (int i = 0; i < nodeList.length; i++) {
            MxMemberNode node = nodeList[i];
            MxNodeName name = (MxNodeName)node.getNodeName();
            nameList[i] = name;
          }

          // Build collection of member node object IDs.
          Collection objectIDList = resolveNodeNames(nameList);
          nodeGroup.setMemberObjects(objectIDList);
 
          // Copy the created by field from the group retrieved from the server.
          nodeGroup.setCreatedBy(fetchedNodeGroup.getCreatedBy());

          // Copy the createdTime from node group retrieved from the server.
          nodeGroup.setCreatedTime(fetchedNodeGroup.getCreatedTime());
          modify(nodeGroup);
        }
      }
    } catch (MxException e) {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw e;
    }

    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Replace the current node group with the second node group.
   */
  private void
  modify(MxNodeGroup modifiedNodeGroup)
  throws MxException
  {
    final String METHOD_NAME = "modify(MxNodeGroup)";
    DEBUG.enter(METHOD_NAME);

    // Modify the node group
    DEBUG.log("Modifying node group: " + modifiedNodeGroup.getName().toString());
    // The modifier is always set to the current user before saving, on both paths.
    modifiedNodeGroup.setModifiedBy(myCurrentUserName);
    myNodeGroupClient.modifyNodeGroup(modifiedNodeGroup);

    DEBUG.exit(METHOD_NAME);
  }

  public void
  validate()
  throws MxMissingOptionException, MxUnexpectedOptionException
  {
    final String METHOD_NAME = "validate()";
    DEBUG.enter(METHOD_NAME);

    // The file and the -d, -g and -n options are exclusive; without a file, -g is required.
    if (myXMLFileStream != null)
    {
      checkVariableSet(myDescription, false, 'd');
      checkVariableSet(myNodeGroupName, false, 'g');
      checkVariableSet(myMemberList, false, 'n');
    }
    else
    {
      if (myNodeGroupName == null)
      {
        MxMissingOptionException e = new MxMissingOptionException('g');
        DEBUG.exception(e);
        DEBUG.exit(METHOD_NAME);
        throw e;
      }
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
    switch (option)
    {
      case 'd':
      		    myDescription = value;
                break;

      case 'f':
                setXMLFileReader(value);
                break;
      case 'g':
                setNodeGroupName(value);
                break;
      case 'n':
                addMember(value);
                break;
      case 'u':    
	            DEBUG.fine ( "The '-u' option detected." );
	            DEBUG.fine ( "Checking for additional 't' or 'f' AutoUpdate parameter..." );
			// -u takes an optional t or f. Without a value it only requests an update, leaving the
			// auto-update setting unchanged.
			if (value != null)
			{
				if (value.equals("t")==true)
				{
					AutoUpdateOption_EnableFlag = true;
					AutoUpdateOption_SpecifiedOnCmdline = true;
					DEBUG.fine ( "'t' param detected - setting AutoUpdate flag to: " +
						AutoUpdateOption_EnableFlag );
				}
				else if (value.equals("f")==true)
				{
					AutoUpdateOption_EnableFlag = false;
					AutoUpdateOption_SpecifiedOnCmdline = true;
					DEBUG.fine ( "'f' param detected - setting AutoUpdate flag to: " +
						AutoUpdateOption_EnableFlag );
				}
				else
				{
					DEBUG.fine ( "ERROR - Invalid AutoUpdate parameter detected: " +
			    		value );
			    	// Adding the char to the string makes the error name the whole option, e.g.
			    	// "ux".
			    	MxInvalidOptionException e = new MxInvalidOptionException
			    		('u' + value);
					DEBUG.exception(e);
					DEBUG.exit(METHOD_NAME);
					throw e;
				}
			}
			else
			{
			    DEBUG.fine ( "No 't' or 'f' AutoUpdate parameter detected." );
			}
			// This is reached only for a valid or missing value, since an invalid one has already
			// thrown.
			update = true;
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
