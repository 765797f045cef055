package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.logmanager.MxLog;
import com.hp.mx.core.logmanager.MxLogAction_t;
import com.hp.mx.core.logmanager.MxLogType_t;
import com.hp.mx.core.nodegroupmanager.MxNodeGroup;
import com.hp.mx.core.nodegroupmanager.MxUndefinedNodeGroupException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.querymanager.FilterApi;
import com.hp.mx.core.querymanager.FilterBuilder;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserManager;
import com.hp.mx.core.toolboxmanager.MxToolBox;
import com.hp.mx.core.toolboxmanager.MxToolBoxManager;
import com.hp.mx.core.toolboxmanager.MxToolBoxName;
import com.hp.mx.core.toolboxmanager.MxUndefinedToolBoxException;
import com.hp.mx.core.toolmanager.MxAbsentToolBoxException;
import com.hp.mx.core.toolmanager.MxDuplicateToolException;
import com.hp.mx.core.toolmanager.MxInvalidToolException;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolManager;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.core.toolmanager.MxUndefinedToolException;
import com.hp.mx.core.toolmanager.filter.MxNodeToolFilter;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.debug.MxTracer;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

 /** The MxToolController class manages MxTool objects.
  * This class keeps track of list tools, and obtain individual tool objects by name or objectid.
  * This class also deals with add, modify, and remove tools.
  * In addition, it handles filtering of tools for the different privilege levels.
  */
public class MxToolController extends MxController
{
   // Tracer variables.
   private static final String TRACER_NAME = "MxToolController";
   private static final MxTracer DEBUG = new MxTracer(MxToolController.class);

   // Instance variable to hold the singleton object.
   private static MxToolController ourController = null;

   // Tool manager to delegate day to day operations to.
   private MxToolManager myManager;

   // Controller references to querying more information when needed.
   private MxAuthController myAuthController;
   private MxNodeGroupController myNodeGroupController;
   private MxNodeController myNodeController;
   private MxUserManager myUserManager;
   private MxToolBoxManager myToolBoxManager;



   /**
    * Private constructor.
    *
    * @throws MxObjectPersistenceException
    */
   private MxToolController()
      throws MxObjectPersistenceException
   {
      String METHOD_NAME = "MxToolController()";
      DEBUG.enter(METHOD_NAME);

      DEBUG.exit(METHOD_NAME);
   }
   private void initControllerReferences() throws MxObjectPersistenceException  {
      // Get a reference to the tool manager first: the other controllers created below may call back into getTool
      // while this one is being set up (the task manager reads the tools of the stored tasks then)
      myManager = MxToolManager.getDefaultManager();
      myUserManager = MxUserManager.getDefaultManager();
      myToolBoxManager = MxToolBoxManager.getDefaultManager();

      // Get references to the rest of the controllers.
      // Note that the controller is created as part of getDefaultController() and so we do not need to create it here to be
      // able to add ourselves as a listener
      myAuthController = MxAuthController.getDefaultController();
      myNodeGroupController = MxNodeGroupController.getDefaultController();
      myNodeController = MxNodeController.getDefaultController();

      // Set this class as a listener for the tool manager so that we are kept up to date on tool changes.
      myManager.addListener( this );
   }


   /**
    * Returns a reference to the global MxToolController object.
    *
    * The singleton object is lazy allocated, this method will create the MxToolController object if it doesn't exist, or simply
    * return a reference to the already existing MxToolController object that was previously created.
    *
    * @return MxToolController object reference.
    */
   public static synchronized MxToolController getDefaultController()
      throws MxObjectPersistenceException
   {

      // The instance is stored before initControllerReferences runs, so a controller that calls
      // back into getDefaultController during that setup gets this object instead of building a
      // second one. The method is synchronized, so only one thread can do the creation.
      if ( null == ourController ) {
         ourController = new MxToolController();
         ourController.initControllerReferences();
      }

      return ourController;
   }



// PUBLIC MEMBERS ==========================================================================================================

   /**
    * Takes an MxTool object and calls the add method in MxToolManager. If it completes successfully the object is added to
    * the current list of tools.
    * This function will verify if the session has the privilege required to perform the add.
    * @param transaction Transaction information needed to perform the add.
    * @param toolObject MxTool object to be added, need at least toolName and toolCommand for it to be valid.
    * @throws MxInvalidTransactionException Thrown if session is invalid.
    * @throws MxDuplicateToolException Thrown if there is an existing tool already in the tool list with the same name.
    * @throws MxObjectPersistenceException Thrown if there is an error persisting the object to the backing store.
    * @throws MxInvalidToolException Thrown if the tool info provided is not sufficient enough to constructed a valid MxTool
    * object.
    * @pre transaction != null
    */
   public void addTool(MxTransaction transaction, MxTool toolObject)
         throws
            MxInvalidTransactionException,
            MxUndefinedUserException,
            MxUndefinedToolBoxException,
            MxDuplicateToolException,
            MxInvalidToolException,
            MxObjectPersistenceException
   {
      String METHOD_NAME = "addTool(MxTransaction,MxTool)";

      DEBUG.enter( METHOD_NAME );

      verifyParameter( transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction" );
      verifyParameter( toolObject, METHOD_NAME, 1, "com.hp.mx.core.toolmanager.MxTool" );

      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_ADD, MxLogType_t.MX_TOOL);
      MxObjectID sessionUserID = transaction.getSessionUserID();

      try {
         // Verify that the session is allowed to add a tool to the tool list.
         // This will throw a MxInvalidTransactionException if fails in ensuring sufficient privileges.
         MxUser sessionUser = verifyAndPreprocessToolToAdd( transaction, toolObject );

         logObject.setUser( sessionUser );
         logObject.setTransaction( transaction );
         logObject.setTypeName( toolObject.getObjectID().logString() );

         // Set who created/modified this object
         toolObject.setCreatedBy( sessionUserID.logString() );
         toolObject.setModifiedBy( sessionUserID.logString() );
         toolObject.setTransaction( transaction );

         // Delegate the add to the internal manager.
         // Note that this may throw a duplicate exception which will automatically propagate up the stack.
         myManager.add( toolObject );

         // Log the successful add
         logSuccessfulResult( logObject, transaction );

         // If session focused then update any expired sessions.
         mySessionManager.updateSession( transaction );
      }
      catch ( MxInvalidTransactionException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }
      catch ( MxUndefinedUserException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }
      catch ( MxUndefinedToolBoxException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }
      catch ( MxDuplicateToolException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }
      catch ( MxInvalidToolException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }
      catch ( MxObjectPersistenceException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }

      // Clean up and return.
      DEBUG.exit( METHOD_NAME );
   }


   /**
    * Takes an MxTool object and calls the update method in MxToolManager. If it completes successfully the existing tool is
    * replaced.
    * This function will verify if the session has the privilege required to perform the modify.
    *
    * @param transaction Transaction information needed to perform; modify.
    * @param toolObject Tool object that will replace the existing one, need at least toolName and toolCommand for it to be
    * valid.
    * @throws MxInvalidTransactionException Thrown if session is invalid.
    * @throws MxUndefinedToolException Thrown if there is no tool by the name given by the parameter toolObject.toolName.
    * @throws MxObjectPersistenceException Thrown if there is an error persisting the object to the backing store.
    * @throws MxInvalidToolException Thrown if the tool info provided is not sufficient enough to constructed a valid MxTool
    * object.
    * @throws MxUndefinedToolBoxException
    * @throws MxUndefinedUserException
    * @pre transaction != null
    */
   public void modifyTool(MxTransaction transaction, MxTool toolObject, boolean ignoreToolBoxes)
      throws
         MxInvalidTransactionException,
         MxObjectPersistenceException,
         MxInvalidToolException,
         MxUndefinedToolException,
         MxUndefinedUserException,
         MxUndefinedToolBoxException
   {
      String METHOD_NAME = "modifyTool(MxTransaction, MxTool, ignoreToolBoxes)";

      DEBUG.enter( METHOD_NAME );

      // Delegates with force set to false.
      modifyTool( transaction, toolObject, ignoreToolBoxes, false);

      // Clean up and return.
      DEBUG.exit( METHOD_NAME );
   }

   public void modifyTool(MxTransaction transaction, MxTool toolObject, boolean ignoreToolBoxes, boolean forceFlag)
      throws
         MxInvalidTransactionException,
         MxObjectPersistenceException,
         MxInvalidToolException,
         MxUndefinedToolException,
         MxUndefinedUserException,
         MxUndefinedToolBoxException
   {
      String METHOD_NAME = "modifyTool(MxTransaction, MxTool, ignoreToolBoxes, forceFlag)";


      DEBUG.enter( METHOD_NAME );

      verifyParameter( transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction" );
      verifyParameter( toolObject, METHOD_NAME, 1, "com.hp.mx.core.toolmanager.MxTool" );
      DEBUG.log("Modifying tool: "+toolObject.getName().toString());

      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_MODIFY, MxLogType_t.MX_TOOL);
      // This call's return value is discarded. The user ID used for logging comes from
      // verifyTransaction below.
      transaction.getSessionUserID();

      try {
         // Verify that the session is allowed to modify tools.
         // This will throw a MxInvalidTransactionException if fails in ensuring sufficient privileges.
         MxUser sessionUser = mySessionManager.verifyTransaction( transaction, MxSubjectPrivilege.TOOL_CREATION_PRIVILEGE );

         logObject.setUser( sessionUser );
         logObject.setTransaction( transaction );
         logObject.setTypeName( toolObject.getObjectID().logString() );

         // Make sure that the tool can be modified.
         // Note that this may throw a MxUndefinedToolException if there is no tool by the given name in the tool list.
         // Note that this may throw a MxInvalidTransactionException if the user does not match the owner of the tool and is not an administrator.
         verifyAndPreprocessToolToModify( sessionUser, toolObject, ignoreToolBoxes );

         // Set who modified this object
         toolObject.setModifiedBy( sessionUser.getName().toString() );
         toolObject.setTransaction(transaction);

         // Delegate the replace to the internal manager.
         myManager.modify( toolObject, forceFlag );

         // Log the successful modification
         logSuccessfulResult( logObject, transaction );

         // If session focused then update any expired sessions.
         mySessionManager.updateSession( transaction );
      }
      catch ( MxInvalidTransactionException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }
      catch ( MxObjectPersistenceException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }
      catch ( MxInvalidToolException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }
      catch ( MxUndefinedToolException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }
      catch ( MxUndefinedUserException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }
      catch ( MxUndefinedToolBoxException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }

      // Clean up and return.
      DEBUG.exit( METHOD_NAME );
   }

