package com.hp.mx.core.controllers;

import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.collectionmanager.MxCollectionMember;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionException;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxSessionManager;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.foldermanager.AddQueryInfo;
import com.hp.mx.core.foldermanager.FolderException;
import com.hp.mx.core.foldermanager.FolderSessionModule;
import com.hp.mx.core.foldermanager.FolderValue;
import com.hp.mx.core.group.MxGroupName;
import com.hp.mx.core.logmanager.MxLog;
import com.hp.mx.core.logmanager.MxLogAction_t;
import com.hp.mx.core.logmanager.MxLogType_t;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectName;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.menu.MenuApi;
import com.hp.mx.portal.menu.WbemMenuItem;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The FolderController provides support for creating and removing folders in the WBEM Services Favorites
 * system. 
 */

public class FolderController extends MxController {

    //~ Static Members -----------------------------------------------------------------------------

    /**
     * Used to enable output during development.
     */
    public static DebugSubsystem ourDebug = new DebugSubsystem(FolderController.class);
    
    /**
     * This is a singleton design pattern.  This member is the one instance of this class.
     */
    private static FolderController ourController;

    //~ Members ------------------------------------------------------------------------------------
    
    /**
     * Create a reference to the MxUserController so that we can interact with the 
     * corresponding database
     */
    private final MxUserController myUserController;

    /**
     * Session manager used to verify and update transactions.
     */
    private MxSessionManager mySessionManager;
    

    //~ Constructors
    private FolderController() throws MxObjectPersistenceException {
        String METHOD_NAME = "MxFolderController()"; 
        enter(METHOD_NAME); 

        mySessionManager = MxSessionManager.getDefaultManager();
        myUserController = MxUserController.getDefaultController();
        
        exit(METHOD_NAME); 
        
    } //MxFolderController()


