package com.hp.mx.soap.v5_0.server;

/**
 * Result of a job: its state (starting as "Pending") and one MxpiTargetResults per target.
 */
public class MxpiJobResults
{
    public String jobState = "Pending";
    /**
     * Stays null until set; a new result has no per-target entries.
     */
    public MxpiTargetResults[] targetResults = null;

    public MxpiJobResults()
    {
    }

    /**
     * The given state replaces "Pending" as it is, null included.
     */
    public MxpiJobResults(String jobState)
    {
        this.jobState = jobState;
    }

    public String getJobState() {
        return jobState;
    }

    public void setJobState(String jobState) {
        this.jobState = jobState;
    }

    public MxpiTargetResults[] getTargetResults() {
        return targetResults;
    }

    public void setTargetResults(MxpiTargetResults[] targetResults) {
        this.targetResults = targetResults;
    }
}
