package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxDuplicateObjectException;

/**
 * Defines a duplicate Report exception.
 */
public class MxDuplicateReportException extends MxDuplicateObjectException{

    /**
     * Constructor to create an instance of an <code>MxDuplicateReportException</code>.
     * 
     * @param name
     *            The name of the duplicated Report.
     */
    public MxDuplicateReportException(String name) {
        // The default message is paired with the key and type key, and the report name is passed
        // as the parameter.
        super(
        	getDefaultMessage(name),
        	"REPORT_DUPLICATE_REPORT",
            "REPORT_OBJECT_TYPE",
            name
            );
    }
    
    /**
     * Returns the default message in English.
     * 
     * @param name
     *            The name of the duplicated Report.
     * @return The default message in English.
     */
    public static String getDefaultMessage(String name) {
        // A null name is rendered as "null" in this message.
        return "A report named \"" + name
            + "\" already exists in this system.";
    }
}
