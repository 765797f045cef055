package com.hp.mx.core.utilities;

/**
 * The user object of a node of a DatabaseTree: an id (stored in the parent and child
 * columns) and optional extra data (stored in the fourth column).
 */
public interface TreeElement {

    /**
     * The id of this node, stored in the table; DatabaseTree compares it as a String.
     */
    public Object getId();

    /**
     * The extra column value of this node, or null to store the initializer's default.
     */
    public Object getExtraData();
}