    //~ Methods
    /**
     * Use this method to access the singleton FolderController.
     *
     * @return FolderController The object representing the FolderController.
     */
    public static synchronized FolderController getDefaultController()
    throws MxObjectPersistenceException {
        // The instance is created lazily under the class lock, so concurrent first calls share one
        // instance.
        if (null == ourController) {
            ourController = new FolderController();
        }

        return ourController;
    } // getDefaultController()  
    
 
    /*
     * for every folder in database, create and update the MxFavoriteCollection
     * to get new folder and query information. 
     */
    public static void updateMyFavoriteFoldersToQuake() {
 		Collection folderList = null;
 		String folderOwner = null;
 		String folderName = null;
 		String parentName[] = null;
        String parentCollFolderName = null;
        String collFolderName = null;
        String folderSysCollName = null;
        String folderEventCollName = null;
        String userPrivateForSysCollName = null;
        String userPrivateForEventCollName = null;
        String parentFolderSysCollName = null;
        String parentFolderEventCollName = null;
        
        MxCollection userPrivateForSysColl = null;
        MxCollection userPrivateForEventColl = null;
        
        MxUser folderUser = null;
        MxCoreTransaction folderTran = null;
        
        MxCollection parentFolderSysColl = null;
        MxCollection parentFolderEventColl = null;
        MxCollection folderSysColl = null;
        MxCollection folderEventColl = null;
        
        MxCollectionMember curCollMem = null;
        Query curQuery = null;
        String curQueryName = null;
        
		try {
			FolderController folderController = getDefaultController(); 
			MxUserController userController = MxUserController.getDefaultController(); 
            MxCollectionController collController = MxCollectionController.
                    getDefaultCollectionController();
            MxQueryController queryController = MxQueryController.getDefaultController();
            MxGroupController groupController = MxGroupController.getDefaultController(); 
			
            /*
             * retrieve each folder defined in the WBEM Services Favorites menu
             */
 			System.out.println("List all of the folders.");
 			folderList = folderController.getFolderListForAll(new MxCoreTransaction());

 			Iterator iter = folderList.iterator();
            while (iter.hasNext()) {
                FolderValue aFolderValue = (FolderValue) iter.next();
                
                /*
                 * Get folder owner and name
                 */
                folderName = aFolderValue.getName();
                folderOwner = aFolderValue.getOwner();
                System.out.println("    <--->folder name=" + folderName
                        + " with owner="
                        + folderOwner);

                
                /*
                 * get user for this folder, if the user doesn't exist, skip this folder
                 */
                try {
                    folderUser = userController.getUser(new MxObjectID(
                            new MxObjectName(folderOwner)));
                    System.out.println("     (((())))got folder user="
                            + folderUser.getNameString() + " objectID="
                            + folderUser.getObjectID().toString());
                    
                    /*
                     * each user has separate collections, create a transaction for the user during QuakeII conversion
                     */
                    folderTran = new MxCoreTransaction(folderUser.getObjectID());
                    System.out.println("      <<<<>>>> get folderTran for owner="
                            + folderOwner
                            );
                } catch (MxUndefinedUserException e) {
                    System.out.println("    <???> got undefined user exception for folder owner="
                            + folderOwner
                            + " doesn't exist");
                    
                    // Folders whose owner no longer exists are skipped. The rest of the conversion
                    // goes on.
                    continue;
                }
                
                /*
                 *  get user private collection for this user
                 */
                userPrivateForSysCollName = MxCollectionConstants_t.SYS_PRIVATE_FOR_USER
                        + folderUser.getKey();
                System.out.println("   < ==> getting user private system name="
                        + userPrivateForSysCollName);
                
                userPrivateForSysColl = collController.getUserPrivateCollection(
                        folderTran, folderUser.getObjectID(), "system");

                /*
                 * If user private system collection is null, look it up by name;
                 * skip this folder if that fails as well
                 */
                if (null == userPrivateForSysColl) {
                    System.out.println("    <?????> user private system coll is null");
                    
                    try {
                        userPrivateForSysColl = collController.getCollection(folderTran,
                                userPrivateForSysCollName);
                    } catch (MxException e) {
                        System.out.println("  <?????> still cannot get userPrivateSysColl="
                                + userPrivateForSysCollName
                                + ", continue");
                        continue;
                    }
                }
                
                userPrivateForEventCollName = MxCollectionConstants_t.EV_PRIVATE_FOR_USER
                        + folderUser.getKey();
                System.out.println("   <==> getting user private event name="
                        + userPrivateForEventCollName);
                
                userPrivateForEventColl = collController.getUserPrivateCollection(
                        folderTran, folderUser.getObjectID(), "event");

                /*
                 * If user private event collection is null, look it up by name;
                 * skip this folder if that fails as well
                 */
                if (null == userPrivateForEventColl) {
                    System.out.println("    <?????> user private event coll is null");
                    
                    try {
                        userPrivateForEventColl = collController.getCollection(folderTran,
                                userPrivateForEventCollName);
                    } catch (MxException e) {
                        System.out.println("  <?????> still cannot get userPrivateEvColl="
                                + userPrivateForEventCollName
                                + ", continue");
                        continue;
                    }
                }

                /*
                 * get parent and child name for the folder name
                 */
                parentName = folderController.splitParentCollectionFromFolder(folderName);
                parentCollFolderName = parentName[0];
                collFolderName = parentName[1];
                System.out.println("     <==> processing foldername="
                        + folderName
                        + " parent name="
                        + parentCollFolderName
                        + "coll name="
                        + collFolderName);
                /*
                 * add subCategory folder name as a collection if it did not exists,
                 * and add the aFolderValue queries in the list
                 */
                if (parentCollFolderName.equals("")) {
                    parentFolderSysCollName = userPrivateForSysCollName;
                    parentFolderEventCollName = userPrivateForEventCollName;
                } else {
                    // Parent collection names combine the parent folder's local name with the
                    // owner's local user name. Parent "a" and user "bob" give "a_bob" and
                    // "a_bob_FavEvent". Folders with the same last two levels map to the same
                    // collections.
                    parentFolderSysCollName = parentCollFolderName + "_"
                            + folderUser.getLocalUserNameOnly();
                    System.out.println("parentCollSysName is - "
                            + parentFolderSysCollName);

                    parentFolderEventCollName = parentCollFolderName + "_"
                            + folderUser.getLocalUserNameOnly()
                            + "_FavEvent";
                    System.out.println("parentCollEvName is - "
                            + parentFolderEventCollName);
                }

                /*
                 * get the parent collections, adding them if they don't exist
                 */
                try {
                    parentFolderSysColl = collController.getCollection(folderTran,
                            parentFolderSysCollName);
                    System.out
                                    .println("  - - > parent coll already exists="
                                            + parentFolderSysCollName);
                } catch (MxUndefinedCollectionException e) {
                    // Throughout this method, 1 is the second argument for every system collection
                    // and 2 for every event collection.
                    parentFolderSysColl = new MxCollection(new MxGroupName(
                            parentFolderSysCollName), 1);
                    collController.addCollection(folderTran,
                            userPrivateForSysColl.getObjectID(),
                            parentFolderSysColl);
                    // The collection is fetched again after being added. Its object id serves as
                    // the parent for the folder collection below.
                    parentFolderSysColl = collController.getCollection(folderTran,
                            parentFolderSysCollName);
                    System.out.println("  - - > add a new collection for parent coll="
                            + parentFolderSysCollName);
                }
                
                System.out.println("    <===> parent sys name="
                        + parentFolderSysCollName
                        + " collName="
                        + collFolderName
                        + " owner="
                        + folderOwner);

                try {
                    parentFolderEventColl = collController.getCollection(folderTran,
                            parentFolderEventCollName);
                } catch (MxUndefinedCollectionException e) {
                    parentFolderEventColl = new MxCollection(new MxGroupName(
                            parentFolderEventCollName), 2);
                    collController.addCollection(folderTran,
                            userPrivateForEventColl.getObjectID(),
                            parentFolderEventColl);
                    parentFolderEventColl = collController.getCollection(folderTran,
                            parentFolderEventCollName);
                    System.out.println("    - - added a new event collection with name="
                            + parentFolderEventCollName);
                }
                
                /*
                 * Construct system and event collections for folder,
                 * event collection MUST be appended by _FavEvent to mark it as
                 * a special event collection for Favorites, to differentiate
                 * it from the default event collection defined by the WBEM system
                 */
                folderSysCollName = collFolderName + "_"
                        + folderUser.getLocalUserNameOnly();
                
                folderEventCollName = folderSysCollName + "_FavEvent";
                
                /*
                 * create system folder collection if it does not exist
                 */
                try {
                    folderSysColl = collController.getCollection(folderTran,
                            folderSysCollName);
                    System.out
                                    .println(" found collection="
                                            + folderSysCollName
                                            + " to parent="
                                            + parentFolderSysCollName);
                } catch (MxUndefinedCollectionException e) {
                    folderSysColl = new MxCollection(new MxGroupName(folderSysCollName),
                            1);
                    collController.addCollection(folderTran,
                            parentFolderSysColl.getObjectID(),
                            folderSysColl);
                    folderSysColl = collController.getCollection(folderTran,
                            folderSysCollName);
                    System.out
                                    .println(" added a new collection="
                                            + folderSysCollName
                                            + " to parent="
                                            + parentFolderSysCollName);
                } catch (MxException e) {
                    System.out
                                    .println(" adding collection="
                                            + folderSysCollName
                                            + " to parent="
                                            + parentFolderSysCollName
                                            + " throws exception="
                                            + e.getMessage());
                    curQuery = null;
                    continue;
                }
                
                /*
                 * create event folder collection if it does not exist
                 */
                try {
                    folderEventColl = collController.getCollection(folderTran,
                            folderEventCollName);
                    System.out
                                    .println(" found ev collection="
                                            + folderEventCollName
                                            + " to parent="
                                            + parentFolderEventCollName);
                } catch (MxUndefinedCollectionException e) {
                    folderEventColl = new MxCollection(
                            new MxGroupName(folderEventCollName), 2);
                    collController.addCollection(folderTran,
                            parentFolderEventColl.getObjectID(),
                            folderEventColl);
                    folderEventColl = collController.getCollection(folderTran,
                            folderEventCollName);
                    System.out
                                    .println(" added a new ev collection="
                                            + folderEventCollName
                                            + " to parent="
                                            + parentFolderEventCollName);
                } catch (MxException e) {
                    System.out
                                    .println(" adding collection="
                                            + folderEventCollName
                                            + " to parent="
                                            + parentFolderEventCollName
                                            + " throws exception="
                                            + e.getMessage());
                    curQuery = null;
                    continue;
                }
                
                List evQueryList = new ArrayList();
                List queryList = aFolderValue.getQueryList();
                Iterator iter2 = queryList.iterator();
                while (iter2.hasNext()) {
                    try {
                        curQueryName = (String) iter2.next();
                        curQuery = queryController.getQuery(folderTran, curQueryName);
                        int queryTypeInt = curQuery.getQueryTypeInt();
                        // Type 2 queries are set aside for the event collection. All other types
                        // go straight into the system collection.
                        if (queryTypeInt == 2) {// is a event query
                            evQueryList.add(curQueryName);
                            System.out
                                            .println("        >>>>>adding event query name="
                                                    + curQueryName
                                                    + " to event list");
                            continue;
                        } /*
                            * end of dealing with event query type
                            */
                        System.out
                                        .println(" <<<<<>>>>>adding system and cluster query name="
                                                + curQueryName);
                        curCollMem = new MxCollectionMember(folderSysColl, curQuery,
                                "QUERY");
                        // System-collection members get display flag 1, and event members get 0.
                        curCollMem.setDisplayStatusFlag(1);
                        collController.addMemberToCollection(folderTran,
                                folderSysColl.getObjectID(),
                                curCollMem,
                                curQuery);
                        System.out
                                        .println("    <----> system query name="
                                                + curQuery.getName()
                                                + " type="
                                                + curQuery.getQueryType()
                                                + " has been added to coll="
                                                + folderSysCollName);
                    } catch (MxException e) {
                        System.out
                                        .println(" adding system query member ="
                                                + curQueryName
                                                + " to collection="
                                                + folderSysCollName
                                                + " throws an exception="
                                                + e.getMessage());
                        curQuery = null;
                        continue;
                    } /*
                        * end of adding system and cluster query type
                        */
                }
                
                // The event collection is looked up again only when the folder has event queries.
                // If the validity check throws, the outer loop moves on to the next folder.
                if (evQueryList.size() > 0) {
                    boolean isNameValid = false;
                    try {
                        folderEventColl = collController.getCollection(folderTran,
                                folderEventCollName);
                    } catch (MxUndefinedCollectionException e) {
                        try {
                            isNameValid = groupController.isNewGroupValid(folderTran,
                                    folderEventCollName);
                        } catch (MxException ex) {
                            isNameValid = false;
                            System.out
                                            .println("    <<<....>>>  got an exception exception="
                                                    + ex.getMessage()
                                                    + " skip creating collection for folder name="
                                                    + collFolderName);
                            // This continue belongs to the outer folder loop, so the whole
                            // folder's event queries are skipped.
                            continue;
                        }
                    }
                    /*
                     * add query from the evQueryList
                     */
                    Iterator iter3 = evQueryList.iterator();
                    while (iter3.hasNext()) {
                        try {
                            curQueryName = (String) iter3.next();
                            curQuery = queryController.getQuery(folderTran, curQueryName);
                            System.out
                                            .println(" <<<<<>>>>>adding event query name="
                                                    + curQueryName);
                            curCollMem = new MxCollectionMember(folderEventColl, curQuery,
                                    "QUERY");
                            curCollMem.setDisplayStatusFlag(0);
                            collController.addMemberToCollection(folderTran,
                                    folderEventColl.getObjectID(),
                                    curCollMem,
                                    curQuery);
                            System.out
                                            .println("   <----> event query name="
                                                    + curQuery.getName()
                                                    + " type="
                                                    + curQuery.getQueryType()
                                                    + " has been added to coll="
                                                    + folderEventCollName);
                        } catch (MxException e) {
                            System.out
                                            .println(" adding event query member ="
                                                    + curQueryName
                                                    + " to collection="
                                                    + folderEventCollName
                                                    + " throws an exception="
                                                    + e.getMessage());
                            curQuery = null;
                            continue;
                        }
                    }
                }
            }
			
		} catch (MxException e) {
			System.out.println(e.getMessage());
		}
    }
    
