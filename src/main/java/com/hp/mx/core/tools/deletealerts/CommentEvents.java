/*
 * Writes the comment text that the user configured for this task onto the alert the task is
 * currently handling. determineOutputState reads the text from the CommentEventsDataModel
 * parameters and sets it as the alert's comments. It then saves the alert through the default
 * AlertController's updateAlert. Update failures are logged at fine level and swallowed. The
 * method returns true in every case, including when there is no current alert.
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
public class CommentEvents extends DefaultDeviceAutomationTask
{

    /**
     * Static, so every instance shares this one debug subsystem; getDebugLogger hands it out.
     */
    public static DebugSubsystem commentEventsDebug = new DebugSubsystem(CommentEvents.class, "The 'Comment Events' Tool");
    public static int iViewModelID = 0;

    public String ComponentName()
    {
        return "Comment Events Tool";
    }

    public DebugSubsystem getDebugLogger()
    {
        return commentEventsDebug;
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
     * comingFromPath is not consulted, so the comment is applied on every call, and the output
     * state is true whether or not the alert was saved.
     */
    public boolean determineOutputState(boolean comingFromPath)
    {
        final String METHOD_NAME = "determineOutputState()";
        // Builds the log prefix "[determineOutputState() IN CommentEvents.java] ", which is
        // prepended to every message below.
        final String METHOD_NAME_LOCATION = "[" + METHOD_NAME + " IN " + "CommentEvents.java] ";
        commentEventsDebug.enter(METHOD_NAME_LOCATION);

        commentEventsDebug.fine(METHOD_NAME_LOCATION + "Getting CommentEventsDataModel...");
        // The cast requires the task's data model to be a CommentEventsDataModel; any other type
        // throws ClassCastException, and nothing here catches it.
        CommentEventsDataModel dataModel_CommentEvents =
            (CommentEventsDataModel)this.getDataModel();
        commentEventsDebug.fine(METHOD_NAME_LOCATION +
            "DONE: Getting CommentEventsDataModel...");

        commentEventsDebug.fine(METHOD_NAME_LOCATION +
            "Getting Comment text from tool params...");
        // getComment returns Object, hence the cast. Unset parameters yield the data model's
        // default empty string, and that value is written to the alert.
        String sCommentText = (String)dataModel_CommentEvents.getComment();
        commentEventsDebug.fine(METHOD_NAME_LOCATION +
            "DONE: Getting Comment text from tool params: \"" +
            sCommentText + "\"");

        commentEventsDebug.fine(METHOD_NAME_LOCATION + "Getting the Event...");
        AlertObject objectEvent = getCurrentNotice();
        commentEventsDebug.fine(METHOD_NAME_LOCATION + "DONE: Getting Event.");

        // With no current alert nothing is changed or saved; only the fine-level message below
        // records the skip.
        if (objectEvent != null)
        {
            commentEventsDebug.fine(METHOD_NAME_LOCATION +
                "Setting the Comment text on the Event...");
            // setComments replaces the alert's comments with the configured text in memory;
            // storage sees it only through updateAlert below.
            objectEvent.setComments(sCommentText);
            commentEventsDebug.fine(METHOD_NAME_LOCATION +
                "DONE: Setting the Comment text on the Event.");

            try
            {
                commentEventsDebug.fine(METHOD_NAME_LOCATION +
                    "Getting default Alert controller...");
                AlertController ac = AlertController.getDefaultController();
                commentEventsDebug.fine(METHOD_NAME_LOCATION +
                    "DONE: Getting default Alert controller.");

                commentEventsDebug.fine(METHOD_NAME_LOCATION +
                    "Updating the Event/Alert with Comment text...");
                ac.updateAlert(objectEvent);
                commentEventsDebug.fine(METHOD_NAME_LOCATION +
                    "DONE: Updating the Event/Alert with Comment text.");
            }
            catch (MxObjectPersistenceException e)
            {
                // Both exceptions are logged and dropped. The in-memory alert keeps the new
                // comment even when the save fails, and the return value does not show the
                // failure.
                commentEventsDebug.fine(METHOD_NAME_LOCATION +
                    "EXCEPTION: Getting Alert controller (MxObjectPersistenceException).");
            }
            catch (UndefinedAlertException e)
            {
                commentEventsDebug.fine(METHOD_NAME_LOCATION +
                    "EXCEPTION: Getting Alert controller (UndefinedAlertException).");
            }
        }
        else
        {
            commentEventsDebug.fine(METHOD_NAME_LOCATION +
                "*** Event object is null - Not setting Comment text ***");
        }

        commentEventsDebug.exit(METHOD_NAME_LOCATION);
        return true;
    }

}
