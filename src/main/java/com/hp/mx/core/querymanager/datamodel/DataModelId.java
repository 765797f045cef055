package com.hp.mx.core.querymanager.datamodel;

/**
 * Hands out the IDs of the data models of this process, so that the updates a model sends
 * (DataModelUpdate) reach only its own receivers. IDs start at 1.
 */
public final class DataModelId
{
    private static int ourLastModelId = 0;

    private DataModelId()
    {
    }

    /**
     * @return a model ID not handed out before in this process
     */
    public static synchronized int getModelId()
    {
        // The lock keeps two threads from getting the same ID; the first ID is 1.
        return ++ourLastModelId;
    }
}
