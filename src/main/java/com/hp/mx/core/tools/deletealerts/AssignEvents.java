/*
 * Applies the assignee name that the user configured for this task to the alert the task is
 * currently handling. determineOutputState reads the name from the AssignEventsDataModel
 * parameters and sets it on the alert returned by getCurrentNotice. It then saves the alert
 * through the default AlertController's updateAlert. Update failures are logged at fine level and
 * swallowed. The method returns true in every case, including when there is no current alert.
 */
package com.hp.mx.core.tools.deletealerts;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.UndefinedAlertException;
import com.hp.mx.core.automation.ConstructionStateEvent;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.taskmanager.components.DefaultDeviceAutomationTask;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * <p>This is a custom automated/automatable Task (method)
 */
public class AssignEvents extends DefaultDeviceAutomationTask
{

    /**
     * Static, so every instance shares this one debug subsystem; getDebugLogger hands it out.
     */
    public static DebugSubsystem assignEventsDebug = new DebugSubsystem(AssignEvents.class, "The 'Assign Events' Tool");
    public static int iViewModelID = 0;

    public String ComponentName()
    {
        return "Assign Events Tool";
    }

    public DebugSubsystem getDebugLogger()
    {
        return assignEventsDebug;
    }



    /**
     * The superclass hook runs first, and the alert-driven flag is set after it.
     */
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
     * comingFromPath is not consulted, so the assignment runs on every call, and the output state
     * is true whether or not the alert was saved.
     */
    public boolean determineOutputState(boolean comingFromPath)
    {
        final String METHOD_NAME = "determineOutputState()";
        // Builds the log prefix "[determineOutputState() IN AssignEvents.java] ", which is
        // prepended to every message below.
        final String METHOD_NAME_LOCATION = "[" + METHOD_NAME + " IN " + "AssignEvents.java] ";
        assignEventsDebug.enter(METHOD_NAME_LOCATION);

        assignEventsDebug.fine(METHOD_NAME_LOCATION + "Getting AssignEventsDataModel...");
        // The cast requires the task's data model to be an AssignEventsDataModel; any other type
        // throws ClassCastException, and nothing here catches it.
        AssignEventsDataModel dataModel_AssignEvents =
            (AssignEventsDataModel)this.getDataModel();
        assignEventsDebug.fine(METHOD_NAME_LOCATION +
            "DONE: Getting AssignEventsDataModel...");

        assignEventsDebug.fine(METHOD_NAME_LOCATION +
            "Getting Assignee name from tool params...");
        // getAssignedName returns Object, hence the cast. If the parameters were never set or
        // read, this is the data model's default empty string, and that value is written as the
        // assignee.
        String sAssigneeName = (String)dataModel_AssignEvents.getAssignedName();
        assignEventsDebug.fine(METHOD_NAME_LOCATION +
            "DONE: Getting Assignee name from tool params: \"" +
            sAssigneeName + "\"");

        assignEventsDebug.fine(METHOD_NAME_LOCATION + "Getting the Event...");
        AlertObject objectEvent = getCurrentNotice();
        assignEventsDebug.fine(METHOD_NAME_LOCATION + "DONE: Getting Event.");

        // With no current alert nothing is changed or saved; only the fine-level message below
        // records the skip.
        if (objectEvent != null)
        {
            assignEventsDebug.fine(METHOD_NAME_LOCATION +
                "Setting the Assignee name on the Event...");
            // This changes only the in-memory alert; storage sees it only through the updateAlert
            // call below.
            objectEvent.setAssignedTo(sAssigneeName);
            assignEventsDebug.fine(METHOD_NAME_LOCATION +
                "DONE: Setting the Assignee name on the Event.");

            try
            {
                assignEventsDebug.fine(METHOD_NAME_LOCATION +
                    "Getting default Alert controller...");
                AlertController ac = AlertController.getDefaultController();
                assignEventsDebug.fine(METHOD_NAME_LOCATION +
                    "DONE: Getting default Alert controller.");

                assignEventsDebug.fine(METHOD_NAME_LOCATION +
                    "Updating the Event/Alert with Assignee name...");
                ac.updateAlert(objectEvent);
                assignEventsDebug.fine(METHOD_NAME_LOCATION +
                    "DONE: Updating the Event/Alert with Assignee name.");
            }
            catch (MxObjectPersistenceException e)
            {
                // Both exceptions are logged and dropped. The in-memory alert keeps the new
                // assignee even when the save fails, and the return value does not show the
                // failure.
                assignEventsDebug.fine(METHOD_NAME_LOCATION +
                    "EXCEPTION: Getting Alert controller (MxObjectPersistenceException).");
            }
            catch (UndefinedAlertException e)
            {
                assignEventsDebug.fine(METHOD_NAME_LOCATION +
                    "EXCEPTION: Getting Alert controller (UndefinedAlertException).");
            }
        }
        else
        {
            assignEventsDebug.fine(METHOD_NAME_LOCATION +
                "*** Event object is null - Not setting Assignee name ***");
        }

        assignEventsDebug.exit(METHOD_NAME_LOCATION);
        return true;
    }

}
