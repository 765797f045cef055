package com.hp.mx.cli.utilities;

/**
 * A collector: a class, loaded by MxCollector from its jar, that identifies a node. MxCollector
 * creates a new instance for each node, sets the controller callback and then calls
 * identifyNode.
 */
public interface MxIdentify
{
    /**
     * Registers the controller callback the collector reports through.
     */
    void setCallback(MxIdentifyCallback callback);

    /**
     * Identifies the node of the queue entry, filling in what the collector finds.
     */
    void identifyNode(MxQueueNode queueNode);
}
