package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxDuplicateObjectException;

/**
 * Defines a duplicate data base view exception.
 */
public class MxDuplicateDBViewException extends MxDuplicateObjectException{

    /**
     * Constructor to create an instance of an <code>MxDuplicateDBViewException</code>.
     * 
     * @param name
     *            The name of the duplicated data base view.
     */
    public MxDuplicateDBViewException(String name) {
        // The English text is used as the default, and the key with the DBView type key selects
        // the localized form.
        super(
        	getDefaultMessage(name),
            "CATEGORY_DUPLICATE_DBVIEW_MESSAGE",
            "DBVIEW_OBJECT_TYPE",
            name        		
            );
    }
    
    /**
     * Returns the default message in English.
     * 
     * @param name
     *            The name of the duplicated data base view.
     * @return The default message in English.
     */
    public static String getDefaultMessage(String name) {
        // The view name is placed in quotes; a null name becomes "null".
        return "A data base view named \"" + name
            + "\" already exists in this system.";
    }
}
