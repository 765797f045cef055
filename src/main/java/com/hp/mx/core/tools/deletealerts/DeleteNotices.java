/*
 * Deletes the alert handed to this device automation task. setNotice stores the alert, and
 * constructionStarting marks the task as alert-driven. When determineOutputState is reached
 * through a path and the task is not cancelled, it removes the alert through the AlertController
 * under a temporarily raised privilege. It then records COMPLETE or FAILED on the current target
 * and clears the stored alert.
 */
package com.hp.mx.core.tools.deletealerts;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.InvalidAlertException;
import com.hp.mx.core.automation.ConstructionStateEvent;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.taskmanager.components.DefaultDeviceAutomationTask;
import com.hp.mx.dtf.MxTargetState_t;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

public class DeleteNotices extends DefaultDeviceAutomationTask {

	/**
	 * Alert to remove. It is set by setNotice and reset to null after every run through a path, so
	 * one alert is never removed twice; it is transient, so it is not serialized with the task.
	 */
	transient AlertObject	theNotice;
	public static DebugSubsystem	delNoticeDebug = new DebugSubsystem(DeleteNotices.class, "The delete events task tool ");

	public DeleteNotices() {
		super();
	}

	@Override
	public String ComponentName() {
		return "Delete Events Tool";
	}

	@Override
	public DebugSubsystem getDebugLogger() {
		return delNoticeDebug;
	}

	@Override
	public void constructionStarting( ConstructionStateEvent cse ) {
		super.constructionStarting(cse);
		// Set only after the base class has run its own construction-start handling.
		setIsAlertDriven(true);
	}

	@Override
	public void constructionCompleted( ConstructionStateEvent cse ) {
		super.constructionCompleted(cse);

	}

	@Override
	public void setNotice( AlertObject notice ) {
		theNotice = notice;
	}

	/**
	 * Removes the current notice, unless the task was cancelled.
	 * 
	 * @param comingFromPath true when the task is reached through a path
	 * @return true if the removal was attempted, false if cancelled or failed
	 */
	@Override
	public boolean determineOutputState( boolean comingFromPath ) {
		super.determineOutputState(comingFromPath);
		// Both conditions must hold; if either fails, the else branch marks the target CANCELLED,
		// even when the only reason is not coming from a path.
		if( comingFromPath && !getIsTaskCancelled() ) {
			try {
				try {
					if( delNoticeDebug.check(10) )
						DebugOutput.log(delNoticeDebug, 10, "Deleting Notice ID " + theNotice.getId());
					try {
						// Raises the transaction to event modification privilege for the removal
						// only; it is cleared again once the removal has finished, whatever the outcome.
						getRunnableTask().getTransaction().setOverideSubjPriv(MxSubjectPrivilege.EVENT_MODIFICATION_PRIVILEGE);
						AlertController.getDefaultController().removeAlert(getRunnableTask().getTransaction(), theNotice);
						updateCurrentTargetStatus(MxTargetState_t.COMPLETE);
					} catch( InvalidAlertException invalex ) {
						delNoticeDebug.warning("Error on alert removal - discovered device");
						updateCurrentTargetStatus(MxTargetState_t.FAILED);
						// The output key "discDevEvent" separates invalid-alert failures from
						// every other failure, which are recorded as "otherError".
						appendMxTargetStatusOutput("discDevEvent", null);
					} catch( MxException ex ) {
						delNoticeDebug.error("Error on alert removal ");
						updateCurrentTargetStatus(MxTargetState_t.FAILED);
						appendMxTargetStatusOutput("otherError", null);
					} catch( Exception c ) {
						delNoticeDebug.error("error delete notices " + c);
						updateCurrentTargetStatus(MxTargetState_t.FAILED);
						appendMxTargetStatusOutput("otherError", null);
					} finally {
						getRunnableTask().getTransaction().setOverideSubjPriv(null);
					}
					// Returns true even after a failed removal, because the inner catches have
					// already marked the target FAILED. Only an exception thrown outside them, for
					// example from the debug log line or the finally block, reaches the false
					// return below.
					return true;
				} catch( Exception e ) {
					DebugOutput.log(delNoticeDebug, 5, "error delete notices2 " + e);
					updateCurrentTargetStatus(MxTargetState_t.FAILED);
					return false;
				}
			} finally {
				// Runs on both the true and false returns, so a later run cannot act on a stale
				// alert.
				theNotice = null;
			}
		} else {
			DebugOutput.log(delNoticeDebug, 15, "delete notice task was cancelled..");
			updateCurrentTargetStatus(MxTargetState_t.CANCELLED);
			return false;
		}
	}
}
