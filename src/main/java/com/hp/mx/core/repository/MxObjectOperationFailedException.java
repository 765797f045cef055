package com.hp.mx.core.repository;

/**
 * MxObjectOperationFailedException extends MxPersistentDataException, and it is
 * thrown when a persistent object cannot be read or written through its
 * accessors (for example a missing get/set method of a persistent attribute).
 */
public class MxObjectOperationFailedException extends MxPersistentDataException
{
  /**
   * Constructor with the exception that made the object operation fail.
   *
   * @param e Exception context information.
   */
    public MxObjectOperationFailedException(Exception e)
    {
        // The code is always PDM_OBJECT_OPERATION_FAILED; the cause, such as a failed accessor
        // call, is passed along.
        super(PDM_OBJECT_OPERATION_FAILED, e);
    }
}
