package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxInvalidObjectException;

/**
 * This exception is issued when an invalid category data base view is passed to a method.
 * 
 * <p>
 * The default message is:
 * <pre>
 * The category data base view contains invalid systax or incorrect sql grammar.
 * </pre>
 * </p>
 */
public class MxInvalidDBViewException extends MxInvalidObjectException{

    /**
     * Defines the default exception message.
     */
    private static final String DEFAULT_MESSAGE =
        "The category data base view contains invalid systax or incorrect sql grammar." ;

    /**
     * Constructor to create an instance of an <code>MxInvalidDBViewException</code>.
     */
    public MxInvalidDBViewException() {
        // This form sets only the object type key.
        super("DBVIEW_OBJECT_TYPE");
    }

    /**
     * Constructor to create an instance of an <code>MxInvalidDBViewException</code>.
     * 
     * @param objectName
     *            The invalid DBView name. This value is added to the
     *            exception message text for information.
     */
    public MxInvalidDBViewException(String objectName) {
        // The view name goes in as the parameter for the localized message, while the English text
        // stays fixed.
        super(
            DEFAULT_MESSAGE,
            "CATEGORY_DBVIEW_INVALID_MESSAGE",
            "DBVIEW_OBJECT_TYPE",
            objectName
            );

    }
}
