/*
 * Wraps a criteria together with a primary and a secondary criteria class by passing all three
 * unchanged to the BaseCriteriaWrapper constructor.
 */
package com.hp.mx.core.querymanager.criteria;

public class GenericCriteriaWrapper extends BaseCriteriaWrapper 
{
    public GenericCriteriaWrapper(    
                                  Class primaryClass
                                , Class secondaryClass
                                , CriteriaDataObject criteria
                                )
    {
        super(
                primaryClass
              , secondaryClass
              , criteria
        );

    }    
}
