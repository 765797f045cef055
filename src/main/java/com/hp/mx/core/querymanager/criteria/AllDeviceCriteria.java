package com.hp.mx.core.querymanager.criteria;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 *	Criteria Data Object for all Devices. Does not have any parameters<br>
 */
public class AllDeviceCriteria extends CriteriaDataObject {    
    
    static final long serialVersionUID = 4815110623537941842L;

    /**
     *	Constructor. This criteria takes no input.
     */	
    public AllDeviceCriteria() {
        myInputType = CriteriaInputType.NONE;
    }

    /**
     *  Turns to a string representation.
     */
    public String toString() {
		// The string form is empty, unlike the cluster criteria, which shows a label.
		return "";
    }

    /**
     *	-- For server side querying -- Gets the information necessary for the query to be done on the server side
     */
     public void setServerSideQueryData() {
    	// No data needs to be added for this one
     }


    public boolean isEmpty() {
		// This criteria is never empty, so it always takes part in the query.
		return false;
    }


    public void getData() {
    	// Nothing to display for this one...
    }    

    /**
     *	Reset all the internal data (selected/highlighted) the original state
     */
  	public void reset() {
  		// Nothing to reset for this one...
  	}


	/**
	 * Get the include portion of the web WHERE string.<br>
	 * @return an include clause snippet which can be added in
     * an SQL where statement.
	 */
	public String getIncludeWhereString(Locale localeToUse) {
		// An empty clause adds no condition, so every device matches.
		return "";
	}
   
	
	/**
	 * Get the exclude portion of the web WHERE string.<br>
      * @return an exclude clause snippet which can be added in
     * an SQL where statement.
	 */    
	public String getExcludeWhereString(Locale localeToUse) {
    	return ""; //Can be left empty
    }



    /**
     * Given a CriteriaDataObject, this method will pull the information out it.
     * This is typically done from the QueryEditor when dropping criteria on
     * the search area.
     * @param criteriaData The object to pull the data from.
     */
    public void setCriteriaDataValues(CriteriaDataObject criteriaData) {
    	// Nothing to add here...
    }


    /**
     * Sets the criteria values from the given object. Nothing to set for this criteria.
     * @param criteriaData The object to pull the data from.
     */
    public void setCriteriaDataValues(Object criteriaData) {
    	// nop
    }


    /**
     * @return A copy of the internal representation of all the objects
     *	selected for this criteria.
     */
    public Object getCriteriaDataValues() {
    	// nop - return null...
    	return null;
    }

    public List getOperationModeList() {
	return new ArrayList();
    }

}
