package com.hp.mx.core.client;

import com.hp.mx.core.authorizationmanager.MxAuthFilter;
import com.hp.mx.core.authorizationmanager.MxAuthorization;
import com.hp.mx.core.authorizationmanager.MxInvalidAuthorizationOperationException;
import com.hp.mx.core.authorizationmanager.MxUnauthorizedUserException;
import com.hp.mx.core.authorizationmanager.MxUndefinedAuthorizationException;
import com.hp.mx.core.controllers.MxAuthControllerIfc;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodegroupmanager.MxUndefinedNodeGroupException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.toolboxmanager.MxUndefinedToolBoxException;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;

/**
 * Client-side facade for the authorization subsystem. Each public method forwards one call to the
 * remote controller, tagging it with a fresh transaction from the parent session, and turns any
 * RemoteException into MxSessionClosedException so callers never see RMI failures directly.
 */
public class    MxAuthClientImpl
    extends     MxClientImpl
    implements  MxAuthClient
{
    //
    //	Constants
    //
    private static final String     TRACER_NAME = "MxAuthClientImpl";
    /**
     * Tracer is keyed by class, so all instances share one trace stream; TRACER_NAME is not passed
     * to it.
     */
    private static final MxTracer   DEBUG       = 
        new MxTracer (MxAuthClientImpl.class);

    
    //
    //  Member Variables
    //
    
    /**
     *  The remote controller proxy used to manage this object.
     */
    protected MxAuthControllerIfc   myController;
    
    /**
     *  The parent session object
     */
    protected MxSessionClientImpl    mySession;
    
    
    
    //-----------------------------------------------------------------
    /**
     *  Constructs an authorization manager object to be used to
     *  interact with the authorization management subsystem.
     *
     *  @param  theMxSession    The mx session object
     */
    public MxAuthClientImpl
    (   MxSessionClientImpl      theMxSession,
        MxAuthControllerIfc     theRemoteController
    )
    {
        // The same controller is handed to the base class, which keeps it for listener
        // registration; this class keeps its own typed reference for the authorization calls.
        super (theRemoteController);
        
        //  Method Name for Debugging
        final String METHOD_NAME =  "MxAuthControllerImpl(MxSessionManager," + 
                                    "MxAuthControllerIfc)";

        // The method name traced here names a different class and argument list than this
        // constructor, so trace output will not match the class name.
        DEBUG.enter(METHOD_NAME);
        
        
        // The session must be non-null before any other method runs, because every call asks it
        // for the next transaction; the constructor does not check this.
        mySession =           theMxSession;
            
        //  Store the controller
        myController    =   theRemoteController;
        
        // Both references are stored and never replaced afterwards, so an instance stays bound to
        // one session and one controller for its lifetime.
        DEBUG.exit(METHOD_NAME);
    }
    
    
    //-----------------------------------------------------------------
    /**
     *	Adds the specified authorization to the current collection of
     *  authorizations maintained by the authorization manager.
     * 
     * 
     * 	@param	theAuthorizationToAdd	The authorization to add.
     * 
     */
    public void addAuthorization
    (   MxAuthorization   theAuthorizationToAdd
    )
            throws  MxFailedAuthenticationException,
                    MxInvalidTransactionException,
                    MxUndefinedNodeException,
                    MxUndefinedUserException,
                    MxObjectPersistenceException,
                    MxUndefinedNodeGroupException,
                    MxInvalidUserException,
                    MxUndefinedToolBoxException,
                    MxInvalidAuthorizationOperationException
    {

        //  Method Name for Debugging
        final String METHOD_NAME = "addAuthorization(MxAuthorization)";

        // Enter and exit traces are paired by hand on every path; any new return or throw must
        // also call exit or the trace will show the method as never leaving.
        DEBUG.enter(METHOD_NAME);

        // The transaction is drawn from the session before the remote call is made, so one
        // transaction number is used per call even if the call then fails.
        try
        {
            //  Add the authorization to the server list
            myController.addAuthorization(  mySession.nextTransaction(), 
                                            theAuthorizationToAdd  );
        }
        catch   (RemoteException re)
        {
            // Any remote failure is reported as a closed session, whatever its actual cause;
            // checked server-side exceptions from the throws list pass through unchanged and skip
            // the exit trace.
            DEBUG.exception(re);
            DEBUG.exit(METHOD_NAME);         
            // The RemoteException is logged but not chained into the new exception, so the
            // original cause survives only in the trace output.
            throw new MxSessionClosedException();
        }


        DEBUG.exit(METHOD_NAME);
    }


    //-----------------------------------------------------------------
    /**
     *	Adds the specified authorizations to the current collection of
     *  authorizations maintained by the authorization manager.
     * 
     * 
     * 	@param	theAuthorizationList	The authorization list to add.
     * 
     */
    public void addAuthorizations
    (   MxAuthorization     theAuthorizationList[]
    )
            throws  MxFailedAuthenticationException,
                    MxInvalidTransactionException,
                    MxUndefinedNodeException,
                    MxUndefinedUserException,
                    MxUndefinedToolBoxException,
                    MxObjectPersistenceException,
                    MxUndefinedNodeGroupException,
                    MxInvalidUserException,
                    MxInvalidAuthorizationOperationException
    {

        //  Method Name for Debugging
        final String METHOD_NAME = "addAuthorizations(MxAuthorization[])";

        // Like the single-item add, the whole array is sent in one remote call with one
        // transaction; a null or empty array is passed through as is and left to the server.
        DEBUG.enter(METHOD_NAME);

        // One transaction covers every authorization in the array; whether a failure on one entry
        // affects the rest is decided by the controller.
        try
        {
            //  Add the authorizations to the server list
            myController.addAuthorizations
                (   mySession.nextTransaction(), 
                    theAuthorizationList    );
        }
        catch   (RemoteException re)
        {
            // Remote failures become MxSessionClosedException, as in the other calls of this
            // class.
            DEBUG.exception(re);
            DEBUG.exit(METHOD_NAME);         
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);
    }

    
    //-------------------------------------------------------------------------
    /**
     *	Deletes the specified authorization from the current collection of
     *  authorizations maintained by the manager.
     * 
     * 	@param	theAuthToDelete		- The authorization to delete
     * 
     */
    public void deleteAuthorization
    (   MxAuthorization theAuthToDelete
    )
            throws  MxFailedAuthenticationException,
                    MxInvalidTransactionException,
                    MxInvalidUserException,
                    MxUndefinedNodeException,
                    MxUndefinedNodeGroupException,
                    MxUndefinedToolBoxException,
                    MxUndefinedUserException,
                    MxObjectPersistenceException,
                    MxInvalidAuthorizationOperationException
    {

        // Method Name for Debugging
        final String METHOD_NAME = "deleteAuthorization(MxAuthorization)";

        // Deletion by object and deletion by identifier are separate overloads; a null argument is
        // ambiguous at compile time unless cast to one of the two types.
        DEBUG.enter(METHOD_NAME);

        // The authorization object is forwarded unchanged; the controller decides how it is
        // matched against the stored set.
        try
        {
            //  Remove the authorization from the server list
            myController.deleteAuthorization
                (   mySession.nextTransaction(), 
                    theAuthToDelete    );
        }
        catch   (RemoteException re)
        {
            // Remote failures become MxSessionClosedException, with the cause kept only in the
            // trace.
            DEBUG.exception(re);
            DEBUG.exit(METHOD_NAME);         
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);
    }


    //-------------------------------------------------------------------------
    /**
     *	Deletes the specified authorization identifier from the current collection of
     *  authorizations maintained by the manager.
     * 
     * 	@param	theAuthIDToDelete		- The authorization ID to delete
     * 
     */
    public void deleteAuthorization
    (   MxObjectID theAuthIDToDelete
    )
            throws  MxFailedAuthenticationException,
                    MxInvalidTransactionException,
                    MxInvalidUserException,
                    MxUndefinedNodeException,
                    MxUndefinedNodeGroupException,
                    MxUndefinedToolBoxException,
                    MxUndefinedUserException,
                    MxObjectPersistenceException,
                    MxInvalidAuthorizationOperationException
    {

        // Method Name for Debugging
        final String METHOD_NAME = "deleteAuthorization(MxObjectID)";

        // This overload removes by identifier, so the caller does not need the full authorization
        // object.
        DEBUG.enter(METHOD_NAME);

        // The identifier is forwarded unchanged, and one transaction is used for the call.
        try
        {
            //  Remove the authorization from the server list
            myController.deleteAuthorization
                (   mySession.nextTransaction(), 
                    theAuthIDToDelete    );
        }
        catch   (RemoteException re)
        {
            // Remote failures become MxSessionClosedException, with the cause kept only in the
            // trace.
            DEBUG.exception(re);
            DEBUG.exit(METHOD_NAME);         
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);
    }

    
    //-----------------------------------------------------------------
    /**
     *	Removes all specified authorizations from the list of 
     * 	authorizations.
     * 
     *  @param  theAuthList The authorizations to remove
     */ 
    public void deleteAuthorizations
    (   MxAuthorization     theAuthList[]
    )
            throws  MxFailedAuthenticationException,
                    MxInvalidTransactionException,
                    MxUndefinedNodeException,
                    MxUndefinedNodeGroupException,
                    MxUndefinedToolBoxException,
                    MxUndefinedUserException,
                    MxObjectPersistenceException,
                    MxInvalidUserException,
                    MxInvalidAuthorizationOperationException
    {
        // Method Name for Debugging
        final String METHOD_NAME = "deleteAuthorizations(MxAuthorization[])";

        // All entries in the array are removed in a single remote call under one transaction.
        DEBUG.enter(METHOD_NAME);
        
        // A null or empty array is forwarded to the controller without any check here.
        try
        {
            //  Remove the authorizations from the server list
            myController.deleteAuthorizations
                (   mySession.nextTransaction(), 
                    theAuthList    );
        }
        catch   (RemoteException re)
        {
            // Remote failures become MxSessionClosedException, with the cause kept only in the
            // trace.
            DEBUG.exception(re);
            DEBUG.exit(METHOD_NAME);         
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);
    }


    
    //-----------------------------------------------------------------
    /**
     *	Removes the authorizations with the specified identifiers from the
     *  current collection of authorizations maintained by the
     *  authorization manager.
     * 
     * 
     * 	@param	theAuthIDList	The authorization identifiers to remove.
     * 
     */
    public void deleteAuthorizations
    (   Collection  theAuthIDList
    )
            throws  MxFailedAuthenticationException,
                    MxInvalidTransactionException,
                    MxUndefinedNodeException,
                    MxUndefinedUserException,
                    MxUndefinedToolBoxException,
                    MxObjectPersistenceException,
                    MxUndefinedNodeGroupException,
                    MxInvalidUserException,
                    MxInvalidAuthorizationOperationException
    {

        //  Method Name for Debugging
        final String METHOD_NAME = "deleteAuthorizations(Collection)";

        // The collection is raw, so its elements are not type-checked on this side; the controller
        // receives it as given.
        DEBUG.enter(METHOD_NAME);

        // One transaction covers the whole collection, however many identifiers it holds.
        try
        {
            //  Remove the authorizations from the server list
            myController.deleteAuthorizations
                (   mySession.nextTransaction(), 
                    theAuthIDList    );
        }
        catch   (RemoteException re)
        {
            // Remote failures become MxSessionClosedException, with the cause kept only in the
            // trace.
            DEBUG.exception(re);
            DEBUG.exit(METHOD_NAME);         
            throw new MxSessionClosedException();
        }

        DEBUG.exit(METHOD_NAME);
    }


    
    //-----------------------------------------------------------------
    /**
     *	Returns a list of all of the authorizations.
     * 
     * 	@return	java.util.List containing the authorizations
     * 
     */
    public List getAuthorizations ( ) 
            throws  MxFailedAuthenticationException,
                    MxInvalidTransactionException
    {
        // Method name for debugging
        final String METHOD_NAME = "getAuthorizations()";

        //  Create a return variable
        List    returnVal = null ;

        // The list is returned exactly as the controller supplies it, with no copy or null check,
        // so it may be null or shared.
        DEBUG.enter (METHOD_NAME);

            // The only argument is the transaction; which authorizations come back is decided on
            // the server.
            try
            {
                //  Retrieve the authorizations
                returnVal =     myController.getAuthorizations  
                                    (   mySession.nextTransaction() ); 
            }
            catch   (RemoteException re)
            {
                // On failure the exit trace is written here because the method leaves by throwing,
                // before the exit trace below.
                DEBUG.exception(re);
                DEBUG.exit(METHOD_NAME);         
                throw new MxSessionClosedException();
            }

        //  Leave the method
        DEBUG.exit ( METHOD_NAME );
        
        //  Return the collection
        return ( returnVal );
                                
    }


    //--------------------------------------------------------------
    /**
     *	Retrieves an authorization based on it's id.
     * 
     * 	@param	theAuthID	The key of the specified authorization
     * 
     * 	@return	The MxAuthorization related to the id
     */
    public MxAuthorization getAuthorization
    (   MxObjectID theAuthID
    )
            throws  MxFailedAuthenticationException,
                    MxUndefinedAuthorizationException,
                    MxInvalidTransactionException
    {

        //  Method Name for Debugging
        final String METHOD_NAME = "getAuthorization(MxObjectID)";

        // An unknown identifier is reported through MxUndefinedAuthorizationException from the
        // controller, not as a null return.
        DEBUG.enter(METHOD_NAME);

        //  Create storage for the return value
        MxAuthorization returnVal = null;
        
        
        // The returned value comes straight from the controller without any check here.
        try
        {
            // One transaction is drawn for this lookup.
            returnVal = myController.getAuthorization
                           (mySession.nextTransaction(),theAuthID);
        }
        catch   (RemoteException re)
        {
            // Remote failures become MxSessionClosedException, with the cause kept only in the
            // trace.
            DEBUG.exception(re);
            DEBUG.exit(METHOD_NAME);         
            throw new MxSessionClosedException();
        }

        // Reached only when the remote call returns normally.
        DEBUG.exit(METHOD_NAME);

        //  Return the authorization
        return ( returnVal );
    }


    //-----------------------------------------------------------------
    /**
     *	Returns a list of all of the visible authorizations.
     * 
     * 	@return	java.util.List containing the authorizations
     * 
     */
    public List getVisibleAuthorizations ( ) 
            throws  MxFailedAuthenticationException,
                    MxInvalidTransactionException
    {
        // Method name for debugging
        final String METHOD_NAME = "getVisibleAuthorizations()";

        //  Create a return variable
        List    returnVal = null ;

        // Visibility is decided by the controller for the session's transaction; nothing is
        // filtered on the client.
        DEBUG.enter (METHOD_NAME);

            // The controller's list is returned unchanged, as in getAuthorizations.
            try
            {
                //  Retrieve the authorizations
                returnVal =     myController.getVisibleAuthorizations  
                                    (   mySession.nextTransaction() ); 
            }
            catch   (RemoteException re)
            {
                // Remote failures become MxSessionClosedException, with the cause kept only in the
                // trace.
                DEBUG.exception(re);
                DEBUG.exit(METHOD_NAME);         
                throw new MxSessionClosedException();
            }

        //  Leave the method
        DEBUG.exit ( METHOD_NAME );
        
        //  Return the collection
        return ( returnVal );
                                
    }


    //-----------------------------------------------------------------
    /**
     *	Returns a list of all of the authorizations matching the specified
     *  filter.
     *
     * 	@param	theFilter	The filter to match
     * 
     * 	@return	java.util.List containing the authorizations
     * 
     */
    public List getAuthorizations ( MxAuthFilter theFilter ) 
            throws  MxFailedAuthenticationException,
                    MxInvalidTransactionException,
                    MxUndefinedObjectException
    {
        // Method name for debugging
        final String METHOD_NAME = "getAuthorizations(MxAuthFilter)";

        //  Create a return variable
        List    returnVal = null ;

        // The filter is passed to the server as given; a filter that names an unknown object
        // surfaces as MxUndefinedObjectException.
        DEBUG.enter (METHOD_NAME);

            // One transaction is drawn for this filtered query.
            try
            {
                //  Retrieve the authorizations
                returnVal =     myController.getAuthorizations  
                                    (   mySession.nextTransaction(),
                                        theFilter ); 
            }
            catch   (RemoteException re)
            {
                // Remote failures become MxSessionClosedException, with the cause kept only in the
                // trace.
                DEBUG.exception(re);
                DEBUG.exit(METHOD_NAME);         
                throw new MxSessionClosedException();
            }

        //  Leave the method
        DEBUG.exit ( METHOD_NAME );
        
        //  Return the collection
        return ( returnVal );
                                
    }


    //-----------------------------------------------------------------
    /**
     *
     *  Determines if the tool is runnable by the current session's user
     *      based on the node List associated with the tool task.
     *
     *  @param  theRunnableTask The runnable task for the specified tool.
     */
    public void isToolRunnable
    (   MxRunnableTask   theRunnableTask
    )
        throws  MxFailedAuthenticationException,
                MxInvalidTransactionException,
                MxInvalidUserException,
                MxUnauthorizedUserException,
                MxUndefinedUserException
    {
        // Method Name for Debugging
        final String METHOD_NAME = "isToolRunnable(MxRunnableTask)";

        // Despite the name this returns nothing: a tool that is not runnable is reported only by
        // MxUnauthorizedUserException, so callers must catch it rather than test a result.
        DEBUG.enter(METHOD_NAME);

        // The method returns normally only when the controller raises no exception for the task.
        try
        {
            //  Ask the server whether the tool is runnable
            myController.isToolRunnable
                (   mySession.nextTransaction(), 
                    theRunnableTask         );
        }
        catch   (RemoteException re)
        {
            // Unlike the earlier methods, exit is traced in the finally block, so it is written
            // once on every path, including server-side exceptions.
            DEBUG.exception(re);
            throw new MxSessionClosedException();
        }
        finally
        {
            // Runs after a normal return and after any thrown exception alike.
            DEBUG.exit(METHOD_NAME);
        }
    }
    
    
    
    //-----------------------------------------------------------------
    /**
     *  Checks to see if the current session's user is authorized to
     *      access the specified node.
     *
     *  @return boolean containing the authorized/unauthorized status
     */
    public boolean isUserAuthorizedForNode
    (   MxNode  theNode
    )
            throws  MxFailedAuthenticationException,
                    MxInvalidTransactionException,
                    MxInvalidUserException,
                    MxUnauthorizedUserException,
                    MxUndefinedUserException
    {
        // Method Name for Debugging
        final String METHOD_NAME = "isUserAuthorizedForNode(MxNode)";

        // Both a false result and MxUnauthorizedUserException can signal denial; callers need to
        // handle both.
        DEBUG.enter(METHOD_NAME);
        // The controller's result is returned from inside the try block, so the finally exit trace
        // still runs after the return value has been computed.
        try
        {
            //  Ask the server whether the user is authorized for the node
            return myController.isUserAuthorizedForNode
                (   mySession.nextTransaction(), 
                    theNode             );
        }
        catch   (RemoteException re)
        {
            // Remote failures become MxSessionClosedException; exit is traced by the finally block
            // below.
            DEBUG.exception(re);
            throw new MxSessionClosedException();
        }
        finally
        {
            // Runs on every path, so the exit trace is written exactly once.
            DEBUG.exit(METHOD_NAME);    
        }
    }

    
    //-----------------------------------------------------------------
    /**
     *  Checks to see if the current session's user is authorized to
     *      access the specified tool.
     *
     *  @return boolean containing the authorized/unauthorized status
     */
    public boolean isUserAuthorizedForTool
    (   MxTool  theTool
    )
            throws  MxFailedAuthenticationException,
                    MxInvalidTransactionException,
                    MxInvalidUserException,
                    MxUnauthorizedUserException,
                    MxUndefinedUserException
    {
        // Method Name for Debugging
        final String METHOD_NAME = "isUserAuthorizedForTool(MxTool)";

        // Both a false result and MxUnauthorizedUserException can signal denial; callers need to
        // handle both.
        DEBUG.enter(METHOD_NAME);
        // The controller's result is returned from inside the try block, so the finally exit trace
        // still runs afterwards.
        try
        {
            //  Ask the server whether the user is authorized for the tool
            return myController.isUserAuthorizedForTool
                (   mySession.nextTransaction(), 
                    theTool                   );
        }
        catch   (RemoteException re)
        {
            // Remote failures become MxSessionClosedException; exit is traced by the finally block
            // below.
            DEBUG.exception(re);
            throw new MxSessionClosedException();
        }
        finally
        {
            // Runs on every path, so the exit trace is written exactly once.
            DEBUG.exit(METHOD_NAME);   
        }
    }


}
