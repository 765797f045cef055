/*
 * Creates and keeps the per-page instances behind the all-tasks and all-jobs views, inheriting the
 * keyed store from MxInstanceRepository. Each call to initializeAllTasks or initializeAllJobs
 * builds a new MxTaskAndJobInstance, initializes it for the user and selection, then stores it
 * under the caller's timestamp. initializeDefaultFormatter instead hands back one shared instance
 * kept under a fixed key. A single messages container is held for the repository as a whole.
 */
package com.hp.mx.portal.taskandjob;

import com.hp.mx.portal.ui.MxInstanceRepository;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

/**
 *  Manages the set of instances of run task UIs (JSP version)
 * (ALL_TASKS UI) although ALL TASKS is really a display of the list of saved
 * and run job templates.
 */


public class MxTaskAndJob extends MxInstanceRepository {

    private static final DebugSubsystem myDebug = new DebugSubsystem(MxTaskAndJob.class, "");

    private static final String ALL_TASKS_HELP_ID = "manageTasks_allScheduledTaskPage";
	private static final String ALL_JOBS_HELP_ID = "manageTasks_scheduled_viewResults";

    /**
     * Fixed repository key for the shared formatter instance; it lives in the same key space as
     * the timestamps used by the other initialize methods.
     */
    public static final String DEFAULT_FORMATTER = "defaultFormatter";

    /**
     * One container for the whole repository, not one per stored instance.
     */
    private MxTaskAndJobMessages myMessages = 
        new MxTaskAndJobMessages();

	public String getAllTasksHelpID() {
	    return ALL_TASKS_HELP_ID;
	}

	public String getAllJobsHelpID() {
	    return ALL_JOBS_HELP_ID;
	}

    public MxTaskAndJobMessages getMessages() {
        return myMessages;
    }

    public MxTaskAndJobInstance 
        initializeAllTasks
        (MxLoginBean loginBean, String taskToSelect, String timeStamp) {
        final String METHOD_NAME = "initializeAllTasks()";
        myDebug.enter(METHOD_NAME);

        MxTaskAndJobInstance inst =
            new MxTaskAndJobInstance(timeStamp);

        // Initialization runs before putInstance, so if it throws, nothing is stored under this
        // timestamp.
        inst.initializeAllTasks(loginBean, taskToSelect);

        putInstance(inst, timeStamp);

        myDebug.exit(METHOD_NAME);
        return inst;
    }

    public MxTaskAndJobInstance
        initializeAllJobs
        (MxLoginBean loginBean, String jobToSelect, String timeStamp) {
        final String METHOD_NAME = "initializeAllJobs()";
        myDebug.enter(METHOD_NAME);

        MxTaskAndJobInstance inst =
            new MxTaskAndJobInstance(timeStamp);

        inst.initializeAllJobs(loginBean, jobToSelect);

        putInstance(inst, timeStamp);

        myDebug.exit(METHOD_NAME);
        return inst;
    }

    public MxTaskAndJobInstance
        initializeDefaultFormatter(MxLoginBean loginBean) {
    
        final String METHOD_NAME = "initializeDefaultFormatter()";
        myDebug.enter(METHOD_NAME);

        MxTaskAndJobInstance inst =
            (MxTaskAndJobInstance)getInstance(DEFAULT_FORMATTER);

        // Created only on the first call; later calls return the stored instance and ignore the
        // loginBean they are given.
        if (inst == null) {
            inst = new MxTaskAndJobInstance(loginBean);
            putInstance(inst, DEFAULT_FORMATTER);
        }

        myDebug.exit(METHOD_NAME);
        return inst;
    }
}
