package com.hp.clustermonitor.mam;

import com.hp.clustermonitor.cmx.ClusterCmx;

/**
 * Names shared by the cluster monitor manager (MAM), its CMXs and its user interfaces.
 */
public final class GlobalSymbols
{
    /**
     * The events the CMX event manager listens to. CmxEventManager dispatches on the position in
     * this array, so the order matters: 0 CMX alive answers, 1 start scope, 2 stop scope,
     * 3 status answers, 4 status updates, 5 save visited, 6 get visited, 7 cluster configuration
     * changed, 8 devices deleted, 9 query update.
     */
    public static final String[] CMXListenerStrings = {
        ClusterCmx.CLUSTERMONITOR + "." + ClusterCmx.YES_ALIVE,
        "compaq.clustermonitor.StartScope",
        "compaq.clustermonitor.StopScope",
        ClusterCmx.STATUS_RESP_EVENT,
        ClusterCmx.UPDATE_EVENT,
        "compaq.clustermonitor.SaveVisited",
        "compaq.clustermonitor.GetVisited",
        "compaq.clustermonitor.configChanged",
        "compaq.DevicesDeleted",
        "compaq.clustermonitor.QueryUpdate"
    };

    /**
     * The events the MAM listens to; 0 carries the ClientNetRequests of the user interfaces,
     * which are answered on "compaq.clustermonitor.UIResponse".
     */
    public static final String[] MAMListenerStrings = {
        "compaq.clustermonitor.UIRequest"
    };

    /** Permissions of an ordinary (not administering) cluster monitor user. */
    public static final int REDWOODUSER = 1;

    /**
     * Private, so the class is never instantiated; it only holds constants.
     */
    private GlobalSymbols()
    {
    }
}
