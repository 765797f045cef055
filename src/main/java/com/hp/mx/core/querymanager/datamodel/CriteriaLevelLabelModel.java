package com.hp.mx.core.querymanager.datamodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The labels of the levels of a hierarchical criteria's value tree (for example "name" and
 * "version" of an operating system), level 0 first.
 */
public class CriteriaLevelLabelModel implements Serializable
{
    static final long serialVersionUID = 8263020811379552013L;

    private List myLevelLabelList = new ArrayList();

    /**
     * Sets the number of levels; the labels of new levels are empty.
     */
    public void setNumLevels(int numLevels)
    {
        // Grows with empty labels and shrinks from the end, so going from 3 levels to 1 keeps the
        // label of level 0.
        while (myLevelLabelList.size() < numLevels) {
            myLevelLabelList.add("");
        }
        while (myLevelLabelList.size() > numLevels) {
            myLevelLabelList.remove(myLevelLabelList.size() - 1);
        }
    }

    public void setLevelLabelListEntry(int level, String label)
    {
        // The level must be below the number set with setNumLevels, or List.set throws
        // IndexOutOfBoundsException.
        myLevelLabelList.set(level, label);
    }

    /**
     * @return the String labels, level 0 first
     */
    public List getLevelLabelList()
    {
        // The list itself, not a copy: changes through it change the model.
        return myLevelLabelList;
    }
}
