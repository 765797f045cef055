package com.hp.mx.core.querymanager.criteria;

import java.io.Serializable;

/**
 *	Alert Type Criteria DataObject <br>
 * This class is a generic storage object for the 
 * alert types and their associated general criteria information
 */
public class AlertTypeCriteriaData implements Serializable, com.hp.mx.core.querymanager.criteria.CriteriaValue {
    private String			myAlertIdStr;
    private String			longDescription;
    private String			myCategoryID;

    static final long serialVersionUID = 4421787856786677637L;

    public AlertTypeCriteriaData (String description, String alertIdStr)
    {
        myAlertIdStr = alertIdStr;
	longDescription = description;
    }

    public AlertTypeCriteriaData (String description, String alertIdStr, String categoryID)
    {
        myAlertIdStr = alertIdStr;
	longDescription = description;
	myCategoryID = categoryID;
    }

    public String getTrapName () {
        // The trap name and description are trimmed each time they are read; a null value throws
        // NullPointerException.
        return myAlertIdStr.trim();
    }

    public String getLongDescription() {
	return longDescription.trim();
    }

    public boolean getIsParent() {
        return false;
    }

    public String toString() {
        return longDescription.trim();
    }

    /**
     * hashCode is not overridden, so these objects should not be used as hash keys that depend on
     * this equals.
     */
    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }
        if (!(obj instanceof AlertTypeCriteriaData)) {
            return false;
        }
        
        AlertTypeCriteriaData nObj = (AlertTypeCriteriaData) obj;
        if (nObj.getTrapName().equals(getTrapName())) {
            // Two objects are equal only if they have the same trap name and either the same
            // category or both have no category. If only one has a category, they are not equal.
            if ((nObj.myCategoryID != null) && (myCategoryID != null)) {
                if (myCategoryID.equals(nObj.myCategoryID)) {
                    return true;
                } else {
                    return false;
                }
            }

            if ((nObj.myCategoryID == null) && (myCategoryID == null)) {
                // all Alerts - category ID is null, so match on just name
                return true;
            }
        } 

        return false;
    }

	/*
	 * Return this criteria objects's unique ID value, which in this case is the category and the Trap name
	 */
	public String getValueString() {
		// A null category is written as "null", so for trap "X" with no category the result is
		// "null|X".
		return myCategoryID+"|"+getTrapName();
	}
	
	/*
	 * Return the String representation of this criteria objects's 
	 * operation mode, if one exists. AlertType criteria always returns null... 
	 */
	public String getModeString() {
		return null;
	}
	
	/* 
	 * Return this criteria objects's operation mode code, if one exists.
	 * AlertType criteria always returns -1...
	 */
	public int getMode() {
		return -1;
	}
	
	/* 
	 * Does this criteria object have an operation mode -
	 * AlertType criteria always returns false..
	 */
	public boolean hasMode() {
		return false;
	}
	
	/* 
	 * Set this alert type object's operation mode. - not implemented for Alert Type
	 */
	public void setMode(OperationMode mode) {
		// Does nothing for this object.
	}

}
