package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxDuplicateObjectException;

/**
 * Defines a duplicate Item exception.
 */
public class MxDuplicateItemException extends MxDuplicateObjectException{

    /**
     * Constructor to create an instance of an <code>MxDuplicateItemException</code>.
     * 
     * @param name
     *            The name of the duplicated Item.
     */
    public MxDuplicateItemException(String name) {
        // The English message is the fallback for the key and type key, and the item name is the
        // parameter.
        super(
        	getDefaultMessage(name),
        	"REPORT_DUPLICATE_ITEM",
            "ITEM_OBJECT_TYPE",
            name
            );
    }
    
    /**
     * Returns the default message in English.
     * 
     * @param name
     *            The name of the duplicated Item.
     * @return The default message in English.
     */
    public static String getDefaultMessage(String name) {
        // A null name is printed as "null" in this message.
        return "A report data item named \"" + name
            + "\" already exists in this system.";
    }
}
