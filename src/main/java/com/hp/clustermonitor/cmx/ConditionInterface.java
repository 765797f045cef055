package com.hp.clustermonitor.cmx;

/**
 * An object of a CMX data set that carries a condition (a cluster, node, network or resource of
 * an MSCS cluster). The data viewer picks the severity icon of a row from this value.
 */
public interface ConditionInterface
{
    /**
     * @return the condition as a status number
     */
    public int getIntCondition();
}
