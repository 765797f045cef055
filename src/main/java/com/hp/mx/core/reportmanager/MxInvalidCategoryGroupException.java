package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxInvalidObjectException;

/**
 * This exception is issued when an invalid categoryGroup is passed to a method.
 * 
 * <p>
 * The default message is:
 * <pre>
 * The categoryGroup does not contain a name or a GUID.
 * </pre>
 * </p>
 */
public class MxInvalidCategoryGroupException extends MxInvalidObjectException{

    /**
     * Defines the default exception message.
     */
    private static final String DEFAULT_MESSAGE =
        "The categoryGroup does not contain a name or a GUID." ;

    /**
     * Constructor to create an instance of an <code>MxInvalidCategoryGroupException</code>.
     */
    public MxInvalidCategoryGroupException() {
        // This form carries only the object type key, with no name and no message text of its own.
        super("CATEGORYGROUP_OBJECT_TYPE");
    }

    /**
     * Constructor to create an instance of an <code>MxInvalidCategoryGroupException</code>.
     * 
     * @param objectName
     *            The invalid categoryGroup name. This value is added to the
     *            exception message text for information.
     */
    public MxInvalidCategoryGroupException(String objectName) {
        // The name goes in as a message parameter, while the default text is fixed and does not
        // include the name.
        super(
            DEFAULT_MESSAGE,
            "CATEGORYGROUP_INVALID_MESSAGE",
            "CATEGORYGROUP_OBJECT_TYPE",
            objectName
            );

    }
}
