package com.hp.mx.devtool.dbinit;

import com.hp.mx.core.nodemanager.DeviceStatusSource;
import com.hp.mx.core.nodemanager.NodeStatusPersistenceException;
import com.hp.mx.core.nodemanager.NodeStatusSourceManager;
import com.hp.mx.core.nodemanager.StatusSourcesIfc;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * Registers the device status sources of a new database: the built-in ones (which the status
 * source manager registers when it is first created) and those that only later parts report
 * status through, the aggregated alert status and the contract and warranty status. Neither of
 * these two is part of the overall status.
 */
public class InitStatusInfo
{
    private static final MxTracer DEBUG = new MxTracer(InitStatusInfo.class);

    /** Status sources registered here, with their status handler ("" for none). */
    private static final String[][] SOURCES = {
        { StatusSourcesIfc.DEVICE_STATUS_SOURCE_ALERT_AGGR, "" },
        { StatusSourcesIfc.DEVICE_STATUS_SOURCE_CONTRACT_WARR, "" } };

    /** Registers the sources that are missing; a source that cannot be stored is logged and skipped. */
    public static void registerStatusSources()
    {
        DEBUG.enter("registerStatusSources");
        // The default manager registers the built-in sources when it is first created; only the
        // extra sources are handled here.
        NodeStatusSourceManager manager = NodeStatusSourceManager.getDefaultManager();
        for (int i = 0; i < SOURCES.length; i++)
        {
            try
            {
                // Checking first lets registration run again on the same database without storing
                // a source twice.
                if (manager.getDeviceStatusSource(SOURCES[i][0]) == null)
                    manager.registerDeviceStatusSource(new DeviceStatusSource(SOURCES[i][0], SOURCES[i][1]));
            }
            catch (NodeStatusPersistenceException e)
            {
                // A source that cannot be stored is logged and the loop goes on to the next one,
                // so one failure does not stop the rest.
                DEBUG.exception(e);
            }
        }
        DEBUG.exit("registerStatusSources");
    }
}
