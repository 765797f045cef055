/*
 * Runs one node add-or-modify request through a DiscoveryClient as a Runnable on its own thread,
 * then prints a one-line result to the supplied PrintWriter. The constructor stores the node,
 * client, wait flag and writer, and caches the node's host name. run() calls discoverASystem and
 * turns each recognised exception into a status code and a message, then writes either the success
 * line or that message. After run() returns, getNodeDiscoveryStatus() and getNodeHostName() show
 * which node was handled and whether it failed.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.core.client.DiscoveryClient;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodemanager.MxInvalidIPAddressException;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.PrintWriter;

/**
 * This class provides a way to handle single system add/modify node request using a thread.
 * We have to feed DiscoveryClient instance, and an instance of MxNode for the DiscoveryClient
 * to work on. We are also passing an instance of PrintWriter, so that it can print a response
 * message while the spawn thread is running.
 */
public class MxNodeCLIAddNodeHandlerThread implements Runnable {
	protected MxNode myNode;
	protected boolean myWaitFlag=false;
	protected String myNodeHostName=null;
	protected PrintWriter myOutPrintWriter;
	protected boolean myVerboseEnabled=false;
	/**
	 * Starts at ERR_NO_ERROR and is set at most once by run(), to the code of the exception
	 * caught; it stays 0 when discovery returns normally.
	 */
	protected int iNodeDiscoveryStatus=ERR_NO_ERROR;
	protected DiscoveryClient myDiscoveryClient;

	private static final String TRACER_NAME = "MxNodeCLIAddNodeHandlerThread";
	private static final MxTracer DEBUG = new MxTracer( MxNodeCLIAddNodeHandlerThread.class );

	/**
	 * Status codes returned by getNodeDiscoveryStatus(): 0 means success, and 1 to 6 each belong
	 * to one catch clause in run(), with 6 covering any other MxException.
	 */
	private static final int ERR_NO_ERROR = 0;
	private static final int ERR_INVALID_NODE_NAME = 1;
	private static final int ERR_INVALID_IP_ADDRESS = 2;
	private static final int ERR_UNDEFINED_USER = 3;
	private static final int ERR_INVALID_TRANSACTION = 4;
	private static final int ERR_FAILED_AUTHENTICATION = 5;
	private static final int ERR_GENERAL_EXCEPTION = 6;


        public MxNodeCLIAddNodeHandlerThread(MxNode node, DiscoveryClient dc, boolean waitFlag, PrintWriter pw, boolean verboseFlag) {
                super();
                myNode=node;
		myDiscoveryClient = dc;
                myWaitFlag=waitFlag;
                // The host name is read once here, so the node must be non-null at construction;
                // run() prints this cached value in every message.
                myNodeHostName=myNode.getHostName();
                myOutPrintWriter = pw;
		myVerboseEnabled=verboseFlag;
		iNodeDiscoveryStatus = ERR_NO_ERROR;
        }

        public void run() {

		final String METHOD_NAME = "MxNodeCLIAddNodeHandlerThread::run()";
		DEBUG.enter(METHOD_NAME);

        	final String sMsgCouldAddModifyNode = "Node has been added/modified:";
        	final String sMsgCouldNotAddModifyNode = "Could not add/modify node:";
        	final String sMsgInvalidNodeName = "Invalid node name";
        	final String sMsgInvalidIPaddress = "Invalid IP address";
        	final String sMsgUndefinedUser = "Undefined user";
        	// Invalid-transaction and failed-authentication failures print the same text, so only
        	// the status code tells them apart.
        	final String sMsgInvalidTransaction = "Unauthorized user";
        	final String sMsgFailedAuthentication = "Unauthorized user";
        	final String sMsgUnknownFailure = "Unknown failure";
		final String sMsgException=" *** EXCEPTION from discoverASystem() ";
		String sMsg="";

                try {
			DEBUG.log(METHOD_NAME+"Calling discoverASystem() to add or modify Node: " + myNodeHostName );
                        // Only this call can change the status; if it throws something other than
                        // the caught types, run() ends without printing any line.
                        myDiscoveryClient.discoverASystem(myNode,true,"cli",myWaitFlag);
 			DEBUG.log(METHOD_NAME+"DONE! Calling discoverASystem() to add or modify Node: " + myNodeHostName);
                } catch (MxInvalidNodeNameException invalidnodename) {
			// Each catch builds the same message shape, e.g. for host h1: Could not add/modify
			// node: "h1" (Invalid node name).
			sMsg=sMsgCouldNotAddModifyNode+" \""+myNodeHostName+"\" ("+ sMsgInvalidNodeName + ")";
			DEBUG.log(METHOD_NAME+sMsgException+"(Invalid Node Name)");
			iNodeDiscoveryStatus = ERR_INVALID_NODE_NAME;
                } catch (MxInvalidIPAddressException invalipaddress) {
			sMsg=sMsgCouldNotAddModifyNode+" \""+myNodeHostName+"\" ("+ sMsgInvalidIPaddress + ")";
			DEBUG.log(METHOD_NAME+sMsgException+"(Invalid IP Address)");
			iNodeDiscoveryStatus = ERR_INVALID_IP_ADDRESS;
                } catch (MxUndefinedUserException undefuser) {
			sMsg=sMsgCouldNotAddModifyNode+" \""+myNodeHostName+"\" ("+ sMsgUndefinedUser + ")";
			DEBUG.log(METHOD_NAME+sMsgException+"(Undefined User)");
			iNodeDiscoveryStatus = ERR_UNDEFINED_USER;
                } catch (MxInvalidTransactionException invaltrx) {
			sMsg=sMsgCouldNotAddModifyNode+" \""+myNodeHostName+"\" ("+ sMsgInvalidTransaction + ")";
			DEBUG.log(METHOD_NAME+sMsgException+"(Invalid Transaction)");
			iNodeDiscoveryStatus = ERR_INVALID_TRANSACTION;
                } catch (MxFailedAuthenticationException failedauth) {
			sMsg=sMsgCouldNotAddModifyNode+" \""+myNodeHostName+"\" ("+ sMsgFailedAuthentication + ")";
			DEBUG.log(METHOD_NAME+sMsgException+"(Failed Authentication)");
			iNodeDiscoveryStatus = ERR_FAILED_AUTHENTICATION;
                } catch (MxException mxexp) {
			// Reached for an MxException that none of the earlier clauses matched; it is reported
			// as an unknown failure with code 6.
			sMsg=sMsgCouldNotAddModifyNode+" \""+myNodeHostName+"\" ("+ sMsgUnknownFailure + ")";
			DEBUG.log(METHOD_NAME+sMsgException+"(General MxException)");
			iNodeDiscoveryStatus = ERR_GENERAL_EXCEPTION;
                }


		// Success is judged by the status still being ERR_NO_ERROR, because sMsg is only filled in
		// by the catch clauses.
		if (iNodeDiscoveryStatus==ERR_NO_ERROR) {
			myOutPrintWriter.println(sMsgCouldAddModifyNode + " " + myNodeHostName);
			// Flushing sends the line out at once rather than leaving it in the writer's buffer
			// while the thread is still running.
			myOutPrintWriter.flush();
		} else {
			myOutPrintWriter.println(sMsg);
			myOutPrintWriter.flush();
		}

		DEBUG.exit(METHOD_NAME);

		return;		

        }
	
	/**
	 * Meaningful only after run() has completed; before that it returns 0, the same value as a
	 * success.
	 */
	public int getNodeDiscoveryStatus() { return (this.iNodeDiscoveryStatus); }
	public String getNodeHostName() { return (this.myNodeHostName); }


}// end of class
