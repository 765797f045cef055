/*
 * Keeps the single in-memory registry of report categories, and for each one creates, replaces or
 * drops the database view it reads from and adds, changes or deletes its items through
 * MxItemManager. Categories are loaded by the superclass cache on the first getDefaultManager
 * call, then indexed in three static Hashtables (by category id, LUID and view name). The add,
 * modify and delete paths keep those tables in step with the superclass store while holding the
 * lock on hCatIDToObject. Adding assigns the next id from a counter seeded from the hpmxCategory
 * table, and removes the category again when view or item creation fails. Deleting or modifying
 * items also rewrites or deletes the reports whose comma-separated item lists refer to them, and
 * getCategoryContent writes a category and its items back out as XML.
 */
package com.hp.mx.core.reportmanager;

import com.hp.mx.core.controllers.MxReportController;
import com.hp.mx.core.objectmodel.MxDuplicateObjectException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxInvalidObjectException;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectManager;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.core.repository.MxPersistentDataException;
import com.hp.mx.core.tools.reporting.format.xmlFormat;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.xml.MxXMLFileProcessingException;

import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * MxCategoryManager is a singleton that is responsible for the creation,
 * removal, and searching of MxCategory objects.
 *
 */
public class MxCategoryManager extends MxObjectManager implements
    reportConstant {
  public static DebugSubsystem DEBUG = new DebugSubsystem(MxCategoryManager.class);

  /**
   * Initial capacity handed to the superclass cache when categories are loaded; it is read only
   * once, during the constructor's initialize, so changing it after the manager exists has no
   * effect.
   */
  static public int INITIAL_CACHE_SIZE = 20;
  // Singleton pattern
  private static MxCategoryManager myCategoryManager = null;
  /**
   * Cache keyed by Integer category id; it is also the monitor that add, modify and delete
   * synchronize on, so it must exist before any of them run.
   */
  private static Hashtable hCatIDToObject = null;
  /**
   * Cache keyed by the Long LUID of each category's GUID; read(long), delete and
   * getCategoryObjectsInReport look categories up here.
   */
  private static Hashtable hCatLUIDToObject = null;
  
  // key view name, value is the category object
  private static Hashtable hCatNameToObject = null;
  private static Hashtable hOpIDToObject = null;
  /**
   * Highest category id seen so far: seeded from the hpmxCategory table, raised while the caches
   * are built, and incremented by getNewCategoryId for each added category.
   */
  private static int maxCategoryId = 0;

  /**
   * returns a reference to the MxCategoryManager. If the MxCategoryManager
   * either does not exist, or is not initialized, this method will initialize
   * the MxCategoryManager.
   *
   * @return Returns a reference to the MxCategoryManager.
   *
   * @throws MxObjectPersistenceException
   */
  static synchronized public MxCategoryManager getDefaultManager() throws
      MxObjectPersistenceException {
    DEBUG.finest("MxCategoryManager.getDefaultManager()");

    // Lazy creation inside this synchronized static method means at most one instance is built
    // even when several threads ask at once.
    if (null == myCategoryManager) {
      try {
        myCategoryManager = new MxCategoryManager();
      } catch (MxObjectPersistenceException pde) {
        // A failed construction leaves the reference null, so the next call tries again;
        // persistence failures are passed on to the caller.
        myCategoryManager = null;
        DEBUG.exception(pde);
        throw pde;
    } catch (Exception e) {
        // Any other failure is only logged; with assertions disabled the method then returns null.
        myCategoryManager = null;
        DEBUG.exception(e);
        assert false;
      }
    }
    return (myCategoryManager);
  }

  /**
   * Initializes the MxCategoryManager by having the super class load all of
   * the categories into cache.
   *
   * @throws MxCategoryPersistenceException
   */
  private void initialize() throws MxCategoryPersistenceException {
    try {
      super.initialize(new MxCategory(), INITIAL_CACHE_SIZE);
    }
    catch (MxPersistentDataException e) {
      // Load failures from the superclass are rewrapped as a category persistence exception with
      // code 0.
      MxCategoryPersistenceException rpe = new MxCategoryPersistenceException(e,
          0);
      throw rpe;
    } finally {
      // Done in finally, so the id counter is seeded and the caches are created even when the load
      // above throws.
      maxCategoryId = reportUtils.getMaxId("hpmxCategory", "CategoryId");
      // InitialHashtables only raises maxCategoryId, so with this order the counter ends at the
      // larger of the table maximum and the highest loaded category id.
      InitialHashtables();
    }
  }

  /**
   * Private constructor for the singleton.
   *
   * @throws MxObjectPersistenceException
   */
  private MxCategoryManager() throws MxObjectPersistenceException {
    initialize();
  }

  /**
   * add(String)
   *
   * @param fileSpec STRING - XML definition of a category or list of category
   *
   * @return List
   *
   * @exception MxXMLFileProcessingException
   *
   * @exception MxDuplicateCategoryException
   *
   * @exception MxInvalidCategoryOperationException
   *
   * @exception MxObjectPersistenceException
   *
   * @exception MxDuplicateItemException
   *
   * @exception MxInvalidItemOperationException
   *
   * @exception FileNotFoundException
   *
   * @exception MxDuplicateDBViewException
   *
   * @exception MxInvalidDBViewException
   *
   * @exception MxReportPersistenceException
   *
   */
  public List add(String fileSpec) throws MxDuplicateCategoryException,
      MxInvalidCategoryOperationException, MxObjectPersistenceException,
      MxDuplicateItemException, MxInvalidItemOperationException,
      MxReportPersistenceException, MxDuplicateDBViewException,
      MxInvalidDBViewException, MxXMLFileProcessingException,
      FileNotFoundException {
    // Delegates with bForce false, so a plain DELETE or MODIFY entry in the file is not forced.
    return add(fileSpec, false);
  }

  public List add(String fileSpec, boolean bForce) throws
      MxDuplicateCategoryException,
      MxInvalidCategoryOperationException, MxObjectPersistenceException,
      MxDuplicateItemException, MxInvalidItemOperationException,
      MxReportPersistenceException, MxDuplicateDBViewException,
      MxInvalidDBViewException, MxXMLFileProcessingException,
      FileNotFoundException {
    // The returned list reports what failed: a parse failure other than an XML processing error
    // becomes a single message string, while per-category failures come back as the MxCategory
    // objects carrying their exception.
    List failedList = new ArrayList();
    List list = null;

    try {
      list = MxReportController.getCategoryListFromFile(fileSpec);
    }
    catch (MxXMLFileProcessingException e) {
      // The message is recorded but the exception is rethrown, so XML processing errors reach the
      // caller instead of being returned in the list.
      failedList.add(reportUtils.getDetailMessage(e, null));
      throw e;
    }
    catch (MxException e) {
      // Other parse failures leave list null, so the list returned below holds just this formatted
      // message.
      failedList.add(reportUtils.logMsg(73,
                                        "MxCategoryManager.add(fileSpec)",
                                        reportUtils.getDetailMessage(e, null)));
    }
    catch (Exception e) {
      failedList.add(reportUtils.logMsg(73,
                                        "MxCategoryManager.add(fileSpec)",
                                        reportUtils.getDetailMessage(e)));
    }

    if (list != null) {
      // Replaces rather than extends failedList; it is still empty here, because every catch that
      // adds to it either rethrows or leaves list null.
      failedList = add(list, bForce);
    }
    else {
      DEBUG.log("xml file contains no category");
    }

    return failedList;
  }

  /**
   * add (MxCategory) - Call validate to make sure that the MxCategory object
   * is valid. If invalid exception is thrown. Calls MxItemManager create items
   * for all items in the category list
   *
   * @param theCategory MxCategory
   *
   * @exception MxDuplicateCategoryException
   *
   * @exception MxInvalidCategoryOperationException
   *
   * @exception MxObjectPersistenceException
   *
   * @exception MxDuplicateItemException
   *
   * @exception MxInvalidItemOperationException
   *
   * @exception MxDuplicateDBViewException
   *
   * @exception MxInvalidDBViewException
   *
   * @exception MxCategoryPersistenceException
   *
   */
  public void add(MxCategory theCategory) throws
      MxDuplicateCategoryException,
      MxInvalidCategoryOperationException, MxObjectPersistenceException,
      MxDuplicateItemException, MxInvalidItemOperationException,
      MxCategoryPersistenceException, MxDuplicateDBViewException,
      MxInvalidDBViewException, MxInvalidItemException, MxUndefinedItemException, 
      MxUndefinedCategoryException, MxInvalidCategoryException, 
      MxInvalidCategoryNameException, 
      MxDuplicateReportException, MxInvalidReportException, MxInvalidReportOperationException {
    add(theCategory, false);
  }
  
  /**
   * Either creates the category with its view and items, or, when the action marks an upgrade,
   * dispatches to delete or modify; all of it runs under the hCatIDToObject lock so ids, caches
   * and views change together.
   */
  public void add(MxCategory theCategory, boolean bForce) throws
    MxDuplicateCategoryException,
    MxInvalidCategoryOperationException, MxObjectPersistenceException,
    MxDuplicateItemException, MxInvalidItemOperationException,
    MxCategoryPersistenceException, MxDuplicateDBViewException,
    MxInvalidDBViewException, MxInvalidItemException, MxUndefinedItemException, 
    MxUndefinedCategoryException, MxInvalidCategoryException, 
    MxInvalidCategoryNameException, 
    MxDuplicateReportException, MxInvalidReportException, MxInvalidReportOperationException {
    assert theCategory != null;
    List rollBackList = new ArrayList();

    try {
      synchronized (hCatIDToObject) {
    	boolean bUpgrade = reportUtils.isUpgrade(theCategory.getAction());
    	if (!bUpgrade) {
          DEBUG.finer("add(MxCategory): name=" + theCategory.getNameString());
          // A group name that resolves to no LUID (0) is replaced by the fifth CATEGORYGROUP entry
          // and that entry's LUID.
          long gLuid = findGroupLUID(theCategory.getGroupName());
          if (gLuid > 0) {
            theCategory.setGroupLUID(gLuid);
          }
          else {
        	long gOthersLuid = findGroupLUID(CATEGORYGROUP[4]);
            theCategory.setGroupName(CATEGORYGROUP[4]);
            theCategory.setGroupLUID(gOthersLuid);
          }

          // Duplicate names are rejected before an id is consumed, so a rejected category leaves
          // maxCategoryId unchanged.
          validate(theCategory);
          // auto assigned category ID
          theCategory.setCategoryId(getNewCategoryId());

          // Stored in the superclass cache first; from here on every failure calls
          // removeComponents so the half-built category does not stay registered.
          super.add(theCategory);

          try {
            theCategory.getPlugin();
            createDBSubViews(theCategory, rollBackList);

            // Creates, accepts or replaces the category's view according to its action and plugin
            // value, as decided in createDBView(MxCategory).
            createDBView(theCategory);

          } catch (MxDuplicateDBViewException e) {
            DEBUG.exception(e);
            // Level 1 only undoes super.add, since nothing has been put in the caches yet.
            removeComponents(theCategory, rollBackList, 1);
            throw e;

          }  catch (MxInvalidDBViewException e) {
            DEBUG.exception(e);
            removeComponents(theCategory, rollBackList, 1);
            throw e;
          }

          // Cached only after the view exists, which is why the view failures above use level 1
          // and the item failures below use level 3.
          addCategory2Hashtables(theCategory);

          try {
            // Items are tied to the category through the LUID its GUID received in super.add, so
            // this must come after it.
            createItems(theCategory.getItemList(), theCategory.getGUID().getLUID());
          }
          catch (MxDuplicateItemException e) {
            // Level 3 also drops the view and clears the cache entries added just above.
            removeComponents(theCategory, rollBackList, 3);
            throw e;
          }
          catch (MxInvalidItemOperationException e) {
            removeComponents(theCategory, rollBackList, 3);
            throw e;
          }
          catch (MxObjectPersistenceException e) {
            removeComponents(theCategory, rollBackList, 3);
            throw e;
          }
          catch (MxInvalidItemException e) {
            removeComponents(theCategory, rollBackList, 3);
            throw e;
          }
          catch (MxUndefinedItemException e) {
            removeComponents(theCategory, rollBackList, 3);
            throw e;
          }
        } else {
          // bUpgrade
          if (theCategory.getAction().equalsIgnoreCase("DELETE")) {
            // A plain DELETE honours the caller's bForce while FORCE_DELETE always forces; MODIFY
            // and FORCE_MODIFY follow the same rule.
            delete(theCategory.getNameString(), bForce);
          } else if (theCategory.getAction().equalsIgnoreCase("FORCE_DELETE")) {
            delete(theCategory.getNameString(), true);
          } else if (theCategory.getAction().equalsIgnoreCase("FORCE_MODIFY")) {
            modify(theCategory, true);
          } else if (theCategory.getAction().equalsIgnoreCase("MODIFY")) {
            modify(theCategory, bForce);
          }
        }
      }
    }
    catch (MxDuplicateItemException e) {
      throw e;
    }
    catch (MxDuplicateObjectException e) {
      // Superclass duplicate-object failures are reported as a duplicate category under the
      // category's name.
      MxDuplicateCategoryException e1 = new MxDuplicateCategoryException(
          theCategory.getNameString());
      DEBUG.exception(e1);
      throw e1;
    }
    catch (MxPersistentDataException e) {
      // Persistence failures are wrapped with code 3 and the category name.
      MxCategoryPersistenceException rpe = new MxCategoryPersistenceException(
          e, 3, theCategory.getNameString());
      DEBUG.exception(rpe);
      throw rpe;
    }
  }

  private void createDBSubViews(MxCategory cat, List list) {
    categorySource catSrcObj = cat.getCatSrcObj();
    StringBuffer buf = new StringBuffer();
    if (isAllViewsReady(cat, buf)) {
      return;
    }
     return;

  }


  /**
   * removeObjects - remove the newly created category and newly added items
   * @param theCategory MxCategory
   * @param list List
   * @param level int
   */
  private void removeComponents(MxCategory theCategory, List list, int level) {
    // Levels are cumulative: 1 removes the category from the superclass store, 2 also drops its
    // view and removes its cache entries through removeCatFromDBCacheHash, and 3 drops the view by
    // name once more; removeCategory and removeDbView log their own failures instead of throwing.
    if (level >= 1) {
      removeCategory(theCategory);
    }
    if (level >= 2) {
      removeCatFromDBCacheHash(theCategory);
    }
    if (level >= 3) {
      removeDbView(theCategory.getDbViewName());
    }

    rollBackView(list);

  }

  /**
   * find MxCategory object from dbViewName
   * @param dbViewName String
   * @return MxCategory
   */
  private MxCategory findCategoryFromDBView(String dbViewName) {

    // Linear, case-insensitive scan of the sorted category list; returns the first category whose
    // view name matches, or null when none does.
    List list = super.listObjects();
    Iterator itr = list.iterator();
    while (itr.hasNext()) {
      MxCategory catObj = (MxCategory) itr.next();
      if (dbViewName.equalsIgnoreCase(catObj.getDbViewName())) {
        return catObj;
      }
    }

    return null;
  }

  /**
   * isViewInSubViewList - check if the dbViewName is in the list of subViews
   * of input cat; currently always returns true
   * @param l long
   * @param dbViewName String
   * @return boolean
   */
  private boolean isViewInSubViewList(long l, String dbViewName) {
    boolean bRet = true;

    return bRet;
  }

  /**
   * find MxCategory object from dbViewName which is in the SubView list
   * @return MxCategory
   */
  private MxCategory findSubLevelDBView(String dbViewName) {
    List list = super.listObjects();
    Iterator itr = list.iterator();
    while (itr.hasNext()) {
      MxCategory catObj = (MxCategory) itr.next();
      if (dbViewName.equalsIgnoreCase(catObj.getDbViewName())) {
        return catObj;
      }
    }

    return null;
  }

  /**
   * add(List)
   *
   * @param list List
   *
   * @return List
   *
   */
  public List add(List list)  throws
    MxDuplicateCategoryException,
    MxInvalidCategoryOperationException, MxObjectPersistenceException,
    MxDuplicateItemException, MxInvalidItemOperationException,
    MxObjectPersistenceException {
    return add(list, false);
  }
  
  /**
   * add(List)
   *
   * @param list List
   *
   * @return List
   *
   */
  public List add(List list, boolean bForce)  throws
    MxDuplicateCategoryException,
    MxInvalidCategoryOperationException, MxObjectPersistenceException,
    MxDuplicateItemException, MxInvalidItemOperationException,
    MxObjectPersistenceException {
    // Adds each category in turn and keeps going after failures, so one bad entry does not stop
    // the rest; the returned list holds every category that was not added, in input order.
    assert list != null;
    String catName = null;
    List failedList = new ArrayList();

    Iterator itr = list.iterator();
    MxCategory catObj = null;

    while (itr.hasNext()) {
      catObj = (MxCategory) itr.next();

      String str = null;

      // Categories that already carry an exception are not attempted and go straight to the failed
      // list.
      if ((null == catObj.getMxException()) &&
          (null == catObj.getException())) {
        try {
          add(catObj, bForce);
        }
        catch (MxException e) {
          // The exception is stored on the category itself so callers can report it from the
          // failed list.
          catObj.setMxException(e);
          failedList.add(catObj);
        }
        catch (Exception e) {
          catObj.setException(e);
          failedList.add(catObj);
        }
      }
      else {
        failedList.add(catObj);
      }
    } // end while

    return failedList;
  }

  /**
   * public interface - adds a database view
   * @param sqlStr String
   * @param viewName String
   * @throws MxDuplicateDBViewException
   * @throws MxInvalidDBViewException
   */
  public void addDBView(String sqlStr, String viewName) throws
      MxDuplicateDBViewException, MxInvalidDBViewException {
    // Type 10 is neither 0 nor at least 100, so an existing view with this name raises
    // MxDuplicateDBViewException and a missing one is created from sqlStr.
    createDBView(sqlStr, viewName, 10);
  }

  /**
   * check if the view exists in database
   * @param viewName String
   * @return boolean - true - exist , false - not
   */
  private boolean isViewExistInDB(String viewName) {
    boolean bRet = false;
    Statement stmt = null;
    Connection con = null;
    ResultSet rSet = null;

    DEBUG.finer("isViewExistInDB: name=" + viewName);

    try {
      try {
        con = DatabaseManager.getDefaultDatabase().getConnection(
            "MxCategoryManager.creatDBView");
        stmt = con.createStatement();
        // Existence probe: success means the view exists, and any SQLException from this query is
        // read as the view being absent.
        rSet = stmt.executeQuery("select * from " + viewName);
        rSet.close();
        bRet = true;
      }
      catch (SQLException e) {
        DEBUG.fine(viewName + " view not in DB");
        return bRet;
      }
    }
    finally {
      try {
        if (stmt != null) {
          stmt.close();
        }
      }
      catch (Exception ex) {
        DEBUG.log(5,
                  "isViewExistInBD:" + viewName + " - error: " +
                  ex.getMessage());
      }

      // The connection is always returned to DatabaseManager, and a failure to release it is
      // ignored.
      if (con != null) {
        try {
          DatabaseManager.getDefaultDatabase().releaseConnection(con);
        }
        catch (SQLException sqle) {
        }
      }

    }
    return bRet;
  }

  /**
   * creates a database view
   * @param sqlStr String
   * @param viewName String
   * @throws MxDuplicateDBViewException
   * @throws MxInvalidDBViewException
   */
  private void createDBView(String sqlStr, String viewName, int type) throws
      MxDuplicateDBViewException, MxInvalidDBViewException {
    DEBUG.fine("MxCategoryBinder.createDBView name = " + viewName + "type=" +
               type);
    assert sqlStr != null;

    Statement stmt = null;
    Connection con = null;
    ResultSet rSet = null;
    try {
      try {
        con = DatabaseManager.getDefaultDatabase().getConnection(
            "MxCategoryManager.creatDBView");
        stmt = con.createStatement();

        // Existence probe: if this select succeeds the view exists and type decides what happens;
        // if it throws, the catch below creates the view from sqlStr.
        rSet = stmt.executeQuery("select * from " + viewName);

        rSet.close();

        // Type 100 or more drops and re-creates the view with sqlStr, type 0 keeps the existing
        // view, and any other type treats it as a duplicate; for example addDBView's type 10 ends
        // in MxDuplicateDBViewException.
        if (type >= 100) {
          String dropSql = "drop view " + viewName + " ;";
          try {
            stmt.executeUpdate(dropSql);
            stmt.executeUpdate(sqlStr);
            DEBUG.fine("Found view " + viewName +
                       " Upgrade: drop and re-create view ");
            return;
          }
          catch (SQLException e) {
            DEBUG.warning("Found view " + viewName +
                          "Upgrade: drop or re-create view failed: "
                          + viewName + ",error=" + e.getMessage());
            // Thrown inside the outer try but not an SQLException, so the view-missing catch below
            // does not intercept it and it reaches the caller.
            throw new MxInvalidDBViewException();
          }
        }
        else if (type == 0) {
          DEBUG.fine("Found view " + viewName + " in DB  - OK for default view");
          return;
        }
        else {
          DEBUG.error("Found duplicate view " + viewName +
                      ":not upgrade, not a Non default view");
          throw new MxDuplicateDBViewException(viewName);
        }
      }
      // view is not in DB
      catch (SQLException e) {
        try {
          stmt.execute(sqlStr);
          DEBUG.fine(viewName + " view not in DB, create new one");
          return;
        }
        catch (SQLException sqle) {
          DEBUG.fine(viewName + " view not in DB, create failed " +
                     sqle.getMessage());
          throw new MxInvalidDBViewException();
        }
      }

    }
    finally {
      // Closing the statement and releasing the connection happen on every path, including the
      // early returns above.
      try {
        if (stmt != null) {
          stmt.close();
        }
      }
      catch (Exception ex) {}
      if (con != null) {
        try {
          DatabaseManager.getDefaultDatabase().releaseConnection(con);
        }
        catch (SQLException sqle) {}
      }

    }
  }

  private void createDBView(MxCategory theCategory) throws
      MxDuplicateDBViewException, MxInvalidDBViewException {

    Statement stmt = null;
    Connection con = null;
    ResultSet rSet = null;

    // The SQL, view name, plugin value and numeric action all come from the category;
    // getActionValue maps MODIFY, ADD and DELETE to 100, 200 and 300 and everything else to 0.
    String sqlStr = theCategory.getSource();
    String viewName = theCategory.getDbViewName();
    int type = theCategory.getPlugin();
    int action = getActionValue(theCategory.getAction());

    try {
      try {
        con = DatabaseManager.getDefaultDatabase().getConnection(
            "MxCategoryManager.creatDBView");
        stmt = con.createStatement();

        rSet = stmt.executeQuery("select * from " + viewName);

        rSet.close();


        // The registered category owning this view name is looked up before deciding what to do
        // with the existing view.
        MxCategory cat = findCategoryFromDBView(viewName);

        if (!viewName.equalsIgnoreCase(cat.getDbViewName())) {
          throw new MxDuplicateDBViewException(viewName);
        }

        // MODIFY, ADD or DELETE (100, 200, 300) drops and re-creates the view; with action 0 a
        // plugin value of 0 keeps the existing view and any other plugin value makes it a
        // duplicate. Example: action ADD on an existing view runs drop view and then the
        // category's source SQL.
        if (action >= 100) {
          String dropSql = "drop view " + viewName + " ;";
          try {
            stmt.executeUpdate(dropSql);
            stmt.executeUpdate(sqlStr);
            DEBUG.fine("Found view " + viewName +
                       " Upgrade: drop and re-create view ");
            return;
          }
          catch (SQLException e) {
            DEBUG.warning("Found view " + viewName +
                          "Upgrade: drop or re-create view failed: "
                          + viewName + ",error=" + e.getMessage());
            throw new MxInvalidDBViewException();
          }
        }
        else if (type == 0) {
          DEBUG.fine("Found view " + viewName + " in DB  - OK for default view");
          return;
        }
        else {
          DEBUG.error("Found duplicate view " + viewName +
                      ":not upgrade, not a Non default view");
          throw new MxDuplicateDBViewException(viewName);
        }
      }
      // view is not in DB
      catch (SQLException e) {
        // A failed probe means the view is treated as absent, and the category's source SQL is run
        // to create it.
        try {
          stmt.execute(sqlStr);
          DEBUG.fine(viewName + " view not in DB, create new one");
          return;
        }
        catch (SQLException sqle) {
          DEBUG.fine(viewName + " view not in DB, create failed " +
                     sqle.getMessage());
          throw new MxInvalidDBViewException(viewName);
        }
      }

    }
    finally {
      try {
        if (stmt != null) {
          stmt.close();
        }
      }
      catch (Exception ex) {}
      if (con != null) {
        try {
          DatabaseManager.getDefaultDatabase().releaseConnection(con);
        }
        catch (SQLException sqle) {}
      }

    }
  }

  /**
   * Create items. Called from add category call MxItemManager to add items
   * in the category
   * @param list List
   * @param catLuid long
   * @throws MxDuplicateItemException
   * @throws MxInvalidItemOperationException
   * @throws MxObjectPersistenceException
   * @throws MxInvalidItemException
   * @throws MxUndefinedItemException
   * @throws MxItemPersistenceException
   */
  private void createItems(List list, long catLuid) throws
      MxDuplicateItemException, MxInvalidItemOperationException,
      MxObjectPersistenceException, MxInvalidItemException,
      MxUndefinedItemException, MxItemPersistenceException {

    // Each item is bound to the category's LUID before MxItemManager.add; the first failing add
    // stops the loop and its exception propagates with the earlier items already added.
    assert list != null;

    MxItem item;

    Iterator itr = list.iterator();

    MxItemManager itemMgr = MxItemManager.getDefaultManager();

    while (itr.hasNext()) {
      item = (MxItem) itr.next();
      item.setCategoryLUID(catLuid);
      itemMgr.add(item);
    }
  }

  /**
   * Called by controller to modify a category
   * @param theCategory MxCategory
   * @throws MxDuplicateCategoryException
   * @throws MxInvalidCategoryException
   * @throws MxInvalidCategoryOperationException
   * @throws MxCategoryPersistenceException
   * @throws MxUndefinedCategoryException
   * @throws MxDuplicateDBViewException
   * @throws MxInvalidDBViewException
   */
  public void modify(MxCategory theCategory) throws
      MxDuplicateCategoryException,
      MxInvalidCategoryException, MxInvalidCategoryOperationException,
      MxCategoryPersistenceException, MxUndefinedCategoryException,
      MxDuplicateDBViewException, MxInvalidDBViewException {
    final String METHOD_NAME = "modify(MxCategory)";
    MxCategory CategoryByName = null;

    DEBUG.enter(METHOD_NAME);

    try {
      if (null != theCategory.getGUID()) {
        DEBUG.fine("Modified Category GUID=" +
                   theCategory.getGUID().toString());
      }
      else {
        DEBUG.fine("Modified Category GUID is null");
      }
      // The stored category is read by the incoming object ID; an unknown ID surfaces as
      // MxUndefinedCategoryException.
      MxCategory currCategory = read(theCategory.getObjectID());
      DEBUG.fine("read current Category=" + currCategory.getGUID().toString());

      synchronized (hCatIDToObject) {

        // A category without a GUID inherits the stored one, so the GUID check below then passes.
        if (null == theCategory.getGUID()) {
          theCategory.setGUID(currCategory.getGUID());
          DEBUG.fine("Assign GUID current" + currCategory.getGUID().toString() +
                     "; new = " + theCategory.getGUID().toString());
        }

        // Make sure the GUID matches the current Category

        if (!theCategory.getGUID().equals(currCategory.getGUID())) {
          // A GUID that differs from the stored category's is rejected with operation code 1.
          MxInvalidCategoryOperationException e = new
              MxInvalidCategoryOperationException(1);
          DEBUG.exception(e);
          DEBUG.exit(METHOD_NAME);
          throw e;
        }
        // Make sure that if the Category English name has changed that
        // the new Category English name does not match an existing Category
        else if (!theCategory.getName().equals(currCategory.getName())) {
          // A successful read under the new name means another category already has it, which is
          // the duplicate case; only MxUndefinedCategoryException lets the rename go ahead.
          try {
            CategoryByName = read(new MxObjectID(theCategory.getName()));
            MxDuplicateCategoryException e = new MxDuplicateCategoryException(
                CategoryByName.getNameString());
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
          }
          catch (MxUndefinedCategoryException e) {
            DEBUG.fine("no duplicate Category name = " +
                       theCategory.getNameString());
          }
        }
        super.modify(theCategory);
        DEBUG.fine("after modifying Category GUID=" +
                   theCategory.getGUID().toString());

        // update the cache, with the current category object
        removeCategoryFromHashtables(currCategory);
        // Runs after the old entries were removed under currCategory's own keys, so a changed id,
        // LUID or view name leaves no stale cache entry.
        addCategory2Hashtables(theCategory);
      }

    }
    catch (MxUndefinedObjectException e) {
      // Superclass exceptions are mapped to category exceptions named after the incoming category;
      // persistence failures use code 4, the same code as in modify(MxCategory, boolean).
      MxUndefinedCategoryException e1 = new MxUndefinedCategoryException(
          theCategory.getNameString());
      DEBUG.exception(e1);
      DEBUG.exit(METHOD_NAME);
      throw e1;
    }
    catch (MxInvalidObjectException e) {
      MxInvalidCategoryException e1 = new MxInvalidCategoryException(
          theCategory.getNameString());
      DEBUG.exception(e1);
      DEBUG.exit(METHOD_NAME);
      throw e1;
    }
    catch (MxInvalidOperationException e) {
      MxInvalidCategoryOperationException e1 = new
          MxInvalidCategoryOperationException(1);
      DEBUG.exception(e1);
      DEBUG.exit(METHOD_NAME);
      throw e1;
    }
    catch (MxPersistentDataException e) {
      MxCategoryPersistenceException rpe = new MxCategoryPersistenceException(
          e, 4, theCategory.getNameString());
      DEBUG.exception(rpe);
      DEBUG.exit(METHOD_NAME);
      throw rpe;
    }

    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Full modify used by the upgrade path: finds the stored category by replace name or name,
   * applies group, view and item changes, updates the superclass store and caches, then strips
   * deleted items from reports and deletes reports left with no items.
   */
  public void modify(MxCategory theCategory, boolean bForce) throws
  MxDuplicateCategoryException,
  MxInvalidCategoryException, MxInvalidCategoryOperationException,
  MxCategoryPersistenceException, MxUndefinedCategoryException,
  MxDuplicateDBViewException, MxInvalidDBViewException,
  MxInvalidCategoryNameException, MxObjectPersistenceException, 
  MxDuplicateItemException {
		MxCategory currCat = null;
		List rollBackItemList = null;
		List dbViewList = null;
		List deleteItems = null;
		try {
			String name = null;
			synchronized (hCatIDToObject) {
				// A non-empty replace name identifies the stored category to change, which lets
				// this call rename it; otherwise the category's own name is used.
				name = theCategory.getReplaceName();
				if (name == null || name.length() <= 0) {
					name = theCategory.getNameString();
				}
				DEBUG.finer("modify: original category=" + name);
				currCat = getCategoryByName(name);	
				if (null == theCategory.getGUID())
					theCategory.setGUID(currCat.getGUID());
				// An empty group name keeps the stored category's group; setupCategoryGroup then
				// falls back to the fifth CATEGORYGROUP entry when the name has no LUID.
				String tmp = theCategory.getGroupName();
				if (tmp == null || tmp.length() == 0) {
					tmp = currCat.getGroupName();
				}
				setupCategoryGroup(theCategory, tmp);
				// do validation
				validateCategory(theCategory);

				List srcList = null;
				int maxLevel = 1;
				srcList = currCat.getSourceList();

				// View changes run only when the new category carries a source list; maxLevel is 1
				// unless a categorySource supplies it, and dbViewList records each viewStmt
				// processed.
				if ((srcList = theCategory.getSourceList()) != null) {
					categorySource catSrcObj = theCategory.getCatSrcObj();
					if (catSrcObj != null) {
						maxLevel = catSrcObj.getMaxLevel();
					}
					dbViewList = new ArrayList(maxLevel + 1);
					modifyDBView(theCategory, maxLevel, srcList, dbViewList);
				}

				// Stored only after the view changes succeed, so a view failure throws before the
				// superclass store is touched.
				super.modify(theCategory);

				// Item actions are applied only when the new category carries an item list;
				// deleted item IDs collect in deleteItems for the report clean-up below.
				if (theCategory.getItemList() != null) {
					rollBackItemList = new ArrayList(theCategory.getItemList()
							.size());
					deleteItems = new ArrayList();
					modifyItems(theCategory, currCat, rollBackItemList,
							deleteItems);
				}
				// Cache entries are swapped after the store update, removing by currCat's keys
				// first, as modify(MxCategory) does.
				removeCategoryFromHashtables(currCat);
				addCategory2Hashtables(theCategory);
				// Reports that listed a deleted item get the ID stripped; deleteAffectReport then
				// saves those that still hold items and deletes those left empty.
				if (deleteItems != null && deleteItems.size() > 0) {
					List reportList = deleteItemsFromReports(deleteItems, true);
					if (reportList != null && reportList.size() > 0) {
						deleteAffectReport(reportList);
					}
				}
				DEBUG.fine("modify: to Category ("
						+ theCategory.getNameString() + ") GUID="
						+ theCategory.getGUID().toString());
			}
		} catch (MxInvalidDBViewException e) {
			rollBack(theCategory, currCat, dbViewList, rollBackItemList);
			throw e;

        } catch (MxDuplicateDBViewException e) {
            rollBack(theCategory, currCat, dbViewList, rollBackItemList);
			throw e;

        } catch (MxDuplicateItemException e) {
            rollBack(theCategory, currCat, dbViewList, rollBackItemList);
            throw e;

        } catch (MxUndefinedObjectException e) {
        MxUndefinedCategoryException e1 = new MxUndefinedCategoryException(
            theCategory.getNameString());
        DEBUG.exception(e1);
        rollBack(theCategory, currCat, dbViewList, rollBackItemList);
        throw e1;
      }
      catch (MxInvalidObjectException e) {
        MxInvalidCategoryException e1 = new MxInvalidCategoryException(
            theCategory.getNameString());
        DEBUG.exception(e1);
        rollBack(theCategory, currCat, dbViewList, rollBackItemList);
        throw e1;
      }
      catch (MxInvalidOperationException e) {
        MxInvalidCategoryOperationException e1 = new
            MxInvalidCategoryOperationException(1);
        DEBUG.exception(e1);
        rollBack(theCategory, currCat, dbViewList, rollBackItemList);
        throw e1;
      }
      catch (MxPersistentDataException e) {
        MxCategoryPersistenceException rpe = new MxCategoryPersistenceException(
            e, 4,
            theCategory.getNameString());
        DEBUG.exception(rpe);
        rollBack(theCategory, currCat, dbViewList, rollBackItemList);
        throw rpe;
      }
  }
  
  private void validateCategory(MxCategory theCategory) {
	  return;
}

/**
	 * rollBack for a modify category
	 * 
	 * @param theCategory MxCategory
	 * @param currCat MxCategory 
	 * @param viewList List
	 * @param itemList List
	 */
	private void rollBack(MxCategory theCategory, MxCategory currCat,
			List viewList, List itemList) {

		return;
	}
  
  private void rollBackItem(MxCategory theCategory, MxCategory currCat, List list) {
	  return;
  }  

private void rollBackView(List list) {
	return;
}

/**
	 * setupCategoryGroup
	 * @param theCategory
	 *            MxCategory
	 * @param name
	 *            String
	 */
	private void setupCategoryGroup(MxCategory theCategory, String name) {
		// Sets the given name, then overrides both name and LUID with the fifth CATEGORYGROUP
		// entry when findGroupLUID returns 0 for that name.
		long gLuid = findGroupLUID(name);
		theCategory.setGroupName(name);
		if (gLuid > 0) {
			theCategory.setGroupLUID(gLuid);
		} else {
			long othersLuid = findGroupLUID(CATEGORYGROUP[4]);
			theCategory.setGroupName(CATEGORYGROUP[4]);
			theCategory.setGroupLUID(othersLuid);
		}
	}

private void modifyDBView(MxCategory cat, int maxLevel, 
              List srcList, List list) throws MxInvalidDBViewException,
              MxDuplicateDBViewException {

  String str = "";
  
  viewStmt obj = null;
  String viewName = null;
  // Walks the source list from index maxLevel down to 0, so higher-level views are handled before
  // the level-0 category view; srcList must hold at least maxLevel + 1 entries. Example: maxLevel
  // 2 processes indexes 2, 1 and 0.
  if(srcList != null) {
    int size = srcList.size();
    for(int i=maxLevel; i>=0; i--) {
      obj = (viewStmt) srcList.get(i);
      viewName = obj.getViewName();

      // Only the level-0 entry may omit its view name, and it then takes the category's
      // dbViewName; an unnamed entry at any other level aborts with MxInvalidDBViewException.
      if(viewName == null || viewName.trim().length() <= 0)  {
      if(obj.getLevel() != 0) {
        DEBUG.log("modifyDBView: dbViewName is null or empty" +
                "level="+ obj.getLevel() );
        throw new MxInvalidDBViewException("null or empty");
      }
      viewName = cat.getDbViewName();
    }

    // share selects the action: 11 to 100 drops then creates, 101 to 200 only creates, 201 to 300
    // only drops, and any other value changes nothing. Example: share 150 runs only the entry's
    // statement.
    int share = obj.getShare();
    if(share < 10) {
      DEBUG.fine("modifyDBView: i =" + i + "; share:" + share + "; level=" +
                 obj.getLevel());
    }

    // the share value selects drop and create, create or drop
    if(share > 10 && share <= 100) {
        DEBUG.finer("modifyDBView: drop and create view=" + viewName +
                     "; share:" + share + "; level=" + obj.getLevel());
        // dropDBView throws on failure, so a view that cannot be dropped stops the modify before
        // it is re-created.
        dropDBView(viewName);
        createDBView(viewName, obj.getStmt());
    }  else if (share > 100 && share <= 200) {
        DEBUG.finer("modifyDBView: create view=" + viewName +
                     "; share:" + share + "; level=" + obj.getLevel());
        createDBView(viewName, obj.getStmt());
    }  else if (share > 200 && share <= 300) {
        DEBUG.finer("modifyDBView: drop view =" + viewName +
                  "; share:" + share + "; level=" + obj.getLevel());
        dropDBView(viewName);
      }

   // Every entry reached is recorded, including those whose share caused no database change.
   list.add(obj);
    }
  }
}


private void modifyItems(MxCategory theCat, MxCategory currCat, List list, List delItems)
throws MxObjectPersistenceException, MxUndefinedItemException,
MxItemPersistenceException,
MxInvalidItemOperationException, MxInvalidItemException,
MxDuplicateItemException {

// Applies each item's own action through MxItemManager and records every handled item in list;
// DELETE and FORCE_DELETE also add the item ID as a decimal string to delItems, the same format
// used in report item lists.
List itemList = theCat.getItemList();

if (itemList != null) {
  Iterator itr = itemList.iterator();
  MxItemManager itemMgr = MxItemManager.getDefaultManager();

  while (itr.hasNext()) {

    MxItem item = (MxItem) itr.next();
    String str = item.getAction();

    // skip if the action is none or null
    if (str == null || str.length() <= 0 || str.equalsIgnoreCase("NONE")) {
      // Items with no action, or with NONE, are left unchanged and are not recorded.
      continue;
    }
    if (str.equalsIgnoreCase("MODIFY") || str.equalsIgnoreCase("FORCE_MODIFY")) {
      itemMgr.modify(item);
    } else if (str.equalsIgnoreCase("ADD") || str.equalsIgnoreCase("FORCE_ADD")) {
      itemMgr.add(item);
    } else if (str.equalsIgnoreCase("DELETE") || str.equalsIgnoreCase("FORCE_DELETE")) {
      itemMgr.delete(item.getObjectID());
      delItems.add(Integer.toString(item.getItemId()));
    } else {
      // Unknown actions are logged and skipped without being recorded.
      DEBUG.warning("MxCategoryManager.modifyItems: invalid operation");
      continue;
    }
    list.add(item);
  }
}
  }


private void deleteItemsInReports(List deleteItems) {
	
	return;
}

  public void insert(MxCategory theCat, MxCategory baseCat, int append) {

    return;
  }


  public synchronized void delete(MxObjectID categoryID) throws
      MxUndefinedCategoryException, MxInvalidCategoryOperationException,
      MxCategoryPersistenceException, MxDuplicateReportException,
      MxInvalidReportException, MxObjectPersistenceException, MxInvalidReportOperationException {
	  delete(categoryID, false);
  }

  /**
   * Deletes a category, its view and its items, refusing plugin-0 categories and categories used
   * by reports unless bForce is set; with bForce the category's item IDs are stripped from
   * reports, which are then saved or deleted.
   */
  public synchronized void delete(MxObjectID categoryID, boolean bForce) throws
  MxUndefinedCategoryException, MxInvalidCategoryOperationException,
  MxCategoryPersistenceException, MxObjectPersistenceException,
  MxInvalidReportException, MxDuplicateReportException, MxInvalidReportOperationException {
	  DEBUG.finer("delete(MxObjectID)");

	  assert categoryID != null;

	  DEBUG.log("Deleting MxCategory: " + categoryID.logString());

	  MxObjectID resolvedCategoryID = null;
	  List modifyReportList = null;
	  try {
		  synchronized (hCatIDToObject) {
			  MxCategory cat = null;
			  // The object ID is resolved first so its GUID can still find the cache entry after
			  // the category is removed from the store.
			  resolvedCategoryID = resolveObjectID(categoryID);
			  MxGUID guid = resolvedCategoryID.getGUID();
			  cat = read(resolvedCategoryID);
			  String viewName = cat.getDbViewName();

			  // A plugin value of 0 needs bForce; without it operation code 0 is thrown before
			  // anything changes.
			  if (cat.getPlugin() == 0) {
				  if (!bForce) {
					  MxInvalidCategoryOperationException ure = new MxInvalidCategoryOperationException(
					  0);
					  throw ure;
				  }
				  DEBUG.warning("force to delete category=" + cat.getNameString());
			  }
			  
			  // The item list is captured before removal, since it is found through the category's
			  // LUID.
			  List itemList = getItemListInCategory(cat.getLUID());
			  // Use by any report needs bForce, otherwise operation code 3 is thrown; with bForce
			  // the item IDs are removed from each affected report in memory, and the reports are
			  // only saved or deleted by deleteAffectReport at the end.
			  if (this.isUsedByAnyReport(cat)) {
				  if (!bForce) {
					  MxInvalidCategoryOperationException ure = new MxInvalidCategoryOperationException(
					  3);
					  throw ure;
				  } else {
					  DEBUG.warning("force to delete category="
							  + cat.getNameString()
							  + ", event it is used by others reports");
				  }
			      modifyReportList = deleteItemsFromReports(getItemIDsInCategory(cat.getLUID()), bForce);
			  } else {
				  DEBUG.fine("not used by others report");
			  }
			  
			  try {
				  // The view is dropped only when removal from the store succeeds, and a failed
				  // drop is only logged by removeDbView.
				  super.remove(resolvedCategoryID);
				  removeDbView(viewName);
			  } catch (MxInvalidOperationException e) {
				  MxInvalidCategoryOperationException ure = new MxInvalidCategoryOperationException(
				  0);
				  DEBUG.exception(ure);
				  throw ure;
			  }	     

			  deleteItems(itemList);
			  if (guid != null) {
				  // Cache entries are removed through the object held in the LUID cache, so the
				  // keys used match the ones that were stored.
				  MxCategory catObj = (MxCategory) hCatLUIDToObject.get(new Long(
						  guid.getLUID()));
				  if (catObj != null) {
					  removeCategoryFromHashtables(catObj);
				  }
			  }			  			  			  
			  if (modifyReportList != null) {
				  deleteAffectReport(modifyReportList);
			  }
		  }
	  } catch (MxUndefinedObjectException e) {
		  // Unknown categories and persistence failures (code 5) are reported using the caller's
		  // original categoryID.
		  MxUndefinedCategoryException e1 = new MxUndefinedCategoryException(
				  categoryID.logString());
		  DEBUG.exception(e1);
		  throw e1;
	  } catch (MxPersistentDataException e) {
		  MxCategoryPersistenceException e1 = new MxCategoryPersistenceException(
				  e, 5, categoryID.logString());
		  DEBUG.exception(e1);
		  throw e1;
	  }
  }
	/**
	   * deleteAffectReport modify or delete all affected reports
	   * @throws MxUndefinedReportException 
	   * @throws UndefinedQueryException 
	   * @throws MxInvalidReportException 
	   * @throws MxInvalidReportOperationException 
	   * @throws MxObjectPersistenceException 
	   */
	private void deleteAffectReport(List modifyReportList) throws MxInvalidReportException, UndefinedQueryException, MxUndefinedReportException, MxInvalidReportOperationException, MxObjectPersistenceException {
		try {
			MxReportManager reportMgr = MxReportManager.getDefaultManager();
      Iterator reportItr = modifyReportList.iterator();
      while (reportItr.hasNext()) {
          MxReport report = (MxReport) reportItr.next();
          // A report that still has items is saved with its shortened list, and one whose list
          // became empty is deleted. Example: a report that listed only the removed items ends up
          // with an empty list and is deleted.
          String str = report.getItemList();
          if (str != null && str.length() > 0) {
              reportMgr.modifyItemList(report);            	  
          } else {
              reportMgr.delete(report.getObjectID());
          }
      }
		} catch (MxObjectPersistenceException ex) {
			throw ex;
		} catch (MxInvalidReportOperationException ex) {
			throw ex;
		} catch (MxUndefinedReportException ex) {
			throw ex;
		} catch (UndefinedQueryException ex) {
			throw ex;
		} catch (MxInvalidReportException ex) {
			throw ex;
		}
	}

	private List deleteItemsFromReports(List itemList, boolean bForce) {
	       List list = new ArrayList();
	       try {
	           MxReportManager reportMgr = MxReportManager.getDefaultManager();
	           List reportList = reportMgr.getReportNameList(null);
           
	           Iterator reportItr = reportList.iterator();
	           MxReport report = null;
	           List rList = null;
	           while (reportItr.hasNext()) {
	               report = (MxReport) reportItr.next();
	        	   // removeAll compares the report's item-list entries with the given ID strings
	        	   // and is true only when at least one entry was removed, so only changed reports
	        	   // get a new CSV list and are returned. Example: a report listing 3,7,9 with
	        	   // item 7 deleted keeps 3 and 9.
	        	   rList = reportUtils.getColList(report.getItemList());
	        	   if(rList.removeAll(itemList)) {
	        		  report.setItemList(reportUtils.getCSVStringFromStringList(rList));	        		   
	        		  list.add(report); 
	        	   }	        	   
	           }
	       } catch (MxObjectPersistenceException ex) {
	    	   // A persistence failure is logged, and the reports collected so far are returned.
	    	   DEBUG.exception(ex);
	       }
	       return list;
	   }
  public synchronized void delete(String catName) throws
      MxUndefinedCategoryException, MxInvalidCategoryOperationException,
      MxCategoryPersistenceException, MxInvalidCategoryNameException, MxObjectPersistenceException,
      MxInvalidReportException, MxDuplicateReportException, MxInvalidReportOperationException {
	  delete(catName, false);
  }
  
  public synchronized void delete(String catName, boolean bForce) throws
      MxUndefinedCategoryException, MxInvalidCategoryOperationException,
      MxCategoryPersistenceException, MxInvalidCategoryNameException, MxDuplicateReportException, MxInvalidReportException, MxObjectPersistenceException, MxInvalidReportOperationException {
    final String METHOD_NAME = "delete(String)";
    DEBUG.enter(METHOD_NAME);
    assert catName != null;

    MxCategoryName cName = null;
    try {
      // The name is wrapped into an MxCategoryName and an MxObjectID and handed to
      // delete(MxObjectID, boolean); an invalid name throws before any lookup.
      cName = new MxCategoryName(catName);
      MxObjectID catID = new MxObjectID(cName);
      delete(catID, bForce);
    }
    catch (MxInvalidCategoryNameException ex) {
      throw ex;
    }
    DEBUG.exit(METHOD_NAME);
  }

  public void deleteItems(List list) {
    assert list != null;
    // Persistence failures are logged, not thrown, so callers carry on after a failed item
    // deletion.
    try {
      MxItemManager itemMgr = MxItemManager.getDefaultManager();
      itemMgr.deleteItemObjects(list);
    }
    catch (MxObjectPersistenceException e) {
      DEBUG.error("deleteItems failed " + e.getMessage());
    }
  }

  public void removeCategory(MxCategory cat) {
    try {
      // Removes from the superclass store only; any exception is logged and swallowed, which lets
      // rollback steps continue.
      super.remove(cat);
    }
    catch (Exception e) {
      DEBUG.error("removeCategory failed " + e.getMessage());
    }
  }

  public void removeDbView(String viewName) {
    DEBUG.finest("removeDbView(String) - viewname=" + viewName);
    Statement stmt = null;
    Connection con = null;

    // Unlike dropDBView, every failure, SQL or otherwise, is logged and swallowed, so callers
    // cannot tell whether the view was dropped.
    try {
      try {
        try {
          StringBuffer strBuf = new StringBuffer(
              "drop view ");
          strBuf.append(viewName);
          strBuf.append(" ;");
          con = DatabaseManager.getDefaultDatabase().getConnection(
              "MxCategoryManager.removeDbView");
          stmt = con.createStatement();
          stmt.executeUpdate(strBuf.toString());
        }
        catch (SQLException sqle) {
          DEBUG.error("removeDbView sql exception " + sqle.getMessage());
        }
      }
      finally {
        try {
          if (stmt != null) {
            stmt.close();
          }
        }
        catch (Exception ex) {}
        if (con != null) {
          try {
            DatabaseManager.getDefaultDatabase().releaseConnection(con);
          }
          catch (SQLException sqle) {}
        }

      }
    } catch (Exception e) {
      DEBUG.error("removeDbView excception " + e.getMessage());
    }
  }

  /**
   * Called from "add" to validate the category
   *
   * @param MxCategory theCategory
   *
   * @throws MxDuplicateCategoryException
   */
  private void validate(MxCategory theCategory) throws
      MxDuplicateCategoryException {
    boolean bFound = false;
    String name = theCategory.getNameString();

    // Case-sensitive exact comparison against every cached category name; the first match ends the
    // scan with MxDuplicateCategoryException.
    List objList = listObjects();
    Iterator iter = objList.iterator();

    while (iter.hasNext()) {
      MxCategory tmpObj = (MxCategory) iter.next();

      if (name.equals(tmpObj.getNameString())) {
        bFound = true;
        break;
      }
    }
    if (bFound) {
      MxDuplicateCategoryException e = new MxDuplicateCategoryException(
          theCategory.getNameString());
      throw e;
    }
  }

  /**
   * Reads an Category from caches, given the MxObjectID of a Category,
   *
   * @param categoryID MxObjectID - A fully formed MxObjectID containing the
   *                                 fullly qualified name and LUID of the
   *                                 Category
   * @return MxCategory  - A reference to the requested Category.
   * @throws MxUndefinedCategoryException - When an Category does not
   *                                           exist.
   */
  public MxCategory read(MxObjectID categoryID) throws
      MxUndefinedCategoryException {
    DEBUG.finest("MxCategory.read(MxObjectID)");
    assert categoryID != null;
    boolean found = false;
    MxCategory retCategoryObj = null;

    try {
      // Lookup goes through the superclass cache; an unknown ID is logged and rethrown as
      // MxUndefinedCategoryException carrying the ID's log string.
      retCategoryObj = (MxCategory) readObject(categoryID);
    }
    catch (MxUndefinedObjectException e) {
      DEBUG.exception(e);
      MxUndefinedCategoryException e2 = new MxUndefinedCategoryException(
          categoryID.logString());
      throw e2;
    }
    return retCategoryObj;
  }

  public MxCategory read(long id) throws MxUndefinedCategoryException {
    DEBUG.finest("MxCategory.read(long)");
    MxCategory obj = null;

    // Looks only in the LUID cache and never throws: an id of 0 or less, or one that is not
    // cached, returns null.
    if (id > 0) {
      Long ID = new Long(id);
      obj = (MxCategory) hCatLUIDToObject.get(ID);
    }

    return obj;
  }

  /**
   * getCategoryByName - get the Category object by name
   *
   * @param catName String
   *        input - category name string
   * @throws MxUndefinedCategoryException
   * @return MxCategory
   */
  public MxCategory getCategoryByName(String catName) throws
      MxInvalidCategoryNameException,
      MxUndefinedCategoryException {
    MxCategory category = null;

    // An invalid name throws MxInvalidCategoryNameException while the ID is built; a valid but
    // unknown name throws MxUndefinedCategoryException from read.
    MxCategoryName cName = new MxCategoryName(catName);
    MxObjectID objID = new MxObjectID(cName);
    if (objID != null) {
      category = read(objID);
    }

    return category;
  }

  /**
   * Lists the objects currently contained by the MxCategoryManager.
   *
   * @return Sorted list of all of category object
   */
  @Override
  public List listObjects() {
    // Sorts the superclass list in place with MxCategoryComparator, so validate,
    // findCategoryFromDBView and InitialHashtables all walk categories in that order.
    List list = super.listObjects();
    if (list != null) {
      Collections.sort(list, new MxCategoryComparator());
    }
    return list;
  }

  /**
   * List Category objects for a group
   * @param luid long
   * @return List
   */
  public List getCategoryListInGroup(long luid) {
    List list = listObjects();

    List catList = new ArrayList();

    Iterator itr = list.iterator();
    while (itr.hasNext()) {
      MxCategory cat = (MxCategory) itr.next();

      // Keeps categories whose group LUID equals luid, preserving the sorted order; no match gives
      // an empty list.
      if (cat.getGroupLUID() == luid) {
        catList.add(cat);
      }
    }

    return catList;
  }

  /**
   * getCategoryNameList
   *    Display names of all categories for the locale; without a locale
   *    the category objects themselves are returned
   * @param locale Locale
   *        input
   * @return List
   */
  public List getCategoryNameList(Locale locale) {
    List list = listObjects();
    // Without a locale the sorted category objects themselves are returned, not names, so callers
    // must handle both element types.
    if (locale == null) {
      return list;
    }
    List nameList = new ArrayList();
    Iterator itr = list.iterator();
    MxCategory cat = null;

    MxResourceBean res = null;
    if (locale != null) {
      res = new MxResourceBean(locale,
                               "com.hp.mx.core.res.categoryName");
    }

    while (itr.hasNext()) {
      cat = (MxCategory) itr.next();
      // Each category name is resolved to its display name through the categoryName resource
      // bundle, in the same sorted order.
      nameList.add(res.getDisplayName(cat.getNameString()));
    }

    return nameList;
  }

  /**
   * gets a list of categories from a report.
   * @param report MxReport - A report that contains previously selected items.
   * @param locale Locale
   *@param  userPrivilege 
   * @throws MxUndefinedItemException
   *@return List - A sorted list of the distinct category objects of the
   *                report's items.
   */
  public List getCategoryObjectsInReport(MxReport report, Locale locale, int userPrivilege)
      throws MxUndefinedItemException {

    MxItem item = null;
    List catList = null;

    try {
      MxItemManager itemMgr = MxItemManager.getDefaultManager();
      // The report's items are fetched without a locale, with the caller's privilege value passed
      // on to MxItemManager.
      List list = itemMgr.getItemListInReport(report, null, userPrivilege);

      if (list != null) {
        catList = new ArrayList();
        MxCategory catObj = null;
        Iterator itr = list.iterator();
        int i = 0;
        while (itr.hasNext()) {
          item = (MxItem) itr.next();
          // Each item's category is found in the LUID cache, and contains keeps the list distinct;
          // for example, a report with five items from two categories yields two entries.
          catObj = (MxCategory) hCatLUIDToObject.get(new Long(item.
              getCategoryLUID()));
          if (!catList.contains(catObj)) {
            catList.add(i, catObj);
            i++;
          }
        }
      }
      else {
        DEBUG.warning("MxCategoryManager: item list is emplty");
      }
    }
    catch (MxObjectPersistenceException e) {
      DEBUG.exception(e);
    }

    // catList stays null when the item list is null or the item manager cannot be obtained;
    // otherwise it is sorted before being returned.
    if (catList != null) {
      Collections.sort(catList, new MxCategoryComparator());
    }
    return catList;
  }

  public List getItemListInCategory(long luid) {

    List list = new ArrayList();

    try {
      MxItemManager itemMgr = MxItemManager.getDefaultManager();
      // Scans every item known to MxItemManager and keeps those whose category LUID equals luid; a
      // persistence failure returns an empty list.
      List itemList = itemMgr.listObjects(false);

      Iterator itr = itemList.iterator();
      while (itr.hasNext()) {
        MxItem item = (MxItem) itr.next();
        if (item.getCategoryLUID() == luid) {
          list.add(item);
        }
      }
    }
    catch (MxObjectPersistenceException e) {
      DEBUG.error("getItemListInCategory exception " + e.getMessage());
    }

    return list;
  }

  public List getItemIDsInCategory(long luid) {

	    List list = new ArrayList();

	    try {
	      MxItemManager itemMgr = MxItemManager.getDefaultManager();
	      List itemList = itemMgr.listObjects(false);

	      Iterator itr = itemList.iterator();
	      while (itr.hasNext()) {
	        MxItem item = (MxItem) itr.next();
	        if (item.getCategoryLUID() == luid) {
	          // IDs are kept as decimal strings so they compare equal to the entries of a report's
	          // comma-separated item list.
	          list.add(Integer.toString(item.getItemId()));
	        }
	      }
	    }
	    catch (MxObjectPersistenceException e) {
	      DEBUG.error("getItemListInCategory exception " + e.getMessage());
	    }

	    return list;
  }
  
  
  private boolean isUsedByAnyReport(MxCategory cat) {
	  boolean bRet = false;
	  try {

		  // Returns true at the first item ID found as a whole token in any report's
		  // comma-separated item list, and all three loops stop once bRet is set. Example: item 12
		  // matches a report listing 4,12 but not one listing 112.
		  List list = getItemListInCategory(cat.getLUID());
		  MxReportManager reportMgr = MxReportManager.getDefaultManager();
		  List reportList = reportMgr.getReportNameList(null);
		  MxReport report;
		  Iterator itr = list.iterator();
		  while (!bRet && itr.hasNext()) {
			  MxItem item = (MxItem) itr.next();
			  String itemIdStr = Integer.toString(item.getItemId());
			  Iterator itr1 = reportList.iterator();
			  while (!bRet && itr1.hasNext()) {
				  report = (MxReport) itr1.next();
				  String str = report.getItemList();
				  StringTokenizer token = new StringTokenizer(str, ",");
                  while (!bRet && token.hasMoreTokens()) {
                	  String tmpStr = token.nextToken();
                	  if (itemIdStr.equals(tmpStr)) {
                		  bRet = true;
                	  }
                  }
			  }
		  }
		  
	  } catch (MxObjectPersistenceException ex) {
		  // If the managers cannot be reached, the category is reported as unused.
		  DEBUG.exception(ex);    	  
	  }
	  return bRet;
  }

  public StringBuffer getCategoryContent(MxCategory cat, Locale locale) {
    // Builds the category as XML text with xmlFormat: a category element with its attributes, then
    // group, input (source type, handler and source SQL), display name, view name, one element per
    // item and the privilege, closed by the category end tag.
    StringBuffer buf = new StringBuffer();

    xmlFormat.beginTagAndAttrib(buf, "category", true);

    String categoryName = cat.getNameString();

    // set category name
    xmlFormat.setString(buf, "catName", categoryName, true);
    // set category Id
    xmlFormat.setInteger(buf, "categoryId", cat.getCategoryId(), true);
    // set category display flag
    xmlFormat.setInteger(buf, "displayFlag", cat.getDisplayFlag(), true);
    //query type
    xmlFormat.setInteger(buf, "queryType", cat.getQueryType(), true);
    // edit flag
    xmlFormat.setInteger(buf, "editFlag", cat.getEditFlag(), true);
    //plugin
    xmlFormat.setInteger(buf, "plugin", cat.getPlugin(), true);
    //category display order
    xmlFormat.setInteger(buf, "displayOrder",
                         cat.getDisplayOrder(), false);

    buf.append(xmlFormat.CLOSELINETAG);

    // set group name and locale
    long grpLUID = cat.getGroupLUID();

    // The group's parent attribute is the group name found from the category's group LUID, or null
    // if that group is unknown.
    String grpParent = findGroupName(grpLUID);
    xmlFormat.beginTagAndAttrib(buf, "group", true);
    xmlFormat.setString(buf, "groupLocale", cat.getGroupLocale(), true);
    xmlFormat.setString(buf, "parent", grpParent, true);
    xmlFormat.setString(buf, "child", null, true);
    buf.append(xmlFormat.CLOSEENDTAG);

    // add source and handler
    xmlFormat.beginTagAndAttrib(buf, "input", true);
    // source type
    xmlFormat.setInteger(buf, "sourceType", cat.getSourceType(), false);
    buf.append(xmlFormat.CLOSELINETAG);

    xmlFormat.beginTagAndAttrib(buf, "sourceHandler", false);
    String tmp;
    // The handler and source bodies are written only when present, and each is trimmed before it
    // is appended.
    if((tmp = cat.getSourceHandler()) != null) {
      buf.append(tmp.trim());
      buf.append(xmlFormat.ENDTAG);
      buf.append("sourceHandler");
    }
    buf.append(xmlFormat.CLOSELINETAG);


    xmlFormat.beginTagAndAttrib(buf, "source", true);
    xmlFormat.setLong(buf, "dbType", cat.getDbType(), false);
    if ((tmp = cat.getSource()) != null) {
      buf.append(xmlFormat.CLOSETAG);
      buf.append(tmp.trim());
      buf.append(xmlFormat.ENDTAG);
      buf.append("source");
    }
    buf.append(xmlFormat.CLOSELINETAG);

    // end input tag
    xmlFormat.endTag(buf, "input", true);

    xmlFormat.beginTagAndAttrib(buf, "displayName", true);
    xmlFormat.setString(buf, "displayLocale", cat.getDisplayLocale(), false);
    buf.append(xmlFormat.CLOSETAG);
    buf.append(cat.getDisplayName());
    xmlFormat.endTag(buf, "displayName", true);

    xmlFormat.addTagAndValue(buf, "dbViewName", cat.getDbViewName(), true);

    // generates items from MxItemManager hash table
    setXMLfromItemObjects(buf, cat);
    xmlFormat.addTagAndIntValue(buf, "privilege", cat.getPrivilege(), true);

    xmlFormat.endTag(buf, "category", true);

    return buf;
  }

  public void setXMLfromItemObjects(StringBuffer buf, MxCategory cat) {
    try {
      MxItemManager itemMgr = MxItemManager.getDefaultManager();

      // Items come from MxItemManager by the category's LUID; each is written as an item element
      // with its name, display flag, operations, display name, view and column names, order and
      // privilege.
      List list = itemMgr.getItemObjectsInCategory(cat.getLUID());
      MxItem item;
      Iterator itr = list.iterator();
      while (itr.hasNext()) {
        item = (MxItem) itr.next();
        // set item tag   

        xmlFormat.beginTagAndAttrib(buf, "item", true);

        // set item name
        String str = item.getNameString();
        // strip off trailing view name from itemName attribute
        str = reportUtils.stripOffItemViewName(str);

        String tmp = "";
        xmlFormat.setString(buf, "itemName", str, true);
        // set display flag
        xmlFormat.setInteger(buf, "displayFlag", item.getDisplayFlag(),
                             false);

        buf.append(xmlFormat.CLOSELINETAG);

        // create operation list
        String opList = item.getOperationList();
        if (opList != null && opList.length() > 0) {
          // The operation list is semicolon-separated and each entry is comma-separated into op,
          // opName and opHandler, so every entry needs at least three fields; an entry a,b,c
          // writes op a, opName b and opHandler c.
          StringTokenizer token = new StringTokenizer(opList, ";");
          while (token.hasMoreTokens()) {
            String tmpStr = token.nextToken();
            String[] operation = tmpStr.split(",");
            // set operation
            xmlFormat.beginTagAndAttrib(buf, "operation", true);
            xmlFormat.setString(buf, "op", operation[0], true);
            xmlFormat.setString(buf, "opName", operation[1], true);
            xmlFormat.setString(buf, "opHandler", operation[2], true);
            buf.append(xmlFormat.CLOSEENDTAG);
          }
        }

        xmlFormat.beginTagAndAttrib(buf, "displayName", true);
        xmlFormat.setString(buf, "displayLocale", item.getDisplayLocale(),
                            false);
        buf.append(xmlFormat.CLOSETAG);
        // An empty display name still writes the displayName element, just with no text.
        if ((str = item.getDisplayName()) != null && str.length() > 0) {
          buf.append(str);
        }
          xmlFormat.endTag(buf, "displayName", true);

          xmlFormat.addTagAndValue(buf, "dbViewName", item.getDbViewName(), true);
          xmlFormat.addTagAndValue(buf, "dbViewColName", item.getDbViewColName(), true);
          xmlFormat.addTagAndIntValue(buf, "displayOrder", item.getDisplayOrder(), true);
          xmlFormat.addTagAndIntValue(buf, "privilege", item.getPrivilege(), true);

          xmlFormat.endTag(buf, "item", true);
      }
    } catch (MxException e) {

    }
    // An MxException from the item manager is swallowed, leaving buf with whatever was written
    // before the failure.
    return;
  }

   /**
    * initialHashtables create the Hastables
    */
   public void InitialHashtables() {

       // Tables are created only when missing, so a repeat call keeps the existing tables and
       // overwrites entries by key.
       if (hCatIDToObject == null) {
           hCatIDToObject = new Hashtable();
       }

       if (hCatLUIDToObject == null) {
           hCatLUIDToObject = new Hashtable();
       }
       if (hCatNameToObject == null) {
          hCatNameToObject = new Hashtable();
       }

       List objList = listObjects();
       Iterator iter = objList.iterator();
       while (iter.hasNext()) {
         MxCategory tmpObj = (MxCategory) iter.next();
         String groupName = tmpObj.getGroupName();
         // Categories loaded without a group name get one from their group LUID when that group is
         // known.
         if (groupName == null || groupName.length() <= 0) {
           String str = findGroupName(tmpObj.getGroupLUID());
           if (str != null && str.length() > 0) {
             tmpObj.setGroupName(str);
           }
         }

       // Each category's item list is rebuilt from MxItemManager by its LUID.
       List list = this.getItemListInCategory(tmpObj.getLUID());
       if (list != null) {
         tmpObj.setItemList(list);
       } else {
         DEBUG.log("error messsage empty item list");
       }
       // create viewStmt object
       categorySource obj = new categorySource(10);

       // The level-0 viewStmt pairs a database type string, chosen by which database MxCMS reports
       // (empty if none of the three matches), with the category's source SQL, share 0 and its
       // view name; isAllViewsReady treats level-0 entries as the category's own view.
       String dbType="";
       if (MxCMS.isMsSQL()) {
         dbType = "1";
       } else if (MxCMS.isPostgreSQL()) {
         dbType = "10";
       } else if (MxCMS.isOracle()) {
         dbType = "100";
       }
       viewStmt vObj = new viewStmt(dbType, tmpObj.getSource());
       vObj.setLevel(0);
       vObj.setShare(0);
       vObj.setViewName(tmpObj.getDbViewName());
       obj.add(0, vObj);
       getCatSrcObj(tmpObj, obj);

       tmpObj.setCatSrcObj(obj);

               // add to hashtables
       addCategory2Hashtables(tmpObj);
       // Raises the id counter to the largest loaded categoryId so that new ids do not collide
       // with existing ones.
       if (maxCategoryId < tmpObj.getCategoryId()) {
         maxCategoryId = tmpObj.getCategoryId();
       }
     }
   }

   private void getCatSrcObj(MxCategory tmpObj, categorySource obj) {

     getViewStmtList(tmpObj.getLUID());

     return;
   }

   private List getViewStmtList(long l) {
     return null;
   }

   // validate whether the input items  are in sync with the current category
  // not used
  private void validateItems(MxCategory theCat, MxCategory currCat) throws
      MxObjectPersistenceException, MxUndefinedItemException,
      MxItemPersistenceException,
      MxInvalidItemOperationException, MxInvalidItemException,
      MxDuplicateItemException {

    List itemList = theCat.getItemList();

    if (itemList != null) {
      Iterator itr = itemList.iterator();
      MxItemManager itemMgr = MxItemManager.getDefaultManager();

      while (itr.hasNext()) {

        MxItem item = (MxItem) itr.next();
        String str = item.getAction();

        //skip if the action is none or null
        if (str == null || str.length() <= 0 || str.equalsIgnoreCase("NONE")) {
          continue;
        }

        if (str.equalsIgnoreCase("MODIFY") || str.equalsIgnoreCase("FORCE_MODIFY")) {
          // validate the item is in the current category
          if (!itemMgr.isItemInCategory(item, currCat)) {
            throw new MxInvalidItemException(item.getNameString());
          }
        } else if (str.equalsIgnoreCase("ADD") || str.equalsIgnoreCase("FORCE_ADD")) {
          if (itemMgr.isItemExist(item)) {
            throw new MxDuplicateItemException(item.getNameString());
          }
        } else if (str.equalsIgnoreCase("DELETE") || str.equalsIgnoreCase("FORCE_DELETE")) {
          if (!itemMgr.isItemInCategory(item, currCat)) {
            throw new MxInvalidItemException(item.getNameString());
          }
        } else {
          DEBUG.warning("MxCategoryManager.modifyItems: invalid operation");
          continue;
        }
      }
    }
  }

  private void validateDBView(MxCategory cat) throws
              MxInvalidDBViewException,
              MxDuplicateDBViewException {

    String str = "";

    List srcList = null;

    if( (srcList = cat.getSourceList()) != null) {

      int size = srcList.size();
      for(int i= 0; i<size; i++) {
        viewStmt obj = (viewStmt) srcList.get(i);
        if (obj != null) {
          String viewName = obj.getViewName();

          if(viewName == null || viewName.trim().length() <= 0)  {
            if(obj.getLevel() != 0) {
              DEBUG.log("modifyDBView: dbViewName is null or empty" +
                        "level=" + obj.getLevel());
              throw new MxInvalidDBViewException("null or empty");
            }
            viewName = cat.getDbViewName();
          }

          int share = obj.getShare();
          if (share < 10) {
            DEBUG.fine("modifyDBView: i =" + i + "; share:" + share +
                       "; level=" + obj.getLevel());
          }

          // check that the view state in DB fits the requested share action
          if (share > 10 && share <= 100) {
            DEBUG.finer("modifyDBView: drop and create view=" + viewName +
                        "; share:" + share + "; level=" + obj.getLevel());
            if (!this.isViewExistInDB(viewName)) {
              throw new MxInvalidDBViewException(viewName);
            }
          }
          else if (share > 100 && share <= 200) {
            DEBUG.finer("modifyDBView: create view=" + viewName +
                        "; share:" + share + "; level=" + obj.getLevel());
            if (isViewExistInDB(viewName)) {
              throw new MxDuplicateDBViewException(viewName);
            }
          }
          else if (share > 200 && share <= 300) {
            DEBUG.finer("modifyDBView: drop view =" + viewName +
                        "; share:" + share + "; level=" + obj.getLevel());
            if (!this.isViewExistInDB(viewName)) {
              throw new MxInvalidDBViewException(viewName);
            }
          }
        }
      }
    }
  }

  private void isDBViewExist(String viewName) {

  }

  /**
   * findGroupLUID - look up group's luid 
   * @param name
   * @return
   */
  public long findGroupLUID(String name) {
     long lRet = 0;
     try {
       // getDefaultManager is called so the group manager and its static name table are set up
       // before the table is read; an unknown name or a persistence failure returns 0, which
       // callers treat as not found.
       MxCategoryGroupManager gm = MxCategoryGroupManager.getDefaultManager();
       Hashtable hTable = MxCategoryGroupManager.getHNameToObject();
       MxCategoryGroup tmpObj = (MxCategoryGroup) hTable.get(name);
       if(tmpObj != null) {
          lRet = tmpObj.getLUID();
       }
     }  catch (MxObjectPersistenceException e) {

     }
     return lRet;
  }

  /**
   * findGroupName - look up group's name
   * @param gLuid
   * @return
   */
  public String findGroupName(long gLuid) {
     String rStr = null;

     try {
       // Looks the LUID up in the group manager's id table; an unknown LUID or a persistence
       // failure returns null.
       MxCategoryGroupManager gm = MxCategoryGroupManager.getDefaultManager();
       Hashtable hTable = MxCategoryGroupManager.getHIDToObject();
       MxCategoryGroup tmpObj = (MxCategoryGroup) hTable.get(new Long(gLuid));
       if(tmpObj != null) {
          rStr = tmpObj.getNameString();
       }
     }  catch (MxObjectPersistenceException e) {

     }
     return rStr;
  }

  /**
   * Return the max category Id
   * @return int
   */
  public static int getMaxCategoryId() {
    return maxCategoryId;
  }

  /*
   * getNewCategoryId  - add 1 to the max category id and return it
   */
   public int getNewCategoryId() {
     // Increments the shared counter before returning it; with maxCategoryId 7 it returns 8 and
     // leaves 8. The method is not synchronized itself, and add calls it while holding the
     // hCatIDToObject lock.
     maxCategoryId++;
     return maxCategoryId;
   }

   private void getSourceDetails(MxCategory cat, List list)
                                 throws MxInvalidDBViewException, MxDuplicateDBViewException {
     categorySource catSrcObj = cat.getCatSrcObj();
     List srcList = catSrcObj.getListForAllLevels();

     viewStmt obj;
     int level = catSrcObj.getMaxLevel() ;
     for (int i=level; i > 0; i--) {
       obj = (viewStmt) srcList.get(i);
       int sh = obj.getShare();
       String str = obj.getStmt();
       String viewName;

       if( obj.getLevel() == 0) {
         viewName = cat.getDbViewName();
       } else {
         viewName = obj.getViewName();
       }
       createDBView(str, viewName, obj.getShare());
       list.add(viewName);
     }
   }

   /**
    *  checkAllViews - check if the sub views all created together
    */
   private boolean isAllViewsReady(MxCategory cat, StringBuffer buf) {
     // Walks every viewStmt across all levels and stops at the first view whose database state
     // conflicts with its share, appending that view name to buf and returning false.
     boolean bRet = true;

     viewStmt obj ;
     String viewName;

     // get categorysource object
     categorySource catSrcObj = cat.getCatSrcObj();
     // get viewList
     List srcList = catSrcObj.getListForAllLevels();

     Iterator itr = srcList.iterator();

     while (itr.hasNext() && bRet) {
       obj = (viewStmt) itr.next();

       int share = obj.getShare();

       if (obj.getLevel() == 0) {
         viewName = cat.getDbViewName();
       }
       else {
         viewName = obj.getViewName();
       }

       if (isViewExistInDB(viewName)) {
         // A view already in the database conflicts when share is from 100 to 299, and a missing
         // view conflicts for any share outside that range. Example: share 0 on a missing view
         // returns false with the view name in buf.
         if(share >= 100 && share < 300) {
           bRet = false;
           buf.append(viewName);
           DEBUG.fine("checkAllView: add view" + viewName +
                      " - already existed in DB");
         }
       }
       else {
         if (share >= 100 && share < 300) {
           continue;
         } else {
           bRet = false;
           DEBUG.fine("checkAllView: delete or modify not existing view" +
                    viewName);
           buf.append(viewName);
         }
       }
     }
     return bRet;
   }

   /**
    * drop a view
    * @param viewName
    */
   private void dropDBView(String viewName) throws MxInvalidDBViewException {
     DEBUG.finer("MxCategoryManager.dropDBView name=" + viewName);
     Statement stmt = null;
     Connection con = null;
     ResultSet rSet = null;
     // Failures become MxInvalidDBViewException carrying the view name, which makes modifyDBView
     // abort.
     try {
       con = DatabaseManager.getDefaultDatabase().getConnection(
           "MxCategoryManager.creatDBView");
       stmt = con.createStatement();
       String dropSql = "drop view " + viewName + " ;";
       stmt.executeUpdate(dropSql);
     }
     catch (SQLException e) {
       throw new MxInvalidDBViewException(viewName);
     }
     finally {
       try {
         if (stmt != null) {
           stmt.close();
         }
       }
       catch (Exception ex) {}
       if (con != null) {
         try {
           DatabaseManager.getDefaultDatabase().releaseConnection(con);
         }
         catch (SQLException sqle) {}
       }

     }
   }

   /**
    * Create a view
    * @param viewName
    * @param sql
    * @throws MxInvalidDBViewException
    */
   private void createDBView(String viewName, String sql) throws MxInvalidDBViewException {
       DEBUG.finer("MxCategoryManager.createDBView name=" + viewName);
       Statement stmt = null;
       Connection con = null;
       ResultSet rSet = null;

       // Runs sql as given without checking whether the view exists; any SQLException becomes
       // MxInvalidDBViewException with the view name.
       try {
         con = DatabaseManager.getDefaultDatabase().getConnection(
             "MxCategoryManager.creatDBView");
         stmt = con.createStatement();
         stmt.executeUpdate(sql);
       }
       catch (SQLException e) {
         throw new MxInvalidDBViewException(viewName);
       }
       finally {
         try {
           if (stmt != null) {
             stmt.close();
           }
         }
         catch (Exception ex) {}
         if (con != null) {
           try {
             DatabaseManager.getDefaultDatabase().releaseConnection(con);
           }
           catch (SQLException sqle) {}
         }

       }
     }

   /**
    * add to caches
    * @param catObj
    */
  private void addCategory2Hashtables(MxCategory catObj) {
    // add to hashtables
    hCatIDToObject.put(new Integer(catObj.getCategoryId()), catObj);
    // The same object is indexed under the category id, under its GUID's LUID here, and under its
    // view name below; Hashtable refuses null keys and values, so the category needs a GUID and a
    // non-null view name.
    hCatLUIDToObject.put(new Long(catObj.getGUID().getLUID()), catObj);
    hCatNameToObject.put(catObj.getDbViewName(), catObj);

  }

  /**
   * remove from caches
   * @param catObj
   */
  private void removeCategoryFromHashtables(MxCategory catObj) {
    // Removes by keys computed from catObj now, so it must be given the object as it was when
    // cached; a changed id or view name would leave the old entries behind.
    hCatIDToObject.remove(new Integer(catObj.getCategoryId()));
    hCatLUIDToObject.remove(new Long(catObj.getGUID().getLUID()));
    hCatNameToObject.remove(catObj.getDbViewName());

  }

  private void removeCatFromDBCacheHash(MxCategory catObj) {
    // Drops the view, removes the category from the store, then removes its cache entries; drop
    // and store failures are only logged.
    this.removeDbView(catObj.getDbViewName());
    removeCategory(catObj);
    removeCategoryFromHashtables(catObj);
  }

  private int getActionValue(String str) {
    int rInt = 0;

    // Case-insensitive mapping: null or NONE gives 0, MODIFY 100, ADD 200 and DELETE 300, and
    // anything else, including FORCE_MODIFY and FORCE_DELETE, also gives 0. Example: "Add" yields
    // 200.
    if (str == null || str.equalsIgnoreCase("NONE")) {
      rInt = 0;
    } else if (str.equalsIgnoreCase("MODIFY")) {
      rInt = 100;
    } else if (str.equalsIgnoreCase("ADD")) {
      rInt = 200;
    } else if (str.equalsIgnoreCase("DELETE")) {
      rInt = 300;
    } else{
      rInt = 0;
    }
    return rInt;
  }

  public static Hashtable getHCatIDToObject() {
    // Returns the shared static table itself, so changes made by callers are seen by this manager.
    return hCatIDToObject;
  }

  public static Hashtable getHCatLUIDToObject() {
    return hCatLUIDToObject;
  }

  public static Hashtable getHCatNameToObject() {
    return hCatNameToObject;
  }

  public void constructOperations() {
  }

}
