package com.hp.mx.core.querymanager;

import com.hp.mx.core.objectmodel.MxDuplicateObjectException;

/**
 **
 ** This exception is thrown when an operation intends to create a new criteria object,
 ** but detects than there is already an object with the same name.
 **
 **/
public class DuplicateCriteriaException
        extends MxDuplicateObjectException
{

    /**
     ** Constructs a DuplicateCriteriaException with the given criteria name.
     **/
    public DuplicateCriteriaException(String criteriaName)
    {
        // The object type string and the name go to the parent so the duplicate can be identified
        // as well as reported.
        super(getDefaultMessage(criteriaName),
                "CRITERIA_OBJECT_TYPE",
                criteriaName);
    }

    public static String getDefaultMessage(String criteriaName)
    {
        // The name goes into the quotes unchanged; a null name shows as "null".
        return "A criteria named \"" + criteriaName + "\" already exists in this system. (default)";
    }

}
