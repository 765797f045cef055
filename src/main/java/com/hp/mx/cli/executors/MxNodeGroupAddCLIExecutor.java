package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxMissingOptionException;
import com.hp.mx.cli.exceptions.MxUnexpectedOptionException;
import com.hp.mx.core.nodegroupmanager.MxMemberNode;
import com.hp.mx.core.nodegroupmanager.MxNodeGroup;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.xml.MxXMLNodeGroupBinder;

import java.util.Collection;
import java.util.Iterator;

/**
 * Creates node groups either from the -g, -d and -n options or, when no group name is given, from
 * every group in the XML file.
 */
public class MxNodeGroupAddCLIExecutor extends MxNodeGroupCLIExecutor {
	

	// Mx Tracer fields
	private static final String TRACER_NAME = "MxNodeGroupAddCLIExecutor";
	private static final MxTracer DEBUG = new MxTracer(
	MxNodeGroupAddCLIExecutor.class );

	public 	MxNodeGroupAddCLIExecutor() { }
	
	/**
	 * This function will build a new MxNodeGroup based on the stored fields in this
	 * object.  This new node group will then be added to the node group repository.
	 * @throws	MxException
	 * 
	 */
	public void execute()   throws MxException  {
		final String METHOD_NAME = "execute()";

		DEBUG.enter(METHOD_NAME);
		// Must run first: the parent execute() sets myNodeGroupClient and myNodeClient, which
		// add() and resolveNodeNames() use.
		super.execute ();
			if ( myNodeGroupName != null ) {
    			MxNodeGroup nodeGroup = new MxNodeGroup(myNodeGroupName);
    			// set the description:
    			if ( myDescription != null )
    				nodeGroup.setDescription(myDescription);
    			// resolve the member list:
    			if ( myMemberList != null ) {
    				// Member names are resolved to object IDs before the add, so one unknown node
    				// aborts the whole group with an MxException.
    				MxNodeName[] memberNodes = (MxNodeName[])myMemberList.toArray(new MxNodeName[]{});
    				Collection objectIDList  = resolveNodeNames( memberNodes );
    				nodeGroup.setMemberObjects(objectIDList);
    			}
    
    			// add the newly created group:
    			add(nodeGroup);
			}
			else {
				// we must be adding from an xml file:
				DEBUG.log("Adding from XML file ");
				MxXMLNodeGroupBinder binder = new MxXMLNodeGroupBinder();
				binder.setCliOptions(true,false);
				// The binder is set up before parsing; the XML members come back as names and are
				// resolved below in the same way as command-line members.
				Collection nodeGroupObjects = getObjectListFromXMLFile(binder);
				
				// get the number of objects:
				int nrListItems = nodeGroupObjects.size();
				Iterator iter = nodeGroupObjects.iterator();
		while (iter.hasNext()) {
					MxNodeGroup nodeGroup = (MxNodeGroup) iter.next();
					// re-get the MemberNodes so that we can get the list of
					// member node names to resolve.
					MxMemberNode[] nodeList = nodeGroup.getMemberNodes();
					// A group with no members gives an empty name array and an empty member list,
					// which is still added.
					MxNodeName[] nameList = new MxNodeName[nodeList.length];
					for (int i=0;i<nodeList.length; i++) {
						MxMemberNode node = nodeList[i];
						MxNodeName name = (MxNodeName) node.getNodeName();
						nameList[i]=name;
					}
					// now resolve the names to objectIDs
					Collection objectIDList = resolveNodeNames(nameList);
					//now fill in the resolved names
					nodeGroup.setMemberObjects(objectIDList);
					// Groups are added one by one in file order; a failure stops the loop, and
					// groups added before it stay added.
					add(nodeGroup);
				}
		}
		DEBUG.exit(METHOD_NAME);
	}

	private void add( MxNodeGroup nodeGroup) throws MxException {
		final String METHOD_NAME = "add(MxNodeGroup)";

		DEBUG.enter(METHOD_NAME);
		try {
			DEBUG.log("Adding node group: " + nodeGroup.getName().toString());
			// Creator and modifier are both the current user, since this is a new group.
			nodeGroup.setCreatedBy(myCurrentUserName);
			nodeGroup.setModifiedBy(myCurrentUserName);
			myNodeGroupClient.addNodeGroup(nodeGroup);
		} catch (MxException e) {
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * 
	 * @throws	MxMissingOptionException
	 * @throws	MxUnexpectedOptionException
	 */
	public void validate()   throws MxMissingOptionException, MxUnexpectedOptionException  {
		final String METHOD_NAME = "validate()";

		DEBUG.enter(METHOD_NAME);
		
		//exactly one of the following must be set:
		//1.  XML File set
		//2.  Node Group Name set
		if ( myXMLFileStream != null ) { //reading from the xml file
			// With an XML file, -d, -g and -n must all be absent; passing false is expected to
			// reject any of them that is set.
			checkVariableSet(myDescription, false, 'd');
			checkVariableSet(myNodeGroupName, false, 'g');
			checkVariableSet(myMemberList, false, 'n');
		}
		else {	// not reading from an xml file, verify that the
				// group name is set
			if ( myNodeGroupName == null ) {
				MxMissingOptionException e = new MxMissingOptionException('g');
				DEBUG.exception(e);
				DEBUG.exit(METHOD_NAME);
				throw e;
				
			}
		}
		DEBUG.exit(METHOD_NAME);
		return;
	}

	/**
	 * function to take an option value provided for add node group utility and put it into the 
	 * correct variable.
	 * 
	 * @param option the option character
	 * @param value the option value
	 * @throws MxException
	 */
	public void assignArgumentValue(int option, String value) throws  MxException {
		final String METHOD_NAME = "assignArgumentValue(int,String)";

		DEBUG.enter(METHOD_NAME);

		switch ( option ) {
			// -n may repeat; each value is added to the member list.
			case 'n':
				addMember(value);
				break;
			case 'd':
				myDescription = value;
				break;
			case 'f':
				setXMLFileReader(value);
				break;
			case 'g':
				setNodeGroupName(value);
				break;				
			default: {
					MxInvalidOptionException e = new MxInvalidOptionException( (char) option );
					DEBUG.exception(e);
					DEBUG.exit(METHOD_NAME);
					throw e;
				}
		}
		DEBUG.exit(METHOD_NAME);
	}

}
