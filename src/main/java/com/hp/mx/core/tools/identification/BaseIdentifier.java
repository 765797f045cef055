/*
 * Keeps the bookkeeping shared by identification tools: a thread label, a thread group, the parent
 * identification thread, a name and run statistics (count, last and total duration, last start
 * time). Subclasses report progress through appendCurTargetStatus, which forwards a property id to
 * the parent thread only after setParentThread has supplied one. getUniqueIdentifierFromSystem
 * returns null and gatherBasicDataFromSystem does nothing unless overridden.
 */
package com.hp.mx.core.tools.identification;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.utilities.DebugSubsystem;

public abstract class BaseIdentifier implements IdentifierIfc {
  /**
   * Identifier of the running identification thread, used to correlate printed messages with the
   * thread.
   */
  protected String myThreadIdentifier = "";

  /**
   * Stays null until setThreadsThreadGroup is called, so getThreadGroup can return null.
   */
  private ThreadGroup parentThreadGroup = null;
  private long myLastRunTime = 0;
  private long myTotRunTime = 0;
  private long myRunCnt = 0;
  private long myLastStartTime = 0;
  private String myName = "";
  /**
   * While this is null, appendCurTargetStatus silently drops status messages.
   */
  private DeviceIdentifyThread myParentIdThread = null;

  public static DebugSubsystem myDebug =
      new DebugSubsystem(BaseIdentifier.class, "The identification tool debugs ");
  protected String dbgIdStr = "";

  public String getUniqueIdentifierFromSystem(
      MxNode deviceObject, DeviceIdentificationData stateObject) {
    return null;
  }

  public void setThreadIdentifier(String id) {
    myThreadIdentifier = id;
  }

  public void setThreadsThreadGroup(ThreadGroup parentThreadGroup) {
    this.parentThreadGroup = parentThreadGroup;
  }

  protected ThreadGroup getThreadGroup() {
    return parentThreadGroup;
  }

  protected void setParentThread(DeviceIdentifyThread parentDevIdThread) {
    myParentIdThread = parentDevIdThread;
  }

  public void appendCurTargetStatus(String properyId) {
    if (myParentIdThread != null) {
      // Sends the parent's current target status back to it together with the property id.
      myParentIdThread.appendMxTargetStatusOutput(
          myParentIdThread.getTargetStatus(), properyId, null);
    }
  }

  public void gatherBasicDataFromSystem(MxNode deviceObject) {}

  protected long getTotRunTime() {
    return myTotRunTime;
  }

  protected long getLastRunTime() {
    return myLastRunTime;
  }

  protected void setTotRunTime(long runTime) {
    // The argument is one run's duration, not a total: it becomes the last run time and is added
    // to the total, so two calls with 30 and 20 leave last 20, total 50.
    this.myLastRunTime = runTime;
    this.myTotRunTime += runTime;
  }

  protected long getRunCnt() {
    return myRunCnt;
  }

  protected void setRunCnt(long myRunCnt) {
    // Overwrites the count, unlike incrRunCnt, which adds one; setRunCnt(0) resets it.
    this.myRunCnt = myRunCnt;
  }

  protected void incrRunCnt() {
    this.myRunCnt += 1;
  }

  protected long getLastStartTime() {
    return myLastStartTime;
  }

  protected void setLastStartTime(long startTime) {
    // Only stored; durations are not derived from it here, so callers compute run time and pass it
    // to setTotRunTime.
    this.myLastStartTime = startTime;
  }

  protected String getMyName() {
    return myName;
  }

  protected void setMyName(String myName) {
    this.myName = myName;
  }
}
