package com.hp.mx.core.repository;

/**
 * MxDuplicatePrimaryKeyException extends MxPersistentDataException, and it is 
 * thrown if the name of the object being saved is not unique.
 */
public class MxDuplicatePrimaryKeyException extends MxPersistentDataException
{
  /**
   * Constructor with the name of the object.
   *
   * @param context String representation of the object.
   */
    public MxDuplicatePrimaryKeyException(String context)
    {
        // The context is the object's name; the superclass appends it to the default message and
        // also stores it as the message parameter.
        super(PDM_DUPLICATE_OBJECT_ERROR, context);
    }
}
