package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxDuplicateObjectException;

/**
 * Defines a duplicate Category exception.
 */
public class MxDuplicateCategoryException extends MxDuplicateObjectException{

    /**
     * Constructor to create an instance of an <code>MxDuplicateCategoryException</code>.
     * 
     * @param name
     *            The name of the duplicated Category.
     */
    public MxDuplicateCategoryException(String name) {
        // The English text is the fallback; the key and the object type key select the localized
        // message, and the name is its parameter.
        super(
        	getDefaultMessage(name),
        	"REPORT_DUPLICATE_CATEGORY",
            "CATEGORY_OBJECT_TYPE",
            name
            );
    }
    
    /**
     * Returns the default message in English.
     * 
     * @param name
     *            The name of the duplicated Category.
     * @return The default message in English.
     */
    public static String getDefaultMessage(String name) {
        // A null name is printed as the text "null".
        return "A report category named \"" + name
            + "\" already exists in this system.";
    }
}