   /**
    * Takes an MxTool object and calls the update method in MxToolManager. If it completes successfully the existing tool is
    * replaced, keeping its existing toolboxes merged in when the user has full rights.
    * This function will verify if the session has the privilege required to perform the modify.
    *
    * @param transaction Transaction information needed to perform modify.
    * @param toolObject Tool object that will replace the existing one, need at least toolName and toolCommand for it to be
    * valid.
    * @throws MxInvalidTransactionException Thrown if session is invalid.
    * @throws MxUndefinedToolException Thrown if there is no tool by the name given by the parameter toolObject.toolName.
    * @throws MxObjectPersistenceException Thrown if there is an error persisting the object to the backing store.
    * @throws MxInvalidToolException Thrown if the tool info provided is not sufficient enough to constructed a valid MxTool
    * object.
    * @throws MxUndefinedToolBoxException
    * @throws MxUndefinedUserException
    * @pre transaction != null
    */
   public void upgradeTool(MxTransaction transaction, MxTool toolObject, boolean ignoreToolBoxes, boolean forceFlag)
      throws
         MxInvalidTransactionException,
         MxObjectPersistenceException,
         MxInvalidToolException,
         MxUndefinedToolException,
         MxUndefinedUserException,
         MxUndefinedToolBoxException
   {
      String METHOD_NAME = "modifyTool(MxTransaction, MxTool, ignoreToolBoxes, forceFlag)";


      DEBUG.enter( METHOD_NAME );

      verifyParameter( transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction" );
      verifyParameter( toolObject, METHOD_NAME, 1, "com.hp.mx.core.toolmanager.MxTool" );
      DEBUG.log("Modifying tool: "+toolObject.getName().toString());

      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_MODIFY, MxLogType_t.MX_TOOL);
      transaction.getSessionUserID();

      try {
         // Verify that the session is allowed to modify tools.
         // This will throw a MxInvalidTransactionException if fails in ensuring sufficient privileges.
         MxUser sessionUser = mySessionManager.verifyTransaction( transaction, MxSubjectPrivilege.TOOL_CREATION_PRIVILEGE );

         logObject.setUser( sessionUser );
         logObject.setTransaction( transaction );
         logObject.setTypeName( toolObject.getObjectID().logString() );

         // Make sure that the tool can be modified.
         // Note that this may throw a MxUndefinedToolException if there is no tool by the given name in the tool list.
         // Note that this may throw a MxInvalidTransactionException if the user does not match the owner of the tool and is not an administrator.
         verifyAndPreprocessToolToUpgrade( sessionUser, toolObject, ignoreToolBoxes );

         // Set who modified this object
         toolObject.setModifiedBy( sessionUser.getName().toString() );
         toolObject.setTransaction(transaction);

         // Delegate the replace to the internal manager.
         myManager.modify( toolObject, forceFlag );

         // Log the successful modification
         logSuccessfulResult( logObject, transaction );

         // If session focused then update any expired sessions.
         mySessionManager.updateSession( transaction );
      }
      catch ( MxInvalidTransactionException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }
      catch ( MxObjectPersistenceException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }
      catch ( MxInvalidToolException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }
      catch ( MxUndefinedToolException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }
      catch ( MxUndefinedUserException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }
      catch ( MxUndefinedToolBoxException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }

      // Clean up and return.
      DEBUG.exit( METHOD_NAME );
   }


   /**
    * Removes an MxTool object from the tool list, based on the object ID of the MxTool object.
    * This function will verify if the session has the privilege required to perform the delete.
    *
    * @param transaction Transaction information needed to perform delete.
    * @param toolID Object ID of tool to be deleted.
    * @throws MxUndefinedToolException Thrown if there is no tool with the given ID.
    * @throws MxObjectPersistenceException Thrown if there is an error persisting the object to the backing store.
    * @throws MxInvalidTransactionException Thrown if transaction information is not valid.
    */
   public void deleteTool(MxTransaction transaction, MxObjectID toolID)
         throws
             MxInvalidTransactionException,
             MxUndefinedToolException,
             MxObjectPersistenceException
   {
      String METHOD_NAME = "deleteTool(MxTransaction,MxObjectID)";

      DEBUG.enter( METHOD_NAME );

      // Delegates with force set to false.
      deleteTool( transaction, toolID, false);

      // Clean up and return.
      DEBUG.exit( METHOD_NAME );
   }

   public void deleteTool(MxTransaction transaction, MxObjectID toolID, boolean forceFlag)
         throws
             MxInvalidTransactionException,
             MxUndefinedToolException,
             MxObjectPersistenceException
   {
      String METHOD_NAME = "deleteTool(MxTransaction,MxObjectID)";

      DEBUG.enter( METHOD_NAME );

      verifyParameter( transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction" );
      verifyParameter( toolID, METHOD_NAME, 1, "com.hp.mx.core.objectmodel.MxObjectID" );
      DEBUG.log("toolName: "+toolID.logString());

      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_DELETE, MxLogType_t.MX_TOOL);
      transaction.getSessionUserID();

      try {
         // Verify that the session is allowed to delete tools.
         // This will throw a MxInvalidTransactionException if fails in ensuring sufficient privileges.
         MxUser sessionUser = mySessionManager.verifyTransaction( transaction, MxSubjectPrivilege.TOOL_CREATION_PRIVILEGE );

         logObject.setUser( sessionUser );
         logObject.setTransaction( transaction );
         logObject.setTypeName( toolID.logString() );
         MxTool tool = getTool( toolID );

          // Check the tool modify privileges.
          // Without full modification rights only the owner of the tool can delete it.
          boolean hasToolModPriv = hasFullAddOrModifyRights( sessionUser, tool );
          if ( ! hasToolModPriv  ) {
              MxObjectID ownerID = tool.getOwnedByID();
              if ( null == ownerID || ! sessionUser.getObjectID().equals( tool.getOwnedByID() ) ) {
                  // The session's user is not the owner of this tool.
                  MxInvalidTransactionException ex = new MxInvalidTransactionException( 2, tool.getName().toString() );
                  DEBUG.exception( ex );
                  DEBUG.exit( METHOD_NAME );

                  throw ex;
              }
          }

          tool.setTransaction( transaction );
          // Delegate the delete to the internal manager.
          myManager.delete( tool, forceFlag );

          // Log the successful delete
          logSuccessfulResult( logObject, transaction );

         // If session focused then update any expired sessions.
         mySessionManager.updateSession( transaction );
      }
      catch ( MxInvalidTransactionException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }
      catch ( MxUndefinedToolException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }
      catch ( MxObjectPersistenceException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }

      // Clean up and return.
      DEBUG.exit( METHOD_NAME );
   }




   /**
    * Obtains an MxTool object from the tool list, specified by its object ID.
    *
    * @param transaction Transaction information needed to read the tool.
    * @param toolID Object ID of the tool to obtain from the list.
    * @return MxTool object that corresponds to the given object ID.
    * @throws MxUndefinedToolException Thrown if there is no tool with the given ID.
    * @throws MxInvalidTransactionException Thrown if transaction information is not valid.
    */
   public MxTool getTool( MxTransaction transaction, MxObjectID toolID )
         throws MxInvalidTransactionException, MxUndefinedToolException
   {
      String METHOD_NAME = "getTool( MxObjectID )";

      MxTool toolObject;

      DEBUG.enter( METHOD_NAME );

      verifyParameter( transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction" );
      verifyParameter( toolID, METHOD_NAME, 1, "com.hp.mx.core.objectmodel.MxObjectID" );
      DEBUG.log("Requesting Tool: "+toolID.logString());

      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_TOOL);
      transaction.getSessionUserID();

      try {
         // Verify that the session is valid.
         // This will throw a MxInvalidTransactionException if the transaction is not valid.
         MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );

         logObject.setUser( sessionUser );
         logObject.setTransaction( transaction );
         logObject.setTypeName( toolID.logString() );

         // Delegate the read to the internal manager.
         toolObject = getTool( toolID );
         toolObject.setTransaction( transaction );

         // Unresolvable owners or toolboxes do not fail the read; the tool is returned with
         // whatever did resolve.
         try {
            resolveAttributes( toolObject );
         }
         catch ( MxUndefinedUserException e ) {
            // Ignore unresolvable attributes.
         }
         catch ( MxUndefinedToolBoxException e ) {
            // Ignore unresolvable attributes.
         }

         // If session focused then update any expired sessions.
         mySessionManager.updateSession( transaction );
      }
      catch ( MxInvalidTransactionException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }
      catch ( MxUndefinedToolException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }

