package com.hp.mx.portal.tree;

import com.hp.mx.core.querymanager.TreeViewDeviceObject;

/**
 * A class named by a query's tree view that adds its own data to each node the query's tree
 * shows (MxQueryController creates it by name and calls it for every node).
 */
public interface TreeBuilderCallback
{
    /** Adds the callback's data to the node's object. */
    public void setAdditionalData(TreeViewDeviceObject treeViewObject);
}
