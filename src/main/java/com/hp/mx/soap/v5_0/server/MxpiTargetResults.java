package com.hp.mx.soap.v5_0.server;

/**
 * Result of a job for one target: its name, its state (starting as "Pending"), its exit code and the lines it
 * wrote to standard output and standard error.
 */
public class MxpiTargetResults
{
    public String targetName;
    /**
     * Until a result arrives the state is "Pending" and the output arrays are null.
     */
    public String targetState = "Pending";
    /**
     * Defaults to 0 before any result is set, so read it together with targetState.
     */
    public int exitCode;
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

    public int getExitCode() {
        return exitCode;
    }

    public void setExitCode(int exitCode) {
        this.exitCode = exitCode;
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
