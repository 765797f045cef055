/*
 * Exposes the tool repository to a session's caller as ordinary local calls, each one delegated to
 * the remote tool controller. All twelve methods have the same shape: trace entry, take a
 * transaction from the shared session, call the matching controller method, and trace exit in
 * finally. Arguments such as the flags, group names and the node collection go to the controller
 * as given, except for one fixed flag added for tool group members. The raw Lists the controller
 * returns come back untouched. Checked tool, user and toolbox exceptions pass through, while
 * transport failures become the unchecked session-closed exception, which callers do not have to
 * declare.
 */
package com.hp.mx.core.client;

import com.hp.mx.core.controllers.MxToolControllerIfc;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.toolboxmanager.MxUndefinedToolBoxException;
import com.hp.mx.core.toolmanager.MxDuplicateToolException;
import com.hp.mx.core.toolmanager.MxInvalidToolException;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxUndefinedToolException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;

/**
 * Client-side facade for the tool repository. Each call forwards to the remote tool controller
 * with a fresh transaction from the parent session; a RemoteException becomes
 * MxSessionClosedException.
 */
public class MxToolClientImpl extends MxClientImpl implements MxToolClient {

	/**
	 * There is one tracer for the class, and each method gives it the same METHOD_NAME string on
	 * enter and on exit so that the two trace lines match.
	 */
	private static final MxTracer DEBUG = new MxTracer(MxToolClientImpl.class);

	/** The remote controller proxy used for every call. */
	protected MxToolControllerIfc myController;

	/** The parent session, which hands out the transaction of each call. */
	protected MxSessionClientImpl mySession;

