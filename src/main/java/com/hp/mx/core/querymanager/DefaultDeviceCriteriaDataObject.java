/*
 * Builds the fixed set of table joins and display columns for the device list query, all inside
 * the constructor. A static block reads the four optional-module flags once, when the class is
 * initialized. The constructor then adds joins in a set order: core device tables, plugin status
 * tables, one table per installed module, and the software status table. Columns are added in the
 * same order, with a running counter assigning consecutive positions. Plugin status sources are
 * walked twice with the same filter, so every plugin column has a matching join. The remaining
 * overrides keep no state and either do nothing or return fixed values.
 */
package com.hp.mx.core.querymanager;

import com.hp.mx.core.nodemanager.DeviceStatusSource;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.NodeStatusSourceManager;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObject;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.portal.applet.view.tableview.AMStatusRenderer;
import com.hp.mx.portal.applet.view.tableview.DeviceStatusRenderer;
import com.hp.mx.portal.applet.view.tableview.DeviceStringRenderer;
import com.hp.mx.portal.applet.view.tableview.GeneralStatusRenderer;
import com.hp.mx.portal.applet.view.tableview.LockdownStatusRenderer;
import com.hp.mx.portal.applet.view.tableview.ManagementProcessorStatusRenderer;
import com.hp.mx.portal.applet.view.tableview.PerfStatusRenderer;
import com.hp.mx.portal.applet.view.tableview.SoftwareStatusRenderer;
import com.hp.mx.portal.applet.view.tableview.VMMStatusRenderer;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 ** This class is an implementation of a CriteriaDataObject that defines the
 ** default joins and columns of the device list.
 **/
public class DefaultDeviceCriteriaDataObject extends CriteriaDataObject
{

    /**
     ** The DebugSubsystem instance for this class.
     **/
    private static final DebugSubsystem DEBUG =
            new DebugSubsystem( DefaultDeviceCriteriaDataObject.class );

    /**
     * These four flags are set only by the static block below, so they apply to every instance
     * created afterwards.
     */
    private static boolean isPerfStatModuleInstalled = false;
    private static boolean isLockdownStatModuleInstalled = false;
    private static boolean isVMManagerModuleInstalled = false;
    private static boolean isAManagerModuleInstalled = false;

    /**
     * A property that is absent defaults to "no", which leaves its flag false; any letter case of
     * "yes" turns a flag on.
     */
    static
    {
        String PerfComponentExistStr = GlobalSettings.
                getProperty( "PerformanceModuleInstalled", "no" );
        if( PerfComponentExistStr.equalsIgnoreCase( "YES" ) )
        {
            isPerfStatModuleInstalled = true;
        }

        String LDComponentExistStr = GlobalSettings.
                getProperty( "LockdownModuleInstalled", "no" );
        // Lockdown needs both the property and a Windows host, so on other platforms neither its
        // join nor its column is ever added.
        if( LDComponentExistStr.equalsIgnoreCase( "YES" ) && (MxCMS.isWindows()) )
        {
            isLockdownStatModuleInstalled = true;
        }

        String VMMComponentExistStr = GlobalSettings.
                getProperty( "VMMInstalled", "no" );
        if( VMMComponentExistStr.equalsIgnoreCase( "YES" ) )
        {
            isVMManagerModuleInstalled = true;
        }

        String AMComponentExistStr = GlobalSettings.
                getProperty( "AMInstalled", "no" );
        if( AMComponentExistStr.equalsIgnoreCase( "YES" ) )
        {
            isAManagerModuleInstalled = true;
        }
    }

