package com.hp.mx.core.controllers;

import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.authorizationmanager.MxAuthorizationManager;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.collectionmanager.MxCollectionMemberAddException;
import com.hp.mx.core.collectionmanager.MxCollectionMemberDeleteException;
import com.hp.mx.core.collectionmanager.MxCollectionPersistenceException;
import com.hp.mx.core.collectionmanager.MxCollectionTreeLoopException;
import com.hp.mx.core.collectionmanager.MxDuplicateCollectionException;
import com.hp.mx.core.collectionmanager.MxInvalidCollectionMemberException;
import com.hp.mx.core.collectionmanager.MxInvalidCollectionOperationException;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionException;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionMemberException;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxSessionManager;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.group.MxGroupName;
import com.hp.mx.core.group.MxUndefinedGroupException;
import com.hp.mx.core.logmanager.MxLog;
import com.hp.mx.core.logmanager.MxLogAction_t;
import com.hp.mx.core.logmanager.MxLogType_t;
import com.hp.mx.core.nodemanager.DeviceStatusSource;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeStatusManager;
import com.hp.mx.core.nodemanager.NodeStatusSourceManager;
import com.hp.mx.core.nodemanager.NodeTypeMapper;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxInvalidObjectException;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.querymanager.BaseClusterCriteriaDataObject;
import com.hp.mx.core.querymanager.CategoryValue;
import com.hp.mx.core.querymanager.ColumnDataObject;
import com.hp.mx.core.querymanager.DuplicateCriteriaException;
import com.hp.mx.core.querymanager.DuplicateQueryException;
import com.hp.mx.core.querymanager.FilterApi;
import com.hp.mx.core.querymanager.FilterBuilder;
import com.hp.mx.core.querymanager.FilterCriteriaLoader;
import com.hp.mx.core.querymanager.InvalidCategoryException;
import com.hp.mx.core.querymanager.InvalidCriteriaOperationException;
import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.core.querymanager.InvalidQueryOperationException;
import com.hp.mx.core.querymanager.MxQueryPersistenceException;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.QueryAccess;
import com.hp.mx.core.querymanager.QueryCoalescer;
import com.hp.mx.core.querymanager.QueryManager;
import com.hp.mx.core.querymanager.QueryType;
import com.hp.mx.core.querymanager.TreeViewDeviceObject;
import com.hp.mx.core.querymanager.UndefinedCategoryException;
import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.core.querymanager.View;
import com.hp.mx.core.querymanager.ViewCategory;
import com.hp.mx.core.querymanager.criteria.BaseCriteriaWrapper;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObject;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObjectFactory;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObjectManager;
import com.hp.mx.core.querymanager.criteria.CriteriaValue;
import com.hp.mx.core.querymanager.criteria.CriteriaWrapper;
import com.hp.mx.core.querymanager.criteria.DeviceNameDataObject;
import com.hp.mx.core.querymanager.criteria.ESCriteria;
import com.hp.mx.core.querymanager.criteria.EventByClearedStatusCriteriaDataObject;
import com.hp.mx.core.querymanager.criteria.OperationMode;
import com.hp.mx.core.querymanager.criteria.ProductTypeCriteria;
import com.hp.mx.core.querymanager.criteria.SWComponentDataObject;
import com.hp.mx.core.querymanager.criteria.StatusCriteria;
import com.hp.mx.core.querymanager.criteria.UndefinedCriteriaException;
import com.hp.mx.core.repository.MxDBOperationFailedException;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.utilities.DynamicQueryObject;
import com.hp.mx.core.utilities.DynamicQueryStatusObject;
import com.hp.mx.core.utilities.RWLock;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.database.DatabaseUtils;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.applet.querywizard.criteria.InstanceDefinitionObject;
import com.hp.mx.portal.session.UserSession;
import com.hp.mx.portal.tree.TreeBuilderCallback;
import com.hp.mx.utilities.CloneTree;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Single shared controller instance. It uses inherited MxController helpers (verifyParameter,
 * createDefaultLogObject, logSuccessfulResult, logFailedResult and the mySessionManager field),
 * and implements Observer only to receive authorization-change notifications in update().
 */
public class MxQueryController extends MxController implements Observer
{
  private final static DebugSubsystem DEBUG = new DebugSubsystem( MxQueryController.class, "the query controller " );
  /**
   * Created lazily by getDefaultController under the class lock; it stays null if the constructor
   * throws, so the next call tries again.
   */
  private static MxQueryController ourController = null;
  /**
   * Cached text of the query scoping setting, read from GlobalSettings on the first
   * getIsQueryScopingEnabled call and never reloaded afterwards; null means it has not been read
   * yet.
   */
  private String scopingEnabled = null;
  private QueryManager myManager;
  /**
   * Process-wide cache of DynamicQueryObject entries, one per pair of query id and session id.
   * runQueryWithDynamicObjectStatus fills it and removeFromCache prunes it, holding this Vector's
   * monitor while it iterates.
   */
  private static Vector DynamicCache = new Vector();
  /**
   * Criteria singleton used for its object factory, for adding and removing criteria definitions
   * and for looking criteria up by name.
   */
  private CriteriaDataObjectManager myCriteriaManager;
  private MxUserController myUserController;
  /**
   * The user, collection and group controller fields stay null until initControllerReferences
   * runs, so methods that use them depend on the instance having come from getDefaultController.
   */
  private MxCollectionController collectionController;
  private MxGroupController groupController;
  /**
   * Banner selectors passed to runBannerQuery and createHotLinkQuery; those methods act only on
   * the hardware and uncleared-event values, and any other value reaches their default branch.
   */
  public static final int BANNER_HARDWARE_STATUS_RESULTS = 1;
  public static final int BANNER_UNCLEAREDEV_STATUS_RESULTS = 2;
  public static final int BANNER_SOFTWARE_STATUS_RESULTS = 3;
  public static final int BANNER_MGMTPROC_STATUS_RESULTS = 4;
  public static final int BANNER_PERF_STATUS_RESULTS = 5;
  /**
   * Overview selectors for createOverviewHotLinkQuery. Each one picks a device type list from
   * NodeTypeMapper, the total-status value adds no type filter, and a value not listed in that
   * method's switch makes it return 0.
   */
  public static final int OVERVIEW_SERVER_STATUS_RESULTS = 50;
  public static final int OVERVIEW_CLUSTER_STATUS_RESULTS = 51;
  public static final int OVERVIEW_CLIENT_STATUS_RESULTS = 52;
  public static final int OVERVIEW_NETWORKING_STATUS_RESULTS = 53;
  public static final int OVERVIEW_PRINTER_STATUS_RESULTS = 54;
  public static final int OVERVIEW_OTHER_STATUS_RESULTS = 55;
  public static final int OVERVIEW_TOTAL_STATUS_RESULTS = 56;
  public static final int OVERVIEW_TOTAL_RESULTS = 57;
  /**
   * Passed as severityOrStatus to createOverviewHotLinkQuery to leave out the status or severity
   * criterion entirely.
   */
  public static final int OVERVIEW_STATUS_DONT_CARE = -1;
  /**
   * Static read/write lock shared by query execution and the scoping table rebuild. SQL runs under
   * the read lock, and verifyQueryScopingTableIsUpToDate holds the write lock while it truncates
   * and refills consolidatedNodeAuths.
   */
  final private static RWLock ourAuthCreationLocker = new RWLock();
  /**
   * Starts true, so the first scoped query after startup builds the table; update() sets it true
   * again and a successful rebuild clears it. It is read and written only while
   * myNeedsToUpdateAuthTableLock is held.
   */
  private boolean myNeedsToUpdateAuthTable = true;
  private Object myNeedsToUpdateAuthTableLock = new Object();
  public final static String TAG_TREEVIEW_ID = "TREEVIEW_OBJ";

  /**
   * Private constructor reached only through getDefaultController. It fetches the session,
   * criteria and query manager singletons; the other controllers are wired in a separate step
   * afterwards.
   */
  private MxQueryController() throws MxObjectPersistenceException
  {
    String METHOD_NAME = "MxQueryController()";
    DEBUG.enter( METHOD_NAME );

    mySessionManager = MxSessionManager.getDefaultManager();
    myCriteriaManager = CriteriaDataObjectManager.getInstance();

    myManager = QueryManager.getDefaultManager();

    DEBUG.exit( METHOD_NAME );
  }

  /**
   * Builds the instance on first use and wires its controller references. A
   * MxInvalidTransactionException during wiring is only logged, and the instance is stored and
   * returned anyway, so wiring is never retried on later calls.
   */
  public static synchronized MxQueryController getDefaultController() throws MxObjectPersistenceException
  {
    if ( null == ourController )
    {
      ourController = new MxQueryController();
      try 
      {
        ourController.initControllerReferences();
      } 
      catch (MxInvalidTransactionException e) 
      {
        DEBUG.exception(e);
      }
    }
    return ourController;
  }

  /**
   * Fetches the user, collection and group controllers, then subscribes this controller to the
   * authorization manager so update() hears about authorization changes.
   */
  private void
      initControllerReferences() throws MxObjectPersistenceException,
                                        MxInvalidTransactionException
  {
    myUserController = MxUserController.getDefaultController();
    collectionController = MxCollectionController.getDefaultCollectionController();
    groupController = MxGroupController.getDefaultController();
    collectionController = MxCollectionController.getDefaultCollectionController();
    // The query scoping table (consolidatedNodeAuths) is built again after each change of the
    // node authorizations in effect, e.g. a new node in an authorized node group.
    try
    {
      // If registration fails it is only logged; the controller may then receive no change
      // notifications, and only the flag's initial true value forces a first rebuild.
      MxAuthorizationManager.getDefaultManager().addObserver( this );
    }
    catch( MxInvalidOperationException e )
    {
      DEBUG.exception( e );
    }
  }

  /**
   * Adds a query and returns the same Query object after changing it. Dynamic queries only get
   * their criteria resolved and are handed to the query manager. Persistent queries are checked
   * for duplicates, given a category, an access level and an owner session, checked for privilege,
   * stored through FilterApi, registered with the manager and finally linked into a parent
   * collection. isQueryUpgrade skips the privilege check and is passed on to the manager.
   */
  public Query
      addQuery( MxTransaction transaction, Query query,
                MxCollection inParentCollection, boolean isQueryUpgrade )
        throws MxInvalidTransactionException, DuplicateQueryException,
               MxUndefinedUserException, InvalidQueryException,
               UndefinedCategoryException, MxCollectionPersistenceException,
               MxDuplicateCollectionException, MxUndefinedCollectionException,
               MxUndefinedCollectionMemberException,
               MxInvalidCollectionOperationException, MxInvalidObjectException,
               MxCollectionMemberAddException, MxCollectionTreeLoopException,
               MxDuplicateCollectionException, MxException
  {
    String METHOD_NAME = "addQuery(MxTransaction,Query,MxCollection)";
    DEBUG.enter( METHOD_NAME );

    verifyParameter( transaction, METHOD_NAME, 0, MxTransaction.class.getName() );
    verifyParameter( query, METHOD_NAME, 1, Query.class.getName() );

    MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_ADD, MxLogType_t.MX_QUERY );
    // Set only in the persistent branch, from FilterApi.addNewQuery, and used only in debug
    // output, so the dynamic branch logs id 0.
    int queryID = 0;
    try
    {
      MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );
      logObject.setUser( sessionUser );
      logObject.setTransaction( transaction );
      logObject.setTypeName( query.getName() );

      // The default admin user owns public queries and supplies the key used in generated category
      // names.
      MxUser adminUser = myUserController.getDefaultAdminUser( transaction );

      MxCollection parentCollection = inParentCollection;
      // Creator and modifier are overwritten with the session user's name, whatever the caller had
      // set.
      query.setCreatedBy( sessionUser.getName().toString() );
      query.setModifiedBy( sessionUser.getName().toString() );

      Query existingQueryObject = null;
      // Looks for an existing query with this object id; UndefinedQueryException only means none
      // exists and leaves the variable null.
      try
      {
        existingQueryObject = myManager.getQuery( query.getObjectID() );
      }
      catch( UndefinedQueryException uqe )
      {
      }

      boolean duplicateQueryName = false;
      // The name is checked only when no query has this object id; a null result and
      // UndefinedQueryException both leave duplicateQueryName false.
      if( null == existingQueryObject )
      {
        try
        {
          Query tmpQuery = myManager.getQuery( query.getName() ); 
          if( null != tmpQuery )
          	duplicateQueryName = true;
        }
        catch( UndefinedQueryException uqe )
        { }
      }

      Vector critVector = null;
      String categoryName = query.getCategory();
      // Dynamic queries skip the duplicate flags, category, access, privilege and FilterApi steps
      // and are not added to any collection; only their criteria are resolved before the manager
      // stores them.
      if( query.isDynamic() )
      {
        DEBUG.log( 15, "adding dynamic query" );

        // The caller's criteria list is replaced by the coalesced InstanceDefinitionObject vector
        // from resolveCriteriaList before the manager sees the query.
        critVector =
            resolveCriteriaList( query.getCriteriaList(),
                                 query.getName(),
                                 sessionUser,
                                 transaction.getLocale() );
        query.setCriteriaList( critVector );
        myManager.addQuery( query, isQueryUpgrade, inParentCollection );

        DEBUG.log( 15, "added dynamic query id= "
                   + queryID );

      }

      else
      {
        // An existing object id and a taken name both refuse the add with the same
        // DuplicateQueryException, built from the query name.
        if( ( null != existingQueryObject ) || duplicateQueryName )
        {
          if (null != existingQueryObject)
          {
            DuplicateQueryException ex = new DuplicateQueryException( query.getName() );
            throw ex;
          }
          else
          {
            DuplicateQueryException ex = new DuplicateQueryException( query.getName() );
            throw ex;
          }
        }
        // Hidden queries are forced to public access, moved into the hidden category from
        // getHiddenQueryCategory and parented under the tools collection, replacing any category
        // or parent the caller supplied.
        if( query.isHidden() )
        {
          query.setQueryAccess (QueryAccess.PUBLIC);
          String hiddenCategoryName = getHiddenQueryCategory( transaction );
          query.setCategory( hiddenCategoryName );
          parentCollection =
              collectionController.getCollection( transaction,
                                                  MxCollectionConstants_t.TOOLS_COLLECTION );

        }
        else if( null == categoryName )
        {
          // A missing category becomes a generated public one made of category type, admin key,
          // public access text, 0 and the query's category name, joined by |. With category name
          // Mine the name ends in |0|Mine.
          categoryName = buildCategoryName( query, sessionUser, adminUser );
          query.setCategory( categoryName );
        } 

        // access and session decide how FilterApi stores the query: public entries are written
        // under an admin session, private ones under the session user. The UserSession built here
        // is replaced in both branches below.
        String access = null;
        UserSession session = new UserSession( sessionUser, null, null );
        ViewCategory viewsCategory = null;
        // A failed or empty view lookup leaves viewsCategory null, which counts as not public.
        try {
          View view = View.getView(query.getName());
          if (view != null)
          {
          viewsCategory = view.getViewsCategory();
          }
        } catch (Exception ex) {}
        // && binds tighter than ||, so this reads: standard query, OR (an existing view category
        // that is public).
        if (query.isStandardQuery() || viewsCategory != null && viewsCategory.getIsPublic())
        {
          query.setQueryAccess (QueryAccess.PUBLIC);
          access = "public";
          session = new UserSession( adminUser, null, null );
        }
        else
        {
          query.setQueryAccess (QueryAccess.PUBLIC_PRIVATE);
          access = "private";
          session = new UserSession( sessionUser, null, null );
        }
        // Hidden queries and upgrades skip the privilege check. For other queries
        // verifyQueryPrivilege throws MxInvalidTransactionException unless the user holds the
        // public list modification privilege, or the query is unshared and was created by that
        // user.
        if (!query.isHidden() && !isQueryUpgrade)
        {
          verifyQueryPrivilege(transaction, query, sessionUser);
        }

        DEBUG.log( 15, "adding persistent query" );
        // Criteria for persistent queries are resolved here, separately from the dynamic branch
        // above.
        critVector =
            resolveCriteriaList( query.getCriteriaList(),
                                 query.getName(),
                                 sessionUser,
                                 transaction.getLocale() );
        query.setCriteriaList( critVector );

        // Holding the controller's monitor makes name assignment, validation, the duplicate lookup
        // and the FilterApi insert a single step for every call that reaches this block. Two
        // threads therefore cannot both pass the name check for the same name before either one
        // inserts.
        synchronized( this )
        {
          if( query.isHidden() && null == query.getName() )
          {
            // Hidden queries without a name get Hidden_ followed by View.getMaxViewID(), e.g.
            // Hidden_41 when that call returns 41.
            query.setName( "Hidden_" + View.getMaxViewID() );
          }

          query.validate();
          // Check for duplicate names of queries (views)
          try
          {
            // The duplicate test works by exception: a successful lookup means the name is taken
            // and throws, while UndefinedQueryException is the normal path that performs the
            // insert.
            this.getQuery( transaction, query.getName() );
            DuplicateQueryException ngpe = new DuplicateQueryException( query.getName() );
            throw ngpe;
          }
          catch( UndefinedQueryException uv )
          {
            // Persists the query through FilterApi with the resolved criteria, the query type and
            // the access text chosen above; the returned id is kept only for the log line.
            queryID =
                FilterApi.addNewQuery( session, query.getName(),
                                                query.getCategory(),
                                                critVector,
                                                query.getQueryType(), access );
            DEBUG.log( 15, "added persistent query id=" + queryID
                                                 + " query="
                                                 + query.getName() );

            DEBUG.log( 15, "added as mxgroup query object" );
          }
        }

        // The manager receives inParentCollection, not parentCollection, so for a hidden query it
        // sees the caller's value rather than the tools collection.
        myManager.addQuery( query, isQueryUpgrade, inParentCollection );

        // Links the query into the chosen parent collection; an MxInvalidCollectionMemberException
        // is ignored, leaving the query stored but not linked.
        if( null != parentCollection )
        {
          try 
          {
            collectionController.addMemberToCollection( transaction, 
                                                         parentCollection.getObjectID(), 
                                                         query.getObjectID(), 
                                                         "QUERY", 
                                                         query.isHidden(),
                                                         0, 
                                                         0, 
                                                         "tableview" );
          } catch ( MxInvalidCollectionMemberException e ) 
          {}
        }


      }