      // Clean up and return object.
      DEBUG.exit( METHOD_NAME );
      return toolObject;
   }


   /**
    * Retrieves a list of MxToolName objects of all the tools in the tool list.
    *
    * @return List that contains all of the tool names, in no particular order.
    */
   public List getToolNames( MxTransaction transaction )
         throws MxInvalidTransactionException
   {
      String METHOD_NAME = "getToolNames(MxTransaction)";

      List toolNameList;

      DEBUG.enter( METHOD_NAME );

      verifyParameter( transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction" );

      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_TOOL);

      try {
         MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );

         logObject.setUser( sessionUser );
         logObject.setTransaction( transaction );

         toolNameList = myManager.listNames();

         // If session focused then update any expired sessions.
         mySessionManager.updateSession( transaction );
      }
      catch ( MxInvalidTransactionException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }

      DEBUG.exit( METHOD_NAME );
      return toolNameList;
   }

   /**
    * Retrieves a list of MxObjectID objects of all the tools in the tool list.
    *
    * @return List that contains all of the tool IDs, in no particular order.
    */
   public List getToolIDs( MxTransaction transaction )
         throws MxInvalidTransactionException
   {
      String METHOD_NAME = "getToolIDs(MxTransaction)";

      List toolIDList;

      DEBUG.enter( METHOD_NAME );

      verifyParameter( transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction" );

      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_TOOL);

      try {
         MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );

         logObject.setUser( sessionUser );
         logObject.setTransaction( transaction );

         toolIDList = myManager.listObjectIDs();

         // If session focused then update any expired sessions.
         mySessionManager.updateSession( transaction );
      }
      catch ( MxInvalidTransactionException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }

      DEBUG.exit( METHOD_NAME );
      return toolIDList;
   }

   /**
    * Obtains a list of all the tools that are currently in the tool list.
    *
    * @return List of MxTool objects that are currently in the tool list.
    * @throws MxInvalidTransactionException Thrown if session is invalid.
    * @pre transaction != null
    */
   public List getTools(MxTransaction transaction)
      throws MxInvalidTransactionException
   {
      String METHOD_NAME = "getTools(MxTransaction)";

      List toolList;

      DEBUG.enter( METHOD_NAME );
      verifyParameter( transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction" );

      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_TOOL);

      try {
         MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );

         logObject.setUser( sessionUser );
         logObject.setTransaction( transaction );

         toolList = myManager.listObjects();
         Iterator iter = toolList.iterator();

         while (iter.hasNext()) {
            MxTool tool = (MxTool) iter.next();
            tool.setTransaction( transaction );

            try {
               resolveAttributes( tool );
            }
            catch ( MxUndefinedUserException e ) {
               // Ignore unresolvable attributes.
            }
            catch ( MxUndefinedToolBoxException e ) {
               // Ignore unresolvable attributes.
            }
         }

         // If session focused then update any expired sessions.
         mySessionManager.updateSession( transaction );
      }
      catch ( MxInvalidTransactionException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }

      DEBUG.exit( METHOD_NAME );
      return toolList;
   }


   /**
    * Returns a list of names of the different groups in which tools are categorized as.
    *
    * For example, if there are three different types of tool groups AUTOUPDATE, TIER1, TIER2, then a list with those three
    * names in them are returned.
    *
    * @return List of tool group names.
    */
   public List getToolGroupNames(MxTransaction transaction)
      throws MxInvalidTransactionException
   {
      String METHOD_NAME = "getToolGroupNames(MxTransaction)";

      List toolGroupNameList;

      DEBUG.enter( METHOD_NAME );
      verifyParameter( transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction" );

      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_TOOL);

      try {
         MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );

         logObject.setUser( sessionUser );
         logObject.setTransaction( transaction );

         toolGroupNameList = myManager.listToolGroups();

         // If session focused then update any expired sessions.
         mySessionManager.updateSession( transaction );
      }
      catch ( MxInvalidTransactionException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }

      DEBUG.exit( METHOD_NAME );
      return toolGroupNameList;
   }


   /**
    * Returns the members of the tool group specified by toolGroupName.
    *
    * @param toolGroupName Tool group to find the members of.
    * @param nameOnly Passed on to the tool manager to select whether only names are listed.
    * @return List of the tools that belong to the tool group specified by toolGroupName.
    */
   public List getToolGroupMembers(MxTransaction transaction, String toolGroupName, boolean nameOnly)
      throws MxInvalidTransactionException
   {
      String METHOD_NAME = "getToolGroupMembers(MxTransaction,String,boolean)";

      List toolGroupMemberNameList;

      DEBUG.enter( METHOD_NAME );
      verifyParameter( transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction" );
      verifyParameter( toolGroupName, METHOD_NAME, 1, "java.lang.String" );

      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_TOOL);

      try {
         MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );

         logObject.setUser( sessionUser );
         logObject.setTransaction( transaction );

         toolGroupMemberNameList = myManager.listToolGroupMembers( toolGroupName, nameOnly );

         // If session focused then update any expired sessions.
         mySessionManager.updateSession( transaction );
      }
      catch ( MxInvalidTransactionException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }

      DEBUG.exit( METHOD_NAME );
      return toolGroupMemberNameList;
   }


   /**
    * Determine if the tool name is currently defined in the tool set.
    *
    * @param toolName Name of tool to search for in the list.
    * @return True if the there is a tool with the same name on the list, false otherwise.
    */
   public boolean isDefinedToolName(MxTransaction transaction, MxToolName toolName)
      throws
         MxInvalidTransactionException
   {
      String METHOD_NAME = "isDefinedToolName(MxToolName)";

      boolean answer = false;

      DEBUG.enter( METHOD_NAME );
      verifyParameter( transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction" );
      verifyParameter( toolName, METHOD_NAME, 1, "com.hp.mx.core.toolmanager.MxToolName" );

      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_TOOL);

      try {
         MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );

         logObject.setUser( sessionUser );
         logObject.setTransaction( transaction );

         answer = myManager.isDefined( toolName );

         // If session focused then update any expired sessions.
         mySessionManager.updateSession( transaction );
      }
      catch ( MxInvalidTransactionException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }

      DEBUG.exit( METHOD_NAME );
      return answer;
   }


   /**
    * Returns a list of tool names that the session user is authorized for.
    *
    * @param transaction Transaction of the session to get the authorized list of tools for.
    * @return List of MxToolName objects.
    */
   public List getToolNamesForSessionUser(MxTransaction transaction)
         throws MxInvalidTransactionException
   {
      String METHOD_NAME = "getToolNamesForSessionUser(MxTransaction)";

      DEBUG.enter( METHOD_NAME );
      verifyParameter( transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction" );

      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_TOOL);

      List toolNameList;
      try {
         MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );

         logObject.setUser( sessionUser );
         logObject.setTransaction( transaction );

         List toolList = getAuthorizedToolsForUser( sessionUser );

         toolNameList = toolNameListFromToolList( toolList );

         // If session focused then update any expired sessions.
         mySessionManager.updateSession( transaction );
      }
      catch ( MxInvalidTransactionException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }

      DEBUG.exit( METHOD_NAME );
      return toolNameList;
   }

   /**
    * Returns a list of tool IDs that the session user is authorized for.
    *
    * @param transaction Transaction of the session to get the authorized list of tools for.
    * @return List of MxObjectID objects.
    */
   public List getToolIDsForSessionUser(MxTransaction transaction)
         throws MxInvalidTransactionException
   {
      String METHOD_NAME = "getToolNamesForSessionUser(MxTransaction)";

      DEBUG.enter( METHOD_NAME );
      verifyParameter( transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction" );

      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_TOOL);

      List toolIDList;
      try {
         MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );

         logObject.setUser( sessionUser );
         logObject.setTransaction( transaction );

         List toolList = getAuthorizedToolsForUser( sessionUser );

         toolIDList = toolIDListFromToolList( toolList );

         // If session focused then update any expired sessions.
         mySessionManager.updateSession( transaction );
      }
      catch ( MxInvalidTransactionException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }

      DEBUG.exit( METHOD_NAME );
      return toolIDList;
   }



   /**
    * Returns a list of MxTool objects that the session user is authorized for.
    *
    * @param transaction Transaction of the session to get the authorized list of tools for.
    * @return List of MxTool objects.
    * @throws MxInvalidTransactionException Thrown if session is invalid.
    * @pre transaction != null
    */
   public List getToolsForSessionUser(MxTransaction transaction)
         throws MxInvalidTransactionException
   {
      String METHOD_NAME = "getToolsForSessionUser(MxTransaction)";

      List toolList;

      DEBUG.enter( METHOD_NAME );
      verifyParameter( transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction" );

      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_TOOL);

      try {
         MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );

         logObject.setUser( sessionUser );
         logObject.setTransaction( transaction );

         toolList = getAuthorizedToolsForUser( sessionUser );

         int toolListSize = toolList.size();
         for (int i = 0; i < toolListSize; i++) {
            MxTool tool = (MxTool)toolList.get(i);

            tool.setTransaction( transaction );
         }

         // If session focused then update any expired sessions.
         mySessionManager.updateSession( transaction );
      }
      catch ( MxInvalidTransactionException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }

      DEBUG.exit( METHOD_NAME );
      return toolList;
   }


   /**
   * Returns a list of MxTool objects of the given tool type that the session user is authorized for.
   *
   * @param transaction Transaction of the session to get the authorized list of tools for.
   * @param toolType Tool type to match, ignoring case.
   * @return List of MxTool objects.
   * @throws MxInvalidTransactionException Thrown if session is invalid.
   * @pre transaction != null
   */
  public List getToolsForSessionUserByType(MxTransaction transaction, String toolType)
        throws MxInvalidTransactionException
  {
     String METHOD_NAME = "getToolsForSessionUser(MxTransaction)";

     List toolList;

     DEBUG.enter( METHOD_NAME );
     verifyParameter( transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction" );

     MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_TOOL);

     try {
        MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );

        logObject.setUser( sessionUser );
        logObject.setTransaction( transaction );

        List allToolList = getAuthorizedToolsForUser( sessionUser );
        int toolListSize = allToolList.size();
        toolList = new ArrayList();
        for (int i = 0; i < toolListSize; i++) {
           MxTool tool = (MxTool)allToolList.get(i);

           // This throws NullPointerException if a tool has no type. A null toolType matches
           // nothing and is not rejected up front.
           if (tool.getToolType().equalsIgnoreCase(toolType)) {
             tool.setTransaction( transaction );
             toolList.add(tool);
           }
        }
        // If session focused then update any expired sessions.
        mySessionManager.updateSession( transaction );
     }
     catch ( MxInvalidTransactionException exception ) {
        logFailedResult( logObject, transaction, exception, METHOD_NAME );
        throw exception;
     }

     DEBUG.exit( METHOD_NAME );
     return toolList;
  }

  /**
  * Returns a list of MxTool objects of the given tool group that the session user is authorized for.
  *
  * @param transaction Transaction of the session to get the authorized list of tools for.
  * @param toolGroup Tool group to match, ignoring case.
  * @return List of MxTool objects.
  * @throws MxInvalidTransactionException Thrown if session is invalid.
  * @pre transaction != null
  */
 public List getToolsForSessionUserByToolGroup(MxTransaction transaction, String toolGroup)
       throws MxInvalidTransactionException
 {
    String METHOD_NAME = "getToolsForSessionUser(MxTransaction)";

    List toolList;

    DEBUG.enter( METHOD_NAME );
    verifyParameter( transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction" );

    MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_TOOL);

    try {
       MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );

       logObject.setUser( sessionUser );
       logObject.setTransaction( transaction );

       List allToolList = getAuthorizedToolsForUser( sessionUser );
       int toolListSize = allToolList.size();
       toolList = new ArrayList();
       for (int i = 0; i < toolListSize; i++) {
          MxTool tool = (MxTool)allToolList.get(i);

          // As with the type filter, a tool with a null group throws NullPointerException, and a
          // null toolGroup simply matches nothing.
          if (tool.getToolGroup().equalsIgnoreCase(toolGroup)) {
            tool.setTransaction( transaction );
            toolList.add(tool);
          }
       }
       // If session focused then update any expired sessions.
       mySessionManager.updateSession( transaction );
    }
    catch ( MxInvalidTransactionException exception ) {
       logFailedResult( logObject, transaction, exception, METHOD_NAME );
       throw exception;
    }

    DEBUG.exit( METHOD_NAME );
    return toolList;
 }

   /**
    * Returns a list of tools for the current user and the given nodes.
    *
    * @param transaction Transaction of the session to return the list of tools for.
    * @param nodeIDList List of MxObjectID objects representing the node ID's.
    * @return List of tools that this session is allowed to execute on the given nodes.
    * @throws MxInvalidTransactionException Thrown if session is invalid.
    * @pre transaction != null
    */
   public List getToolsForSessionUserAndNodes(MxTransaction transaction, Collection nodeIDList)
      throws MxInvalidTransactionException
   {
      String METHOD_NAME = "getToolsForSessionUserAndNodes(MxTransaction,Collection)";

      DEBUG.enter( METHOD_NAME );
      verifyParameter( transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction" );
      // Unlike verifyParameter, this also checks the collection's size. getToolsForUserAndNodes
      // asserts the list is non-empty.
      verifyParameterAndSize( nodeIDList, METHOD_NAME, 1, "java.util.Collection" );

      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_TOOL);

      List retTools = new ArrayList();
      try {
         MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );

         logObject.setUser( sessionUser );
         logObject.setTransaction( transaction );

         Collection toolSet = getToolsForUserAndNodes( sessionUser, nodeIDList );

         retTools.addAll( toolSet );

         Iterator iter = retTools.iterator();
         while (iter.hasNext()) {
            MxTool tool = (MxTool) iter.next();

            tool.setTransaction( transaction );

            try {
               resolveAttributes( tool );
            }
            catch ( MxUndefinedUserException e ) {
               // Ignore unresolvable attributes.
            }
            catch ( MxUndefinedToolBoxException e ) {
               // Ignore unresolvable attributes.
            }
         }

         // If session focused then update any expired sessions.
         mySessionManager.updateSession( transaction );
      }
      catch ( MxInvalidTransactionException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }

      DEBUG.log( "returning " + retTools.size() + " tools." );
      DEBUG.exit( METHOD_NAME );
      return retTools;
   }


   /**
    * Returns a list of tools for the current user and nodegroup(s).
    *
    * @param transaction Transaction of the session to return the list of tools for.
    * @param nodeGroupIDList List of MxObjectID objects representing the node group id's.
    * @return List of tools that this session is allowed to execute on the given nodes.
    * @throws MxInvalidTransactionException Thrown if session is invalid.
    * @throws MxUndefinedNodeGroupException
    * @pre transaction != null
    */
   public List getToolsForSessionUserAndNodeGroups(MxTransaction transaction, Collection nodeGroupIDList)
         throws
             MxInvalidTransactionException,
             MxUndefinedNodeGroupException
   {
      String METHOD_NAME = "getToolsForSessionUserAndNodeGroups(MxTransaction,Collection)";

      DEBUG.enter( METHOD_NAME );
      verifyParameter( transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction" );
      verifyParameterAndSize( nodeGroupIDList, METHOD_NAME, 1, "java.util.Collection" );

      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_TOOL);

      List retTools = new ArrayList();
      try {
         MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );

         logObject.setUser( sessionUser );
         logObject.setTransaction( transaction );
         logObject.setTypeName( MxLogType_t.MX_NODE_GROUP.toString() );

         HashSet toolSet = new HashSet();
         boolean firstTimeThrough = true;
         Iterator iter = nodeGroupIDList.iterator();
         while (iter.hasNext()) {
            MxObjectID nodeGroupID = (MxObjectID)iter.next();

            MxNodeGroup nodeGroup = myNodeGroupController.getNodeGroup(nodeGroupID);
            Collection nodeIDs = nodeGroup.getMemberObjectList();

            Collection toolList = getToolsForUserAndNodes( sessionUser, nodeIDs );

            // Keep the intersection of the tool list.
            if (firstTimeThrough) {
                  toolSet.addAll( toolList );
                  firstTimeThrough = false;
               }
            else {
               toolSet.retainAll( toolList );
            }
         }

         retTools.addAll( toolSet );

         // Need to set the transaction
         iter = retTools.iterator();
         while (iter.hasNext()) {
            MxTool tool = (MxTool) iter.next();

            tool.setTransaction( transaction );

            try {
               resolveAttributes( tool );
            }
            catch ( MxUndefinedUserException e ) {
               // Ignore unresolvable attributes.
            }
            catch ( MxUndefinedToolBoxException e ) {
               // Ignore unresolvable attributes.
            }

         }

         // If session focused then update any expired sessions.
         mySessionManager.updateSession( transaction );
      }
      catch ( MxInvalidTransactionException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }
      catch ( MxUndefinedNodeGroupException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }

      DEBUG.exit( METHOD_NAME );
      return retTools;
   }


   /**
    * Returns a list of the reasons why the given tool cannot be run at the given nodes. If there are no reasons returned then it
    * can be run on the nodes.
    *
    * @param transaction Transaction of the current session.
    * @param toolID ID of the tool to check.
    * @param nodeIDList List of MxObjectID objects representing the node IDs.
    * @return List of the reasons why the tool cannot be run at the nodes.
    */
   public List getFailureReasonsForToolAndNodes( MxTransaction transaction, MxObjectID toolID, Collection nodeIDList )
     throws
         MxInvalidTransactionException,
         MxUndefinedToolException
   {
      String METHOD_NAME = "getFailureReasonsForToolAndNodes(MxTransaction,MxObjectID,Collection)";

      DEBUG.enter( METHOD_NAME );
      verifyParameter( transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction" );
      verifyParameter( toolID, METHOD_NAME, 1, "com.hp.mx.core.objectmodel.MxObjectID" );
      verifyParameterAndSize( nodeIDList, METHOD_NAME, 2, "java.util.Collection" );

      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_TOOL);
      List result = new ArrayList();

      try {
         MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );

         logObject.setUser( sessionUser );
         logObject.setTransaction( transaction );

         MxTool toolObject = myManager.read( toolID );

         Collection nodeList = new ArrayList( nodeIDList.size() );
         Iterator iter = nodeIDList.iterator();
         while (iter.hasNext()) {
            MxObjectID nodeID = (MxObjectID)iter.next();

            // Unknown node IDs are skipped, so failure reasons cover only the nodes that still
            // exist.
            try {
               MxNode node = myNodeController.getNode(nodeID);
               nodeList.add(node);
            }
            catch ( MxUndefinedNodeException exception ) {
               // Ignore this error
            }

         }

         MxNodeToolFilter toolFilter = new MxNodeToolFilter( nodeList );

         Collection toolList = Collections.singletonList( toolObject );
         result = toolFilter.getFailureReasons( toolList );

         // If session focused then update any expired sessions.
         mySessionManager.updateSession( transaction );
      }
      catch ( MxInvalidTransactionException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }
      catch ( MxUndefinedToolException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }

      DEBUG.log( "returning " + result.size() + " reasons." );
      DEBUG.exit( METHOD_NAME );
      return result;
   }


   /**
    * Returns a list of the reasons why the given tool cannot be run on the nodes of the given node groups. If there are no
    * reasons returned then the tool can be run on every node.
    *
    * @param transaction Transaction of the current session.
    * @param toolID ID of the tool to check.
    * @param nodeGroupIDList List of MxObjectID objects representing the node group IDs.
    * @return List of the reasons why the tool cannot be run at the nodes.
    */
   public List getFailureReasonsForToolAndNodeGroups( MxTransaction transaction, MxObjectID toolID, Collection nodeGroupIDList )
     throws
         MxInvalidTransactionException,
         MxUndefinedToolException,
         MxUndefinedNodeGroupException
   {
      String METHOD_NAME = "getFailureReasonsForToolAndNodeGroups(MxTransaction,MxObjectID,Collection)";

      DEBUG.enter( METHOD_NAME );
      verifyParameter( transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction" );
      verifyParameter( toolID, METHOD_NAME, 1, "com.hp.mx.core.objectmodel.MxObjectID" );
      verifyParameterAndSize( nodeGroupIDList, METHOD_NAME, 2, "java.util.Collection" );

      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_TOOL);
      List result = new ArrayList();

      try {
         MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );

         logObject.setUser( sessionUser );
         logObject.setTransaction( transaction );
         logObject.setTypeName( MxLogType_t.MX_NODE_GROUP.toString() );

         MxTool toolObject = myManager.read( toolID );

         Collection nodeList = new ArrayList();
         Iterator groupIter = nodeGroupIDList.iterator();
         while ( groupIter.hasNext() ) {
            MxObjectID nodeGroupID = (MxObjectID)groupIter.next();

            try {
               MxNodeGroup nodeGroup = myNodeGroupController.getNodeGroup( nodeGroupID );
               Collection nodeIDList = nodeGroup.getMemberObjectList();

               Iterator nodeIter = nodeIDList.iterator();
               while ( nodeIter.hasNext() ) {
                  MxObjectID nodeID = (MxObjectID)nodeIter.next();

                  try {
                     MxNode node = myNodeController.getNode( nodeID );
                     nodeList.add( node );
                  }
                  catch ( MxUndefinedNodeException exception ) {
                     // Ignore this error
                  }
               }
            }
            catch ( MxUndefinedNodeGroupException exception ) {
               logFailedResult( logObject, transaction, exception, METHOD_NAME );
               throw exception;
            }
         }

         DEBUG.log( "Found " + nodeList.size() + " nodes." );

         MxNodeToolFilter toolFilter = new MxNodeToolFilter( nodeList );

         Collection toolList = Collections.singletonList( toolObject );
         result = toolFilter.getFailureReasons( toolList );

         // If session focused then update any expired sessions.
         mySessionManager.updateSession( transaction );
      }
      catch ( MxInvalidTransactionException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }
      catch ( MxUndefinedToolException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }

      DEBUG.log( "returning " + result.size() + " reasons." );
      DEBUG.exit( METHOD_NAME );
      return result;
   }

   /**
    * Returns a list of the reasons why the given tool cannot be run the nodes specified by the given query. If there are no
    * reasons returned then the tool can be run on every node.
    *
    * @param transaction Transaction of the current session.
    * @param toolID ID of the tool to check.
    * @param queryID ID of the query that selects the nodes.
    * @return List of the reasons why the tool cannot be run at the nodes.
    */
   public List getFailureReasonsForToolAndQuery( MxTransaction transaction, MxObjectID toolID, int queryID )
     throws
         MxInvalidTransactionException,
         MxUndefinedToolException
   {
      String METHOD_NAME = "getFailureReasonsForToolAndQuery(MxTransaction,MxObjectID,Collection)";

      DEBUG.enter( METHOD_NAME );
      verifyParameter( transaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction" );
      verifyParameter( toolID, METHOD_NAME, 1, "com.hp.mx.core.objectmodel.MxObjectID" );

      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_TOOL);
      List result = new ArrayList();

      try {
         MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );

         logObject.setUser( sessionUser );
         logObject.setTransaction( transaction );

         MxTool toolObject = myManager.read( toolID );

         List nodeIDList = getNodeIDsForQuery( queryID, sessionUser.getObjectID() );

         Collection nodeList = new ArrayList( nodeIDList.size() );
         Iterator iter = nodeIDList.iterator();
         while (iter.hasNext()) {
            MxObjectID nodeID = (MxObjectID)iter.next();

            try {
               MxNode node = myNodeController.getNode(nodeID);
               nodeList.add(node);
            }
            catch ( MxUndefinedNodeException exception ) {
               // Ignore this error
            }

         }

         MxNodeToolFilter toolFilter = new MxNodeToolFilter( nodeList );

         Collection toolList = Collections.singletonList( toolObject );
         result = toolFilter.getFailureReasons( toolList );

         // If session focused then update any expired sessions.
         mySessionManager.updateSession( transaction );
      }
      catch ( MxInvalidTransactionException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }
      catch ( MxUndefinedToolException exception ) {
         logFailedResult( logObject, transaction, exception, METHOD_NAME );
         throw exception;
      }

      DEBUG.log( "returning " + result.size() + " reasons." );
      DEBUG.exit( METHOD_NAME );
      return result;
   }




