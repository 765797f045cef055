package com.hp.mx.core.repository;

/**
 * MxDBOperationFailedException extends MxPersistentDataException, and it is
 * thrown when an operation on the repository database fails. The error code
 * is one of the PDM_* codes of MxPersistentDataException.
 */
public class MxDBOperationFailedException extends MxPersistentDataException
{
  /**
   * Constructor.
   *
   * @param errorCode one of the PDM_* error codes.
   */
    public MxDBOperationFailedException(int errorCode)
    {
        // Use this form only when there is no underlying exception, since none is kept.
        super(errorCode);
    }

  /**
   * Constructor with the exception that made the operation fail.
   *
   * @param errorCode one of the PDM_* error codes.
   * @param e Exception context information.
   */
    public MxDBOperationFailedException(int errorCode, Exception e)
    {
        // The code is given by the caller, so the same exception type covers different PDM_*
        // failures; the cause is passed along.
        super(errorCode, e);
    }
}
