package com.hp.mx.portal.applet.querywizard.criteria;

import java.io.Serializable;
import java.util.Vector;

/**
 * The values of a comparison criterion: the list of its comparisons (string comparison
 * data models, each a value and a comparison mode).
 */
public class ComparisonModel implements Serializable
{
    static final long serialVersionUID = 4409721834201893725L;

    private Vector mySCList = new Vector();

    public Vector getSCList()
    {
        // Returns the live list, never null, because the setter turns null into an empty list.
        return mySCList;
    }

    public void setSCList(Vector list)
    {
        mySCList = list == null ? new Vector() : list;
    }
}
