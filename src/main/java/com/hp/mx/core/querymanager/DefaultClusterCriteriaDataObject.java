/*
 * Builds the joins and the column layout of the cluster list table, all in the constructor. It
 * adds a clusterType join whose condition depends on MxCMS.isOracle() and a join to each device's
 * IPAddress row with ipIndex 0. It also adds one join for each status source from
 * NodeStatusSourceManager that has a non-blank DBV table and whose show-status text contains
 * "ClusterList". A second pass over the same sources adds a status column for each of those joined
 * tables, so joins and columns stay paired. Hidden columns are added first, then visible columns
 * numbered from 1 in display order; the other overrides add no where clause, criteria values or
 * saved objects.
 */
package com.hp.mx.core.querymanager;

import com.hp.mx.core.nodemanager.DeviceStatusSource;
import com.hp.mx.core.nodemanager.NodeStatusSourceManager;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObject;
import com.hp.mx.portal.applet.view.tableview.GeneralStatusRenderer;
import com.hp.mx.utilities.MxCMS;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

public class DefaultClusterCriteriaDataObject extends CriteriaDataObject
{


    /**
     * Constructor
     */
    public DefaultClusterCriteriaDataObject()
    {
        // Only the clusterType join condition depends on the database kind; both branches add a
        // left outer join on the same table.
        if ( MxCMS.isOracle() ) {
            addJoinDataObject( new JoinDataObject("LEFT OUTER JOIN", "clusterType", "clusterType.ClusterType = clusterType.ClusterType" ));
        } else {
            // Matches when any of ProductSubType or subType2 through subType8 equals
            // ClusterProdId; a device with no match keeps null clusterType columns.
            addJoinDataObject( new JoinDataObject("LEFT OUTER JOIN", "clusterType", "devices.ProductSubType = clusterType.ClusterProdId OR " +
                    "devices.subType2 = clusterType.ClusterProdId OR " +
                    "devices.subType3 = clusterType.ClusterProdId OR " +
                    "devices.subType4 = clusterType.ClusterProdId OR " +
                    "devices.subType5 = clusterType.ClusterProdId OR " +
                    "devices.subType6 = clusterType.ClusterProdId OR " +
                    "devices.subType7 = clusterType.ClusterProdId OR " +
                    "devices.subType8 = clusterType.ClusterProdId") );
        }
                     
        // Only IPAddress rows with ipIndex 0 are joined; this join feeds the ipAddress.ipAddress
        // column added further down.
        addJoinDataObject(new JoinDataObject("LEFT OUTER JOIN", "IPAddress",
                                              "devices.deviceKey = IPAddress.deviceKey and IPAddress.ipIndex = 0"));

        NodeStatusSourceManager nodeStatusSourceManager = NodeStatusSourceManager.getDefaultManager();  
        // The same collection is iterated twice, first for joins and then for columns, so both
        // loops must keep the same filter or a column would name a table that was never joined.
        Collection pluginStatusSourceList = nodeStatusSourceManager.getStatusSources();

        // add all the joins for status sources that have statustables
        Iterator iter = pluginStatusSourceList.iterator();
        for( ; iter.hasNext() ; ) {

            DeviceStatusSource oneSS = (DeviceStatusSource) iter.next();

            // The trim() test rejects a table name made only of spaces, as well as an empty one.
            if ( oneSS.getDBVTable() != null && oneSS.getDBVTable().trim().length() > 0 ) {
                String db_table = oneSS.getDBVTable();
                // getShowStatus is checked for null here, as in the column loop below.
                String showStatus = oneSS.getShowStatus();

                // A null show-status is skipped rather than searched; the match is a substring
                // test, so any value that contains ClusterList qualifies.
                if ( showStatus != null && showStatus.indexOf("ClusterList") != -1 ) {
                    // Each qualifying table is joined on deviceKey as a left outer join, so a
                    // cluster with no row in that table still appears.
                    addJoinDataObject(
                    new JoinDataObject(
                        "LEFT OUTER JOIN", db_table , "devices.deviceKey = "+db_table+".deviceKey ") );
                }
            }
        }

    // hidden columns
    addColumnDataObject( new ColumnDataObject("notices.noticeId",
                                  null,
                                  -2,
                                  0,
                                  false,
                                  null,
                                  null));

        // The ColumnDataObject constructor moves any column whose name contains "timestamp" to
        // position 999999, so the -1 given here becomes 999999. The notices.noticeId column above
        // has no timestamp in its name and a negative position, so it keeps -2.
        addColumnDataObject( new ColumnDataObject("notices.timeStamp",
                                  null,
                                  -1,
                                  0,
                                  false,
                                  null,
                                  null));

        addColumnDataObject( new ColumnDataObject("devices.timeStamp",
                                  null,
                                  -1,
                                  0,
                                  false,
                                  null,
                                  null));

        // This column is hidden with position 0, so the ColumnDataObject constructor moves it to
        // 9999, the value given to a hidden column with a non-negative position; fullDNSName below
        // gets the same treatment.
        addColumnDataObject( new ColumnDataObject("devices.deviceKey",
                                      null,
                                      0,
                                      0,
                                      false,
                                      null,
                                      "deviceKey"));

        addColumnDataObject( new ColumnDataObject("devices.fullDNSName",
                                              null,
                                              0,
                                              0,
                                              false,
                                              null,
                                              "fullDNSName"));
                                              
        // Visible positions start at 1 and each added column increments colPos. With two
        // qualifying status sources, for example, those take 2 and 3, devices.Name gets 4, the
        // address 5, ClusterProdId 6 and Description 7.
        int colPos=1;
        ColumnDataObject tmpColDo = new ColumnDataObject("DeviceStatusValue.StatusValue",
                "com.hp.mx.portal.applet.view.tableview.ClusterStatusRenderer",
                colPos,
                ColumnDataObject.COL_PREF_WIDTH_STATUS,
                true,
                null,"Cluster");

        // Status columns get a maximum width of COL_MAX_WIDTH_STATUS (200) on top of the preferred
        // COL_PREF_WIDTH_STATUS (27).
        tmpColDo.setMaxWidth( ColumnDataObject.COL_MAX_WIDTH_STATUS );
        tmpColDo.setIsPdaColumn( false );
        addColumnDataObject(tmpColDo);
        colPos++;

        // one status column per status source shown in the cluster list
        iter = pluginStatusSourceList.iterator();
        for( ; iter.hasNext() ; ) {
            DeviceStatusSource oneSS = (DeviceStatusSource) iter.next();

            // This condition must match the join loop above: a non-blank DBV table and a
            // show-status that contains ClusterList.
            if ( oneSS.getDBVTable() != null && oneSS.getDBVTable().trim().length() > 0
                    && oneSS.getShowStatus() != null && oneSS.getShowStatus().indexOf("ClusterList") != -1 ) {
                String db_table = oneSS.getDBVTable();
                String db_column = oneSS.getDBVColumn(); 
                String ssName = oneSS.getName();
                // The column name is the joined table and the source's DBV column separated by a
                // dot. The header key is the source's name and the renderer is
                // GeneralStatusRenderer.
                tmpColDo = new ColumnDataObject(db_table + "." + db_column,
                                               GeneralStatusRenderer.class.getName(),
                                               colPos,
                                               ColumnDataObject.COL_PREF_WIDTH_STATUS,
                                               true,
                                               null,
                                               ssName);

                tmpColDo.setMaxWidth( ColumnDataObject.COL_MAX_WIDTH_STATUS );
                tmpColDo.setIsPdaColumn( false );
                addColumnDataObject(tmpColDo);
                colPos++;
            }
        }

        tmpColDo = new ColumnDataObject("devices.Name",
                     "com.hp.mx.portal.applet.view.tableview.DeviceStringRenderer",
                                                         colPos,
                                                         120,
                                                         true,
                                                         null,
                                                         "ClusterName");
        addColumnDataObject(tmpColDo);
        colPos++;

        // Reads the address from the IPAddress join, so only the ipIndex 0 address is shown.
        tmpColDo = new ColumnDataObject( "ipAddress.ipAddress",
                                       "com.hp.mx.portal.applet.view.tableview.DeviceAddressesRenderer",
                                                           colPos,
                                                           12,
                                                           true,
                                                           null,
                                                           "ClusterAddress" );
        addColumnDataObject(tmpColDo);
        colPos++;

        tmpColDo = new ColumnDataObject( "clusterType.ClusterProdId",
                                            "com.hp.mx.portal.applet.view.tableview.StringRenderer",
                                                         colPos,
                                                         120,
                                                         true,
                                                         null,
                                                         "ClusterType" );
        addColumnDataObject(tmpColDo);
        colPos++;

        tmpColDo = new ColumnDataObject( "clusterType.Description",
                                            "com.hp.mx.portal.applet.view.tableview.StringRenderer",
                                                         colPos,
                                                         120,
                                                         true,
                                                         null,
                                                         "ClusterDescription" );
        addColumnDataObject(tmpColDo);
    }

