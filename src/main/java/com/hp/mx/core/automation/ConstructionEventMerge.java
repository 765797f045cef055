package com.hp.mx.core.automation;

/**
 * Implemented by the data of a GenericEvent that may absorb the data of other events
 * queued for the same construction (see ConstructionWrapper.tryToMergeEvents): a
 * construction that can combine events then runs once for all of them.
 */
public interface ConstructionEventMerge
{
    /**
     * Takes the data of another queued event into this one.
     *
     * @param dataToMerge the data of the other event
     * @return true if the data was taken over, so that the other event can be dropped
     */
    boolean mergeData(Object dataToMerge);
}
