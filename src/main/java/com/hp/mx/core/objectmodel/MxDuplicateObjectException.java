package com.hp.mx.core.objectmodel;

/**
 * The object being created already exists.
 */
public class MxDuplicateObjectException extends MxObjectException
{
/*------------------------------------------------------------------------------*\
                               S T A T I C   S E C T I O N
\*------------------------------------------------------------------------------*/
  /** Default message for this exception class. */
  public static final String DEFAULT_MESSAGE = "The specified object already exists.";

/*------------------------------------------------------------------------------*\
                               C O N S T R U C T O R S
\*------------------------------------------------------------------------------*/

  /**
   * Create a new MxDuplicateObjectException using the default message.
   */
  public MxDuplicateObjectException()
  {
    // Every constructor passes 5 as the last argument to the superclass.
    super(DEFAULT_MESSAGE, "OBJECT_DUPLICATE_MESSAGE", "DEFAULT_OBJECT_TYPE", 5);
  }


  /**
   * Creates an MxDuplicateObjectException using the default message key, and
   * explicit object type and name.
   *
   * @param defaultMessage The message to use if this message cannot be replaced
   * based on the message's key value.
   * @param objectTypeKey A String that feeds a "type" or "context" placeholder in
   * this exception's message.
   * @param objectName A String that is used to feed a generic "name" placeholder
   * in this exception's message.
   */
  public MxDuplicateObjectException(String defaultMessage, String objectTypeKey, String objectName)
  {
    // The message key is fixed to the duplicate-object key, with the caller's type key and name
    // filled into its placeholders.
    super(defaultMessage, "OBJECT_DUPLICATE_MESSAGE", objectTypeKey, objectName, 5);
  }


  /**
   * Creates an MxDuplicateObjectException using explicit default message,
   * message key and object type key, but a given object name.
   *
   * @param defaultMessage The message to use if this message cannot be replaced
   * based on the message's key value.
   * @param messageKey A String representing the name of the message from a specific
   * bundle.
   * @param objectTypeKey A String that feeds a "type" or "context" placeholder in
   * this exception's message.
   * @param objectName A String that is used to feed a generic "name" placeholder
   * in this exception's message.
   */
  public MxDuplicateObjectException(String defaultMessage, String messageKey, String objectTypeKey, String objectName)
  {
    // Lets the caller choose another message key while keeping the same trailing argument of 5.
    super(defaultMessage, messageKey, objectTypeKey, objectName, 5);
  }


  /**
   * Creates an MxDuplicateObject exception using a default message to indicate
   * that an attribute already exists somewhere in this object.
   *
   * @param defaultMessage The message to use if this message cannot be replaced
   * based on the message's key value.
   * @param objectTypeKey A String that feeds a "type" or "context" placeholder in
   * this exception's message.
   * @param objectName A String that is used to feed a generic "name" placeholder
   * in this exception's message.
   * @param attributeNameKey A String that is used to feed a generic "type"
   * placeholder in this exception's message internal to the object.
   * @param attributeValue A String that is used to feed a generic "value"
   * placeholder in this exception's message internal to the object.
   */
  protected MxDuplicateObjectException(String defaultMessage, String objectTypeKey, String objectName,
    String attributeNameKey, String attributeValue)
  {
    // Uses the attribute variant of the message key, which takes an extra attribute name and
    // value.
    super(defaultMessage, "OBJECT_DUPLICATE_ATTRIBUTE_MESSAGE", objectTypeKey, objectName,  attributeNameKey,
      attributeValue, 5);
  }

}
