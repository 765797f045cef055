package com.hp.mx.core.utilities.resourcestring;

import java.util.ArrayList;

/**
 * One resource string: its class, subclass and name, and its text in each language
 * (a list of langList entries).
 */
public class ResourceStringObj {

    private String myResourceClass;
    private String mySubClass;
    private String myResourceName;
    private ArrayList myLocoList;

    public String getResourceClass() {
        return myResourceClass;
    }

    public void setResourceClass(String resourceClass) {
        myResourceClass = resourceClass;
    }

    public String getSubClass() {
        return mySubClass;
    }

    public void setsubClass(String subClass) {
        mySubClass = subClass;
    }

    public String getResourceName() {
        return myResourceName;
    }

    public void setResourceName(String resourceName) {
        myResourceName = resourceName;
    }

    /**
     * Returns the texts per language (langList entries), or null if none were set.
     */
    public ArrayList getLocoList() {
        // Returns the stored list itself, not a copy, so callers can change it in place.
        return myLocoList;
    }

    public void setLocoList(ArrayList locoList) {
        // Keeps the caller's list itself; changes the caller makes later show through getLocoList.
        myLocoList = locoList;
    }
}
