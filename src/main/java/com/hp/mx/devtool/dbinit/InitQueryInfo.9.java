package com.hp.mx.devtool.dbinit;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.collectionmanager.MxCollectionMember;
import com.hp.mx.core.collectionmanager.MxCollectionMemberAddException;
import com.hp.mx.core.collectionmanager.MxCollectionMemberDeleteException;
import com.hp.mx.core.collectionmanager.MxCollectionPersistenceException;
import com.hp.mx.core.collectionmanager.MxCollectionTreeLoopException;
import com.hp.mx.core.collectionmanager.MxDuplicateCollectionException;
import com.hp.mx.core.collectionmanager.MxInvalidCollectionException;
import com.hp.mx.core.collectionmanager.MxInvalidCollectionMemberException;
import com.hp.mx.core.collectionmanager.MxInvalidCollectionOperationException;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionException;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionMemberException;
import com.hp.mx.core.controllers.MxCollectionController;
import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.controllers.MxReportController;
import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.controllers.TaskController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.group.MxDuplicateGroupException;
import com.hp.mx.core.group.MxGroupName;
import com.hp.mx.core.group.MxInvalidGroupNameException;
import com.hp.mx.core.objectmodel.MxInvalidObjectException;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.protocol.snmp.trap.TrapInfo;
import com.hp.mx.core.querymanager.DuplicateQueryException;
import com.hp.mx.core.querymanager.FilterApi;
import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.UndefinedCategoryException;
import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.core.querymanager.criteria.AllEventTypeCriteria;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObject;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObjectFactory;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObjectManager;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.applet.querywizard.criteria.InstanceDefinitionObject;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Writer;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

import oracle.sql.CLOB;

/**
 * Database initialization helpers that migrate event queries into combo
 * collections, update scheduled tasks to point at the new collections, and
 * rewrite trap data stored in the database.
 */
public class InitQueryInfo
{
	/**
	 * Resource bundle containing the strings for init error messages.
	 */
	static ResourceBundle res = ResourceBundle
			.getBundle("com.hp.mx.core.res.InitMessages");


	private static MxCollectionController collectionController = null;
	private static MxQueryController queryController = null;
	private static MxUserController userController = null;
	private static MxCoreTransaction coreTran = null;
	private static TaskController taskController = null;
	private static MxReportController reportController = null;
	private static ResourceBundle rbTranslatedText = null;

	/**
	 * Loads the resource bundle with the translated collection and query names.
	 */
	protected static void setRBTranslatedText()
	{
		try
		{
			// The bundle is loaded for the default locale. On failure rbTranslatedText keeps its
			// previous value, which is null on first use.
			rbTranslatedText = ResourceBundle.getBundle(
					"com.hp.mx.devtool.dbinit.InitQueryInfo", Locale
							.getDefault());
		}
		catch (MissingResourceException mre)
		{
			System.out
					.println("\nERROR Could not get ResourceBundle containing translated text! \n"
							+ mre);
		}
	}
	/**
	 * Re-saves every scheduled task under a transaction of the user who last
	 * modified it.
	 */
	public static void migrateTaskQueryIdsToLUIDs()
	{
		try
		{
			coreTran = new MxCoreTransaction();
			taskController = TaskController.getDefaultController();
			userController = MxUserController.getDefaultController();
			List taskList = taskController.getTaskList(coreTran);
			// Each task is saved under a transaction of the user who last modified it, not the
			// default transaction. A failure ends the whole loop, because the catch blocks are
			// outside it.
			for (int i=0;i<taskList.size();i++)
			{
				TaskObject task = (TaskObject)taskList.get(i);
				String userStr = task.getModifiedBy();
				MxUser user = userController.getUser(userStr);
				MxCoreTransaction trans = new MxCoreTransaction(user
						.getObjectID());
					taskController.modifyScheduledTask(
						trans, task);
			}

		}//end try
		catch (MxObjectPersistenceException e){
			System.out.println("InitQueryInfo.migrateTaskQueryIdsToLUIDs - controller. "
					+ e );
		}
		catch (MxInvalidTransactionException e){
			System.out.println("InitQueryInfo.migrateTaskQueryIdsToLUIDs - error retrieving task list. "
					+ e );
		}
		catch (MxException e){
			System.out.println("InitQueryInfo.migrateTaskQueryIdsToLUIDs - error updating tool. "
					+ e );
		}
	}

