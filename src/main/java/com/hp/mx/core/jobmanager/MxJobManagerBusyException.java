package com.hp.mx.core.jobmanager;

/**
 * The job manager cannot accept a new job now: the service that runs it has no free slot.
 */
public class MxJobManagerBusyException extends MxJobManagerException
{
    private static final String DEFAULT_MESSAGE =
        "The job manager cannot start another job now; too many jobs are running. Try again later. (default)";

    public MxJobManagerBusyException()
    {
        // Every instance has the same message and key, with no parameters and no cause.
        super(DEFAULT_MESSAGE, "JOB_MANAGER_BUSY_MESSAGE");
    }
}
