package com.hp.clustermonitor.cmx.cpucmx;

import java.io.Serializable;

/**
 * One processor of a node: its index in the host MIB's CPU table and its utilization over the
 * last five minutes, in percent (-1 when the agent's value could not be read).
 */
public class CpuElem implements Serializable
{
    private int myIndex;
    /**
     * 0 until setCpuUtil is called; an unreadable value is -1, which CpuProblem passes on as the
     * text "-1".
     */
    private int myCpuUtil;

    public CpuElem(int index)
    {
        myIndex = index;
    }

    public int getCpuIndex()
    {
        return myIndex;
    }

    public int getCpuUtil()
    {
        return myCpuUtil;
    }

    public void setCpuUtil(int percent)
    {
        myCpuUtil = percent;
    }

    public String toString()
    {
        return "Cpu = " + myIndex + " Utilization = " + myCpuUtil + "%";
    }
}
