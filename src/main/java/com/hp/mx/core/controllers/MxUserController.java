/*
 * Manages users and user groups through this singleton controller, which builds on the shared
 * MxController base. Most public operations that take an MxTransaction run the same way: check the
 * parameters, create an audit log entry, verify the transaction with the session manager (some
 * require the subject-modification privilege), do the work through the user, group or subject
 * manager, log the result and refresh the session. The transaction-free overloads go straight to
 * the managers without any session checks or audit logging. Adding, modifying and deleting
 * subjects also update authorizations, tasks and group membership through the authorization, task
 * and group controllers. The controller listens to user and group manager events and passes on
 * only those whose payload is a user.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.authorizationmanager.MxAuthorizationManager;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxSessionManager;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.event.MxEvent;
import com.hp.mx.core.event.MxEventType_t;
import com.hp.mx.core.logmanager.MxLog;
import com.hp.mx.core.logmanager.MxLogAction_t;
import com.hp.mx.core.logmanager.MxLogType_t;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.subjects.MxSubject;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxDuplicateUserException;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserException;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserGroupException;
import com.hp.mx.core.subjects.usermanager.MxSubjectManager;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserGroupException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserGroup;
import com.hp.mx.core.subjects.usermanager.MxUserGroupManager;
import com.hp.mx.core.subjects.usermanager.MxUserManager;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.dtf.sshClient.MxInvalidJobIDException;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Inherits verifyParameter, createDefaultLogObject, logFailedResult, logSuccessfulResult and the
 * base processEvent from MxController; the transaction-based methods here rely on all of them.
 */
public class MxUserController extends MxController
{
   /**
    * Shared by all instances; every method marks its entry and exit with the method's name.
    */
   private static final MxTracer DEBUG = new MxTracer(MxUserController.class);

   /**
    * Holds the single instance and is only written inside the synchronized getDefaultController,
    * which also resets it to null when initialization fails.
    */
   private static MxUserController ourController = null;

   /**
    * Set once in the constructor from each manager's default instance and never reassigned
    * afterwards; all reads and writes of users, groups and subjects go through these three
    * managers.
    */
   private MxUserManager myManager = null;
   private MxUserGroupManager myGroupManager = null;
   private MxSubjectManager mySubjectManager = null;
   /**
    * Unlike the managers, these controller references stay null until initControllerReferences
    * runs after construction, so no method that uses them may be called from the constructor.
    */
   private MxAuthController myAuthController = null;
   /**
    * Used only by processEvent, to refresh authorization info when an object is renamed.
    */
   private MxAuthorizationManager myAuthManager = null;
   private TaskController myTaskController = null;
   private MxSessionManager mySessionManager = null;
   private MxGroupController myGroupController = null;

   /**
    * Private so that getDefaultController is the only way to get an instance; it may throw if a
    * manager cannot read its data from the database.
    */
   private MxUserController ()
               throws MxObjectPersistenceException
   {
      final String METHOD_NAME = "MxUserController()";

      DEBUG.enter(METHOD_NAME);

      // The session manager is fetched before the listeners are registered.
      mySessionManager = MxSessionManager.getDefaultManager();

      myManager = MxUserManager.getDefaultManager();
      myGroupManager = MxUserGroupManager.getDefaultManager();
      mySubjectManager = MxSubjectManager.getDefaultManager();

      // Failure to get the authorization manager is reported through DEBUG.panic instead of being
      // thrown to the caller.
      try {
         myAuthManager = MxAuthorizationManager.getDefaultManager();
      }
      catch (MxInvalidOperationException ex) {
         DEBUG.panic(ex);
      }
      // Listen to user and group manager events
      myManager.addListener(this);
      myGroupManager.addListener(this);

      DEBUG.exit(METHOD_NAME);
   }

   /**
    * Kept out of the constructor and called only after the new instance is stored in
    * ourController. A re-entrant call to getDefaultController on the same thread, which Java's
    * synchronized monitor allows, then returns this instance instead of building a second one.
    */
   private void initControllerReferences ()
               throws MxObjectPersistenceException
   {
      myAuthController = MxAuthController.getDefaultController();
      myTaskController = TaskController.getDefaultController();
      myGroupController = MxGroupController.getDefaultController();
   }

   /**
    * Returns the default instance of the controller. Method synchronized to
    * avoid multiple instantiations of class.
    * @return default controller instance
    * @exception MxObjectPersistenceException if errors occur reading from
    * database
    */
   public static synchronized MxUserController getDefaultController ()
                  throws MxObjectPersistenceException
   {
      // The instance is created on first call only; later calls return it without checking again.
      if (null == ourController) {
         ourController = new MxUserController ();
         try {
            // Runs after the assignment above, so the half-built instance is already visible to
            // re-entrant calls on this thread while the other controllers are looked up.
            ourController.initControllerReferences ();
         }
         catch (MxObjectPersistenceException e) {
            // Cleared before rethrowing, so a later call makes a new attempt instead of returning
            // an instance whose controller references are null.
            ourController = null;
            throw e;
         }
      }
      return ourController;
   }

   /**
    * Method to call subject addition code, protects duplicate names
    */
   private void addSubject (MxSubject userObject)
        throws MxDuplicateUserException, MxInvalidUserException,
               MxInvalidUserGroupException, MxObjectPersistenceException
   {
      // Does the raw storage step with no transaction check and no audit log; the public
      // addUser(MxUser) and addUserGroup(MxUserGroup) and both transaction-based addSubject
      // overloads all end up here.
      final String METHOD_NAME = "addSubject(MxSubject)";

      DEBUG.enter(METHOD_NAME);

      // Index 0 and the MxUser class name are only the description passed to verifyParameter; a
      // group object passes the same check.
      verifyParameter(userObject, METHOD_NAME, 0, MxUser.class.getName());

      try {
         // Users are checked first. Any other MxSubject subtype matches neither branch and is
         // silently not stored.
         if (userObject instanceof MxUser) {
            myManager.add((MxUser)userObject);
            // A new user's authorizations are brought in line with its groups right after it is
            // stored, so it must already exist in the user manager.
            myAuthController.updateAuthorizationsForGroupUser((MxUser)userObject);
         }
         else if (userObject instanceof MxUserGroup) {
            // Groups get no authorization update here; authorizations for a group are only copied
            // in the three-argument addSubject.
            myGroupManager.add((MxUserGroup)userObject);
         }
      }
      finally {
         DEBUG.exit(METHOD_NAME);
      }
   }

