package com.hp.clustermonitor.cmx.cpucmx;

import com.hp.clustermonitor.cmx.CmxProblem;
import com.hp.clustermonitor.cmx.CmxRequest;
import com.hp.mx.core.nodemanager.DeviceStatusType;

import java.util.Vector;

/**
 * A CPU problem: the CPU data of a node could not be read (a problem of the whole node, keyed by
 * the extraction error), or one CPU's utilization reached a threshold or could not be read (keyed
 * by the status it gives the CPU).
 */
public class CpuProblem extends CmxProblem
{
    private static final String LABELS = "com.hp.clustermonitor.cmx.cpucmx.CpucmxLabels";

    private String myKey;
    private String myCpuIndex;
    private Vector myParameters = new Vector();

    /**
     * The CPU data of the node could not be read: the key tells the data's error code.
     */
    public CpuProblem(CpuData data, int status, CmxRequest req)
    {
        super(status, data.getDate(), req);
        // Error 2 gives CPU_ERROR_2; the labels bundle needs a pattern for each error code used.
        myKey = "CPU_ERROR_" + data.getError();
        // An empty resource name makes this a problem of the whole node, equal to any CPU_ERROR
        // problem with the same code.
        myCpuIndex = "";
        myParameters.addElement(myDeviceName);
    }

    /**
     * One CPU is at a threshold (MAJOR: critical threshold, MINOR: warning threshold) or its
     * utilization could not be read (UNKNOWN).
     */
    public CpuProblem(CpuData data, CpuElem cpu, int status, CmxRequest req)
    {
        super(status, data.getDate(), req);
        // MAJOR and MINOR stand for the critical and warning thresholds; every other status,
        // UNKNOWN included, gets CPU_UTIL_UNKNOWN.
        if (status == DeviceStatusType.MAJOR_INT_VAL)
            myKey = "CPU_UTIL_CRITICAL";
        else if (status == DeviceStatusType.MINOR_INT_VAL)
            myKey = "CPU_UTIL_WARNING";
        else
            myKey = "CPU_UTIL_UNKNOWN";
        // The CPU index is the resource, so the same threshold reached on two CPUs gives two
        // problems.
        myCpuIndex = String.valueOf(cpu.getCpuIndex());
        myParameters.addElement(myDeviceName);
        myParameters.addElement(myCpuIndex);
        myParameters.addElement(String.valueOf(cpu.getCpuUtil()));
    }

    public String getResourceBundleName()
    {
        return LABELS;
    }

    protected String getResourceName()
    {
        return myCpuIndex;
    }

    protected String getProblemKey()
    {
        return myKey;
    }

    protected Vector getParameters()
    {
        // A copy, so the tool tip list can be built and changed without touching the problem.
        return (Vector) myParameters.clone();
    }
}
