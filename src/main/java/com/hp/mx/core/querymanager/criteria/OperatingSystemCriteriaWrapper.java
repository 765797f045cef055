/*
 * Wraps a criteria object for BaseCriteriaWrapper with OperatingSystemCriteria as primary and
 * OSNameComparisonCriteria as sibling, and forwards level-label requests to it, so the wrapped
 * criteria must be an OperatingSystemCriteria.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.querymanager.datamodel.CriteriaLevelLabelModel;

import java.util.Locale;

public class OperatingSystemCriteriaWrapper
	extends BaseCriteriaWrapper
{
	public OperatingSystemCriteriaWrapper(CriteriaDataObject criteria)
	{
		super(OperatingSystemCriteria.class, OSNameComparisonCriteria.class, criteria);
	}
	
    public CriteriaLevelLabelModel getLevelLabelInfo(Locale locale)
    {
        OperatingSystemCriteria osCriteria = (OperatingSystemCriteria)myPrimaryCriteria;
        return osCriteria.getLevelLabelInfo(locale);
    }
}