      // Success is logged and the session refreshed only when no exception left the block.
      logSuccessfulResult( logObject, transaction );
      mySessionManager.updateSession( transaction );
    }
    catch( DuplicateQueryException dqe )
    {
      // Duplicate and invalid-query failures are logged and rethrown unchanged.
      logFailedResult( logObject, transaction, dqe, METHOD_NAME );
      throw dqe;
    }
    catch( InvalidQueryException iqe )
    {
      logFailedResult( logObject, transaction, iqe, METHOD_NAME );
      throw iqe;
    }
    catch( MxQueryPersistenceException dbe )
    {      
      // A persistence failure is logged and then raised as InvalidQueryException with code 0 and
      // the query name, so callers never see the persistence exception type from this method.
      logFailedResult( logObject, transaction, dbe, METHOD_NAME );
      InvalidQueryException ngpe = new InvalidQueryException( 0, query.getName() );
      DEBUG.exception( ngpe );
      DEBUG.exit( METHOD_NAME );
      throw ngpe;
    }
    catch( MxException e ) {
      // Any other MxException is rethrown without a failure log entry.
      DEBUG.exception(e);
      DEBUG.exit( METHOD_NAME );
      throw e;
    }

    DEBUG.exit( METHOD_NAME );

    return query;
  }

  /**
   * Adds a query as an ordinary add, not an upgrade.
   */
  public Query
  addQuery( MxTransaction transaction, Query query,
            MxCollection inParentCollection)
    throws MxInvalidTransactionException, DuplicateQueryException,
           MxUndefinedUserException, InvalidQueryException,
           UndefinedCategoryException, MxCollectionPersistenceException,
           MxDuplicateCollectionException, MxUndefinedCollectionException,
           MxUndefinedCollectionMemberException,
           MxInvalidCollectionOperationException, MxInvalidObjectException,
           MxCollectionMemberAddException, MxCollectionTreeLoopException,
           MxDuplicateCollectionException, MxException
  {
    return  addQuery( transaction, query, inParentCollection, false);
  }
  
  /**
   * Adds the query with no parent collection and returns the id read from the Query object
   * afterwards; coreMergeComboIntoQuery keeps retrying until this value is not negative.
   */
  public int addQuery( MxTransaction transaction, Query query, Locale locale )
      throws MxInvalidTransactionException, DuplicateQueryException,
             MxUndefinedUserException, InvalidQueryException,
             UndefinedCategoryException, MxCollectionPersistenceException,
             MxDuplicateCollectionException, MxUndefinedCollectionException,
             MxUndefinedCollectionMemberException,
             MxInvalidCollectionOperationException, MxInvalidObjectException,
             MxCollectionMemberAddException, MxCollectionTreeLoopException,
             MxDuplicateCollectionException, MxException
  {
    String METHOD_NAME = "addQuery(MxTransaction,Query,Locale)";
    DEBUG.enter( METHOD_NAME );

    addQuery( transaction, query, (MxCollection) null );

    DEBUG.exit( METHOD_NAME );
    return query.getQueryId();
  }

  /**
   * Changes an existing query through the manager on behalf of the session user; hidden queries
   * and upgrades skip the privilege check. Each caught exception type is logged as a failure and
   * rethrown. InvalidQueryOperationException is declared but not caught, so it leaves without a
   * log entry.
   */
  public void modifyQuery(MxTransaction transaction, Query query, Locale locale, boolean isQueryUpgrade)
      throws InvalidQueryOperationException, MxInvalidTransactionException, InvalidQueryException, UndefinedQueryException, MxInvalidOperationException, DuplicateQueryException, MxQueryPersistenceException
  {
      String METHOD_NAME = "modifyQuery(MxTransaction,Query,Locale)";
      DEBUG.enter(METHOD_NAME);

      verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
      verifyParameter(query, METHOD_NAME, 1, Query.class.getName());
      verifyParameter(locale, METHOD_NAME, 2, Locale.class.getName());

      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_MODIFY, MxLogType_t.MX_QUERY);
      try
      {
          MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
          logObject.setUser(sessionUser);
          logObject.setTransaction(transaction);
          logObject.setTypeName(query.getName());
          if (!query.isHidden() && !isQueryUpgrade)
          {
              verifyQueryPrivilege(transaction, query, sessionUser);
          }

          myManager.modify(query, sessionUser, isQueryUpgrade);
          logSuccessfulResult(logObject, transaction);
          mySessionManager.updateSession(transaction);
      }
      catch (MxInvalidTransactionException ex)
      {
          logFailedResult(logObject, transaction, ex, METHOD_NAME);
          throw ex;
      }
      catch (InvalidQueryException ex)
      {
          logFailedResult(logObject, transaction, ex, METHOD_NAME);
          throw ex;
      }
      catch (UndefinedQueryException ex)
      {
          logFailedResult(logObject, transaction, ex, METHOD_NAME);
          throw ex;
      }
      catch (MxInvalidOperationException ex)
      {
          logFailedResult(logObject, transaction, ex, METHOD_NAME);
          throw ex;
      }
      catch (DuplicateQueryException ex)
      {
          logFailedResult(logObject, transaction, ex, METHOD_NAME);
          throw ex;
      }
      catch (MxQueryPersistenceException ex)
      {
          logFailedResult(logObject, transaction, ex, METHOD_NAME);
          throw ex;
      }
      DEBUG.exit(METHOD_NAME);
  }

  /**
   * Same as the four-argument form with isQueryUpgrade false.
   */
  public void modifyQuery( MxTransaction transaction, Query query, Locale locale )
      throws InvalidQueryOperationException, MxInvalidTransactionException,
             InvalidQueryException, UndefinedQueryException,
             MxInvalidOperationException, DuplicateQueryException, 
             MxQueryPersistenceException
  {
    modifyQuery( transaction, query, locale, false );
  }

  /**
   * Creates a view category under the parent derived from template. Returns the category's string
   * form, or null when View.addNewCategory returns null. Public categories need the public list
   * modification privilege and are owned by the admin user; private ones are owned by the session
   * user. The two cases pass 1 and 3 respectively to View.addNewCategory.
   */
  public String addCategory( MxTransaction transaction, String template,
                             String categoryName, Locale locale, 
                             boolean publicFlag )
      throws MxInvalidTransactionException, InvalidCategoryException
  {
    String METHOD_NAME = "addCategory(MxTransaction,String,String,Locale,boolean)";
    DEBUG.enter( METHOD_NAME );
    
    verifyParameter( transaction, METHOD_NAME, 0, MxTransaction.class.getName() );
    verifyParameter( template, METHOD_NAME, 1, String.class.getName() );
    verifyParameter( categoryName, METHOD_NAME, 2, String.class.getName() );
    verifyParameter( locale, METHOD_NAME, 3, Locale.class.getName() );

    MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_ADD, MxLogType_t.MX_CATEGORY );
    String newCategoryName = null;
    try
    {
      MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );
      logObject.setUser( sessionUser );
      logObject.setTransaction( transaction );
      // The log records the name as given, before trimming.
      logObject.setTypeName( categoryName );

      // A name that is empty after trimming, such as three spaces, is refused with
      // InvalidCategoryException code 0.
      categoryName = categoryName.trim();
      if( 0 == categoryName.length() )
      {
        InvalidCategoryException e = new InvalidCategoryException( 0 );
        throw e;
      }

      String parentName = ViewCategory.getParentName( template );
      ViewCategory newCategory;
      if( publicFlag )
      {
        // This refusal is thrown outside the catch below, so it leaves without a failure log
        // entry.
        if( !sessionUser.hasPrivilege( MxSubjectPrivilege.PUBLIC_LIST_MODIFICATION_PRIVILEGE ) )
        {
          MxInvalidTransactionException e =
              new MxInvalidTransactionException( 7,
                                                 sessionUser.getName().toString() );
          DEBUG.exception( e );
          DEBUG.exit( METHOD_NAME );
          throw e;
        }
        MxUser adminUser = myUserController.getDefaultAdminUser( transaction );
        newCategory =
            View.addNewCategory( parentName, categoryName,
                                 1,
                                 adminUser );
      }
      else
      {
        newCategory =
            View.addNewCategory( parentName, categoryName,
                                 3,
                                 sessionUser );

      }

      DEBUG.log( 15, "added new category" );

      if( newCategory != null )
      {
        newCategoryName = newCategory.toString();
      }

      logSuccessfulResult( logObject, transaction );
      mySessionManager.updateSession( transaction );
    }
    catch( InvalidCategoryException e )
    {
      logFailedResult( logObject, transaction, e, METHOD_NAME );
      throw e;
    }
    DEBUG.exit( METHOD_NAME );
    return newCategoryName;
  }

  /**
   * Creates a category as a collection. A type of EventViews selects the EVLISTS parent constants
   * with list type 2; every other type selects the SYSLISTS parents with list type 1. Public
   * categories need the public list modification privilege and go under the shared parent; private
   * ones go under the owner's private parent. Returns the new collection's name.
   */
  public String
      addCategory( MxTransaction transaction, CategoryValue catValue,
                   Locale locale) throws MxInvalidTransactionException,
                                         InvalidCategoryException,
                                         MxUndefinedUserException
  {
    String METHOD_NAME = "addCategory(MxTransaction,CategoryValue,Locale)";
    DEBUG.enter( METHOD_NAME );
    verifyParameter( transaction, METHOD_NAME, 0, MxTransaction.class.getName() );
    verifyParameter( catValue, METHOD_NAME, 1, CategoryValue.class.getName() );
    verifyParameter( locale, METHOD_NAME, 2, Locale.class.getName() );

    MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_ADD, MxLogType_t.MX_CATEGORY );
    String newCategoryName = null;
    try
    {
      MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );
      logObject.setUser( sessionUser );
      logObject.setTransaction( transaction );
      logObject.setTypeName( catValue.getName() );
  
      // getType().toString() is compared with EventViews, ignoring case, in both branches below.
      String typeString = catValue.getType().toString();
      MxCollection parentCollection = null;
      MxCollection collection = null;
      
      int listType = 1;
      MxUser adminUser = myUserController.getDefaultAdminUser( transaction );
    
      // Trimmed name; a name that is empty after trimming is refused with InvalidCategoryException
      // code 0.
      String goodCategoryName = catValue.getName().trim();
      if( 0 == goodCategoryName.length() )
      {
        InvalidCategoryException e = new InvalidCategoryException( 0 );
        throw e;
      }
  
      if( catValue.getAccess().equals( QueryAccess.PUBLIC ) )
      {
        MxUser categoryOwner = adminUser;
        if( !sessionUser.hasPrivilege( MxSubjectPrivilege.PUBLIC_LIST_MODIFICATION_PRIVILEGE ) )
        {
          MxInvalidTransactionException e =
              new MxInvalidTransactionException( 7,
                                                 sessionUser.getName().toString() );
          DEBUG.exception( e );
          DEBUG.exit( METHOD_NAME );
          throw e;
        }
  
        // Any MxException from the collection work is logged and replaced by
        // InvalidCategoryException code 0, so callers never see the original type.
        try
        {
          if( typeString.equalsIgnoreCase( "EventViews" ) )
          {
            parentCollection =
                this.collectionController.getCollection( transaction,
                                                         MxCollectionConstants_t.EVLISTS_SHARED_COLLECTION );
            
            listType = 2;
          }
          else
          {
            parentCollection =
                this.collectionController.getCollection( transaction,
                                                         MxCollectionConstants_t.SYSLISTS_SHARED_COLLECTION );
          
          }
  
          // The new collection takes the trimmed name and the list type chosen above.
          collection = new MxCollection( new MxGroupName( goodCategoryName ), listType );
          
          this.collectionController.addCollection( transaction,
                                                   parentCollection.getObjectID(),
                                                   collection );
          newCategoryName = collection.getName();
  
        }
        catch( MxException e )
        {
          DEBUG.exception( e );
          DEBUG.exit( METHOD_NAME );
          InvalidCategoryException ex = new InvalidCategoryException( 0 );
          throw ex;
        }
      }
      else
      {
        MxUser categoryOwner;
        MxUserName ownerName = catValue.getUserName();
        // Without an owner name the session user owns the category; naming a different user needs
        // the public list modification privilege.
        if( null == ownerName )
        {
          categoryOwner = sessionUser;
        }
        else
        {
          if( ( !ownerName.equals( sessionUser.getName() ) )
              && !( sessionUser.hasPrivilege( MxSubjectPrivilege.PUBLIC_LIST_MODIFICATION_PRIVILEGE ) ) )
          {
            MxInvalidTransactionException e =
                new MxInvalidTransactionException( 7,
                                                   sessionUser.getName().toString() );
            DEBUG.exception( e );
            DEBUG.exit( METHOD_NAME );
            throw e;
          }
          // Loading the named owner can throw MxUndefinedUserException, which the outer catch logs
          // and rethrows.
          categoryOwner = myUserController.getUser( new MxObjectID( ownerName ) );
        }
        try
        {
          if( typeString.equalsIgnoreCase( "EventViews" ) )
          {
            parentCollection =
                this.collectionController.getUserPrivateCollection( transaction,
                                                                      categoryOwner.getObjectID(),
                                                                      MxCollectionConstants_t.EV_PRIVATE_FOR_USER );
            
            listType = 2;
          }
          else
          {
            parentCollection =
                this.collectionController.getUserPrivateCollection( transaction,
                                                                     categoryOwner.getObjectID(),
                                                                     MxCollectionConstants_t.SYS_PRIVATE_FOR_USER );
          }
  
          // The private collection is added with a core transaction built from the owner's object
          // id, instead of with the caller's transaction.
          MxCoreTransaction coreTrans = new MxCoreTransaction( categoryOwner.getObjectID() );
          collection = new MxCollection( new MxGroupName( goodCategoryName ), listType );
          this.collectionController.addCollection( coreTrans,
                                                    parentCollection.getObjectID(),
                                                    collection );
          newCategoryName = collection.getName();
        }
        catch( MxException e )
        {
          DEBUG.exception( e );
          DEBUG.exit( METHOD_NAME );
          InvalidCategoryException ex = new InvalidCategoryException( 0 );
          throw ex;
        }
      }
      DEBUG.log( 15, "added new category" );
      logSuccessfulResult( logObject, transaction );
      mySessionManager.updateSession( transaction );
      DEBUG.exit( METHOD_NAME );
  
    }
    catch( MxInvalidTransactionException e )
    {
      logFailedResult( logObject, transaction, e, METHOD_NAME );
      throw e;
    }
    catch( InvalidCategoryException e )
    {
      logFailedResult( logObject, transaction, e, METHOD_NAME );
      throw e;
    }
    catch( MxUndefinedUserException e )
    {
      logFailedResult( logObject, transaction, e, METHOD_NAME );
      throw e;
    }
    return newCategoryName;
  }

  /**
   * Returns the display name of every query the manager holds, in the session locale and in the
   * manager's order; no access filtering happens here. Only failures are logged; a successful call
   * writes no log entry.
   */
  public List
      getQueryNameList( MxTransaction transaction )
          throws MxInvalidTransactionException
  {
    String METHOD_NAME = "getQueryNameList(MxTransaction)";
    DEBUG.enter( METHOD_NAME );
    verifyParameter( transaction, METHOD_NAME, 0, MxTransaction.class.getName() );

    MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_LIST, MxLogType_t.MX_QUERY );
    List queryNameList = new ArrayList();
    try
    {
      MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );
      logObject.setUser( sessionUser );
      logObject.setTransaction( transaction );

      ArrayList queryList = myManager.getAllQueries();
      for( int i = 0; i < queryList.size(); i++ )
      {
        Query query = (Query)queryList.get( i );
        queryNameList.add( query.getDisplayName( transaction.getLocale() ) );
      }
    }
    catch( MxInvalidTransactionException e )
    {
      logFailedResult( logObject, transaction, e, METHOD_NAME );
      throw e;
    }
    mySessionManager.updateSession( transaction );
    DEBUG.exit( METHOD_NAME );
    return queryNameList;
  }

  /**
   * Returns the manager's full query list as obtained, replacing the empty list created first; the
   * session user is verified but not used further.
   */
  public List
      getQueryList( MxTransaction transaction )
          throws MxInvalidTransactionException
  {
    String METHOD_NAME = "getQueryList(MxTransaction)";
    DEBUG.enter( METHOD_NAME );

    verifyParameter( transaction, METHOD_NAME, 0, MxTransaction.class.getName() );

    MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_LIST, MxLogType_t.MX_QUERY );
    List queryList = new ArrayList();
    try
    {
      MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );

      queryList = myManager.getAllQueries();
      mySessionManager.updateSession( transaction );
    }
    catch( MxInvalidTransactionException e )
    {
      logFailedResult( logObject, transaction, e, METHOD_NAME );
      throw e;
    }
    DEBUG.exit( METHOD_NAME );
    return queryList;
  }

  /**
   * Maps each criteria name to its localized title, keyed by title in a TreeMap, so results come
   * back in title order. Names sharing a title collapse to one entry and the later name wins:
   * names A then B, both titled Status, give {Status=B}.
   */
  public Map
      getCriteriaTitleTable( MxTransaction transaction, List criteriaNameList,
                             Locale locale )
          throws MxInvalidTransactionException
  {
    String METHOD_NAME = "getCriteriaTitleTable(MxTransaction,List,Locale)";
    DEBUG.enter( METHOD_NAME );

    verifyParameter( transaction, METHOD_NAME, 0, MxTransaction.class.getName() );
    verifyParameter( criteriaNameList, METHOD_NAME, 1, List.class.getName() );
    verifyParameter( locale, METHOD_NAME, 2, Locale.class.getName() );

    MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_LIST, MxLogType_t.MX_QUERY );
    Map criteriaNameMap = new TreeMap();
    try
    {
      mySessionManager.verifyTransaction( transaction, null );

      int listSize = criteriaNameList.size();
      for( int i = 0; i < listSize; i++ )
      {
        String name = (String)criteriaNameList.get( i );
        String localizedName = FilterApi.getCriteriaTitle( name, locale );
        criteriaNameMap.put( localizedName, name );
      }
      mySessionManager.updateSession( transaction );
    }
    catch( MxInvalidTransactionException e )
    {
      logFailedResult( logObject, transaction, e, METHOD_NAME );
      throw e;
    }
    DEBUG.exit( METHOD_NAME );
    return criteriaNameMap;
  }

  /**
   * Looks a query up by name in the session locale. An unknown name is rethrown without a failure
   * log entry, unlike an invalid transaction.
   */
  public Query
      getQuery( MxTransaction transaction, String queryName )
          throws MxInvalidTransactionException, UndefinedQueryException
  {
    String METHOD_NAME = "getQuery(MxTransaction,String)";
    DEBUG.enter( METHOD_NAME );

    verifyParameter( transaction, METHOD_NAME, 0, MxTransaction.class.getName() );
    verifyParameter( queryName, METHOD_NAME, 1, String.class.getName() );

    MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_LIST, MxLogType_t.MX_QUERY );
    Query query = null;
    try
    {
      MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );
      logObject.setUser( sessionUser );
      logObject.setTransaction( transaction );
      logObject.setTypeName( queryName );

      query = myManager.getQuery( queryName, transaction.getLocale() );
      mySessionManager.updateSession( transaction );
    }
    catch( MxInvalidTransactionException mite )
    {
      logFailedResult( logObject, transaction, mite, METHOD_NAME );
      throw mite;
    }
    catch( UndefinedQueryException mite )
    {
      throw mite;
    }
    DEBUG.exit( METHOD_NAME );
    return query;
  }

  /**
   * Returns an expanded copy in which every multi-valued criterion is split into one criterion per
   * value (see expandQuery). The inner getQuery verifies and refreshes the session a second time.
   */
  public Query
      getExpandedQuery( MxTransaction transaction, String queryName )
          throws MxInvalidTransactionException, UndefinedQueryException
  {
    String METHOD_NAME = "getExpandedQuery(MxTransaction,String)";
    DEBUG.enter( METHOD_NAME );

    verifyParameter( transaction, METHOD_NAME, 0, MxTransaction.class.getName() );
    verifyParameter( queryName, METHOD_NAME, 1, String.class.getName() );

    MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_LIST, MxLogType_t.MX_QUERY );
    Query query = null;
    try
    {
      MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );
      logObject.setUser( sessionUser );
      logObject.setTransaction( transaction );
      logObject.setTypeName( queryName );

      query = getQuery( transaction, queryName );
      query = expandQuery( transaction, query );
      mySessionManager.updateSession( transaction );
    }
    catch( MxInvalidTransactionException mite )
    {
      logFailedResult( logObject, transaction, mite, METHOD_NAME );
      throw mite;
    }
    catch( UndefinedQueryException mite )
    {
      logFailedResult( logObject, transaction, mite, METHOD_NAME );
      throw mite;
    }
    DEBUG.exit( METHOD_NAME );
    return query;
  }

  /**
   * Same as the name form, but looks the query up by numeric id.
   */
  public Query
      getExpandedQuery( MxTransaction transaction, int queryID )
          throws MxInvalidTransactionException, UndefinedQueryException
  {
    String METHOD_NAME = "getExpandedQuery(MxTransaction,int)";
    DEBUG.enter( METHOD_NAME );

    verifyParameter( transaction, METHOD_NAME, 0, MxTransaction.class.getName() );

    MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_LIST, MxLogType_t.MX_QUERY );
    Query query = null;
    try
    {
      MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );
      logObject.setUser( sessionUser );
      logObject.setTransaction( transaction );
      logObject.setTypeName( MxLogType_t.MX_NONE.toString() );

      query = getQuery( transaction, queryID );
      query = expandQuery( transaction, query );
      mySessionManager.updateSession( transaction );
    }
    catch( MxInvalidTransactionException mite )
    {
      logFailedResult( logObject, transaction, mite, METHOD_NAME );
      throw mite;
    }
    catch( UndefinedQueryException mite )
    {
      logFailedResult( logObject, transaction, mite, METHOD_NAME );
      throw mite;
    }
    DEBUG.exit( METHOD_NAME );
    return query;
  }

  /**
   * Looks a query up by numeric id; as in the name form, an unknown id is rethrown without a
   * failure log entry.
   */
  public Query
      getQuery( MxTransaction transaction, int queryID )
          throws MxInvalidTransactionException, UndefinedQueryException
  {
    String METHOD_NAME = "getQuery(MxTransaction,int)";
    DEBUG.enter( METHOD_NAME );

    verifyParameter( transaction, METHOD_NAME, 0, MxTransaction.class.getName() );

    MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_LIST, MxLogType_t.MX_QUERY );
    Query query = null;
    try
    {
      MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );
      logObject.setUser( sessionUser );
      logObject.setTransaction( transaction );
      logObject.setTypeName( MxLogType_t.MX_NONE.toString() );

      query = myManager.getQuery( queryID );

      mySessionManager.updateSession( transaction );
    }
    catch( MxInvalidTransactionException mite )
    {
      logFailedResult( logObject, transaction, mite, METHOD_NAME );
      throw mite;
    }
    catch( UndefinedQueryException mite )
    {
      throw mite;
    }
    DEBUG.exit( METHOD_NAME );
    return query;
  }

  /**
   * Checks whether the collection controller allows deleting the query with this id. The Query
   * overload either returns true or throws, so a refusal reaches the caller as an exception, not
   * as false. An invalid collection operation is converted to InvalidQueryOperationException
   * carrying its localized message.
   */
  public boolean isQueryDeletable( MxTransaction transaction, int queryID,
                                   Locale locale )
      throws MxInvalidTransactionException, InvalidQueryOperationException,
             UndefinedQueryException, MxCollectionMemberDeleteException,
             MxUndefinedCollectionException
  {
    String METHOD_NAME = "isQueryDeletable(MxTransaction,int,Locale)";
    DEBUG.enter( METHOD_NAME );
    verifyParameter( transaction, METHOD_NAME, 0, MxTransaction.class.getName() );
    verifyParameter( locale, METHOD_NAME, 2, Locale.class.getName() );

    MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_LIST, MxLogType_t.MX_QUERY );
    boolean isDeletable = true;
    try
    {
      MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );
      logObject.setUser( sessionUser );
      logObject.setTransaction( transaction );
      logObject.setTypeName( MxLogType_t.MX_NONE.toString() );
      Query queryObject = myManager.getQuery( queryID );
      // A null manager result is handled the same way as an unknown id.
      if( null == queryObject )
      {
        UndefinedQueryException e = new UndefinedQueryException( queryID );
        throw e;
      }
      isDeletable = isQueryDeletable( transaction, queryObject );
      mySessionManager.updateSession( transaction );
    }
    catch( MxInvalidTransactionException e )
    {
      logFailedResult( logObject, transaction, e, METHOD_NAME );
      throw e;
    }
    catch( MxInvalidCollectionOperationException e )
    {
      InvalidQueryOperationException e2 =
          new InvalidQueryOperationException( e.getLocalizedMessage() );
      logFailedResult( logObject, transaction, e2, METHOD_NAME );
      throw e2;
    }
    catch( UndefinedQueryException uqe )
    {
      logFailedResult( logObject, transaction, uqe, METHOD_NAME );
      throw uqe;
    }
    DEBUG.exit( METHOD_NAME );
    return isDeletable;
  }

  /**
   * Deletes the first query whose internal name or session-locale display name equals queryName,
   * ignoring case. Non-hidden queries must pass the privilege check, and deletion goes ahead only
   * once the collection controller accepts it. A persistence failure is converted to
   * InvalidQueryOperationException carrying the requested name.
   */
  public void removeQuery( MxTransaction transaction, String queryName,
                           Locale locale )
      throws MxInvalidTransactionException, MxUndefinedCollectionException,
             MxInvalidObjectException, MxUndefinedCollectionMemberException,
             MxCollectionPersistenceException, MxDuplicateCollectionException,
             MxCollectionMemberDeleteException,
             MxInvalidCollectionOperationException, MxUndefinedObjectException,
             MxQueryPersistenceException, InvalidQueryOperationException,
             UndefinedQueryException
  {
    String METHOD_NAME = "removeQuery(MxTransaction,String)";
    DEBUG.enter( METHOD_NAME );

    verifyParameter( transaction, METHOD_NAME, 0, MxTransaction.class.getName() );
    verifyParameter( queryName, METHOD_NAME, 1, String.class.getName() );
    verifyParameter( locale, METHOD_NAME, 2, Locale.class.getName() );

    MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_DELETE, MxLogType_t.MX_QUERY );
    try
    {
      MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );
      logObject.setUser( sessionUser );
      logObject.setTransaction( transaction );
      logObject.setTypeName( queryName );

      DEBUG.log( 15, "Removing view name: "
                                              + queryName );
      String realQueryName = null;
      String realQueryDisplayName = null;
      Query queryObject = null;

      ArrayList queries = myManager.getAllQueries();
      // Linear scan over all queries that stops at the first match, so when two queries share a
      // display name only the earlier one in the manager's order is removed.
      for( int i = 0; i < queries.size(); i++ )
      {
        queryObject = (Query)queries.get( i );
        realQueryName = queryObject.getName();
        realQueryDisplayName = queryObject.getDisplayName( transaction.getLocale() );
        if( queryName.equalsIgnoreCase( realQueryName )
            || queryName.equalsIgnoreCase( realQueryDisplayName ) )
        {
          break;
        }
        // Clearing these at the end of each non-matching pass makes queryObject null when the loop
        // ends without a match.
        realQueryName = null;
        realQueryDisplayName = null;
        queryObject = null;
      }
      if( null == queryObject )
      {
        DEBUG.log( 10, "The specified view did not exist." );
        UndefinedQueryException e = new UndefinedQueryException( queryName );
        throw e;
      }
      if( !queryObject.isHidden() )
      {
        verifyQueryPrivilege( transaction, queryObject, sessionUser );
      }
      DEBUG.log( 15, "Removing query: "
                                              + queryObject.getName() );
      // isQueryDeletable returns true or throws, so a refusal arrives here as an exception from
      // that call.
      if( isQueryDeletable( transaction, queryObject ) )
      {
        removeQuery( transaction, queryObject );
      }
      logSuccessfulResult( logObject, transaction );
      mySessionManager.updateSession( transaction );
    }
    catch( MxInvalidTransactionException e )
    {
      logFailedResult( logObject, transaction, e, METHOD_NAME );
      throw e;
    }
    catch( UndefinedQueryException uqe )
    {
      logFailedResult( logObject, transaction, uqe, METHOD_NAME );
      throw uqe;
    }
    catch( InvalidQueryOperationException iqoe )
    {
      logFailedResult( logObject, transaction, iqoe, METHOD_NAME );
      throw iqoe;
    }
    catch( MxQueryPersistenceException mqpe )
    {      
      logFailedResult( logObject, transaction, mqpe, METHOD_NAME );
      InvalidQueryOperationException ngpe = new InvalidQueryOperationException( queryName );
      DEBUG.exception( ngpe );
      DEBUG.exit( METHOD_NAME );
      throw ngpe;
    }
    DEBUG.exit( METHOD_NAME );
  }

  /**
   * Deletes a query by numeric id, with the same privilege and deletability checks as the name
   * form.
   */
  public void removeQuery( MxTransaction transaction, int queryID,
                           Locale locale )
      throws MxInvalidTransactionException, MxUndefinedCollectionException,
             MxInvalidObjectException, MxUndefinedCollectionMemberException,
             MxCollectionPersistenceException, MxDuplicateCollectionException,
             MxCollectionMemberDeleteException,
             MxInvalidCollectionOperationException, MxUndefinedObjectException,
             MxQueryPersistenceException, InvalidQueryOperationException,
             UndefinedQueryException
  {
    String METHOD_NAME = "removeQuery(MxTransaction,int)";
    DEBUG.enter( METHOD_NAME );

    verifyParameter( transaction, METHOD_NAME, 0, MxTransaction.class.getName() );
    verifyParameter( locale, METHOD_NAME, 2, Locale.class.getName() );

    MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_DELETE, MxLogType_t.MX_QUERY );
    String queryName = "";
    try
    {
      MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );
      logObject.setUser( sessionUser );
      logObject.setTransaction( transaction );
      logObject.setTypeName( MxLogType_t.MX_NONE.toString() );

      Query queryObject = myManager.getQuery( queryID );
      if( null == queryObject )
      {
        DEBUG.log( 10, "The specified view did not exist." );
        UndefinedQueryException e = new UndefinedQueryException( queryID );
        throw e;
      }

      if( !queryObject.isHidden() )
      {
        verifyQueryPrivilege( transaction, queryObject, sessionUser );
      }

      // The name is captured so that a later persistence failure can be reported with it.
      queryName = queryObject.getName();
      if( isQueryDeletable( transaction, queryObject ) )
      {
        removeQuery( transaction, queryObject );
      }
      logSuccessfulResult( logObject, transaction );
      mySessionManager.updateSession( transaction );
    }
    catch( MxInvalidTransactionException e )
    {
      logFailedResult( logObject, transaction, e, METHOD_NAME );
      throw e;
    }
    catch( UndefinedQueryException uqe )
    {
      logFailedResult( logObject, transaction, uqe, METHOD_NAME );
      throw uqe;
    }
    catch( InvalidQueryOperationException iqoe )
    {
      logFailedResult( logObject, transaction, iqoe, METHOD_NAME );
      throw iqoe;
    }
    catch( MxQueryPersistenceException mqpe )
    {      
      logFailedResult( logObject, transaction, mqpe, METHOD_NAME );
      InvalidQueryOperationException ngpe =
          new InvalidQueryOperationException( queryName );
      DEBUG.exception( ngpe );
      DEBUG.exit( METHOD_NAME );
      throw ngpe;
    }
    DEBUG.exit( METHOD_NAME );
  }

  /**
   * Returns the criteria object factory after verifying the transaction; the hot-link methods call
   * this, so each of them verifies the transaction twice.
   */
  public CriteriaDataObjectFactory getCriteriaFactory( MxTransaction transaction )
      throws MxInvalidTransactionException
  {
    String METHOD_NAME = "getCriteriaNameListByType(MxTransaction,int)";
    DEBUG.enter( METHOD_NAME );

    verifyParameter( transaction, METHOD_NAME, 0, MxTransaction.class.getName() );

    MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_LIST, MxLogType_t.MX_QUERY );
    CriteriaDataObjectFactory factory = null;
    try
    {
      mySessionManager.verifyTransaction( transaction, null );
      factory = myCriteriaManager.getObjectFactory();
      mySessionManager.updateSession( transaction );
    }
    catch( MxInvalidTransactionException mite )
    {
      logFailedResult( logObject, transaction, mite, METHOD_NAME );
      throw mite;
    }
    DEBUG.exit( METHOD_NAME );
    return factory;
  }

  /**
   * Runs a named query and returns a table. Element 0 is the list of column header map ids from
   * the query's filter builder, and each later element holds one row's column values. SQL errors
   * are wrapped in MxInvalidTransactionException, and a database connection, once obtained, is
   * released in every case.
   */
  public List
      executeQuery( MxTransaction transaction, String queryName )
          throws MxInvalidTransactionException, UndefinedQueryException
  {
    String METHOD_NAME = "executeQuery(MxTransaction,String)";
    DEBUG.enter( METHOD_NAME );

    verifyParameter( transaction, METHOD_NAME, 0, MxTransaction.class.getName() );
    verifyParameter( queryName, METHOD_NAME, 1, String.class.getName() );

    MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_RUN, MxLogType_t.MX_QUERY );
    List rowDataList = new ArrayList();

    try
    {
      MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );
      logObject.setUser( sessionUser );
      logObject.setTransaction( transaction );
      logObject.setTypeName( queryName );

      DEBUG.log( 15, "Getting View name: "
                                                     + queryName );
      Query query = myManager.getQuery( queryName, transaction.getLocale() );
      if( query == null )
      {
        UndefinedQueryException e = new UndefinedQueryException( queryName );
        throw e;
      }

      FilterBuilder filterBuilder = query.getFilterBuilder();
      List columnHeaderList = buildColumnHeaderList( filterBuilder );
      rowDataList.add( columnHeaderList );

      // If the local host cannot be resolved, the session stays null and the SQL is built with a
      // null session.
      UserSession userSession = null;
      try
      {
        InetAddress localHost = InetAddress.getLocalHost();
        userSession = new UserSession( sessionUser, localHost, null );
      }
      catch( UnknownHostException ex )
      {}
      String queryStatement = filterBuilder.getFullQuery32( true , userSession );

      DEBUG.log( 20, "Executing the following SQL Statement." );
      DEBUG.log( 20, queryStatement );

      Connection myConnection = null;
      try
      {
        myConnection =
            DatabaseManager.getDefaultDatabase().getConnection( "Query Controller" );
        Statement statement = myConnection.createStatement();
        DEBUG.log( 15, "Executing query statement." );
        // Runs through runQueryWithResults, so a stale scoping table is rebuilt first and the
        // query runs under the shared read lock.
        ResultSet resultSet = runQueryWithResults( statement, queryStatement ); 
        ResultSetMetaData metaData = resultSet.getMetaData();
        // getFetchSize is the JDBC fetch size hint, not the number of rows returned, so this debug
        // line does not report a row count.
        int resultSetSize = resultSet.getFetchSize();
        DEBUG.log( 15, "Fetched this number of rows from the database: "
                                                       + resultSetSize );
        int columnCount = metaData.getColumnCount();
        int curColType=0;

        DEBUG.log( 15, "Building result set list." );
        Clob cl;

        while( resultSet.next() )
        {
          DEBUG.log( 25, "Processing row number: " + resultSet.getRow() );

          // JDBC numbers columns from 1, hence the loop from 1 to columnCount.
          List columnDataList = new ArrayList( columnCount );
          for( int i = 1; i <= columnCount; i++ )
          {
            Object resultObject = null;
            curColType = metaData.getColumnType( i );
            switch( curColType )
            {
              // Character columns: SQL NULL becomes an empty string and other values are trimmed.
              case java.sql.Types.NVARCHAR:
              case java.sql.Types.CHAR:
              case java.sql.Types.VARCHAR:
                String tmpS = resultSet.getString( i );
                if( tmpS != null )
                {
                  int orSz = tmpS.length();
                  resultObject = tmpS.trim();
                  int trSz = ( (String)resultObject ).length();
                  if( trSz < orSz )
                  {
                    resultObject = new String( (String)resultObject );
                  }

                }
                else
                {
                  resultObject = "";
                }
                break;
              case java.sql.Types.BINARY:
                resultObject = resultSet.getBytes( i );
                break;
              // TIME columns are read as a Timestamp.
              case java.sql.Types.TIME:
                resultObject = resultSet.getTimestamp( i );
                break;
              case java.sql.Types.TIMESTAMP:
                // TIMESTAMP columns are read as text and parsed with Timestamp.valueOf. That
                // parser needs the yyyy-mm-dd hh:mm:ss[.f] form and throws
                // IllegalArgumentException otherwise; SQL NULL leaves the value null.
                String tmpTimeStr = resultSet.getString( i );
                if( tmpTimeStr != null )
                {
                  resultObject = Timestamp.valueOf( tmpTimeStr );
                }
                break;
              case java.sql.Types.BIGINT:
                // BIGINT is read as a long; like getInt, getLong returns 0 for SQL NULL.
                resultObject = new Long( resultSet.getLong( i ) );
                break;
              case java.sql.Types.TINYINT:
              case java.sql.Types.INTEGER:
              case java.sql.Types.NUMERIC:
              case java.sql.Types.SMALLINT:
                // Small integer and NUMERIC columns are read as int. On Oracle, a SQLException
                // from getInt falls back to getLong. Nulls show up as 0.
                if( MxCMS.isOracle() )
                {
                  try
                  {
                    resultObject = new Integer( resultSet.getInt( i ) );
                  }
                  catch( SQLException sqle )
                  {
                    resultObject = new Long( resultSet.getLong( i ) );
                  }
                }
                else
                  resultObject = new Integer( resultSet.getInt( i ) );
                break;
              case java.sql.Types.CLOB:
                // CLOB columns are read whole from position 1 and trimmed, with the length cast to
                // int; a null CLOB becomes an empty string.
                cl = resultSet.getClob( i );
                if( cl != null )
                {
                  resultObject = cl.getSubString( 1L, (int)cl.length() ).trim();
                  if (resultObject == null)
                  {
                    resultObject = new String();
                  }
                }
                 else
                 {
                   resultObject = "";
                 }
                 break;
              default:
                // Any other type is read with getString, which can return null.
                resultObject = resultSet.getString( i );
                break;
            }

            // Every non-null value is stored as its trimmed toString form, so the typed objects
            // built above end up as strings: a BIGINT 42 is stored as 42 and a Timestamp as its
            // timestamp text. Null values stay null.
            if( null == resultObject )
            {
              columnDataList.add( resultObject );
            }
            else
            {
              columnDataList.add( resultObject.toString().trim() );
            }

          }
          rowDataList.add( columnDataList );
        }
        DEBUG.log( 15, "Returning result set list." );
        // Result set and statement are closed only on the success path; the finally block below
        // releases the connection either way.
        resultSet.close();
        statement.close();
      }
      catch( SQLException ex )
      {
        DEBUG.exception( ex );
        // SQL failures become MxInvalidTransactionException, which the outer catch logs as a
        // failed result.
        throw new MxInvalidTransactionException( ex );
      }
      finally 
      {
        try 
        {
          if ( null != myConnection )
            DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
        } 
        catch (SQLException e) {}
      }
      logSuccessfulResult( logObject, transaction );
      mySessionManager.updateSession( transaction );
    }
    catch( MxInvalidTransactionException mite )
    {
      logFailedResult( logObject, transaction, mite, METHOD_NAME );
      throw mite;
    }
    catch( UndefinedQueryException mite )
    {
      logFailedResult( logObject, transaction, mite, METHOD_NAME );
      throw mite;
    } finally {
      DEBUG.exit( METHOD_NAME );
    }
    return rowDataList;
  }

  /**
   * Fills the criterion's value selection tree and returns the same object. Software component and
   * device name criteria get the session user as well as the locale; all others get only the
   * locale. The elapsed time is logged in finally, including on failure.
   */
  public CriteriaDataObject
      setCriteriaValueSelectionTree( MxTransaction transaction,
                                     CriteriaDataObject criteriaObject,
                                     Locale locale )
          throws MxInvalidTransactionException
  {
    String METHOD_NAME = "setCriteriaValueSelectionTree(MxTransaction,CriteriaDataObject,Locale)";
    DEBUG.enter( METHOD_NAME );

    verifyParameter( transaction, METHOD_NAME, 0, MxTransaction.class.getName() );
    verifyParameter( criteriaObject, METHOD_NAME, 1, CriteriaDataObject.class.getName() );
    verifyParameter( locale, METHOD_NAME, 2, Locale.class.getName() );

    MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_LIST, MxLogType_t.MX_QUERY );
    
    long st = System.currentTimeMillis();
    try
    {
      MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );
      logObject.setUser( sessionUser );
      logObject.setTransaction( transaction );
  
      if( criteriaObject instanceof SWComponentDataObject
			|| criteriaObject instanceof DeviceNameDataObject )
      {
        criteriaObject.setCriteriaValueSelectionTree( sessionUser, locale );
      }
      else
      {
        criteriaObject.setCriteriaValueSelectionTree( locale );
      }
      logSuccessfulResult( logObject, transaction );
      mySessionManager.updateSession( transaction );
    }
    catch( MxInvalidTransactionException e )
    {
      logFailedResult( logObject, transaction, e, METHOD_NAME );
      DEBUG.exception(e);
      throw e;
    } finally {
      DEBUG.log( 15, "Took " + 
            (System.currentTimeMillis() - st) + " ms to get criteria data for  " 
            + criteriaObject.getClass().getName() );
     DEBUG.exit( METHOD_NAME );
    }
    return criteriaObject;
  }

  /**
   * Collects category names from the session user's view tree, walked as root, then query type
   * nodes, access nodes and category nodes; only the category level contributes names, through
   * buildCategoryNameList.
   */
  public List
      getQueryCategoryList( MxTransaction transaction )
          throws MxInvalidTransactionException
  {
    String METHOD_NAME = "getQueryCategoryList(MxTransaction)";
    DEBUG.enter( METHOD_NAME );

    verifyParameter( transaction, METHOD_NAME, 0, MxTransaction.class.getName() );

    MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_LIST, MxLogType_t.MX_CATEGORY );
    List categoryList = new ArrayList();
    try
    {
      MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );

      DefaultTreeModel allViewsTree = View.allViewsForUser( sessionUser );
      DefaultMutableTreeNode uViewRoot =
          (DefaultMutableTreeNode)allViewsTree.getRoot();
      DefaultMutableTreeNode qTypeTreeNode = null;

      DefaultMutableTreeNode qClassTreeNode = null;

      DefaultMutableTreeNode qCatTreeNode = null;

      Enumeration qTypeItem = uViewRoot.children();
      while( qTypeItem.hasMoreElements() )
      {
        qTypeTreeNode = (DefaultMutableTreeNode)qTypeItem.nextElement();
        categoryList.addAll( buildCategoryNameList( qTypeTreeNode ) );

      }
      mySessionManager.updateSession( transaction );
    }
    catch( MxInvalidTransactionException mite )
    {
      logFailedResult( logObject, transaction, mite, METHOD_NAME );
      throw mite;
    }
    DEBUG.exit( METHOD_NAME );
    return categoryList;
  }

  /**
   * Turns every non-hidden collection into a CategoryValue. Collection type 2 maps to EVENT, 1 to
   * DEVICE and anything else to TOOLS. Access is PUBLIC when the collection lies in the shared
   * tree and PRIVATE otherwise, and the owner is the collection's creator.
   */
  public List
      getCategoryObjectList( MxTransaction transaction )
          throws MxInvalidTransactionException
  {
    String METHOD_NAME = "getCategoryObjectList(MxTransaction)";
    DEBUG.enter( METHOD_NAME );

    verifyParameter( transaction, METHOD_NAME, 0, MxTransaction.class.getName() );

    MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_LIST, MxLogType_t.MX_CATEGORY );
    List categoryList = new ArrayList();
    try
    {
      List collectionList = collectionController.getCollections( transaction );
      int categoryNameListSize = collectionList.size();

      for( int i = 0; i < categoryNameListSize; i++ )
      {
        // A failure of any Throwable kind for one collection is logged and that collection is
        // skipped, so the rest of the list is still returned.
        try
        {

          MxCollection collection = (MxCollection)collectionList.get( i );

          if( !collection.getIsHidden() )
          {
            QueryType queryType = null;
            if (collection.getType() == 2)
            {
            	queryType = QueryType.EVENT;
            }
            else if (collection.getType() == 1)
            {
            	queryType = QueryType.DEVICE;
            }
            else
            {
              queryType = QueryType.TOOLS;
            }

            boolean shared =
                this.collectionController.isInShared( transaction,
                                                      collection.getObjectID() );
            QueryAccess accessType = QueryAccess.PRIVATE;
            if( shared )
            {
              accessType = QueryAccess.PUBLIC;
            }

            MxUserName user = new MxUserName( collection.getCreatedBy() );

            CategoryValue category =
                new CategoryValue( collection.getDisplayName( transaction.getLocale() ),
                                   queryType, accessType, user );

            categoryList.add( category );
          }
        }
        catch( Throwable pe )
        {
          logFailedResult( logObject, transaction, pe, METHOD_NAME );
        }
      }

      // Only failures from getCollections or updateSession reach the outer catch, because
      // everything inside the loop is absorbed item by item.
      mySessionManager.updateSession( transaction );
    }
    catch( MxInvalidTransactionException mite )
    {
      logFailedResult( logObject, transaction, mite, METHOD_NAME );
      throw mite;
    }
    DEBUG.exit( METHOD_NAME );

    return categoryList;
  }

  /**
   * Maps localized category names to full category names for one query type. It keeps only public
   * categories, or, when publicFlag is false, only the session user's own private ones. For a
   * cluster request, device type nodes met before the loop stops are merged in too. The scan stops
   * at the first type node whose view name equals categoryType, and a repeated localized name
   * keeps the last value put.
   */
  public Map
      getQueryCategoryMapByType( MxTransaction transaction,
                                 String categoryType,
                                 Locale locale,
                                 boolean publicFlag )
          throws MxInvalidTransactionException
  {
    String METHOD_NAME = "getQueryCategoryMapByType(MxTransaction,String,Locale)";
    DEBUG.enter( METHOD_NAME );

    verifyParameter( transaction, METHOD_NAME, 0, MxTransaction.class.getName() );
    verifyParameter( categoryType, METHOD_NAME, 1, String.class.getName() );
    verifyParameter( locale, METHOD_NAME, 2, Locale.class.getName() );

    MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_LIST, MxLogType_t.MX_CATEGORY );
    Map categoryMap = new HashMap();
    try
    {
      MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );

      DefaultTreeModel allViewsTree = View.allViewsForUser( sessionUser );
      DefaultMutableTreeNode uViewRoot =
          (DefaultMutableTreeNode)allViewsTree.getRoot();
      DefaultMutableTreeNode qTypeTreeNode = null;

      Enumeration qTypeItem = uViewRoot.children();
      while( qTypeItem.hasMoreElements() )
      {
        qTypeTreeNode = (DefaultMutableTreeNode)qTypeItem.nextElement();
        ViewCategory category =
            (ViewCategory)qTypeTreeNode.getUserObject();
        // Cluster queries also use the device categories
        if( categoryType.equals( QueryType.CLUSTER.toString() )
            && category.getViewName()
                .equals( QueryType.DEVICE.toString() ) )
        {
          Map tmpMap = buildCategoryMap( qTypeTreeNode, locale, sessionUser, publicFlag );
          categoryMap.putAll( tmpMap );
        }

        if( categoryType.equals( category.getViewName() ) )
        {
          categoryMap.putAll( buildCategoryMap( qTypeTreeNode, locale, sessionUser, publicFlag ) );
          break;
        }
      }
      mySessionManager.updateSession( transaction );
    }
    catch( MxInvalidTransactionException mite )
    {
      logFailedResult( logObject, transaction, mite, METHOD_NAME );
      throw mite;
    }
    DEBUG.exit( METHOD_NAME );
    return categoryMap;
  }

  /**
   * Returns OperationMode.getAll for the locale after verifying the transaction.
   */
  public Map
      getOperationModeMap( MxTransaction transaction, Locale locale )
          throws MxInvalidTransactionException
  {
    String METHOD_NAME = "getOperationModeMap(MxTransaction)";
    DEBUG.enter( METHOD_NAME );
    verifyParameter( transaction, METHOD_NAME, 0, MxTransaction.class.getName() );
    verifyParameter( locale, METHOD_NAME, 1, Locale.class.getName() );

    MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_LIST, MxLogType_t.MX_QUERY );
    Map operationModeMap = null;
    try
    {
      mySessionManager.verifyTransaction( transaction, null );
      operationModeMap = OperationMode.getAll( locale );
      mySessionManager.updateSession( transaction );
    }
    catch( MxInvalidTransactionException mite )
    {
      logFailedResult( logObject, transaction, mite, METHOD_NAME );
      throw mite;
    }
    DEBUG.exit( METHOD_NAME );
    return operationModeMap;
  }

  /**
   * Builds the hidden-query category name: tools type text, admin key, public access text, admin
   * key again and Hidden Queries, joined by |. With admin key 1 the name reads ...|1|...|1|Hidden
   * Queries. Unlike buildCategoryName, the fourth field repeats the admin key instead of 0. No
   * success log is written and the session is not refreshed here.
   */
  public String
      getHiddenQueryCategory( MxTransaction transaction )
          throws MxInvalidTransactionException
  {
    String METHOD_NAME = "getHiddenQueryCategory(MxTransaction)";
    DEBUG.enter( METHOD_NAME );
    verifyParameter( transaction, METHOD_NAME, 0, MxTransaction.class.getName() );
    verifyParameter( transaction, METHOD_NAME, 1, Locale.class.getName() );

    MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_LIST, MxLogType_t.MX_CATEGORY );
    String hiddenCategoryName = null;
    try
    {
      mySessionManager.verifyTransaction( transaction, null );

      MxUser adminUser = myUserController.getDefaultAdminUser( transaction );
      int adminUserID = adminUser.getKey();
      StringBuffer catNameBuffer =
          new StringBuffer( QueryType.TOOLS.toString() );
      catNameBuffer.append( "|" );
      catNameBuffer.append( adminUserID );
      catNameBuffer.append( "|" );
      catNameBuffer.append( QueryAccess.PUBLIC.toString() );
      catNameBuffer.append( "|" );
      catNameBuffer.append( adminUserID );
      catNameBuffer.append( "|" );
      catNameBuffer.append( "Hidden Queries" );
      hiddenCategoryName = catNameBuffer.toString();
    }
    catch( MxInvalidTransactionException e )
    {
      logFailedResult( logObject, transaction, e, METHOD_NAME );
      throw e;
    }
    DEBUG.exit( METHOD_NAME );
    
    return hiddenCategoryName;
  }

  /**
   * Returns ViewCategory's display name for the full category name, in the session locale.
   */
  public String getQueryCategoryDisplayName( MxTransaction transaction,
                                             String categoryName )
      throws MxInvalidTransactionException
  {
    String METHOD_NAME = "getQueryCategoryDisplayName(MxTransaction,String)";
    DEBUG.enter( METHOD_NAME );

    verifyParameter( transaction, METHOD_NAME, 0, MxTransaction.class.getName() );
    verifyParameter( transaction, METHOD_NAME, 1, String.class.getName() );

    MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_LIST, MxLogType_t.MX_CATEGORY );
    String categoryDisplayName = null;
    try
    {
      mySessionManager.verifyTransaction( transaction, null );
      categoryDisplayName =
          ViewCategory.getDisplayName( categoryName, transaction.getLocale() );
    }
    catch( MxInvalidTransactionException e )
    {
      logFailedResult( logObject, transaction, e, METHOD_NAME );
      throw e;
    }
    DEBUG.exit( METHOD_NAME );

    return categoryDisplayName;
  }

  /**
   * Resolves each criterion's values for the user and locale, coalesces the list through
   * QueryCoalescer, and wraps each coalesced criterion in an InstanceDefinitionObject carrying the
   * query name, the criteria id as text and the include flag. A null list gives an empty Vector.
   * Entries may be InstanceDefinitionObjects, which are unwrapped with getData, or plain
   * CriteriaDataObjects; any other element type fails the cast.
   */
  Vector resolveCriteriaList( List criteriaList, String queryName,
                              MxUser user, Locale locale )
      throws InvalidQueryException
  {
    String METHOD_NAME = "resolveCriteriaList(List,String,MxUser,Locale)";
    DEBUG.enter( METHOD_NAME );

    Vector critVector = new Vector(); // List of InstanceDefinitionObjects
    if( criteriaList != null )
    {
      criteriaList.size();
      for( int i = 0; i < criteriaList.size(); i++ )
      {
        CriteriaDataObject criteriaObject = null;
        Object obj = criteriaList.get( i );
        if( obj instanceof InstanceDefinitionObject )
        {
          InstanceDefinitionObject instObj = (InstanceDefinitionObject)criteriaList.get( i );
          criteriaObject = instObj.getData();
        }
        else
        {
          criteriaObject = (CriteriaDataObject)criteriaList.get( i );
        }
        DEBUG.log( 15, "Resolving criteria values for criteria: "
                                                                    + criteriaObject.getName() );
        // Resolution changes the criterion in place, so the objects in criteriaList carry resolved
        // values when they are coalesced below.
        criteriaObject.resolveCriteriaValueList( user, locale );
        DEBUG.log( 15, "Resolved criteria values for criteria: "
                                                                    + criteriaObject.getName() );

      }
      CriteriaDataObjectFactory factory = myCriteriaManager.getObjectFactory();

      // coalesce receives the original list, together with the operation modes keyed by id and the
      // criteria factory.
      List coalescedCriteria =
          QueryCoalescer.coalesce( criteriaList, OperationMode.getAllByID(locale), factory ); 
      
      for( int i = 0; i < coalescedCriteria.size(); i++ )
      {
        CriteriaDataObject criteriaObject = (CriteriaDataObject)coalescedCriteria.get( i );
        Integer critId = new Integer( criteriaObject.getCriteriaId() );
        InstanceDefinitionObject instanceObject =
            new InstanceDefinitionObject( queryName, critId.toString(),
                                          criteriaObject.getIsIncludeCriteria(),
                                          criteriaObject );
        critVector.addElement( instanceObject );
      }
    }
    DEBUG.exit( METHOD_NAME );
    return critVector;
  }

  /**
   * Returns the header map id of each column, in the filter builder's column order; executeQuery
   * puts this list first in its result.
   */
  List buildColumnHeaderList( FilterBuilder filterBuilder )
  {
    String METHOD_NAME = "buildColumnHeaderList(FilterBuilder)";
    DEBUG.enter( METHOD_NAME );

    List headerList = new ArrayList();
    List columnDataList = filterBuilder.getListOfColumnData();
    for( int i = 0; i < columnDataList.size(); i++ )
    {
      ColumnDataObject column = (ColumnDataObject)columnDataList.get( i );
      headerList.add( column.getColumnHdrMapId() );
    }
    DEBUG.exit( METHOD_NAME );
    return headerList;
  }

  /**
   * Builds a new Query that copies the thin query's name, id, type, category, hidden flag, access,
   * creator and dynamic flag, then replaces its criteria with an expanded list. When the factory
   * offers a wrapper for a criterion, the criterion is wrapped first, with its id and query type
   * copied onto the wrapper. Each expanded wrapper is then given the original criterion's class
   * through setActiveObject.
   */
  private Query expandQuery( MxTransaction transaction, Query thinQuery )
      throws MxInvalidTransactionException
  {
    Query expandedQuery =
        new Query( thinQuery.getName(), thinQuery.getQueryId(),
                   thinQuery.getQueryType(),
                   thinQuery.getCriteriaList() );
    expandedQuery.setCategory( thinQuery.getCategory() );
    expandedQuery.setHidden( thinQuery.isHidden() );
    expandedQuery.setQueryType( thinQuery.getQueryType() );
    expandedQuery.setQueryAccess( thinQuery.getQueryAccess() );
    expandedQuery.setCreatedBy( thinQuery.getCreatedBy() );
    expandedQuery.setDynamic( thinQuery.isDynamic() );

    List criteriaList = expandedQuery.getCriteriaList();
    List newCriteriaList = new Vector();
    CriteriaDataObjectFactory factory = myCriteriaManager.getObjectFactory();
    // Operation modes keyed by numeric id; resolveOperation uses them to turn stored mode ids into
    // OperationMode objects.
    Map operationModeMap = OperationMode.getAllByID( transaction.getLocale() );
    for( int i = 0, criteriaListSize = criteriaList.size(); i < criteriaListSize; ++i )
    {
      List expandedCriteriaList = new ArrayList();
      CriteriaDataObject criteria = (CriteriaDataObject)criteriaList.get( i );
      CriteriaWrapper wrapper = factory.createWrapper( criteria );

      // A null from createWrapper means the criterion is expanded as it is.
      if( wrapper != null )
      {
        CriteriaDataObject wrappedCriteria = (CriteriaDataObject)wrapper;
        wrappedCriteria.setCriteriaId( criteria.getCriteriaId() );
        wrappedCriteria.setQueryType( criteria.getQueryType() );
        expandedCriteriaList.addAll( expandCriteria( wrappedCriteria, factory,
                                                     operationModeMap ) );
        for( int j = 0, expandedCriteriaListSize = expandedCriteriaList.size(); j < expandedCriteriaListSize; ++j )
        {
          BaseCriteriaWrapper wrapperObject = (BaseCriteriaWrapper)expandedCriteriaList.get( j );
          wrapperObject.setActiveObject( criteria.getClass() );
        }
      }
      else
      {
        expandedCriteriaList.addAll( expandCriteria( criteria, factory,
                                                     operationModeMap ) );
      }

      newCriteriaList.addAll( expandedCriteriaList );
    }
    expandedQuery.setCriteriaList( newCriteriaList );
    return expandedQuery;
  }

  /**
   * Splits a criterion with several values into one criterion per value, each keeping the same id,
   * query type and include or exclude flag. Values [A, B, C] give three criteria holding [A], [B]
   * and [C]. A criterion with one value is returned itself after its value's mode is resolved; one
   * with no values is returned unchanged.
   */
  private List expandCriteria( CriteriaDataObject criteria,
                               CriteriaDataObjectFactory factory,
                               Map operationModeMap )
  {
    List expandedCriteriaList = new Vector();
    List valueList = criteria.getCriteriaDataValueList();
    int valueListSize = valueList.size();
    if( valueListSize > 1 )
    {
      for( int j = 0; j < valueListSize; ++j )
      {
        Object valueObject = valueList.get( j );
        valueObject = resolveOperation( valueObject, operationModeMap );
        Vector newValueList = new Vector( 1 );
        newValueList.add( valueObject );

        CriteriaDataObject expandedCriteria;
        // Wrappers are rebuilt from their primitive object so each split value gets its own
        // wrapper; plain criteria get a fresh instance from the factory by name.
        if( criteria instanceof BaseCriteriaWrapper )
        {
          CriteriaDataObject primitiveObject =
              ( (BaseCriteriaWrapper)criteria ).getPrimitiveObject();
          expandedCriteria =
              (CriteriaDataObject)factory.createWrapper( primitiveObject );
        }
        else
        {
          expandedCriteria =
              factory.getObjectFromCoalesced( criteria.getName() );
        }

        expandedCriteria.setCriteriaId( criteria.getCriteriaId() );
        expandedCriteria.setQueryType( criteria.getQueryType() );
        // Copies the include or exclude sense of the original onto the new instance.
        if( criteria.getIsIncludeCriteria() )
        {
          expandedCriteria.setIncludeCriteriaFlag();
        }
        else
        {
          expandedCriteria.setExcludeCriteriaFlag();
        }
        expandedCriteria.setCriteriaDataValueList( newValueList );
        expandedCriteriaList.add( expandedCriteria );
      }
    }
    else if( valueListSize == 1 )
    {
      Object valueObject = valueList.get( 0 );
      // The returned object is not stored; the call still matters because resolveOperation sets
      // the mode on the same CriteriaValue in place.
      valueObject = resolveOperation( valueObject, operationModeMap );
      expandedCriteriaList.add( criteria );
    }
    else
    {
      expandedCriteriaList.add( criteria );
    }
    return expandedCriteriaList;
  }


    /**
     *   Run the supplied query and get results pertinant to banner displays. 
     * @return Map of key value pairs for counts of the various statuses for banner display.
     */
    public Map runBannerQuery(MxTransaction transaction, int bannerStatusType, int queryId ) throws MxInvalidTransactionException, UndefinedQueryException
    {
        // Counts statuses for a saved query. The hardware case counts distinct devices per
        // overallStatus. The uncleared-event case counts distinct notices per NoticeSeverity whose
        // state id is at most the active state's id; when the query is not an event query, it uses
        // a cloned builder switched to the event view. Keys are the status or severity codes and
        // values the counts; SQL errors are logged and leave the map empty or partial.
        HashMap retStatusCounts = new HashMap();
        Connection dbConnection = null;
        Statement stmt = null;
        ResultSet rSet = null;
        String METHOD_NAME = "runBannerQuery(MxTransaction,int)";
        DEBUG.enter(METHOD_NAME);
        
        verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
  
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_QUERY);
        try
        {
            mySessionManager.verifyTransaction(transaction, null);

            // An unknown id throws UndefinedQueryException, which is logged and rethrown below.
            Query queryObject = myManager.getQuery(queryId);
            FilterBuilder filterBuilder = queryObject.getFilterBuilder(); 
            StringBuffer sb = new StringBuffer(512);
            switch (bannerStatusType)
            {
                case BANNER_HARDWARE_STATUS_RESULTS: {
                    // A non-device query only produces a warning; its builder is still used for
                    // the device count.
                    if (queryObject.getQueryTypeInt() != FilterApi.DEVICE)
                    {
                        DEBUG.warning("Banner HW status request with event list type " );
                    }
                    sb.append("select count(distinct(devices.deviceKey)), overallStatus FROM devices " );
                    sb.append(filterBuilder.getQueryForBanner(transaction.getSessionUserID()));
                    sb.append(" group by overallStatus ");
                    break;
                }

                case BANNER_UNCLEAREDEV_STATUS_RESULTS: {
                    if( queryObject.getQueryTypeInt() != FilterApi.EVENT )
                    {
                        // The builder is cloned before its view type is changed, so the query's
                        // own builder stays as it was.
                        filterBuilder = (FilterBuilder)filterBuilder.clone();
                        filterBuilder.setViewType( FilterApi.EVENT );
                    }
                    sb.append( "select count(distinct(noticeId)), notices.NoticeSeverity  " + "FROM devices " );
                    sb.append(filterBuilder.getQueryForBanner(transaction.getSessionUserID()) );
                    // The joiner depends on whether the builder holds user criteria: if it has
                    // any, the state test is appended with and, otherwise the state test opens a
                    // where clause.
                    if( filterBuilder.getUserCriteriaDataObjects().size() > 0 )
                    {
                        sb.append( " and " );
                    }
                    else
                    {
                        sb.append( " where " );
                    }
                    sb.append( "  notices.state <=  " + AlertState.ACTIVE.getEventStateId() +
                               " group by notices.NoticeSeverity  " );

                    break;
                }
                default:
                    break;
            }
  
            try
            {
                int statusCode = 0;
                int statusCount = 0;
   
                dbConnection =
                    DatabaseManager.getDefaultDatabase().getConnection( "MxQueryController.getBannerStatus()" );
                stmt = dbConnection.createStatement();
       
                // Send SQL query
                rSet = runQueryWithResults(stmt, sb.toString() );
    
                // get count and status code of each row.
                while( rSet.next() )
                {
                    // Column 1 is the count and column 2 the code; a code seen twice keeps the
                    // later count. Rows (5, 2) and (3, 4) give {2=5, 4=3}.
                    statusCount = rSet.getInt( 1 );
                    statusCode = rSet.getInt( 2 );
                    retStatusCounts.put( new Integer( statusCode ), new Integer( statusCount ) );
                }
             
            }
            catch( SQLException e )
            {
                DEBUG.error( "DeviceStatusTable " + e );
                DEBUG.exception(e);
            }
            catch( Exception e )
            {
                DEBUG.log( 5, "DeviceStatusTable " + e );
                DEBUG.exception(e);
            }
            finally
            {
                // Statement and result set are closed before the connection is released; close
                // failures are ignored.
                try
                {
                    if( rSet != null )
                        rSet.close();
                    if( stmt != null )
                        stmt.close();
                }
                  catch( SQLException s )
                {}
                try
                {
                    DatabaseManager.getDefaultDatabase().releaseConnection(dbConnection);
                }
                catch (SQLException s){}
            } // end finally
            // The session is refreshed even when the SQL part failed, because that failure was
            // absorbed above.
            mySessionManager.updateSession(transaction);
        }
        catch (MxInvalidTransactionException mite)
        {
            logFailedResult(logObject, transaction, mite, METHOD_NAME);
            throw mite;
        }
        catch (UndefinedQueryException uqe)
        {
            logFailedResult(logObject, transaction, uqe, METHOD_NAME);
            throw uqe;
        }
  
        return retStatusCounts;
    }
    
    /**
     *   Run the supplied query and get results pertinant to banner displays. 
     * @return Map of key value pairs for counts of the various statuses for banner display.
     */
    public Map runBannerQuery(MxTransaction transaction, int bannerStatusType, long groupLuid ) 
        throws MxInvalidTransactionException, UndefinedQueryException, MxUndefinedGroupException,
	MxUndefinedCollectionException
    {
        // Counts statuses for a group or query given by its luid. For hardware status, a non-zero
        // luid that fails the class 21 check is counted in memory from each node's overall status;
        // otherwise the luid's key is used as a query id and the SQL is built as in the other
        // overload. For uncleared events, a luid passing the class 541 check becomes a dynamic
        // query through the collection controller, and one passing the class 21 check uses that
        // query's builder switched to the event view.
        HashMap retStatusCounts = new HashMap();
        Connection dbConnection = null;
        Statement stmt = null;
        ResultSet rSet = null;
        String METHOD_NAME = "runBannerQuery(MxTransaction,long)";        
        // Set true only when SQL was built, so the in-memory path and unknown banner types skip
        // the database step.
        boolean isQueryBased = false;
        
        DEBUG.enter(METHOD_NAME);
        
        verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
  
        MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_QUERY);
        try
        {
            mySessionManager.verifyTransaction(transaction, null);
       
            StringBuffer sb = new StringBuffer(512);
        	MxGUID groupGuid = new MxGUID(groupLuid);
            switch (bannerStatusType)
            {
                case BANNER_HARDWARE_STATUS_RESULTS: {
                    if (groupLuid != 0 && !MxGUID.isIdentifiableClass(groupLuid, 21)) 
                    {
                        DEBUG.fine( "Get banner status from collection " );
                        try
                        {
                            // Each node key of the group is looked up in the node status manager
                            // against the overall status source.
                            Set allNodesKeys = this.groupController.getNodeKeys(transaction, new MxObjectID(groupGuid) );
                            Iterator iter = allNodesKeys.iterator();
                            
                            int critCount = 0;
                            int majCount = 0;
                            int minorCount = 0;
                            int warningCount = 0;
                            int unknownCount = 0;
                            int normalCount = 0;
                            NodeStatusManager nsm = NodeStatusManager.getDefaultManager();
                            NodeStatusSourceManager ssm = NodeStatusSourceManager.getDefaultManager();
                            DeviceStatusSource overallSource = ssm.getDeviceStatusSource("compaq.hmma.OverallStatus");
                            // Starting value only; it is overwritten in the first iteration.
                            int statVal = -999;
                            DeviceStatusType curStatus;
                            while ( iter.hasNext() )
                            {                                
                                Integer nodeKey = (Integer)iter.next();
                                curStatus = nsm.getNodeStatusType(nodeKey.intValue(), overallSource);
                                statVal = curStatus.getStatusValue();
                                // Status values other than the six handled here are not counted.
                                switch (statVal)
                                {
                                    case DeviceStatusType.UNKNOWN_INT_VAL:
                                    	++unknownCount;
                                    	break;
                                    case DeviceStatusType.NORMAL_INT_VAL:
                                    	++normalCount;
                                    	break;
                                    case DeviceStatusType.WARNING_INT_VAL:
                                    	++warningCount;
                                    	break;
                                    case DeviceStatusType.MINOR_INT_VAL:
                                    	++minorCount;
                                    	break;
                                    case DeviceStatusType.MAJOR_INT_VAL:
                                    	++majCount;
                                    	break;
                                    case DeviceStatusType.CRITICAL_INT_VAL:
                                       ++critCount;
                                       break;
                                    default:                                   
                                    	break;
                                }
                            }
                            // All six status keys are put, zeros included, unlike the SQL path,
                            // whose map holds only codes that appeared in rows. Two critical nodes
                            // and one normal node give critical=2, normal=1 and 0 for the other
                            // four.
                            retStatusCounts.put( new
             			             Integer( DeviceStatusType.CRITICAL.getStatusValue() ), new Integer( critCount )
             			                       );
                            retStatusCounts.put( new
                                                 Integer( DeviceStatusType.MAJOR.getStatusValue() ), new Integer(
           			                                                                              majCount )
                                               );
                            retStatusCounts.put( new
             			               Integer( DeviceStatusType.MINOR.getStatusValue() ), new Integer( minorCount )
             			                       );
                            retStatusCounts.put( new
             			               Integer( DeviceStatusType.WARNING.getStatusValue() ), new Integer(
             			                                                                               warningCount )
             			                       );
                            retStatusCounts.put( new
             			               Integer( DeviceStatusType.UNKNOWN.getStatusValue() ), new Integer(
             			                                                                               unknownCount )
             			                       );
                            retStatusCounts.put( new
             			                 Integer( DeviceStatusType.NORMAL.getStatusValue() ), new Integer( normalCount )
             			                       );
                            // Leaves the switch with isQueryBased still false, so no SQL runs.
                            break;
                            
                        }
                        catch( MxUndefinedGroupException e)
                        {
                             // An undefined group is rethrown. Persistence and transaction
                             // failures below are only logged and break out, returning an empty
                             // map, because the counts are put only after the loop finishes.
                             DEBUG.severe( "Group no longer defined for banner request  " + groupLuid );
                             DEBUG.exception(e);
                             throw e;
                        }
                        catch( MxObjectPersistenceException e )
                        {
                            DEBUG
                            .exception( e );
                            break;
                        }
                        catch( MxInvalidTransactionException e )
                        {
                            DEBUG
                            .exception( e );
                            break;
                        }
                                          
                    		
                    }
                    // Reached for luid 0 or for a luid passing the class 21 check. The GUID's key
                    // is used as a query id, and an unknown query raises UndefinedQueryException.
                    isQueryBased = true;
                    FilterBuilder filterBuilder =  getFilterBuilder( groupGuid.getKey() );
                	Query queryObject = getQuery(transaction, new MxObjectID(groupGuid));
                    sb.append("select count(distinct(devices.deviceKey)), overallStatus FROM devices " );
                    sb.append(filterBuilder.getQueryForBanner(transaction.getSessionUserID()));
                    sb.append(" group by overallStatus ");
                    break;
                }

                case BANNER_UNCLEAREDEV_STATUS_RESULTS: {
                    FilterBuilder filterBuilder = null;
                	MxGUID queryGuid = new MxGUID(groupLuid);
                    if (groupLuid != 0 && MxGUID.isIdentifiableClass(groupLuid, 541)) {
                    try
                    {
                         // The dynamic query's builder has its view type changed in place, without
                         // a clone. An undefined collection or group and an invalid transaction
                         // are rethrown; the other listed failures are only logged and leave
                         // filterBuilder null.
                         Query aQuery = collectionController.createDynamicQuery( transaction,  new MxObjectID(queryGuid) );
                         filterBuilder = this.getFilterBuilder(aQuery.getKey());
                         if (filterBuilder.getViewType() != FilterApi.EVENT )
                       	{
                       		filterBuilder.setViewType(FilterApi.EVENT);
                       	}
                    } 
                    catch ( MxUndefinedCollectionException e )
                    {
                    	throw e;
                    }
                    catch( InvalidQueryException e )
                    {
                    	DEBUG.exception( e );
                    }
                    catch( MxUndefinedUserException e )
                    {
                    	DEBUG.exception( e );
                    }
                    catch( DuplicateQueryException e )
                    {
                    	DEBUG.exception( e );
                    }
                    catch( MxUndefinedGroupException e )
                    {
                    	DEBUG.exception( e );
                    	throw e;
                    }
                    catch( MxInvalidTransactionException e )
                    {
                    	DEBUG.exception( e );
                    	throw e;
                    }
                    catch( MxException e )
                    {
                     	DEBUG.exception( e );
                    }
                    }
                    else if (groupLuid != 0 && MxGUID.isIdentifiableClass(groupLuid, 21)) 
                    {
                    	filterBuilder =  getFilterBuilder( queryGuid.getKey() );
                    	if( filterBuilder.getViewType() != FilterApi.EVENT )
                        {
                    		// A non-event builder is cloned before being switched to the event
                    		// view; a cluster builder also gets a BaseClusterCriteriaDataObject
                    		// base criterion.
                    		filterBuilder = (FilterBuilder)filterBuilder.clone();
                    		if (filterBuilder.getViewType() == FilterApi.CLUSTER)
                        	{
                        		filterBuilder.setViewType( FilterApi.EVENT );
                        		filterBuilder.addBaseCriteriaObjects(new BaseClusterCriteriaDataObject());
                        	}
                        	else
                        	{
                        		filterBuilder.setViewType( FilterApi.EVENT );
                        	}
                        }
                    }
                    
                    isQueryBased = true;
                    // Same notice-count SQL as in the query-id overload.
                    sb.append( "select count(distinct(noticeId)), notices.NoticeSeverity  " + "FROM devices " );
                    sb.append(filterBuilder.getQueryForBanner(transaction.getSessionUserID()) );
                    if( filterBuilder.getUserCriteriaDataObjects().size() > 0 )
                    {
                        sb.append( " and " );
                    }
                    else
                    {
                        sb.append( " where " );                        
                    }
                    sb.append( "  notices.state <=  " + AlertState.ACTIVE.getEventStateId() +
                               " group by notices.NoticeSeverity  " );

                    break;
                }
                default:
                    break;
            }
             
           // SQL runs only when a query-based path filled the buffer.
           if (isQueryBased && sb.length() > 0 )
           {
                        
	            try
	            {
	                int statusCode = 0;
	                int statusCount = 0;
	   
	                dbConnection =
	                    DatabaseManager.getDefaultDatabase().getConnection( "MxQueryController.getBannerStatus()" );
	                stmt = dbConnection.createStatement();
	       
	                // Send SQL query
	                rSet = runQueryWithResults(stmt, sb.toString() );
	    
	                // get count and status code of each row.
	                while( rSet.next() )
	                {
	                    statusCount = rSet.getInt( 1 );
	                    statusCode = rSet.getInt( 2 );
	                    retStatusCounts.put( new Integer( statusCode ), new Integer( statusCount ) );
	                }
	             
	            }
	            catch( SQLException e )
	            {
	                DEBUG.log( 5, "DeviceStatusTable " + e );
	                DEBUG.exception(e);
	            }
	            catch( Exception e )
	            {
	                DEBUG.log( 5, "DeviceStatusTable " + e );
	                DEBUG.exception(e);
	            }
	            finally
	            {
	                try
	                {
	                    if( rSet != null )
	                        rSet.close();
	                    if( stmt != null )
	                        stmt.close();
	                }
	                  catch( SQLException s )
	                {}
	                try
	                {
	                    DatabaseManager.getDefaultDatabase().releaseConnection(dbConnection);
	                }
	                catch (SQLException s){}
	            } // end finally
           }
            mySessionManager.updateSession(transaction);
        }
        catch (MxInvalidTransactionException mite)
        {
            logFailedResult(logObject, transaction, mite, METHOD_NAME);
            throw mite;
        }
        
        return retStatusCounts;
    }

   /**
    * Creates a dynamic query from a saved query's criteria plus one more filter, and returns its
    * id. Hardware adds a status criterion for severityOrStatus on a device view; uncleared events
    * add a severity criterion and a not-cleared criterion on an event view. Returns 0 for other
    * banner types and whenever building or storing the query fails, except for invalid
    * transactions, which are logged and rethrown.
    */
   public int createHotLinkQuery(MxTransaction transaction, int severityOrStatus, int bannerStatusType, int srcQueryId) throws MxInvalidTransactionException  
   {
	   int tempDynQueryId = 0;
       String METHOD_NAME = "createHotLinkQuery(MxTransaction,int,int,int)";
       DEBUG.enter(METHOD_NAME);

       verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());

       MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_ADD, MxLogType_t.MX_QUERY);
        Query query = null;
       

        try
        {
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);  

            Query sourceQuery = myManager.getQuery(srcQueryId);
            FilterBuilder filterBuilder = sourceQuery.getFilterBuilder();
            // The clone keeps the added criteria out of the source query's own builder.
            filterBuilder = (FilterBuilder)filterBuilder.clone();


       String myDynamicQueryType;
       // getCriteriaFactory verifies the transaction again before returning the factory.
       CriteriaDataObjectFactory myCriteriaDataObjectFactory = getCriteriaFactory( transaction );
       
       switch ( bannerStatusType )
       {
          case BANNER_HARDWARE_STATUS_RESULTS:
             myDynamicQueryType = "DeviceViews";
             DeviceStatusType desiredState;
             if (sourceQuery.getQueryTypeInt() != FilterApi.DEVICE)
             {
            	 filterBuilder.setViewType(FilterApi.DEVICE);
             }
             StatusCriteria myStateCritObj = (StatusCriteria)myCriteriaDataObjectFactory.getObject( "CriteriaByStatusType" );
             // The status value is mapped to a DeviceStatusType by its numeric value and added to
             // the status criterion.
             desiredState = DeviceStatusType.getStatusTypeByNumVal( severityOrStatus );
             FilterApi.addDevStatus( desiredState, myStateCritObj );
             filterBuilder.addUserCriteriaDataObjects( myStateCritObj );
             break;
          
          case BANNER_UNCLEAREDEV_STATUS_RESULTS:
             myDynamicQueryType = "EventViews";
             if (sourceQuery.getQueryTypeInt() != FilterApi.EVENT)
             {
            	 filterBuilder.setViewType(FilterApi.EVENT);
             }
             ESCriteria severityCritObj =
                (ESCriteria)myCriteriaDataObjectFactory.getObject( "CriteriaByEventSeverity" );
             FilterApi.addEventStatus( severityOrStatus, severityCritObj );
             filterBuilder.addUserCriteriaDataObjects( severityCritObj );

             EventByClearedStatusCriteriaDataObject theClearedState =
                (EventByClearedStatusCriteriaDataObject)myCriteriaDataObjectFactory.getObject( "CriteriaByClearedStatus" );
             // false selects events that are not cleared.
             boolean clearedState = false;
             FilterApi.addEventClearedState( clearedState, theClearedState );
             filterBuilder.addUserCriteriaDataObjects( theClearedState );
             break;
          default:
             // Returning here skips the session refresh and any log entry.
             return 0;
       
       }

       try
       {
          try
          {
              MxUser thisUser = myUserController.getUser( transaction.getSessionUserID() );
              // The new query takes only the builder's user criteria and a type name; the
              // builder's view type change reaches it only through that type name.
              Query dynQuery = new Query( "Banner Query",
                                          myDynamicQueryType,
                                          filterBuilder.getUserCriteriaDataObjects() );
              dynQuery.setDynamic( true );
              dynQuery.setCreatedBy( thisUser.getName().toString() );
              dynQuery.setModifiedBy( thisUser.getName().toString() );
              
              // Stored with the manager's one-argument addQuery instead of this controller's
              // addQuery, so no FilterApi record or collection link is made.
              myManager.addQuery( dynQuery );
              tempDynQueryId = dynQuery.getQueryId();
          }
          catch( Exception ex )
          {
        	 // Any failure here is only logged, leaving the returned id at 0.
        	 DEBUG.log(5, "create hotlink dynamic query " + ex);
             DEBUG.exception(ex);
          }
       }
       finally
       {
       
       }

      
            mySessionManager.updateSession(transaction);
        }
	    catch (MxInvalidTransactionException mite)
      {
         DEBUG.exception(mite);
	        logFailedResult(logObject, transaction, mite, METHOD_NAME);
            throw mite;
      }
        catch (Exception ex)
        {
           DEBUG.log(5, "create hotlink dynamic query " + ex);
           DEBUG.exception(ex);
           logFailedResult(logObject, transaction, ex, METHOD_NAME);
        	
        }

      return tempDynQueryId;
   }

   /**
    * Creates a dynamic hot-link query from a group or query luid. A luid passing the class 541
    * check uses a dynamic query created from the collection; one passing the class 21 check uses a
    * clone of that query's builder. The hardware case keeps a cluster view as ClusterViews and
    * changes an event view to device. The event case remembers whether the source was a cluster
    * view, so the new query can get the cluster base criterion.
    */
   public int createHotLinkQuery(MxTransaction transaction, int severityOrStatus, int bannerStatusType, long groupLuid) 
   throws MxInvalidTransactionException, UndefinedQueryException, MxUndefinedGroupException,
   MxUndefinedCollectionException
   {
	   int tempDynQueryId = 0;
       String METHOD_NAME = "createHotLinkQuery(MxTransaction,int,int,int)";
       DEBUG.enter(METHOD_NAME);

       verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());

       MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_ADD, MxLogType_t.MX_QUERY);
        Query query = null;
       

        MxGUID groupGuid = new MxGUID(groupLuid);
        FilterBuilder filterBuilder = null;
        try
        {
           final MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);  
           if (groupLuid != 0 && MxGUID.isIdentifiableClass(groupLuid, 541)) {
           try
           {
                Query aQuery = collectionController.createDynamicQuery( transaction,  new MxObjectID(groupGuid) );
                // This builder belongs to the newly created dynamic query, so it is changed
                // without cloning.
                filterBuilder = this.getFilterBuilder(aQuery.getKey());
           } 
           catch ( MxUndefinedCollectionException e )
           {
           	throw e;
           }
           catch( InvalidQueryException e )
           {
           	DEBUG.exception( e );
           }
           catch( MxUndefinedUserException e )
           {
           	DEBUG.exception( e );
           }
           catch( DuplicateQueryException e )
           {
           	DEBUG.exception( e );
           }
           catch( MxUndefinedGroupException e )
           {
           	DEBUG.exception( e );
           	throw e;
           }
           catch( MxInvalidTransactionException e )
           {
           	DEBUG.exception( e );
           	throw e;
           }
           catch( MxException e )
           {
            	DEBUG.exception( e );
           }
           }
           else if (groupLuid != 0 && MxGUID.isIdentifiableClass(groupLuid, 21)) 
           {
           	filterBuilder =  getFilterBuilder( groupGuid.getKey() );
           	filterBuilder = (FilterBuilder)filterBuilder.clone();
           }
            
       boolean sourceIsClusterQuery = false;
       
       String myDynamicQueryType;
       CriteriaDataObjectFactory myCriteriaDataObjectFactory = getCriteriaFactory( transaction );
       
       switch ( bannerStatusType )
       {
          case BANNER_HARDWARE_STATUS_RESULTS:
             myDynamicQueryType = "DeviceViews";
             // A cluster source keeps its cluster type name; an event source is moved to the
             // device view for the status criterion.
             if (filterBuilder.getViewType() == FilterApi.CLUSTER)
             {
            	 myDynamicQueryType = "ClusterViews";
             }
             DeviceStatusType desiredState;
             if (filterBuilder.getViewType() == FilterApi.EVENT)
             {
            	 filterBuilder.setViewType(FilterApi.DEVICE);
             }
             StatusCriteria myStateCritObj = (StatusCriteria)myCriteriaDataObjectFactory.getObject( "CriteriaByStatusType" );
             desiredState = DeviceStatusType.getStatusTypeByNumVal( severityOrStatus );
             FilterApi.addDevStatus( desiredState, myStateCritObj );
             filterBuilder.addUserCriteriaDataObjects( myStateCritObj );
             break;
          
          case BANNER_UNCLEAREDEV_STATUS_RESULTS:
             myDynamicQueryType = "EventViews";
             
             if (filterBuilder.getViewType() != FilterApi.EVENT)
             {
            	// Records a cluster source before the view type is overwritten with the event
            	// view.
            	if (filterBuilder.getViewType() == FilterApi.CLUSTER) sourceIsClusterQuery = true; 
            	filterBuilder.setViewType(FilterApi.EVENT);
             }
             ESCriteria severityCritObj =
                (ESCriteria)myCriteriaDataObjectFactory.getObject( "CriteriaByEventSeverity" );
             FilterApi.addEventStatus( severityOrStatus, severityCritObj );
             filterBuilder.addUserCriteriaDataObjects( severityCritObj );

             EventByClearedStatusCriteriaDataObject theClearedState =
                (EventByClearedStatusCriteriaDataObject)myCriteriaDataObjectFactory.getObject( "CriteriaByClearedStatus" );
             boolean clearedState = false;
             FilterApi.addEventClearedState( clearedState, theClearedState );
             filterBuilder.addUserCriteriaDataObjects( theClearedState );
             break;
          default:
             return 0;
       
       }

       try
       {
          try
          {
              MxUser thisUser = myUserController.getUser( transaction.getSessionUserID() );
              Query dynQuery = new Query( "Banner Query",
                                          myDynamicQueryType,
                                          filterBuilder.getUserCriteriaDataObjects() );
              dynQuery.setDynamic( true );
              dynQuery.setCreatedBy( thisUser.getName().toString() );
              dynQuery.setModifiedBy( thisUser.getName().toString() );
              
              myManager.addQuery( dynQuery );
              // The cluster base criterion is added to the new query's own builder after it is
              // stored, because the Query was built from user criteria only.
              if (sourceIsClusterQuery)
              {
              dynQuery.getFilterBuilder().addBaseCriteriaObjects(new BaseClusterCriteriaDataObject());
              }              
              tempDynQueryId = dynQuery.getQueryId();
          }
          catch( Exception ex )
          {
        	 DEBUG.log(5, "create hotlink dynamic query " + ex);
             DEBUG.exception(ex);
          }
       }
       finally
       {
       
       }

      
            mySessionManager.updateSession(transaction);
        }
	    catch (MxInvalidTransactionException mite)
      {
         DEBUG.exception(mite);
	        logFailedResult(logObject, transaction, mite, METHOD_NAME);
            throw mite;
      }
        catch (Exception ex)
        {
           DEBUG.log(5, "create hotlink dynamic query " + ex);
           DEBUG.exception(ex);
           logFailedResult(logObject, transaction, ex, METHOD_NAME);
        	
        }

      return tempDynQueryId;
   }
   /**
    * Builds a dynamic overview query from scratch: either a device query optionally filtered by
    * status, or an event query always limited to uncleared events and optionally filtered by
    * severity. It is then narrowed to the product types of the chosen overview group.
    * OVERVIEW_STATUS_DONT_CARE skips the status or severity filter, the total-status selector adds
    * no product filter, and any selector outside the switch returns 0.
    */
   public int createOverviewHotLinkQuery(MxTransaction transaction, int severityOrStatus, int overviewStatusType, boolean isDeviceType)  throws MxInvalidTransactionException  
   {
	   int tempDynQueryId = 0;
       String METHOD_NAME = "createOverviewHotLinkQuery(MxTransaction,int,int)";
       DEBUG.enter(METHOD_NAME);

       verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());

       MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_ADD, MxLogType_t.MX_QUERY);
       

        try
        {
            MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);  

            // A fresh builder, so no saved query's criteria are involved.
            FilterBuilder filterBuilder = new FilterBuilder();


       String myDynamicQueryType;
       CriteriaDataObjectFactory myCriteriaDataObjectFactory = getCriteriaFactory( transaction );
       
       if (isDeviceType)
       {
          myDynamicQueryType = "DeviceViews";
          filterBuilder.setViewType(FilterApi.DEVICE);
          if (severityOrStatus != OVERVIEW_STATUS_DONT_CARE) {
				DeviceStatusType desiredState;
				 StatusCriteria myStateCritObj = (StatusCriteria)myCriteriaDataObjectFactory.getObject( "CriteriaByStatusType" );
				 desiredState = DeviceStatusType.getStatusTypeByNumVal( severityOrStatus );
				 FilterApi.addDevStatus( desiredState, myStateCritObj );
				 filterBuilder.addUserCriteriaDataObjects(  myStateCritObj );
          }
       }
       else
       {
          myDynamicQueryType = "EventViews";
          filterBuilder.setViewType(FilterApi.EVENT);
          EventByClearedStatusCriteriaDataObject theClearedState =
                (EventByClearedStatusCriteriaDataObject)myCriteriaDataObjectFactory.getObject( "CriteriaByClearedStatus" );
             boolean clearedState = false;
             FilterApi.addEventClearedState( clearedState, theClearedState );
             filterBuilder.addUserCriteriaDataObjects( theClearedState );
          if (severityOrStatus != OVERVIEW_STATUS_DONT_CARE) {
        	  ESCriteria severityCritObj =
        		                  (ESCriteria)myCriteriaDataObjectFactory.getObject( "CriteriaByEventSeverity" );
        		             FilterApi.addEventStatus( severityOrStatus, severityCritObj );
        		             filterBuilder.addUserCriteriaDataObjects( severityCritObj );   

          }
           
       }
       
       
       List devTypesList = null;
       switch (overviewStatusType)
       {
       case OVERVIEW_SERVER_STATUS_RESULTS:
		devTypesList = NodeTypeMapper.getServerOverviewTypes();
		break;
	case OVERVIEW_CLUSTER_STATUS_RESULTS:
		devTypesList = NodeTypeMapper.getClusterOverviewTypes();
		break;
	case OVERVIEW_CLIENT_STATUS_RESULTS:
		devTypesList = NodeTypeMapper.getClientOverviewTypes();
		break;
	case OVERVIEW_NETWORKING_STATUS_RESULTS:
		devTypesList = NodeTypeMapper.getNetworkingOverviewTypes();
		break;
	case OVERVIEW_PRINTER_STATUS_RESULTS:
		devTypesList = NodeTypeMapper.getPrinterOverviewTypes();
		break;
	case OVERVIEW_OTHER_STATUS_RESULTS:
		devTypesList = NodeTypeMapper.getOtherOverviewTypes();
		break;
	case OVERVIEW_TOTAL_STATUS_RESULTS:
		break;
	default:
		return 0;
       }
       if (devTypesList != null)
       {
		// One product type criterion collects every type id of the group: a list of three ids
		// makes three addProdType calls on the same object before it is added once.
		ProductTypeCriteria myProdCritObj  = (ProductTypeCriteria)myCriteriaDataObjectFactory.getObject( "CriteriaByProductType" );
		Integer iVal;
		Iterator iter = devTypesList.iterator();
		while( iter.hasNext() )
		{
			iVal = (Integer)iter.next();
			FilterApi.addProdType(iVal.intValue(),myProdCritObj);
		}
		filterBuilder.addUserCriteriaDataObjects(  myProdCritObj );
       }
       try
       {
          try
          {
              MxUser thisUser = myUserController.getUser( transaction.getSessionUserID() );
              Query dynQuery = new Query( "StatusOverview Query",
                                          myDynamicQueryType,
                                          filterBuilder.getUserCriteriaDataObjects() );
              dynQuery.setDynamic( true );
              dynQuery.setCreatedBy( thisUser.getName().toString() );
              dynQuery.setModifiedBy( thisUser.getName().toString() );
              
              myManager.addQuery( dynQuery );
              tempDynQueryId = dynQuery.getQueryId();
          }
          catch( Exception ex )
          {
        	 DEBUG.log(5, "create hotlink dynamic query " + ex);
             DEBUG.exception(ex);
          }
       }
       finally
       {
       
       }

      
            mySessionManager.updateSession(transaction);
        }
	    catch (MxInvalidTransactionException mite)
      {
         DEBUG.exception(mite);
	        logFailedResult(logObject, transaction, mite, METHOD_NAME);
            throw mite;
      }
        catch (Exception ex)
        {
           DEBUG.log(5, "create hotlink dynamic query " + ex);
           DEBUG.exception(ex);
           logFailedResult(logObject, transaction, ex, METHOD_NAME);
        	
        }

      return tempDynQueryId;
   }
  /**
   * Scoping is on only when the cached setting equals enabled, ignoring case; any other text turns
   * it off.
   */
  public boolean getIsQueryScopingEnabled()
  {
    if( scopingEnabled == null )
    {
      scopingEnabled = GlobalSettings.getProperty( "queryscoping", "enabled" );
    }
    if( scopingEnabled.equalsIgnoreCase( "enabled" ) )
      return true;
    return false;
  }

  /**
   * Observer callback from the authorization manager. It only marks the scoping table stale; the
   * rebuild happens on the next query run through runQueryWithResults or runQueryWithOutResults.
   */
  public void update(Observable observable, Object object)
  {
    String METHOD_NAME = "update(Observable,Object)";
    DEBUG.enter(METHOD_NAME);
    
    setNeedToUpdateQueryAuthTable();    
  }
  
  /**
   * Hands cache initialization to the query manager.
   */
  public void initializeCache() throws MxQueryPersistenceException
  {
    myManager.initializeCache();
  }
  
  /**
   * Marks the scoping table stale under the flag lock; it can also be called directly to force a
   * rebuild before the next query.
   */
  public void setNeedToUpdateQueryAuthTable()
  {
    synchronized( myNeedsToUpdateAuthTableLock )
    {
      DEBUG.log( 11, "Need to refresh auth tables set " );    
      myNeedsToUpdateAuthTable = true;
    }
  }

  /**
   * Read side of the shared lock, held while a query executes.
   */
  private static void getQueryExecuteLock()
  {
    ourAuthCreationLocker.lockRead();
  }
  
  /**
   * Releases whichever side was taken; it also releases the write lock after a rebuild.
   */
  private static void releaseQueryExecuteLock()
  {
    ourAuthCreationLocker.unlock();
  }
  
  /**
   * Write side of the shared lock, taken only by the scoping table rebuild.
   */
  private static void getQueryWriteLock()
  {
    ourAuthCreationLocker.lockWrite();
  }

  /**
   * Returns an SQL condition limiting devices to those the user is authorized for, either through
   * a node group authorization or directly; the user's GUID is placed between quotes twice. When
   * scoping is disabled it returns an empty string, so a caller that appends it after and must
   * check for that result. The asserts act only when assertions are enabled.
   */
  public String getStringForAuthorizedNodeSql( MxObjectID curUserIdForScope )
  {
    StringBuffer sb = new StringBuffer( 250 );
    assert ( curUserIdForScope != null );
    assert ( curUserIdForScope.getGUID() != null );
    if( !getIsQueryScopingEnabled() )
      return "";
    
    sb.append( "  ( devices.MxGUID in (" );
    sb.append( "  select NodeId from hpmxnodegroupObjects" );
    sb.append( "      LEFT JOIN hpmxnodegroup  ON hpmxnodegroupObjects.NodeGroupLUID = hpmxnodegroup.LUID " );
    sb.append( "      LEFT JOIN hpmxnodegroupauthorization  ON hpmxnodegroupauthorization.NodeGroupLUID = hpmxnodegroup.LUID " );
    sb.append( "      LEFT JOIN hpmxauthorization  ON hpmxnodegroupauthorization.LUID = hpmxauthorization.LUID " );
    sb.append( " where hpmxauthorization.userID = '" );
    sb.append( curUserIdForScope.getGUID().toString() );
    sb.append( "') " );
    sb.append( " OR  devices.MxGUID in ( " );
    sb.append( "  select nodeId from  hpmxnodeauthorization  " );
    sb.append( " LEFT JOIN hpmxauthorization  ON hpmxnodeauthorization.LUID = hpmxauthorization.LUID " );
    sb.append( "  where     hpmxauthorization.userID = '" );
    sb.append( curUserIdForScope.getGUID().toString() );
    sb.append( "') )" );
    return sb.toString();
  }
  
  /**
   * Rebuilds consolidatedNodeAuths when the stale flag is set: it truncates the table, then
   * inserts the union of group-based and direct node authorizations. It uses the given statement,
   * or DatabaseUtils when the statement is null. The callers shown here call it before taking the
   * read lock, since it takes the write lock itself.
   */
  private void verifyQueryScopingTableIsUpToDate( Statement stmt )
  {
    if( !getIsQueryScopingEnabled() )
      return;
    
    // The flag lock is held for the whole rebuild, so concurrent callers wait here and then find
    // the flag cleared instead of rebuilding again.
    synchronized( myNeedsToUpdateAuthTableLock )
    {
      if( !myNeedsToUpdateAuthTable )
      {
        DEBUG.log( 20, "Auth tables are up to date " );    
        return;
      }
        try
        {
            getQueryWriteLock();
            long stTime = System.currentTimeMillis();
            if( stmt != null )
            {
              // With a statement, a failed truncate throws and skips the insert; through
              // DatabaseUtils a false result is only logged and the insert still runs.
              stmt.executeUpdate("truncate table consolidatedNodeAuths" );
            }
            else if ( !DatabaseUtils.executeUpdate( "truncate table consolidatedNodeAuths" ) )
            {
                DEBUG.severe( "Error truncating auth table data for query joins " );
            }
            StringBuffer sb = new StringBuffer();
            sb.append( "insert into  consolidatedNodeAuths " );
            sb.append( "select NodeId, userId from hpmxnodegroupObjects " );
            sb.append( "LEFT JOIN hpmxnodegroup  ON hpmxnodegroupObjects.NodeGroupLUID = hpmxnodegroup.LUID " );
            // Group authorizations use an inner join, so groups with no authorization row
            // contribute nothing; direct node authorizations are added with UNION ALL, which keeps
            // duplicate pairs of node and user.
            sb.append( "INNER JOIN hpmxnodegroupauthorization  ON hpmxnodegroupauthorization.NodeGroupLUID = hpmxnodegroup.LUID " );
            sb.append( "LEFT JOIN hpmxauthorization  ON hpmxnodegroupauthorization.LUID = hpmxauthorization.LUID " );
            sb.append( "UNION ALL" );
            sb.append( "    select nodeId, userId from  hpmxnodeauthorization " );
            sb.append( "LEFT JOIN hpmxauthorization  ON hpmxnodeauthorization.LUID = hpmxauthorization.LUID  " );
            if( stmt != null )
            {
              stmt.executeUpdate( sb.toString() );
            }
            else if ( !DatabaseUtils.executeUpdate( sb.toString() ) )
            {
                DEBUG.severe( "Error creating auth table data for query joins " );
            }
            DEBUG.log( 10, "Time to create consolidated auth table is " + 
                ( System.currentTimeMillis() - stTime ) );
            
            // The flag is cleared once both statements were issued without an exception; a false
            // result from DatabaseUtils does not prevent this.
            myNeedsToUpdateAuthTable = false;
            
        }
        catch (Exception ex)
        {
            // On an exception the flag stays set, so the next query tries the rebuild again.
            DEBUG.severe( "Error creating auth table data for query joins " );
            DEBUG.exception(ex);
            return;
        }
        finally
        {
          // Releases the write lock taken above.
          releaseQueryExecuteLock();
        }
    }
  }

  /**
   * Builds a dynamic query whose criteria are the system query's followed by the event query's,
   * stores it under a random Dynamic- name and returns its object id. A system id passing the
   * class 541 check becomes a dynamic query through the collection controller; other ids are
   * looked up directly. Either id may be null, and the SQL text built at the end is used only for
   * debug output.
   */
  private MxObjectID coreMergeComboIntoQuery( MxTransaction transaction, 
                                            MxObjectID systemObjectId, 
                                            MxObjectID eventQueryId, 
                                            String viewType ) 
    throws MxException
  { 
      String METHOD_NAME = "coreMergeComboIntoQuery(MxTransaction,Query,Query, dynamicQueryName)";
      DEBUG.enter(METHOD_NAME);

      verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());

      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_ADD, MxLogType_t.MX_QUERY);
      MxObjectID queryId = null;

        // This verification sits outside the try, so an invalid transaction here leaves without a
        // failure log entry.
        MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
        logObject.setUser(sessionUser);
        logObject.setTransaction(transaction);

 		StringBuffer queryNameBuff = null;
        try
        {
            Query systemQuery = null;
            if (systemObjectId != null)
            {
                long theLuid = systemObjectId.getGUID().getLUID();
                if (MxGUID.isIdentifiableClass(theLuid, 541))
                {
                   systemQuery = collectionController.createDynamicQuery( transaction, systemObjectId );  
                }
                else
                {
                   systemQuery = getQuery(transaction, systemObjectId);                   
                }
            }

            Query eventQuery = null;
            if (eventQueryId != null)
            {
                eventQuery = getQuery(transaction, eventQueryId);
            }

            Query mergedQuery = null;
            // copy criteria list
            List criteriaList = new ArrayList(1);
            if (systemQuery != null)
            {
                criteriaList.addAll(systemQuery.getCriteriaList());               
            }
            if (eventQuery != null)
            {
                criteriaList.addAll(eventQuery.getCriteriaList());              
            }

                       
            // Names look like Dynamic-1234567, or Dynamic--1234567 for a negative draw.
            Random generator = new Random(System.currentTimeMillis());
 			queryNameBuff = new StringBuffer("Dynamic-");
			queryNameBuff.append(new Integer(generator.nextInt()).toString());
            int newQueryId = -1;
            mergedQuery = new Query(queryNameBuff.toString(), viewType, new Vector(criteriaList));
			mergedQuery.setDynamic(true);
            // Only DuplicateQueryException is retried, with a new random name. The loop ends once
            // addQuery returns an id of at least 0, and any other exception leaves the method.
            do
            {
              try 
              {
                   newQueryId = addQuery( transaction, mergedQuery, transaction.getLocale() );
              } 
              catch ( DuplicateQueryException e ) 
              {
                   queryNameBuff = new StringBuffer("Dynamic-");
                   queryNameBuff.append(new Integer(generator.nextInt()).toString());
                   mergedQuery.setName(queryNameBuff.toString());
              } 
            }
            while( newQueryId < 0 );
            // The stored query is fetched again to get its object id.
            Query newQuery = getQuery( transaction, newQueryId );
            queryId = newQuery.getObjectID();
            DEBUG.fine("added new merged dynamic query.");

            UserSession userSession = null;
            try
            {
                InetAddress localHost = InetAddress.getLocalHost();
                userSession = new UserSession( sessionUser, localHost, null );
            }
            catch( UnknownHostException ex )
            {}
            // queryNameBuff holds the name that was finally accepted, so this lookup finds the new
            // query.
            Query tmpQuery = this.getQuery( transaction, queryNameBuff.toString() );
            FilterBuilder filterBuilder = tmpQuery.getFilterBuilder();
            String queryString = filterBuilder.getFullQuery32( false, userSession );
            DEBUG.fine("merged queryString is - " + queryString);
            logSuccessfulResult( logObject, transaction );
            mySessionManager.updateSession( transaction );
       }
        catch (MxInvalidTransactionException mite)
        {
            logFailedResult(logObject, transaction, mite, METHOD_NAME);
            throw mite;
        }
        catch (DuplicateQueryException dqe)
        {
            logFailedResult(logObject, transaction, dqe, METHOD_NAME);
            throw dqe;
        } 
      DEBUG.exit(METHOD_NAME);
      return queryId;
  }
  
  /**
   * Merges into a DeviceEventsViews dynamic query; any MxException from the merge gives null.
   */
  public MxObjectID mergeQueriesIntoDynamicSystemQuery( MxTransaction transaction, 
                                            MxObjectID systemObjectId, 
                                            MxObjectID eventQueryId ) 
    throws MxInvalidTransactionException, DuplicateQueryException
  { 
     try 
     {
          return coreMergeComboIntoQuery( transaction, systemObjectId, eventQueryId, "DeviceEventsViews" );
     }
     catch ( MxException e ) 
     {
     	return null;
     } 
  }

  /**
   * Merges into an EventViews dynamic query; any MxException from the merge gives null.
   */
  public MxObjectID mergeQueriesIntoDynamicEventQuery( MxTransaction transaction, 
            MxObjectID clusterQueryId, 
            MxObjectID eventQueryId ) 
