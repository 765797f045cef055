package com.hp.mx.core.repository;

/**
 * MxConnectionException extends MxPersistentDataException, and it is thrown
 * when no connection to the repository server can be obtained or used.
 */
public class MxConnectionException extends MxPersistentDataException
{
  /**
   * Constructor.
   */
    public MxConnectionException()
    {
        // The code is always PDM_CONNECTION_FAILED; no cause or context is kept.
        super(PDM_CONNECTION_FAILED);
    }
}
