/*
 * Lists node group names for the list command, printing one name per line to the executor's output
 * writer. Options are gathered first through assignArgumentValue(): -g values collect in a name
 * list and -n values in the inherited member list, and validate() rejects having both. execute()
 * then picks one of three sources: the groups containing the given member nodes, the named groups
 * fetched one by one, or every group. It hands the result to formatAndOutputList().
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxUnexpectedOptionException;
import com.hp.mx.core.nodegroupmanager.MxNodeGroup;
import com.hp.mx.core.nodegroupmanager.MxNodeGroupName;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class MxNodeGroupListCLIExecutor extends MxNodeGroupCLIExecutor {

	
	//Mx Tracer fields
	private static final MxTracer DEBUG = new MxTracer( MxNodeGroupListCLIExecutor.class );

    // Member variables:
	private Collection myNodeGroupNameList = new ArrayList();

	
	public 	MxNodeGroupListCLIExecutor() { }

	public void execute()  throws MxException   {
		final String METHOD_NAME = "execute()";

		DEBUG.enter(METHOD_NAME);
		super.execute();
		Collection nodeGroupList = null;

		try {
			// Member nodes are checked first; validate() rejects having both options set. Because
			// only null is tested, an empty member list still takes this branch.
			if ( myMemberList != null ) {	//List node groups containing node members
				DEBUG.log("Getting node group list by node members");
				MxNodeName[] memberNodes = (MxNodeName[])myMemberList.toArray(new MxNodeName []{});
				Collection objectIDList  = resolveNodeNames( memberNodes );
				nodeGroupList = myNodeGroupClient.getNodeGroupsForNodes( objectIDList );
			}
			else if ( myNodeGroupNameList.size() != 0 ) { // List node group specified on the command line
				DEBUG.log("Getting node group list specified on the command line.");
				nodeGroupList = getNodeGroups(myNodeGroupNameList);
			}
			else {
				DEBUG.log("Listing all node groups.");
				nodeGroupList = myNodeGroupClient.getNodeGroups();
			}

			// All three branches feed the same printer; any MxException from a lookup or from
			// printing is logged and rethrown.
			formatAndOutputList(nodeGroupList);
		}
		catch(MxException e ) {
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}

		DEBUG.exit(METHOD_NAME);
	}

	protected void formatAndOutputList( Collection nodeGroupList )  throws MxException  {
		final String METHOD_NAME = "formatAndOutputList(Collection)";

		DEBUG.enter(METHOD_NAME);

		// Only the group name is printed, in the collection's iteration order; an empty collection
		// prints nothing, and the writer is not flushed here.
		Iterator listIter = nodeGroupList.iterator();
		while ( listIter.hasNext() ) {
			MxNodeGroup tmpNodeGroup = (MxNodeGroup) listIter.next();
			myOutPrintWriter.println(tmpNodeGroup.getName().toString());
		}
		DEBUG.exit(METHOD_NAME);
	}
	
	protected Collection getNodeGroups(Collection nodeGroupNameList)  throws MxException  {
		final String METHOD_NAME = "getNodeGroups(Collection)";

		DEBUG.enter(METHOD_NAME);

		Collection nodeGroupList = new ArrayList(); 
		
		Iterator listIter = nodeGroupNameList.iterator();
		while ( listIter.hasNext() ) {
			MxNodeGroupName nodeGroupName = (MxNodeGroupName) listIter.next();
			// Each name becomes an object ID directly, and one lookup is made per name, e.g. -g a
			// -g b makes two getNodeGroup calls and returns their results in that order.
			MxObjectID nodeGroupID = new MxObjectID(nodeGroupName);
			MxNodeGroup nodeGroup = myNodeGroupClient.getNodeGroup(nodeGroupID);
			nodeGroupList.add(nodeGroup);
		}
		DEBUG.exit(METHOD_NAME);
		return nodeGroupList;
	}


	public void validate()   throws MxUnexpectedOptionException  {
		final String METHOD_NAME = "validate()";

		DEBUG.enter(METHOD_NAME);
		//node group names and member nodes must not both be set:
		if ( ((myNodeGroupNameList.size() != 0 ) && ( myMemberList != null )) ) {
			// The error names the n option, although it is the combination of -g and -n that is
			// rejected.
			MxUnexpectedOptionException e = new MxUnexpectedOptionException('n');
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
		DEBUG.exit(METHOD_NAME);
		return;
	}

	public void assignArgumentValue(int option, String value) throws  MxException {
		final String METHOD_NAME = "assignArgumentValue(int,String)";

		DEBUG.enter(METHOD_NAME);

		// Only g and n are accepted; any other option character is cast back to char for the
		// error.
		switch ( option ) {
			case 'g':
				setNodeGroupNameList(value);
				break;
			case 'n':
				addMember(value);
				break;
			default: {
					MxInvalidOptionException e = new MxInvalidOptionException( (char)option );
					DEBUG.exception(e);
					DEBUG.exit(METHOD_NAME);
					throw e;
				}
		}
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Unlike setNodeGroupName() in the base class, this appends, so repeated -g options build a
	 * list and duplicate names are kept.
	 */
	protected void setNodeGroupNameList( String nodeGroupString ) throws MxInvalidObjectNameException  {
		final String METHOD_NAME = "setNodeGroupNameList(String)";
		DEBUG.enter(METHOD_NAME);
		try {
			MxNodeGroupName nodeGroupName = new MxNodeGroupName( nodeGroupString );
			myNodeGroupNameList.add(nodeGroupName);
		}
		catch ( MxInvalidObjectNameException e ) {
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
		DEBUG.exit(METHOD_NAME);
	}

}
