package com.hp.mx.core.repository;

/**
 * MxUndefinedObjectException extends MxPersistentDataException, and it is
 * thrown when the object asked for does not exist in the repository.
 */
public class MxUndefinedObjectException extends MxPersistentDataException
{
  /**
   * Constructor with the name (key) of the missing object.
   *
   * @param context String representation of the object.
   */
    public MxUndefinedObjectException(String context)
    {
        // The name of the missing object goes along as context for the message.
        super(PDM_UNDEFINED_OBJECT_ERROR, context);
    }
}
