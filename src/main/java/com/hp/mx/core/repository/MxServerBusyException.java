package com.hp.mx.core.repository;

/**
 * MxServerBusyException extends MxPersistentDataException, and it is thrown
 * when the repository server is too busy to serve the request.
 */
public class MxServerBusyException extends MxPersistentDataException
{
  /**
   * Constructor.
   */
    public MxServerBusyException()
    {
        // The code is always PDM_SERVER_BUSY; no cause or context is kept.
        super(PDM_SERVER_BUSY);
    }
}
