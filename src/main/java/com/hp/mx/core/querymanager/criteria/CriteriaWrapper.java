package com.hp.mx.core.querymanager.criteria;

/**
 * Presents a criteria and its sibling (for example a list criteria and the comparison
 * criteria on the same attribute) as one criteria (see BaseCriteriaWrapper).
 */
public interface CriteriaWrapper
{
    /**
     * Wraps the criteria (the sibling is found through the criteria).
     */
    void setCriteria(CriteriaDataObject criteria);

    /**
     * @return the name of the primary criteria of the pair
     */
    String getPrimaryName();
}
