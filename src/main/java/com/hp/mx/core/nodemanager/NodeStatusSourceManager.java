package com.hp.mx.core.nodemanager;

import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.repository.MxDBOperationFailedException;
import com.hp.mx.core.utilities.TableIndexer;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * This class manages the status sources associated with the node
 */

public class NodeStatusSourceManager implements StatusSourcesIfc {
    //
    // The default one and only instance of this thing
    //
    private static NodeStatusSourceManager ourNodeStatusSourceManager = null;

    private static final DebugSubsystem myDebugLevel = new DebugSubsystem(NodeStatusSourceManager.class);

    // we keep two hash tables in memory, one for name searches & one for id searches ..
    // if we have a device status source that change its name.. well.. we don't care

    private static Hashtable allStatusSourcesById;
    private static Hashtable allStatusSourcesByName;

    // Obtains nodes & various other interesting information from persistent storage.
    private NodeStatusRepositoryManager myRepositoryManager = null;

    /**
     * Upper bound on keys kept as given at registration, and the lowest value the
     * NodeStatusSources index is seeded with.
     */
    private static final int OLD_MAX_ITEM = 14;

    /**
     * Registers the built-in sources. Each runs in its own try so one failed registration does not
     * stop the rest; a source already loaded from the table only has its repository row updated
     * and keeps its cached GUID.
     */
    private static void initializeStatusSources() {
        try {
            // Ids 0 to 13 are fixed, and OLD_MAX_ITEM (14) bounds them; an id whose key falls
            // outside 0 to 14 gets a new GUID when registered.
            DeviceStatusSource disSource = new DeviceStatusSource(new Integer(0), "compaq.hmma.OverallStatus",
                    "compaq.devStatus.overall");

            ourNodeStatusSourceManager.registerDeviceStatusSource(disSource);
        } catch (NodeStatusPersistenceException e) {
        }

        try {
            DeviceStatusSource disSource = new DeviceStatusSource(new Integer(1), "compaq.hmma.PingStatus",
                    "compaq.devStatus.overall");

            ourNodeStatusSourceManager.registerDeviceStatusSource(disSource);
        } catch (Exception nspe) {

        }

        try {
            DeviceStatusSource disSource = new DeviceStatusSource(new Integer(2), "compaq.hmma.SNMPStatus",
                    "compaq.devStatus.overall");

            ourNodeStatusSourceManager.registerDeviceStatusSource(disSource);
        } catch (Exception nspe) {

        }

        try {
            DeviceStatusSource disSource = new DeviceStatusSource(new Integer(3), "compaq.hmma.InsightAgentStatus",
                    "compaq.devStatus.overall");

            ourNodeStatusSourceManager.registerDeviceStatusSource(disSource);
        } catch (Exception nspe) {

        }

        try {
            DeviceStatusSource disSource = new DeviceStatusSource(new Integer(4), "compaq.hmma.DMIStatus",
                    "compaq.devStatus.overall");
            ourNodeStatusSourceManager.registerDeviceStatusSource(disSource);
        } catch (Exception nspe) {

        }

        try {
            DeviceStatusSource disSource = new DeviceStatusSource(new Integer(5), "compaq.hmma.CLUSTER_MONITOR",
                    "compaq.devStatus.overall");
            ourNodeStatusSourceManager.registerDeviceStatusSource(disSource);
        } catch (Exception nspe) {

        }

        try {
            DeviceStatusSource disSource = new DeviceStatusSource(new Integer(6), "compaq.hmma.swStatus",
                    "compaq.devStatus.software");
            ourNodeStatusSourceManager.registerDeviceStatusSource(disSource);
        } catch (Exception nspe) {

        }

        try {
            DeviceStatusSource disSource = new DeviceStatusSource(new Integer(7), "compaq.hmma.HTTPStatus",
                    "compaq.devStatus.overall");
            ourNodeStatusSourceManager.registerDeviceStatusSource(disSource);
        } catch (Exception nspe) {

        }

        try {
            DeviceStatusSource disSource = new DeviceStatusSource(new Integer(8), "compaq.hmma.CM_NODE",
                    "compaq.devStatus.node");
            ourNodeStatusSourceManager.registerDeviceStatusSource(disSource);
        } catch (Exception nspe) {

        }

        try {
            DeviceStatusSource disSource = new DeviceStatusSource(new Integer(9), "compaq.hmma.CM_DISK",
                    "compaq.devStatus.diskcmx");
            ourNodeStatusSourceManager.registerDeviceStatusSource(disSource);
        } catch (NodeStatusPersistenceException e) {
        }

        try {
            DeviceStatusSource disSource = new DeviceStatusSource(new Integer(10), "compaq.hmma.CM_CPU",
                    "compaq.devStatus.cpucmx");
            ourNodeStatusSourceManager.registerDeviceStatusSource(disSource);
        } catch (NodeStatusPersistenceException e) {
        }

        try {
            DeviceStatusSource disSource = new DeviceStatusSource(new Integer(11), "compaq.hmma.CM_ENV",
                    "compaq.devStatus.envcmx");
            ourNodeStatusSourceManager.registerDeviceStatusSource(disSource);
        } catch (NodeStatusPersistenceException e) {
        }

        try {
            DeviceStatusSource disSource = new DeviceStatusSource(new Integer(12), "compaq.hmma.CM_CLUSTERADMIN",
                    "compaq.devStatus.clusteradmincmx");
            ourNodeStatusSourceManager.registerDeviceStatusSource(disSource);
        } catch (NodeStatusPersistenceException e) {
        }

        try {
            DeviceStatusSource disSource = new DeviceStatusSource(new Integer(13), "compaq.hmma.CM_MSCS",
                    "compaq.devStatus.clusterMSCS");
            ourNodeStatusSourceManager.registerDeviceStatusSource(disSource);
        } catch (NodeStatusPersistenceException e) {
        }

        //--- Adding the new devStatus status source for "Disabled" status.
        try {
            // Sources built without an explicit id get a GUID from MxGUID when registered, so
            // their ids come after the fixed 0 to 13 range.
            DeviceStatusSource disSource = new DeviceStatusSource("hp.nodedisabled", "compaq.devStatus.overall");
            ourNodeStatusSourceManager.registerDeviceStatusSource(disSource);
        } catch (NodeStatusPersistenceException e) {
        }

        //--- Add a new Virtual Machine status handler to the status sources.  hp.vmstatus
        try {
            DeviceStatusSource statSource = new DeviceStatusSource("hp.vmstatus",
                    "hp.vmstatus");
            ourNodeStatusSourceManager.registerDeviceStatusSource(statSource);
        } catch (NodeStatusPersistenceException e) {
        }

        //--- Add a new PMP status handler to the status sources.  hp.pmpstatus
        try {
            DeviceStatusSource statSource = new DeviceStatusSource("hp.pmpstatus",
                    "hp.pmpstatus");
            ourNodeStatusSourceManager.registerDeviceStatusSource(statSource);
        } catch (NodeStatusPersistenceException e) {
        }

        //--- Add a new RDP status handler to the status sources.  hp.rdpstatus
        try {
            DeviceStatusSource statSource = new DeviceStatusSource("hp.rdpstatus",
                    "hp.rdpstatus");
            ourNodeStatusSourceManager.registerDeviceStatusSource(statSource);
        } catch (NodeStatusPersistenceException e) {
        }

        //--- Add a new Security status handler to the status sources.  hp.secstatus
        try {
            DeviceStatusSource statSource = new DeviceStatusSource("hp.secstatus",
                    "hp.secstatus");
            ourNodeStatusSourceManager.registerDeviceStatusSource(statSource);
        } catch (NodeStatusPersistenceException e) {
        }

        //--- Add a new wbem status handler to the status sources.
        try {
            DeviceStatusSource disSource = new DeviceStatusSource("compaq.hmma.WBEMStatus",
                    "compaq.devStatus.overall");
            ourNodeStatusSourceManager.registerDeviceStatusSource(disSource);
        } catch (NodeStatusPersistenceException e) {
        }
    }

