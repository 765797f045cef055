/*
 * Outcome for one target of a job, with public fields and matching accessors: the target's name
 * and state, its exit code, and its standard output and standard error as string arrays.
 */
package com.hp.mx.soap.v5_1.server;

public class MxpiTargetResults {
  /**
   * Starts as "Pending", like the job state in MxpiJobResults; exitCode stays 0 and the other
   * fields stay null until they are set.
   */
  public String targetState = "Pending";
  public String targetName;
  public int exitCode;
  public String[] standardOutput;
  public String[] standardError;

  public String getTargetState() {
    return targetState;
  }
  public void setTargetState(String targetState) {
    this.targetState = targetState;
  }
  public String getTargetName() {
    return targetName;
  }
  public void setTargetName(String targetName) {
    this.targetName = targetName;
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
  public void setStandardError(String[] stderr) {
    this.standardError = stderr;
  }
}
