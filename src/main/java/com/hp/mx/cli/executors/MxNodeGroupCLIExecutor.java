/*
 * Shared base for the node-group command executors: it collects command-line option values into
 * protected fields and resolves node names to object IDs. execute() must run before
 * resolveNodeNames(), because execute() fetches the node-group and node clients from the session
 * client that subclasses then use. addMember() and setNodeGroupName() parse raw option text into
 * name objects. Each of the non-constructor methods logs a failure to the tracer before rethrowing
 * it unchanged.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.MxNodeGroupClient;
import com.hp.mx.core.nodegroupmanager.MxNodeGroupName;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class MxNodeGroupCLIExecutor extends MxCoreCLIExecutor {


	// Mx Tracer fields
	private static final String TRACER_NAME = "MxNodeGroupCLIExecutor";
	private static final MxTracer DEBUG = new MxTracer( MxNodeGroupCLIExecutor.class );

	// Member variables:
	protected MxNodeGroupClient myNodeGroupClient;
	protected MxNodeClient myNodeClient;
	protected MxNodeGroupName myNodeGroupName;
	/**
	 * Null until the first addMember() call, which lets subclasses tell that no member option was
	 * given; a call with a null string still creates the empty list.
	 */
	protected Collection myMemberList;
	protected String myDescription;
	protected boolean update = false;
	protected boolean AutoUpdateOption_EnableFlag = false;
	protected boolean AutoUpdateOption_SpecifiedOnCmdline = false;

	public MxNodeGroupCLIExecutor() {
		super();
	}
	
	public void execute()   throws MxException  {
		final String METHOD_NAME = "execute()";

		DEBUG.enter(METHOD_NAME);
		// Both client fields stay null until this method has run, so resolveNodeNames() cannot
		// look anything up before execute().
		super.execute();
		try {
			myNodeGroupClient = getSessionClient().getNodeGroupClient();		
			myNodeClient = getSessionClient().getNodeClient();
		}
		catch( MxException e ) {
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
		DEBUG.exit(METHOD_NAME);
	}

	protected void addMember( String nodeNameString ) throws  MxInvalidObjectNameException {
		final String METHOD_NAME = "addMember(String)";
		DEBUG.enter(METHOD_NAME);
		try {
			if (null == myMemberList) {
				myMemberList = new ArrayList();
			}
			// A null name is skipped, but the list was already created above, so myMemberList
			// becomes non-null and empty.
			if ( nodeNameString != null ) {
				DEBUG.log("Adding node name: "+nodeNameString);
				MxNodeName nodeName = new MxNodeName( nodeNameString );
				myMemberList.add( nodeName );
			}
		}
		catch ( MxInvalidObjectNameException e ) {
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
		DEBUG.exit(METHOD_NAME);
	}

	protected void setNodeGroupName( String nodeGroupString ) throws MxInvalidObjectNameException  {
		final String METHOD_NAME = "setNodeGroupName(String)";
		DEBUG.enter(METHOD_NAME);
		try {
			// Replaces any earlier group name, so a repeated option keeps the last value.
			myNodeGroupName = new MxNodeGroupName( nodeGroupString );
		}
		catch ( MxInvalidObjectNameException e ) {
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * This function will take an array of MxNodeNames and turn them into node objectIDs.
	 * @param nodeNameArray - an array of MxNodeNames
	 * @return a list of node object ids
	 * @throws MxException
	 */
	List resolveNodeNames( MxNodeName[] nodeNameArray )  throws MxException {
		final String METHOD_NAME = "resolveNodeNames(MxNodeName[])";
		DEBUG.enter(METHOD_NAME);
		// The result keeps input order: names [a, b] give [id(a), id(b)]. The first lookup that
		// throws ends the whole call, so no partial list is returned.
		List returnList = new ArrayList( nodeNameArray.length );
		try {
			for ( int i = 0; i < nodeNameArray.length; i++ ) {
				MxNode node = myNodeClient.getNodeByNodeOrHostName( nodeNameArray[i].toString(), false );
				returnList.add( node.getObjectID() );
			}
		}
		catch( MxException e ) {
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
		DEBUG.exit(METHOD_NAME);		
		return returnList;
	}

}