    /**
     ** Default Constructor.
     **/
    public DefaultDeviceCriteriaDataObject()
    {

        // Every join keys on devices.deviceKey and is a left outer join, so a device with no row
        // in a joined table is still listed, with nulls in that table's columns.
        addJoinDataObject( new JoinDataObject( "LEFT OUTER JOIN", "DB_deviceInfoEx",
                                               "devices.deviceKey = DB_deviceInfoEx.deviceKey" ) );
        // Restricting ipIndex and ipxIndex to 0 keeps only one address per device from each
        // address table, so extra addresses do not multiply device rows.
        addJoinDataObject( new JoinDataObject( "LEFT OUTER JOIN", "IPAddress",
                                               "devices.deviceKey = IPAddress.deviceKey and IPAddress.ipIndex = 0" ) );
        addJoinDataObject( new JoinDataObject( "LEFT OUTER JOIN", "IPXAddress",
                                               "devices.deviceKey = IPXAddress.deviceKey and IPXAddress.ipxIndex = 0" ) );
        addJoinDataObject( new JoinDataObject( "LEFT OUTER JOIN", "associated_device_data",
                                               "devices.deviceKey = associated_device_data.deviceKey " ) );
        addJoinDataObject( new JoinDataObject( "LEFT OUTER JOIN", "DB_DeviceInfoEx",
                                               "devices.deviceKey = DB_DeviceInfoEx.deviceKey" ) );
        addJoinDataObject( new JoinDataObject( "LEFT OUTER JOIN", "deviceProtocolInfo",
                                               "devices.deviceKey = deviceProtocolInfo.deviceKey" ) );
        // populate Display DB_table and DB_column data
        // from plugin status source manager
        NodeStatusSourceManager nodeStatusSourceManager = NodeStatusSourceManager.getDefaultManager();
        // This list is iterated again for the columns below, so both passes see the same sources
        // in the same order.
        List pluginStatusSourceList = nodeStatusSourceManager.getStatusSources();
        // join the table of every status source shown in the system list
        Iterator iter = pluginStatusSourceList.iterator();
        while( iter.hasNext() )
        {
            DeviceStatusSource oneSS = (DeviceStatusSource) iter.next();
            // A source with a null or blank table name adds no join, and the column loop below
            // skips it too.
            if( oneSS.getDBVTable() == null || oneSS.getDBVTable().trim().length() <= 0 )
                continue;
            String db_table = oneSS.getDBVTable();
            String showStatus = oneSS.getShowStatus();
            // The match is a case-sensitive substring test, so a value such as "SystemList,Other"
            // qualifies; a null value is skipped.
            if( showStatus != null && showStatus.indexOf( "SystemList" ) != -1 )
            {
                // The table name is placed directly into the ON clause. For a table "xStatus" the
                // condition reads "devices.deviceKey = xStatus.deviceKey ".
                addJoinDataObject( new JoinDataObject( "LEFT OUTER JOIN", db_table,
                                                       "devices.deviceKey = " + db_table + ".deviceKey " ) );
            }
        }

        // Each module join is added only when its flag is set, matching the module columns added
        // further down under the same flags.
        if( isPerfStatModuleInstalled )
        {
            addJoinDataObject( new JoinDataObject( "LEFT OUTER JOIN", "ppaStatus",
                                                   "devices.deviceKey = ppaStatus.deviceKey " ) );
        }

        if( isLockdownStatModuleInstalled )
        {
            addJoinDataObject( new JoinDataObject( "LEFT OUTER JOIN", "LockdownStatus",
                                                   "devices.deviceKey = LockdownStatus.deviceKey " ) );
        }

        if( isVMManagerModuleInstalled )
        {
            addJoinDataObject( new JoinDataObject( "LEFT OUTER JOIN", "vmmStatus",
                                                   "devices.deviceKey = vmmStatus.deviceKey " ) );
        }

        if( isAManagerModuleInstalled )
        {
            addJoinDataObject( new JoinDataObject( "LEFT OUTER JOIN", "amStatus",
                                                   "devices.deviceKey = amStatus.deviceKey " ) );
        }

        // Stays 0 when the software status source is absent; in that case DeviceStatusValue is not
        // joined and the software status column below is not added.
        int SWStatusSource = 0;
        // The software status source is looked up by name; the same dss reference later decides
        // whether the software column exists.
        DeviceStatusSource dss = NodeStatusSourceManager.getDefaultManager().getDeviceStatusSource( "compaq.hmma.swStatus" );
        if( dss != null )
        {
            SWStatusSource = dss.getStatusSourceId();
            // The StatusSourceId term limits the joined DeviceStatusValue rows to the software
            // source. For example, an id of 7 yields "... and DeviceStatusValue.StatusSourceId=
            // 7".
            addJoinDataObject( new JoinDataObject( "LEFT OUTER JOIN", "DeviceStatusValue",
                                                   "devices.deviceKey = DeviceStatusValue.deviceKey " +
                                                   "and DeviceStatusValue.StatusSourceId= " + SWStatusSource ) );
        }

        // -----------begin column creation
        addColumnDataObject( new ColumnDataObject( "notices.noticeId", null,
                                                   -2, 0, false, null, null ) );
        // The first columns use fixed positions -2, -1 and 0, a zero width and a false fifth
        // argument, which keeps them apart from the counted columns that start at 1.
        addColumnDataObject( new ColumnDataObject( "notices.timeStamp", null,
                                                   -1, 0, false, null, "TimeStamp" ) );
        addColumnDataObject( new ColumnDataObject( "devices.timeStamp", null,
                                                   -1, 0, false, null, "TimeStamp" ) );
        addColumnDataObject( new ColumnDataObject( "devices.deviceKey", null,
                                                   0, 0, false, null, "DeviceKey" ) );
        addColumnDataObject( new ColumnDataObject( "devices.fullDNSName", null,
                                                   0, 0, false, null, "FullDNSName" ) );

        // colPos grows by one after each counted column. With the software source present, the
        // perf and VMM modules installed and no plugin sources: HW=1, MP=2, SW=3, PERF=4, VMM=5,
        // DeviceName=6, ProductType=7, address=8, product name=9.
        int colPos = 1;
        ColumnDataObject tmpColDo = new ColumnDataObject( "devices.overallStatus",
                                                          DeviceStatusRenderer.class.getName(),
                                                          colPos, ColumnDataObject.COL_PREF_WIDTH_STATUS, true, null, "HWStatus" );
        // Status columns take a shared preferred width at construction and a shared maximum width
        // here.
        tmpColDo.setMaxWidth( ColumnDataObject.COL_MAX_WIDTH_STATUS );
        tmpColDo.setIsPdaColumn( true );
        addColumnDataObject( tmpColDo );

        colPos++;
        tmpColDo = new ColumnDataObject( "associated_device_data.associatedDeviceStatus",
                                         ManagementProcessorStatusRenderer.class.getName(),
                                         colPos, ColumnDataObject.COL_PREF_WIDTH_STATUS, true, null, "MPStatus" );
        tmpColDo.setMaxWidth( ColumnDataObject.COL_MAX_WIDTH_STATUS );
        tmpColDo.setIsPdaColumn( true );
        addColumnDataObject( tmpColDo );

        colPos++;
        // colPos is advanced inside this block, so leaving out the software column does not leave
        // a gap in the positions.
        if( dss != null )
        {
            tmpColDo = new ColumnDataObject( "DeviceStatusValue.StatusValue", SoftwareStatusRenderer.class.getName(),
                                             colPos, ColumnDataObject.COL_PREF_WIDTH_STATUS, true, null, "SWStatus" );
            // servers running Windows or Linux without a software status are shown as having no poll data
            tmpColDo.setColumnClause( "case when DeviceStatusValue.StatusValue is null and " +
                                      "(devices.ProductType=1 and (lower(DB_DeviceInfoEx.OSType) = 'winnt' or lower(DB_DeviceInfoEx.OSType) = 'linux')) " +
                                      "then " + DeviceStatusType.SW_NOPOLLDATA.getStatusValue() +
                                      " else DeviceStatusValue.StatusValue end as StatusValue" );
            // The CASE expression ends with "as StatusValue", so the result column keeps the plain
            // column's name whichever branch is taken.
            tmpColDo.setMaxWidth( ColumnDataObject.COL_MAX_WIDTH_STATUS );
            addColumnDataObject( tmpColDo );

            colPos++;
        }
        if( isPerfStatModuleInstalled )
        {
            tmpColDo = new ColumnDataObject( "ppaStatus.perfStatus",
                                             PerfStatusRenderer.class.getName(),
                                             colPos, ColumnDataObject.COL_PREF_WIDTH_STATUS, true, null, "PERFStatus" );
            tmpColDo.setMaxWidth( ColumnDataObject.COL_MAX_WIDTH_STATUS );
            tmpColDo.setIsPdaColumn( false );
            addColumnDataObject( tmpColDo );
            colPos++;
        }

        if( isLockdownStatModuleInstalled )
        {
            // Lockdown, VMM and AM use the narrower 3LTR preferred width, while the perf column
            // uses the general status width.
            tmpColDo = new ColumnDataObject( "LockdownStatus.ldStatus",
                                             LockdownStatusRenderer.class.getName(),
                                             colPos, ColumnDataObject.COL_PREF_WIDTH_3LTR_STATUS, true, null, "LDStatus" );
            tmpColDo.setMaxWidth( ColumnDataObject.COL_MAX_WIDTH_STATUS );
            tmpColDo.setIsPdaColumn( false );
            addColumnDataObject( tmpColDo );
            colPos++;
        }

        if( isVMManagerModuleInstalled )
        {
            tmpColDo = new ColumnDataObject( "vmmStatus.vmmStatus",
                                             VMMStatusRenderer.class.getName(),
                                             colPos, ColumnDataObject.COL_PREF_WIDTH_3LTR_STATUS, true, null, "VMMStatus" );
            tmpColDo.setMaxWidth( ColumnDataObject.COL_MAX_WIDTH_STATUS );
            tmpColDo.setIsPdaColumn( false );
            addColumnDataObject( tmpColDo );
            colPos++;
        }

        if( isAManagerModuleInstalled )
        {
            tmpColDo = new ColumnDataObject( "amStatus.amStatus",
                                             AMStatusRenderer.class.getName(),
                                             colPos, ColumnDataObject.COL_PREF_WIDTH_3LTR_STATUS, true, null, "AMStatus" );
            tmpColDo.setMaxWidth( ColumnDataObject.COL_MAX_WIDTH_STATUS );
            tmpColDo.setIsPdaColumn( false );
            addColumnDataObject( tmpColDo );
            colPos++;
        }

        // This filter must stay equivalent to the one in the join loop above, or a column would
        // name a table that was never joined.
        iter = pluginStatusSourceList.iterator();
        while( iter.hasNext() )
        {
            DeviceStatusSource oneSS = (DeviceStatusSource) iter.next();
            if( oneSS.getDBVTable() != null && oneSS.getDBVTable().trim().length() > 0 &&
                oneSS.getShowStatus() != null &&
                oneSS.getShowStatus().indexOf( "SystemList" ) != -1 )
            {
                String db_table = oneSS.getDBVTable();
                String db_column = oneSS.getDBVColumn();
                String ssName = oneSS.getName();
                // The column name is table.column taken from the source. Its display key is the
                // source's own name, and every such column shares the general status renderer.
                tmpColDo = new ColumnDataObject( db_table + "." + db_column,
                                                 GeneralStatusRenderer.class.getName(),
                                                 colPos, ColumnDataObject.COL_PREF_WIDTH_STATUS,
                                                 true /*DEFAULT_VISIBLE*/, null, ssName );
                tmpColDo.setMaxWidth( ColumnDataObject.COL_MAX_WIDTH_STATUS );
                tmpColDo.setIsPdaColumn( false );
                addColumnDataObject( tmpColDo );
                colPos++;
            }
        }

        // Fixed-position columns follow the status columns, so their positions shift by one for
        // each status column added before them.
        tmpColDo = new ColumnDataObject( "devices.Name", DeviceStringRenderer.class.getName(), colPos, 150, true, null, "DeviceName" );
        tmpColDo.setIsPdaColumn( true );
        addColumnDataObject( tmpColDo );

        colPos++;
        // Unlike the other counted columns, this one passes "NodeTypesEnum" as its sixth argument.
        tmpColDo = new ColumnDataObject( "devices.ProductType",
                                         "com.hp.mx.portal.applet.view.tableview.ProductTypeRenderer",
                                         colPos, 90, true, "NodeTypesEnum", "DeviceType" );
        addColumnDataObject( tmpColDo );

        colPos++;
        tmpColDo = new ColumnDataObject( "ipAddress.ipAddress",
                                         "com.hp.mx.portal.applet.view.tableview.DeviceAddressesRenderer",
                                         colPos, 110, true, null, "DeviceAddress" );
        addColumnDataObject( tmpColDo );

        colPos++;
        tmpColDo = new ColumnDataObject( "devices.productName", "com.hp.mx.portal.applet.view.tableview.StringRenderer", colPos, 95, true, null, "ProductName" );
        addColumnDataObject( tmpColDo );

        colPos++;
        // OSName takes ColumnDataObject.COL_POSITION_LAST rather than the counter.
        addColumnDataObject( new ColumnDataObject( "DB_DeviceInfoEx.OSName", "com.hp.mx.portal.applet.view.tableview.StringRenderer",
                                                   ColumnDataObject.COL_POSITION_LAST, 95, true, null, "OSName" ) );

        // From here on, positions are hard-coded (12, 30, 120 to 122) and the fifth argument is
        // false, so these columns do not depend on which modules are installed.
        tmpColDo = new ColumnDataObject( "ipxAddress.ipxAddress",
                                         "com.hp.mx.portal.applet.view.tableview.DeviceAddressesRenderer",
                                         12, 120, false, null, "DeviceAddress" );
        addColumnDataObject( tmpColDo );

        // The associated-device columns read from associated_device_data, the table joined earlier
        // on deviceKey.
        tmpColDo = new ColumnDataObject( "associated_device_data.associatedDeviceName",
                                         "com.hp.mx.portal.applet.view.tableview.StringRenderer",
                                         30, 0, false, null, "AssociatedDeviceName" );
        addColumnDataObject( tmpColDo );

        tmpColDo = new ColumnDataObject( "associated_device_data.associatedDeviceType",
                                         "com.hp.mx.portal.applet.view.tableview.ProductTypeRenderer",
                                         120, 0, false, null, "AssociatedDeviceType" );
        addColumnDataObject( tmpColDo );

        tmpColDo = new ColumnDataObject( "associated_device_data.associatedDeviceKey",
                                         null, 121, 0, false, null, "AssociatedDeviceKey" );
        addColumnDataObject( tmpColDo );

        tmpColDo = new ColumnDataObject( "associated_device_data.AssociationTypeNumber",
                                         null, 122, 0, false, null, "AssociationType" );
        addColumnDataObject( tmpColDo );
    }