	/**
	 * Goes through all queries and, for every visible, non-dynamic event
	 * query, creates a combo collection of a system query and an event query.
	 */
	public static void migrateEventQueries()
	{
		setRBTranslatedText();
		try
		{
			coreTran = new MxCoreTransaction();
			queryController = MxQueryController.getDefaultController();
			List queryList = queryController.getQueryList(coreTran);
			for (int i=0;i<queryList.size();i++)
			{
				Query query = (Query)queryList.get(i);
				System.out.println("looking to migrate query - " + query.getNameString());
				// Only visible, non-dynamic queries of type "EventViews" are split. Hidden queries
				// include those already migrated, which are hidden afterwards.
				if (query.getQueryType().equals("EventViews")
				  	&& !query.isDynamic() 
				    && !query.isHidden())
				{
					System.out.println("migrating event query - " + query.getNameString());
					createComboCollectionForEventQuery(query,null);
				}
			}
		}//end try
		catch (MxException e)
		{
			System.out.println(
					res.getString("INIT_1612")
					 + e);
		}
		catch ( Exception e)
		{
			System.out.println("migrateEventQueries - "+ e);
			e.printStackTrace();
		}
	}

	/**
	 * Splits an event query into a system query and an event query and, if
	 * the query has system criteria, joins them in a combo collection.
	 * 
	 * @param query the event query to split
	 * @param parentCollectionIn the collection for the combo collection, or
	 *        null to place it in every collection that holds the query
	 */
	public static void createComboCollectionForEventQuery(
	         Query query, 
	         MxCollection parentCollectionIn)
			throws UndefinedQueryException, 
			 MxCollectionMemberDeleteException,
			 MxDuplicateGroupException, 
			 MxInvalidCollectionMemberException,
			 MxCollectionTreeLoopException,
			 MxCollectionMemberAddException,
			 MxInvalidObjectException, 
			 MxInvalidCollectionOperationException,
			 MxUndefinedCollectionMemberException, 
			 MxUndefinedCollectionException,
			 MxDuplicateCollectionException,
			 UndefinedCategoryException, 
			 InvalidQueryException,
			 DuplicateQueryException, 
			 MxUndefinedUserException,
			 MxObjectPersistenceException, 
			 MxInvalidObjectNameException,
			 MxInvalidTransactionException,
			 MxInvalidGroupNameException,
			 MxException
	{
		queryController = MxQueryController.getDefaultController();
		collectionController = MxCollectionController.getDefaultCollectionController();
		userController = MxUserController.getDefaultController();
		taskController = TaskController.getDefaultController();
		reportController = MxReportController.getDefaultController();
		setRBTranslatedText();
		coreTran = new MxCoreTransaction();

		setRBTranslatedText();
		
		StringBuffer queryName = new StringBuffer(query.getNameString());
		// The system query name is the original name plus the translated suffix. It depends on the
		// bundle loaded just above; if loading failed, rbTranslatedText is null here.
		queryName.append(rbTranslatedText.getString("SystemString"));
		
		/* This query will just hold the system criteria. */
		Query systemQuery = new Query(queryName.toString(), 
        		"DeviceViews", 
                new Vector (1));

		
		// The event query is a clone, so the original query keeps its criteria and name. It stays
		// intact to be hidden and moved to the tools collection later.
		Query eventQuery = (Query)query.clone();

		queryName = new StringBuffer(query.getNameString());
		queryName.append(rbTranslatedText.getString("EventString"));
		eventQuery.setName(queryName.toString());

		// The clone still carries the original's object ID. It gets a new ID built from its new
		// name so it can be added as a separate query without colliding with the original.
		eventQuery.setObjectID(new MxObjectID(new MxGroupName(eventQuery
				.getNameString())));
		List criteriaList = eventQuery.getCriteriaList();
		boolean systemCriteriaFound = false;
		for (int j = 0; j < criteriaList.size(); j++)
		{
			Object obj = criteriaList.get(j);
			CriteriaDataObject cdo = null;
			if (obj instanceof CriteriaDataObject)
			{
					cdo = (CriteriaDataObject)obj;
			}
			else if (obj instanceof InstanceDefinitionObject)
			{
					InstanceDefinitionObject ido = (InstanceDefinitionObject)obj;
					cdo = ido.getData();
				    // The criteria ID is held as a string on the instance definition and parsed
				    // here. A non-numeric value throws NumberFormatException, which
				    // migrateEventQueries catches and logs, ending that run.
				    int criteriaIdNumber = (new Integer(ido.getCriteria_id())).intValue();					
					cdo.setCriteriaId(criteriaIdNumber);
					if(ido.getInclusion()) {
						cdo.setIncludeCriteriaFlag();
					} else {
						cdo.setExcludeCriteriaFlag();
					}

			}
			/* checking to see if this is a system criteria (query type 1) */
			if (cdo.getQueryType() == 1)
			{
				/* if system criteria found, add criteria data object to system query*/
				systemCriteriaFound = true;
				systemQuery.addCriteriaObject(cdo,coreTran.getLocale());
				/* and remove it from the event query*/
				eventQuery.removeCriteriaObject(obj);
			}
		}
		// A query with no system criteria is not changed at all. No new queries are saved, and its
		// collections and tasks are left as they were.
		if (systemCriteriaFound){
			System.out.println("migrateEventQueries - found System Criteria in query - " + query.getNameString());
			/* an event query left without criteria gets the "All Events" criteria */
			criteriaList = eventQuery.getCriteriaList();
			// The event criteria list can end up empty once all system criteria are moved out. In
			// that case it gets a single included "All Events" criterion so the event query still
			// matches something.
			if (criteriaList == null || criteriaList.size()<1){
				System.out.println("migrateEventQueries - no event criteria - add ALL Events - " + query.getNameString());
				Vector critVector = new Vector(1);
				CriteriaDataObjectFactory criteriaDataObjectFactory = 
					CriteriaDataObjectManager.getInstance().getObjectFactory();
				AllEventTypeCriteria myAllEvents =
						(AllEventTypeCriteria) criteriaDataObjectFactory.getObject ("CriteriaByAllEventTypes");
				// The criterion ID is looked up by its data object name. It must match the name
				// given to the InstanceDefinitionObject below.
				int allEventsCritId = FilterApi.getCriteriaIdFromDataObjectName("All Events");
				Integer allEventsCritIdInteger = new Integer(allEventsCritId);
				critVector.addElement (new InstanceDefinitionObject ("All Events", allEventsCritIdInteger.toString(), true, myAllEvents)); 
				eventQuery.setCriteriaList(critVector);
			}				
			Iterator collectionIter = null;
			MxTransaction originalUserTransaction = null;
			MxUser originalQueryCreator = null;
			//collections that hold the old query
			Set collections = collectionController.getCollectionsForObject(coreTran, query.getObjectID());
			collectionIter = collections.iterator();
			
			// The new queries and collections are created under a transaction of the query's
			// creator rather than the default transaction, so they belong to that user. The
			// creator must still exist: getUser is expected to throw if not.
			originalQueryCreator = userController.getUser(query.getCreatedBy());
			originalUserTransaction = new MxCoreTransaction(originalQueryCreator.getObjectID());
			//now add the new systemQuery and eventQuery to the querycontroller
			queryController.addQuery(originalUserTransaction, eventQuery,coreTran.getLocale());
			queryController.addQuery(originalUserTransaction, systemQuery,coreTran.getLocale());
			// With an explicit parent, the combo collection keeps the plain query name and goes
			// only under that parent. The original query is not removed, hidden or retargeted by
			// tasks in this branch.
			if (parentCollectionIn != null){
				collectionController.addComboCollection(originalUserTransaction, 
				        query.getNameString(), 
                        systemQuery.getObjectID(),
                        eventQuery.getObjectID(),
                        parentCollectionIn.getObjectID());
				// Whether parentCollectionIn is in the Shared group decides if the
				// new queries go to the Shared or the Private collections.
				boolean isParentAnInSharedCollection = collectionController.isInShared(coreTran, parentCollectionIn.getObjectID());
				moveNewComboCollectionQueriesIntoSysAndEventCollections(systemQuery, eventQuery, originalUserTransaction,originalQueryCreator, isParentAnInSharedCollection);
			}
			else 
			{
				//whether the original query is in the Shared group
				boolean isInShared = false;
				MxCollection collection = null;
				MxCollection comboCollection = null;
				//the collection from which removing the old query failed
				MxCollection lastCollection = null;
				while (collectionIter.hasNext())
				{
					
					collection = (MxCollection)collectionIter.next();
					MxCollectionMember collectionMember = collectionController.getCollectionMember(coreTran,collection.getNameString(), query.getNameString());
					MxCollectionMember newMember = null;
					// The combo collection is created only once, under the first collection found.
					// Every later collection gets that same combo collection added as a member. In
					// both cases the old member's hidden, display, edit and default view settings
					// are carried over.
					if (comboCollection == null)
					{
						//create the combo collection under the first collection found
						comboCollection = collectionController.addComboCollection(originalUserTransaction, 
						        query.getNameString()+rbTranslatedText.getString("CombinationString"), 
                                systemQuery.getObjectID(),
                                eventQuery.getObjectID(),
                                collection.getObjectID());

                        /* get the new collection member */
                        newMember = collectionController.getCollectionMember(coreTran,collection.getNameString(),
                                comboCollection.getNameString());
                        /* set display status */
                        newMember.setDisplayStatusFlag(collectionMember.getDisplayStatusFlag());
                        /* set edit flags */
                        newMember.setEditFlags(collectionMember.getEditFlags());
                        /* set hidden */
                        newMember.setIsHidden(collectionMember.getIsHidden());
						//copy the default view of the old member to the new member
						newMember.setDefaultView(collectionMember.getDefaultView());
					}
					else
					{
						newMember = collectionController.addMemberToCollection(originalUserTransaction, 
                                                  collection.getObjectID(), 
                                                  comboCollection.getObjectID(),
                                                  "COLLECTION",
												  collectionMember.getIsHidden(),
												  collectionMember.getDisplayStatusFlag(),
												  collectionMember.getEditFlags(),
												  collectionMember.getDefaultView());
					}
					// This checks the original query, not the current collection, so the result is
					// the same on every pass. It runs before the removal below.
					if (collectionController.isInShared(coreTran, query.getObjectID())){
						isInShared = true;
					}

						//remove the query from each collection it was found in
						try
						{
							// A failed removal does not stop the loop. Only the most recent
							// failing collection is remembered, and the removal is retried for it
							// after the query is placed in the tools collection.
							collectionController.removeMemberFromCollection(coreTran, collection.getObjectID(), query.getObjectID());
						}
						catch (MxException e)
						{
							lastCollection = collection;
						}
				}
				//move the new queries into the upgraded system and event collections
				moveNewComboCollectionQueriesIntoSysAndEventCollections(systemQuery, eventQuery, originalUserTransaction,originalQueryCreator, isInShared);
				//hide the old query and place it in the tools collection
				MxCollection toolsCollection = collectionController.getCollection(coreTran,MxCollectionConstants_t.TOOLS_COLLECTION);
				// The old query is marked hidden, so a later migrateEventQueries run skips it.
				query.setHidden(true);
				collectionController.addMemberToCollection(coreTran,
								toolsCollection.getObjectID(),
								  query.getObjectID(),
								  "QUERY",
								  true, 
								  0, 
								  0, 
								  "tableview");
				//retry removing the query from the collection where removal failed
				if (lastCollection != null)
					collectionController.removeMemberFromCollection(coreTran,
																	lastCollection.getObjectID(), 
																	query.getObjectID());
				// If the original query was in no collection, comboCollection is still null at
				// this point.
				setTaskGroupLUIDToComboCollection(query, comboCollection);
			}
		}//end if there are system criteria on the query

	}