    /**
     * Returns the default node manager
     */
    public synchronized static NodeStatusSourceManager getDefaultManager() {
        if (null == ourNodeStatusSourceManager) {
            try {
                ourNodeStatusSourceManager = new NodeStatusSourceManager();
                // The instance is assigned before initializeStatusSources runs, because that
                // method registers through ourNodeStatusSourceManager; swapping the two lines
                // would dereference null.
                initializeStatusSources();
            } catch (NodeStatusPersistenceException nspe) {
                DebugOutput.log(myDebugLevel, 5,
                        "Error  getting the default node status manager " + nspe);
            }
        }
        return ourNodeStatusSourceManager;
    }

    /**
     * Create a new nodemanager ..
     */
    private NodeStatusSourceManager() throws NodeStatusPersistenceException {
        myRepositoryManager = new NodeStatusRepositoryManager();
        initializeCache();
    }

    /**
     * Both maps must be updated together; the name key is trimmed to match lookups in
     * getDeviceStatusSource. An existing entry with the same key is replaced.
     */
    private void addToCache(DeviceStatusSource s) {
        allStatusSourcesById.put(new Integer(s.getStatusSourceId()), s);
        allStatusSourcesByName.put(s.getName().trim(), s);
    }

    /**
     * Replaces both caches with fresh tables, then fills them from deviceStatusSources. The first
     * row seen for a trimmed name wins; later rows with that name are skipped but still count
     * toward the highest id.
     */
    protected void initializeCache() {
        allStatusSourcesById = new Hashtable(50);
        allStatusSourcesByName = new Hashtable(50);
        int maxId = OLD_MAX_ITEM;

        Connection myConnection = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            myConnection = (DatabaseManager.getDefaultDatabase())
                    .getConnection("Devices.DeviceStatusSource:58");
            stmt = myConnection.createStatement();

            rs = stmt.executeQuery("select RTRIM(StatusSourceName), StatusSourceId, RTRIM(StatusInterfaceClass), " +
                    "RTRIM(ShowStatus), RTRIM(Drilldown), RTRIM(DBVTable), RTRIM(DBVColumn), " +
                    "RTRIM(weight), RTRIM(ColPos) from deviceStatusSources");

            String sourceName;
            Integer statusSourceId;
            String className;
            String showStatus;
            String drillDown;

            String dbvTable;
            String dbvColumn;
            String weight;
            String colPos;

            while (rs.next()) {
                sourceName = rs.getString(1);
                statusSourceId = new Integer(rs.getInt(2));

                className = rs.getString(3); // className

                showStatus = rs.getString(4);
                drillDown = rs.getString(5);

                dbvTable = rs.getString(6);
                dbvColumn = rs.getString(7);
                weight = rs.getString(8);
                colPos = rs.getString(9);

                // Lookup trims the name, so rows that differ only in surrounding spaces count as
                // duplicates.
                DeviceStatusSource statSrc = getDeviceStatusSource(sourceName);
                if (statSrc == null) {
                    DeviceStatusSource s = null;
                    // A null ShowStatus is treated as empty, which selects the short constructor;
                    // only a non-empty value carries the display and view columns.
                    if (showStatus == null) showStatus = "";
                    if (showStatus.equals("")) {
                        s = new DeviceStatusSource(statusSourceId, sourceName, className);
                    } else {
                        s = new DeviceStatusSource(statusSourceId, sourceName, className, showStatus,
                                drillDown, dbvTable,
                                dbvColumn, weight, colPos);
                    }
                    addToCache(s);
                }
                // Tracks the highest id across every row, including skipped duplicates, so the
                // index never hands out an id already in the table.
                if (statusSourceId.intValue() > maxId) maxId = statusSourceId.intValue();
            }
        } catch (SQLException sqle) {
            // On a query failure the caches keep whatever rows were read before the error, and the
            // index is still seeded below.
            myDebugLevel.panic("Error loading the initial status sources " + sqle);
        } finally {
            // The result set and statement are closed before the connection is handed back; close
            // errors are swallowed so the connection is still released.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException sqle) {
            }
            try {
                if (myConnection != null) {
                    DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
                }
            } catch (SQLException sqle) {
            }
        }
        // The index seed is at least OLD_MAX_ITEM (14) even on an empty table or a failed query;
        // with stored ids 3, 20 and 17 it is seeded with 20.
        TableIndexer.createNewIndex("NodeStatusSources", maxId);
    }

    /**
     * This method returns a list of all the status sources ..
     */
    public List getAllDeviceStatusSources() {
        // Built from the name map, so each name appears once; order follows the Hashtable and is
        // not stable.
        ArrayList allSources = new ArrayList();
        Enumeration e = allStatusSourcesByName.elements();
        while (e.hasMoreElements()) {
            DeviceStatusSource statSrc = (DeviceStatusSource) e.nextElement();
            allSources.add(statSrc);
        }
        return allSources;
    }

    /**
     * This method retrieve a status source given the name
     */
    public DeviceStatusSource getDeviceStatusSource(String statusSourceName) {
        // Trims the argument, so " x " and "x" find the same source. A null name throws
        // NullPointerException.
        return (DeviceStatusSource) allStatusSourcesByName.get(statusSourceName.trim());
    }

    /**
     * Retrieve by source id
     */
    public DeviceStatusSource getDeviceStatusSourceById(int searchVal) {
        return (DeviceStatusSource) allStatusSourcesById.get(new Integer(searchVal));
    }

    /**
     * This method registers a status source for a particular device.
     */
    public synchronized void registerDeviceStatusSource(DeviceStatusSource statusSource)
            throws NodeStatusPersistenceException {
        //--- Pull back the status source if one exists ...
        DeviceStatusSource s = getDeviceStatusSource(statusSource.getName());

        // -- If the status source doesnt exist, then register it ..
        if (s == null) {
            // -- but first generate a keyid if we don't have one ..

            //--- If statusSource, set the GUID, then we have already done this.. however, it may be
            //--- a problem if our GUID is wrong, and we need to try to fix it .. hmmm ..KLUGE NOTE

            if (statusSource.getGUID() != null) {
                //--- Pull back the status source by ID.  This verifies the id we have
                //--- Is it right ??
                DeviceStatusSource srcById = getDeviceStatusSourceById(statusSource.getStatusSourceId());

                //--- If another source with a different name already uses this ID,
                //--- drop the GUID so a new one gets built below.
                if (srcById != null) {
                    if (!statusSource.getName().equals(srcById.getName())) {
                        statusSource.setGUID(null);
                        myDebugLevel.panic("Got dup ID for status sources!");
                    }
                }
            }

            //--- If we have now not set a GUID, build one ..
            //--- Also build a new one when the key lies outside the range of the built-in sources

            if (statusSource.getGUID() == null ||
                    statusSource.getGUID().getKey() > OLD_MAX_ITEM ||
                    statusSource.getGUID().getKey() < 0) {
                MxGUID statusSrcGuid = MxGUID.getNewInstance(statusSource);
                statusSource.setGUID(statusSrcGuid);
            }

            try {
                //--- At this point, we should save it in the repository ..
                if (statusSource.getShowStatus() == null) {
                    myRepositoryManager.registerDeviceStatusSource(statusSource.getStatusSourceId(),
                            statusSource.getName(), statusSource.getHandlerClassName());
                } else {
                    //--- Our extended version of registering a status source ...
                    int nSSId = statusSource.getStatusSourceId();
                    String name = statusSource.getName();
                    String statusRule = statusSource.getHandlerClassName();
                    String showStatus = statusSource.getShowStatus();
                    String drilldown = statusSource.getDrilldown();
                    String dbv_table = statusSource.getDBVTable();
                    String dbv_column = statusSource.getDBVColumn();
                    String weight = statusSource.getWeight();
                    String colpos = statusSource.getColPos();
                    myRepositoryManager.registerDeviceStatusSource(nSSId, name, statusRule,
                            showStatus, drilldown, dbv_table, dbv_column, weight, colpos);
                }
            } catch (MxDBOperationFailedException mxdbofe) {
                // A failed insert is logged and rethrown, so the source is not added to the cache.
                myDebugLevel.panic("Error registering the nodeStatusSource in repository " + mxdbofe);
                NodeStatusPersistenceException npe = new NodeStatusPersistenceException(mxdbofe, 0);
                throw npe;
            }

            //--- Fire a CW status update event when an "isee" status source is added
            if (statusSource.getName().indexOf("isee") != -1) {
                GenericEvent cwUpdated = new GenericEvent(this, "sim.cwStatusUpdateMessage", null);
                InterconnectEngine.getDefaultEngine().fireEvent(cwUpdated);
            }
        }
        //--- Else, the source is already known; keep its GUID and update the repository
        else
        {
            // A re-registered source takes the GUID of the cached one, keeping its id stable
            // across restarts.
            statusSource.setGUID(s.getGUID());

            statusSource.setHandlerClassName(statusSource.getHandlerClassName());

            //--- Our extended version of updating a status source ...
            try {
                // Unlike inserts, update failures are swallowed, so the cache below is refreshed
                // even if the repository row was not.
                if (statusSource.getShowStatus() == null) {
                    myRepositoryManager.updateDeviceStatusSource(statusSource.getStatusSourceId(),
                            statusSource.getName(), statusSource.getHandlerClassName());
                } else {
                    myRepositoryManager.updateDeviceStatusSource(statusSource.getStatusSourceId(),
                            statusSource.getName(), statusSource.getHandlerClassName(),
                            statusSource.getShowStatus(), statusSource.getDrilldown(),
                            statusSource.getDBVTable(), statusSource.getDBVColumn(),
                            statusSource.getWeight(), statusSource.getColPos());
                }
            } catch (MxDBOperationFailedException mxex) {
                // update failures are ignored
            }
        }
        // Reached on both paths once persistence succeeded or its failure was ignored; replaces
        // the cached entry under the same name and id.
        addToCache(statusSource);
    } // End of registerDeviceStatusSource

    /**
     * This method allows a status source to 'de-register'.
     *
     * @param ssName  Name of the status source to deregister.
     * @param dbTable Name of the device type table associated with the status SQ.
     */
    public synchronized void deRegisterDeviceStatusSource(String ssName, String dbTable) {
        // The repository is updated first; a failure there is only logged and the source is still
        // dropped from memory.
        try {
            // update the repository
            myRepositoryManager.deRegDeviceStatusSource(ssName, dbTable);
        } catch (MxDBOperationFailedException ex) {
            myDebugLevel.error("NodeStatusSourceMgr::deRegisterDeviceStatusSource -- " + ex.getLocalizedMessage());
        }

        // now remove it from memory
        DeviceStatusSource ss = (DeviceStatusSource) allStatusSourcesByName.get(ssName);
        if (ss != null) {
            // remove the source itself
            allStatusSourcesByName.remove(ssName);
            // Both maps are cleared so id and name lookups stay consistent.
            allStatusSourcesById.remove(new Integer(ss.getStatusSourceId()));

            // Let nodeStatusManager remove the status for all the nodes affected by this status source.
            try {
                // Errors while clearing node status are logged and not rethrown, leaving the
                // source already removed from both caches.
                NodeStatusManager.getDefaultManager().removeStatusForSource(ss);
            } catch (Exception ex) {
                myDebugLevel.exception(ex);
            }
        }
    }

    /**
     * Create the status source view.   Tell the repository manager to do it
     *
     * @param szTable  Name of the table in the database, such as compaq_devType_nodes
     * @param szColumn The column name to create the view for
     * @param szName   The name of the new view
     */
    public void createStatusSourceView(String szTable, String szColumn, String szName) {
        try {
            // Failures are logged and not rethrown; callers cannot tell whether the view was
            // created.
            myRepositoryManager.createStatusSourceView(szTable, szColumn, szName);
        } catch (MxDBOperationFailedException dboe) {
            myDebugLevel.panic("NodeStatusSource::createStatusSourceView error -- " +
                    dboe.getLocalizedMessage());
        }
    }

    /**
     * This method gets the status source records as a list, sorted by StatusSourceComparator.
     */
    public List getStatusSources() {
        StatusSourceComparator ssComparator = new StatusSourceComparator();

        // Copies the values so sorting does not touch the cache; each name appears once.
        ArrayList ssList = new ArrayList(allStatusSourcesByName.values());
        Collections.sort(ssList, ssComparator);
        return ssList;
    }
}
