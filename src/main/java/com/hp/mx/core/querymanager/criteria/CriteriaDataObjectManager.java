/*
 * Keeps one process-wide cache of criteria data objects, keyed by name, inside a
 * CriteriaDataObjectFactory. On construction and on update() it reads every row of the
 * filterCriteria table, instantiates the class named in each row by reflection, stamps it with the
 * row's id, name, query type and core flag, and rebuilds the factory's coalesced table.
 * loadCriteriaXML then lays criteria parsed from XML files in the expanded CRITERIA directory over
 * cached entries of the same name, keeping the cached ids. add, modify and insertCriteria write
 * criteria and an optional sibling through FilterApi and into the cache, and removeCriteria
 * deletes both. Cache changes lock on the factory object, and the mutating paths end by calling
 * createCoalescedTable so the coalesced view matches the per-name entries.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.config.MxDBPopulationStrategy;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.querymanager.DuplicateCriteriaException;
import com.hp.mx.core.querymanager.FilterApi;
import com.hp.mx.core.querymanager.FilterCriteriaLoader;
import com.hp.mx.core.querymanager.InvalidCriteriaOperationException;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxFile;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.MxSuffixFilter;
import com.hp.mx.utilities.xml.MxXMLFormat;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CriteriaDataObjectManager {
    /**
     * Shared debug channel; every log, enter and exit call in this class goes through it.
     */
    private static DebugSubsystem CDOManagerDbg = new DebugSubsystem(
            CriteriaDataObjectManager.class, "Manages the criteria data object classes loaded from the repository.");

    /**
     * Created lazily by getInstance. Because getInstance is static synchronized, at most one
     * instance is ever constructed.
     */
    private static CriteriaDataObjectManager ourManager = null;

    /**
     * Holds the cached criteria and also serves as the lock for cache updates. After the first
     * initialize it is only cleared and never reassigned, so every synchronized block locks the
     * same object.
     */
    private CriteriaDataObjectFactory myCriteriaDataObjectFactory;

    /**
     * Loading happens inside the constructor, so the cache is filled before getInstance publishes
     * the instance. Database failures are only logged, so the instance can still start with an
     * empty cache.
     */
    private CriteriaDataObjectManager() {
        initialize();
    }

    /**
     * The first caller pays for the full database load. Later callers get the same object.
     */
    public static synchronized CriteriaDataObjectManager getInstance() {
        if (null == ourManager) {
            ourManager = new CriteriaDataObjectManager();
        }
        return ourManager;
    }

    /**
     * Returns the shared factory itself. Callers that change it should lock on it as this class
     * does.
     */
    public CriteriaDataObjectFactory getObjectFactory() {
        return myCriteriaDataObjectFactory;
    }

    /**
     * Reloads everything from the database while holding the factory lock. Because the factory
     * already exists, initialize clears it instead of replacing it, so the lock object stays
     * valid.
     */
    public void update() {
        synchronized (myCriteriaDataObjectFactory) {
            initialize();
        }
    }

    /**
     * Fills the cache from the database. Each row yields one reflectively created object, and the
     * coalesced table is built once after all rows are read.
     */
    private void initialize() {

        // Clearing on later calls makes criteria whose rows were deleted from the table disappear
        // from the cache.
        if (myCriteriaDataObjectFactory == null) {
            myCriteriaDataObjectFactory = new CriteriaDataObjectFactory();
        } else {
            // Clear factory's cache.
            myCriteriaDataObjectFactory.clearAll();
        }

        Connection myConnection = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            myConnection = DatabaseManager.getDefaultDatabase().getConnection("CriteriaDataObjectManager initialization");
            stmt = myConnection.createStatement();
            // Columns are read by position, so the table's column order matters: 1 id, 2 name, 3
            // read and discarded, 4 class name, 5 query type, 6 core flag.
            rs = stmt.executeQuery("SELECT * from filterCriteria");
            while (rs.next()) {
                int criteriaId = rs.getInt(1);
                String criteriaName = rs.getString(2);
                rs.getString(3);
                String criteriaClassName = rs.getString(4);
                int criteriaType = rs.getInt(5);
                int coreFlag = rs.getInt(6);

                // Each row has its own try, so a row whose class can't be loaded is skipped while
                // the remaining rows still load.
                try {
                    CDOManagerDbg.fine("Adding criteria named: " + criteriaName + " to criteria object factory.");
                    // The named class needs a public no-argument constructor and must be a
                    // CriteriaDataObject. Otherwise the cast fails, and the general catch below
                    // logs and skips the row.
                    Class criteriaClass = Class.forName(criteriaClassName);
                    CriteriaDataObject criteriaObject = (CriteriaDataObject)criteriaClass.newInstance();
                    CDOManagerDbg.fine("Created CriteriaDataObject of type: " + criteriaObject.getClass().getName());
                    criteriaObject.setCriteriaId(criteriaId);
                    criteriaObject.setName(criteriaName);
                    criteriaObject.setQueryType(criteriaType);
                    criteriaObject.setCoreFlag(coreFlag);
                    myCriteriaDataObjectFactory.put(criteriaName, criteriaObject);
                } catch (IllegalAccessException ex) {
                    CDOManagerDbg.log(1,
                            "################# error creating class " + ex +
                            " name " + criteriaClassName + " ID " + criteriaId);
                    // With assertions enabled, the AssertionError is an Error, not an Exception,
                    // so neither catch here or below stops it; it leaves initialize after the
                    // finally block runs. With assertions off, the row is only logged.
                    assert false;
                } catch (InstantiationException ex) {
                    CDOManagerDbg.log(1,
                            "################# error creating class " + ex +
                            " name " + criteriaClassName + " ID " + criteriaId);
                    assert false;
                } catch (Exception ex) {
                    DebugOutput.log(CDOManagerDbg, 1,
                            "################# error creating class " + ex +
                            " name " + criteriaClassName + " ID " + criteriaId);
                }
            }

            // Runs only if the query and the row loop finish without an exception escaping to the
            // outer catch.
            myCriteriaDataObjectFactory.createCoalescedTable();
        } catch (Exception e) {
            // Any database failure is logged with its stack trace and not rethrown, so the cache
            // may stay empty or partly filled.
            DebugOutput.log(CDOManagerDbg, 1, e.getMessage());
            e.printStackTrace();
        } finally {
            // The result set is closed before its statement, and close failures are ignored so
            // that releasing the connection is still attempted.
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
                if (stmt != null) {
                    stmt.close();
                    stmt = null;
                }
            } catch (SQLException sql) {}
            try {
                DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
            } catch (SQLException s) {}
        }
    }


    // Load any criteria data files from the expanded criteria dir
    public void loadCriteriaXML() {

        // Used only as the label for enter and exit logging.
        String METHOD_NAME = "loadCriteriaXML";
        CDOManagerDbg.enter(METHOD_NAME);

        // A missing directory is logged as an error and ends the load early, leaving the cache
        // unchanged.
        File criteriaDir = MxPathProperty.getExpandedPath("CRITERIA");
        if (criteriaDir.exists() == false) {
            CDOManagerDbg.error("Skipping extended criteria load, dir does not exist " +
                    criteriaDir.getAbsolutePath());
            CDOManagerDbg.exit(METHOD_NAME);
            return;
        }

        // Only null stops here. An empty array goes on to conversion and then stops at the
        // empty-list check below.
        File[] xmlFiles = MxFile.getFilesByExt(criteriaDir, MxSuffixFilter.XMLFILEFILTER);
        if (xmlFiles == null) {
            CDOManagerDbg.fine("No criteria xml files found");
            CDOManagerDbg.exit(METHOD_NAME);
            return;
        }

        ArrayList formatFilter = new ArrayList();
        formatFilter.add(MxXMLFormat.MXCRITERIA);

        ArrayList exceptions = new ArrayList();
        // The conversion returns one list per XML format, indexed by format ordinal. Only the
        // criteria format is requested, so that is the only slot read.
        List[] docList = MxDBPopulationStrategy.convertXMLToObjectLists(xmlFiles,
                formatFilter, exceptions);
        if (docList[MxXMLFormat.MXCRITERIA.getOrdinal()].isEmpty()) {
            CDOManagerDbg.fine("No criteria objects found in the xml files in " +
                    "the criteria directory " + criteriaDir.getAbsolutePath());
            CDOManagerDbg.exit(METHOD_NAME);
            return;
        }

        try {
            Iterator iter = docList[MxXMLFormat.MXCRITERIA.getOrdinal()].iterator();
            while (iter.hasNext()) {
                CriteriaDataObject criteria = null;
                String criteriaName = null;
                // Each element in the criteria slot is cast to CriteriaDataObject; a non-matching
                // element would throw and be caught by the outer catch.
                criteria = (CriteriaDataObject)iter.next();
                criteriaName = criteria.getName();

                CDOManagerDbg.fine("Updating the criteria " + criteria.getName() + " in criteria cache");
                CDOManagerDbg.finest("criteria from xml is :" + criteria.getDebugString());


                CriteriaDataObject obj = null;
                // The lock is taken once per criterion, so other threads may change the cache
                // between two XML entries.
                synchronized (myCriteriaDataObjectFactory) {
                    // XML can only replace criteria that already exist in the cache. Unknown names
                    // are warned about below and never added, and they get no database row.
                    obj = myCriteriaDataObjectFactory.getObject(criteriaName, false);
                    if (obj != null) {
                        // use the cached id, the criteria from xml
                        // does not carry it
                        criteria.setCriteriaId(obj.getCriteriaId());
                        // replace the cached criteria with the criteria
                        // from xml file
                        myCriteriaDataObjectFactory.put(criteriaName, criteria);
                        CDOManagerDbg.finest("Updated object in cache: " + criteria.getDebugString());

                        CDOManagerDbg.finer("Replaced cached criteria " + criteriaName +
                                " with criteria from xml");
                        /*
                         * set the sibling criteria also.
                         */
                        CriteriaDataObject siblingCriteria = null;
                        String siblingCriteriaName = null;

                        // The sibling gets the same treatment as its primary. It is swapped in
                        // only if a cached entry of that name exists, and it keeps that entry's
                        // id. For example, cached "B" with id 12 makes the XML sibling "B" become
                        // id 12.
                        siblingCriteria = criteria.getSiblingInstance();
                        // set the sibling criteria id from cache
                        if (siblingCriteria != null) {
                            siblingCriteriaName = siblingCriteria.getName();
                            CDOManagerDbg.finer("sibling criteria exist for this criteria in the xml file" + siblingCriteriaName);
                            CriteriaDataObject siblingObj = null;
                            siblingObj = myCriteriaDataObjectFactory.getObject(siblingCriteriaName, false);
                            if (siblingObj != null) {
                                CDOManagerDbg.finer("sibling criteria exist for this criteria in the cache");
                                siblingCriteria.setCriteriaId(siblingObj.getCriteriaId());
                                myCriteriaDataObjectFactory.put(siblingCriteriaName, siblingCriteria);
                                CDOManagerDbg.finest("Updated object in cache: " + siblingCriteria.getDebugString());
                                CDOManagerDbg.finer("Replaced cached sibling criteria " + siblingCriteriaName +
                                        " with criteria from from xml");
                            } else {
                                CDOManagerDbg.error(" Referenced sibling criteria could not be found in the cache");
                            }
                        }
                    } else {
                        // A criterion missing from the cache is skipped and does not stop the
                        // remaining entries.
                        CDOManagerDbg.warning("Not updating the cache::Referenced criteria could not be found in the cache: " + criteriaName);
                    }
                } // end of sync
            }
            CDOManagerDbg.finer("creating a coalesced table with the new updates.");
            // Rebuilt once after all replacements, so readers of the coalesced table see the XML
            // changes only from this point.
            synchronized (myCriteriaDataObjectFactory) {
                myCriteriaDataObjectFactory.createCoalescedTable();
            }
            CDOManagerDbg.fine("done with loading criterias from xml files.");


        } catch (Exception e) {
            CDOManagerDbg.exit(METHOD_NAME);
            CDOManagerDbg.error("Caught Exception in loading criteria from xml file " + e.getMessage());
        }
        CDOManagerDbg.exit(METHOD_NAME);
    }

    /**
     * Returns the database id assigned by insertCriteria, or -1 if that insert failed. When the
     * name exists and forceFlag is true, canBeModified either allows the change or throws code 6.
     * So "X" with no queries attached is routed to modify, while "X" used by a query fails with
     * InvalidCriteriaOperationException and not DuplicateCriteriaException.
     */
    public int add(CriteriaDataObject criteria, boolean forceFlag) throws
            DuplicateCriteriaException, InvalidCriteriaOperationException {
        String METHOD_NAME = "add(CriteriaDataObject)";
        CDOManagerDbg.enter(METHOD_NAME);
        assert criteria != null;

        String criteriaName = criteria.getName();
        String siblingName = null;
        boolean existingCriteria = false;

        CDOManagerDbg.fine("Checking whether criteria named: " + criteria.getName() + " already exist");
        // Without forceFlag, an existing name always ends in DuplicateCriteriaException, and
        // nothing is written.
        if (myCriteriaDataObjectFactory.isDefined(criteriaName)) {
            if (forceFlag && canBeModified(criteriaName)) {
                return modify(criteria);
            }
            DuplicateCriteriaException e = new DuplicateCriteriaException(criteriaName);
            CDOManagerDbg.warning("duplicate found: " + criteriaName);
            CDOManagerDbg.exit(METHOD_NAME);
            throw e;
        }

        CDOManagerDbg.fine("criteria named: " + criteria.getName() + " already exist? " + existingCriteria);

        // if the sibling object is present, check if that is already there
        CriteriaDataObject siblingCriteria = null;
        siblingCriteria = criteria.getSiblingInstance();

        // check for duplicate of sibling criteria
        if (siblingCriteria != null) {
            siblingName = siblingCriteria.getName();
            CDOManagerDbg.fine("There is a sibling instance, checking whether " + siblingName + " already exist");

            // A sibling name already in the cache also rejects the whole add before anything is
            // written, so the primary and sibling are inserted together or not at all at this
            // stage.
            if (myCriteriaDataObjectFactory.isDefined(siblingName)) {
                CDOManagerDbg.fine("Sibling criteria is already defined: " + siblingName);

                DuplicateCriteriaException e = new DuplicateCriteriaException(siblingName);
                CDOManagerDbg.exit(METHOD_NAME);
                throw e;
            }
        }
        // regular add operation if criteria does not exist earlier
        return insertCriteria(criteria, siblingCriteria);
    }

    /**
     * Validates a change to an existing criterion, then writes it through insertCriteria. Unknown
     * names fall back to add(criteria, false), which never calls back into modify, so the two
     * methods can't recurse endlessly.
     */
    public int modify(CriteriaDataObject criteria)
            throws DuplicateCriteriaException, InvalidCriteriaOperationException {
        CriteriaDataObject existingCriteriaObject = null;
        CriteriaDataObject existingSiblingCriteriaObject = null;
        CriteriaDataObject currentSiblingCriteriaObject = null;
        String currentCriteriaName = criteria.getName();
        String currentSiblingCriteriaName = null;
        String existingSiblingCriteriaName = null;
        String existingCriteriaName = null;
        try {
            // getCriteria throws UndefinedCriteriaException for unknown names, and that triggers
            // the fallback to add below.
            existingCriteriaObject = this.getCriteria(currentCriteriaName);
            existingSiblingCriteriaObject = existingCriteriaObject.getSiblingInstance();
            currentSiblingCriteriaObject = criteria.getSiblingInstance();
        } catch (UndefinedCriteriaException e) {
            CDOManagerDbg.error("Criteria passed to modify does not exist, so calling the add");
            return add(criteria, false);
        }
        if (existingCriteriaObject == null) {
            return add(criteria, false);
        }
        existingCriteriaName = existingCriteriaObject.getName();


        // i) If the type of criteria is not the same, it is not allowed
        if (existingCriteriaObject.getQueryType() != criteria.getQueryType()) {
            InvalidCriteriaOperationException ex = new InvalidCriteriaOperationException(
                4,
                existingCriteriaName, existingCriteriaObject.getQueryTypeName());
            CDOManagerDbg.error("Tried to change the type of criteria : Not allowed");
            throw ex;
        }

        // ii) If the criteria had one sibling already and was not passed in
        // that, removal of the sibling criteria is not allowed through the
        // public API.
        if ((existingSiblingCriteriaObject != null) &&
                (currentSiblingCriteriaObject == null)) {

            InvalidCriteriaOperationException ex = new InvalidCriteriaOperationException(
                5,
                existingCriteriaName, null);
            CDOManagerDbg.error("Tried to delete the sibling while modifying the criteria, Not supported");
            throw ex;
        }

        // iii) If the sibling name passed in does not match the sibling name
        // already existing,
        // change of sibling name is not allowed

        if ((existingSiblingCriteriaObject != null) &&
                (currentSiblingCriteriaObject != null)) {
            existingSiblingCriteriaName = existingSiblingCriteriaObject.getName();
            currentSiblingCriteriaName = currentSiblingCriteriaObject.getName();
            if (existingSiblingCriteriaName.equals(currentSiblingCriteriaName) == false) {
                InvalidCriteriaOperationException ex = new InvalidCriteriaOperationException(
                    3,
                    existingCriteriaName, null);
                CDOManagerDbg.error("Tried to change the sibling name while modifying the criteria, Not supported");
                throw ex;
            }
        }

        // Add the new criteria data to the criteria factory(it replaces the
        // existing object if any with the new object, which has the same name)
        return insertCriteria(criteria, currentSiblingCriteriaObject);
    }

    /**
     * Writes the primary and then the optional sibling to the database, each in its own locked
     * block. Each object gets its new id before it is put in the cache, and the coalesced table is
     * rebuilt afterwards. Insert failures are only logged at fine level.
     */
    public int insertCriteria(CriteriaDataObject criteria, CriteriaDataObject siblingCriteria) {
        String METHOD_NAME = "add(CriteriaDataObject)";
        CDOManagerDbg.enter(METHOD_NAME);
        int newCriteriaId = -1;
        int siblingCriteriaId = -1;

        CDOManagerDbg.fine("Adding criteria named: " + criteria.getName() + ": " + criteria.getDebugString());
        synchronized (myCriteriaDataObjectFactory) {
            try {
                // If this call throws, the criterion is not cached and newCriteriaId stays -1. The
                // sibling insert below is still attempted.
                newCriteriaId = FilterApi.insertCriteria(criteria.getName(),
                        "",
                        criteria.getClass().getName(),
                        criteria.getQueryType(),
                        criteria.getCoreFlag());
                // The id is set before put so the cached object carries its database id.
                criteria.setCriteriaId(newCriteriaId);
                this.myCriteriaDataObjectFactory.put(criteria.getName(), criteria);
                CDOManagerDbg.fine("Added criteria named: " + criteria.getName() + " New Id is " + newCriteriaId);
            } catch (Exception e) {
                CDOManagerDbg.fine("error in adding " + e);
            }
        }

        // add the sibling criteria
        try {
            if (siblingCriteria != null) {
                CDOManagerDbg.fine("Adding sibling criteria named: " + siblingCriteria.getName() + ": " + siblingCriteria.getDebugString());

                synchronized (myCriteriaDataObjectFactory) {
                    try {
                        siblingCriteriaId = FilterApi.insertCriteria(siblingCriteria.getName(),
                                "",
                                siblingCriteria.getClass().getName(),
                                siblingCriteria.getQueryType(),
                                siblingCriteria.getCoreFlag());
                        siblingCriteria.setCriteriaId(siblingCriteriaId);
                        this.myCriteriaDataObjectFactory.put(siblingCriteria.getName(), siblingCriteria);
                        CDOManagerDbg.fine("Added sibling criteria named: " + siblingCriteria.getName() + " New Id is " + siblingCriteriaId);
                    } catch (Exception e) {
                        CDOManagerDbg.fine("error in adding sibling criteria: " + e);
                    }
                }
            }
        } catch (Exception e) {
            CDOManagerDbg.error("Exception in adding sibling: " + e);
        }
        // Make sure that the coalesced table includes the added criteria...
        synchronized (myCriteriaDataObjectFactory) {
            myCriteriaDataObjectFactory.createCoalescedTable();
        }

        // Validate that this is in the coalesced table correctly;
        CriteriaDataObject wrapp = myCriteriaDataObjectFactory.getObjectFromCoalesced(criteria.getName());
        CDOManagerDbg.fine("After adding criteria: Criteria DataObject from Coelscee class Name= " + wrapp.getClass().getName());
        if (siblingCriteria != null) {
            if (siblingCriteria.getName() != null) {
                CriteriaDataObject siblingWrapp = myCriteriaDataObjectFactory.getObjectFromCoalesced(siblingCriteria.getName());
                CDOManagerDbg.fine("After adding criteria: Criteria Data Object from Coelscee class Name= " + siblingWrapp.getClass().getName());
            }
        }
        CDOManagerDbg.exit(METHOD_NAME);
        // -1 tells the caller the primary database insert failed.
        return newCriteriaId;
    }


    /**
     * <code>remove</code> removes data object by name from the factory and
     * from the database.
     * @param co a <code>CriteriaDataObject</code> object to be removed.
     * @exception UndefinedCriteriaException when criteria isn't defined.
     * @exception MxInvalidOperationException when not allowed to remove it.
     */
    public void removeCriteria(CriteriaDataObject co) throws UndefinedCriteriaException,
            MxInvalidOperationException {

        // Removes the primary by the id and name carried on the passed object, not by a fresh
        // cache lookup. The sibling is removed using the id of its cached entry.
        String METHOD_NAME = "remove";

        CDOManagerDbg.enter(METHOD_NAME);

        // get sibling criteria name
        String criteriaName = co.getName();
        int criteriaId = co.getCriteriaId();
        CriteriaDataObject siblingCriteria = co.getSiblingInstance();
        String siblingName = null;
        if (siblingCriteria != null) {
            siblingName = co.getSiblingInstance().getName();
        }

        // The whole removal, both database deletes and the rebuild, runs under one lock, so no
        // other locked update can see the primary gone and the sibling still present.
        synchronized (myCriteriaDataObjectFactory) {
            // first remove primary criteria from database
            FilterApi.removeCriteria(criteriaId);
            myCriteriaDataObjectFactory.remove(criteriaName, co);
            // then remove sibling criteria
            // first attempt to get sibling
            CriteriaDataObject siblingObj = null;
            if (siblingName != null) {
                try {
                    // getCriteria throws when the sibling is not cached. That case is caught below
                    // and treated as nothing to remove.
                    siblingObj = this.getCriteria(siblingName);
                    int siblingId = siblingObj.getCriteriaId();
                    FilterApi.removeCriteria(siblingId);
                    myCriteriaDataObjectFactory.remove(siblingName, siblingCriteria);
                } catch (UndefinedCriteriaException e) {
                    // sibling doesnt exist, so nothing to remove
                    CDOManagerDbg.fine("No sibling criteria found in cache: " + siblingName);
                }
            }
            // Rebuilt inside the same lock so the coalesced view never lists removed names once
            // the lock is released.
            myCriteriaDataObjectFactory.createCoalescedTable();
        }

        CDOManagerDbg.exit(METHOD_NAME);
    }

    /**
     * <code>getCriteria</code> retrieves any class registered with this
     * factory.
     * @param criteriaName a <code>String</code> object name.
     * @return a <code>CriteriaDataObject</code> object or null.
     * @exception UndefinedCriteriaException when criteria isn't defined.
     */
    public CriteriaDataObject getCriteria(String criteriaName) throws UndefinedCriteriaException {

        // The isDefined check turns a missing name into UndefinedCriteriaException instead of
        // relying on whatever getObject returns for unknown names.
        if (myCriteriaDataObjectFactory.isDefined(criteriaName) == false) {
            UndefinedCriteriaException e = new UndefinedCriteriaException(criteriaName);
            CDOManagerDbg.warning("criteria not found in object cache" + criteriaName);
            throw e;
        }
        return myCriteriaDataObjectFactory.getObject(criteriaName);
    }

    /*
     * canBeModified looks up the queries associated with the criteria; any
     * failure of that lookup is only logged.
     */
    private boolean canBeModified(String criteriaName) throws InvalidCriteriaOperationException {
        // Returns true or throws; it never returns false. Names not in the cache return true
        // without a query lookup.
        boolean canBeModified = true;
        CriteriaDataObject obj = null;


        obj = myCriteriaDataObjectFactory.getObject(criteriaName, false);
        if (obj != null) {
            try {
                // Any query that references this criterion's id blocks the change with code 6.
                ArrayList<Integer> queryIds = FilterCriteriaLoader.getQueryIdListForCriteria(obj.getCriteriaId());
                if (queryIds != null && queryIds.size() > 0) {
                    InvalidCriteriaOperationException ex = new InvalidCriteriaOperationException(
                            6,
                            criteriaName, null);
                    CDOManagerDbg.error("Tried to change the sibling name while modifying the criteria, Not supported");
                    throw ex;
                }
            } catch (InvalidCriteriaOperationException ice) {
                // Rethrown so the general catch below does not swallow the code 6 refusal.
                throw ice;
            } catch(Exception le){
                // Lookup failures other than the refusal are logged and the method still returns
                // true, so the change goes ahead.
                CDOManagerDbg.fine("Getting queries associated with criteria: " + criteriaName + " failed");
            }
        }
        return canBeModified;
    }

    /*
     * getSiblingCriteria method gets the sibling criteria
     * associated with the criteria passed to this method. If there is none, it
     * return null
     */
    public CriteriaDataObject getSiblingCriteria(String criteriaName) {
        CriteriaDataObject siblingCriteria = null;
        CriteriaDataObject currCriteria = null;

        // Uses the cached object, so the sibling returned is whatever the last load, XML overlay
        // or insert stored for this name.
        currCriteria = myCriteriaDataObjectFactory.getObject(criteriaName);
        if (currCriteria != null) {
            siblingCriteria = currCriteria.getSiblingInstance();
        }
        return siblingCriteria;
    }

}