	/**
	 * Creates the client of the given session for the given remote controller.
	 *
	 * @param sessionManager the session that supplies the transactions
	 * @param controller the remote controller the calls are passed to
	 */
	public MxToolClientImpl(MxSessionClientImpl sessionManager, MxToolControllerIfc controller) {
		// Java requires the super call to come first; the same controller reference is then kept
		// below under its tool-specific type for the calls in this class.
		super(controller);
		final String METHOD_NAME = "MxToolClientImpl(MxSessionClientImpl,MxToolControllerIfc)";
		DEBUG.enter(METHOD_NAME);
		// Neither argument is checked, so a null session only fails, with a NullPointerException,
		// when the first method asks it for a transaction.
		mySession = sessionManager;
		myController = controller;
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * @see MxToolClient#addTool(MxTool)
	 */
	public void addTool(MxTool tool)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedUserException, MxUndefinedToolBoxException, MxDuplicateToolException,
			MxInvalidToolException, MxObjectPersistenceException {
		final String METHOD_NAME = "addTool(MxTool)";
		DEBUG.enter(METHOD_NAME);

		try {
			// The transaction is requested while the arguments are evaluated, before the remote
			// call, so each call asks the session for a new one, even a call that then fails to
			// reach the controller.
			myController.addTool(mySession.nextTransaction(), tool);
		} catch (RemoteException re) {
			// The RemoteException survives only in the trace. The new exception is built without a
			// cause and so reports error code SESSION_CLOSED with its default message.
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			// This block runs after a normal return, after any checked exception from the
			// controller and after the throw above, so enter and exit traces always pair.
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxToolClient#modifyTool(MxTool, boolean, boolean)
	 */
	public void modifyTool(MxTool tool, boolean ignoreToolBoxes, boolean forceFlag)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxObjectPersistenceException, MxInvalidToolException, MxUndefinedToolException,
			MxUndefinedUserException, MxUndefinedToolBoxException {
		final String METHOD_NAME = "modifyTool(MxTool,boolean,boolean)";
		DEBUG.enter(METHOD_NAME);

		try {
			// Both flags are forwarded exactly as given, and this class attaches no logic to
			// either of them.
			myController.modifyTool(mySession.nextTransaction(), tool, ignoreToolBoxes, forceFlag);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxToolClient#deleteTool(MxObjectID)
	 */
	public void deleteTool(MxObjectID toolID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedToolException, MxObjectPersistenceException {
		final String METHOD_NAME = "deleteTool(MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		try {
			// This overload calls the controller's two-argument deleteTool, not the forcing
			// overload with false. Whatever the controller does when no flag is given is therefore
			// what the caller gets.
			myController.deleteTool(mySession.nextTransaction(), toolID);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxToolClient#deleteTool(MxObjectID, boolean)
	 */
	public void deleteTool(MxObjectID toolID, boolean forceFlag)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedToolException, MxObjectPersistenceException {
		final String METHOD_NAME = "deleteTool(MxObjectID,boolean)";
		DEBUG.enter(METHOD_NAME);

		try {
			// forceFlag reaches the controller's three-argument deleteTool unchanged.
			myController.deleteTool(mySession.nextTransaction(), toolID, forceFlag);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxToolClient#getTool(MxObjectID)
	 */
	public MxTool getTool(MxObjectID toolID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedToolException {
		final String METHOD_NAME = "getTool(MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		try {
			// The tool is taken from the controller before the finally block traces the exit, then
			// returned as it is.
			return myController.getTool(mySession.nextTransaction(), toolID);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxToolClient#getToolNames()
	 */
	public List getToolNames()
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "getToolNames()";
		DEBUG.enter(METHOD_NAME);

		try {
			// The controller returns names here, while getTools below returns the tool objects;
			// both send only the transaction.
			return myController.getToolNames(mySession.nextTransaction());
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxToolClient#getTools()
	 */
	public List getTools()
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "getTools()";
		DEBUG.enter(METHOD_NAME);

		try {
			return myController.getTools(mySession.nextTransaction());
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxToolClient#getToolGroupMemberToolNames(String)
	 */
	public List getToolGroupMemberToolNames(String toolGroupName)
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "getToolGroupMemberToolNames(String)";
		DEBUG.enter(METHOD_NAME);

		try {
			// The controller method's name speaks of group members, and its third argument is
			// fixed to true here on every call. Callers cannot choose that value, and the
			// interface documents the result as the names of the group's tools.
			return myController.getToolGroupMembers(mySession.nextTransaction(), toolGroupName, true);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxToolClient#getToolIDsForSessionUser()
	 */
	public List getToolIDsForSessionUser()
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "getToolIDsForSessionUser()";
		DEBUG.enter(METHOD_NAME);

		try {
			// This call returns IDs, whereas the next method asks the controller for the tool
			// objects themselves; in both, the transaction is the only argument.
			return myController.getToolIDsForSessionUser(mySession.nextTransaction());
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxToolClient#getToolsForSessionUser()
	 */
	public List getToolsForSessionUser()
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "getToolsForSessionUser()";
		DEBUG.enter(METHOD_NAME);

		try {
			return myController.getToolsForSessionUser(mySession.nextTransaction());
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxToolClient#getToolsForSessionUserAndNodes(Collection)
	 */
	public List getToolsForSessionUserAndNodes(Collection nodeIDList)
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "getToolsForSessionUserAndNodes(Collection)";
		DEBUG.enter(METHOD_NAME);

		try {
			// The node collection is passed as given, with no check on this side for null, empty
			// or duplicate entries, so the controller decides how those cases are answered.
			return myController.getToolsForSessionUserAndNodes(mySession.nextTransaction(), nodeIDList);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxToolClient#getToolsForSessionUserByToolGroup(String)
	 */
	public List getToolsForSessionUserByToolGroup(String toolGroup)
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "getToolsForSessionUserByToolGroup(String)";
		DEBUG.enter(METHOD_NAME);

		try {
			// The group name is sent unchanged; no trimming or null check happens here, so an
			// unknown or null group is handled by the controller alone.
			return myController.getToolsForSessionUserByToolGroup(mySession.nextTransaction(), toolGroup);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}
}
