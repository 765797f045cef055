package com.hp.mx.core.objectmodel;

import com.hp.mx.exceptions.MxException;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class provides a base exception for all runtime exceptions thrown from
 * MxObject subclasses.
*/
public abstract class MxObjectException extends MxException {

    // * * * * * * * * * * * * * * * *
    // * Private Class Attributes *
    // * * * * * * * * * * * * * * * *

    /** Key in resource bundle, which is used to convert MxObject types into localized Strings. */
    /** This field must be synchronized with ResourceStrings, the subclass implementation of ListResourceBundle. */
    private String myObjectTypeKey;

    /** The name of the MxObject that caused the exception to be thrown. */
    private String myObjectName;


    /** The size of the MxObject that caused the exception to be thrown. */
    private int myObjectSize = -1;


    /** Key in resource bundle, which is used to convert MxObject attribute names into localized Strings. */
    /** This field must be synchronized with ResourceStrings, the subclass implementation of ListResourceBundle. */
    private String myAttributeNameKey;

    /** The value of the attribute that caused the exception to be thrown. */
    private String myAttributeValue;


    /**
     * Custom constructor not implementing the singular/plural feature.
     */
     public MxObjectException(
         String defaultMessage,
         String messageKey,
         String objectTypeKey,
         String objectName,
         int exitCode)
     {
        super(defaultMessage, messageKey, exitCode);
        myObjectTypeKey = objectTypeKey;
        myObjectName = objectName;
    }

    public MxObjectException(
        String defaultMessage,
        String messageKey,
        String objectTypeKey,
        String objectName,
        int objectSize,
        int exitCode)
    {
        super(defaultMessage, messageKey, exitCode);
        myObjectTypeKey = objectTypeKey;
        myObjectName = objectName;
        myObjectSize = objectSize;
    }

     /**
     * Custom constructor without object naming.
     */
     public MxObjectException(
         String defaultMessage,
         String messageKey,
         String objectTypeKey,
         int exitCode)
     {
        this(defaultMessage, messageKey, objectTypeKey, null, exitCode);
    }

     /**
     * Custom constructor with an attribute name and value.
     */
    public MxObjectException(
        String defaultMessage,
        String messageKey,
        String objectTypeKey,
        String objectName,
        String attributeNameKey,
        String attributeValue,
        int exitCode)
    {
        super(defaultMessage, messageKey, exitCode);
        myObjectTypeKey = objectTypeKey;
        myObjectName = objectName;
        myAttributeNameKey = attributeNameKey;
        myAttributeValue = attributeValue;
    }

    /**
     * Custom constructor with a cause.
     */
     public MxObjectException(
         String defaultMessage,
         String messageKey,
         String objectTypeKey,
         String objectName,
         Throwable throwable,
         int exitCode)
     {
        super(defaultMessage, messageKey, throwable, exitCode);
        myObjectTypeKey = objectTypeKey;
        myObjectName = objectName;
    }

    /**
     * Constructs a localized message String for this Exception, using format specifiers and tokens from the subclass implementation of ListResourceBundle.
     * For the MxException class, the method formats:
     *
     * Object (Singular):
     * <MxObject> has entered exception state:<br>
     * <ExceptionMessage><br>
     * <StackTrace>
     *
     * Object (Singular):
     * <MxObject:attribute> contains a null value<br>
     * <ExceptionMessage><br>
     * <StackTrace>
     *
     * Object(Plural)
     * <MxObjects> have entered exception state:<br>
     * <ExceptionMessage><br>
     * <StackTrace>
     */
    public String getLocalizedMessage() {
        ResourceBundle resourceBundle = getResourceBundle();
        String objectType;
        String attributeName;

        try {
            // Get the MxObject name.
            if (null == myObjectTypeKey || 0 == myObjectTypeKey.length()) {
                // A missing or empty type key is replaced permanently on this instance, not just
                // for this message.
                myObjectTypeKey = "DEFAULT_OBJECT_TYPE";
            }
            // Convert the object type key into the object type String.
            String objectChoice = (String) resourceBundle.getObject(myObjectTypeKey);
            Integer[] value;
            if (isObjectTypePlural) {
                value = new Integer[] {new Integer(2)};
            }
            else {
                value = new Integer[] {new Integer(1)};
            }
            objectType = MessageFormat.format(objectChoice, (Object[])value);
            // If necessary, convert the attribute name key into the attribute name String.
            if (null != myAttributeNameKey && myAttributeNameKey.length() > 0) {
                attributeName = (String) resourceBundle.getObject(myAttributeNameKey);
            }
            else {
                attributeName = "";
            }
        }
        catch (MissingResourceException e) {
            // If an exception occurs while getting the object type, retrieve the default object name.
            // Convert the object type key into the object type String.
            String objectChoice = (String) resourceBundle.getObject("DEFAULT_OBJECT_TYPE");
            Integer[] value;
            if (isObjectTypePlural) {
                value = new Integer[] {new Integer(2)};
            }
            else {
                value = new Integer[] {new Integer(1)};
            }
            objectType = MessageFormat.format(objectChoice, (Object[])value);
            attributeName = "attribute";
        }

        String[] parameterList;

        // Parameter order is type, name, attribute, value, with the size always added last. A set
        // attribute value always includes myObjectName, even when it is null.
        if (myAttributeValue != null) {
            parameterList = new String[] {objectType, myObjectName, attributeName, myAttributeValue};
        }
        else {
            if (myObjectName != null) {
                parameterList = new String[] {objectType, myObjectName};
            }
            else {
                 parameterList = new String[] {objectType};
            }
        }

        // If myObjectSize has been set and is greater than or equal to zero, add a
        // parameter.
        if (myObjectSize >= 0) {
            String[] newParameterList = new String[parameterList.length + 1];
            System.arraycopy(parameterList, 0, newParameterList, 0, parameterList.length);
            newParameterList[newParameterList.length - 1] = String.valueOf(myObjectSize);
            parameterList = newParameterList;
        }

        // The parameter list is rebuilt on every call, so it reflects the plural flag at call
        // time.
        setMessageParameterList(parameterList);
        return super.getLocalizedMessage();
    }


    /**
     * Sets the isObjectTypePlural class variable, which is used to determine the
     * localized message format.
     */
    protected void setObjectTypePlural(boolean isPlural) {
        isObjectTypePlural = isPlural;
    }


    /**
     * Whether the object type is plural, which is used to determine the
     * localized message format.
     */
    private boolean isObjectTypePlural;
}
