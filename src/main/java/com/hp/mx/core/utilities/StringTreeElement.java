package com.hp.mx.core.utilities;

/**
 * A tree element that is just a name: the name is its id and its display text.
 */
public class StringTreeElement implements TreeElement {

    private final String myName;

    /**
     * The name is kept untrimmed; a null name gives a null id and a null toString.
     */
    public StringTreeElement(String name) {
        myName = name;
    }

    public Object getId() {
        return myName;
    }

    /**
     * A plain name carries no extra data.
     */
    public Object getExtraData() {
        return null;
    }

    public String toString() {
        return myName;
    }
}
