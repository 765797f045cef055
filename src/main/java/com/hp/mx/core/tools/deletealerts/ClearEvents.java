/*
 * Moves the alert stored by setNotice to the CLEARED state and records the result as the current
 * target status. When called from the path on a task that is not cancelled, determineOutputState
 * grants the transaction the event-modification privilege override. It writes the alert through
 * the default AlertController only if the alert is not already cleared. It then removes the
 * override and drops the stored alert. Otherwise it reports CANCELLED and returns false without
 * touching the stored alert.
 */
package com.hp.mx.core.tools.deletealerts;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertPersistenceException;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.alertmanager.UndefinedAlertException;
import com.hp.mx.core.automation.ConstructionStateEvent;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.taskmanager.components.DefaultDeviceAutomationTask;
import com.hp.mx.dtf.MxTargetState_t;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * <p>This is a custom automated/automatable Task (method)
 */
public class ClearEvents extends DefaultDeviceAutomationTask
{


    /**
     * Marked transient, so Java serialization skips it. setNotice fills it before a run, and the
     * path branch of determineOutputState nulls it on exit, so one stored alert serves one run.
     */
    transient AlertObject theNotice;
    public static DebugSubsystem delNoticeDebug = new DebugSubsystem(ClearEvents.class,
      "The clear events task /tool ");


    public String ComponentName()
    {
        return "Clear Events Tool";
    }

    public DebugSubsystem getDebugLogger()
    {
        return delNoticeDebug;
    }



    public void constructionStarting(ConstructionStateEvent cse)
    {
        super.constructionStarting(cse);
        setIsAlertDriven(true);
    }

    public void constructionCompleted(ConstructionStateEvent cse)
    {
        super.constructionCompleted(cse);
    }


    /**
     * Must be called before each run, because determineOutputState does not check for null. With a
     * null alert and debug level 10 active, the log line throws, the outer catch marks FAILED, and
     * the method returns false. With that level off, getState throws inside the inner try instead,
     * FAILED is set, and the method still returns true.
     */
    public void setNotice(AlertObject notice)
    {
        theNotice = notice;
    }


    public boolean determineOutputState(boolean comingFromPath)
    {
        // The superclass's return value is discarded.
        super.determineOutputState(comingFromPath);
        // A path arrival and a task that is not cancelled are both required; anything else falls
        // through to CANCELLED.
        if (comingFromPath && !this.getIsTaskCancelled())
        {
            try
            {
                // check(10) avoids building the message when this level is off.
                if (delNoticeDebug.check(10))
                    delNoticeDebug.finer("Clear Notice ID " + theNotice.getAlertId());
                try
                {
                    // The override must be in place before updateAlert. It is reset in the
                    // finally block below on every exit.
                    getRunnableTask().getTransaction().setOverideSubjPriv(MxSubjectPrivilege.EVENT_MODIFICATION_PRIVILEGE);
                    // AlertState states are compared as integer ids, matching what getState
                    // returns.
                    int clearedState = AlertState.CLEARED.getEventStateId();
                    try
                    {

                        // An alert that is already cleared is not written again, yet the target is
                        // still marked COMPLETE.
                        if (theNotice.getState() != clearedState)
                        {
                            theNotice.setState(clearedState);
                            AlertController.getDefaultController().updateAlert(theNotice);
                        }
                    }
                    catch (UndefinedAlertException e)
                    {
                        //no need to stop from updating properties...
                        delNoticeDebug.error("unable to clear alert with noticeId of" + theNotice.getAlertId() + "the alert does not exist");
                        // A missing alert or a failed write still falls through to COMPLETE below,
                        // so neither failure marks the target FAILED.
                        delNoticeDebug.exception(e);
                    }
                    catch (AlertPersistenceException e)
                    {
                        //no need to stop from updating properties...
                        delNoticeDebug.error("unable to clear alert with noticeId of" + theNotice.getAlertId() + " db error");
                        delNoticeDebug.exception(e);
                    }


                    updateCurrentTargetStatus(MxTargetState_t.COMPLETE);
                }
                catch (Exception c)
                {
                    DebugOutput.log(delNoticeDebug, 5, "error delete notices " + c);
                    // Any other exception, such as a null stored alert, marks FAILED, yet the
                    // method still returns true below.
                    updateCurrentTargetStatus(MxTargetState_t.FAILED);
                }
                finally
                {
                    getRunnableTask().getTransaction().setOverideSubjPriv(null);
                }
                return true;
            }
            catch (Exception e)
            {
                // Only exceptions raised outside the inner try reach here, such as the debug log
                // line; this path returns false.
                DebugOutput.log(delNoticeDebug, 5, "error delete notices2 " + e);
                updateCurrentTargetStatus(MxTargetState_t.FAILED);
                return false;
            }
            finally
            {
                // Runs after every path-branch exit, so a later run without a new setNotice sees
                // null.
                theNotice = null;
            }
        }
        DebugOutput.log(delNoticeDebug, 15, "delete notice task was cancelled..");
        // Cancellation and non-path calls both end here with false.
        updateCurrentTargetStatus(MxTargetState_t.CANCELLED);
        return false;
    }
}