   /**
    * Method to call subject addition code after session management code,
    * protects duplicate names
    */
   private void addSubject (MxTransaction transaction,
                         MxSubject userObject)
               throws MxInvalidTransactionException, MxDuplicateUserException,
                      MxInvalidUserException, MxInvalidUserGroupException,
                      MxObjectPersistenceException
   {
      // Wraps the raw add with a privilege check and an audit record. The caller receives the same
      // exception that was logged as a failure.
      final String METHOD_NAME = "addSubject(MxTransaction,MxSubject)";

      DEBUG.enter(METHOD_NAME);

      verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
      verifyParameter(userObject, METHOD_NAME, 1, MxUser.class.getName());

      transaction.getSessionUserID();

      // The log object is created before verification so that a rejected transaction can still be
      // recorded as a failed ADD.
      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_ADD,
                                               MxLogType_t.MX_USER);

      try {
         // Only a session whose user holds SUBJECT_MODIFICATION_PRIVILEGE may add subjects;
         // otherwise this throws and nothing is stored.
         MxUser sessionUser =
         mySessionManager.verifyTransaction(
                                    transaction,
                                    MxSubjectPrivilege.SUBJECT_MODIFICATION_PRIVILEGE);

         logObject.setUser(sessionUser);
         logObject.setTransaction(transaction);
         logObject.setTypeName(userObject.getObjectID().logString());

         // Both createdBy and modifiedBy are set to the session user's name before storing, so a
         // new subject always starts out created and last modified by the same person.
         userObject.setCreatedBy(sessionUser.getNameString());
         userObject.setModifiedBy(sessionUser.getNameString());
         userObject.setTransaction(transaction);

         addSubject(userObject);
      }
      catch (MxInvalidTransactionException e) {
         // Every catch below follows the same pattern: record the failure against this method's
         // name, then rethrow the original exception unchanged.
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }
      catch (MxDuplicateUserException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }
      catch (MxInvalidUserException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }
      catch (MxInvalidUserGroupException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }
      catch (MxObjectPersistenceException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }

      // Success is logged, and the session refreshed, only when none of the caught exceptions
      // occurred.
      logSuccessfulResult(logObject, transaction);

      mySessionManager.updateSession(transaction);

