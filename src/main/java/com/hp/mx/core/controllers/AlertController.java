/*
 * Routes alert and alert-type work from callers to AlertManager and AlertTypeManager through one
 * lazily built, shared controller, adding session checks, privilege checks, audit log entries and
 * input normalisation on top of the managers. Methods that take a transaction first verify it
 * through mySessionManager, and where an alert type carries its own privilege level they also
 * demand that level from the session user before changing anything. Handler classes of alert types
 * are checked by reflection before a type is stored, and alert removal asks the type's handler
 * whether removal is allowed. runEventsTool drives the bulk Clear, Delete, Assign and Comment
 * tools as run-now tasks and blocks until the job finishes. MIB import and listing calls go to one
 * static compiler shell created with the controller.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.alertmanager.AlertManager;
import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertPersistenceException;
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.alertmanager.AlertTypeManager;
import com.hp.mx.core.alertmanager.AlertTypeName;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.alertmanager.DuplicateAlertTypeException;
import com.hp.mx.core.alertmanager.InvalidAlertException;
import com.hp.mx.core.alertmanager.InvalidAlertTypeNameException;
import com.hp.mx.core.alertmanager.UndefinedAlertException;
import com.hp.mx.core.alertmanager.UndefinedAlertTypeException;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.logmanager.MxLog;
import com.hp.mx.core.logmanager.MxLogAction_t;
import com.hp.mx.core.logmanager.MxLogType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.protocol.snmp.mibmgr.mibcompiler.MibCompilerShell;
import com.hp.mx.core.repository.MxPersistentDataException;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.taskmanager.MxRunnableTaskFactory;
import com.hp.mx.core.toolmanager.MxInvalidToolNameException;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.core.toolmanager.MxUndefinedToolException;
import com.hp.mx.core.tools.deletealerts.AssignEventsDataModel;
import com.hp.mx.core.tools.deletealerts.CommentEventsDataModel;
import com.hp.mx.database.DatabaseUtils;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.portal.alerts.handlers.NoticeHandlerInterface;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class AlertController
    extends MxController
{

    /**
     * Class-wide debug channel; methods pair enter with exit around their work and route failures
     * to log, error or exception on it.
     */
    private static DebugSubsystem myDebug = new DebugSubsystem(
            AlertController.class);

    /**
     * Store of alert records, taken from AlertManager.getDefaultManager() in the constructor;
     * every add, modify, remove and single-alert lookup in this class goes through it.
     */
    private AlertManager myAlertManager;

    /**
     * Store of alert type definitions, taken from AlertTypeManager.getDefaultManager(); type
     * lookups pass a locale to it along with the id.
     */
    private AlertTypeManager myAlertTypeManager;

    /**
     * The one instance handed out by getDefaultController; null until that method first succeeds.
     */
    private static AlertController ourController;
    
    /**
     * Static, but assigned only in the constructor. The MIB methods near the end are instance
     * methods, so the shell is set whenever they can be reached, and every caller shares this one
     * shell, its print writer and its result state.
     */
    private static MibCompilerShell mibCompilerShell;

    /**
     * Private so that getDefaultController is the only way to obtain an instance. It fetches both
     * default managers and builds the MIB compiler shell; an MxObjectPersistenceException from
     * them aborts construction, leaving ourController null so a later call tries again.
     */
    private AlertController() throws MxObjectPersistenceException
    {
        String METHOD_NAME = "AlertController()";
        myDebug.enter(METHOD_NAME);
        myAlertManager = AlertManager.getDefaultManager();
        // Hands the alert manager a reference to this controller as a listener before construction
        // finishes, so the manager holds it from here on.
        myAlertManager.addListener(this);
        myAlertTypeManager = AlertTypeManager.getDefaultManager();
        
        // Each construction replaces the static shell; because construction happens only once
        // through getDefaultController, one shell serves the singleton for its whole life.
        mibCompilerShell = new MibCompilerShell();

        myDebug.exit(METHOD_NAME);
    }

    /**
     * Class-wide flag behind getLock and releaseLock; true means nobody holds the lock. Both
     * accessors are static synchronized, so every read and write of it is serialised on the class
     * monitor.
     */
    private static boolean m_lockIsFree = true;

    /**
     * Non-blocking try-lock: returns true and marks the lock taken only when it was free,
     * otherwise returns false at once without waiting. It is not reentrant, so a second call by
     * the same holder also gets false.
     */
    public static synchronized boolean getLock()
    {
        if (m_lockIsFree == false)
            return false;

        m_lockIsFree = false;
        return true;
    }

    /**
     * Returns false when the lock was already free, so an unmatched or repeated release is
     * reported; otherwise frees it and returns true. Any caller can release it, not only the one
     * that took it.
     */
    public static synchronized boolean releaseLock()
    {
        if (m_lockIsFree == true)
            return false;

        m_lockIsFree = true;
        return true;
    }

    /**
     * Lazily creates the singleton on first call. Synchronizing on the class keeps two threads
     * from both seeing null and building two controllers, which would also register two listeners
     * and replace the shared shell.
     */
    public static synchronized AlertController getDefaultController()
            throws MxObjectPersistenceException
    {
        if (null == ourController)
        {
            ourController = new AlertController();
        }
        return ourController;
    } // end of getDefaultController()

    /**
     * Stores a new alert type only after proving its handler class name loads, implements
     * NoticeHandlerInterface and can be instantiated with a no-argument constructor; the trial
     * instance is discarded. No session or privilege check happens here.
     */
    public void addAlertType(AlertTypeObject alertType)
            throws ClassNotFoundException, DuplicateAlertTypeException,
            MxObjectPersistenceException
    {
        DebugOutput.log(myDebug, 10,
                "Adding alert Type of " + alertType);
        try
        {

            // Class.forName throws ClassNotFoundException for an unknown name and
            // NullPointerException for a null one; either way the catch below turns it into the
            // same message.
            Class t = Class.forName(alertType.getHandlerClassName());
            if (!NoticeHandlerInterface.class.isAssignableFrom(t))
            {
                throw new ClassNotFoundException("Class "
                        + alertType.getHandlerClassName()
                        + " is not a class or is not derived from "
                        + NoticeHandlerInterface.class.getName());
            }
            // Trial instantiation: an abstract class, an interface or a class without an
            // accessible no-argument constructor throws here and is rejected.
            t.newInstance();
        }
        catch (Exception e)
        {
            // Every failure inside the try, including the ClassNotFoundException thrown just
            // above, ends here and is rethrown with one uniform message; the original exception is
            // not attached as a cause.
            throw new ClassNotFoundException("Class "
                    + alertType.getHandlerClassName()
                    + " is not a class or is not derived from "
                    + NoticeHandlerInterface.class.getName());
        }
        // Reached only when the handler check passed; a type already present makes the manager
        // raise DuplicateAlertTypeException.
        myAlertTypeManager.add(alertType);

    }

    /**
     * Session-checked form: requires EVENT_MODIFICATION_PRIVILEGE, and fills in the transaction's
     * locale only when the type has none, so an explicitly set locale is kept.
     */
    public void addAlertType(MxTransaction transaction,
            AlertTypeObject alertType) throws ClassNotFoundException,
            DuplicateAlertTypeException, MxObjectPersistenceException,
            MxInvalidTransactionException
    {
        mySessionManager.verifyTransaction(transaction,
                MxSubjectPrivilege.EVENT_MODIFICATION_PRIVILEGE);

        if (alertType.getLocale() == null)
            alertType.setLocale(transaction.getLocale());
        addAlertType(alertType);
    }

    /**
     * Upserts a type keyed by its type id string. The lookup passes a null locale; when it finds a
     * type, the stored GUID is copied onto the incoming object so modifyAlertType updates that
     * record. When the lookup raises UndefinedAlertTypeException, the type is added instead.
     */
    public void addOrModifyAlertType(MxTransaction transaction,
            AlertTypeObject alertType) throws ClassNotFoundException,
            MxObjectPersistenceException, MxInvalidTransactionException,
            InvalidAlertTypeNameException
    {
        mySessionManager.verifyTransaction(transaction,
                MxSubjectPrivilege.EVENT_MODIFICATION_PRIVILEGE);

        if (alertType.getLocale() == null)
            alertType.setLocale(transaction.getLocale());

        try
        {
            // Goes through getDefaultController, which returns this same singleton; an
            // InvalidAlertTypeNameException for a malformed id propagates to the caller.
            AlertTypeObject exsistingAlertType = AlertController
                    .getDefaultController().getAlertType(
                            alertType.getTypeIdStr(), null);
            alertType.setGUID(exsistingAlertType.getGUID());
            // Uses the non-transaction modifyAlertType, which repeats the handler class check but
            // writes no audit entry; an UndefinedAlertTypeException from it also lands in the
            // catch below and turns into an add.
            modifyAlertType(alertType);
        }
        catch (UndefinedAlertTypeException ex1)
        {
            try
            {
                // A DuplicateAlertTypeException here is logged as severe and not rethrown, so the
                // method returns normally without having stored anything.
                addAlertType(alertType);
            }
            catch (DuplicateAlertTypeException ex)
            {
                myDebug
                        .severe("Error cannot add or modify the alert type requested");
            }
        }

    }

    /**
     * Marks one alert CLEARED after the session check. An unknown id propagates as
     * UndefinedAlertException, while a persistence failure is logged and swallowed so the call
     * returns normally; the finally block balances the debug enter on every path.
     */
    public void clearEvent(MxTransaction transaction, int noticeId)
            throws MxInvalidTransactionException, UndefinedAlertException
    {
        String METHOD_NAME = "clearEvent(MxTransaction, int)";
        myDebug.enter(METHOD_NAME);
        try
        {
            mySessionManager.verifyTransaction(transaction,
                    MxSubjectPrivilege.EVENT_MODIFICATION_PRIVILEGE);
            this.doClearEvent(noticeId);
        }
        catch (AlertPersistenceException e)
        {
            myDebug.log(5,
                    "unable to clear alert with noticeId of" + noticeId);
            myDebug.exception(e);
            return;
        }
        finally
        {
            myDebug.exit(METHOD_NAME);
        }
    }

    /**
     * Clears a batch after one session check. Entries that are not Integer are skipped, and an
     * unknown or unsaved alert is logged while the loop moves on, so one bad id does not stop the
     * rest and nothing is thrown for per-alert failures. The assert runs only with assertions
     * enabled; otherwise a null list fails at iterator().
     */
    public void clearListOfEvents(MxTransaction transaction, List listOfNoticeIds)
            throws MxInvalidTransactionException
    {
        String METHOD_NAME = "clearListOfEvents(MxTransaction, List)";
        myDebug.enter(METHOD_NAME);
        assert (listOfNoticeIds != null);
        
        mySessionManager.verifyTransaction(transaction,
                MxSubjectPrivilege.EVENT_MODIFICATION_PRIVILEGE);
        
        Iterator iter = listOfNoticeIds.iterator();

        Integer noticeId = null;
        while (iter.hasNext())
        {
            Object o = iter.next();
            // Example: a list holding 3, the String "7" and 9 clears alerts 3 and 9 and ignores
            // the String entry.
            if (o instanceof Integer)
            {
                noticeId = (Integer)o;
                try
                {
                    this.doClearEvent(noticeId.intValue());
                }
                catch(UndefinedAlertException e)
                {
                    if (noticeId != null)
                    {
                        myDebug.log(5,
                                "unable to clear alert with noticeId of" + noticeId.intValue() + "the alert does not exist");
                    }
                    else
                    {
                        myDebug.log(5,
                                "unable to clear alert, the alert does not exist");
                    }
                    myDebug.exception(e);
                    myDebug.exit(METHOD_NAME);
                }
                catch (AlertPersistenceException e)
                {
                    if (noticeId != null)
                    {
                        myDebug.log(5,
                                    "unable to clear alert with noticeId of" + noticeId.intValue());
                    }
                    else
                    {
                        myDebug.log(5,
                                    "unable to clear alert");
                    }
                    myDebug.exception(e);
                    myDebug.exit(METHOD_NAME);
                }
            }
        }
        
        myDebug.exit(METHOD_NAME);
    }
    
    /**
     * Shared by clearEvent and clearListOfEvents. Looks the alert up and writes only when its
     * state is not already CLEARED, so clearing twice costs no second update. The write goes
     * through updateAlert, which also resets a related SIM alert id pointing to no stored alert to
     * 0.
     */
    private void doClearEvent(int noticeId) throws UndefinedAlertException, 
                                                   AlertPersistenceException
    {

        AlertObject alert = this.getAlert(noticeId);
        int clearedState = AlertState.CLEARED.getEventStateId();
        if (alert.getState() != clearedState)
        {
            alert.setState(clearedState);
            this.updateAlert(alert);
        }            
    }

    /**
     * Runs one of four bulk event tools against the given notice ids as a run-now task and waits
     * for it to finish. Each setup stage (tool name, tool lookup, runnable task, task start) is
     * guarded by a flag, and a failure at any stage is logged and skips the later stages without
     * throwing. The returned list is empty except for Delete Events, where it holds one 99 per
     * failed target, or a 99 when the job cannot be read.
     */
    public List runEventsTool(String passedToolName,
                              MxTransaction passedTransaction, 
                              List passedListOfNoticeIDs,
                              String passedAsigneeOrComment)
        throws MxInvalidTransactionException
    {
        String METHOD_NAME = "runEventsTool()";  
        String METHOD_NAME_LOCATION = "[runEventsTool() IN AlertController.java] ";
        // These names are passed to String.matches, so they act as regular expressions; none
        // contains a metacharacter, so each test is an exact, case-sensitive comparison of the
        // whole name.
        String VALIDTOOLNAME_CLEAREVENTS = "Clear Events";
        String VALIDTOOLNAME_DELETEEVENTS = "Delete Events";
        String VALIDTOOLNAME_ASSIGNEVENTS = "Assign Events";
        String VALIDTOOLNAME_COMMENTEVENTS = "Comment Events";
                
        myDebug.enter(METHOD_NAME_LOCATION);
        myDebug.fine(METHOD_NAME_LOCATION + "Asserting listOfNoticeIds");
        assert(passedListOfNoticeIDs != null);

        myDebug.fine(METHOD_NAME_LOCATION + "Tool Name passed into this method is: \"" +
                     passedToolName + "\"");
        
        
        myDebug.fine(METHOD_NAME_LOCATION + 
                     "Checking if the \"" +
                     passedToolName + 
                     "\" Tool is supported by this method...");

        //
        // Error codes reported by the Delete Events tool. An empty list
        // means no errors were detected; each entry marks a failure:
        //
        //          99 - the target ended in the "Failed" state, or the
        //               job could not be checked.
        //
        List listOfDeleteEventErrcodes = new Vector(0);
        

        // ****************************************************************
        // See if one of the supported Tools was passed into this method.
        // ****************************************************************
        if ((passedToolName.matches(VALIDTOOLNAME_CLEAREVENTS)) ||
            (passedToolName.matches(VALIDTOOLNAME_DELETEEVENTS)) ||
            (passedToolName.matches(VALIDTOOLNAME_ASSIGNEVENTS)) ||
            (passedToolName.matches(VALIDTOOLNAME_COMMENTEVENTS)))
        {
            myDebug.fine(METHOD_NAME_LOCATION + "\"" +
                         passedToolName +
                         "\" Tool is supported by this method!");            
            

            // Output more detailed info about Assigned Name or Comment Text
            // that was passed to this method  
            if (passedToolName.matches(VALIDTOOLNAME_ASSIGNEVENTS))
            {
                myDebug.fine(METHOD_NAME_LOCATION + 
                             "Passed Assigned Name is: \"" +
                             passedAsigneeOrComment + "\"");
            }
            if (passedToolName.matches(VALIDTOOLNAME_COMMENTEVENTS))
            {
                myDebug.fine(METHOD_NAME_LOCATION + 
                             "Passed Comment Text is: \"" +
                             passedAsigneeOrComment + "\"");
            }
                
            
            
            // Stage results and flags; each later stage runs only when the flag of the stage
            // before it is true, so a failure leaves the later references null.
            MxRunnableTask myRunnableTask = null;
            MxToolName myToolName = null;
            MxTool myTool = null;
            MxUser myUser = null;
            MxJob myJob = null;
            MxJobController myJobController = null;
            String sJobIDforThisTool = null;
            boolean bTransactionOK = true;
            boolean bGotToolNameOK = false;   
            boolean bGotToolOK = false;
            boolean bGotRunnableTaskOK = false;
                
        
            // The transaction is not verified here; bTransactionOK is always true.
            if (bTransactionOK)
            {
                // Create a Tool Name Object for the passed tool name
                try 
                {
                    myDebug.fine(METHOD_NAME_LOCATION +
                                 "Create a \"" +
                                 passedToolName +
                                 "\" Tool Name object");
                    
                    // MxToolName can reject the name with MxInvalidToolNameException, which is
                    // logged and leaves bGotToolNameOK false.
                    myToolName = new MxToolName(passedToolName);
                    
                    myDebug.fine(METHOD_NAME_LOCATION +
                                 "DONE: Create a \"" +
                                 passedToolName +
                                 "\" Tool Name object");
                    bGotToolNameOK = true;
                }
                catch (MxInvalidToolNameException e)
                {
                    myDebug.error(METHOD_NAME_LOCATION +
                                  "EXCEPTION! MxInvalidToolNameException");
                }
                
                // Go get the Tool for this Tool Name        
                if (bGotToolNameOK)
                {
                    try 
                    {
                        myDebug.fine(METHOD_NAME_LOCATION +
                                     "Get the \"" +
                                     passedToolName + 
                                     "\" Tool");
                        // The tool is fetched from the tool controller by an object id built from
                        // the name; a missing tool or a persistence error ends the chain here.
                        myTool = MxToolController.getDefaultController().getTool(new MxObjectID(myToolName));
                        
                        myDebug.fine(METHOD_NAME_LOCATION +
                                     "DONE: Get the \"" +
                                     passedToolName +
                                     "\" Tool");
                        bGotToolOK = true;
                    }
                    catch (MxObjectPersistenceException e)
                    {
                        myDebug.error(METHOD_NAME_LOCATION +
                                      "EXCEPTION! MxObjectPersistenceException");
                    }
                    catch (MxUndefinedToolException e)
                    {
                        myDebug.error(METHOD_NAME_LOCATION + 
                                      "EXCEPTION! MxUndefinedToolException");
                    }

                    if (bGotToolOK)
                    {
                        // Create a runnable task instance for the Tool      
                        try 
                        {
                            myDebug.fine(METHOD_NAME_LOCATION +
                                         "Get instance of a Runnable Task for the \"" +
                                         passedToolName +
                                         "\" Tool");
                            // The factory builds the task object that carries the parameters,
                            // transaction, creator and alert list set below.
                            myRunnableTask = MxRunnableTaskFactory.getInstance(myTool);
                            myDebug.fine(METHOD_NAME_LOCATION +
                                         "DONE: Get instance of a Runnable Task for the \"" +
                                         passedToolName +
                                         "\" Tool");
                            bGotRunnableTaskOK = true;
                        }
                        catch (MxUndefinedToolException udft)
                        {
                            myDebug.error(METHOD_NAME_LOCATION + 
                                          "EXCEPTION! Error getting runnable Task for Tool \"" +
                                          passedToolName + "\"");
                            myDebug.exception(udft);
                        }

                        if (bGotRunnableTaskOK)
                        {
                            //**********************************************
                            //  Now set the Tool parameters for this tool, 
                            //  if the tool is an "Assign Events" or "Comment
                            //  Events" tool
                            //**********************************************
                            if ( (passedToolName.matches(VALIDTOOLNAME_ASSIGNEVENTS)) ||
                                 (passedToolName.matches(VALIDTOOLNAME_COMMENTEVENTS)) )
                            {
                                // Assign and Comment share one string argument: it becomes the
                                // assigned name for Assign Events and the comment text for Comment
                                // Events, each wrapped in its own data model; Clear and Delete
                                // take no parameters.
                                myDebug.fine(METHOD_NAME_LOCATION +
                                             "Setting Tool parameter: \"" +
                                             passedAsigneeOrComment +
                                             "\"");
                                if (passedToolName.matches(VALIDTOOLNAME_ASSIGNEVENTS))
                                {
                                    AssignEventsDataModel dataModel_AssignEvents = new AssignEventsDataModel();  
                                    // The Assignee("Assigned To") name passed as a parameter 
                                    // to this method is set here as the tool parameter for
                                    // the Assign Events tool...
                                    dataModel_AssignEvents.setAssignedName(passedAsigneeOrComment);
                                    myRunnableTask.setToolParameters(dataModel_AssignEvents);
                                }
                                if (passedToolName.matches(VALIDTOOLNAME_COMMENTEVENTS))
                                {
                                    CommentEventsDataModel dataModel_CommentEvents = new CommentEventsDataModel();  
                                    // The Comment text passed as a parameter to this method is 
                                    // set here as the tool parameter for
                                    // the Comment Events tool...
                                    dataModel_CommentEvents.setComment(passedAsigneeOrComment);
                                    myRunnableTask.setToolParameters(dataModel_CommentEvents);
                                }
                                
                                myDebug.fine(METHOD_NAME_LOCATION +
                                             "DONE: Setting Tool parameter: \"" +
                                             passedAsigneeOrComment +
                                             "\"");
                            } // if Assign Events, Comment Events
                            else
                            {
                                myDebug.fine(METHOD_NAME_LOCATION + 
                                             "NOTE: No Tool parameters need be set for this Tool.");
                            }  

                            
                            // Set the Task Transaction
                            myDebug.fine(METHOD_NAME_LOCATION +
                                         "Set the Transaction for this Task");
                            // The task is bound to the caller's transaction before it is queued,
                            // so the tool runs under that session.
                            myRunnableTask.setTransaction(passedTransaction);
                            myDebug.fine(METHOD_NAME_LOCATION +
                                         "DONE: Set the Transaction for this Task");
                            // Set the Task createdBy     
                            myDebug.fine(METHOD_NAME_LOCATION +
                                         "Set the Creator for this Task.");
                            // The creator is the string form of the session user's object id taken
                            // from the transaction.
                            MxObjectID userID = passedTransaction.getSessionUserID();
                            myRunnableTask.setCreatedBy(userID.toString());
                            myDebug.fine(METHOD_NAME_LOCATION +
                                         "DONE: Set the Creator for this Task");
                            // Set the List of Events to be acted upon
                            // by the this Task...the listOfNoticeIds must 
                            // be something other than null in order for 
                            // the task to do anything to the alerts.     
                            myDebug.fine(METHOD_NAME_LOCATION +
                                         "Set the Events to be acted upon by this Task");
                            myRunnableTask.setAlertList(passedListOfNoticeIDs);
                            myDebug.fine(METHOD_NAME_LOCATION +
                                         "DONE: Set the Events to be acted upon by this Task");

                            // Start "Run Now" Task now...and get back the Job ID
                            try 
                            {
                                myDebug.fine(METHOD_NAME_LOCATION + "STARTING TASK/TOOL NOW: " + passedToolName);
                                
                                // addRunNowTask queues the task and returns its job id; any
                                // Throwable, errors included, is caught and logged, leaving
                                // sJobIDforThisTool null.
                                TaskController tc = TaskController.getDefaultController();
                                sJobIDforThisTool = tc.addRunNowTask(passedTransaction, myRunnableTask);
                                
                                myDebug.fine(METHOD_NAME_LOCATION + "DONE: Starting Task/Tool: " + passedToolName);
                            }
                            catch(Throwable e)
                            {                                                                          
                                myDebug.error(METHOD_NAME_LOCATION + "EXCEPTION! Error Adding RunNow Task!");
                                myDebug.exception(e);
                            }
                            
                            // Both a null and an empty id count as a failed start; waiting happens
                            // only with a usable job id.
                            if (sJobIDforThisTool != null &&  
                                !sJobIDforThisTool.equals(""))
                            {
                                myDebug.fine(METHOD_NAME_LOCATION + 
                                             "SUCCESS: Adding and Starting this Task for Tool: " +                                                                                                          
                                             passedToolName);
                                try 
                                {
                                    myDebug.fine(METHOD_NAME_LOCATION + 
                                                 "WAITING ON TASK/TOOL TO FINISH: " +
                                                 passedToolName);

                                    // Poll the job controller until the job is done
                                    myJobController = MxJobController.getDefaultController();

                                    boolean bJobDone = false;
                                    // Blocks the calling thread: checks isJobDone, then sleeps 1.5
                                    // s, repeating until the job reports done. The sleep runs
                                    // after the final check too, so waiting takes at least 1.5 s,
                                    // and an interrupt is swallowed while the loop continues.
                                    // There is no time limit; the loop ends only when isJobDone
                                    // returns true or throws.
                                    do 
                                    {
                                        // Check to see if the Task(job) is finished, 
                                        bJobDone = myJobController.isJobDone(passedTransaction, 
                                                                             sJobIDforThisTool);
                                        try
                                        {
                                            // Wait 1.5 seconds between attempts to check status
                                            Thread.sleep(1500);
                                        } 
                                        catch (InterruptedException ex){}
                                    } while(bJobDone == false);

                                    myDebug.fine(METHOD_NAME_LOCATION +
                                                 "DONE: WAITING ON TASK/TOOL TO FINISH: " +
                                                 passedToolName); 
                                }
                                catch (Throwable e)
                                {
                                    myDebug.error(METHOD_NAME_LOCATION + 
                                                  "EXCEPTION! While waiting on Task/Tool to finish!");
                                    myDebug.exception(e);
                                }
                            }
                            else
                            {
                                myDebug.error(METHOD_NAME_LOCATION + 
                                             "ERROR: Adding and Starting this Task for Tool: " +
                                             passedToolName);                            
                            }
                        } // if GotRunnableTaskOK                        
                    } // if bGotToolOK
                } // if bGotToolNameOK   
            }
            else
            {
                myDebug.error(METHOD_NAME_LOCATION + 
                              "Invalid Transaction.");
                myDebug.error(METHOD_NAME_LOCATION + 
                              "User does not have Authorization Privilege for this Tool: \"" + 
                              passedToolName +
                              "\"");
            }
            
            // ***************************************************
            // If the tool was a "Delete Events" tool, then
            // get the Job associated with this tool in order to
            // verify the return code of the tool, targetStatus:
            //
            //                Failed    99
            //
            // ***************************************************            
            if(passedToolName.matches(VALIDTOOLNAME_DELETEEVENTS))
            {
                // Runs even when an earlier stage failed. If the task never started,
                // sJobIDforThisTool and myJobController are still null, the getJob call throws
                // NullPointerException, and the catch below records a 99, so a delete that never
                // ran still reports an error.
                myDebug.fine(METHOD_NAME_LOCATION +  
                             "Prepare return List with possible DeleteEvent error codes...");
                try 
                {        
                    myDebug.fine(METHOD_NAME_LOCATION + 
                                 "Get the Job for the tool...");                    
                    // Get the Job for this tool.
                    myJob = myJobController.getJob(passedTransaction, 
                                                   sJobIDforThisTool);                    

                    myDebug.fine(METHOD_NAME_LOCATION +
                                 "DONE! Getting the Job for the tool.");
                    
                    myDebug.fine(METHOD_NAME_LOCATION + 
                                 "Get the target status array for this tool...");
                    
                    // Get the target status array for the job
                    MxTargetStatus[] targetStatusArray = myJob.getTargetStatusArrayReadOnly();

                    myDebug.fine(METHOD_NAME_LOCATION +
                                 "DONE! Getting the target status array for this tool.");
                    
                    int iArraySize = targetStatusArray.length;
                    myDebug.fine(METHOD_NAME_LOCATION + 
                                 "Target status array size= " + iArraySize);

                    // Go through the target status array and take
                    // an appropriate action based on its contents.
                    for (int iNdx = 0; iNdx < iArraySize; iNdx++)
                    {   
                        int iStateValue = targetStatusArray[iNdx].getStateValue();
                        String sStateValue = targetStatusArray[iNdx].getStateStr();
                                                
                        myDebug.fine(METHOD_NAME_LOCATION +
                                     "StateValue= (" + iStateValue + ")" + 
                                     " (" + sStateValue + ")");  
     
                        // Exact, case-sensitive match on the state name; every other state adds
                        // nothing. Example: three targets where the first and third report Failed
                        // give [99, 99], and a job with no failed targets gives an empty list.
                        if (sStateValue.matches("Failed"))
                        {
                            myDebug.fine(METHOD_NAME_LOCATION +
                                         "StateValue of \"Failed\" detected...");
                            
                            listOfDeleteEventErrcodes.add(new Integer(99));
                        } 
                    } // for loop
                } // try
                catch(Exception e) 
                {
                    myDebug.error(METHOD_NAME_LOCATION +
                                  "EXCEPTION: Getting Job for this tool."); 
                    // Any exception while fetching the job or reading its statuses adds a 99,
                    // possibly after some per-target 99s were already added inside the loop.
                    listOfDeleteEventErrcodes.add(new Integer(99));
                } // catch                
            } // if tool is a Delete Events tool
        } // if toolname is a supported tool
        else
        {
            // Some other unsupported tool name was found.  
            // This method only supports the following: 
            //
            //       Clear Events
            //       Delete Events
            //       Assign Events
            //       Comment Events
            //
            // Log error and return
            myDebug.error(METHOD_NAME_LOCATION +
                          "WARNING: UnSupported Tool Name passed to this method: \"" +
                          passedToolName + "\"");
        }
        
        myDebug.fine(METHOD_NAME_LOCATION +
                     "Size of listOfDeleteEventErrcodes is: " +
                     listOfDeleteEventErrcodes.size());
        myDebug.exit(METHOD_NAME_LOCATION);
        // An empty list means no error was recorded, which is also what every non-Delete tool and
        // every unsupported tool name returns.
        return listOfDeleteEventErrcodes;
    }   
    
    /**
     * Same handler class validation as addAlertType, then the type is replaced through the type
     * manager, with no session or privilege check. A handler failing the check raises
     * ClassNotFoundException and the stored type is left untouched.
     */
    public void modifyAlertType(AlertTypeObject alertType)
            throws ClassNotFoundException, UndefinedAlertTypeException,
            AlertPersistenceException
    {
        DebugOutput.log(myDebug, 10,
                "modifying alert Type of " + alertType);
        try
        {

            Class t = Class.forName(alertType.getHandlerClassName());
            if (!NoticeHandlerInterface.class.isAssignableFrom(t))
            {
                throw new ClassNotFoundException("Class "
                        + alertType.getHandlerClassName()
                        + " is not a class or is not derived from "
                        + "com.hp.mx.portal.alerts.handlers.NoticeHandler");
            }
            t.newInstance();
        }
        catch (Exception e)
        {
            throw new ClassNotFoundException("Class "
                    + alertType.getHandlerClassName()
                    + " is not a class or is not derived from "
                    + "com.hp.mx.portal.alerts.handlers.NoticeHandler");
        }
        // addOrModifyAlertType copies the stored GUID onto the object before calling here, so the
        // incoming object carries the existing record's identity.
        myAlertTypeManager.modify(alertType);
    }

    /**
     * Audited, session-checked modify. Order: build the log entry, verify the transaction for
     * EVENT_MODIFICATION_PRIVILEGE, demand the type's own privilege level when it has one, fill
     * the log, modify, then log success and refresh the session. A missing type becomes
     * UndefinedAlertTypeException and a persistence failure is rethrown, each after a
     * failed-result log entry.
     */
    public void modifyAlertType(MxTransaction transaction,
            AlertTypeObject alertType) throws ClassNotFoundException,
            UndefinedAlertTypeException, AlertPersistenceException,
            MxInvalidTransactionException
    {
        String METHOD_NAME = "modifyAlertType(MxTransaction, AlertTypeObject)";
        myDebug.enter(METHOD_NAME);

        MxLog logObject;
        // Created before the transaction check, but a failed verification throws before any result
        // is logged.
        logObject = createDefaultLogObject(MxLogAction_t.MX_MODIFY,
                MxLogType_t.MX_ALERT);

        // check transaction
        MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
                MxSubjectPrivilege.EVENT_MODIFICATION_PRIVILEGE);

        // check for privileges
        if (alertType.getPrivilegeLevel() != null)
        {
            // A type with a privilege level demands that level on top of the modification
            // privilege; a null level means the base check above is enough. The rejection carries
            // code 7 and the user's name.
            boolean privilegedUser = sessionUser.hasPrivilege(alertType
                    .getPrivilegeLevel());

            if (!privilegedUser)
            {
                // The current privilege allows modification but the alert type
                // requires a higher one
                MxInvalidTransactionException e = new MxInvalidTransactionException(
                        7,
                        sessionUser.getNameString());
                myDebug.exception(e);
                myDebug.exit(METHOD_NAME);
                throw e;
            }
        }
        logObject.setUser(sessionUser);

        logObject.setTransaction(transaction);
        logObject.setTypeName(alertType.getObjectID().logString());

        try
        {
            // ClassNotFoundException from the handler check is not caught here, so it leaves the
            // method without a failed-result log entry or a debug exit.
            this.modifyAlertType(alertType);
            logSuccessfulResult(logObject, transaction);
            // The session is refreshed only after a successful modify.
            mySessionManager.updateSession(transaction);
        }
        catch (MxUndefinedObjectException e)
        {
            myDebug.log(5,
                    "alert type not found " + alertType.getObjectID().logString());
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            UndefinedAlertTypeException udAl = new UndefinedAlertTypeException(
                    alertType.getObjectID().logString());
            throw udAl;
        }
        catch (AlertPersistenceException e)
        {
            myDebug.log(5,
                    "alert type not modified " + alertType.getObjectID().logString());
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            myDebug.exception(e);
            myDebug.exit(METHOD_NAME);
            throw e;
        }
        myDebug.exit(METHOD_NAME);
    }

    /**
     * Removes a type by its type id string without any session check. The type's alerts are
     * deleted first and the type record second, so if alert deletion fails the type remains; a
     * type that is gone by the time of removal is reported as UndefinedAlertTypeException.
     */
    public void removeAlertType(String typeId)
            throws UndefinedAlertTypeException, AlertPersistenceException,
            InvalidAlertTypeNameException, MxPersistentDataException,
            MxInvalidOperationException
    {
        DebugOutput.log(myDebug, 10,
                "Removing alert type " + typeId);
        // Looked up in English; an unknown id raises UndefinedAlertTypeException before anything
        // is deleted.
        AlertTypeObject alertTypeToRemove = getAlertType(typeId);
        myAlertManager.removeAllAlertsForAlertType(alertTypeToRemove
                .getObjectID());
        try
        {
            myAlertTypeManager.remove(alertTypeToRemove
                    .getObjectID());
        }
        catch (MxUndefinedObjectException udobj)
        {
            myDebug.log(5, "alert type not found "
                    + typeId);
            UndefinedAlertTypeException udAl = new UndefinedAlertTypeException(
                    typeId);
            throw udAl;
        }
    }

    /**
     * Audited form. The type is looked up with the transaction's locale before the transaction is
     * verified, so an unknown id fails with UndefinedAlertTypeException ahead of any session
     * error. After the privilege checks, alerts of the type are removed, then the type; each
     * failure writes a failed-result log entry and rethrows.
     */
    public void removeAlertType(MxTransaction transaction,
            MxObjectID alertTypeId) throws UndefinedAlertTypeException,
            AlertPersistenceException, InvalidAlertTypeNameException,
            MxPersistentDataException, MxInvalidOperationException,
            MxInvalidTransactionException
    {
        String METHOD_NAME = "removeAlertType(MxTransaction, MxObjectID)";
        myDebug.enter(METHOD_NAME);
        DebugOutput.log(myDebug, 10,
                "Removing alert type " + alertTypeId.logString());
        AlertTypeObject alertTypeToRemove = getAlertType(alertTypeId,transaction.getLocale());

        MxLog logObject;
        logObject = createDefaultLogObject(MxLogAction_t.MX_DELETE,
                MxLogType_t.MX_ALERT);

        // check transaction
        MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
                MxSubjectPrivilege.EVENT_MODIFICATION_PRIVILEGE);

        // check for privileges
        if (alertTypeToRemove.getPrivilegeLevel() != null)
        {
            boolean privilegedUser = sessionUser
                    .hasPrivilege(alertTypeToRemove.getPrivilegeLevel());

            if (!privilegedUser)
            {
                // The current privilege allows deletion but the alert type
                // requires a higher one
                MxInvalidTransactionException e = new MxInvalidTransactionException(
                        7,
                        sessionUser.getNameString());
                myDebug.exception(e);
                myDebug.exit(METHOD_NAME);
                throw e;
            }
        }
        logObject.setUser(sessionUser);
        logObject.setTransaction(transaction);
        logObject.setTypeName(alertTypeToRemove.getObjectID().logString());

        // remove events
        try
        {
            // If alert removal fails, the type is left in place and the failure is logged before
            // rethrowing.
            myAlertManager.removeAllAlertsForAlertType(alertTypeToRemove
                    .getObjectID());
        }
        catch (AlertPersistenceException ex)
        {
            logFailedResult(logObject, transaction, ex, METHOD_NAME);
            myDebug.exception(ex);
            myDebug.exit(METHOD_NAME);

            throw ex;
        }

        try
        {
            myAlertTypeManager.remove(alertTypeToRemove
                    .getObjectID());
            // Success is logged and the session refreshed only once the type record itself has
            // been removed.
            logSuccessfulResult(logObject, transaction);
            mySessionManager.updateSession(transaction);
        }
        catch (MxUndefinedObjectException e)
        {
            myDebug.log(5, "alert type not found "
                    + alertTypeId.logString());
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            UndefinedAlertTypeException udAl = new UndefinedAlertTypeException(
                    alertTypeId.logString());
            throw udAl;
        }
        catch (MxPersistentDataException e)
        {
            myDebug.log(5,
                    "alert type not removed " + alertTypeId.logString());
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            myDebug.exception(e);
            myDebug.exit(METHOD_NAME);
            throw e;
        }
        catch (MxInvalidOperationException e)
        {
            myDebug.log(5,
                    "alert type not removed " + alertTypeId.logString());
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            myDebug.exception(e);
            myDebug.exit(METHOD_NAME);
            throw e;
        }
        myDebug.exit(METHOD_NAME);
    }

    /**
     * Builds the object id from a fresh AlertTypeObject and the numeric key, then looks it up with
     * Locale.ENGLISH; the other int and String overloads follow the same pattern with a caller
     * locale or a type name.
     */
    public AlertTypeObject getAlertType(int alertTypeInt)
            throws UndefinedAlertTypeException
    {
        MxObjectID alertTypeObjectId = new MxObjectID(new AlertTypeObject(),
                alertTypeInt);
        return getAlertType(alertTypeObjectId,Locale.ENGLISH);
    }

    public AlertTypeObject getAlertType(int alertTypeInt, Locale locale)
    throws UndefinedAlertTypeException
{
    MxObjectID alertTypeObjectId = new MxObjectID(new AlertTypeObject(),
            alertTypeInt);
    return getAlertType(alertTypeObjectId,locale);
}
    /**
     * The name goes through AlertTypeName, which can reject it with InvalidAlertTypeNameException
     * before any lookup.
     */
    public AlertTypeObject getAlertType(String alertType)
            throws UndefinedAlertTypeException, InvalidAlertTypeNameException
    {
        MxObjectID alertTypeObjectId = new MxObjectID(new AlertTypeName(
            alertType));
        return getAlertType(alertTypeObjectId,Locale.ENGLISH);
    }

    public AlertTypeObject getAlertType(String alertType, Locale locale)
        throws UndefinedAlertTypeException, InvalidAlertTypeNameException
    {
        MxObjectID alertTypeObjectId = new MxObjectID(new AlertTypeName(
            alertType));
        return getAlertType(alertTypeObjectId,locale);
    }

    
    /**
     * Core lookup that every overload reaches; the locale is passed straight to the type manager,
     * and callers in this class pass null, English, the JVM default or a transaction locale.
     */
    public AlertTypeObject getAlertType(MxObjectID alertTypeObjectId,Locale locale)
            throws UndefinedAlertTypeException
    {
        return myAlertTypeManager.getEventTypeById(alertTypeObjectId,locale);
    }

    /**
     * Reading a single type here still requires EVENT_MODIFICATION_PRIVILEGE, unlike
     * getAllAlertTypes, which accepts NO_RIGHTS.
     */
    public AlertTypeObject getAlertType(MxTransaction transaction,
            MxObjectID alertTypeObjectId) throws UndefinedAlertTypeException,
            MxInvalidTransactionException
    {
        mySessionManager.verifyTransaction(transaction,
                MxSubjectPrivilege.EVENT_MODIFICATION_PRIVILEGE);
        return myAlertTypeManager.getEventTypeById(alertTypeObjectId,transaction.getLocale());
    }
    
    /**
     * Any verified session may list types; the list comes in the transaction's locale.
     */
    public List getAllAlertTypes(MxTransaction transaction) throws MxInvalidTransactionException
    {
        mySessionManager.verifyTransaction(transaction,
                MxSubjectPrivilege.NO_RIGHTS);
        return myAlertTypeManager.getAllAlertTypesList(transaction.getLocale());
    }
    
    /**
     * Same check as above, but the caller picks the locale, which may differ from the session's.
     */
    public List getAllAlertTypes(MxTransaction transaction,Locale curLocale) throws MxInvalidTransactionException
    {
        mySessionManager.verifyTransaction(transaction,
                MxSubjectPrivilege.NO_RIGHTS);
        return myAlertTypeManager.getAllAlertTypesList(curLocale);
    }
    

    /**
     * Builds and stores an alert from parts without a session check. The type is resolved by name,
     * and both its key and the type object are set on the alert; the state is stored as its
     * numeric id. Lookup failures are logged and rethrown unchanged, and the return value is read
     * from the alert after the manager's add.
     */
    public int addNewAlert(String typeId, AlertState state,
            AlertSeverity severity, MxNode device)
            throws UndefinedAlertTypeException, InvalidAlertTypeNameException,
            AlertPersistenceException
    {
        assert (typeId != null);
        assert (state != null);
        assert (severity != null);
        assert (device != null);
        AlertObject newAlert = new AlertObject();
        AlertTypeObject theAlertType;
        try
        {
            theAlertType = getAlertType(typeId);
        }
        catch (UndefinedAlertTypeException udal)
        {
            myDebug.log(5,
                    "Attempted to add an alert without valid alert type ");
            myDebug.exception(udal);
            throw udal;
        }
        catch (InvalidAlertTypeNameException udal)
        {
            myDebug.log(5,
                    "Attempted to add an alert without valid alert type ");
            myDebug.exception(udal);
            throw udal;
        }
        newAlert.setType(theAlertType.getKey());
        newAlert.setAlertTypeObj(theAlertType);

        newAlert.setState(state.getEventStateId());
        newAlert.setSeverity(severity);
        newAlert.setDeviceKey(device.getDeviceKey());

        myAlertManager.add(newAlert);
        return newAlert.getId();

    }

    /**
     * Verifies the session with a null privilege argument, then defers to addAlert; what a null
     * privilege demands is decided by the session manager.
     */
    public int addAlert(MxTransaction transaction, AlertObject alertToAdd)
            throws UndefinedAlertTypeException, InvalidAlertTypeNameException,
            AlertPersistenceException, MxInvalidTransactionException
    {
        mySessionManager.verifyTransaction(transaction, null);
        return addAlert(alertToAdd);
    }



    /**
     * Normalises an alert before storing it. The type is resolved either from an attached type
     * object, re-read by its object id with the JVM default locale, or from the stored type key,
     * so the key and type object agree. An unknown state id becomes ACTIVE, and a related SIM
     * alert id pointing to no stored alert is reset to 0. The asserts apply only with assertions
     * enabled.
     */
    public int addAlert(AlertObject alertToAdd)
            throws UndefinedAlertTypeException, InvalidAlertTypeNameException,
            AlertPersistenceException
    {
        assert (alertToAdd != null);
        assert (alertToAdd.getDeviceKey() != 0);
        assert (alertToAdd.getSeverity() != null);
        AlertTypeObject theAlertType;
        try
        {
            if (alertToAdd.getAlertTypeObj() != null)
            {
                theAlertType = getAlertType(alertToAdd.getAlertTypeObj()
                        .getObjectID(), Locale.getDefault());
                alertToAdd.setType(theAlertType.getKey());
            }
            else
            {
                // Without a type object, the stored type key is used to fetch the type, which is
                // then attached to the alert.
                theAlertType = getAlertType(alertToAdd.getType());
                alertToAdd.setAlertTypeObj(theAlertType);
            }
        }
        catch (UndefinedAlertTypeException udal)
        {
            myDebug.log(5,
                    "Attempted to add an alert without valid alert type ");
            myDebug.exception(udal);
            throw udal;
        }
        // Example: a state id that AlertState does not recognise, so getState returns null, is
        // replaced by ACTIVE's id; a known state is kept.
        if (AlertState.getState(alertToAdd.getState()) == null)
        {
            alertToAdd.setState(AlertState.ACTIVE.getEventStateId());
        }

        // Example: related id 42 with no stored alert 42 is saved as 0; an id of 0 or below skips
        // the existence query.
        if (alertToAdd.getRelatedSIMAlertId() > 0
                && !myAlertManager
                        .getExistsEventById(alertToAdd.getRelatedSIMAlertId()))
        {
            alertToAdd.setRelatedSIMAlertId(0);
        }

        myAlertManager.add(alertToAdd);
        return alertToAdd.getId();

    }

    /**
     * No session check; an unknown id raises UndefinedAlertException from the manager, which
     * doClearEvent lets propagate.
     */
    public AlertObject getAlert(int alertId) throws UndefinedAlertException
    {
        return myAlertManager.getEventById(alertId);
    }

    public List getAlertsSinceTime(MxTransaction transaction, long timeStamp)
            throws AlertPersistenceException
    {
        // TODO check out the transaction
        return myAlertManager.getAlertsSinceTime(timeStamp);
    }
    
    public List getAlertsSinceID(MxTransaction transaction, int alertId)
        throws AlertPersistenceException
    {
        // TODO check out the transaction
        return myAlertManager.getAlertsSinceID(alertId);
    }
    /**
     * Looks an alert up by the remoteId and remoteSource pair, passed through unchanged; a miss
     * raises UndefinedAlertException.
     */
    public AlertObject getAlertByRemoteId(String remoteId,String remoteSource) throws UndefinedAlertException
    {
        return myAlertManager.getAlertByRemoteId(remoteId,remoteSource);
    }

    /**
     * Returns the noticeId of the notices row with noticeType 1 for this device key, read through
     * DatabaseUtils.getOneInteger; the key is an int, so the concatenated SQL holds only digits
     * and an optional minus sign.
     */
    public int getDiscoveredDeviceNotice(int deviceKey)
    {
        return DatabaseUtils.getOneInteger("select noticeId from notices where noticeType = 1 and deviceKey = " + deviceKey);
    }

    /**
     * Sets the writer on the one static shell, so output of every later MIB call from any caller
     * goes there.
     */
    public void setOutputPrintWriter(PrintWriter p)
    {
        mibCompilerShell.setPrintWriter(p);
    }
    
    public boolean importCfg(String cfg, String trapHandler)
    {
        return mibCompilerShell.importCfg(cfg, trapHandler);
    }
    public boolean performDelete(String mibFile)
    {
        return mibCompilerShell.performDelete(mibFile);
    }
    public Vector showTheTrapList(String mib)
    {
        return mibCompilerShell.showTrapList(mib);
    }
    /**
     * Passes the shared shell itself as well, so the file list is processed by the same instance
     * whose results getResultString and getListProcessResults read.
     */
    public boolean processCfgFileList(String fileName, String trapHandler)
    {
        return mibCompilerShell.processCfgFileList(fileName, mibCompilerShell, trapHandler);
    }
    public Vector showTheMibList()
    {
        return mibCompilerShell.showMibList();
    }
    /**
     * Reads back from the same shared shell that the import, delete and list calls use.
     */
    public String getResultString()
    {
    	return mibCompilerShell.getResultString();
    }
    public Vector getListProcessResults()
    {
    	return mibCompilerShell.getListProcessResults();
    }

    /**
     * Public id-based removal with no session check; fetches the alert, raising
     * UndefinedAlertException for an unknown id, and applies the handler veto in the private
     * overload.
     */
    public void removeAlert(int alertId) throws UndefinedAlertException,
            UndefinedAlertTypeException, AlertPersistenceException,
            InvalidAlertException
    {
        DebugOutput.log(myDebug, 10,
                "Removing alert  " + alertId);

        AlertObject alertToRemove = myAlertManager.getEventById(alertId);
        removeAlert(alertToRemove);

    }

    /**
     * Resolves the alert's type, attaches it, and asks the type's handler whether removal is
     * allowed. A refusal raises InvalidAlertException with code 1 and the alert id; any other
     * exception from getting or calling the handler is logged and the alert is removed anyway.
     */
    private void removeAlert(AlertObject alertToRemove)
            throws UndefinedAlertException, UndefinedAlertTypeException,
            AlertPersistenceException, InvalidAlertException
    {
        DebugOutput.log(myDebug, 10,
                "Removing alert  " + alertToRemove.getAlertId());
        // check alert handler to see if we are allowed to remove alert
        AlertTypeObject alertType = getAlertType(alertToRemove.getType());
        alertToRemove.setAlertTypeObj(alertType);
        try
        {
            NoticeHandlerInterface handler = alertType.getHandlerClass();
            if (!handler.canAlertBeRemoved(alertToRemove))
            {
                DebugOutput.log(myDebug, 10,
                        "Alert handler dis-allowed removal  ");
                throw new InvalidAlertException(
                        1,
                        alertToRemove.getAlertId());
            }
        }
        catch (InvalidAlertException invalex)
        {
            throw invalex;
        }
        catch (Exception ex)
        {
            // Only the handler's refusal stops removal; other exceptions fall through to the
            // remove below.
            myDebug.exception(ex);
        }
        myAlertManager.remove(alertToRemove);
    }

    /**
     * Session-checked removal. The type id is built from the alert's type key with MxGUID and the
     * number 14, and looked up with a null locale before the transaction is verified. Then the
     * base and type-level privileges are checked, the handler may veto with InvalidAlertException,
     * and other handler exceptions are logged while removal continues.
     */
    public final void removeAlert(MxTransaction transaction,
            AlertObject alertToRemove) throws UndefinedAlertException,
            UndefinedAlertTypeException, AlertPersistenceException,
            MxInvalidTransactionException, InvalidAlertException
    {

        String METHOD_NAME = "removeAlert(MxTransaction,AlertObject";

        // check alert handler to see if we are allowed to remove alert
        MxObjectID alertTypeObjectId = new MxObjectID(new MxGUID(alertToRemove
                .getType(), 14));
        AlertTypeObject alertType = getAlertType(alertTypeObjectId, null);

        // check transaction
        MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
                MxSubjectPrivilege.EVENT_MODIFICATION_PRIVILEGE);

        // check for privileges
        if (alertType.getPrivilegeLevel() != null)
        {
            boolean privilegedUser = sessionUser.hasPrivilege(alertType
                    .getPrivilegeLevel());

            if (!privilegedUser)
            {
                // The current privilege allows modification but the alert type
                // requires a higher one
                MxInvalidTransactionException e = new MxInvalidTransactionException(
                        7,
                        sessionUser.getNameString());
                myDebug.exception(e);
                myDebug.exit(METHOD_NAME);
                throw e;
            }
        }

        alertToRemove.setAlertTypeObj(alertType);
        try
        {
            NoticeHandlerInterface handler = alertType.getHandlerClass();

            if (!handler.canAlertBeRemoved(alertToRemove))
            {
                InvalidAlertException invAlert = new InvalidAlertException(
                        1,
                        alertToRemove.getId());
                throw invAlert;
            }

        }
        catch (InvalidAlertException invalex)
        {
            throw invalex;
        }
        catch (Exception ex)
        {
            myDebug.exception(ex);
        }
            myAlertManager.remove(alertToRemove);
    }

    /**
     * Unchecked update: resets a related SIM alert id that points to no stored alert to 0, then
     * hands the alert to the manager. doClearEvent uses this path.
     */
    public void updateAlert(AlertObject alert) throws UndefinedAlertException,
            AlertPersistenceException
    {
        DebugOutput.log(myDebug, 10,
                "Update alert  " + alert.getAlertId());

        if (alert.getRelatedSIMAlertId() > 0
                && !myAlertManager
                        .getExistsEventById(alert.getRelatedSIMAlertId()))
        {
            alert.setRelatedSIMAlertId(0);
        }

        myAlertManager.modify(alert);
    }

    /**
     * Session-checked update: the type is resolved from the alert's type key and attached, the
     * base and type-level privileges are checked, a dangling related SIM alert id is reset to 0,
     * and the alert is modified. Unlike removal there is no handler veto, and no audit log entry
     * is written.
     */
    public final void updateAlert(MxTransaction transaction,
            AlertObject alertToUpdate) throws UndefinedAlertException,
            UndefinedAlertTypeException, AlertPersistenceException,
            MxInvalidTransactionException, InvalidAlertException
    {

        String METHOD_NAME = "updateAlert(MxTransaction,AlertObject";

        // Looked up before the transaction check, so an unknown type fails first.
        AlertTypeObject alertType = getAlertType(alertToUpdate.getType());

        // check transaction
        MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
                MxSubjectPrivilege.EVENT_MODIFICATION_PRIVILEGE);

        // check for privileges
        if (alertType.getPrivilegeLevel() != null)
        {
            boolean privilegedUser = sessionUser.hasPrivilege(alertType
                    .getPrivilegeLevel());

            if (!privilegedUser)
            {
                // The current privilege allows modification but the alert type
                // requires a higher one
                MxInvalidTransactionException e = new MxInvalidTransactionException(
                        7,
                        sessionUser.getNameString());
                myDebug.exception(e);
                myDebug.exit(METHOD_NAME);
                throw e;
            }
        }

        alertToUpdate.setAlertTypeObj(alertType);
        if (alertToUpdate.getRelatedSIMAlertId() > 0
                && !myAlertManager
                        .getExistsEventById(alertToUpdate
                                .getRelatedSIMAlertId()))
        {
            alertToUpdate.setRelatedSIMAlertId(0);
        }


                myAlertManager.modify(alertToUpdate);
    }

}