	/**
	 * Adds the new system and event queries to the upgraded system and event
	 * collections, in the Shared group or in the creator's private collections.
	 * 
	 * @param isInShared whether the queries go into the Shared group
	 */
	private static void moveNewComboCollectionQueriesIntoSysAndEventCollections(Query systemQuery, 
            Query eventQuery, 
            MxTransaction originalUserTransaction,
            MxUser originalQueryCreator,
            boolean isInShared)
	throws
	MxInvalidGroupNameException, 
	MxDuplicateCollectionException, 
	MxCollectionPersistenceException,
	MxUndefinedCollectionMemberException, 
	MxInvalidCollectionOperationException, 
	MxCollectionMemberAddException,
	MxDuplicateGroupException, 
	MxCollectionTreeLoopException, 
	MxInvalidObjectException,
	MxUndefinedCollectionException, 
	MxInvalidTransactionException {

		// Collection type 1 is passed for the system collection and 2 for the event collection
		// below.
		String newCollectionName;
		MxCollection parentCollection = null;
		/* moving the system criteria queries into the system collection based on whether the combo was part
		 * of the shared collection*/
		if (isInShared){
			newCollectionName = rbTranslatedText.getString("SharedComboCollectionUpgradedQuerySystemCollectionName");
			parentCollection = collectionController.getCollection(coreTran, MxCollectionConstants_t.SYSLISTS_SHARED_COLLECTION);
			addComboCollectionQueryToUpgradedCollection(systemQuery, originalUserTransaction, 
					newCollectionName, 1, parentCollection);
		}
		else{
			String nameString = rbTranslatedText.getString("PrivateComboCollectionUpgradedQuerySystemCollectionName");
			// Private upgrade collections get the creator's key appended, so each user gets a
			// separate collection name. For example, "Name" with key "bob" gives "Name-bob".
			newCollectionName = buildUpgradeComboCollectionName(originalQueryCreator, nameString);
			
			parentCollection = collectionController.getUserPrivateCollection(
					coreTran, originalQueryCreator.getObjectID(),				                
					MxCollectionConstants_t.SYS_PRIVATE_FOR_USER);
			addComboCollectionQueryToUpgradedCollection(systemQuery, originalUserTransaction, 
					newCollectionName, 1, parentCollection);
		}	
		/* moving the event criteria queries into the event collection based on whether the combo was part
		* of the shared collection*/
		if (isInShared){
			newCollectionName = rbTranslatedText.getString("SharedComboCollectionUpgradedQueryEventCollectionName");
			parentCollection = collectionController.getCollection(coreTran, MxCollectionConstants_t.EVLISTS_SHARED_COLLECTION);
			addComboCollectionQueryToUpgradedCollection(eventQuery, originalUserTransaction, 
					newCollectionName, 2, parentCollection);
		}
		else{
   			String nameString = rbTranslatedText.getString("PrivateComboCollectionUpgradedQueryEventCollectionName");
   			newCollectionName = buildUpgradeComboCollectionName(originalQueryCreator, nameString);
			parentCollection = collectionController.getUserPrivateCollection(
					coreTran, originalQueryCreator.getObjectID(),				                
					MxCollectionConstants_t.EV_PRIVATE_FOR_USER);
			addComboCollectionQueryToUpgradedCollection(eventQuery, originalUserTransaction, 
					newCollectionName, 2, parentCollection);
		}
	}

