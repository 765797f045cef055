package com.hp.mx.soap.server;

/**
 * Result of a job for one target: its name, its state (starting as "Pending"), the lines it
 * wrote to standard output and standard error.
 */
public class MxpiTargetResults
{
    public String targetName;
    /**
     * There is no constructor taking a state, so every instance starts as "Pending".
     */
    public String targetState = "Pending";
    /**
     * The output arrays start null and are kept as given, with one element per line.
     */
    public String[] stdout;
    public String[] stderr;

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

    public String[] getStdout() {
        return stdout;
    }

    public void setStdout(String[] stdout) {
        this.stdout = stdout;
    }

    public String[] getStderr() {
        return stderr;
    }

    public void setStderr(String[] stderr) {
        this.stderr = stderr;
    }
}
