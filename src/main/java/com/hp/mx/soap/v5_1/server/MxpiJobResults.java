/*
 * Holds a job's state, which starts as "Pending", and its array of MxpiTargetResults, which stays
 * null until set, as public fields with matching accessors.
 */
package com.hp.mx.soap.v5_1.server;

public class MxpiJobResults {
  public String jobState = "Pending";
  public MxpiTargetResults[] targetResults = null;

  public MxpiJobResults() {
  }

  public MxpiJobResults(String jobState) {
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
