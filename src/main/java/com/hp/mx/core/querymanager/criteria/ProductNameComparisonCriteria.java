/*
 * Free-text comparison criterion on the devices table's productName column, paired with PNCriteria
 * as its sibling and sharing its wrapper class.
 */
package com.hp.mx.core.querymanager.criteria;

public class ProductNameComparisonCriteria extends BaseStringComparisonCriteria
{
	protected String getFieldName()
	{
		return "productName";
	}

	protected String getTableName()
	{
		return "devices";
	}

    public Class getSibling ()
    {
        return PNCriteria.class;
    }

    public CriteriaWrapper getWrapper()
    {
        return new ProductNameCriteriaWrapper(this);
    }
    
}
