package com.hp.mx.soap.v4_2.server;

/**
 * Result of a job for one target: its name, its state (starting as "Pending"), the lines it
 * wrote to standard output and standard error.
 */
public class MxpiTargetResults
{
    public String targetName;
    /**
     * A new result reads "Pending" until setTargetState changes it. The output and error arrays
     * stay null until they are set, so readers must allow for null.
     */
    public String targetState = "Pending";
    public String[] standardOutput;
    public String[] standardError;

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getTargetState() {
        return targetState;
    }

    public void setTargetState(String targetState) {
        this.targetState = targetState;
    }

    public String[] getStandardOutput() {
        return standardOutput;
    }

    public void setStandardOutput(String[] standardOutput) {
        this.standardOutput = standardOutput;
    }

    public String[] getStandardError() {
        return standardError;
    }

    public void setStandardError(String[] standardError) {
        this.standardError = standardError;
    }
}
