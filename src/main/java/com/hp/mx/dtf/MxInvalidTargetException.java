package com.hp.mx.dtf;

/**
 * Thrown when a job is asked about, or started on, a target that is not
 * one of the job's targets (or when a job has no target at all).
 */
public class MxInvalidTargetException extends MxDTFException
{
    /**
     * Constructs the exception.
     *
     * @param jobID the ID of the job
     * @param hostname the host name that is not a target of the job, or null
     *        when the job has no targets
     */
    public MxInvalidTargetException(String jobID, String hostname)
    {
        super("The target system " + hostname + " is not a target of job " + jobID + ". (default)",
              "DTF_INVALID_TARGET_MESSAGE");
        // {0} is the host name and {1} the job ID; this order must match the bundle text. A null
        // host name reads "null" in the default message.
        setMessageParameterList(new String[] {hostname, jobID});
    }
}