    /**
     * use this method to add a folder and its queries.
     * @param transaction
     * @param folder
     * @param locale
     * @throws MxInvalidTransactionException
     * @throws MxInvalidObjectNameException
     * @throws MxUndefinedUserException
     * @throws FolderException
     * @throws UndefinedQueryException
     * @throws MxObjectPersistenceException
     */
    public void addFolder (MxTransaction transaction, FolderValue folder, Locale locale) 
    throws MxInvalidTransactionException,
           MxInvalidObjectNameException,
           MxUndefinedUserException,
           FolderException,
           UndefinedQueryException,
           MxObjectPersistenceException {
        
        String METHOD_NAME = "addFolder(MxTransaction, FolderValue, Locale)"; 
        enter(METHOD_NAME); 
        verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());       
        verifyParameter(folder, METHOD_NAME, 1, FolderValue.class.getName());       
        verifyParameter(locale, METHOD_NAME, 2, Locale.class.getName());       
        
        transaction.getSessionUserID();
        
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_ADD, MxLogType_t.MX_FOLDER);
        MxUser tmpSessionUser = null;
        
        try { // catching and re-throwing
            tmpSessionUser = mySessionManager.verifyTransaction(transaction, null);
            logObject.setUser(tmpSessionUser);
            logObject.setTransaction(transaction);
            logObject.setTypeName(folder.getName());
            String folderOwner = folder.getOwner();
            MxUser owner = determineOwnerAndPrivilege(tmpSessionUser, folderOwner);
            
            List queryNameList;
            
            // The folder and its ancestors are created before any queries are attached. The
            // returned full name is the folder key used in the query records.
            String fullFolderName = addFolder(folder, /* Folder V */
                    owner,  /* Owner   */
                    locale  /* Locale  */
                    );
            queryNameList = folder.getQueryList();
            
            // An empty query list still creates the folder. It only skips the query call.
            if (queryNameList.isEmpty()) {
               // nothing to do here - folder only 
            } else {
                Vector queryInfoVector = buildQueryVector(transaction,
                        fullFolderName, 
                        owner.getKey(),
                        locale,
                        queryNameList);

                int status;
                status = FolderSessionModule.fsm.addFolderQuery(queryInfoVector);
                
                // Any nonzero status from addFolderQuery is raised as a FolderException carrying
                // that status.
                if (status != 0) {
                    // and  throw an exception
                    FolderException e = new FolderException(status);
                    throw e;                
                }                
            }
            
            logSuccessfulResult(logObject, transaction);
            mySessionManager.updateSession(transaction);

        } catch (MxInvalidTransactionException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        } catch (MxInvalidObjectNameException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        } catch (MxUndefinedUserException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
         } catch (FolderException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
         } catch (UndefinedQueryException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
         } catch (MxObjectPersistenceException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }

        
        exit(METHOD_NAME); 
        
    } // addFolder()


    /**
     * Use this method to add a list of folders to an existing session. The list is really 
     * of type FolderValue.
     * @param transaction
     * @param folderList
     * @param locale
     * @throws MxInvalidTransactionException Indicates that the associated session has expired and 
     * therefore this command is invalid.
     * @throws MxInvalidObjectNameException
     * @throws MxUndefinedUserException
     * @throws FolderException
     * @throws UndefinedQueryException 
     * @throws MxObjectPersistenceException
     */
    public void addFolder (MxTransaction transaction, List folderList, Locale locale) 
    throws MxInvalidTransactionException,
           MxInvalidObjectNameException,
           MxUndefinedUserException,
           FolderException,
           UndefinedQueryException,
           MxObjectPersistenceException {
    
        String METHOD_NAME = "addFolder(MxTransaction, List, Locale)"; 
        enter(METHOD_NAME); 
        verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());       
        verifyParameter(folderList, METHOD_NAME, 1, List.class.getName());       
        verifyParameter(locale, METHOD_NAME, 2, Locale.class.getName());       
        
        int folderListSize = folderList.size();
        // Folders are added in list order, and the first exception stops the loop. Folders added
        // before the failure stay added.
        for (int i = 0; i < folderListSize; i++) {
            FolderValue folder = (FolderValue) folderList.get(i);
            addFolder(transaction, folder, locale);
        } 
        
        mySessionManager.updateSession(transaction);
         
        exit(METHOD_NAME);  
        
    } // addFolder()
  
 
 
     
    /**
     * Use this method to remove a list of folders from an existing session. The list is 
     * of type FolderValue.
     * @param transaction
     * @param folderList
     * @param locale
     * @throws MxInvalidTransactionException
     * @throws MxInvalidObjectNameException
     * @throws MxUndefinedUserException
     * @throws FolderException
     */
    public void removeFolder (MxTransaction transaction, List folderList,  Locale locale) 
    throws MxInvalidTransactionException,
            MxInvalidObjectNameException,
            MxUndefinedUserException,
            FolderException {
    
     
        String METHOD_NAME = "removeFolder(MxTransaction,List)"; 
        enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());       
        verifyParameter(folderList, METHOD_NAME, 1, List.class.getName());       
        verifyParameter(locale, METHOD_NAME, 2, Locale.class.getName());       

        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_MODIFY, MxLogType_t.MX_FOLDER);
        
        try {
            int folderListSize = folderList.size();
            // Removal is processed in list order and stops at the first exception. Only
            // MxInvalidTransactionException is logged here, because each single removal logs its
            // own failures.
            for (int i = 0; i < folderListSize; i++) {
                FolderValue folder = (FolderValue) folderList.get(i);
                removeFolder(transaction, folder, locale);
            }
            logSuccessfulResult(logObject, transaction);
        } catch (MxInvalidTransactionException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }    
            
        mySessionManager.updateSession(transaction);            
        
        exit(METHOD_NAME);          
    } // removeFolder()



    public void removeFolder(MxTransaction transaction,
                FolderValue folder,
                Locale locale)
                throws MxInvalidTransactionException,
                MxInvalidObjectNameException,
                MxUndefinedUserException,
                FolderException {
    
        String METHOD_NAME = "removeFolder(MxTransaction, FolderValue, Locale)"; 
        enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());       
        verifyParameter(folder, METHOD_NAME, 1, FolderValue.class.getName());       
        verifyParameter(locale, METHOD_NAME, 2, Locale.class.getName());       
       
        transaction.getSessionUserID();
        
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_DELETE, MxLogType_t.MX_FOLDER);
        MxUser tmpSessionUser = null; 
        MxUser owner;
        try { // catch and rethrow some exceptions
            tmpSessionUser = mySessionManager.verifyTransaction(transaction, null);
            logObject.setUser(tmpSessionUser);
            logObject.setTransaction(transaction);
            logObject.setTypeName(folder.getName());
            String folderOwner = folder.getOwner();
            String folderName = folder.getName();
            owner = determineOwnerAndPrivilege(tmpSessionUser, folderOwner);
            String fullFolderName = buildFullFolderName(folderName, owner.getName().toString());
            log(new String[] {"Removing folder named ", fullFolderName});
            int status;
            status = FolderSessionModule.fsm.deleteFolder(fullFolderName, 
                    owner.getKey(),  /* folder owner key     */
                    locale);
            // A delete status of 80 is treated as success as well as 0. Every other status becomes
            // a FolderException.
            if ((status == 0) || (status == 80)) {
                // both status codes are accepted as success
            } else {        
                // otherwise log this as an unsuccessful result
                FolderException e = new FolderException(status);
                throw e;                
            }

            logSuccessfulResult(logObject, transaction);
            mySessionManager.updateSession(transaction);
        } catch (MxInvalidTransactionException e) {
            logFailedResult(logObject,transaction, e, METHOD_NAME); 
            throw e;
        } catch (MxInvalidObjectNameException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        } catch (MxUndefinedUserException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        } catch (FolderException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }            
        
        exit(METHOD_NAME);           
    } // removeFolder()
  
   
  
    /**
     * Use this method to get a FolderValue object from an exisiting session.
     * This method returns a list of fodlers for all users
     * @param transaction
     * @return List The object representing the folder.  The user must have 
     * full write privileges to use this method.
     * @throws MxInvalidTransactionException
     */
    public Collection getFolderListForAll (MxTransaction transaction) 
    throws MxInvalidTransactionException, 
           MxObjectPersistenceException {
    
        String METHOD_NAME = "getFolderListForAll(MxTransaction)"; 
        enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());       

        MxUser tmpSessionUser;
        MxUser user;
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_FOLDER);
        // The TreeSet orders the folders and collapses entries that compare equal, so FolderValue
        // must be comparable.
        Collection folderList = new TreeSet();
        List userList = null;
        
        try { // catch and re-throw exceptions
            // Listing every user's folders requires FULL_RIGHTS on the session.
            tmpSessionUser = mySessionManager.verifyTransaction(transaction, 
                    MxSubjectPrivilege.FULL_RIGHTS);
            logObject.setUser(tmpSessionUser);
            logObject.setTransaction(transaction);
            MxUserController userController = MxUserController.getDefaultController();
            userList = userController.getUsers(transaction);
            
            // Build a list of folders for each user
            int userListSize = userList.size();
            for (int i = 0; i < userListSize; i++) {
                user = (MxUser) userList.get(i);
                Collection tmpList = buildFolderListForUser(user);
                if (folderList != null) {
                    folderList.addAll(tmpList);
                } else {
                    folderList = tmpList;
                }
            } 
            mySessionManager.updateSession(transaction);
        } catch (MxInvalidTransactionException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        } catch (MxObjectPersistenceException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }         
        
        exit(METHOD_NAME);   
        return folderList;
        
    } // getFolderListForAll()
   
    /**
     * Use this method to get a FolderValue object from an exisiting session.
     * @param transaction
     * @return List The object representing the folder. 
     * @throws MxInvalidTransactionException
     */
    public Collection getFolderList (MxTransaction transaction) 
    throws MxInvalidTransactionException {
    
        String METHOD_NAME = "getFolderList(MxTransaction)"; 
        enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());       

        MxUser tmpSessionUser;
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_FOLDER);
        Collection folderList = null;
        try { // catch and re-throw exceptions
            tmpSessionUser = mySessionManager.verifyTransaction(transaction, null);
            logObject.setUser(tmpSessionUser);
            logObject.setTransaction(transaction);
            
            // Build a list of folders for this user
            Collection tmpFolderList = buildFolderListForUser(tmpSessionUser);
            folderList = new TreeSet(tmpFolderList);
            mySessionManager.updateSession(transaction);
        } catch (MxInvalidTransactionException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }     
        
        exit(METHOD_NAME);   
        return folderList;
        
    } // getFolderList()

     

    /**
     * Use this method to get a FolderValue object from an exisiting session.
     * @param transaction
     * @param userName 
     * @return List The object representing the folder.  The session user must be 
     * the named user or have full rights to use this method.
     * @throws MxInvalidTransactionException
     */
    public Collection getFolderList (MxTransaction transaction, String  userName) 
    throws MxInvalidTransactionException, MxInvalidObjectNameException, 
           MxUndefinedUserException {
    
        String METHOD_NAME = "getFolderList(MxTransaction,String)"; 
        enter(METHOD_NAME);
        verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());       
        verifyParameter(userName, METHOD_NAME, 1, String.class.getName());       

        MxUser tmpSessionUser;
        MxUser user;
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_FOLDER);
        Collection folderList = null;
        try { // catch and re-throw exceptions
            tmpSessionUser = mySessionManager.verifyTransaction(transaction, null);
            logObject.setUser(tmpSessionUser);
            logObject.setTransaction(transaction);
            user = myUserController.getUser(transaction,
            		new MxObjectID (new MxUserName(userName)));
            // Listing is allowed for the session user's own folders, or for any user when the
            // session has FULL_RIGHTS.
            if (  (user.equals(tmpSessionUser))
                ||(tmpSessionUser.getPrivilege().equals(MxSubjectPrivilege.FULL_RIGHTS))   ) {
               // allow list for any user if session is full rights
               // or for self
            } else {
                // otherwise, throw an exception, not valid for session user
                MxInvalidTransactionException e = 
                    new MxInvalidTransactionException(7, tmpSessionUser.getName().toString());                 
                throw e;
            }
            // Build a list of folders for this user
            Collection tmpFolderList = buildFolderListForUser(user);
            folderList = new TreeSet(tmpFolderList);
            mySessionManager.updateSession(transaction);
        } catch (MxInvalidTransactionException e) {
            logFailedResult(logObject, transaction, e, METHOD_NAME);
            throw e;
        }    
        
        exit(METHOD_NAME);   
        return folderList;
        
    } // getFolderList()

    

    /**
     *   adds a single folder to folder database
     * @param folder required
     * @param owner required
     * @param locale required
     */
    private String addFolder(FolderValue folder, 
               MxUser owner, 
               Locale locale) 
    throws FolderException {
    
        String ownerName = owner.getName().toString();
        String folderName = folder.getName();
        String fullFolderName = buildFullFolderName(folderName, ownerName);
        String[] splitFolder = 
            splitParentFolderFromFolder(fullFolderName);
        
        int status;
        // Parents are created before the folder itself, recursively up to the root, so the folder
        // session module always sees an existing parent. For "MyFavorites.bob/a/b" the parent
        // value is "a", and its own parent resolves to null at the root.
        FolderValue parentFolder = buildFolderValue(splitFolder[0], ownerName, false);
        if ( parentFolder != null) {
            // must add parent folders first so they exist
            addFolder (parentFolder, owner, locale);
        }
        
        // add folder
        log(new String[] {"Adding folder named ", folderName});
        // The first argument is the full parent path, including the "MyFavorites.<owner>" prefix,
        // not just the parent's local name.
        status = FolderSessionModule.fsm.addFolder(splitFolder[0], // parent folder name
                                              splitFolder[1], // folder name
                                              owner.getKey(), // folder owner key
                                              locale);        // locale
        // Status 4 is accepted alongside 0. Re-adding an ancestor that the recursion above has
        // already created therefore does not abort the add.
        if ( (status == 0) || (status == 4) ) {
            // both status codes are accepted as success
        } else {    
            // otherwise log this as an unsuccessful result
            FolderException e = new FolderException(status);
            throw e;
        }            
        
        return fullFolderName;
        
    } // addFolder()
 

 
    /**
     * Builds the FolderValue objects for a user from that user's Favorites menu.
     * @param user
     * @return Collection The folders of the user.
     * @throws MxInvalidTransactionException
     */
    private Collection buildFolderListForUser(MxUser user) 
    throws MxInvalidTransactionException {
        String METHOD_NAME = "buildFolderListForUser(MxUser)"; 
        enter(METHOD_NAME);
        Map folderMap = new HashMap();
        
        String ownerName = user.getNameString();
        String rootFolderID = buildFullFolderName(null, ownerName);
        
        // get all the descendants of the root menu for this user
        DefaultMutableTreeNode root = MenuApi.findMenu(rootFolderID);
        if ( root != null ) {
               
            // Breadth-first order visits a folder's menu node before the query items beneath it.
            // The folder is therefore already in folderMap when its queries look it up by name.
            Enumeration all = root.breadthFirstEnumeration();
    
            while ( all.hasMoreElements() ) { 
                
               DefaultMutableTreeNode node = 
                    (DefaultMutableTreeNode) all.nextElement(); 
               
               WbemMenuItem menuItem = (WbemMenuItem) node.getUserObject();
    
               String fullFolderName = menuItem.getMenuId();
               int viewID = menuItem.getViewId();
               boolean queryIndicator = false;
               // A view id of -1 marks a plain menu, which is a folder. Any other value marks a
               // menu item that stands for a query.
               if (-1 == viewID) {
                   queryIndicator = false;
               } else {
                   queryIndicator = true;
               }
               
               // create a FolderValue object for this menu item
               FolderValue folder;
               folder = buildFolderValue( fullFolderName, ownerName, queryIndicator);
               if ( null != folder) {
                   if (! queryIndicator) {
                       // this is a menu below the root menu,
                       // record it by folder name

                       folderMap.put(folder.getName(), folder);
                   } else {
                       // this is a query in a menu, add the query name to the 
                       // parent menu item
                       String queryName = extractLeafName(fullFolderName);
                       // The map key is the folder name with the "MyFavorites.<owner>/" prefix
                       // removed. This matches the name that buildFolderValue derives for the
                       // query's parent folder.
                       FolderValue value = 
                            (FolderValue) folderMap.get(folder.getName());
                       if (null != value) {
                           value.addQueryName(queryName);
                       }
                   } // end else is a query so just deal with same name of parent
                 
               } // end if folder is not null
           
           } // end while enumeration
           
        }  // end if root is not null
        
        TreeSet folderList = new TreeSet(folderMap.values());       

        exit(METHOD_NAME);
        return folderMap.values();
        
    } // buildFolderListForUser()
   
    /**
     * Figure out the subject privilege for the current session user and the owner of the 
     *  folder unset
     * or we will raise an exception - session user is not allowed for this owner 
     * 
     * @param tmpSessionUser
     * @param folderOwner
     * @return MxUser
     * @throws MxInvalidTransactionException
     * @throws MxInvalidObjectNameException
     * @throws MxUndefinedUserException
     */
    private MxUser determineOwnerAndPrivilege(MxUser tmpSessionUser, String folderOwner)
    throws MxInvalidTransactionException, MxInvalidObjectNameException, MxUndefinedUserException {
        MxUser owner;
        // A null owner, or an owner equal to the session user's string form, means the folder
        // belongs to the session user. Only a different owner is looked up, which can throw
        // MxUndefinedUserException.
        if (  (null == folderOwner)
           || (folderOwner.equals(tmpSessionUser.toString())) ) 
        {
            // folder is for owner
            owner = tmpSessionUser;
            folderOwner = tmpSessionUser.getName().toString();
        } else {
            owner = myUserController.getUser(new MxObjectID(new MxUserName(folderOwner)));
        }
        // Acting on another user's folders needs FULL_RIGHTS. Without it the call fails with
        // MxInvalidTransactionException code 7.
        if (  (folderOwner.equals(tmpSessionUser.toString()))
            ||(tmpSessionUser.getPrivilege().equals(MxSubjectPrivilege.FULL_RIGHTS))   ) {
           // allow list for any user if session is full rights
           // or for self
        } else {
            // otherwise, throw an exception, not valid for session user
            MxInvalidTransactionException e = 
                new MxInvalidTransactionException(7, tmpSessionUser.toString());                 
            throw e;
        } 
        return owner;
    }

    /**
     * split folder string into parent string and local name string 
     * using the "/" seperator, 
     * if there is no parent folder, then an empty string is assigned
     * @param folderName
     * @return String[2] where 
     *  [0] = parent string
     *  [1] = local name of the folder
     */
    private String[] splitParentFolderFromFolder (String folderName) {
        String[] splitFolder = new String[2];

        int index = folderName.lastIndexOf("/");
        if ( index == -1 ) {
            splitFolder[0] = ""; 
            splitFolder[1] = folderName;
        } else {
            // Splitting happens at the last "/". "MyFavorites.bob/a/b" gives ["MyFavorites.bob/a",
            // "b"], and a name without "/" gives ["", name].
            splitFolder[0] = folderName.substring(0, index);
            splitFolder[1] = folderName.substring(index + 1);
        }
        return splitFolder;
    }
        
    /**
     * split folder string into parent name and local name string 
     * using the "/" seperator, 
     * if there is no parent folder, then an empty string is assigned for root
     * @param folderName
     * @return String[2] where 
     *  [0] = local name of the parent folder
     *  [1] = local name of the folder
     */
    private String[] splitParentCollectionFromFolder (String folderName) {
        String[] splitFolder = new String[2];

        int index = folderName.indexOf("/");
        if ( index == -1 ) {
            splitFolder[0] = ""; 
            splitFolder[1] = folderName;
        } else {
            String[] splitFolder2 = folderName.split("/");
            int numLevels = splitFolder2.length;
            // Only the last two path levels are kept. For "a/b/c" the parent is "b" and the
            // collection is "c", so deeper ancestors play no part in naming.
            splitFolder[0] = splitFolder2[numLevels - 2];
            splitFolder[1] = splitFolder2[numLevels - 1];
        }
        System.out.println("  <<<--->>> parent coll=" + splitFolder[0]
                + " coll="
                + splitFolder[1]);
        return splitFolder;
    }

    /**
    * Assemble the full folder name from the folder name parts.
    * The prefix and owner name will be wrapped around the partial 
    * name (after the prefix) provided.
    * @param partFolderName
    * @param ownerName
    * @return String  where
    *      the full folder name for the Favorites menu 
    */
    private String buildFullFolderName(String partFolderName, String ownerName) {
       
        // The result is "MyFavorites.<owner>[/<part>]". For example, ("a/b", "bob") gives
        // "MyFavorites.bob/a/b", and (null, "bob") gives the root id "MyFavorites.bob".
        StringBuffer folderBuffer = new StringBuffer("MyFavorites");
        folderBuffer.append(".");
        folderBuffer.append(ownerName);
        if ( partFolderName != null ) {
            folderBuffer.append("/");
            folderBuffer.append(partFolderName);
        }
        return folderBuffer.toString();
    }
    
    
    /**
     * create the FolderValue object from the menu ID of the menu 
     * @param folderID
     * @param ownerName
     * @param queryIndicator
     * @return FolderValue
     */
    private FolderValue buildFolderValue( String folderID,
                                          String ownerName,
                                          boolean queryIndicator) {
        FolderValue folder = null;           
        String folderName;
        String[] splitName;
        int levelIndex = folderID.indexOf("/");       
        // A menu id with no "/" after its first character, such as the root "MyFavorites.bob",
        // yields null. The recursive private addFolder relies on this null to stop climbing once
        // the root is reached.
        if (levelIndex > 0) {
            // split on top level folder identifier
            folderName = folderID.substring(levelIndex + 1);
       
            // For a query item the last path part is the query, so it is dropped.
            // "MyFavorites.bob/a/q" becomes folder "a". A query sitting directly under the root
            // gives the folder name "".
            if (queryIndicator) {
                // for queries we want the folder name, not the query name
                splitName = splitParentFolderFromFolder(folderName);
                // the first part is the actual folder name
                folderName = splitName[0];
            }
            
            // and then create a folder
            folder = new FolderValue(folderName, ownerName);    
        } else {
            folder = null;
        }
        
        return folder;
        
    }
    
    /**
     * 
     * @param folderName
     * @return String leaf entry of a potentially compound name
     */
    private String extractLeafName(String folderName) {
        String leafName;
        int index = folderName.lastIndexOf("/");
        if ( index == -1 ) {
            leafName = folderName;
        } else {
            // "a/b/q" gives "q". A name with no "/" is returned unchanged.
            leafName = folderName.substring(index + 1);
        }
        return leafName;
    }
    
    /**
     * Prepare a Vector of AddQueryInfo instances for a given folder 
     * @param transaction
     * @param folderName
     * @param folderUserID
     * @param locale
     * @param queryNameList
     */
    private Vector buildQueryVector(MxTransaction transaction, 
                                    String folderName, 
                                    int folderUserID,                      
                                    Locale locale,
                                    List queryNameList)
    throws MxObjectPersistenceException,
           MxInvalidTransactionException,
           UndefinedQueryException {
        
        MxQueryController  queryController = MxQueryController.getDefaultController();
        Vector queryInfoVector = new Vector();
        /*
         * Prep Data for API call and invoke
         */
        int queryNameListSize = queryNameList.size();
        // Every query name must resolve. An unknown name throws UndefinedQueryException, and no
        // records are returned.
        for (int i = 0; i < queryNameListSize; i++) {
            String queryName = (String) queryNameList.get(i);  
            Query query = queryController.getQuery(transaction, queryName);
            AddQueryInfo info = new AddQueryInfo(folderName,
                    queryName,
                    query.getQueryId(),
                    folderUserID,
                    locale,
                    1);
            queryInfoVector.add(info);
        } // end for queries
       
        return queryInfoVector;
        
    }
    



    private void enter(String methodName) {
        StringBuffer msgBuffer = new StringBuffer("Entering ");
        msgBuffer.append(methodName);
        ourDebug.log (10, msgBuffer.toString());  
    } // enter()

    private void exit(String methodName) {
        StringBuffer msgBuffer = new StringBuffer("Exiting ");
        msgBuffer.append(methodName);
        ourDebug.log (10, msgBuffer.toString());  
    } // exit()

    private void log(String[] messageParts) {
        StringBuffer msgBuffer = new StringBuffer();
        // The parts are joined with single spaces. {"Adding folder named ", "x"} gives "Adding
        // folder named  x", with the part's own trailing space kept.
        for ( int i = 0; i < messageParts.length; i++) {
            if ( i > 0 ) {
                msgBuffer.append(" "); 
            }
            msgBuffer.append(messageParts[i]);
        }   
        ourDebug.log (30, msgBuffer.toString());
    } // log()
    
  
}
