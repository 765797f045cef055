/*
 * Wraps either product-name criterion, giving the base wrapper the list class and the comparison
 * class.
 */
package com.hp.mx.core.querymanager.criteria;

public class ProductNameCriteriaWrapper extends BaseCriteriaWrapper
{
    public ProductNameCriteriaWrapper(CriteriaDataObject criteria)
    {
        super(PNCriteria.class, ProductNameComparisonCriteria.class, criteria);
    }
}
