package com.hp.mx.core.querymanager.criteria;

/**
 *	Extends BaseStringComparisonCriteria. This class is used for holding the 
 * specifics of the comparison criteria that are Asset Number dependent. <br>
 */
public class AssetNumberComparisonCriteria extends BaseStringComparisonCriteria {
	
	/**
	 * Gets the field name 
	 * @return a string indicating the name
	 */
	protected String getFieldName() {
		// The superclass combines this field with getTableName to build the comparison.
		return "AssetTag";
	}
	
	/**
	 * Used by the super class to get the field name 
	 * @return a string indicating the parent tables name
	 */
	protected String getTableName() {
		return "DB_DeviceInfoEx";
	}

}