    /**
     *  Used to determine any slider data on the server side.
     **/
    @Override
    public void setServerSideQueryData(){}

    /** 
     * Overridden from super class.
     */
    @Override
    public String getIncludeWhereString(Locale discard) { 
        // No include or exclude where clause is added; the query is shaped only by the joins and
        // columns set up in the constructor.
        return null;
    }

    /**
     * Overridden from super class.
     */
    @Override
    public String getExcludeWhereString(Locale discard) {
        return null;
    }

    /**
     * Overridden from super class.
     */
    @Override
    public void setCriteriaDataValues(CriteriaDataObject criteriaData) { }

    /**
     * Overridden from super class.
     */
    @Override
    public void setCriteriaDataValues(Object criteriaData) { }

    /**
     * Overridden from super class.
     */
    @Override
    public Object getCriteriaDataValues( ) {
        return null;
    }

    /**
     * Overridden from super class.
     */
    @Override
    public String toString() {
        return "defaultclustercdo";
    }

    /**
     * Overridden from super class.
     */
    @Override
    public boolean isEmpty() {
        // Reports true because this object never stores criteria values.
        return true;
    }

    /**
     * Overridden from super class.
     */
    @Override
    public void setSavedObjects( Vector savedObjs ) { }

    /**
     * Overridden from super class.
     */
    @Override
    public Vector getSavedObjects() { 
        return null;
    }

    private void checkSavedObjects( Vector savedObjs ) { }

    public void getData() {}

    /**
     * Overridden from super class.
     */
    @Override
    public void reset() {}
}
