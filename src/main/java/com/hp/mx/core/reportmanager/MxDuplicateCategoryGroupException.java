package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxDuplicateObjectException;

/**
 * Defines a duplicate CategoryGroup exception.
 */
public class MxDuplicateCategoryGroupException extends MxDuplicateObjectException{

    /**
     * Constructor to create an instance of an <code>MxDuplicateCategoryGroupException</code>.
     * 
     * @param name
     *            The name of the duplicated CategoryGroup.
     */
    public MxDuplicateCategoryGroupException(String name) {
        // The message key follows a different naming pattern from the REPORT_DUPLICATE_* keys, so
        // match it exactly when adding localized text.
        super(
        	getDefaultMessage(name),
            "CATEGORYGROUP_DUPLICATE_MESSAGE",
            "CATEGORYGROUP_OBJECT_TYPE",
            name
            );
    }
    
    /**
     * Returns the default message in English.
     * 
     * @param name
     *            The name of the duplicated CategoryGroup.
     * @return The default message in English.
     */
    public static String getDefaultMessage(String name) {
        // The name is quoted as given; a null name prints as "null".
        return "A Category Group named \"" + name
            + "\" already exists in this system.";
    }
}
