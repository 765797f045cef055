package com.hp.mx.core.utilities;

/**
 * Tells a DatabaseTree how to turn the rows of its table into tree nodes.
 */
public interface TreeInitializer {

    /**
     * Makes the user object of a node.
     *
     * @param id the node id read from the table.
     * @param extraData the extra column value, or null.
     * @return the node's element, or null to leave the row out of the tree.
     */
    public TreeElement createNode(String id, Object extraData);

    /**
     * Normalizes an id read from the table.
     *
     * @param id the id as read.
     * @param isParent true for the parent column, false for the child column.
     * @param extraData the extra column value of the row, or null.
     * @return the id to use.
     */
    public String fixup(String id, boolean isParent, Object extraData);

    /**
     * Whether two ids name the same node.
     */
    public boolean equals(String first, String second);

    /**
     * Whether the table has the extra (fourth) column.
     */
    public boolean hasExtraData();

    /**
     * The extra column value written for an element whose extra data is null.
     */
    public Object getDefaultValue();
}