	/**
	 * Compares each TaskObject's groupLUID attribute (or, if it is not set,
	 * the LUID of the task's query) with the LUID of the query. If they match
	 * we set the task's group LUID to the LUID of the new combo collection.
	 */
	private static void setTaskGroupLUIDToComboCollection(Query originalQuery,
													   MxCollection newComboCollection)
			throws UndefinedQueryException,
				   MxInvalidTransactionException
	{
		List taskList = taskController.getTaskList(coreTran);
		for (int j=0;j<taskList.size();j++)
		{
			TaskObject task = (TaskObject)taskList.get(j);
			long luid = task.getGroupLUID();
			// A group LUID of 0 means the task has none set. The task's query LUID is used
			// instead, so tasks bound directly to the original query are also moved to the combo
			// collection.
			if (luid == 0) {
				int queryId = task.getQueryId();
				Query taskQuery = queryController.getQuery(coreTran,
					queryId);
				luid = taskQuery.getLUID();
			}
            if (luid  == originalQuery.getLUID() )
			{
				task.setGroupLUID(newComboCollection.getLUID());
				try
				{
					String userStr = task.getModifiedBy();
					MxUser user = userController.getUser(userStr);
					MxCoreTransaction trans = new MxCoreTransaction(user
							.getObjectID());
						taskController.modifyScheduledTask(
							trans, task);

				}//end try
				catch (MxException e){
					System.out.println("InitQueryInfo.setTaskGroupLUIDToComboCollection - error saving new combo-collection to task -"
							+ e );
				}
			}
		}//end task loop 
	}//end method