    /**
     * No server-side data is prepared; everything this object provides is set up in the
     * constructor.
     */
    @Override
    public void setServerSideQueryData()
    {
    }

    /**
     * Returns null for every locale; the include and exclude conditions add nothing beyond the
     * joins and columns.
     */
    @Override
    public String getIncludeWhereString( Locale localeToUse )
    {
        return null;
    }

    @Override
    public String getExcludeWhereString( Locale localeToUse )
    {
        return null;
    }

    /**
     * A fixed label, identical for every instance.
     */
    @Override
    public String toString()
    {
        return "defdevcdo";
    }

    /**
     * Reports true whatever joins and columns the constructor added.
     */
    @Override
    public boolean isEmpty()
    {
        return true;
    }

    /**
     * The argument is ignored, and getSavedObjects below returns null, so nothing is kept between
     * the two calls.
     */
    @Override
    public void setSavedObjects( Vector savedObjs )
    {
    }

    @Override
    public Vector getSavedObjects()
    {
        return null;
    }

    private void checkSavedObjects( Vector savedObjs )
    {
    }

    /**
     * Does nothing and returns nothing.
     */
    public void getData()
    {
    }

    @Override
    public void reset()
    {
    }

    /**
     * Both overloads ignore their argument, and getCriteriaDataValues returns null, so no criteria
     * values are ever stored or exposed.
     */
    @Override
    public void setCriteriaDataValues( CriteriaDataObject criteriaData )
    {
    }

    @Override
    public void setCriteriaDataValues( Object criteriaData )
    {
    }

    @Override
    public Object getCriteriaDataValues()
    {
        return null;
    }

}