throws MxInvalidTransactionException, DuplicateQueryException
{ 
	try 
	{
		return coreMergeComboIntoQuery( transaction, clusterQueryId, eventQueryId, "EventViews" );
	} 
	catch ( MxException e )
	{
	 return null;
	}
   
}

  /**
   * Merges into a ClusterEventViews dynamic query; any MxException from the merge gives null.
   */
  public MxObjectID mergeClusterAndEventQueriesIntoEventQuery( MxTransaction transaction, 
                                            MxObjectID clusterObjectId, 
                                            MxObjectID eventQueryId ) 
    throws MxInvalidTransactionException, DuplicateQueryException
  { 
	  try 
	  {
		  return coreMergeComboIntoQuery( transaction, clusterObjectId, eventQueryId, "ClusterEventViews" );
	  } 
	  catch ( MxException e )
	  {
	   return null;
	  }
    
  }
  
  /**
   * Runs a prepared query after refreshing the scoping table through DatabaseUtils, holding the
   * read lock only while executeQuery runs. The refresh comes before the read lock is taken
   * because the refresh takes the write lock itself. The caller reads the returned rows after the
   * lock is released and owns closing the result set.
   */
  public java.sql.ResultSet runQueryWithResults( PreparedStatement pstmt ) throws SQLException
  {
    DEBUG.log( 20, "Running query with proper auth API " );    
    ResultSet rSet = null;
    try 
    {
        verifyQueryScopingTableIsUpToDate( null );

        getQueryExecuteLock();
        rSet = pstmt.executeQuery();
    }
    catch (SQLException ex)
    {
        DEBUG.exception(ex);  
        throw ex;
    }
    finally
    {
      releaseQueryExecuteLock();
    }
    return rSet;
  }
  /**
   * Same as the prepared form, except that the scoping rebuild reuses the caller's statement and
   * so its connection.
   */
  public java.sql.ResultSet runQueryWithResults( Statement stmt , String sqlToRun) throws SQLException
  {
    DEBUG.log( 20, "Running query with proper auth API " );
    ResultSet rSet = null;
    try 
    {
        verifyQueryScopingTableIsUpToDate( stmt );
        getQueryExecuteLock();
        rSet = stmt.executeQuery( sqlToRun );
    }
    catch (SQLException ex)
    {
        DEBUG.exception(ex);  
        throw ex;
    }
    finally
    {
      releaseQueryExecuteLock();
    }
    return rSet;
  }
  
  /**
   * Checks only the root's direct children, comparing each child's device object key with
   * deviceKey.
   */
  private boolean isNodeInTree( DefaultMutableTreeNode resultTree, int deviceKey )
  {
    boolean found = false;
    Enumeration children = resultTree.children();
    while( children.hasMoreElements() )
    {
      DefaultMutableTreeNode tmpNode =
          (DefaultMutableTreeNode)children.nextElement();
      TreeViewDeviceObject treeObj =
          (TreeViewDeviceObject)tmpNode.getUserObject();
      MxObjectID objId = treeObj.getObjectID();
      if( objId.getKey() == deviceKey )
      {
        found = true;
        break;
      }
    }
    return found;
  }

  /**
   * Tree results without a callback class.
   */
  public DefaultMutableTreeNode runQueryWithTreeResults( MxTransaction transaction, int queryId ) throws MxInvalidTransactionException, UndefinedQueryException 
  {
    return runQueryWithTreeResults(transaction, queryId, null);
  }
  /**
   * Runs the query's SQL, collects each positive deviceKey from the rows and builds a tree under
   * an empty root. A device with a container tree contributes a copy of that tree, with its
   * integer keys replaced by TreeViewDeviceObjects; any other device contributes a single node.
   * Devices already present as a direct child are skipped, and database or per-device failures are
   * logged, so a partial tree is still returned.
   */
  public DefaultMutableTreeNode runQueryWithTreeResults( MxTransaction transaction, int queryId, String callbackClass) throws MxInvalidTransactionException, UndefinedQueryException 
  {
 
    Map retStatusCounts = new HashMap();
    Connection dbConnection = null;
    Statement stmt = null;
    ResultSet rSet = null;
    DefaultMutableTreeNode resultTree = new  DefaultMutableTreeNode();

    String METHOD_NAME = "runQueryWithTreeResults(transaction, queryId)";
    DEBUG.enter(METHOD_NAME);

    verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());

    MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_QUERY);
    Query query = null;
    try
    {
        MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

        //Get Query Object
        Query queryObject = myManager.getQuery (queryId );

        // get Query Statement
        UserSession userSession = null;
        try
        {
            InetAddress localHost = InetAddress.getLocalHost();
            userSession = new UserSession( sessionUser, localHost, null );
        }
        catch( UnknownHostException ex )
        {
          DEBUG.log(5, "MxQueryController.RunQueryWithTreeResults - " + ex.toString());
        }
        // Full query for the session user; the SQL must return a deviceKey column, which is read
        // by name below.
        FilterBuilder filterBuilder = queryObject.getFilterBuilder();
        String queryStatement = filterBuilder.getFullQuery32(true, userSession);
        

        // execute query and collect the device keys of the result rows.
 
           List tmpDevList = new ArrayList();
   
   
           try
           {
               dbConnection =
                   DatabaseManager.getDefaultDatabase().getConnection( "MxQueryController.runQueryWithTreeResults()" );
               stmt = dbConnection.createStatement();
      
               // Send SQL query
               rSet = runQueryWithResults(stmt, queryStatement);
   
               // get deviceKey of each.
            
               while( rSet.next() )
               {
                   int devKey = 0;
                   // getInt returns 0 for SQL NULL, so null keys are skipped along with other
                   // non-positive ones.
                   devKey = rSet.getInt ("deviceKey");
                   if(devKey > 0)
                   {
                       tmpDevList.add(new Integer(devKey));
                   }
               }
            
           }
           catch( SQLException e )
           {
               DEBUG.log( 5, "DeviceStatusTable " + e );
               DEBUG.exception(e);
           }
           catch( Exception e )
           {
               DEBUG.log( 5, "DeviceStatusTable " + e );
               DEBUG.exception(e);
           }
           finally
           {
               try
               {
                   if( rSet != null )
                       rSet.close();
                   if( stmt != null )
                       stmt.close();
               }
                 catch( SQLException s )
               {}
               try
               {
                   DatabaseManager.getDefaultDatabase().releaseConnection(dbConnection);
               }
               catch (SQLException s){}
           } // end finally

           try
           {
               
               // Supplies the container tree of integer device keys for each device.
               NodeAssociationsController nodeAssocController = NodeAssociationsController.getDefaultController();
               
               Integer dkObj;
               DefaultMutableTreeNode treeNode;
               DefaultMutableTreeNode tmpBaseNode;
               MxNode dev;
               Iterator iter = tmpDevList.iterator();
                while ( iter.hasNext() )
               {  
                 // Skip devices whose hierarchy has already been added to the tree.
                 dkObj = (Integer)iter.next();
                 int devKey = dkObj.intValue();
                 dev = null;
                 try
                 {
                     // An unknown node key throws MxUndefinedNodeException, which is logged below
                     // and skips that device.
                     dev = MxNodeController.getDefaultControllerNoEx().getReadOnlyNodeObject( devKey );
                     if (dev != null && !isNodeInTree(resultTree, devKey))
                     {
                         DefaultMutableTreeNode clone;
                         DefaultMutableTreeNode tmpNode;
                         String currentTagId;
                        //get tree for device proper
                        TreeViewDeviceObject treeDevComp = new TreeViewDeviceObject(transaction, dev);
                        currentTagId = treeDevComp.getObjectName();                          
                        // The callback runs on the device's view object before either branch uses
                        // it.
                        internalTreeViewCallbackProcessing(callbackClass, treeDevComp);
                        tmpBaseNode  = new DefaultMutableTreeNode(treeDevComp);
                        
                     
                         treeNode = nodeAssocController.getContainerDeviceTree( transaction, devKey );
                         if (treeNode != null)
                         {
                             // DefaultMutableTreeNode.clone copies only the root node, without
                             // parent or children; CloneTree.cloneTree supplies the rest, and only
                             // that copy is changed and added.
                             clone = (DefaultMutableTreeNode)treeNode.clone();
                             CloneTree.cloneTree(treeNode,clone);
                             // Breadth-first walk over the copy: each node's Integer key is
                             // replaced by a TreeViewDeviceObject with the callback applied, and a
                             // node whose lookup fails keeps its Integer.
                             Enumeration enumr = clone.breadthFirstEnumeration();
                                 while( enumr.hasMoreElements() )
                                 {
                                     tmpNode = (DefaultMutableTreeNode)enumr.nextElement();
                                     //get node
                                     MxNode tmpDev;
                                     try
                                     {
                                         tmpDev = MxNodeController.getDefaultControllerNoEx().getReadOnlyNodeObject(((Integer)tmpNode.getUserObject()).intValue());
                                         TreeViewDeviceObject tmpTreeViewObj = new TreeViewDeviceObject( transaction, tmpDev );
                                         currentTagId = tmpTreeViewObj.getObjectName();
                                         internalTreeViewCallbackProcessing(callbackClass, tmpTreeViewObj);
                                         tmpNode.setUserObject(tmpTreeViewObj);
                                     }
                                     catch (Exception ex)
                                     {
                                         DEBUG.log( 5, "MxQueryController.getQueryResultsWithTree - " + ex );
                                         DEBUG.exception(ex);
                                     }
                                 }                            
                             resultTree.add( clone );
                         }
                         else //Just add the device node for the tree view
                         {
                                 internalTreeViewCallbackProcessing(callbackClass, treeDevComp);
                                resultTree.add( tmpBaseNode );
                         }
                     }
                 
                 } 
                 catch (MxUndefinedNodeException e)
                 {
                  DEBUG.log( 5, "MxQueryController.RunQueryWithTreeResults - error getting MxNode from deviceKey - " + 
                          new Integer(devKey) + " - " + e.toString() );    
                 }
              }
           }
           catch( Exception e )
            {
            DEBUG.log( 5, "DeviceStatusTable " + e );
            DEBUG.exception(e);
            } // end catch
        
        mySessionManager.updateSession(transaction);
    }
    catch (MxInvalidTransactionException mite)
    {
        logFailedResult(logObject, transaction, mite, METHOD_NAME);
        throw mite;
    }
    catch (UndefinedQueryException uqe)
    {
        logFailedResult(logObject, transaction, uqe, METHOD_NAME);
        throw uqe;
    }

    return resultTree;
   }


  /**
   * Returns the status of a dynamic query for this session. The first request for a pair of query
   * id and session id creates and caches a DynamicQueryStatusObject; later requests reuse it. The
   * session is verified but not refreshed, and no log entry is written.
   */
  public DeviceStatusType runQueryWithDynamicObjectStatus( MxTransaction transaction, int queryId ) throws MxInvalidTransactionException
  {
 
 
    DefaultMutableTreeNode resultTree = new  DefaultMutableTreeNode();

    String METHOD_NAME = "runQueryWithDynamicObjectStatus(transaction, queryId)";
    DEBUG.enter(METHOD_NAME);

    if (MxQueryController.DynamicCache == null)
       DynamicCache = new Vector();
    verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
    mySessionManager.verifyTransaction(transaction, null);

    MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_QUERY);
    
    // search the cache for this query
    ListIterator iter = new Vector( MxQueryController.DynamicCache ).listIterator();
    // The search walks a copy of the cache, so removeFromCache can change the cache meanwhile
    // without disturbing this iteration.
    while (iter.hasNext())
    {
        DynamicQueryObject dob = (DynamicQueryObject)iter.next();
        if ( (dob.getQueryId() == queryId) && (dob.getTransaction().getSessionID() == transaction.getSessionID()) ) 
         return dob.getQ().getStatus();
        
     }
        
          // A cache miss creates the status object and adds it; removeFromCache later deletes
          // every entry matching the same pair.
          DynamicQueryStatusObject dObj = new DynamicQueryStatusObject (this.mySessionManager, transaction, queryId);
          DynamicQueryObject dt = new DynamicQueryObject (queryId, transaction, dObj);
          MxQueryController.DynamicCache.add(dt);
          return dObj.getStatus();
  }

  /**
   * Removes every cache entry for this query id and session id while holding the cache's monitor;
   * Vector's own methods use that same monitor, so adds wait until the removal finishes.
   */
  public static void removeFromCache(int queryId, MxTransaction t)
  {
    synchronized( DynamicCache )
    {
    ListIterator iter = MxQueryController.DynamicCache.listIterator();
    while (iter.hasNext())
    {
        DynamicQueryObject dob = (DynamicQueryObject)iter.next();
        if ( (dob.getQueryId() == queryId) && (dob.getTransaction().getSessionID() == t.getSessionID()) ) 
        {
       iter.remove ();
        }
    }
    }
  }

  /**
   * Loads the named class and creates a new instance on every call through its no-argument
   * constructor. A TreeBuilderCallback instance receives the tree object through
   * setAdditionalData; for any other class a message is only printed. A null or empty name does
   * nothing, and load or instantiation failures are logged and rethrown.
   */
  public static void internalTreeViewCallbackProcessing( String callbackClass, TreeViewDeviceObject treeViewObject )
      throws ClassNotFoundException, IllegalAccessException,
             InstantiationException
  {
    String METHOD_NAME = "internalTreeViewCallbackProcessing(MxTransaction,String,MxTreeViewObject)";
    DEBUG.enter( METHOD_NAME );
    if( callbackClass != null && callbackClass.length() > 0 )
    {

      try
      {
        Class callbackType = Class.forName( callbackClass );
        Object obj = callbackType.newInstance();
        if( obj instanceof TreeBuilderCallback )
        {
          TreeBuilderCallback callback = (TreeBuilderCallback)obj;
          callback.setAdditionalData( treeViewObject );
        }
        else
        {
          System.out.println( "Class is not instance of NetClientListner" );
        }
      }
      catch( ClassNotFoundException e )
      {
        DEBUG.log( 5, "internalTreeViewCallbackProcessing " + e );
        throw e;
      }
      catch( InstantiationException e )
      {
        DEBUG.log( 5, "internalTreeViewCallbackProcessing " + e );
        throw e;
      }
      catch( IllegalAccessException e )
      {
        DEBUG.log( 5, "internalTreeViewCallbackProcessing " + e );
        throw e;
      }

    }
  }

  /**
   * Runs update SQL held as StringBuffer elements: a single statement through executeUpdate,
   * several as one batch. A false result is only logged, exceptions are rethrown, and the scoping
   * refresh and read lock work as in runQueryWithResults.
   */
  public void runQueryWithOutResults( Vector sqlToRun ) throws Exception 
  {
    DEBUG.log( 20, "Running query with proper auth API " );
    try
    {
        verifyQueryScopingTableIsUpToDate( null );
        getQueryExecuteLock();
        if( sqlToRun.size() == 1 )
        {
          if( !DatabaseUtils.executeUpdate( ( (StringBuffer)sqlToRun.firstElement() ).toString() ) )
          {
           DEBUG.log( 2, "Error running SQL for query " + sqlToRun ); 
          }
        }
        else if( !DatabaseUtils.executeUpdateWithBatch( sqlToRun ) )
        {
          DEBUG.log( 2, "Error running SQL for query " + sqlToRun ); 
        }
    }
    catch (Exception ex)
    {
        DEBUG.exception(ex);  
        throw ex;
    }
    finally
    {
      releaseQueryExecuteLock();
    }
  }
  /**
   * Looks a query up by object id. Unlike the name and int forms it does not refresh the session,
   * and an unknown id is rethrown without a failure log entry.
   */
  public Query
      getQuery( MxTransaction transaction, MxObjectID queryID )
          throws UndefinedQueryException, MxInvalidTransactionException
  {
    String METHOD_NAME = "getQuery(MxTransaction,MxObjectID)";
    DEBUG.enter( METHOD_NAME );
    verifyParameter( transaction, METHOD_NAME, 0, MxTransaction.class.getName() );
    verifyParameter( transaction, METHOD_NAME, 1, MxTransaction.class.getName() );

    MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_LIST, MxLogType_t.MX_QUERY );
    Query query = null;
    try
    {
      MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );
      logObject.setUser( sessionUser );
      logObject.setTransaction( transaction );
      logObject.setTypeName( MxLogType_t.MX_NONE.toString() );

      query = myManager.getQuery( queryID );
    }
    catch( MxInvalidTransactionException mite )
    {
      logFailedResult( logObject, transaction, mite, METHOD_NAME );
      throw mite;
    }
    catch( UndefinedQueryException mite )
    {
      throw mite;
    }
    DEBUG.exit( METHOD_NAME );
    return query;
  }
  
  /**
   * Same as getQuery by object id, but asks the manager for the query without its criteria.
   */
  public Query
      getQueryWithoutCriteria( MxTransaction transaction, MxObjectID queryID )
          throws UndefinedQueryException, MxInvalidTransactionException
  {
    String METHOD_NAME = "getQuery(MxTransaction,MxObjectID)";
    DEBUG.enter( METHOD_NAME );
    verifyParameter( transaction, METHOD_NAME, 0, MxTransaction.class.getName() );

    MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_LIST, MxLogType_t.MX_QUERY );
    Query query = null;
    try
    {
      MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );
      logObject.setUser( sessionUser );
      logObject.setTransaction( transaction );
      logObject.setTypeName( MxLogType_t.MX_NONE.toString() );

      query = myManager.getQueryWithoutCriteria( queryID );
    }
    catch( MxInvalidTransactionException mite )
    {
      logFailedResult( logObject, transaction, mite, METHOD_NAME );
      throw mite;
    }
    catch( UndefinedQueryException mite )
    {
      throw mite;
    }
    DEBUG.exit( METHOD_NAME );
    return query;
  }
  
  /**
   * Returns the query's own builder, without a transaction check. Callers that change its view
   * type clone it first when the original must stay unchanged. An unknown id throws
   * UndefinedQueryException.
   */
  public FilterBuilder getFilterBuilder(int queryId) throws UndefinedQueryException
  {
    FilterBuilder filterBuilder = null;
    Query query = myManager.getQuery( queryId );
    filterBuilder = query.getFilterBuilder();
    return filterBuilder;
  }
  /**
   * Collects the view names of a type node's grandchildren, that is, the category children of its
   * access nodes; the exact class test skips subclasses of ViewCategory.
   */
  private static List buildCategoryNameList( DefaultMutableTreeNode categoryNode )
  {
    List categoryNameList = new ArrayList();
    Enumeration qClassItem = categoryNode.children();

    while( qClassItem.hasMoreElements() )
    {
      // Get the next object from the tree data
      DefaultMutableTreeNode accessNode =
          (DefaultMutableTreeNode)qClassItem.nextElement();

      Enumeration enumCat = accessNode.children();
      while( enumCat.hasMoreElements() )
      {
        // Get the next item
        DefaultMutableTreeNode categoryNameNode =
            (DefaultMutableTreeNode)enumCat.nextElement();

        // Now add this name in the list
        Object userObject = categoryNameNode.getUserObject();
        if( userObject.getClass() == ViewCategory.class )
        {
          ViewCategory viewCat = (ViewCategory)userObject;
          categoryNameList.add( viewCat.getViewName() );
        }
      }
    }
    return categoryNameList;
  }

  /**
   * Walks the tree like buildCategoryNameList, keeping categories whose public flag equals
   * publicFlag; private categories are kept only when the session user owns them. Keys are display
   * names in the locale and values are full category names; a repeated display name keeps the
   * later value.
   */
  private static Map buildCategoryMap( DefaultMutableTreeNode categoryNode,
                                       Locale locale,
                                       MxUser sessionUser,
                                       boolean publicFlag )
  {
    Map categoryMap = new HashMap();
    Enumeration qClassItem = categoryNode.children();

    while( qClassItem.hasMoreElements() )
    {
      // Get the next object from the tree data
      DefaultMutableTreeNode accessNode =
          (DefaultMutableTreeNode)qClassItem.nextElement();

      Enumeration enumCat = accessNode.children();
      while( enumCat.hasMoreElements() )
      {
        // Get the next item
        DefaultMutableTreeNode categoryNameNode =
            (DefaultMutableTreeNode)enumCat.nextElement();

        // Now add this name in the map
        Object userObject = categoryNameNode.getUserObject();
        if( userObject.getClass().equals( ViewCategory.class ) )
        {
          ViewCategory viewCat = (ViewCategory)userObject;
          if( viewCat.getIsPublic() == publicFlag )
          {
            MxUser user = viewCat.getUser();
            if( !viewCat.getIsPublic() )
            {
              if( !sessionUser.equals( user ) )
                continue;
            }
            String localizedName = viewCat.getDisplayName( locale );

            categoryMap.put( localizedName, viewCat.getViewName() );
            DEBUG.log( 15, "[ViewCategoryMap] Key="
                                                                + localizedName
                                                                + " FullCatName="
                                                                + viewCat.getViewName() );
          }
        }
      }
    }

    return categoryMap;
  }

  /**
   * Deletes a query. Non-dynamic queries are first detached from their collections; member, object
   * and membership failures there are only logged, so the manager deletion still runs. Dynamic
   * queries go straight to the manager.
   */
  private void removeQuery( MxTransaction transaction, Query queryObject )
      throws MxInvalidTransactionException, MxUndefinedCollectionException,
             MxInvalidObjectException, MxUndefinedCollectionMemberException,
             MxCollectionPersistenceException, MxDuplicateCollectionException,
             MxCollectionMemberDeleteException,
             MxInvalidCollectionOperationException, MxUndefinedObjectException,
             MxQueryPersistenceException, InvalidQueryOperationException
  {
    if( !queryObject.isDynamic() )
    {
      try
      {
        collectionController.removeQueryForDeletion( transaction, queryObject );
      }
      catch( MxCollectionMemberDeleteException ex )
      {
        DEBUG.exception(ex);
      }
      catch( MxUndefinedObjectException ex )
      {
        DEBUG.exception(ex);
      }
      catch( MxInvalidCollectionMemberException mice )
      {
        DEBUG.exception( mice );
      }
    }

    myManager.deleteQuery( queryObject );
  }

  /**
   * Asks the collection controller whether the query can be deleted: returns true when no
   * exception comes back and otherwise rethrows it, so it never returns false.
   */
  public boolean isQueryDeletable( MxTransaction transaction,
                                   Query queryObject )
      throws MxInvalidCollectionOperationException,
             MxCollectionMemberDeleteException,
             MxUndefinedCollectionException, MxInvalidTransactionException
  {
    String METHOD_NAME = "isQueryDeletable(MxTransaction, Query)";
    DEBUG.enter( METHOD_NAME );

    boolean result = false;
    try
    {

      collectionController.canQueryBeDeleted( transaction, queryObject );
      result = true;
    }
    catch( MxCollectionMemberDeleteException e )
    {
      DEBUG.exception( e );
      throw e;
    }
    catch( MxUndefinedCollectionException e )
    {
      DEBUG.exception( e );
      throw e;
    }
    catch( MxInvalidCollectionOperationException e )
    {
      DEBUG.exception( e );
      throw e;
    }
    catch( MxInvalidTransactionException e )
    {
      DEBUG.exception( e );
      throw e;
    }
    DEBUG.exit( METHOD_NAME );

    return result;
  }

  /**
   * Loads the criteria definitions, then the manager's queries, then all view categories, in that
   * order; only MxInvalidTransactionException is caught and logged.
   */
  public void initializeQueries()
  {
    String METHOD_NAME = "initializeQueries()";
    DEBUG.enter( METHOD_NAME );

    boolean result = true;
    try
    {
      CriteriaDataObjectManager criteriaManager = CriteriaDataObjectManager.getInstance();
      criteriaManager.loadCriteriaXML();
      myManager.initializeQueries();
      ViewCategory.allCategories();
    }
    catch( MxInvalidTransactionException e )
    {
      DEBUG.exception( e );
    }
    DEBUG.exit( METHOD_NAME );

    return;
  }
  
  /**
   * Lets users holding the public list modification privilege through. Any other user passes only
   * when the query is not in the shared tree and its creator equals that user's name. A collection
   * lookup failure counts as not shared. User A editing an unshared query created by user B gets
   * MxInvalidTransactionException code 7 with A's name.
   */
  private void verifyQueryPrivilege( MxTransaction transaction, Query query,
                                     MxUser sessionUser )
      throws MxInvalidTransactionException
  {
    String METHOD_NAME = "verifyQueryPrivilege(Query,MxUser)";
    DEBUG.enter( METHOD_NAME );
    if( !sessionUser.hasPrivilege( MxSubjectPrivilege.PUBLIC_LIST_MODIFICATION_PRIVILEGE ) )
    {
      boolean isShared = false;
      try 
      {
        if (this.collectionController.isInShared( transaction, query.getObjectID() ))
          isShared = true;
      } 
      catch ( MxUndefinedCollectionException e ) 
      {
        DEBUG.exception( e );
      } 
      catch ( MxUndefinedCollectionMemberException e ) 
      {
        DEBUG.exception( e );
      }
      if( isShared || 
          !sessionUser.getNameString().equals( query.getCreatedBy() ))
      {
        MxInvalidTransactionException e =
            new MxInvalidTransactionException( 7,
                                               sessionUser.getName().toString() );
        DEBUG.exception( e );
        DEBUG.exit( METHOD_NAME );
        throw e;
      }
    }
    DEBUG.exit( METHOD_NAME );
  }

  /**
   * Builds a public category name from category type, admin key, public access text, 0 and
   * category name, joined by |; the query type is used when the query has no category type. With
   * category name Servers, the name ends in |0|Servers.
   */
  private static String buildCategoryName( Query query, MxUser sessionUser,
                                           MxUser adminUser )
  {
    StringBuffer catNameBuffer = new StringBuffer();
    String categoryType = query.getCategoryType();
    if( null == categoryType )
    {
      categoryType = query.getQueryType();
    }
    catNameBuffer.append( categoryType );
    catNameBuffer.append( "|" );
    catNameBuffer.append( adminUser.getKey() );
    catNameBuffer.append( "|" );
    catNameBuffer.append( QueryAccess.PUBLIC.toString() );
    catNameBuffer.append( "|" );
    catNameBuffer.append( 0 );
    catNameBuffer.append( "|" );
    catNameBuffer.append( query.getCategoryName() );
    String categoryName = catNameBuffer.toString();

    return categoryName;
  }

  /**
   * Replaces a CriteriaValue's numeric mode with the OperationMode object mapped to that id,
   * changing the value in place; an id missing from the map sets null. Other value types are
   * returned untouched.
   */
  Object resolveOperation( Object valueObject, Map operationModeMap )
  {
    if( valueObject instanceof CriteriaValue )
    {
      CriteriaValue value = (CriteriaValue)valueObject;
      int modeID = value.getMode();
      OperationMode mode =
          (OperationMode)operationModeMap.get( new Integer( modeID ) );
      value.setMode( mode );
    }
    return valueObject;
  }

  /**
   * Adds a criteria definition and returns the id the criteria manager assigns. Transaction
   * verification runs outside the try, so its failure is not logged. Duplicate and
   * invalid-operation failures are logged and rethrown; any other exception is logged and
   * absorbed, leaving the returned id at 0.
   */
  public int addCriteria( MxTransaction transaction, CriteriaDataObject criteria, boolean forceFlag )
      throws MxInvalidTransactionException, InvalidCriteriaOperationException,
             DuplicateCriteriaException, RemoteException
  {
    String METHOD_NAME = "addCriteria(MxTransaction,CriteriaDataObject)";
    DEBUG.enter( METHOD_NAME );
    verifyParameter( transaction, METHOD_NAME, 0, MxTransaction.class.getName() );
    verifyParameter( criteria, METHOD_NAME, 1, CriteriaDataObject.class.getName() );

    MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_ADD, MxLogType_t.MX_CRITERIA );
    int criteriaId = 0;
    MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );
    logObject.setUser( sessionUser );
    logObject.setTransaction( transaction );
    logObject.setTypeName( criteria.getName() );
    
    try
    {

      criteriaId = myCriteriaManager.add( criteria, forceFlag );
    }
    catch( DuplicateCriteriaException ex )
    {
      logFailedResult( logObject, transaction, ex, METHOD_NAME );
      throw ex;

    }
    catch( InvalidCriteriaOperationException ex )
    {
      logFailedResult( logObject, transaction, ex, METHOD_NAME );
      throw ex;
    }
    catch( Exception ex )
    {
      logFailedResult( logObject, transaction, ex, METHOD_NAME );
      DEBUG.fine( "General Exception Caught, should not have come here: " + ex );
    }
    logSuccessfulResult( logObject, transaction );
    mySessionManager.updateSession( transaction );
    return criteriaId;

  }

  /**
   * Removes a criteria definition when both it and its sibling pass isCriteriaDeletable. With
   * forceFlag set, that check itself deletes every query using the criterion, so those queries are
   * gone even if a later step fails. The criterion is looked up before the transaction is
   * verified.
   */
  public void removeCriteria( MxTransaction transaction, String criteriaName, boolean forceFlag )
      throws MxInvalidTransactionException, UndefinedCriteriaException,
             MxInvalidOperationException, RemoteException
  {
    String METHOD_NAME = "removeCriteria(MxTransaction, criteriaName)";
    DEBUG.enter( METHOD_NAME );
    verifyParameter( transaction, METHOD_NAME, 0, MxTransaction.class.getName() );

    MxLog logObject = createDefaultLogObject( MxLogAction_t.MX_LIST, MxLogType_t.MX_CRITERIA );
    CriteriaDataObject co = null;
    co = myCriteriaManager.getCriteria( criteriaName );
    CriteriaDataObject siblingCo = co.getSiblingInstance();
    
    boolean isCriteriaDeletable = false;
    boolean isSiblingCriteriaDeletable = false;

    try
    {
      mySessionManager.verifyTransaction( transaction, null );
      isCriteriaDeletable = isCriteriaDeletable( co, transaction, forceFlag );
      if ( !isCriteriaDeletable )
      {
        InvalidCriteriaOperationException ex =
          new InvalidCriteriaOperationException( 2,
                                                 criteriaName, null );
      throw ex;
      }
      
      if (siblingCo == null)
      {
    	  isSiblingCriteriaDeletable = true;
      }
      else
      {
        isSiblingCriteriaDeletable = isCriteriaDeletable( siblingCo, transaction, forceFlag );
        if ( !isCriteriaDeletable )
        {
        	InvalidCriteriaOperationException ex =
        		new InvalidCriteriaOperationException( 2,
        				siblingCo.getName(), null );
        	throw ex;
        }

      }
    }
    catch( MxInvalidTransactionException ex )
    {
      logFailedResult( logObject, transaction, ex, METHOD_NAME );
      throw ex;

    }
    catch( MxInvalidOperationException ex )
    {
      logFailedResult( logObject, transaction, ex, METHOD_NAME );
      throw ex;
    }
    if( isCriteriaDeletable && isSiblingCriteriaDeletable )
    {
      // Only the criterion itself is passed to the manager for removal.
      myCriteriaManager.removeCriteria( co );
    }

    logSuccessfulResult( logObject, transaction );
    mySessionManager.updateSession( transaction );
    DEBUG.exit( METHOD_NAME );
  }
       
  /**
   * Returns the queries that reference the named criterion, found by criteria id through the
   * loader.
   */
  public List<Query> getQueryListForCriteria(MxTransaction transaction, String criteriaName)
  throws UndefinedCriteriaException, MxInvalidOperationException, MxDBOperationFailedException, 
             MxInvalidTransactionException
 {
    String METHOD_NAME = "getQueryList(MxTransaction)";
    DEBUG.enter( METHOD_NAME );

    verifyParameter( transaction, METHOD_NAME, 0, MxTransaction.class.getName() );
    
    MxLog logObject =
    createDefaultLogObject( MxLogAction_t.MX_LIST, MxLogType_t.MX_QUERY );
    List <Query> queryList = new ArrayList();
    
    CriteriaDataObject co = null;
    co = myCriteriaManager.getCriteria( criteriaName );
    try
    {
      int criteriaId = co.getCriteriaId();
      MxUser sessionUser = mySessionManager.verifyTransaction( transaction, null );
      queryList = getQueryListForCriteria(criteriaId);
    }
    catch( MxDBOperationFailedException ex )
    {
      logFailedResult(logObject, transaction, ex, METHOD_NAME);
      throw ex;
    }
    catch( MxInvalidTransactionException e )
    {
      logFailedResult( logObject, transaction, e, METHOD_NAME );
      throw e;
    }
    
    logSuccessfulResult( logObject, transaction );
    mySessionManager.updateSession( transaction );
    
    DEBUG.exit( METHOD_NAME );
    return queryList;
  }
 
  /**
   * Looks up each query id the loader returns for this criteria id; ids the manager no longer
   * knows are logged and skipped.
   */
  private List<Query> getQueryListForCriteria(int criteriaId) throws MxDBOperationFailedException
  {
    List<Query> queryList = new ArrayList();
    ArrayList<Integer> queryIds = FilterCriteriaLoader.getQueryIdListForCriteria(criteriaId);

    for ( int i = 0; i < queryIds.size(); i++)
    {
      int currId = queryIds.get(i).intValue();
      try 
      {
        Query currQuery = myManager.getQuery( currId );
        queryList.add( currQuery );
      }
      catch (UndefinedQueryException ex)
      {
        DEBUG.error("Must not happen : dangling reference" + ex);
      }
    }
    
    return queryList;
  }
  /**
   * Returns true or throws. Core criteria are refused with code 1. When queries reference the
   * criterion and the force flag is off, the refusal lists their names. With the force flag on,
   * every referencing query must pass isQueryDeletable and is then deleted; any query that fails
   * the check or the deletion is listed in the refusal.
   */
  private boolean isCriteriaDeletable( CriteriaDataObject co, MxTransaction transaction, boolean forceFlag )
      throws MxInvalidTransactionException, UndefinedCriteriaException,
             MxInvalidOperationException
  {

	List<Query> queries = null;
    
    int criteriaId = co.getCriteriaId();
    int coreFlag = co.getCoreFlag();
    String criteriaName = co.getName();
    
    if ( coreFlag == CriteriaDataObject.CORE_CRITERIA )
    {
      InvalidCriteriaOperationException ex =
        new InvalidCriteriaOperationException( 1,
                                               criteriaName, null );
      throw ex;
    }
    
    // A database failure while finding references is wrapped as MxInvalidTransactionException.
    try
    {
      //get the list of queries referencing this criteria
      queries = getQueryListForCriteria(criteriaId);
    }
      catch (MxDBOperationFailedException e )
    {
      //can only get this if there is a database error.
      throw new MxInvalidTransactionException(e);
    }
    if( queries != null && queries.size() > 0 )
    {
      if( !forceFlag )
      {
        //there are queries referencing the criteria, but the force flag says no.
        //throw an exception
        DEBUG.fine( "There are queries referencing the criteria and force flag is false" );
        // Names are joined with a trailing separator: queries Q1 and Q2 give Q1, Q2, .
        StringBuffer queryNameStringBuffer = new StringBuffer();
        for( int i = 0; i < queries.size(); i++ )
        {
          Query currQuery = queries.get( i );
          queryNameStringBuffer.append( currQuery.getName() );
          queryNameStringBuffer.append( ", " );
        }
        InvalidCriteriaOperationException ex =
          new InvalidCriteriaOperationException( 2,
                                                 criteriaName, queryNameStringBuffer.toString() );
        throw ex;
      }
      else
      {
        List queryNames = new ArrayList();
        //check if all the queries referencing this criteria are deletable
        for( int i = 0; i < queries.size(); i++ )
        {
          Query currQuery = queries.get( i );
          boolean isQueryDeletable = false;
          // A caught check failure leaves isQueryDeletable false, which the finally block records
          // as not deletable.
          try
          {
            isQueryDeletable = isQueryDeletable( transaction, currQuery );
          }
          catch( MxCollectionMemberDeleteException e )
          {
            DEBUG.exception( e );
          }
          catch( MxUndefinedCollectionException e )
          {
            DEBUG.exception( e );
          }
          catch( MxInvalidCollectionOperationException e )
          {
            DEBUG.exception( e );
          }
          catch( MxInvalidTransactionException e )
          {
            DEBUG.exception( e );
          }
          finally
          {
            if( !isQueryDeletable )
            {
              DEBUG.fine( "Query: " + currQuery.getName()
                          + " cannot be deleted" );
              queryNames.add( currQuery.getName() );
            }
            else
            {
              DEBUG.fine( "Query: " + currQuery.getName()
                          + " can be deleted" );
            }
          }
        }
        if( queryNames != null && queryNames.size() > 0 )
        {
          DEBUG.fine( "There are " + queryNames.size()
                      + " queries which cannot be deleted" );
          StringBuffer queryNameStringBuffer = new StringBuffer();
          for( int i = 0; i < queryNames.size(); i++ )
          {
            queryNameStringBuffer.append( queryNames.get( i ) );
            queryNameStringBuffer.append( ", " );
          }
          InvalidCriteriaOperationException ex =
                new InvalidCriteriaOperationException( 2,
                                             criteriaName, queryNameStringBuffer.toString() );
          throw ex;
        }
        
        // Deletion starts only after every referencing query passed the check, but a failure
        // partway through leaves the earlier deletions in place.
        StringBuffer queryNameStringBuffer = new StringBuffer();
        boolean deleteError = false;

        //delete the queries
        for( int i = 0; i < queries.size(); i++ )
        {
          Query currQuery = queries.get( i );
          DEBUG.fine( "Deleting the query with name: " + currQuery.getName() );
          try {
          // Uses the private removeQuery, so no privilege check or per-query log entry happens
          // here.
          removeQuery( transaction, currQuery );
          }
          catch (Exception ex)
          {
            DEBUG.error("Exception in Deleting a Query: " + ex);
            queryNameStringBuffer.append( currQuery.getName() );
            queryNameStringBuffer.append( ", " );
            deleteError = true;
          }
        }

        if (deleteError)
        {
          //one or many instances couldn't be deleted
          DEBUG.fine( "There was an error deleting one of the queries" );

          InvalidCriteriaOperationException ex =
            new InvalidCriteriaOperationException( 2,
                                                   criteriaName, queryNameStringBuffer.toString() );
        
          throw ex;
        }
        else
        {
          DEBUG.fine(" Queries referencing criteria were removed successfully");
          DEBUG.fine( " This criteria can be removed" );
        }
      }
    }
    // Reached when no queries reference the criterion or when all of them were deleted.
    return true;
  }

}