	/**
	 * Builds the name of a private upgrade collection as the given name,
	 * a dash and the key of the query creator.
	 */
	private static String buildUpgradeComboCollectionName(MxUser originalQueryCreator, String nameString) {
		String newCollectionName;
		StringBuffer sb = new StringBuffer (nameString);
		sb.append ('-');
		sb.append (originalQueryCreator.getKey());
		newCollectionName = sb.toString();
		return newCollectionName;
	}
	
	/**
	 * Adds the query to the named upgrade collection, creating that collection
	 * under the parent collection if it does not exist yet.
	 */
	private static void addComboCollectionQueryToUpgradedCollection(Query systemQuery, 
		MxTransaction originalUserTransaction, 
		String newCollectionName,
		int collectionType,
		MxCollection parentCollection)
	throws MxInvalidTransactionException, MxInvalidObjectException,
	MxCollectionTreeLoopException, MxDuplicateGroupException,
	MxCollectionMemberAddException, MxInvalidCollectionOperationException,
	MxUndefinedCollectionMemberException, MxUndefinedCollectionException,
	MxCollectionPersistenceException, MxInvalidCollectionException,
	MxDuplicateCollectionException, MxInvalidTransactionException,
	MxInvalidGroupNameException {
		MxCollection upgradeCollection = null;

		try {
			upgradeCollection = collectionController.getCollection(coreTran, 
					newCollectionName);
		} catch (MxUndefinedCollectionException e) {
			// the collection does not exist yet and is created below
		}
		
		// The collection is null here only when the lookup threw MxUndefinedCollectionException.
		// It is then created under the given parent and owned by the creator's transaction.
		if (upgradeCollection == null) {
			upgradeCollection = new MxCollection(new MxGroupName(
                    newCollectionName), 
                    collectionType);
			collectionController.addCollection(originalUserTransaction, 
			    parentCollection.getObjectID(),
                upgradeCollection);
		}

		try {
			// A failure to add the query is only logged. The collection created above is kept
			// either way.
			collectionController.addMemberToCollection(originalUserTransaction, 
                upgradeCollection.getObjectID(), 
                systemQuery.getObjectID(),
            	"QUERY",
				false, 
				0, 
				0, 
				"tableview");
		} catch (MxException e){
			System.out.println(
					res.getString("INIT_1612")
					 + e);
		}
	}

