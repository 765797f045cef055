package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.querymanager.ColumnDataObject;
import com.hp.mx.portal.applet.view.tableview.StringRenderer;

/**
 * This Criteria class is used for searching for device nodes based on string comparisons against
 * the operating system name.
 */
public class OSNameComparisonCriteria extends BaseStringComparisonCriteria
{
	/** Serial version UID. */
	static final long serialVersionUID = -6667457880512408508L;

    /**
     * This method sets the ColumnDataObject for this OSNameComparisonCriteria object and adds it to this CriteriaWrapper.
     * 
     * @see com.hp.mx.core.querymanager.criteria.CriteriaWrapper#setServerSideQueryData()
     * @see com.hp.mx.core.querymanager.criteria.CriteriaDataObject#setServerSideQueryData()
     */
    public void setServerSideQueryData ()
    {
    	// The base class setup runs first, and this column is added on top of it.
    	super.setServerSideQueryData();

		// Set the column indicators
		addColumnDataObject(
			new ColumnDataObject(
				"DB_DeviceInfoEx.OSName",
				StringRenderer.class.getName(),
				ColumnDataObject.COL_POSITION_LAST,
				110,
				true,
				null,
				"OSName"));
	}

	/**
	 * Returns the db field name for this criteria.
	 *
	 **/
	protected String getFieldName()
	{
		return "OSName";
	}

	/**
	 * Returns the table name for this criteria.
	 *
	 **/
	protected String getTableName()
	{
		return "DB_DeviceInfoEx";
	}

    /**
     * This method returns the class of the complementary criteria object to this one.
     * 
     * @return OperatingSystemCriteria.class as the complementary class to this class. 
     */
	public Class getSibling() {
		// This pairs with OperatingSystemCriteria. getWrapper wraps this object in the matching
		// OperatingSystemCriteriaWrapper.
		return OperatingSystemCriteria.class;
	}

    /**
     * This method returns an operating system criteria wrapper for use in constructing combinations of 
     * wrappers for a query.
     * 
     * @return a new OperatingSystemCriteriaWrapper wrapping this criteria. 
     */
	public CriteriaWrapper getWrapper() {
		return new OperatingSystemCriteriaWrapper(this);
	}
}
