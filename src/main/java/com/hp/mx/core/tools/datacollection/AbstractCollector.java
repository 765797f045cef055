package com.hp.mx.core.tools.datacollection;

import com.hp.mx.core.nodemanager.MxNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The abstract collector for additional data collectors for the "Diagnostic Data"
 * tool in the UI. Classes which collect additional data, for example, a screenshot
 * from a locally running browser, should implement this interface by extending this class.
 */
public abstract class AbstractCollector implements AdditionalCollectorInterface {

	// the node id and the snapshot id (or -1 if not applicable)
	protected long nodeId;
	/**
	 * snapshotId is -1 after clear(), while nodeId is reset to 0; a collector can test for -1 to
	 * tell that no snapshot applies.
	 */
	protected long snapshotId;

	// the MxNode
	protected MxNode device;

	// the list of categories
	protected List categoryList = null;

	// the requested locale
	protected Locale locale = null;

	// error code returned and message IDs (string/resource IDs)
	protected int errorCode = 0;
	/**
	 * clear() swaps in a fresh list rather than emptying this one, so a list handed out earlier by
	 * getMessageIDs() keeps the previous run's messages.
	 */
	protected List messageIDs = new ArrayList();

	/* ******************************************
	 * Common methods shared by all collectors
	 * ****************************************** */

	/**
	 * Clear the AdditionalCollectorInterface basic instance variables
	 */
	public void clear() {
        // The factory keeps one instance of each collector, so clear() must run between runs so
        // that device, categories and messages from an earlier node do not carry over.
        nodeId = 0;
        snapshotId = -1;
        device = null;
        categoryList = null;
        locale = null;
        errorCode = 0;
        messageIDs = new ArrayList();
	}

	/**
     * Set the node id for this run.
     * @param nodeId
     */
	public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
	}

	public long getNodeId() {
		return nodeId ;
	}

	/**
     * Set the snapshot id for this run.
     * @param snapshotId The snapshotID to set.
     */
	public void setSnapshotId(long snapshotId) {
        this.snapshotId = snapshotId;
	}

	public long getSnapshotId() {
		return snapshotId;
	}

    /**
     * Set the target device for this run.
     * @param device The device to set.
     */
	public void setDevice(MxNode device) {
        this.device = device;
	}

	public MxNode getDevice() {
		return device;
	}

	/**
     * Set the list of categories.
     * @param categoryList The categoryList to set.
     */
	public void setCategoryList(List categoryList) {
        this.categoryList = categoryList;
	}

	public List getCategoryList() {
		return categoryList;
	}

	/* ******************************************
	 * Common methods used by the collectors
	 * ****************************************** */

	/**
	 * Check for the presence of a Category in the category list
	 * @param categoryNumber - id of the category
	 * @return boolean - true if category present
	 */
	protected boolean isCategoryPresent(int categoryNumber) {

		if(categoryList == null){
			return false;
		}
		// Each entry must be an Integer; any other element type fails the cast with a
		// ClassCastException, and a null entry fails with a NullPointerException when it is
		// unboxed in checkForCategory.
		Iterator iter = categoryList.iterator();
		while(iter.hasNext()){
			Integer catInt = (Integer) iter.next();
			if(checkForCategory(catInt, categoryNumber)){
				return true;
			}

		}//end while

		return false;

	}

	// check for the category match
	private boolean checkForCategory(Integer catInt, int categoryNumber){

		// A category matches itself or any descendant. For example, if the list holds a parent
		// whose child list contains 7, isCategoryPresent(7) is true even though 7 is not in the
		// list.
		if ( catInt.intValue() == categoryNumber ){
			return true;
		}

    	// Ids with no category definition have no children, so only an exact id match can count
    	// for them.
    	DCCategories cat = DCCategories.getCategoryById(catInt);
    	if(cat == null) {
    		return false;
    	}

    	// parent, recursively check for children categories
    	List children = cat.getChildCatList();
    	// The recursion has no visited set, so a cycle in the child lists would recurse until the
    	// stack overflows.
    	for(int i=0; i < children.size(); i++) {
    		if ( checkForCategory((Integer) children.get(i), categoryNumber) ) {
    			return true;
    		}
    	}
    	return false;
	}

	/**
	 * Check for the presence of a Category in the category list
	 * @param categoryName name of category
	 * @return boolean - true if category present
	 */
	protected boolean isCategoryPresent(String categoryName) {

		// find the category given its name, then check if it is present in the list of categories
		DCCategories cat = DCCategories.findCategoryByName(categoryName);
		// An unknown name is reported as absent rather than as an error.
		if(cat == null){
			return false;
		}
		return isCategoryPresent(cat.getClassId());
	}

	/**
	 * Returns the category id given its name
	 * @param categoryName
	 * @return Integer category number
	 */
	protected Integer getCategoryId(String categoryName){

		// -1 is the result for an unknown name, so callers must test for it before using the id.
		int catId = -1;
		DCCategories cat = DCCategories.findCategoryByName(categoryName);
		if(cat != null){
			catId = cat.getClassId();
		}
		return new Integer(catId);
	}

	/**
	 * Checks to see if the target device is a winnt device
	 * @return true if node type is winnt
	 */
	protected boolean isWindowsTarget(){

    	// device must be set before any of these OS checks, and the comparison is exact and
    	// case-sensitive against the OS type string.
    	return (device.getOSType().equals("WINNT"));
	}

	/**
	 * Checks to see if the target device is a Linux device
	 * @return true if node type is Linux
	 */
	protected boolean isLinuxTarget(){

    	return (device.getOSType().equals("LINUX"));
	}

	/**
	 * Checks to see if the target device is a HPUX device
	 * @return true if node type is HPUX
	 */
	protected boolean isHPUXTarget(){

		return (device.getOSType().equals("HPUX"));
	}


	/* ******************************************
	 * Skeletons and common methods
	 * ****************************************** */

	/**
	 * Sets the error code for the run.
	 * @param errorCode
	 */
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * Returns the error code (if any) for the run.
	 * @return errorCode
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * Returns a List of any user info message IDs (string or resource IDs) if any.
	 * @return messageIDs - List of user info messages, if any
	 */
	public List getMessageIDs() {
		return messageIDs;
	}

	/**
	 * Adds a message ID from the called class to the List
	 * @param resourceId
	 */
	public void addMessageID(String resourceId) {
		// Duplicates are kept; each call appends one entry in call order.
		messageIDs.add(resourceId);
	}

	/**
	 * Sets the instrumentation locale for the run.
	 * @param locale
	 */
	public void setInstrumentationLocale(Locale locale) {
		this.locale  = locale;
	}

	public Locale getInstrumentationLocale() {
		return locale;
	}

	/**
	 * The main section that runs the requested data collection
	 * Each additional collector MUST implement this.
	 */
	public abstract void run();

}