// PACKAGE MEMBERS =========================================================================================================

   /**
    * Obtains the tool by object ID without any session checks.
    *
    * @param toolID ID of the tool to obtain.
    * @return MxTool object matching the given ID.
    * @throws MxUndefinedToolException Thrown if there is no tool with the given ID.
    */
   public MxTool getTool(MxObjectID toolID)
      throws MxUndefinedToolException
   {
      String METHOD_NAME = "getTool(MxObjectID)";

      DEBUG.enter( METHOD_NAME );

      assert toolID != null;

      DEBUG.log("Requesting Tool: "+toolID.logString());

      MxTool toolObject = myManager.read( toolID );

      try {
         resolveAttributes( toolObject );
      }
      catch ( MxUndefinedUserException e ) {
         // Ignore unresolvable attributes.
      }
      catch ( MxUndefinedToolBoxException e ) {
         // Ignore unresolvable attributes.
      }

      DEBUG.exit( METHOD_NAME );
      return toolObject;
   }


   /**
    * Adds the given tool box to the given tool.
    *
    * @param sessionUser Current session user.
    * @param toolbox Toolbox that is to be added to toolID
    * @param toolID toolbox will be added to.
    * @throws MxInvalidTransactionException
    * @throws MxUndefinedUserException
    * @throws MxUndefinedToolException
    * @throws MxInvalidToolException
    * @throws MxObjectPersistenceException
    * @pre sessionUser != null
    * @pre toolbox != null
    * @pre toolID != null
    */
   void addToolBoxToTool( MxUser sessionUser, MxToolBox toolbox, MxObjectID toolID )
         throws
             MxInvalidTransactionException,
             MxUndefinedUserException,
             MxUndefinedToolException,
             MxInvalidToolException,
             MxObjectPersistenceException
   {
      String METHOD_NAME = "addToolBoxToTool(MxUser,MxObjectID,MxObjectID)";

      DEBUG.enter( METHOD_NAME );

      assert toolbox != null;
      assert toolID != null;

      DEBUG.log("Adding toolbox "+toolbox.getName().toString()+"to Tool: "+toolID.logString());

      MxTool tool = null;
      try {
         tool = getTool(toolID);
         // The tool is cloned before its toolboxes change, so a failed verify or modify leaves the
         // object returned by getTool untouched.
         tool = (MxTool)tool.clone();
         tool.addToolBox( toolbox.getObjectID() );

         // ignoreToolBoxes is false, so a user with full rights keeps the new toolbox. A user with
         // owner rights only gets the stored toolboxes back, and the add has no effect.
         verifyAndPreprocessToolToModify( sessionUser, tool, false );

         // Set who modified this object
         tool.setModifiedBy( sessionUser.getName().toString() );
         tool.setTransaction( toolbox.getTransaction() );

         // The force flag is always true here: a toolbox change goes through myManager.modify with
         // force set.
         myManager.modify( tool, true);
      }
      catch ( MxUndefinedToolBoxException exception ) {
         // Ignore this exception.
      }

      DEBUG.exit( METHOD_NAME );
   }


   /**
    * Removes the given tool box from the given tool.
    *
    * @param toolbox Toolbox that gets removed from toolID
    * @param toolID toolbox will be removed from
    * @throws MxUndefinedToolException
    * @throws MxObjectPersistenceException
    * @throws MxInvalidTransactionException
    * @pre toolbox != null
    * @pre toolID != null
    */
   void removeToolBoxFromTool( MxUser sessionUser, MxToolBox toolbox, MxObjectID toolID )
         throws
             MxInvalidTransactionException,
             MxUndefinedUserException,
             MxUndefinedToolException,
             MxInvalidToolException,
             MxObjectPersistenceException
   {
      String METHOD_NAME = "addToolBoxToTool(MxUser,MxObjectID,MxObjectID)";

      DEBUG.enter( METHOD_NAME );

      assert toolbox != null;
      assert toolID != null;

      DEBUG.log("Removing toolbox "+toolbox.getObjectID().logString()+"from Tool: "+toolID.logString());

      MxTool tool = null;
      try {
         tool = getTool(toolID);
         tool = (MxTool)tool.clone();
         tool.removeToolBox( toolbox.getObjectID() );

         verifyAndPreprocessToolToModify( sessionUser, tool, false );

         // Set who modified this object
         tool.setModifiedBy( sessionUser.getName().toString() );
         tool.setTransaction( toolbox.getTransaction() );

         myManager.modify( tool, true );
      }
      catch ( MxUndefinedToolBoxException exception ) {
         // Ignore this exception.
      }
      catch ( MxAbsentToolBoxException exception ) {
         // Ignore this exception.
      }

      DEBUG.exit( METHOD_NAME );
   }


   /**
    * Obtains all the tools for the given toolbox.
    *
    * @param toolboxID ID of toolbox to search for.
    * @return List of MxTool objects that can be executed by the given MxToolbox object.
    */
   List getToolsForToolBox( MxObjectID toolboxID )
   {
      String METHOD_NAME = "getToolsForToolBox(MxUser,MxObjectID)";

      DEBUG.enter( METHOD_NAME );

      assert toolboxID != null;

      // The manager takes a collection of toolbox IDs, so the single ID is wrapped in a
      // one-element list.
      Collection toolboxIDList = new ArrayList(1);
      toolboxIDList.add(toolboxID);

      List toolList = myManager.listToolsWithToolBoxes( toolboxIDList );

      DEBUG.exit( METHOD_NAME );
      return toolList;
   }


   /**
    * Obtains the IDs of all the tools for the given toolbox.
    *
    * @param toolboxID ID of toolbox to search for.
    * @return List of MxObjectID objects of the tools that can be executed by the given MxToolbox object.
    */
   List getToolIDsForToolBox( MxObjectID toolboxID )
   {
      String METHOD_NAME = "getToolIDsForToolBox(MxUser,MxObjectID)";

      DEBUG.enter( METHOD_NAME );

      assert toolboxID != null;

      Collection toolList = getToolsForToolBox(toolboxID);
      List toolIDList = new ArrayList(toolList.size());
      Iterator iter = toolList.iterator();
      while (iter.hasNext()) {
         MxTool tool = (MxTool)iter.next();
         toolIDList.add(tool.getObjectID());
      }

      DEBUG.exit( METHOD_NAME );
      return toolIDList;
   }


   /**
    * Obtains all the tools that the given user is allowed to run.
    *
    * @param user User to get the tool names for.
    * @return List of MxTool objects that can be executed by the given MxUser object.
    */
   List getToolsForUser(MxUser user)
      throws MxInvalidTransactionException
   {
      String METHOD_NAME = "getToolsForUser(MxUser)";

      DEBUG.enter( METHOD_NAME );

      assert user != null;

      List toolList;

      // If the user has the tool authorization privilege then it can run all the tools in the list
      if ( user.hasPrivilege( MxSubjectPrivilege.TOOL_AUTHORIZATION_PRIVILEGE ) ) {
         // At this point there are still non-applicable tools in this list, so filter them based on all the nodes
         List nodeList = myNodeController.getNodes();
         MxNodeToolFilter toolFilter = new MxNodeToolFilter( nodeList );

         List allToolsList = myManager.listObjects();
         toolList = toolFilter.filterIrrelevant( allToolsList );
         DEBUG.log("Tools : "+allToolsList.size()+" relevant: "+toolList.size());
      }

      // At this point the list is the union of all the tools that make up a particular user
      else {
         toolList = getToolsForNonPrivilegedUser(user);
      }

      Iterator iter = toolList.iterator();
      while (iter.hasNext()) {
         try {
            resolveAttributes( (MxTool) iter.next() );
         }
         catch ( MxUndefinedUserException e ) {
            // Ignore unresolvable attributes.
         }
         catch ( MxUndefinedToolBoxException e ) {
            // Ignore unresolvable attributes.
         }
      }

      DEBUG.exit( METHOD_NAME );
      return toolList;
   }


   /**
    * Obtains all the tools that the given user is allowed to run even if the tool is not available for the given node.
    *
    * This method differs from getToolsForUser() in that it does not consider the TOOL_AUTHORIZATION_PRIVILEGE: it always
    * returns the tools authorized through the user's toolboxes plus the tools owned by the user.
    *
    * @param user User to get the tool names for.
    * @return List of MxTool objects that can be executed by the given MxUser object.
    */
   List getAuthorizedToolsForUser(MxUser user)
   {
      String METHOD_NAME = "getAuthorizedToolsForUser(MxUser)";

      DEBUG.enter( METHOD_NAME );

      assert user != null;

      // This always takes the toolbox-plus-owned path, even for a user with
      // TOOL_AUTHORIZATION_PRIVILEGE; see getToolsForUser for the privileged branch.
      List toolList = getToolsForNonPrivilegedUser(user);

      Iterator iter = toolList.iterator();
      while (iter.hasNext()) {
         try {
            resolveAttributes( (MxTool) iter.next() );
         }
         catch ( MxUndefinedUserException e ) {
            // Ignore unresolvable attributes.
         }
         catch ( MxUndefinedToolBoxException e ) {
            // Ignore unresolvable attributes.
         }
      }

      DEBUG.exit( METHOD_NAME );
      return toolList;
   }


   /**
    * Obtains all the tool names for the given user.
    *
    * @param user User to get the tool names for.
    * @return List of MxToolName objects that can be executed by the given MxUser object.
    */
   List getToolNamesForUser( MxUser user )
      throws MxInvalidTransactionException
   {
      String METHOD_NAME = "getToolNamesForUser(MxUser)";

      DEBUG.enter( METHOD_NAME );

      assert user != null;

      List toolList = getToolsForUser(user);
      List toolNameList = toolNameListFromToolList( toolList );

      DEBUG.exit( METHOD_NAME );
      return toolNameList;
   }


   /**
    * Obtains all the tool IDs for the given user.
    *
    * @param user User to get the tool IDs for.
    * @return List of MxObjectID objects of the tools that can be executed by the given MxUser object.
    */
   List getToolIDsForUser( MxUser user )
      throws MxInvalidTransactionException
   {
      String METHOD_NAME = "getToolIDsForUser(MxUser)";

      DEBUG.enter( METHOD_NAME );

      assert user != null;

      List toolList = getToolsForUser(user);
      List toolIDList = toolIDListFromToolList( toolList );

      DEBUG.exit( METHOD_NAME );
      return toolIDList;
   }


   /**
    * Removes the given toolbox from all the tools.
    *
    * @param toolbox
    * @throws MxInvalidTransactionException
    */
   void removeToolBoxFromTools( MxToolBox toolbox )
      throws
         MxInvalidTransactionException
   {
      String METHOD_NAME = "removeToolBoxFromTools(MxToolBox)";

      DEBUG.enter( METHOD_NAME );

      assert toolbox != null;

      List toolList = getToolsForToolBox( toolbox.getObjectID() );
      Iterator iter = toolList.iterator();
      while (iter.hasNext()) {
         try {
            MxTool tool = (MxTool) iter.next();

            try {
               tool.removeToolBox( toolbox.getObjectID() );
            }
            catch ( MxAbsentToolBoxException exception ) {
               // This cannot happen and can be safely ignored.
            }

            // These exceptions are not expected since the tool object comes from the controller.
            try {
               MxTransaction transaction = toolbox.getTransaction();
               // The modify runs under the toolbox's transaction with force set. A tool that fails
               // with one of the caught exceptions below is skipped, and the remaining tools are
               // still processed.
               this.modifyTool(transaction, tool, false, true);
            }
            catch ( MxUndefinedToolBoxException exception ) {
               assert false;
            }
            catch ( MxUndefinedUserException exception ) {
               assert false;
            }
         }
         catch ( MxInvalidToolException exception ) {
            // Ignore this tool.
         }
         catch ( MxObjectPersistenceException exception ) {
            // Ignore this tool.
         }
         catch ( MxUndefinedToolException exception ) {
            // Ignore this tool.
         }
      }

      DEBUG.exit( METHOD_NAME );
   }



