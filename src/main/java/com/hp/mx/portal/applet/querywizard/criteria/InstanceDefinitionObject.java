/*
 * Serializable record tying an instance id to a criteria id, an inclusion flag and the
 * CriteriaDataObject that holds the criterion's data. The constructor sets all four values and
 * getters expose them.
 */
package com.hp.mx.portal.applet.querywizard.criteria;

import com.hp.mx.core.querymanager.criteria.CriteriaDataObject;

import java.io.Serializable;

public class InstanceDefinitionObject implements Serializable {

    String instance_id;
    String criteria_id;
    boolean inclusion;
    CriteriaDataObject data;

    //  serial version needs to be updated whenever this class is modified.
    static final long serialVersionUID = -6179797235764119309L;

    public InstanceDefinitionObject(String name, String c_id, boolean incl, CriteriaDataObject data) {
        instance_id = name;
        criteria_id = c_id;
        inclusion = incl;
        this.data = data;
    }

    public String getInstance_id() {
        return instance_id;
    }

    public String getCriteria_id() {
        return criteria_id;
    }

    public boolean getInclusion() {
        return inclusion;
    }

    public CriteriaDataObject getData() {
        return data;
    }

    public String toString() {
        String bool;

        if (inclusion) {
            bool = "true";
        } else {
            bool = "false";
        }

        // Joins the parts with "; " in the order instance, criteria, true/false, data; a null data
        // throws NullPointerException because data.toString() is called directly.
        String returnString = instance_id + "; " + criteria_id + "; " + bool + "; " + data.toString();

        return returnString;
    }


}
