package com.hp.clustermonitor.cmx.envcmx;

import com.hp.clustermonitor.cmx.CmxProblem;
import com.hp.clustermonitor.cmx.CmxRequest;
import com.hp.mx.core.nodemanager.DeviceStatusType;

import java.util.Vector;

/**
 * A system environment problem of a node: its environment data could not be read (keyed by the
 * extraction error, status CRITICAL), or the agent reports the environment degraded, failed or
 * in another state (keyed by that state, status as EnvData maps it).
 */
public class EnvProblem extends CmxProblem
{
    private static final String LABELS = "com.hp.clustermonitor.cmx.envcmx.EnvcmxLabels";

    private String myKey;
    private Vector myParameters = new Vector();

    public EnvProblem(EnvData data, CmxRequest req)
    {
        // Unreadable data is always CRITICAL, whatever status EnvData reports.
        super(data.getError() != 0 ? DeviceStatusType.CRITICAL_INT_VAL : data.getClusterMonitorStatus(),
              data.getDate(), req);
        // The key follows the status chosen above: MINOR is degraded, MAJOR is failed, and any
        // other status is ENV_OTHER.
        if (data.getError() != 0)
            myKey = "ENV_ERROR_" + data.getError();
        else if (myStatus == DeviceStatusType.MINOR_INT_VAL)
            myKey = "ENV_DEGRADED";
        else if (myStatus == DeviceStatusType.MAJOR_INT_VAL)
            myKey = "ENV_FAILED";
        else
            myKey = "ENV_OTHER";
        myParameters.addElement(myDeviceName);
    }

    public String getResourceBundleName()
    {
        return LABELS;
    }

    protected String getResourceName()
    {
        // A whole-node problem, so two environment problems with the same key are the same
        // problem.
        return "";
    }

    protected String getProblemKey()
    {
        return myKey;
    }

    protected Vector getParameters()
    {
        return (Vector) myParameters.clone();
    }
}