	/**
     * Changes the origTrapInfo column of the trapData table to nCLOB.
     * @param c jdbcConnection
     */
    private static void changeOrigTrapDataToNCLOB(Connection c){ 
        try{
            Statement stmtOld = c.createStatement();
            Statement stmtNew = c.createStatement();
            // The new nCLOB column is added before any rows are read. Each row's decoded trap info
            // is written into it, then the old column is dropped and the new one renamed.
            ResultSet rsNewTable = stmtNew.executeQuery("ALTER TABLE trapData ADD tempOrigTrapInfo nCLOB");
            rsNewTable.close();
            stmtNew.close();
            ResultSet rsOldTable = stmtOld.executeQuery("SELECT * FROM trapData");
            while(rsOldTable.next()){
                
                {
                    int nRecId = rsOldTable.getInt("rec_id");
                    int nTrapId = rsOldTable.getInt("trap_id");
                    int nNoticeId = rsOldTable.getInt("notice_id");
                    int nVbRecCnt = rsOldTable.getInt("varbind_rec_count");
                    byte[] xmlBytes = rsOldTable.getBytes("origTrapInfo");
                    // Rows with a null origTrapInfo, or one that decodes to null, are not written.
                    // Their new column keeps its default value.
                    if(xmlBytes != null){ //got data in the trap_info tab
                        XMLDecoder d = new XMLDecoder(
                                new ByteArrayInputStream(xmlBytes));
                        TrapInfo trapInfo = (TrapInfo) d.readObject();
                        d.close();
                        if(trapInfo != null){ //if TrapInfo decodes properly
                            updateNewTrapDataTable(nRecId, nTrapId,
                                      nNoticeId, nVbRecCnt, trapInfo, c);
                        }
                    }
                }
            }
            //drop the old column and rename the new one to origTrapInfo
            stmtOld.executeQuery("ALTER TABLE trapData DROP COLUMN origTrapInfo");
            stmtOld.executeQuery("ALTER TABLE trapData RENAME COLUMN tempOrigTrapInfo TO origTrapInfo");
            stmtOld.close();
            rsOldTable.close();
        }
        
        catch (SQLException ex) {
            ex.printStackTrace();
            System.out.println("changeOrigTrapDataToNCLOB->error: " +
                ex.getMessage());
        }
    }
    
