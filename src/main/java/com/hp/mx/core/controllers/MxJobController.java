package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxSessionManager;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.jobmanager.MxJobManager;
import com.hp.mx.core.jobmanager.MxJobState_t;
import com.hp.mx.core.logmanager.MxLog;
import com.hp.mx.core.logmanager.MxLogAction_t;
import com.hp.mx.core.logmanager.MxLogCategory_t;
import com.hp.mx.core.logmanager.MxLogType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.repository.MxPersistentDataException;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.subjects.usermanager.MxUnprivilegedUserException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.taskmanager.MxRemoteWebLaunchHandler;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.taskmanager.UndefinedTaskException;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.dtf.MxInvalidTargetException;
import com.hp.mx.dtf.MxTargetOutput;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.dtf.sshClient.MxInvalidJobIDException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.MxGetHostName;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MxJobController extends MxController
{
	private static final String TRACER_NAME =  "MxJobController"; 
	private static final MxTracer DEBUG = new MxTracer(MxJobController.class); 
	private static MxJobController ourController;

	private MxNodeController myNodeController;
	private TaskController myTaskController;
	private MxSessionManager mySessionManager;
	private static String ourCMSHostname;

	/**
	 * Private constructor, so getDefaultController is the only way to get an instance. It fetches
	 * the other singletons once and caches them for the life of the process.
	 */
	private MxJobController() 
        throws MxObjectPersistenceException, MxFailedAuthenticationException, 
        NotBoundException, RemoteException
	{
		final String METHOD_NAME = "MxJobController()"; 
		DEBUG.enter(METHOD_NAME);	
		myNodeController = MxNodeController.getDefaultController();
		myTaskController = TaskController.getDefaultController();
		mySessionManager = MxSessionManager.getDefaultManager();
        // The hostname is stored in a static field but written by this instance constructor, so it
        // stays null until the first getDefaultController call.
        ourCMSHostname =  MxGetHostName.getHostname();
		DEBUG.exit(METHOD_NAME);
	}
	/**
	 * This method returns a handle to the singleton MxJobController.
	 * 
	 * @return the single instance of the controller.
	 * @throws MxFailedAuthenticationException 
	 * @throws MxObjectPersistenceException 
	 * @throws NotBoundException 
	 * @throws RemoteException 
	 **/
	public static synchronized MxJobController getDefaultController()
		throws MxObjectPersistenceException, MxFailedAuthenticationException, NotBoundException, 
        RemoteException
	{
		final String METHOD_NAME = "getDefaultController()"; 
		
		DEBUG.enter(METHOD_NAME);	
		// Lazy creation. The method is synchronized so two first calls cannot both build a
		// controller. If the constructor throws, ourController stays null and the next call tries
		// again.
		if (null == ourController)
		{
			ourController = new MxJobController();
		}
		
		DEBUG.exit(METHOD_NAME);
		return ourController;
	}
    
    /**
     * This method associates a remote web launch handler with a transaction.
     * 
     * @param transaction the transaction to associate the handler with.
     * @param webLaunchHandler the remote web launch handler service
     * @throws MxInvalidTransactionException if the specified transaction is invalid.
     * <br><br>
     * <b>Pre-conditions:</b>
     * <ul>
     * <li> transaction is not null.
     * <li> webLaunchHandler is not null.
     * </ul>
     */    
    public void setWebLaunchHandler( final MxTransaction transaction, 
                                     final MxRemoteWebLaunchHandler webLaunchHandler)
        throws MxInvalidTransactionException
    {
        // The other public methods follow the same pattern: verify parameters, verify the session,
        // do the work, refresh the session; failures are logged and rethrown.
        final String METHOD_NAME = "setWebLaunchHandler(MxTransaction,MxRemoteWebLaunchHandler)";

        DEBUG.enter(METHOD_NAME);
      
        // Verify parameters.
        verifyParameter( transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
        verifyParameter( webLaunchHandler, METHOD_NAME, 1, "com.hp.mx.core.taskmanager.MxRemoteWebLaunchHandler");
        // Set up log manager.
        MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_START, MxLogType_t.MX_JOB);
        
        try {
            // The second argument is null in every call in this class, so verification here checks
            // the session only and no specific privilege.
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);        
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);
            mySessionManager.setWebLaunchHandler(transaction, webLaunchHandler );
            // Refreshing the session happens only after the work succeeds, so a failed call does
            // not extend the session.
            mySessionManager.updateSession(transaction);
        }
        catch(MxInvalidTransactionException excp)
        {
            logFailedResult( logObject, transaction, excp, 
                             METHOD_NAME);
            throw excp;
        }      
     
        DEBUG.exit(METHOD_NAME);
    }
    
    /**
     * This method returns the remote web launch handler associated with a 
     * transaction.
     * 
     * @param transaction the transaction to get the handler from.
     * @return the remote web launch handler service associated with the 
     *         transaction.
     * @throws MxInvalidTransactionException if the specified transaction is invalid.
     * <br><br>
     * <b>Pre-conditions:</b>
     * <ul>
     * <li> transaction is not null.
     * </ul>
     */    
    public MxRemoteWebLaunchHandler getWebLaunchHandler( final MxTransaction transaction)
        throws MxInvalidTransactionException
    {
        final String METHOD_NAME = "getWebLaunchHandler(MxTransaction)";
        DEBUG.enter(METHOD_NAME);
        MxRemoteWebLaunchHandler handler;
      
        // Verify parameters.
        verifyParameter( transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
        // Set up log manager.
        MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_START, MxLogType_t.MX_JOB);
        
        try {
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);        
            logObject.setUser(sessionUser);
            logObject.setTransaction(transaction);
            // May return null if no handler was ever set for this transaction; that value is
            // returned as-is.
            handler = mySessionManager.getWebLaunchHandler(transaction);
            mySessionManager.updateSession(transaction);
        }
        catch(MxInvalidTransactionException excp)
        {
            logFailedResult( logObject, transaction, excp, 
                             METHOD_NAME);
            throw excp;
        }      
     
        DEBUG.exit(METHOD_NAME);
        return handler;
    }

	/**
	 * This method returns the MxJob for the specified Job ID.
	 * 
	 * @param transaction
	 *        the session transaction.
	 * @param jobIDString
	 *        the jobID for the requested job.
	 * 
	 * @return The specified job if it exists
	 * @throws RemoteException
	 *         if a remote call fails.
	 * @throws MxInvalidTransactionException
	 *         if the specified transaction is invalid.
     * @throws MxInvalidJobIDException if the JobID is not valid.
	 * <br><br>
	 * <b>Pre-conditions:</b>
	 * <ul>
	 * <li> The transaction is valid. </li>
	 * <li> jobIDString is non-Empty/Null </li>
	 * </ul>
	 *
	 * <br><br>
	 * <b>Post-conditions(upon failure):</b>
	 * <ul>
     * <li> If any of the preconditions is not met, an 
     *      MxInvalidTransactionException or MxInvalidJobIDException
     *      will be thrown as appropriate.
	 * </ul>
	 **/
	public MxJob getJob( final MxTransaction transaction, 
                         final String  jobIDString)
         throws MxInvalidTransactionException, MxInvalidJobIDException, 
                RemoteException
	{
        
        final String  METHOD_NAME   = "getJob(MxTransaction,String)";
        // Enter and log method call.
        DEBUG.enter( METHOD_NAME );
		
        // Verify input parameters.
		verifyParameter( transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
		verifyParameter( jobIDString, METHOD_NAME, 1, "java.lang.String");
		
		DEBUG.log("jobID: " + jobIDString);
		MxJob job = null;

		// Setup the log object
		MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_LIST, MxLogType_t.MX_JOB );
        
		// try to complete the operation
		try
		{
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

            logObject.setUser(      sessionUser              );
            logObject.setTransaction(    transaction                   );
            // The job ID doubles as the log entry's type name, so failure entries can be traced to
            // the job asked for.
            logObject.setTypeName(  jobIDString                       );
	
            // Now Get the job.
			// Throws: MxInvalidJobIDException
			job = MxJobManager.getJob(jobIDString);

			mySessionManager.updateSession(transaction);
		}
		catch(MxInvalidTransactionException excp)
		{
            logFailedResult( logObject, transaction, excp, 
                             METHOD_NAME);
	  		throw excp;
		}
		catch(MxInvalidJobIDException excp)
		{
            //
            // This is a normal exception and is not being logged
            // into the log database.
            //
	  		throw excp;
		}
		catch(RemoteException excp)
		{
            logFailedResult( logObject, transaction, excp, 
                             METHOD_NAME);
			throw excp;
		}

		
		DEBUG.exit(METHOD_NAME);
		
		return job;
	}
	
	   /**
         * This method returns a copy of the MxJob for the specified Job ID
         * without its runnable task.
         * 
         * @param transaction
         *        the session transaction.
         * @param jobIDString
         *        the jobID for the requested job.
         * 
         * @return The specified job if it exists
         * @throws RemoteException
         *         if a remote call fails.
         * @throws MxInvalidTransactionException
         *         if the specified transaction is invalid.
         * @throws MxInvalidJobIDException if the JobID is not valid.
         */
        public MxJob getJobSmall( final MxTransaction transaction, 
                final String  jobIDString)
        throws MxInvalidTransactionException, MxInvalidJobIDException, 
               RemoteException
        {
           // The job is cloned before the runnable task is cleared, so the shared job held by the
           // job manager keeps its task. Any exception from getJob passes through unchanged.
           MxJob aJob = (MxJob)this.getJob(transaction,jobIDString).clone();
           aJob.setRunnableTask(null);
           return aJob;
        }

	/**
	 * This method returns a list of all MxJob objects.
	 * 
	 * @param transaction the session for which to list jobs.
	 * 
	 * @return a list of all MxJob objects.
     * @throws MxInvalidTransactionException if the specified transaction is invalid.
     * <br><br>
     * <b>Pre-conditions:</b>
     * <ul>
     * <li> The transaction is not null. </li>
     * <li> The transacation is a valid session </li>
     * </ul>
     *
     * <br><br>
     * <b>Post-conditions(upon failure):</b>
     * <ul>
     * <li> If the Session has timed out or does not exist, an 
     *      MxInvalidTransactionException will be thrown.
     * </ul>
	 */
	public List getJobList( MxTransaction transaction )
        throws MxInvalidTransactionException, RemoteException
	{
        // This name differs from the method's real name, so traces and failure log entries for
        // getJobList show "getJobStatusList".
        final String  METHOD_NAME   = "getJobStatusList(MxTransaction)";
        // Enter and log method call.
        DEBUG.enter( METHOD_NAME );
        
        // Verify input parameters.
		verifyParameter( transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
        
		List jobList = null;
		// Get the log manager.
        MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_LIST, MxLogType_t.MX_JOB );
	
		// Lets try to verify the transaction.
        try 
        {
        	MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
        	logObject.setUser(      sessionUser                      );
            logObject.setTransaction(    transaction                   );
            
        	MxJob[] jobArray = MxJobManager.listJobs();
        	// Arrays.asList gives a fixed-size list backed by the array; callers cannot add or
        	// remove entries.
        	jobList = Arrays.asList( jobArray );
        	
        	mySessionManager.updateSession(transaction);
        }
        catch(MxInvalidTransactionException excp)
        {
            logFailedResult( logObject, transaction, excp, 
                             METHOD_NAME);
            throw excp;
        }		
        catch(RemoteException excp)
        {
            logFailedResult( logObject, transaction, excp, 
                             METHOD_NAME);
            throw excp;
        }		
        
		DEBUG.exit(METHOD_NAME);
		
		return jobList;
	}

	/**
	 * This method returns the job state for the specified jobid.
	 * @param transaction
	 *        the session transaction.
	 * @param jobIDString
	 *        the jobId of the job
	 * 
	 * @return the state of the job.
	 * @throws RemoteException
	 *         if a remote call fails.
	 * @throws MxInvalidTransactionException
	 *         if the specified transaction is invalid.
     * @throws MxInvalidJobIDException if the JobID is not valid.
	 */
	public MxJobState_t getJobState(
        final MxTransaction transaction, 
        final String  jobIDString)
        throws MxInvalidTransactionException, MxInvalidJobIDException,
               RemoteException 
	{
        final String  METHOD_NAME   = "getJobState(MxTransaction,String)";
        // Enter and log method call.
        DEBUG.enter( METHOD_NAME );

        // Verify input parameters.
        verifyParameter( transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction" );
        verifyParameter( jobIDString, METHOD_NAME, 1, "java.lang.String" );
	
        DEBUG.log("jobID: " + jobIDString );
		
		// Get the log manager
        MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_LIST, MxLogType_t.MX_JOB );
        
        MxJobState_t jobState;

        try {
            
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

            logObject.setUser(      sessionUser              );
            logObject.setTransaction(    transaction                   );
            logObject.setTypeName(  jobIDString                       );
	
            // Now Get the job.
            // Throws:  MxInvalidJobIDException
            MxJob job = MxJobManager.getJob(jobIDString);
	        // If the job manager returns a job with no state, the toString call below throws
	        // NullPointerException, which none of the catch blocks handle.
	        jobState = job.getState();
	        DEBUG.log("Job State: '" + jobState.toString() + "'");
	        
	        mySessionManager.updateSession(transaction);

        }
        catch(MxInvalidTransactionException excp)
        {
            logFailedResult( logObject, transaction, excp, 
                             METHOD_NAME);
            throw excp;
        }
        catch(MxInvalidJobIDException excp)
        {
            //
            // This is a normal exception and is not being logged
            // into the log database.
            //
            throw excp;
        }
        catch(RemoteException excp)
        {
            logFailedResult( logObject, transaction, excp, 
                             METHOD_NAME);
            throw excp;
        }
						
		DEBUG.exit(METHOD_NAME);
		
		return jobState;
	}

	/**
	 * This method returns if the job is complete.
	 * @param transaction
	 *        the session transaction.
	 * @param jobIDString
	 *        the jobId of the job
	 * @return boolean true if job is done 
	 * @throws RemoteException
	 *         if a remote call fails.
	 * @throws MxInvalidTransactionException
	 *         if the specified transaction is invalid.
     * @throws MxInvalidJobIDException if the JobID is not valid.
	 */
	public boolean isJobDone( final MxTransaction transaction, 
                              final String  jobIDString)
        throws MxInvalidTransactionException, MxInvalidJobIDException,
               RemoteException 
	{
        final String  METHOD_NAME   = "isJobDone(MxTransaction,String)";
        // Enter and log method call.
        DEBUG.enter( METHOD_NAME );

        // Verify input parameters.
        final String CLASS_NAME = "com.hp.mx.core.daemon.MxTransaction";
        verifyParameter( transaction, METHOD_NAME, 0, CLASS_NAME );
        verifyParameter( jobIDString, METHOD_NAME, 1, "java.lang.String" );
	
        DEBUG.log("JobID: " + jobIDString );
		
		// Get the log manager
        MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_LIST, MxLogType_t.MX_JOB );
        
        // Starts false so the value is defined, but every failure path throws, so the caller never
        // actually sees this default.
        boolean isJobDone = false;
        
        try 
        {
            // Verify the users transaction
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

            // Set up the transaction for the log
            logObject.setUser(      sessionUser              );
            logObject.setTransaction(    transaction                   );
            logObject.setTypeName(  jobIDString                       );
	
            // Do the operation, if the job is invalid it will throw an exception
            isJobDone	= MxJobManager.isJobComplete(jobIDString);
            
	        DEBUG.log("Is job done: " + isJobDone);
	        
	        // Update the session manager
	        mySessionManager.updateSession(transaction);
	        
        }
        catch(MxInvalidTransactionException excp)
        {
            logFailedResult( logObject, transaction, excp, 
                             METHOD_NAME);
            throw excp;
        }
        catch(MxInvalidJobIDException excp)
        {
            //
            // This is a normal exception and is not being logged
            // into the log database.
            //
            throw excp;
        }
        catch(RemoteException excp)
        {
            logFailedResult( logObject, transaction, excp, 
                             METHOD_NAME);
            throw excp;
        }
						
		DEBUG.exit(METHOD_NAME);
		
		return isJobDone;
	}

	/**
         * This method returns the target status with output for the specified jobid.
         * @param transaction
         *        the session transaction.
         * @param jobIDString
         *        the jobId of the job
         * @param nodeID
         *        the node whose target status is requested.
         * 
         * @return targetStatus the targetStatus of the job.
         * @throws RemoteException
         *         if a remote call fails.
         * @throws MxInvalidTransactionException
         *         if the specified transaction is invalid.
     	 * @throws MxInvalidJobIDException if the JobID is not valid.
     	 * @throws MxInvalidTargetException if the Target is not part of the job.
         */
        public MxTargetStatus getTargetStatusAndOutput(
                final MxTransaction transaction, 
                final String  jobIDString, 
                final MxObjectID nodeID)
                throws MxInvalidTransactionException, MxInvalidJobIDException, MxInvalidTargetException,
                       MxUndefinedNodeException,  RemoteException 
        {
            final String  METHOD_NAME   = "getTargetStatusAndOutput(MxTransaction,String,String)";
            // Both public entry points share one private helper; they differ only in the name used
            // for logs and in whether target output is included.
            return this.getTargetStatusWithOptionalOutput(METHOD_NAME, transaction, jobIDString, nodeID, true);
        }
        
        /**
         * This method returns the target status without output for the specified jobid.
         * @param transaction
         *        the session transaction.
         * @param jobIDString
         *        the jobId of the job
         * @param nodeID
         *        the node whose target status is requested.
         * 
         * @return targetStatus the targetStatus of the job.
         * @throws RemoteException
         *         if a remote call fails.
         * @throws MxInvalidTransactionException
         *         if the specified transaction is invalid.
     	 * @throws MxInvalidJobIDException if the JobID is not valid.
     	 * @throws MxInvalidTargetException if the Target is not part of the job.
         */
        public MxTargetStatus getTargetStatus(
                final MxTransaction transaction, 
                final String  jobIDString, 
                final MxObjectID nodeID)
                throws MxInvalidTransactionException, MxInvalidJobIDException, 
                       MxInvalidTargetException, MxUndefinedNodeException,  
                       RemoteException 
        {
            final String  METHOD_NAME   = "getTargetStatus(MxTransaction,String,String)";
            return this.getTargetStatusWithOptionalOutput(METHOD_NAME, transaction, jobIDString, nodeID, false);
        }
    
    /*************************************************************************/
    private MxTargetStatus getTargetStatusWithOptionalOutput(
                      final String methodName,
            final MxTransaction transaction, 
            final String  jobIDString, 
            final MxObjectID nodeID,
            final boolean includeTargetOutput)
            throws MxInvalidTransactionException, MxInvalidJobIDException, 
                   MxInvalidTargetException, MxUndefinedNodeException, 
                   RemoteException 
    {
        // The caller's name is used as METHOD_NAME, so trace and log entries show which public
        // method was called.
        final String  METHOD_NAME   = methodName;
        DEBUG.enter( METHOD_NAME );
        final String CLASS_NAME = "com.hp.mx.core.daemon.MxTransaction";
        // Verify input parameters.
        verifyParameter( transaction, METHOD_NAME, 0, CLASS_NAME );
        verifyParameter( jobIDString, METHOD_NAME, 1, "java.lang.String" );
        verifyParameter( nodeID, METHOD_NAME, 2, "com.hp.mx.core.objectmodel.MxObjectID" );
    
        // nodeID has already been checked non-null, so logString is safe to call here.
        DEBUG.log("jobID: " + jobIDString + " nodeName: " + nodeID.logString()); 
        // Get the log manager
        MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_LIST, MxLogType_t.MX_JOB );
    
        MxTargetStatus targetStatus = null;
    
        try 
        {
            // Verify the users transaction
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
    
            // Set up the transaction for the log
            logObject.setUser(      sessionUser              );
            logObject.setTransaction(    transaction                   );
            logObject.setTypeName(  jobIDString                       );
    
            // Do the operation, if the job is invalid it will throw an exception
                // Get the node it could throw MxUndefinedNodeException
                MxNode node        = myNodeController.getNode(nodeID);
                // The node's own object ID is passed on rather than the caller's nodeID, so the
                // job manager sees the ID as resolved by the node controller.
                targetStatus    = MxJobManager.getTargetStatus(jobIDString,node.getObjectID(), includeTargetOutput);
                // Update the session manager
                 mySessionManager.updateSession(transaction);
    
        }
        catch(MxInvalidTransactionException excp)
        {
            logFailedResult( logObject, transaction, excp, METHOD_NAME);
            throw excp;
        }
        catch(MxInvalidJobIDException excp)
        {
            //
            // This is a normal exception and is not being logged
            // into the log database.
            //
            throw excp;
        }
        catch(MxInvalidTargetException excp)
        {
            logFailedResult(logObject, transaction, excp, METHOD_NAME);
            throw excp;
        }
        catch (MxUndefinedNodeException excp)
        {
            logFailedResult(logObject, transaction, excp, METHOD_NAME);
            throw excp;
        }
        catch(RemoteException excp)
        {
            logFailedResult(logObject, transaction, excp, METHOD_NAME);
            throw excp;
        }
    
        DEBUG.exit(METHOD_NAME);
    
        return targetStatus;
    }
	
    /**
     * This method returns the target output for the specified jobid .
     * 
     * @param transaction
     *        the session transaction.
     * @param jobIDString
     *        the jobId of the job
     * @param nodeID
     *        the node whose target output is requested.
     * 
     * @return the target output of the job.
     * @throws RemoteException
     *         if a remote call fails.
     * @throws MxInvalidTransactionException
     *         if the specified transaction is invalid.
 	 * @throws MxInvalidJobIDException if the JobID is not valid.
 	 * @throws MxInvalidTargetException if the Target is not part of the job.
     */
    public MxTargetOutput getTargetOutput(
            final MxTransaction transaction, 
            final String  jobIDString, 
            final MxObjectID nodeID)
            throws MxInvalidTransactionException, MxInvalidJobIDException, 
                   MxInvalidTargetException, MxUndefinedNodeException, 
                   RemoteException 
    {
        final String  METHOD_NAME   = "getTargetOutput(MxTransaction,String,String)";
        // Enter and log method call.
        DEBUG.enter( METHOD_NAME );

        // Verify input parameters.
        final String CLASS_NAME = "com.hp.mx.core.daemon.MxTransaction";
        verifyParameter( transaction, METHOD_NAME, 0, CLASS_NAME );
        verifyParameter( jobIDString, METHOD_NAME, 1, "java.lang.String" );
        verifyParameter( nodeID, METHOD_NAME, 2, "com.hp.mx.core.objectmodel.MxObjectID" );

        DEBUG.log("jobID: " + jobIDString + " nodeName: " + nodeID.logString() ); 
        // Get the log manager
        MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_LIST, MxLogType_t.MX_JOB );

        MxTargetOutput targetOutput = null;
        
        try 
        {
            // Verify the users transaction
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

            // Set up the transaction for the log
            logObject.setUser(      sessionUser              );
            logObject.setTransaction(    transaction                   );
            logObject.setTypeName(  jobIDString                       );

            // Do the operation, if the job is invalid it will throw an exception
                // Get the node it could throw MxUndefinedNodeException
                MxNode node        = myNodeController.getNode(nodeID);
                // A node that is not a target of the job gives MxInvalidTargetException, which is
                // logged as a failure, unlike an unknown job ID.
                targetOutput    = MxJobManager.getTargetOutput(jobIDString,node.getObjectID());
                // Update the session manager
                 mySessionManager.updateSession(transaction);

        }
        catch(MxInvalidTransactionException excp)
        {
            logFailedResult( logObject, transaction, excp, 
                             METHOD_NAME);
            throw excp;
        }
        catch(MxInvalidJobIDException excp)
        {
            //
            // This is a normal exception and is not being logged
            // into the log database.
            //
            throw excp;
        }
        catch(MxInvalidTargetException excp)
        {
            logFailedResult( logObject, transaction, excp, 
                             METHOD_NAME);
            throw excp;
        }
        catch (MxUndefinedNodeException excp)
        {
            logFailedResult( logObject, transaction, excp, 
                             METHOD_NAME);
            throw excp;
        }
        catch(RemoteException excp)
        {
            logFailedResult( logObject, transaction, excp, 
                             METHOD_NAME);
            throw excp;
        }

        DEBUG.exit(METHOD_NAME);

        return targetOutput;
    }	

	/**
	 * This method returns a list of targetStatus' for the given jobID.
	 * 
     * @param transaction the session transaction.
	 * @param jobIDString the jobId of the job.
     * @return a list of target status.
     * @throws RemoteException if a remote call fails.
	 * @throws MxInvalidTransactionException if the specified transaction is invalid.
     * @throws MxInvalidJobIDException if the JobID is not valid.
	 *
	 */		
	public List getTargetStatusList( final MxTransaction transaction, 
                                     final String  jobIDString)
        throws MxInvalidTransactionException, MxInvalidJobIDException,
               RemoteException 
	{
        
        final String  METHOD_NAME   = "getTargetStatusList(MxTransaction,String)";
        // Enter and log method call.
        DEBUG.enter( METHOD_NAME );
        
        // Verify input parameters.
        final String CLASS_NAME = "com.hp.mx.core.daemon.MxTransaction";
        verifyParameter( transaction, METHOD_NAME, 0, CLASS_NAME );
        verifyParameter( jobIDString, METHOD_NAME, 1, "java.lang.String" );
	
        DEBUG.log("jobID: " + jobIDString );
		
		// Get the log manager
        MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_LIST, MxLogType_t.MX_JOB );
        
        List targetStatusList = null;

        try {
            
            // Verify the users transaction
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

            logObject.setUser(      sessionUser              );
            logObject.setTransaction(    transaction                   );
            logObject.setTypeName(  jobIDString                       );

            // Now Get the target statuses of the job.
            //
            // Throws: MxInvalidJobIDException
			MxTargetStatus[] targetStatusArray = MxJobManager.listTargetStatuses(jobIDString);
            // Like getJobList, the returned list is fixed-size and backed by the job manager's
            // array.
            targetStatusList = Arrays.asList( targetStatusArray );
	        
	        mySessionManager.updateSession(transaction);

       }
        catch(MxInvalidTransactionException excp)
        {
            logFailedResult( logObject, transaction, excp, 
                             METHOD_NAME);
            throw excp;
        }
        catch(MxInvalidJobIDException excp)
        {
            //
            // This is a normal exception and is not being logged
            // into the log database.
            //
            throw excp;
        }
        catch(RemoteException excp)
        {
            logFailedResult( logObject, transaction, excp, 
                             METHOD_NAME);
            throw excp;
        }
						
		DEBUG.exit(METHOD_NAME);
		
		return targetStatusList;
	}

    
	/**
	 * This method returns a list of all job IDs.
	 * 
	 * @param transaction the session transaction.
     * @return The result list which is a list of strings.
	 * @throws MxInvalidTransactionException if the specified transaction is invalid.
	 *
	 */		
	public List getJobIDList( final MxTransaction transaction  )
        throws MxInvalidTransactionException
	{
        
        final String  METHOD_NAME   = "getJobIDList(MxTransaction)";
        // Enter and log method call.
        DEBUG.enter( METHOD_NAME );
        
        // Verify input parameters.
        final String CLASS_NAME = "com.hp.mx.core.daemon.MxTransaction";
        verifyParameter( transaction, METHOD_NAME, 0, CLASS_NAME );
        
		List jobIDList = null;
                    // Get the log manager
        MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_LIST, MxLogType_t.MX_JOB );
        
        try {
            
            // Verify the users transaction
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

            logObject.setUser(      sessionUser              );
            logObject.setTransaction(    transaction                   );
            // There is no single subject for this list, so the log's type name is the session
            // user's name.
            logObject.setTypeName(  sessionUser.getName().toString()  );
            
        	String[] jobIDArray = MxJobManager.listJobIDs();
			jobIDList = Arrays.asList( jobIDArray );

	        mySessionManager.updateSession(transaction);
	        
        }
        catch(MxInvalidTransactionException excp)
        {
            logFailedResult( logObject, transaction, excp, 
                             METHOD_NAME);
            throw excp;
        }
						
		DEBUG.exit(METHOD_NAME);

		return jobIDList;
	}


    /**
     * This method returns a list of job IDs since the given date.
     * 
     * @param transaction the session transaction.
     * @param sinceWhen the date from which to list jobs.
     * @return The result list which is a list of strings.
     * @throws MxInvalidTransactionException if the specified transaction is invalid.
     *
     */     
    public List getJobIDListSince( final MxTransaction transaction,final Date sinceWhen  )
        throws MxInvalidTransactionException
    {
        final String  METHOD_NAME   = "getJobIDListSince(MxTransaction,Date)";
        // Enter and log method call.
        DEBUG.enter( METHOD_NAME );
        
        // Verify input parameters.
        final String CLASS_NAME = "com.hp.mx.core.daemon.MxTransaction";
        verifyParameter( transaction, METHOD_NAME, 0, CLASS_NAME );
        // The transaction is checked a second time under the Date label; sinceWhen itself is not
        // checked here.
        verifyParameter( transaction, METHOD_NAME, 1, "java.util.Date" );
        
        List jobIDList = null;
        // Get the log manager
        MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_LIST, MxLogType_t.MX_JOB );
        
        try {
            
            // Verify the users transaction
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

            logObject.setUser(      sessionUser              );
            logObject.setTransaction(    transaction                   );
            logObject.setTypeName(  sessionUser.getName().toString()  );
            
            // sinceWhen goes to the job manager unchecked, so a null date is handled, or not,
            // there.
            String[] jobIDArray = MxJobManager.listJobIDsSince(sinceWhen);
            jobIDList = Arrays.asList( jobIDArray );

            mySessionManager.updateSession(transaction);
            
        }
        catch(MxInvalidTransactionException excp)
        {
            logFailedResult( logObject, transaction, excp, 
                             METHOD_NAME);
            throw excp;
        }
                        
        DEBUG.exit(METHOD_NAME);

        return jobIDList;
    }

	/**
	 * This method returns a list of job IDs for jobs run by the given user.
	 * 
     * @param transaction the session transaction.
	 * @param userName the user whose jobs are listed.
     * @return a list of job IDs.
     * @throws RemoteException if a remote call fails.
	 * @throws MxInvalidTransactionException if the specified transaction is invalid.
	 *
	 */		
	public List getJobIDListForUser( final MxTransaction transaction, 
                                     final MxUserName userName)
        throws MxInvalidTransactionException, MxObjectPersistenceException,
               MxUndefinedUserException, RemoteException 
	{
        
        final String  METHOD_NAME   = "getJobIDListForUser(MxTransaction,MxUserName)";
        // Enter and log method call.
        DEBUG.enter( METHOD_NAME );
        
        // Verify input parameters.
        final String CLASS_NAME = "com.hp.mx.core.daemon.MxTransaction";
        verifyParameter( transaction, METHOD_NAME, 0, CLASS_NAME );
        verifyParameter( userName, METHOD_NAME, 1, "com.hp.mx.core.subjects.usermanager.MxUserName" );
	
        // Get the log manager
        MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_LIST, MxLogType_t.MX_JOB );
        
        List jobIDList = null;

        try {
            
            // Verify the users transaction
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

            logObject.setUser(      sessionUser              );
            logObject.setTransaction(    transaction                   );
            logObject.setTypeName(  userName.toString()               );
            
	        // Get the system wide user controller
            MxUserController.getDefaultController();
        	MxJob[] jobArray = MxJobManager.listJobs();
			// Now make a list of all the jobIDs for this user.
            jobIDList = new ArrayList();
        	for(int i = 0; i < jobArray.length; i++)
        	{
                // 
                // Check if this job was set up by the
                // specified user.
                //
                MxJob job = jobArray[i];
                // Jobs are matched on who ran the task, not on who owns it. If getTaskRunBy
                // returns null, equals gives false and the job is skipped.
                if(userName.equals(job.getTaskRunBy()) == true)
                {
                    jobIDList.add(job.getJobID());
                }
        	}
	        mySessionManager.updateSession(transaction);
	        
        }
        catch(MxInvalidTransactionException excp)
        {
            logFailedResult( logObject, transaction, excp, 
                             METHOD_NAME);
            throw excp;
        }
        catch(MxObjectPersistenceException excp)
        {
            logFailedResult( logObject, transaction, excp, 
                             METHOD_NAME);
            throw excp;
        }
        catch(RemoteException excp)
        {
            logFailedResult( logObject, transaction, excp, 
                             METHOD_NAME);
            throw excp;
        }
						
		DEBUG.exit(METHOD_NAME);

		return jobIDList;
	}

	/**
	 * This method returns a list of job IDs for jobs that target the given node.
	 * 
     * @param transaction the session transaction.
	 * @param nodeID the node whose jobs are listed.
     * @return a list of job IDs.
     * @throws RemoteException if a remote call fails.
	 * @throws MxInvalidTransactionException if the specified transaction is invalid.
     * @throws MxUndefinedNodeException if the node is not defined.
	 *
	 */		
	public List getJobIDListForNode( final MxTransaction transaction, 
                                  final MxObjectID      nodeID)
        throws MxInvalidTransactionException, MxUndefinedNodeException, 
               RemoteException
	{
        final String  METHOD_NAME   = "getJobIDListForNode(MxTransaction,MxObjectID)";
        // Enter and log method call.
        DEBUG.enter( METHOD_NAME );
        
        // Verify input parameters.
        final String CLASS_NAME = "com.hp.mx.core.daemon.MxTransaction";
        verifyParameter( transaction, METHOD_NAME, 0, CLASS_NAME );
        verifyParameter( nodeID, METHOD_NAME, 1, "com.hp.mx.core.objectmodel.MxObjectID" );
	
        // Get the log manager
        MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_LIST, MxLogType_t.MX_JOB );
        
        List jobIDList = null;

        try {
            
            // Verify the users transaction
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

            logObject.setUser(      sessionUser              );
            logObject.setTransaction(    transaction                   );
            logObject.setTypeName(  nodeID.logString()                );
            
            MxJob[] jobArray = MxJobManager.listJobs();
        	// An unknown node fails here, after the job list has already been fetched, and the
        	// whole call throws MxUndefinedNodeException.
        	MxNode node = myNodeController.getNode(nodeID);
        	jobIDList = new ArrayList();
            for(int jobIndex=0; jobIndex<jobArray.length; jobIndex++)
            {
                MxJob job = jobArray[jobIndex];
                try
                {
                    // Throws if the node is not a target of this job
                    job.getTargetStatus(node.getObjectID());
                    jobIDList.add(job.getJobID());
                }
                catch (MxInvalidTargetException excp)
                {
                    // Jobs that do not target the node are skipped, so an empty list just means no
                    // job targets this node.
                    DEBUG.log("failed for "+job.getJobID());
                }
            }
	        mySessionManager.updateSession(transaction);
	        
        }
        catch(MxInvalidTransactionException excp)
        {
            logFailedResult( logObject, transaction, excp, 
                             METHOD_NAME);
            throw excp;
        }
        catch(MxUndefinedNodeException excp)
        {
            logFailedResult( logObject, transaction, excp, 
                             METHOD_NAME);
            throw excp;
        }
        catch(RemoteException excp)
        {
            logFailedResult( logObject, transaction, excp, 
                             METHOD_NAME);
            throw excp;
        }
						
		DEBUG.exit(METHOD_NAME);

		return jobIDList;
	}

	/**
	 * This method returns a list of job IDs for the given task.
	 * 
     * @param transaction the session transaction.
	 * @param taskID the task whose jobs are listed.
     * @return a list of job IDs.
	 * @throws MxInvalidTransactionException if the specified transaction is invalid.
     * @throws UndefinedTaskException if the task is not defined.
	 *
	 */		
	public List getJobIDListForTask( final MxTransaction transaction, 
                                  final MxObjectID      taskID)
        throws MxInvalidTransactionException, UndefinedTaskException  
	{
        final String  METHOD_NAME   = "getJobIDListForTask(MxTransaction,MxObjectID)";
        // Enter and log method call.
        DEBUG.enter( METHOD_NAME );
        
        // Verify input parameters.
        final String CLASS_NAME = "com.hp.mx.core.daemon.MxTransaction";
        verifyParameter( transaction, METHOD_NAME, 0, CLASS_NAME );
        verifyParameter( taskID, METHOD_NAME, 1, "com.hp.mx.core.objectmodel.MxObjectID" );
	
        // Get the log manager
        MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_LIST, MxLogType_t.MX_JOB );
        
        List jobIDList = null;

        try {
            
            // Verify the users transaction
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

            // Only the user name is set, not the user and transaction, so this log entry carries
            // less than those of the other list methods.
            logObject.setUserName(      sessionUser.getName().toString()              );
            logObject.setTypeName(  taskID.logString()                );
            
            // The task is resolved with the caller's locale, and its internal object ID, not the
            // raw taskID, is used to find the jobs.
            TaskObject task = myTaskController.getTask(taskID, transaction.getLocale());
            MxObjectID internTaskID = task.getObjectID();
        	String[] jobIDArray = MxJobManager.listJobIDsForTask(internTaskID);
        	jobIDList = Arrays.asList( jobIDArray );

	        mySessionManager.updateSession(transaction);
	        
        }
        catch(MxInvalidTransactionException excp)
        {
            logFailedResult( logObject, transaction, excp, 
                             METHOD_NAME);
            throw excp;
        }
        catch(UndefinedTaskException excp)
        {
            logFailedResult( logObject, transaction, excp, 
                             METHOD_NAME);
            throw excp;
        }
						
		DEBUG.exit(METHOD_NAME);

		return jobIDList;
	}

    /**
     * This method cancels a single job, which means that no more target
     * status for this job will be updated.
	 * If killOption is true, the job is killed instead.
     * Users without the task modification privilege may only cancel
     * jobs of tasks they own.
     * @param transaction
     *        the session transaction.
     * @param jobIDString
     *        the jobID for the job to be canceled
     * @param killOption
     *        true to kill the job, false to cancel it.
     * @throws RemoteException
     *         if a remote call fails.
     * @throws MxInvalidTransactionException
     *         if the specified transaction is invalid or the user may not
     *         modify the job.
     * @throws MxInvalidJobIDException if the JobID is not valid.
	 * @throws MxFailedAuthenticationException
	 *         if authentication fails.
     */
    public void cancelJob( final MxTransaction transaction, 
								final String  jobIDString,
								final boolean killOption)
        throws MxInvalidTransactionException, MxInvalidJobIDException, 
               MxFailedAuthenticationException, RemoteException 
    {
        final String  METHOD_NAME   = "cancelJob(MxTransaction,String,boolean)";
        // Enter and log method call.
        DEBUG.enter( METHOD_NAME );

        // Verify input parameters.
        final String CLASS_NAME = "com.hp.mx.core.daemon.MxTransaction";
        verifyParameter( transaction, METHOD_NAME, 0,CLASS_NAME );
        verifyParameter( jobIDString, METHOD_NAME, 1, "java.lang.String" );

        DEBUG.log("jobID: '" + jobIDString + "' killOption: '"+killOption+"'");

        // Get the log manager and set it up for the job cancel
        MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_START, MxLogType_t.MX_JOB );
        // The log action is chosen before the transaction is verified, so even a failed
        // verification is logged as a cancel or a kill.
        if(false == killOption)
            logObject.setLogAction( MxLogAction_t.MX_CANCELED);
        else
            logObject.setLogAction( MxLogAction_t.MX_KILLED);
		
		try {
		    
		    // Verify the users transaction
		    MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

		    logObject.setUser(      sessionUser              );
		    logObject.setTransaction(    transaction                   );
		    logObject.setTypeName(  jobIDString                       );
			
		    //
		    // Only the administrator or the user that created the
		    // job can modify jobs.  So in general we need to get
		    // the job status to check which user set up the job
		    //
			final boolean administrator = sessionUser.hasPrivilege(MxSubjectPrivilege.TASK_MODIFICATION_PRIVILEGE);
            // Callers holding TASK_MODIFICATION_PRIVILEGE skip every check below and may cancel or
            // kill any job in any state.
            if(administrator == false)
            {
        		//
                // Now Get the jobStatus and check the user.
                MxJob jobStatus = MxJobManager.getJob(jobIDString);

                //
                // Reject the operation if the job state is terminal
                // or the runnable task is null.
                MxRunnableTask runnableTask = jobStatus.getRunnableTask();
                // A non-privileged caller gets MxInvalidJobIDException, as though the job did not
                // exist, when the job is already terminal or has no runnable task. That is why the
                // owner check below can safely dereference runnableTask.
                if(jobStatus.getState().isTerminal() == true ||
                   (null == runnableTask))
                {
                    MxInvalidJobIDException excp = new MxInvalidJobIDException(jobIDString);
                    throw excp;
                }
                //
                // Now make sure that the user that wants to cancel this job,
			    // is the owner of the task.
                //
                if(sessionUser.getName().equals(runnableTask.getTaskOwner()) == false)
                {
                    MxUnprivilegedUserException excp = new MxUnprivilegedUserException(
                                            sessionUser.getName().toString(),
                                            2);

                    // The privilege failure is wrapped in MxInvalidTransactionException, so the
                    // caller sees it the same way as a bad session.
                    MxInvalidTransactionException invalidTrans = new MxInvalidTransactionException(excp);
                    throw invalidTrans;
                }
            }
            //
			// Set the log category
			logObject.setLogCategory(MxLogCategory_t.MX_JOB);
			if(killOption == true)
				MxJobManager.killJob(jobIDString);
			else
				MxJobManager.cancelJob(jobIDString);
			//
			// Now log that everything worked ok.
			logSuccessfulResult( logObject, transaction );

		}
        catch(MxInvalidTransactionException excp)
        {
            logFailedResult( logObject, transaction, excp, 
                             METHOD_NAME);
            throw excp;
        }
        catch(MxInvalidJobIDException excp)
		{
            logFailedResult( logObject, transaction, excp, 
                             METHOD_NAME);
			throw excp;
		}
		catch(MxFailedAuthenticationException excp)
		{
            logFailedResult( logObject, transaction, excp, 
                             METHOD_NAME);
			throw excp;
		}
		catch(RemoteException excp)
		{
            logFailedResult( logObject, transaction, excp, 
                             METHOD_NAME);
			throw excp;
		}

        DEBUG.exit(METHOD_NAME);

        return;
    }

	/**
    	* This method deletes all jobs of the given task, provided all of
    	* them are complete. Failures are not reported to the caller.
    	* @param transaction
        *        the session transaction.
    	* @param taskId
        *        the task whose jobs are deleted
        * @throws MxInvalidTransactionException
        *         if the specified transaction is invalid.
     	* @throws MxInvalidJobIDException if the JobID is not valid.
    	*/	
    	protected void deleteAllJobsForTask(	final MxTransaction transaction,
    			final MxObjectID      taskId)
    	throws UndefinedTaskException, MxInvalidTransactionException, 
            MxInvalidJobIDException
    	{
            final String  METHOD_NAME   = "deleteAllJobsForTask(MxTransaction,MxObjectID)";
            // Enter and log method call.
            DEBUG.enter( METHOD_NAME );

            // Verify input parameters.
            final String CLASS_NAME = "com.hp.mx.core.daemon.MxTransaction";
            verifyParameter( transaction, METHOD_NAME, 0, CLASS_NAME );
            verifyParameter( taskId, METHOD_NAME, 1, "com.hp.mx.core.objectmodel.MxObjectID" );

            DEBUG.log("del jobs for task ID : '" + taskId.logString() );

            MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_START, MxLogType_t.MX_JOB );
            try {
                // Verify the users transaction
                MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

                // Only the user name and type name are set here; no transaction or category is set
                // and no success or failure is logged on any path.
                logObject.setUserName(      sessionUser.getName().toString()     );
                logObject.setTypeName(  taskId.logString()                );
                
                // The raw taskId is passed straight through here, unlike getJobIDListForTask,
                // which first resolves it through the task controller.
                String[] jobIDArray = MxJobManager.listJobIDsForTask(taskId);
                List jobIDList = Arrays.asList( jobIDArray );
                Iterator iter = jobIDList.iterator();
                while(iter.hasNext()) {
                    String jobId = (String)iter.next();
                    try {
                        boolean done = MxJobManager.isJobComplete(jobId);
                        if(done == false) {
                            throw new MxInvalidJobIDException(jobId);
                        }
                    }
                    catch(MxInvalidJobIDException noJob) {
                        // Any job still running, or an unknown job ID, aborts the whole delete
                        // before a single job is removed, because this check pass finishes before
                        // the delete pass begins.
                        DEBUG.exit( METHOD_NAME );
                        throw noJob;
                    }
                }
                // This second pass only runs once every job of the task has been confirmed
                // complete, so a task's jobs are deleted all together or not at all.
                iter = jobIDList.iterator();
                while(iter.hasNext()) {
                    String jobId = (String)iter.next();
                    //
                    // If we get here, the job is not "live",
                    // so no need to "cancel" it.
                    try {
                        // Jobs that vanished between the check pass and this call are skipped with
                        // a debug message, so the loop goes on with the rest.
                        MxJobManager.deleteJob(jobId);
                    }
                    catch (MxInvalidJobIDException noJob) {
                        DEBUG.log("error deleteing job with task "+jobId);
                    }
                } 
                
                // The session is only refreshed when both passes finish; any failure earlier skips
                // this call.
                mySessionManager.updateSession(transaction);
            }
            catch (Exception ex) {

            }
            // Every exception from the try block, the rethrown MxInvalidJobIDException included,
            // is swallowed by the empty catch above, so a caller never sees a failure from this
            // method.
            DEBUG.exit( METHOD_NAME );
            return;
    }
	/**
	* This method deletes a single job for a given jobId.
	* Users without the task modification privilege may only delete
	* jobs they ran.
	* @param transaction
    *        the session transaction.
	* @param jobID
    *        the jobId of the job
    * @throws RemoteException
     *         if a remote call fails.
    * @throws MxInvalidTransactionException
     *         if the specified transaction is invalid or the user may not
     *         delete the job.
 	* @throws MxInvalidJobIDException if the JobID is not valid.
    */	
	public void deleteJob(	final MxTransaction transaction,
									final String  jobID)
    	throws MxInvalidTransactionException, MxInvalidJobIDException, 
               MxPersistentDataException, RemoteException
	{
        
        final String  METHOD_NAME   = "deleteJob(MxTransaction,String)";
        // Enter and log method call.
        DEBUG.enter( METHOD_NAME );

        // Verify input parameters.
        final String CLASS_NAME = "com.hp.mx.core.daemon.MxTransaction";
        verifyParameter( transaction, METHOD_NAME, 0, CLASS_NAME );
        verifyParameter( jobID, METHOD_NAME, 1, "java.lang.String" );

        DEBUG.log("jobID: '" + jobID );

        MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_START, MxLogType_t.MX_JOB );
        try {
            // Verify the users transaction
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

            logObject.setUser(      sessionUser              );
            logObject.setTransaction(    transaction                   );
            logObject.setTypeName(  jobID                             );
    		
            //
            // Only the administrator or the user that created the
            // job can modify jobs.  So in general we need to get
            // the job status to check which user set up the job
            //
    		final boolean administrator = sessionUser.hasPrivilege(MxSubjectPrivilege.TASK_MODIFICATION_PRIVILEGE);
            // Privileged callers may delete any job; everyone else may delete only jobs whose
            // getTaskRunBy matches their own name.
            if(administrator == false)
            {
                // A bad job ID from a non-privileged caller fails here as MxInvalidJobIDException,
                // before deleteJob is reached.
                MxJob jobStatus = MxJobManager.getJob(jobID);
                //
                // Now make sure that the user that wants to delete this job,
                // is the user that created the job.
                //
                if(sessionUser.getName().equals(jobStatus.getTaskRunBy()) == false)
                {
                    DEBUG.log("Throwing exception");
                    MxUnprivilegedUserException excp = new MxUnprivilegedUserException(
                                            sessionUser.getName().toString(),
                                            2);
                    
                    MxInvalidTransactionException invalidTrans = new MxInvalidTransactionException(excp);
                    throw invalidTrans;
                }
            }
            //
            // Set the log category
            logObject.setLogCategory( MxLogCategory_t.MX_JOB);
            // This call can also throw MxPersistentDataException; it is not caught here, so it
            // propagates with no failure log entry.
            MxJobManager.deleteJob(jobID);
            // As in cancelJob, a successful delete is logged but updateSession is not called.
            logSuccessfulResult( logObject, transaction );
            
   		}
        catch(MxInvalidTransactionException excp)
		{
            logFailedResult( logObject, transaction, excp, 
                             METHOD_NAME);
            throw excp;
		}
		catch(MxInvalidJobIDException excp)
		{
            logFailedResult( logObject, transaction, excp, 
                             METHOD_NAME);
			throw excp;
		}
		catch(RemoteException excp)
		{
            logFailedResult( logObject, transaction, excp, 
                             METHOD_NAME);
			throw excp;
		}
		
        DEBUG.exit( METHOD_NAME );
        return;
	}
    /**
     * This returns the Tool associated with this Job
     * 
     * @param theJob - job to get associated MxTool from
     * 
     * @return the MxTool associated with passed in job.
     *  
     */
    public MxTool getMxToolFromJob(MxJob theJob) {
        // check taskManager for TaskObject with associated MxTool
        TaskObject taskObj = null;
        MxTool tool = null;
        try {
            // The task is looked up with the JVM default locale, because no transaction is
            // available here to supply the caller's locale.
            taskObj = myTaskController.getTask(theJob.getTaskID(),
                    Locale.getDefault());
        }
        catch (Throwable t) {
            // Any failure, Errors included, is treated as "no task" and falls through to a lookup
            // by tool name.
            taskObj = null;
        }
        if (taskObj == null) {
            try {
                String toolName = theJob.getToolName();
                MxToolName mxToolName = new MxToolName(toolName);
                // The tool ID is built from the job's stored tool name, so this path only finds a
                // tool if a tool with that name still exists.
                MxObjectID mxToolID = new MxObjectID(mxToolName);
                MxToolController myToolController = MxToolController
                        .getDefaultController();
                tool = myToolController.getTool(mxToolID);
            }
            catch (Throwable t) {
                // Every failure yields null, so callers must handle a null tool without an error
                // to go on.
                tool = null;
            }
        }
        else {
            // getMxTool on the found task may itself return null; that value is returned
            // unchanged.
            tool = taskObj.getMxTool();
        }
        return tool;
    }
}
