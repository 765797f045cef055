package com.hp.clustermonitor.cmx;

import java.io.Serializable;
import java.util.Vector;

/**
 * One line of event text for a new CMX problem: the label of a pattern in the CM notice labels
 * bundle and up to five String parameters for it. The event handler stores them with the alert
 * (cmEventText table) so that the text can be built later in the reader's language.
 */
public class CMEventDescriptor implements Serializable
{
    private String myLabel;
    /**
     * Starts empty rather than null, so it can be read before setListOfParams; the setter keeps
     * the given Vector itself, so later changes to it show here.
     */
    private Vector myListOfParams = new Vector();

    public String getLabel()
    {
        return myLabel;
    }

    public void setLabel(String label)
    {
        myLabel = label;
    }

    public Vector getListOfParams()
    {
        return myListOfParams;
    }

    public void setListOfParams(Vector params)
    {
        myListOfParams = params;
    }

    public String toString()
    {
        // A label not yet set prints as "null".
        return myLabel + " " + myListOfParams;
    }
}