// PRIVATE MEMBERS ==========================================================================================================

   /**
    * Verifies that the given session can perform the add; and returns the corresponding user object attached to it.
    * If the user lacks full modification rights, the tool's toolboxes are cleared and the user is set as the tool's owner.
    *
    * @param transaction Transaction of the session performing the add.
    * @return Returns the user object tied to the given session.
    * @throws MxInvalidTransactionException Thrown if the session user lacks the privileges required to add the tool.
    * @pre transaction != null
    * @pre tool != null
    */
   private MxUser verifyAndPreprocessToolToAdd(MxTransaction transaction, MxTool tool)
         throws
             MxInvalidTransactionException,
             MxUndefinedUserException,
             MxUndefinedToolBoxException
   {
      String METHOD_NAME = "verifyAndPreprocessToolToAdd(MxTransaction,MxTool)";

      DEBUG.enter( METHOD_NAME );

      assert transaction != null;
      assert tool != null;

      // This function will throw a MxInvalidTransactionException if necessary so the result of this function is guaranteed to be a
      // sufficient user.
      MxUser sessionUser = mySessionManager.verifyTransaction( transaction, MxSubjectPrivilege.TOOL_CREATION_PRIVILEGE );

      // If the user is does not have privileges to assign which toolboxes are allowed to run a given tool then these are
      // removed.
      boolean hasToolModPriv = hasFullAddOrModifyRights( sessionUser, tool );
      // A user with only owner rights cannot choose which toolboxes run the tool. Its toolbox list
      // is emptied and the user becomes the owner, so the tool stays reachable through the
      // owned-tools path in getToolsForNonPrivilegedUser.
      if ( ! hasToolModPriv ) {
         // Remove all the toolboxes from the list.
         MxObjectID[] emptyToolBoxesList = new MxObjectID[0];
         tool.replaceToolBoxes( emptyToolBoxesList );
         List unresolvedToolBoxList = tool.getUnresolvedToolBoxList();
         if ( null != unresolvedToolBoxList ) {
            unresolvedToolBoxList.clear();
            tool.setUnresolvedToolBoxList( unresolvedToolBoxList );
         }

         // If the current user does not have the tool modification privilege then set the owner of the tool to the
         // current user.
         tool.setOwnedByID( sessionUser.getObjectID() );
         DEBUG.log( "Setting tool owner to current user ID: " + sessionUser.getName().toString() );
      }

      // Now resolve any unresolved toolboxes
      resolveAttributes( tool );

      DEBUG.exit( METHOD_NAME );
      return sessionUser;
   }


   /**
    * Verifies that the current session with the given user can modify the tool.
    * If the session user has full modification rights then it will always succeed.
    * Otherwise the session user must be the tool's owner and may not change the tool's owner.
    *
    * If there isn't a tool with the given ID then an MxUndefinedToolException will be thrown.
    *
    * @param sessionUser User tied to the current session that is trying to do the modification.
    * @param tool Tool to be modified.
    * @throws MxInvalidTransactionException Thrown if the session user does not match the tool's owner in the tool list and the session user
    * does not have full modification rights.
    * @throws MxUndefinedToolException Thrown if there is no tool with the given ID.
    * @throws MxUndefinedUserException Thrown if the specified owner doesn't exist.
    * @pre sessionUser != null
    * @pre tool != null
    */
   private void verifyAndPreprocessToolToModify(MxUser sessionUser, MxTool tool, boolean ignoreToolBoxes)
          throws
              MxInvalidTransactionException,
              MxUndefinedToolException,
              MxUndefinedUserException,
              MxUndefinedToolBoxException
   {
      String METHOD_NAME = "verifyAndPreprocessToolToModify(MxUser,MxTool,boolean)";

      DEBUG.enter( METHOD_NAME );

      assert sessionUser != null;
      assert tool != null;

      // This will throw a MxUndefinedToolException if the tool can't be found.
      MxTool existingTool = getTool( tool.getObjectID() );

      // If the user is does not have privileges to assign which toolboxes are allowed to run a given tool then these are
      // ignored.
      boolean hasToolModPriv = hasFullAddOrModifyRights( sessionUser, existingTool );
      // Without full rights, or when the caller asks for toolboxes to be ignored, the stored
      // toolboxes replace whatever the caller sent. The unresolved name list is cleared so
      // resolveAttributes cannot add names back.
      if ( !hasToolModPriv || ignoreToolBoxes) {
         MxObjectID[] existingToolBoxesList = existingTool.getToolBoxes();
         tool.replaceToolBoxes( existingToolBoxesList );
         List unresolvedToolBoxList = tool.getUnresolvedToolBoxList();
         if ( null != unresolvedToolBoxList ) {
            unresolvedToolBoxList.clear();
            tool.setUnresolvedToolBoxList( unresolvedToolBoxList );
         }
      }

      // Without full modification rights only the owner of the tool can modify it.
      if ( ! hasToolModPriv ) {
         MxObjectID ownerID = existingTool.getOwnedByID();
         if ( null != ownerID && sessionUser.getObjectID().equals( existingTool.getOwnedByID() ) ) {
            // We are not allowing the owner of a tool to change the ownership of said tool.
            if ( null == tool.getOwnedByID() || ! tool.getOwnedByID().equals( existingTool.getOwnedByID() ) ) {
               MxInvalidTransactionException ex = new MxInvalidTransactionException( 3, tool.getName().toString() );
               DEBUG.exception( ex );
               DEBUG.exit( METHOD_NAME );

               throw ex;
            }
         }
         else {
            MxInvalidTransactionException ex = new MxInvalidTransactionException( 2, tool.getName().toString() );
            DEBUG.exception( ex );
            DEBUG.exit( METHOD_NAME );

            throw ex;
         }
      }

      // Now resolve any unresolved toolboxes
      resolveAttributes( tool );

      DEBUG.exit( METHOD_NAME );
   }


   /**
    * Verifies that the current session with the given user can upgrade the tool.
    * If the session user has full modification rights and toolboxes are not ignored, the existing toolboxes are merged into
    * the tool; otherwise the existing toolboxes replace the tool's toolboxes.
    * Without full modification rights the session user must be the tool's owner and may not change the tool's owner.
    *
    * @param sessionUser User tied to the current session that is trying to do the modification.
    * @param tool Tool to be modified.
    * @throws MxInvalidTransactionException Thrown if the session user does not match the tool's owner in the tool list and the session user
    * does not have full modification rights.
    * @throws MxUndefinedToolException Thrown if there is no tool with the given ID.
    * @throws MxUndefinedUserException Thrown if the specified owner doesn't exist.
    * @pre sessionUser != null
    * @pre tool != null
    */
   private void verifyAndPreprocessToolToUpgrade(MxUser sessionUser, MxTool tool, boolean ignoreToolBoxes)
          throws
              MxInvalidTransactionException,
              MxUndefinedToolException,
              MxUndefinedUserException,
              MxUndefinedToolBoxException
   {
      String METHOD_NAME = "verifyAndPreprocessToolToModify(MxUser,MxTool,boolean)";

      DEBUG.enter( METHOD_NAME );

      assert sessionUser != null;
      assert tool != null;

      // This will throw a MxUndefinedToolException if the tool can't be found.
      MxTool existingTool = getTool( tool.getObjectID() );

      // If the user is does not have privileges to assign which toolboxes are allowed to run a given tool then these are
      // ignored.
      boolean hasToolModPriv = hasFullAddOrModifyRights( sessionUser, existingTool );
      // In both branches under this test, the stored toolboxes replace the incoming ones. The
      // merge branch below is reached only with full rights and ignoreToolBoxes false.
      if ( !hasToolModPriv || ignoreToolBoxes) {
        if (hasToolModPriv && ignoreToolBoxes) {
           MxObjectID[] existingToolBoxesList = existingTool.getToolBoxes();
           tool.replaceToolBoxes( existingToolBoxesList );
           List unresolvedToolBoxList = tool.getUnresolvedToolBoxList();
           if ( null != unresolvedToolBoxList ) {
              unresolvedToolBoxList.clear();
              tool.setUnresolvedToolBoxList( unresolvedToolBoxList );
           }
        } else {
           MxObjectID[] existingToolBoxesList = existingTool.getToolBoxes();
           tool.replaceToolBoxes( existingToolBoxesList );
           List unresolvedToolBoxList = tool.getUnresolvedToolBoxList();
           if ( null != unresolvedToolBoxList ) {
              unresolvedToolBoxList.clear();
              tool.setUnresolvedToolBoxList( unresolvedToolBoxList );
           }
        }
      } else {
        // Incoming toolbox names are resolved before the merge, so the merge sees resolved IDs
        // from both sides. The stored toolboxes are added to the caller's list rather than
        // replacing it.
        if (hasToolModPriv && !ignoreToolBoxes) {
          MxObjectID[] existingToolBoxesList = existingTool.getToolBoxes();
          resolveAttributes( tool );
          tool.mergeToolBoxes( existingToolBoxesList );
        }
      }

      // Without full modification rights only the owner of the tool can modify it.
      if ( ! hasToolModPriv ) {
         MxObjectID ownerID = existingTool.getOwnedByID();
         if ( null != ownerID && sessionUser.getObjectID().equals( existingTool.getOwnedByID() ) ) {
            // We are not allowing the owner of a tool to change the ownership of said tool.
            if ( null == tool.getOwnedByID() || ! tool.getOwnedByID().equals( existingTool.getOwnedByID() ) ) {
               MxInvalidTransactionException ex = new MxInvalidTransactionException( 3, tool.getName().toString() );
               DEBUG.exception( ex );
               DEBUG.exit( METHOD_NAME );

               throw ex;
            }
         }
         else {
            MxInvalidTransactionException ex = new MxInvalidTransactionException( 2, tool.getName().toString() );
            DEBUG.exception( ex );
            DEBUG.exit( METHOD_NAME );

            throw ex;
         }
      }


      // Now resolve any unresolved toolboxes
      resolveAttributes( tool );

      DEBUG.exit( METHOD_NAME );
   }

   /**
    * Verifies that the session user has rights to either add or modify tools.
    * Note that this returns 'true' if the session user has the TOOL_MODIFICATION_PRIVILEGE privilege.
    * @param sessionUser User to check for rights
    * @param tool Tool to add or modify if needed.
    * @return True if the session user has full modification rights, false if it only has owner modification rights.
    * @throws MxInvalidTransactionException Thrown if the session user does not have TOOL_MODIFICATION_BY_OWNER_PRIVILEGE,
    * or only has it and the tool is of type MSA or APPLAUNCH.
    */
   boolean hasFullAddOrModifyRights(MxUser sessionUser, MxTool tool)
      throws MxInvalidTransactionException
   {
      String METHOD_NAME = "hasFullAddOrModifyRights(MxUser,MxTool)";

      DEBUG.enter( METHOD_NAME );

      // If the current user has the tool modification privilege then it can modify the tool
      boolean hasToolModPriv = sessionUser.hasPrivilege( MxSubjectPrivilege.TOOL_MODIFICATION_PRIVILEGE );
      // TOOL_MODIFICATION_PRIVILEGE wins outright. The owner-only checks below apply only when it
      // is absent.
      if ( hasToolModPriv ) {
         DEBUG.exit( METHOD_NAME );
         return true;
      }

      boolean hasToolModByOwnerPriv = sessionUser.hasPrivilege( MxSubjectPrivilege.TOOL_MODIFICATION_BY_OWNER_PRIVILEGE );

      // Without the TOOL_MODIFICATION_BY_OWNER_PRIVILEGE privilege the user has no rights at all.
      if ( ! hasToolModByOwnerPriv ) {
         MxInvalidTransactionException e = new MxInvalidTransactionException( 7, sessionUser.getNameString() );
         DEBUG.exception( e );
         DEBUG.exit( METHOD_NAME );

         throw e;
      }

      // Check the tool type.
      // MSA and APPLAUNCH tools cannot be handled with owner rights only.
      if ( "MSA".equals( tool.getToolType() ) || "APPLAUNCH".equals( tool.getToolType() ) ) {
         MxInvalidTransactionException e = new MxInvalidTransactionException( 7, sessionUser.getNameString() );
         DEBUG.exception( e );
         DEBUG.exit( METHOD_NAME );

         throw e;
      }

      DEBUG.exit( METHOD_NAME );
      return false;
   }


   /**
    * Returns a list of all the tools for the given non privileged user.
    * @param user User to obtain all the relevant tools for.
    * @return List of the relevant tools authorized through the user's toolboxes plus the tools the user owns.
    */
   private List getToolsForNonPrivilegedUser(MxUser user)
   {
      String METHOD_NAME = "getToolsForNonPrivilegedUser(MxUser)";

      DEBUG.enter( METHOD_NAME );

      // It's possible to have tools duplicated in the following sets. To solve this we will use a hash set since it doesn't
      // allow duplicates.
      Collection toolSetForNontrustedUser = new HashSet();

      // First gather the list of tools that come from the nodes this user has access to
      List authNodeNameList = myAuthController.getNodeNamesForUser(user.getObjectID());
      List nodeList = myNodeController.getNodesByName(authNodeNameList);
      DEBUG.log("Nodes authorized: "+nodeList.size());
      MxNodeToolFilter toolFilter = new MxNodeToolFilter( nodeList );

      Collection toolboxIDList = myAuthController.getToolBoxIDsForUser(user.getObjectID());
      Collection authorizedToolList = myManager.listToolsWithToolBoxes( toolboxIDList );

      // Only toolbox-authorized tools pass the node relevance filter. Owned tools are added
      // unfiltered.
      List relevantAuthorizedTools = toolFilter.filterIrrelevant(authorizedToolList);
      DEBUG.log("Tools authorized: "+authorizedToolList.size()+" relevant: "+relevantAuthorizedTools.size());

      // Elements in this collection are MxTool objects.
      toolSetForNontrustedUser.addAll(relevantAuthorizedTools);

      // Now also get the list of tools that this user owns
      Collection ownedToolList = myManager.getToolsOwnedByUser( user.getObjectID() );
      DEBUG.log("Tools owned: "+ownedToolList.size());

      // Elements in this collection are MxTool objects.
      toolSetForNontrustedUser.addAll(ownedToolList);


      // Convert the set into an ArrayList to return to the caller.
      // Elements of this collection are MxTool objects.
      List toolsForNontrustedUser = new ArrayList(toolSetForNontrustedUser);

      DEBUG.exit( METHOD_NAME );
      return toolsForNontrustedUser;
   }


   /**
    * Returns a collection of the intersection of tools ran at all the nodes and authorized for the given user.
    * This will return an empty collection if there are no tools for the intersection of the given user and the given nodes.
    *
    * @param user User that we want to authorize tools for.
    * @param nodeIDList List of MxObjectID objects that represent the node IDs.
    * @return Returns a collection of tool objects of the intersection of tools and the given user and the given nodeIDList.
    * This will return an empty collection if there are no tools.
    * @throws MxInvalidTransactionException
    */
   private Collection getToolsForUserAndNodes(MxUser user, Collection nodeIDList)
      throws MxInvalidTransactionException
   {
      String METHOD_NAME = "getToolsForUserAndNodes(MxUser,Collection)";

      DEBUG.enter( METHOD_NAME );

      assert user != null;
      assert nodeIDList != null;
      assert nodeIDList.size() != 0;

      HashSet toolSet = new HashSet();
      Collection result = null;
      boolean firstTimeThrough = true;

      Iterator iter = nodeIDList.iterator();
      while (iter.hasNext()) {
         MxObjectID nodeID = (MxObjectID)iter.next();

         // Elements of this collection are MxTool objects.
         Collection toolList = getToolsForUserAndNode(user, nodeID);

         // Keep the intersection of the tool list.
         if (firstTimeThrough) {
            toolSet.addAll( toolList );
            firstTimeThrough = false;
         }
         else {
            // retainAll keeps only tools that every node so far allowed. An empty set stays empty
            // whatever the later nodes give. Example: nodes A, B and C allow {t1,t2,t3}, {t2,t3}
            // and {t3,t4}, which leaves {t3}.
            toolSet.retainAll( toolList );
         }
      }

      result = toolSet;
      DEBUG.log("Tools authorized: " + result.size());
      // The node filter runs only when the authorization intersection is non-empty, so an empty
      // result never costs node lookups.
      if ( result.size() > 0 ) {
         result = getToolsForNodes( nodeIDList, result );
      }
      DEBUG.exit( METHOD_NAME );
      return result;
   }


   /**
    * Internal method that returns all the tools allowed for the given user and node.
    *
    * @param user MxUser object that represents the current user.
    * @param nodeID ID of the current node.
    * @return Returns a collection of MxTool objects.
    */
   private Collection getToolsForUserAndNode(MxUser user, MxObjectID nodeID)
   {
      String METHOD_NAME = "getToolsForUserAndNode(MxUser,MxObjectID)";

      DEBUG.enter( METHOD_NAME );

      assert user != null;
      assert nodeID != null;

      // First expand the node into toolbox IDs.
      Collection toolboxIDList = myAuthController.getToolBoxIDsForUserAndNode(user.getObjectID(), nodeID);

      // Now expand the toolboxes into the tools themselves.
      // Note that this will give us the unfiltered view of all the tools that can be run at the given node for the given user.
      Collection toolNameSet = myManager.listToolsWithToolBoxes(toolboxIDList);

      DEBUG.exit( METHOD_NAME );
      return toolNameSet;
   }


   /**
    * Filters the given tools down to those that can be run on the given node ID list.
    *
    * @param nodeIDList List of MxObjectID objects that represent the node IDs.
    * @param toolList Tools to filter.
    * @return Returns a collection of MxTool objects of the given tools that can be ran on the given nodeIDList.
    */
   private Collection getToolsForNodes(Collection nodeIDList, Collection toolList)
   {
      String METHOD_NAME = "getToolsForNodes(Collection,Collection)";

      DEBUG.enter( METHOD_NAME );
      Collection nodeList = new ArrayList( nodeIDList.size() );
      Iterator iter = nodeIDList.iterator();
      while (iter.hasNext()) {
         MxObjectID nodeID = (MxObjectID)iter.next();
         // Node IDs that no longer resolve are dropped, so the filter judges only the nodes that
         // exist.
         try {
            MxNode node = myNodeController.getNode(nodeID);
            nodeList.add(node);
         }
         catch ( MxUndefinedNodeException exception ) {
            // Ignore this error
         }
      }
      MxNodeToolFilter toolFilter = new MxNodeToolFilter( nodeList );

      Collection result = toolFilter.filter(toolList);
      DEBUG.log("filter passes " + result.size() + " tools");
      DEBUG.exit( METHOD_NAME );
      return result;
   }


   /**
    * Converts a tool list into a tool name list.
    * @param tools List of MxTool objects to extract the names from.
    * @return List of MxToolName objects gathered from the given List of MxTool objects.
    */
   private List toolNameListFromToolList(List tools)
   {
      List result = new ArrayList( tools.size() );
      Iterator iter = tools.iterator();
      while (iter.hasNext()) {
         MxTool tool = (MxTool)iter.next();
         MxToolName toolName = tool.getName();

         result.add(toolName);
      }

      return result;
   }

   /**
    * Converts a tool list into a tool ID list.
    * @param tools List of MxTool objects to extract the IDs from.
    * @return List of MxObjectID objects gathered from the given List of MxTool objects.
    */
   private List toolIDListFromToolList(List tools)
   {
      List result = new ArrayList( tools.size() );
      Iterator iter = tools.iterator();
      while (iter.hasNext()) {
         MxTool tool = (MxTool)iter.next();
         MxObjectID toolID = tool.getObjectID();

         result.add(toolID);
      }

      return result;
   }


   /**
    * Resolves the owner of the given MxTool object and translates its UnresolvedToolBoxList into resolved toolbox IDs; if
    * there is no unresolved list, the existing toolbox IDs are resolved instead.
    *
    * @param tool MxTool object to resolve.
    * @throws MxUndefinedUserException Thrown if the owner cannot be resolved.
    * @throws MxUndefinedToolBoxException Thrown if a toolbox cannot be resolved.
    */
   private void resolveAttributes( MxTool tool )
      throws
         MxUndefinedUserException,
         MxUndefinedToolBoxException
   {
      String METHOD_NAME = "resolveAttributes(MxTool)";

      DEBUG.enter( METHOD_NAME );

      MxObjectID ownedByID = tool.getOwnedByID();
      if  ( ownedByID != null ) {
         DEBUG.log( "Resolving owner name." );

         MxObjectID resolvedID = null;
         try {
            // An owner that no longer resolves becomes MxUndefinedUserException. Most callers
            // catch this and return the tool with its owner unresolved.
            resolvedID = myUserManager.resolveObjectID( ownedByID );
         }
         catch ( MxUndefinedObjectException e ) {
            MxUndefinedUserException e1 = new MxUndefinedUserException(ownedByID.logString());
            DEBUG.exception(e1);
            DEBUG.exit( METHOD_NAME );
            throw e1;
         }

         tool.setOwnedByID( resolvedID );
      }

      List unresolvedToolBoxList = tool.getUnresolvedToolBoxList();
      MxToolBoxName toolboxName = null;
      MxObjectID toolboxID = null;
      // Unresolved names take precedence. Each one is resolved and added, then the list is set to
      // null so a second resolveAttributes call takes the ID branch instead.
      if ( unresolvedToolBoxList != null ) {
         DEBUG.log( "Resolving toolbox names." );

         try {
            int i = 0;
            for ( ; i < unresolvedToolBoxList.size(); i++) {
               toolboxName = (MxToolBoxName)unresolvedToolBoxList.get(i);

               DEBUG.log( "Resolving toolbox name: " + toolboxName );
               MxObjectID unresolvedToolBox = new MxObjectID( toolboxName );
               MxObjectID resolvedToolBox = myToolBoxManager.resolveObjectID( unresolvedToolBox );

               tool.addToolBox(resolvedToolBox);
            }
         }
         catch ( MxUndefinedObjectException exception ) {
            // If the lookup fails on the first name before it is read, toolboxName is still null
            // and the exception carries the text "null".
            String name = "null";
            if ( toolboxName != null ) {
               name = toolboxName.toString();
            }
            else {
               DEBUG.error( "NULL toolbox name" );
            }
            MxUndefinedToolBoxException e1 = new MxUndefinedToolBoxException(name);

            DEBUG.exception( e1 );
            DEBUG.exit( METHOD_NAME );
            throw e1;
         }

         tool.setUnresolvedToolBoxList(null);
      }
      // No unresolved names; resolve the existing toolbox IDs and replace them.
      else {
         DEBUG.log( "Resolving toolbox list object IDs." );

         try {
            MxObjectID[] toolboxList = tool.getToolBoxes();
            MxObjectID[] resolvedList = new MxObjectID[toolboxList.length];

            // Resolved IDs are written into a new array and swapped in only after all succeed. One
            // unknown toolbox therefore leaves the tool's toolbox list unchanged and raises
            // MxUndefinedToolBoxException.
            for ( int i = 0; i < toolboxList.length; i++ ) {
               toolboxID = toolboxList[i];
               toolboxName = (MxToolBoxName)toolboxID.getObjectName();

               resolvedList[i] = myToolBoxManager.resolveObjectID( toolboxID );
               DEBUG.log( "Resolved toolbox name: " + resolvedList[i].getObjectName() );
            }

            tool.replaceToolBoxes( resolvedList );
         }
         catch ( MxUndefinedObjectException exception ) {
            String name = "null";
            if ( toolboxID != null ) {
               name = toolboxID.logString();
            }

            MxUndefinedToolBoxException e1 = new MxUndefinedToolBoxException(name);

            if ( toolboxName == null ) {
               DEBUG.error( "NULL toolbox name in toolbox " + name );
            }

            DEBUG.exception( e1 );
            DEBUG.exit( METHOD_NAME );
            throw e1;
         }
      }

      DEBUG.exit( METHOD_NAME );
   }

   /**
    * Constructs the query string for the correct tool filtering on devices.
    *
    * @param query
    * @param userID
    * @return
    */
   private String getSqlStringForDeviceQuery( Query query, MxObjectID userID )
   {
      final String METHOD_NAME = "getSqlStringForQuery(int, MxObjectID)";

      DEBUG.enter( METHOD_NAME );
      final String SELECT = "SELECT DISTINCT devices.deviceKey  ";
      /* query is never null because tested before call made to this method */
      FilterBuilder theQueryCreator = query.getFilterBuilder();
      // The filter text is used as the tail of the statement and prefixed with the SELECT of
      // distinct device keys.
      String sqlStr = theQueryCreator.getQueryForTasks32( userID, null );

      StringBuffer sb = new StringBuffer( sqlStr.length() + SELECT.length() );
      sb.append( SELECT );
      sb.append( sqlStr );
      DEBUG.exit( METHOD_NAME );
      return sb.toString();
   }

   /**
    * Runs the given query for the given user and returns the object IDs of the matching nodes.
    */
   private List getNodeIDsForQuery( int queryID, MxObjectID userID )
   {
      final String METHOD_NAME = "getNodesForQuery(int, MxObjectID)";


      DEBUG.enter( METHOD_NAME );

      List result = new ArrayList();

      Query query = null;
      try {
         MxQueryController queryController = MxQueryController.getDefaultController();
         MxCoreTransaction coreTran = new MxCoreTransaction(userID);
         query = queryController.getQuery(coreTran, queryID);
      }
      catch ( UndefinedQueryException e ) {
         DEBUG.exception( e );
         // Every lookup failure returns an empty list, so callers cannot tell an unknown query
         // from a query that matches no nodes.
         return result;
      }
      catch ( MxObjectPersistenceException e ) {
         DEBUG.exception( e );
         return result;
      }
      catch ( MxInvalidTransactionException e ) {
         DEBUG.exception( e );
         return result;
      }

      if ( query == null ) {
         DEBUG.log( "Error a query no longer exists for " + queryID );
         return result;
      }

      String sqlStr = getSqlStringForDeviceQuery( query, userID );

      Connection dbConn = null;
      Statement dbStmt = null;
      ResultSet dbResults = null;


      try {
         dbConn = DatabaseManager.getDefaultDatabase().getConnection( "MxToolController.getNodesForQuery()" );
         dbStmt = dbConn.createStatement();

         try {
            DEBUG.log( "SQL to run for task is " + sqlStr );
            dbResults = dbStmt.executeQuery( sqlStr );
         }
         catch ( SQLException s2 ) {
            DEBUG.exception( s2 );
            // A failed query returns an empty list, but the finally block still closes the
            // statement and releases the connection.
            return result;
         }

         MxNode node = new MxNode();
         // Only for query type 2 are repeated device keys dropped, using a linear contains check.
         // Other types keep every row even though the SELECT uses DISTINCT.
         boolean isEventType = ( query.getQueryTypeInt() == FilterApi.EVENT );
         DEBUG.log( "isEventType: " + isEventType );

         while ( dbResults.next() ) {
            DEBUG.log( "dbResults " + dbResults.toString() );

            int deviceKey = dbResults.getInt( 1 );
            DEBUG.log( "device key " + deviceKey );
            // The empty MxNode serves only as the type for the node object ID, built from each
            // deviceKey.
            MxObjectID aNodeId = new MxObjectID(node, deviceKey );
            DEBUG.log( "ObjectID: " + aNodeId.logString() );


            if( isEventType ) {
               if( !result.contains( aNodeId ) ) {
                  result.add( aNodeId );
               }
            }
            else {
               result.add( aNodeId );
            }
         }
      }
      catch ( SQLException e ) {
         // Failure!
         DEBUG.exception( e );
      }
      // The results have all been obtained (or an error occurred); clean up.
      finally {
         // The outer try guards the connection release. Close failures are caught separately so
         // the connection is still released after them.
         try {    // Clean up (and ignore any errors)
            try {
               if( dbResults != null ) {
                  dbResults.close();
                  dbResults = null;
               }

               if( dbStmt != null ) {
                  dbStmt.close();
               }
            }
            catch ( SQLException s2 ) {
               // Nothing to do, we're releasing the connection anyway
            }
            DatabaseManager.getDefaultDatabase().releaseConnection( dbConn );
         }
         catch ( SQLException s ) {
         }
      }

      DEBUG.log( "Nodes found: " + result.size() );
      DEBUG.exit( METHOD_NAME );
      return result;
   }
}
