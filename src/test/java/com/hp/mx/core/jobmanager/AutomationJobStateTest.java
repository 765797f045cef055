/*
 * Checks the states an automation tool's job goes through, both in memory and in the hpmxJob
 * table. Class setup adds the users and points construction storage at an empty temporary folder.
 * It then loads one construction, in which a message listener passes its event data to a device
 * automation task, and registers a tool and a task that share the listener's message id. The test
 * builds a job for that task and runs it while holding the job's monitor, so it can see PENDING
 * and then RUNNING. It then lets go of the monitor and polls the stored row until it reads
 * COMPLETE.
 */
package com.hp.mx.core.jobmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.mx.config.MxLogger;
import com.hp.mx.core.automation.ConstructionStorage;
import com.hp.mx.core.automation.ConstructionWrapper;
import com.hp.mx.core.automation.XMLConstruction;
import com.hp.mx.core.controllers.MxToolController;
import com.hp.mx.core.controllers.TaskController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.repository.ScratchRepository;
import com.hp.mx.core.taskmanager.MxJobFactory;
import com.hp.mx.core.taskmanager.MxJobIfc;
import com.hp.mx.core.taskmanager.MxJobServicer;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.taskmanager.MxRunnableTaskFactory;
import com.hp.mx.core.taskmanager.ScheduleObject;
import com.hp.mx.core.taskmanager.TaskManager;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.toolmanager.MxAutomationTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.devtool.dbinit.InitUsers;
import com.hp.mx.utilities.MxPathProperty;

import java.io.ByteArrayInputStream;
import java.sql.Connection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A run of an automation tool's task, handed to the task manager as TaskController.runTool does:
 * the job manager takes the job on as pending and stores it, the tool's construction
 * (DefaultDeviceAutomationTask behind a message listener) marks it running when it takes the
 * task and complete when it ends, and the job manager stores the final state.
 */
public class AutomationJobStateTest
{
    /**
     * Used both as the listener's messageId in the construction and as the tool's message id,
     * which is how running the tool reaches this construction.
     */
    private static final String MESSAGE = "test.jobstate.tool";

    /**
     * The listener sits at 0,0 and the task at 1,0, with one control connection between them. The
     * property connection feeds the listener's eventData into the task's runnableTask.
     */
    private static final String CONSTRUCTION = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n"
        + "<CONSTRUCTION><Name>JobStateTestTool</Name><Category>Test</Category><Components>"
        + "<Component><Class>com.hp.mx.core.automation.components.GenericMessageListener</Class>"
        + "<Location>0,0</Location><Property><Name>messageId</Name><Value>" + MESSAGE + "</Value></Property></Component>"
        + "<Component><Class>com.hp.mx.core.taskmanager.components.DefaultDeviceAutomationTask</Class>"
        + "<Location>1,0</Location></Component></Components>"
        + "<Connections><Connection>true<FromLocation>0,0</FromLocation><ToLocation>1,0</ToLocation></Connection></Connections>"
        + "<PropertyConnections><PropertyConnection><From>eventData-false-0<Location>0,0</Location></From>"
        + "<To>runnableTask-false-0<Location>1,0</Location></To></PropertyConnection></PropertyConnections></CONSTRUCTION>";

    @ClassRule
    public static TemporaryFolder ourConstructions = new TemporaryFolder();

    /**
     * Set in class setup, queried by storedState and released in teardown.
     */
    private static ScratchRepository ourRepository;
    /**
     * Built once in setup and used by the test to create each run.
     */
    private static TaskObject ourTask;

