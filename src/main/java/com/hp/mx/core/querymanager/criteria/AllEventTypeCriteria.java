package com.hp.mx.core.querymanager.criteria;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 *	Criteria Data Object for all Event Types<br>
 */
public class AllEventTypeCriteria extends CriteriaDataObject {    
    
    /**
     *	Holds the Event Objects. Can be one or multiple depending on selection
     */
    protected Vector eventTypes = new Vector(20);
    static final long serialVersionUID = -7108184642232875607L;

    /**
     * Holds the text to be used when the toString is called.
     */
    private String toStringText = "All Event Types";


    /**
     *	Constructor. This criteria takes no input.
     */	
    public AllEventTypeCriteria() {

        myInputType = CriteriaInputType.NONE;
    }                    

    /**
     *	-- For server side querying -- Gets the information necessary for the query to be done on the server side
     */

    public void setServerSideQueryData() {        

    }

    /**
     *
     * @return  The string representation which goes in the chooser for this one.
     */
    public String toString() {
    	return toStringText;
    }

    public boolean isEmpty() {
	// Nothing shown here adds to eventTypes, so this stays true unless a subclass fills the list.
	return eventTypes.isEmpty();
    }


    /**
     * @return An enumeration of the event types currently selected
     */
    public Enumeration getEventTypeEnum() {
	return eventTypes.elements();
    }

    public void getData() {  
    }    


    /**
     * Clears out the event types.
     */
    public void clearEvents() {
	// A new Vector is put in place instead of clearing the old one, so enumerations taken earlier
	// still see the old contents.
	eventTypes = new Vector(20);
    }	


    /**
     *	Reset all the internal data (selected/highlighted) the original state
     */
  	public void reset() {
  		clearEvents();
  	}


	/**
	 * Get the include portion of the web WHERE string.<br>
	 * @return an include clause snippet which can be added in
     * an SQL where statement.
	 */
	public String getIncludeWhereString(Locale localeToUse) 
	{
		// This criteria adds no WHERE condition, so all event types match.
		return "";
    }
	
	/**
	 * Get the exclude portion of the web WHERE string.<br>
	 * @return an exclude clause snippet which can be added in
     * an SQL where statement.
	 */
	public String getExcludeWhereString(Locale localeToUse) 
	{
		return "";
    }
	

	 /**
     * Given a CriteriaDataObject, this method will pull the information out it.
     * This is typically done from the QueryEditor when dropping criteria on
     * the search area.
     * @param criteriaData The object to pull the data from.
     */
    public void setCriteriaDataValues(CriteriaDataObject criteriaData) {
		 //Nothing to add here
    }

    /**
     * Sets the criteria values from the given object. Nothing to set for this criteria.
     * @param criteriaData The object to pull the data from.
     */
    public void setCriteriaDataValues(Object criteriaData) {
    	//	nop
    }

    /**
     * @return A copy of the internal representation of all the objects
     *	selected for this criteria.
     */
    public Object getCriteriaDataValues() {
		//	nop
		
		return null;
    }

    public List getOperationModeList() {
	return new ArrayList();
    }

}
