package com.hp.mx.nodesecurity;

import com.hp.mx.exceptions.MxException;

/**
 * The lock on the node security file was not obtained in time: another process kept the lock
 * file and it was not stale.
 */
public class MxFileLockTimeOutException
    extends MxException
{
    private static final String DEFAULT_MESSAGE =
        "Timed out waiting for the lock on the node security file. (default)";

    /**
     * Constructor.
     */
    public MxFileLockTimeOutException()
    {
        // No cause is passed here. The timeout is reported through EXIT_CODE_OPERATION_TIMED_OUT.
        super(DEFAULT_MESSAGE, "FILE_LOCK_TIMEOUT_MESSAGE", EXIT_CODE_OPERATION_TIMED_OUT);
    }
}
