package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxInvalidObjectException;

/**
 * This exception is issued when an invalid reportGroup is passed to a method.
 * 
 * <p>
 * The default message is:
 * <pre>
 * The reportGroup does not contain a name or a GUID.
 * </pre>
 * </p>
 */
public class MxInvalidReportGroupException extends MxInvalidObjectException{

    /**
     * Defines the default exception message.
     */
    private static final String DEFAULT_MESSAGE =
        "The reportGroup does not contain a name or a GUID." ;

    /**
     * Constructor to create an instance of an <code>MxInvalidReportGroupException</code>.
     */
    public MxInvalidReportGroupException() {
        // This form carries only the object type key.
        super("REPORTGROUP_OBJECT_TYPE");
    }

    /**
     * Constructor to create an instance of an <code>MxInvalidReportGroupException</code>.
     * 
     * @param objectName
     *            The invalid reportGroup name. This value is added to the
     *            exception message text for information.
     */
    public MxInvalidReportGroupException(String objectName) {
        // The name is passed as the message parameter, and the default text is fixed.
        super(
            DEFAULT_MESSAGE,
            "REPORTGROUP_INVALID_MESSAGE",
            "REPORTGROUP_OBJECT_TYPE",
            objectName
            );

    }
}