    @BeforeClass
    public static void loadToolConstructionAndTask() throws Exception
    {
        ourRepository = ScratchRepository.get();
        Connection c = DatabaseManager.getDefaultDatabase().getConnection("AutomationJobStateTest");
        try {
            // The connection goes back to the pool in the finally block even if adding users
            // throws.
            InitUsers.addUsers(c, true, MxLogger.getLogger("AutomationJobStateTest"));
        } finally {
            DatabaseManager.getDefaultDatabase().releaseConnection(c);
        }
        // the automation engine started as the daemon starts it, here without the install's
        // constructions; then the tool's construction loaded as the engine loads each one
        System.setProperty("CONSTRUCTION", ourConstructions.getRoot().getPath());
        // Drops any cached CONSTRUCTION path, so the next storage lookup reads the temporary
        // folder instead of an earlier value.
        MxPathProperty.removeCacheProperty("CONSTRUCTION");
        ConstructionStorage.getDefaultConstructionStorage();
        XMLConstruction construction = new XMLConstruction();
        construction.setConstructionCategory("defaultend");
        construction.setPredecessorName("last");
        construction.readScript(new ByteArrayInputStream(CONSTRUCTION.getBytes("UTF-8")));
        construction.beenSaved();
        new ConstructionWrapper(construction);

        // This one transaction is used for both the tool and the task, and the tool is owned by
        // its session user.
        MxCoreTransaction transaction = new MxCoreTransaction();
        MxAutomationTool tool = new MxAutomationTool(new MxToolName("Job state test tool"), transaction.getSessionUserID());
        tool.setMessageID(MESSAGE);
        MxToolController.getDefaultController().addTool(transaction, tool);
        ourTask = new TaskObject();
        ourTask.setName("Job state test task");
        ourTask.setMxTool(tool);
        ScheduleObject manual = new ScheduleObject();
        manual.setScheduleType(5);
        ourTask.setSchedule(manual);
        TaskController.getDefaultController().addScheduledTask(transaction, ourTask);
    }

    @AfterClass
    public static void releaseRepository() throws Exception
    {
        // Resets the property and its cache, so later tests in the same JVM do not resolve
        // constructions to the deleted temporary folder.
        System.clearProperty("CONSTRUCTION");
        MxPathProperty.removeCacheProperty("CONSTRUCTION");
        ScratchRepository.release();
    }

    private String storedState(String jobID) throws Exception
    {
        // The query result prints its single value v as "[v]", which is why the assertions wrap
        // the expected state values in brackets.
        return ourRepository.query("select StateValue from hpmxJob where JobID = ?", new Object[] {jobID}).toString();
    }

    /**
     * The two waits below allow up to 30 s each, which stays inside the 120 s limit.
     */
    @Test(timeout = 120000)
    public void runGoesFromPendingThroughRunningToComplete() throws Exception
    {
        MxRunnableTask run = MxRunnableTaskFactory.getInstance(ourTask);
        // The same job ID goes on both the run and the job interface, so the in-memory job and its
        // hpmxJob row match.
        String jobID = MxJobManager.getNextJobID();
        run.setJobID(jobID);
        MxJobServicer servicer = new MxJobServicer();
        servicer.setRunnableTask(run);
        MxJobIfc jobIfc = MxJobFactory.getInstance(servicer);
        jobIfc.setJobID(jobID);
        MxJob job = jobIfc.getJob();

        // MxJob.end is synchronized: while the test holds the job it cannot end, so the states on
        // the way can be seen.
        synchronized (job) {
            TaskManager.getDefaultManager().runATask(jobIfc);
            assertEquals("[" + MxJobState_t.Values.PENDING.getValue() + "]", storedState(jobID));
            long deadline = System.currentTimeMillis() + 30000;
            // Polls every 50 ms, about 600 checks in 30 s. The assertion after the loop reports
            // the state actually reached rather than hanging.
            while (!job.getState().equals(MxJobState_t.Values.RUNNING) && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            assertEquals(MxJobState_t.Values.RUNNING, job.getState());
            assertFalse(MxJobManager.isJobComplete(jobID));
        }
        // The final state can only be written once the monitor has been released, so this wait
        // happens outside the synchronized block.
        String complete = "[" + MxJobState_t.Values.COMPLETE.getValue() + "]";
        long deadline = System.currentTimeMillis() + 30000;
        while (!complete.equals(storedState(jobID)) && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertEquals(complete, storedState(jobID));
        MxJob done = MxJobManager.getJob(jobID);
        assertEquals(MxJobState_t.Values.COMPLETE, done.getState());
        // A recorded start time must be positive, and the end time must not come before it.
        assertTrue(done.getStartTime() > 0 && done.getEndTime() >= done.getStartTime());
    }
}
