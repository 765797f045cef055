/*
 * Runs as an automatable component whose determineOutputState pass clears out aged data from three
 * places: old jobs in MxJobManager, old automation task results, and old run-now tasks in the
 * default TaskManager.
 */
package com.hp.mx.core.jobmanager;

import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.controllers.MxJobController;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.taskmanager.AutomationTaskStatus;
import com.hp.mx.core.taskmanager.TaskManager;
import com.hp.mx.utilities.DebugSubsystem;

/** A construction for cleaning up old jobs, task results and run-now tasks.
 */
public class MxJobCleanupConstruction extends ManagementAutomatableAdapter
{
    private static final DebugSubsystem myDebug = new DebugSubsystem( MxJobCleanupConstruction.class );

    MxJobController myJobController         = null;

    /** Constructor 
     */
    public MxJobCleanupConstruction()
    {
        super();
    }

    public String ComponentName()
    {
        return new String("MxJobCleanupConstruction");
    }

    public void destroy()
    {
    }

    /** Removes old jobs, old automation results and old run-now tasks.
     *
     @returns <code>true</code>
     */
    public boolean determineOutputState(boolean comingFromPath)
    {
        // The three cleanups run in this order. A persistence failure while removing run-now tasks
        // is swallowed, so the pass still reports true, though an unchecked exception from the
        // first two steps would stop it before the later ones.
        MxJobManager.removeOldJobs();
        AutomationTaskStatus.removeOldResults();
        try {
        	TaskManager.getDefaultManager().removeOldRunNowTasks();
        } catch (MxObjectPersistenceException e) {
        	// ignored
        }
        return true;
    }

    public void start() {
        super.start();
    }

    public void stop() {
        super.stop();
    }

}
