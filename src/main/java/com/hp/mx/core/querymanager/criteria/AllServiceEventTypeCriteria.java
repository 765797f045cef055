package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.querymanager.ColumnDataObject;
import com.hp.mx.core.querymanager.JoinDataObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 *	Criteria Data Object for all Service Event Types<br>
 */
public class AllServiceEventTypeCriteria extends CriteriaDataObject {    
    
    /**
     *	Holds the Event Objects. Can be one or multiple depending on selection
     */
    protected Vector eventTypes = new Vector(20);
    static final long serialVersionUID = -2426755160685083745L;

    /**
     * Holds the text to be used when the toString is called.
     */
    private String toStringText = "All Service Event Types";


    /**
     *	Constructor. This criteria takes no input.
     */	
    public AllServiceEventTypeCriteria() {

		myInputType = CriteriaInputType.NONE;
        // The constructor registers the join and columns at once, because no criteria input will
        // trigger it later.
        setServerSideQueryData(); // to make sure that the DataObjects are set 
    }                    

    /**
     *	-- For server side querying -- Gets the information necessary for the query to be done on the server side
     */

    public void setServerSideQueryData() 
    {        
        // Each call adds another join and two more columns, so calling this more than once may
        // duplicate them.
        addJoinDataObject(new JoinDataObject("JOIN", "ServiceNotices", "notices.noticeId = ServiceNotices.noticeId "));
       	// The ServiceNotices join above must come before these columns, which read from that
       	// table.
       	addColumnDataObject(new ColumnDataObject("ServiceNotices.EventURL", "com.hp.mx.portal.applet.view.tableview.StringRenderer", 6, 120, false, null, "ServiceUrl"));
       	addColumnDataObject(new ColumnDataObject("ServiceNotices.EventStatus", "com.hp.mx.portal.applet.view.tableview.ServiceStatusRenderer", 6, 120, true, "ServiceNoticeStatusStrings", "ServiceStatus"));	
    }

    /**
     *
     * @return  The string representation which goes in the chooser for this one.
     */
    public String toString() {
    	return toStringText;
    }

    public boolean isEmpty() {
	return eventTypes.isEmpty();
    }
    
    public void getData() {  
    }    


    /**
     * Clears out the event types.
     */
    public void clearEvents() {
			// A new Vector is put in place instead of clearing the old one, so enumerations taken
			// earlier keep the old contents.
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
		// The criteria only adds the join and columns; it adds no filter.
		return ""; //Since there is no where string, an empty string is returned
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

    /**
     *
     * @return  An Enumerator representing the event objects associated with this criteria for reporting...
     */
    public Enumeration getEventTypeEnum() {
    	return eventTypes.elements();
    }

    public List getOperationModeList() {
	return new ArrayList();
    }

}