    /**
     * Writes the XML-encoded trap info into the tempOrigTrapInfo column of
     * the given trapData record.
     * @param nRecId
     * @param nTrapId
     * @param nNoticeId
     * @param nVbRecCnt
     * @param trapInfo
     * @param con
     */
    private static void updateNewTrapDataTable(int nRecId, int nTrapId, int nNoticeId, int nVbRecCnt, TrapInfo trapInfo, Connection con){
        Statement stmt = null; 
      try {
          ByteArrayOutputStream  trapInfoStr = new ByteArrayOutputStream();
          XMLEncoder trapInfoEncoder = new XMLEncoder(trapInfoStr);
          trapInfoEncoder.writeObject(trapInfo);
          trapInfoEncoder.close();
          stmt = con.createStatement();
          StringBuffer insertRequest = new StringBuffer();
          // A placeholder value is written first so that the row holds a CLOB which can be
          // selected and streamed into below.
          insertRequest.append("UPDATE trapData SET tempOrigTrapInfo = ' c ' WHERE rec_id= " + nRecId);                   
          // Auto-commit is turned off so that the row lock taken by the "for update" select is
          // held until the commit after the write.
          con.setAutoCommit(false);
          stmt.executeUpdate(insertRequest.toString());
          stmt.close();
          //lock the row and fetch the CLOB to write into
          ResultSet rs1 = null;
          stmt = con.createStatement();
          rs1 = stmt.executeQuery("select tempOrigTrapInfo from trapData where rec_id = "+nRecId+ " for update");
          if (rs1.next()) {
              Clob largeValueClob = rs1.getClob(1);
              // The cast to oracle.sql.CLOB requires the Oracle JDBC driver's Clob implementation.
              Writer largeValueOutputStream = ((CLOB)largeValueClob).getCharacterOutputStream();                     
              // The XML bytes are turned into text with the platform default charset before being
              // written as characters.
              char b[] = trapInfoStr.toString().toCharArray();
              largeValueOutputStream.write(b);
              largeValueOutputStream.flush();
              largeValueOutputStream.close();
              // Commit and the return to auto-commit happen only when the select finds the row.
              // Otherwise the connection stays in manual commit mode.
              con.commit();
              con.setAutoCommit(true);
              rs1.close();
          }
      } catch (SQLException ex) {
          ex.printStackTrace();
          System.out.println("updateNewTrapDataTable->error: " + ex.getMessage());
      }
      catch (Exception e){
        
      }
       
    }
}// end class
