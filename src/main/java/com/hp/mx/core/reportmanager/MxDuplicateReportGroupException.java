package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxDuplicateObjectException;

/**
 * Defines a duplicate ReportGroup exception.
 */
public class MxDuplicateReportGroupException extends MxDuplicateObjectException{

    /**
     * Constructor to create an instance of an <code>MxDuplicateReportGroupException</code>.
     * 
     * @param name
     *            The name of the duplicated ReportGroup.
     */
    public MxDuplicateReportGroupException(String name) {
        // The English default is used with the message key and the type key, and the group name is
        // the parameter.
        super(
        	getDefaultMessage(name),
        	"REPORTGROUP_DUPLICATE_MESSAGE",
            "REPORTGROUP_OBJECT_TYPE",
            name
            );
    }
    
    /**
     * Returns the default message in English.
     * 
     * @param name
     *            The name of the duplicated ReportGroup.
     * @return The default message in English.
     */
    public static String getDefaultMessage(String name) {
        // The group name is quoted as given; null prints as "null".
        return "A report group name named \"" + name
            + "\" already exists in this system.";
    }
}
