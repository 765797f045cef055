package com.hp.mx.core.utilities;

/**
 * Tree initializer for a plain (parent, child) string table: every node is a
 * StringTreeElement named by its trimmed id, ids compare exactly, no extra column.
 */
public class StringTreeInitializer implements TreeInitializer {

    public TreeElement createNode(String id, Object extraData) {
        // extraData is ignored and a node is always returned, so no row is ever left out.
        return new StringTreeElement(id);
    }

    public String fixup(String id, boolean isParent, Object extraData) {
        // Parent and child ids are trimmed alike; null stays null.
        return id == null ? null : id.trim();
    }

    public boolean equals(String first, String second) {
        // Two nulls name the same node. Case and inner blanks count.
        return first == null ? second == null : first.equals(second);
    }

    public boolean hasExtraData() {
        return false;
    }

    /**
     * No extra column, so no default value.
     */
    public Object getDefaultValue() {
        return null;
    }
}