      DEBUG.exit(METHOD_NAME);
   }

   /**
    * Adds a subject, then copies the authorizations of an existing subject, given by ID, onto it.
    * The ID may belong to a user or to a group, since it is read with a null type. Both steps
    * happen under one privilege check, and the log object is reused so that one audit record is
    * written as USER and a second as AUTH.
    */
   private void addSubject (MxTransaction transaction,
                                  MxSubject newUserObject,
                                  MxObjectID authSourceUserID)
               throws MxInvalidTransactionException,
                      MxObjectPersistenceException,
                      MxDuplicateUserException, MxInvalidUserException,
                      MxInvalidUserGroupException, MxUndefinedObjectException
   {
      final String METHOD_NAME = "addSubject(MxTransaction,MxSubject,MxObjectID)";

      DEBUG.enter(METHOD_NAME);

      verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
      verifyParameter(newUserObject, METHOD_NAME, 1, MxUser.class.getName());
      // The source ID is checked before anything is stored, so a null ID fails without creating
      // the new subject.
      verifyParameter(authSourceUserID, METHOD_NAME, 2, MxObjectID.class.getName());

      DEBUG.log("Adding user: " + newUserObject.getName());
      DEBUG.log("Copying auths of user: " + authSourceUserID.logString());

      transaction.getSessionUserID();

      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_ADD,
                                               MxLogType_t.MX_USER);

      try {
         MxUser sessionUser =
         mySessionManager.verifyTransaction(
                                          transaction,
                                          MxSubjectPrivilege.SUBJECT_MODIFICATION_PRIVILEGE);

         logObject.setUser(sessionUser);
         logObject.setTransaction(transaction);
         logObject.setTypeName(newUserObject.getObjectID().logString());

         newUserObject.setCreatedBy(sessionUser.getNameString());
         newUserObject.setModifiedBy(sessionUser.getNameString());
         newUserObject.setTransaction(transaction);

         // If the add throws, no authorizations are copied and the failure is logged as a USER
         // action, because the log type is still MX_USER at that point.
         addSubject(newUserObject);

         // This first success record covers the creation of the subject.
         logSuccessfulResult(logObject, transaction);
         // From here on, both success and failure records for this call are typed as authorization
         // actions.
         logObject.setLogType(MxLogType_t.MX_AUTH);

         // Reads back the stored subject, using the passed object only as a type hint for
         // readSubject. The authorization copy therefore works on the persisted state and not on
         // the caller's object.
         newUserObject = readSubject(newUserObject.getObjectID(),
                                     newUserObject);

         // The object read back does not carry the caller's transaction, so the transaction is set
         // on it again before the authorization copy.
         newUserObject.setTransaction(transaction);

         // A null type makes readSubject search all subjects, so the source may be a user or a
         // group. An unknown ID throws MxUndefinedUserException or MxUndefinedUserGroupException
         // at this point, after the new subject has already been stored.
         MxSubject existingUser = readSubject (authSourceUserID, null);

         // Copies from existingUser onto newUserObject. Swapping the arguments would copy in the
         // wrong direction.
         myAuthController.copyAuthorizationsForUser(newUserObject, existingUser);

         // This second success record, now of AUTH type, covers the authorization copy.
         logSuccessfulResult(logObject, transaction);
      }
      catch (MxInvalidTransactionException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }
      catch (MxObjectPersistenceException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }
      catch (MxDuplicateUserException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }
      catch (MxInvalidUserException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }
      catch (MxInvalidUserGroupException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }
      catch (MxUndefinedObjectException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }

      mySessionManager.updateSession(transaction);

      DEBUG.exit(METHOD_NAME);
   }

   /**
    * Transaction-free add with no privilege check or audit log. The group-specific exception
    * cannot apply to a user, so it is only traced and not passed on.
    */
   public void addUser (MxUser userObject)
               throws MxDuplicateUserException, MxInvalidUserException,
                      MxObjectPersistenceException
   {

      final String METHOD_NAME = "addUser(MxUser)";

      DEBUG.enter(METHOD_NAME);

      try {
         // Routed to the user branch because the argument is an MxUser.
         addSubject(userObject);
      }
      catch (MxInvalidUserGroupException ex) {
         DEBUG.exception(ex);
      }

      DEBUG.exit(METHOD_NAME);
   }

   /**
    * Privilege-checked and audited add of a user. The group-only exception is caught and only
    * traced.
    */
   public void addUser (MxTransaction transaction,
                  MxUser newUserObject)
               throws RemoteException, MxInvalidTransactionException,
                      MxObjectPersistenceException, MxDuplicateUserException,
                      MxInvalidUserException
   {
      final String METHOD_NAME = "addUser(MxTransaction,MxUser)";

      DEBUG.enter(METHOD_NAME);

      try {
         addSubject (transaction, newUserObject);
      }
      catch (MxInvalidUserGroupException ex) {
         DEBUG.exception(ex);
      }

      DEBUG.exit(METHOD_NAME);
   }

   /**
    * Adds a user and copies the authorizations of an existing subject to it.
    *
    * @param transaction log transaction
    * @param newUserObject contains new user's attributes
    * @param authSourceSubjectID copies authorizations of this subject
    */
   public void addUser (MxTransaction transaction,
                        MxUser newUserObject,
                        MxObjectID authSourceSubjectID)
               throws RemoteException, MxInvalidTransactionException,
                      MxObjectPersistenceException, MxDuplicateUserException,
                      MxInvalidUserException, MxUndefinedObjectException
   {
      // Delegates to the copying addSubject; a missing source subject surfaces as
      // MxUndefinedObjectException or one of its handled subtypes.
      final String METHOD_NAME = "addUser(MxTransaction,MxUser,MxObjectID)";

      DEBUG.enter(METHOD_NAME);

      try {
         addSubject (transaction, newUserObject, authSourceSubjectID);
      }
      catch (MxInvalidUserGroupException ex) {
         DEBUG.exception(ex);
      }

      DEBUG.exit(METHOD_NAME);
   }

   /**
    * Transaction-free group add, the mirror of addUser(MxUser). Here the user-only exception is
    * traced and swallowed.
    */
   public void addUserGroup (MxUserGroup userObject)
               throws MxDuplicateUserException, MxInvalidUserGroupException,
                      MxObjectPersistenceException
   {

      final String METHOD_NAME = "addUserGroup(MxUserGroup)";

      DEBUG.enter(METHOD_NAME);

      try {
         addSubject(userObject);
      }
      catch (MxInvalidUserException ex) {
         DEBUG.exception(ex);
      }

      DEBUG.exit(METHOD_NAME);
   }

   /**
    * Privilege-checked and audited group add; any MxInvalidUserException is only traced.
    */
   public void addUserGroup (MxTransaction transaction,
                  MxUserGroup newUserGroupObject)
               throws RemoteException, MxInvalidTransactionException,
                      MxObjectPersistenceException, MxDuplicateUserException,
                      MxInvalidUserGroupException
   {
      final String METHOD_NAME = "addUserGroup(MxTransaction,MxUserGroup)";

      DEBUG.enter(METHOD_NAME);

      try {
         addSubject (transaction, newUserGroupObject);
      }
      catch (MxInvalidUserException ex) {
         DEBUG.exception(ex);
      }

      DEBUG.exit(METHOD_NAME);
   }

   /**
    * Adds a group and copies another subject's authorizations onto it, in the same two logged
    * stages as the user version.
    */
   public void addUserGroup (MxTransaction transaction,
                  MxUserGroup newUserGroupObject,
                  MxObjectID authSourceSubjectID)
               throws RemoteException, MxInvalidTransactionException,
                      MxObjectPersistenceException,
                      MxDuplicateUserException, MxInvalidUserGroupException,
                      MxUndefinedObjectException
   {
      final String METHOD_NAME = "addUserGroup(MxTransaction,MxUserGroup,MxObjectID)";

      DEBUG.enter(METHOD_NAME);

      try {
         addSubject (transaction, newUserGroupObject, authSourceSubjectID);
      }
      catch (MxInvalidUserException ex) {
         DEBUG.exception(ex);
      }

      DEBUG.exit(METHOD_NAME);
   }

   /**
    * Returns null instead of throwing if getSubject raises the group-specific exception, which is
    * only traced here.
    */
   public MxUser getUser (MxTransaction transaction,
                   MxObjectID userID)
               throws MxInvalidTransactionException, MxUndefinedUserException
   {
      final String METHOD_NAME = "getUser(MxTransaction,MxObjectID)";
      MxUser userObject = null;

      DEBUG.enter(METHOD_NAME);

      try {
         // The new MxUser only selects the user branch in getSubject; its contents are never read.
         userObject = (MxUser)getSubject (new MxUser (), transaction, userID);
      }
      catch (MxUndefinedUserGroupException ex) {
         DEBUG.exception(ex);
      }

      DEBUG.exit(METHOD_NAME);

      return userObject;
   }

   /**
    * The group counterpart of getUser; returns null if the user-specific exception is raised and
    * traced.
    */
   public MxUserGroup getUserGroup (MxTransaction transaction,
                   MxObjectID userID)
               throws MxInvalidTransactionException,
                      MxUndefinedUserGroupException
   {
      final String METHOD_NAME = "getUserGroup(MxTransaction,MxObjectID)";
      MxUserGroup groupObject = null;

      DEBUG.enter(METHOD_NAME);

      try {
         groupObject = (MxUserGroup)getSubject (new MxUserGroup (),
                                                transaction,
                                                userID);
      }
      catch (MxUndefinedUserException ex) {
         DEBUG.exception(ex);
      }

      DEBUG.exit(METHOD_NAME);

      return groupObject;
   }

   /**
    * Reads one user or group under a verified transaction and returns a localized copy bound to
    * that transaction. Reading needs no particular privilege.
    */
   private MxSubject getSubject (MxSubject subjectType,
                                 MxTransaction transaction,
                                 MxObjectID userID)
           throws MxInvalidTransactionException, MxUndefinedUserException,
                  MxUndefinedUserGroupException
   {
      final String METHOD_NAME = "getSubject(MxSubject,MxTransaction,MxObjectID)";
      MxSubject userObject = null;

      DEBUG.enter(METHOD_NAME);

      verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
      verifyParameter(userID, METHOD_NAME, 1, MxObjectID.class.getName());

      DEBUG.log("Requesting Subject: " + userID.logString());

      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST,
                                               MxLogType_t.MX_USER);

      transaction.getSessionUserID();

      try {
         // A null privilege lets any valid session read, unlike add, modify and delete, which need
         // SUBJECT_MODIFICATION_PRIVILEGE.
         MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
                                                                 null);

         logObject.setUser(sessionUser);
         logObject.setTransaction(transaction);
         logObject.setTypeName(userID.logString());

         // The type hint decides which manager is searched; any subject that is not an MxUserGroup
         // is treated as a user.
         if (subjectType instanceof MxUserGroup) {
            userObject = getUserGroup(userID);
            // The caller receives the copy localized to the transaction's locale, not the object
            // read from the manager.
            userObject = (MxUserGroup)userObject.getLocalizedCopy(transaction.getLocale());
         }
         else {
            userObject = getUser(userID);
            userObject = (MxUser)userObject.getLocalizedCopy(transaction.getLocale());
         }

         // Binding the transaction is done on the localized copy, after replacing the stored
         // object.
         userObject.setTransaction(transaction);

      }
      catch (MxInvalidTransactionException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }
      catch (MxUndefinedUserException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }

      // A missing group throws MxUndefinedUserGroupException, which has no catch here; it leaves
      // without a failure log or session update.
      mySessionManager.updateSession(transaction);

      DEBUG.exit(METHOD_NAME);
      return userObject;
   }

   /**
    * Looks up the built-in administrator account by its fixed name, under any valid session. No
    * success log entry is written for this read.
    */
   public MxUser getDefaultAdminUser (MxTransaction transaction)
                  throws MxInvalidTransactionException
   {
      final String METHOD_NAME = "getDefaultAdminUser(MxTransaction)";
      MxUser userObject = null;

      DEBUG.enter(METHOD_NAME);

      verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());

      DEBUG.log("Requesting the default admininistrator user");

      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST,
                                               MxLogType_t.MX_USER);

      transaction.getSessionUserID();

      try {
         MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
                                                                 null);
         
         logObject.setUser(sessionUser);
         logObject.setTransaction(transaction);
         // The fixed name doubles as the logged type name, since there is no object ID before the
         // read.
         logObject.setTypeName("mxadmin");

         MxUserName adminUserName;
         
         try {
            adminUserName = new MxUserName ("mxadmin");
            // Only name-format errors are handled here, and any other error from readObject
            // propagates. A null result would fail on the getLocalizedCopy call below.
            userObject = (MxUser)myManager.readObject(adminUserName);
         }
         catch (MxInvalidObjectNameException ex) {
            // never throws
            assert false;
         }
         
         // The returned value is the localized copy for the transaction's locale.
         userObject = (MxUser)userObject.getLocalizedCopy(transaction.getLocale());

         userObject.setTransaction(transaction);

         // Unlike getSubject, the session is refreshed inside the try block, so it happens only
         // when every step above succeeded.
         mySessionManager.updateSession(transaction);
      }
      catch (MxInvalidTransactionException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }

      DEBUG.exit(METHOD_NAME);
      return userObject;
   }

   /**
    * Works the same way as getDefaultAdminUser, but the name comes from
    * MxUserManager.DEFAULT_FULL_RIGHTS_USER_NAME and not from a literal.
    */
   public MxUser getDefaultFullRights (MxTransaction transaction)
                  throws MxInvalidTransactionException
   {
      final String METHOD_NAME = "getDefaultFullRights(MxTransaction)";
      MxUser userObject = null;

      DEBUG.enter(METHOD_NAME);

      verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());

      DEBUG.log("Requesting the default full rights user");

      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST,
                                               MxLogType_t.MX_USER);

      transaction.getSessionUserID();

      try {
         MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
                                                                 null);
         
         logObject.setUser(sessionUser);
         logObject.setTransaction(transaction);
         // The same constant is used both as the logged type name and as the name that is looked
         // up.
         logObject.setTypeName(MxUserManager.DEFAULT_FULL_RIGHTS_USER_NAME);

         MxUserName adminUserName;
         
         try {
            adminUserName = new MxUserName (MxUserManager.DEFAULT_FULL_RIGHTS_USER_NAME);
            userObject = (MxUser)myManager.readObject(adminUserName);
         }
         catch (MxInvalidObjectNameException ex) {
            // never throws
            assert false;
         }
         
         userObject = (MxUser)userObject.getLocalizedCopy(transaction.getLocale());

         userObject.setTransaction(transaction);

         mySessionManager.updateSession(transaction);
      }
      catch (MxInvalidTransactionException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }

      DEBUG.exit(METHOD_NAME);
      return userObject;
   }
   
   /**
    * Reads a user by numeric key instead of by object ID, under any valid session.
    */
   public MxUser getUserByKey (MxTransaction transaction, int key)
                          throws MxInvalidTransactionException,
                                 MxUndefinedUserException
   {
      final String METHOD_NAME = "getUserByKey(MxTransaction,int)";
      MxUser userObject = null;

      DEBUG.enter(METHOD_NAME);

      verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());

      DEBUG.log("Requesting User with key: " + key);

      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST,
                                               MxLogType_t.MX_USER);

      transaction.getSessionUserID();

      try {
         MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
                                                                 null);

         logObject.setUser(sessionUser);
         logObject.setTransaction(transaction);
         logObject.setTypeName("User key: " + key);

         try {
            // The new MxUser tells readObject which kind of object the key refers to.
            userObject = (MxUser)myManager.readObject(new MxUser (), key);
         }
         catch (MxUndefinedObjectException ex) {
            // Converts the generic not-found error into the user-specific one, with the key as its
            // text; key 42 becomes "42". The throw is still inside the outer try, so the catch
            // below logs it as a failure before it reaches the caller.
            MxUndefinedUserException e =
                      new MxUndefinedUserException(Integer.toString(key));
            throw e;
         }

         userObject = (MxUser)userObject.getLocalizedCopy(transaction.getLocale());

         userObject.setTransaction(transaction);
      }
      catch (MxInvalidTransactionException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }
      catch (MxUndefinedUserException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }

      mySessionManager.updateSession(transaction);

      DEBUG.exit(METHOD_NAME);
      return userObject;
   }

   /**
    * Lists all users, each as a localized copy bound to the transaction.
    */
   public List getUsers (MxTransaction transaction)
   throws MxInvalidTransactionException
   {
      final String METHOD_NAME = "getUsers(MxTransaction)";
      List subjects;

      DEBUG.enter(METHOD_NAME);

      subjects = getSubjects (new MxUser (), transaction);

      DEBUG.exit(METHOD_NAME);
      return subjects;
   }

   /**
    * Lists all user groups, localized and bound to the transaction, in the same way as getUsers.
    */
   public List getUserGroups (MxTransaction transaction)
                   throws MxInvalidTransactionException
   {
      final String METHOD_NAME = "getUserGroups(MxTransaction)";
      List userGroups;

      DEBUG.enter(METHOD_NAME);

      userGroups = getSubjects(new MxUserGroup(), transaction);

      DEBUG.exit(METHOD_NAME);
      return userGroups;
   }

   /**
    * Shared body of getUsers and getUserGroups. It picks the list by the type hint, replaces each
    * element with its localized copy and binds the copy to the transaction.
    */
   private List getSubjects (MxSubject subjectType,
                             MxTransaction transaction)
   throws MxInvalidTransactionException
   {
      final String METHOD_NAME = "getSubjects(MxSubject,MxTransaction)";
      List userList;
      
      DEBUG.enter(METHOD_NAME);

      verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());

      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST,
                                               MxLogType_t.MX_USER);
      
      try {
         MxUser sessionUser =
            mySessionManager.verifyTransaction(transaction,
                                               null);
         
         logObject.setUser(sessionUser);
         logObject.setTransaction(transaction);
         
         // As in getSubject, only an MxUserGroup hint selects groups; anything else lists users.
         if (subjectType instanceof MxUserGroup) {
            userList = getUserGroups();
         }
         else {
            userList = getUsers ();
         }
         
         // The size is read once; the loop only replaces elements with set(i, ...) and never adds
         // or removes, so the size cannot change. An empty list skips the loop and is returned
         // empty.
         int userListSize = userList.size();
         
         for (int i = 0; i < userListSize; i++) {
            MxSubject user = (MxSubject)userList.get(i);
            user = user.getLocalizedCopy(transaction.getLocale());
            userList.set(i,user);
            user.setTransaction(transaction);
         }
      }
      catch (MxInvalidTransactionException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }
      
      // No success record is written for listing; only failures are logged.
      mySessionManager.updateSession(transaction);

      DEBUG.exit(METHOD_NAME);
      return userList;
   }
 
   /**
    * Lists users with an option to leave out hidden ones. With hidden set to true every user is
    * returned; with false, users whose isHidden() is true are dropped.
    */
   public List getUsers(MxTransaction transaction, boolean hidden)
   throws MxInvalidTransactionException
   {
      final String METHOD_NAME = "getUsers(MxTransaction,boolean)";
      List userList;
      
      DEBUG.enter(METHOD_NAME);
      
      verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
      
      // Only logs the request here; the actual filtering is done below when hidden is false.
      if (hidden) {
         DEBUG.log ("Requesting hidden users");
      }

      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST,
                                               MxLogType_t.MX_USER);
      
      try {
         MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
                                                                 null);
         
         logObject.setUser(sessionUser);
         logObject.setTransaction(transaction);
         
         userList = getUsers();
         
         // Example: with three users of which one is hidden, passing false builds a new
         // two-element list and discards the original. Passing true keeps all three.
         if (!hidden)
         {
            int userListSize = userList.size();
            
            // The filter builds a new list instead of removing from the manager's list, so the
            // index loop does not have to deal with shifting elements.
            List visibleUsers = new ArrayList ();
            
            for (int i  = 0; i < userListSize; i++) {
               MxUser user = (MxUser)userList.get(i);
               if (!user.isHidden()) {
                  visibleUsers.add(user);
               }
            }
            
            userList = visibleUsers;
         }   
         
         // Read again because the filter may have shortened the list; reusing the earlier size
         // would index past its end.
         int userListSize = userList.size();
         
         for (int i = 0; i < userListSize; i++) {
            MxUser user = (MxUser)userList.get(i);
            user = (MxUser)user.getLocalizedCopy(transaction.getLocale());
            userList.set(i,user);
            
            user.setTransaction(transaction);
         }
      }
      catch (MxInvalidTransactionException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }
      
      mySessionManager.updateSession(transaction);
      
      DEBUG.exit(METHOD_NAME);
      return userList;
   }
   
   
   /**
    * Answers whether a user with this name exists, under any valid session. Only a failure gets an
    * audit record.
    */
   public boolean isDefinedUserName (MxTransaction transaction, MxUserName userName)
      throws MxInvalidTransactionException
   {
      final String METHOD_NAME = "isDefinedUserName(MxTransaction, MxUserName)";
      boolean answer;
      
      DEBUG.enter(METHOD_NAME);
      
      verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
      verifyParameter(userName, METHOD_NAME, 1, MxUserName.class.getName());
      
      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST,
                                               MxLogType_t.MX_USER);
      
      try {
         MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
                                                                 null);
         
         logObject.setUser(sessionUser);
         logObject.setTransaction(transaction);
         
         // Only the user manager is asked, so a name used only by a group is reported as not
         // defined.
         answer = myManager.isDefined(userName);

         // Refreshed inside the try, so it happens only when the lookup completed.
         mySessionManager.updateSession(transaction);
      }
      catch (MxInvalidTransactionException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }
      
      DEBUG.log(userName.toString() + " defined: " + answer);

      DEBUG.exit(METHOD_NAME);
      return answer;
   }

   /**
    * Privilege-checked update of a user. The group-specific exceptions from the shared body cannot
    * apply to a user and are only traced.
    */
   public void modifyUser (MxTransaction transaction,
                           MxUser userObject)
                   throws MxInvalidTransactionException,
                          MxUndefinedUserException, MxInvalidUserException,
                          MxInvalidOperationException,
                          MxDuplicateUserException, MxObjectPersistenceException
   {
      final String METHOD_NAME = "modifyUser(MxTransaction,MxUser)";

      DEBUG.enter(METHOD_NAME);

      try {
         modifySubject (transaction, userObject);
      }
      catch (MxInvalidUserGroupException ex) {
         DEBUG.exception(ex);
      }
      catch (MxUndefinedUserGroupException ex) {
         DEBUG.exception(ex);
      }

      DEBUG.exit(METHOD_NAME);
   }

   /**
    * Privilege-checked update of a group; user-specific exceptions from the shared body are traced
    * and swallowed. Changing a group also re-saves each of its user members.
    */
   public void modifyUserGroup (MxTransaction transaction,
                                MxUserGroup groupObject)
                   throws MxInvalidTransactionException,
                          MxUndefinedUserGroupException,
                          MxInvalidUserGroupException,
                          MxInvalidOperationException,
                          MxDuplicateUserException, MxObjectPersistenceException
   {
      final String METHOD_NAME = "modifyUserGroup(MxTransaction,MxUserGroup)";

      DEBUG.enter(METHOD_NAME);

      try {
         modifySubject (transaction, groupObject);
      }
      catch (MxInvalidUserException ex) {
         DEBUG.exception(ex);
      }
      catch (MxUndefinedUserException ex) {
         DEBUG.exception(ex);
      }

      DEBUG.exit(METHOD_NAME);
   }

   /**
    * Shared body of modifyUser and modifyUserGroup. It requires SUBJECT_MODIFICATION_PRIVILEGE,
    * stamps modifiedBy with the session user's name and writes the object through the matching
    * manager.
    */
   private void modifySubject (MxTransaction transaction,
                               MxSubject userObject)
                   throws MxInvalidTransactionException,
                          MxUndefinedUserException,
                          MxUndefinedUserGroupException, MxInvalidUserException,
                          MxInvalidUserGroupException,
                          MxInvalidOperationException,
                          MxDuplicateUserException, MxObjectPersistenceException
   {
      final String METHOD_NAME = "modifySubject(MxTransaction,MxSubject)";

      DEBUG.enter(METHOD_NAME);

      verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
      // The expected type named here is MxUser, even though groups pass through this method as
      // well.
      verifyParameter(userObject, METHOD_NAME, 1, MxUser.class.getName());

      transaction.getSessionUserID();

      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_MODIFY,
                                               MxLogType_t.MX_USER);

      try {
         MxUser sessionUser = mySessionManager.verifyTransaction(
                              transaction,
                              MxSubjectPrivilege.SUBJECT_MODIFICATION_PRIVILEGE);

         logObject.setUser(sessionUser);
         logObject.setTransaction(transaction);
         logObject.setTypeName(userObject.getObjectID().logString());

         // createdBy is not touched, so whatever value the caller's object carries is what gets
         // written.
         userObject.setModifiedBy(sessionUser.getNameString());
         userObject.setTransaction(transaction);

         // Groups are checked first here. A group change also rewrites every member user, and each
         // member is saved through the public modifyUser.
         if (userObject instanceof MxUserGroup) {
            myGroupManager.modify ((MxUserGroup)userObject);

            // Members are looked up after the group is saved. An undefined group ID throws
            // MxUndefinedUserGroupException, which has no catch of its own here.
            List groupMembers =
                 getUserMembersOfGroup(userObject.getObjectID());

            for (int i = 0; i < groupMembers.size(); i++) {
               MxUser member = (MxUser)groupMembers.get(i);

               // Each member is updated with the group's ID before it is saved, and the nested
               // modifyUser call refreshes its authorizations from its groups. An exception from
               // one member stops the loop, and the group and any members already processed stay
               // saved.
               member.modifyGroup(userObject.getObjectID());
               // Each nested call runs its own privilege check, audit record and session update,
               // so one group change can produce several USER MODIFY records.
               modifyUser (transaction, member);
            }
         }
         else {
            // A user's authorizations are brought in line with its groups right after the change
            // is stored, as is done when a user is added.
            myManager.modify ((MxUser)userObject);
            myAuthController.updateAuthorizationsForGroupUser((MxUser)userObject);
         }
      }
      catch (MxInvalidTransactionException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }
      catch (MxUndefinedUserException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }
      catch (MxInvalidUserException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }
      catch (MxInvalidOperationException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }
      catch (MxObjectPersistenceException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }

      logSuccessfulResult(logObject, transaction);

      mySessionManager.updateSession(transaction);

      DEBUG.exit(METHOD_NAME);
   }

   /**
    * Lets the logged-in user update their own record without the subject-modification privilege.
    * The object must name the session's user and keep that user's privilege, and its identity and
    * creation fields are taken from the stored session user and not from the caller.
    */
   public void modifySessionUser (MxTransaction transaction,
                           MxUser userObject)
                   throws MxInvalidTransactionException,
                          MxUndefinedUserException, MxInvalidUserException,
                          MxInvalidOperationException,
                          MxDuplicateUserException, MxObjectPersistenceException
   {
      final String METHOD_NAME = "modifySessionUser(MxTransaction,MxUser)";

      DEBUG.enter(METHOD_NAME);

      verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
      verifyParameter(userObject, METHOD_NAME, 1, MxUser.class.getName());

      // The session's user ID is read before verification because the identity checks below
      // compare against it.
      MxObjectID sessionUserID = transaction.getSessionUserID();

      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_MODIFY,
                                               MxLogType_t.MX_USER);

      try {
         // A null privilege means any valid session gets this far; the checks below limit the
         // change to the session's own account.
         MxUser sessionUser = mySessionManager.verifyTransaction(
                              transaction, null);

         logObject.setUser(sessionUser);
         logObject.setTransaction(transaction);
         logObject.setTypeName(userObject.getObjectID().logString());

         // First check - is the updated user the one from the session ?
         MxObjectID newUserID = userObject.getObjectID();

         // Both the GUID and the object name must match the session user; a match on only one of
         // them is rejected with the same error.
         if (!newUserID.getGUID().equals(sessionUserID.getGUID())) {
            throw new MxInvalidTransactionException (7, sessionUserID.logString());
         }

         // Compares names separately from GUIDs, so an object with the right GUID but a different
         // name is still refused.
         if (!newUserID.getObjectName().equals(sessionUserID.getObjectName())) {
            throw new MxInvalidTransactionException (7, sessionUserID.logString());
         }

         // Second check - does the user have the same privilege ?
         if (!userObject.getPrivilege().equals(sessionUser.getPrivilege())) {
            // A change of privilege level is refused here, so a user cannot raise or lower their
            // own privilege through this method.
            throw new MxInvalidTransactionException (7, sessionUser.getName().toString());
         }

         // Overwrites the caller-supplied creation data and object ID with the stored values, so
         // only the other attributes can be changed this way.
         userObject.setCreatedBy(sessionUser.getCreatedBy());
         userObject.setCreatedTime(sessionUser.getCreatedTime());
         userObject.setObjectID(sessionUser.getObjectID());

         // Uses getName().toString() for modifiedBy, where the other paths use getNameString().
         userObject.setModifiedBy(sessionUser.getName().toString());
         userObject.setTransaction(transaction);

         // Goes directly to the user manager; unlike modifySubject, no authorization update
         // follows.
         myManager.modify (userObject);
      }
      catch (MxInvalidTransactionException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }
      catch (MxUndefinedUserException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }
      catch (MxInvalidUserException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }
      catch (MxInvalidOperationException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }
      catch (MxObjectPersistenceException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }

      logSuccessfulResult(logObject, transaction);

      mySessionManager.updateSession(transaction);

      DEBUG.exit(METHOD_NAME);
   }

   /**
    * Deletes a user with the subject-modification privilege. Exceptions that apply only to the
    * group path of deleteSubject are traced and not passed on.
    */
   public void deleteUser (MxTransaction transaction, MxObjectID userID
                        )
                       throws MxInvalidTransactionException,
                      MxUndefinedObjectException, MxObjectPersistenceException,
                      MxInvalidOperationException, MxInvalidJobIDException
   {
      final String METHOD_NAME = "deleteUser(MxTransaction,MxObjectID)";

      DEBUG.enter(METHOD_NAME);

      // The new MxUser only selects the user branch of deleteSubject.
      try {
         deleteSubject (new MxUser (), transaction, userID);
      }
      catch (MxInvalidUserException ex) {
         DEBUG.exception(ex);
      }
      catch (MxDuplicateUserException ex) {
         DEBUG.exception(ex);
      }
      catch (MxInvalidObjectNameException ex) {
         DEBUG.exception(ex);
      }

      DEBUG.exit(METHOD_NAME);
   }

   /**
    * Deletes a group, removes it from every user and deletes any user left with no groups. All
    * exceptions from deleteSubject are passed to the caller.
    */
   public void deleteUserGroup (MxTransaction transaction, MxObjectID userID
                        )
                       throws MxInvalidTransactionException,
                      MxUndefinedObjectException, MxObjectPersistenceException,
                      MxInvalidOperationException, MxInvalidJobIDException,
                      MxInvalidUserException, MxDuplicateUserException, MxInvalidObjectNameException
   {
      final String METHOD_NAME = "deleteUserGroup(MxTransaction,MxObjectID)";

      DEBUG.enter(METHOD_NAME);

      deleteSubject (new MxUserGroup (), transaction, userID);

      DEBUG.exit(METHOD_NAME);
   }

   /**
    * Shared body of deleteUser and deleteUserGroup. Each branch reads the subject, checks that it
    * may be removed, stamps who changed it, removes its authorizations, then removes the subject
    * itself along with anything that depends on it.
    */
   private void deleteSubject (MxSubject subjectType,
                               MxTransaction transaction,
                               MxObjectID userID)
                  throws MxInvalidTransactionException,
                         MxUndefinedObjectException,
                         MxObjectPersistenceException,
                         MxInvalidOperationException, MxInvalidJobIDException,
                         MxDuplicateUserException, MxInvalidUserException,
                         MxInvalidObjectNameException
   {
      final String METHOD_NAME = "deleteSubject(MxSubject,MxTransaction,MxObjectID)";

      DEBUG.enter(METHOD_NAME);

      verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
      verifyParameter(userID, METHOD_NAME, 1, MxObjectID.class.getName());
      assert userID != null;

      DEBUG.log("Delete subject: " + userID.logString());

      // Its log string, not a display name, is what is stamped as modifiedBy on the deleted
      // subject.
      MxObjectID sessionUserID = transaction.getSessionUserID();

      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_DELETE,
                                               MxLogType_t.MX_USER);

      try {
         // Deleting either kind of subject requires SUBJECT_MODIFICATION_PRIVILEGE.
         MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
                              MxSubjectPrivilege.SUBJECT_MODIFICATION_PRIVILEGE);

         logObject.setUser(sessionUser);
         logObject.setTransaction(transaction);
         logObject.setTypeName(userID.logString());

         // Only an MxUser hint takes the user branch; any other hint is treated as a group.
         if (subjectType instanceof MxUser) {
            // The ID is resolved through a read, and the ID from the stored object is used for the
            // rest of the steps.
            MxUser user = myManager.read (userID);
            MxObjectID resolvedUserID = user.getObjectID();

            // check that we are allowed to delete user
            myManager.verifyRemovable(resolvedUserID);

            // These stamps are set on the object just before it is deleted, along with the
            // transaction.
            user.setModifiedBy(sessionUserID.logString());
            user.setModifiedTime(System.currentTimeMillis());
            user.setTransaction(transaction);

            // Remove user authorizations
            myAuthController.deleteAuthorizationsForUser(
                                                         transaction,
                                                         resolvedUserID);

            // Remove all tasks owned-by the deleted user
            myTaskController.deleteAllTasksForUser(transaction, user);

            // Reassign the deleted user's queries and collections
            myGroupController.reassignQueriesAndCollectionsForUser (transaction, user, sessionUser);

            // The record is deleted last, after its authorizations, tasks and query and collection
            // ownership have been dealt with; the reassigned items go to the session user.
            myManager.delete (user);
         }
         else {

            // An unknown group ID fails here, before any authorizations are touched.
            MxUserGroup group = myGroupManager.read (userID);
            MxObjectID resolvedGroupID = group.getObjectID();

            // check that we are allowed to delete group
            myGroupManager.verifyRemovable(resolvedGroupID);

            group.setModifiedBy(sessionUserID.logString());
            group.setModifiedTime(System.currentTimeMillis());
            group.setTransaction(transaction);

            // Remove group authorizations
            myAuthController.deleteAuthorizationsForUser(
                                                          transaction,
                                                          resolvedGroupID);

            // The group is deleted before users are scanned, so the member updates below no longer
            // see it as a current group.
            myGroupManager.delete (group);

            // Every user is scanned, not only the group's members, so each user's membership is
            // checked directly.
            List userList = myManager.listObjects();

            int userListSize = userList.size();

            // Iterate users - clear any references to newly deleted group

            for (int i = 0; i < userListSize; i++) {
               MxUser user = (MxUser)userList.get(i);

               // The result is used as the number of groups the user still has. Example: a user in
               // groups A and B loses A and gets 1, so it is re-saved; a user only in A gets 0 and
               // is deleted.
               int numGroupsLeft = user.removeGroup(resolvedGroupID);

               // A negative result leaves the user untouched.
               if (numGroupsLeft >=0) {
                  if (numGroupsLeft == 0) {
                     // This user no longer belongs to any group
                     DEBUG.fine("No more groups for user; deleting " + user.getNameString());

                     // Recursive delete through the public deleteUser, with its own privilege
                     // check and audit record. The errors it swallows are only traced, so the loop
                     // continues.
                     deleteUser(transaction,user.getObjectID()
                                 );

                  }
                  else {
                     // The user with fewer groups is saved through modifyUser, which also
                     // refreshes its authorizations and writes its own audit record.
                     DEBUG.fine("Reduced groups for user; modifying " + user.getNameString());
                     // Save the edited user
                     modifyUser(transaction,user);
                  }
               }
            } // end of for loop

         } // end else (is user group)
      }
      catch (MxInvalidTransactionException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }
      catch (MxUndefinedUserException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }
      catch (MxObjectPersistenceException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }
      catch (MxInvalidOperationException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }
      catch (MxDuplicateUserException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }
      catch (MxInvalidUserException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }
      catch (MxInvalidObjectNameException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }

      // One success record covers the whole delete, in addition to any records written by the
      // nested deleteUser and modifyUser calls.
      logSuccessfulResult(logObject, transaction);

      mySessionManager.updateSession(transaction);

      DEBUG.exit(METHOD_NAME);
   }

   /**
    * Transaction-free read by ID with no session check, localization or audit log; an unknown ID
    * throws MxUndefinedUserException from the manager.
    */
   public MxUser getUser (MxObjectID userID) throws MxUndefinedUserException
   {
      final String METHOD_NAME = "getUser(MxObjectID)";
      MxUser userObject = null;

      DEBUG.enter(METHOD_NAME);

      verifyParameter(userID, METHOD_NAME, 0, MxObjectID.class.getName());
      userObject = myManager.read (userID);

      DEBUG.exit(METHOD_NAME);

      return userObject;
   }

   /**
    * Builds an object ID from a plain name and reads the user through the singleton. A badly
    * formed name throws MxInvalidObjectNameException before any read.
    */
   public MxUser getUser (String userName) throws MxInvalidObjectNameException,
                                                  MxObjectPersistenceException,
                                                  MxUndefinedUserException
   {
      final String METHOD_NAME = "getUser(String)";

      DEBUG.enter(METHOD_NAME);

      verifyParameter(userName, METHOD_NAME, 0, String.class.getName());

      MxUserName uName = new MxUserName (userName);
      MxObjectID uID = new MxObjectID (uName);

      // Goes through getDefaultController instead of this, so it can also throw
      // MxObjectPersistenceException from singleton setup.
      return MxUserController.getDefaultController().getUser(uID);
   }

   /**
    * Transaction-free read of a group by ID; an unknown ID throws MxUndefinedUserGroupException.
    */
   public MxUserGroup getUserGroup (MxObjectID userID)
               throws MxUndefinedUserGroupException
   {
      final String METHOD_NAME = "getUserGroup(MxObjectID)";
      MxUserGroup userObject;

      DEBUG.enter(METHOD_NAME);

      verifyParameter(userID, METHOD_NAME, 0, MxObjectID.class.getName());
      userObject = myGroupManager.read (userID);

      DEBUG.exit(METHOD_NAME);

      return userObject;
   }

   /**
    * Returns the user manager's list as is, without localization. getSubjects and
    * getUsers(MxTransaction, boolean) build their results on this list.
    */
   public List getUsers ()
   {
      final String METHOD_NAME = "getUsers()";
      List userList;

      DEBUG.enter(METHOD_NAME);
      userList = myManager.listObjects();

      DEBUG.exit(METHOD_NAME);
      return userList;
   }

   /**
    * Returns the group manager's list unchanged; getSubjects localizes its elements in place.
    */
   public List getUserGroups ()
   {
      final String METHOD_NAME = "getUserGroups()";
      List userList;

      DEBUG.enter(METHOD_NAME);
      userList = myGroupManager.listObjects();

      DEBUG.exit(METHOD_NAME);
      return userList;
   }

   /**
    * Used by modifySubject to find the users to re-save after a group changes; an unknown group
    * throws MxUndefinedUserGroupException.
    */
   public List getUserMembersOfGroup (MxObjectID userGroupID)
               throws MxUndefinedUserGroupException
   {
      final String METHOD_NAME = "getUserMembersOfGroup(MxObjectID)";
      List groupUsers;

      DEBUG.enter(METHOD_NAME);
      groupUsers = myGroupManager.getUserMembersOfGroup (userGroupID);

      DEBUG.exit(METHOD_NAME);
      return groupUsers;
   }

   /**
    * The unchecked counterpart of isDefinedUserName(MxTransaction, MxUserName); like it, it asks
    * only the user manager.
    */
   public boolean isDefinedUserName (MxUserName userName)
   {
      final String METHOD_NAME = "isDefinedUserName(MxUserName)";
      boolean answer;

      DEBUG.enter(METHOD_NAME);

      verifyParameter(userName, METHOD_NAME, 0, MxUserName.class.getName());

      answer = myManager.isDefined (userName);

      DEBUG.exit(METHOD_NAME);
      return answer;
   }

   /**
    * Returns a new object ID for the administrator template, after checking the session.
    */
   public MxObjectID getAdministratorTemplateID(MxTransaction transaction)
               throws MxInvalidTransactionException
   {
      final String METHOD_NAME = "getAdministratorTemplateID(MxTransaction)";
      MxObjectID adminTemplate;

      DEBUG.enter(METHOD_NAME);
      verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());

      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST,
                                               MxLogType_t.MX_USER);

      try {
         MxUser sessionUser =
         mySessionManager.verifyTransaction(transaction, null);

         logObject.setUser(sessionUser);
         logObject.setTransaction(transaction);
         // Wraps the manager's static template ID in a new MxObjectID, so each call returns a
         // fresh object.
         adminTemplate = new MxObjectID(
                         MxUserManager.getAdministratorTemplateID());

         mySessionManager.updateSession(transaction);
      }
      catch (MxInvalidTransactionException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }

      DEBUG.exit(METHOD_NAME);

      return adminTemplate;
   }

   /**
    * Same pattern as getAdministratorTemplateID, using the operator template.
    */
   public MxObjectID getOperatorTemplateID(MxTransaction transaction)
               throws MxInvalidTransactionException
   {
      final String METHOD_NAME = "getOperatorTemplateID(MxTransaction)";
      MxObjectID operatorTemplate;

      DEBUG.enter(METHOD_NAME);
      verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());

      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST,
                                               MxLogType_t.MX_USER);

      try {
         MxUser sessionUser =
         mySessionManager.verifyTransaction(transaction, null);

         logObject.setUser(sessionUser);
         logObject.setTransaction(transaction);
         operatorTemplate = new MxObjectID(
                            MxUserManager.getOperatorTemplateID());

         mySessionManager.updateSession(transaction);
      }
      catch (MxInvalidTransactionException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }

      DEBUG.exit(METHOD_NAME);

      return operatorTemplate;
   }

   /**
    * Same pattern as getAdministratorTemplateID, using the user template.
    */
   public MxObjectID getUserTemplateID(MxTransaction transaction)
               throws MxInvalidTransactionException
   {
      final String METHOD_NAME = "getUserTemplateID(MxTransaction)";
      MxObjectID userTemplate;

      DEBUG.enter(METHOD_NAME);
      verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());

      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST,
                                               MxLogType_t.MX_USER);

      try {
         MxUser sessionUser =
         mySessionManager.verifyTransaction(transaction, null);

         logObject.setUser(sessionUser);
         logObject.setTransaction(transaction);
         userTemplate = new MxObjectID(
                        MxUserManager.getUserTemplateID());

         mySessionManager.updateSession(transaction);
      }
      catch (MxInvalidTransactionException e) {
         logFailedResult(logObject, transaction, e, METHOD_NAME);
         throw e;
      }

      DEBUG.exit(METHOD_NAME);

      return userTemplate;
   }

   /**
    * The subjectType has two possible values:
    * - null, search in all subject's list
    * - !null, search only in the corresponding list (user or group)
    *
    * Because an ID has no type tag, this parameter helps searching efficiently
    *
    */
   public MxSubject readSubject (MxObjectID objectID, MxSubject subjectType)
            throws MxUndefinedUserException, MxUndefinedUserGroupException
   {
      // A null hint searches through the subject manager, which covers both kinds; a non-null hint
      // restricts the search to one manager.
      final String METHOD_NAME = "readSubject(MxObjectID,MxSubject)";
      MxSubject theSubject = null;

      DEBUG.enter(METHOD_NAME);

      // MxUser is tested before MxUserGroup, the reverse of the order used in getSubject and
      // getSubjects.
      if (subjectType != null) {
         if (subjectType instanceof MxUser) {
           theSubject = myManager.read (objectID);
         }
         else if (subjectType instanceof MxUserGroup) {
           theSubject = myGroupManager.read (objectID);
         }
         else {
            // An MxSubject hint of any other type returns null without throwing, so callers that
            // pass such a hint must check for null.
            theSubject = null;
         }
      }
      else {
         // The path used by the copying addSubject to find the authorization source, whose kind is
         // not known in advance.
         theSubject = mySubjectManager.read (objectID);
      }

      DEBUG.exit(METHOD_NAME);

      return theSubject;
   }


   /**
    * Receives events from the user and group managers, and from any other source the base
    * controller listens to. A rename triggers an authorization refresh, and only user-payload
    * events go on to the base handling.
    */
   @Override
   public void processEvent (MxEvent event)
   {
      final String METHOD_NAME = "processEvent(MxEvent)";
      DEBUG.enter(METHOD_NAME);

      MxEventType_t type = event.getEventType();

      // This runs for every rename event, whatever its payload, and before the payload filter
      // below.
      if (type.equals(MxEventType_t.Values.OBJECT_RENAMED_EVENT)) {
         myAuthManager.updateAuthorizationInfo();
         DEBUG.log("User rename event");
      }

      // We are listening to all events, so we need to filter for interest
      if (event.getPayload() instanceof MxUser)  {
         // Group-payload and other events stop here and never reach the base controller.
         super.processEvent (event);
      }
      DEBUG.exit(METHOD_NAME);
   }
}
