package com.hp.mx.core.taskmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.mx.config.MxLogger;
import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.controllers.MxToolController;
import com.hp.mx.core.controllers.TaskController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.repository.ScratchRepository;
import com.hp.mx.core.toolmanager.MxAutomationTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.devtool.dbinit.InitUsers;

import java.sql.Connection;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The task scheduler on its timer event (id 2, what the TaskScheduler construction's timer
 * passes it): of two stored tasks that run every hour, the one whose hour has come is run and
 * its run recorded in the repository, the one due later is left alone.
 */
public class TaskSchedulerTest
{
    /**
     * Set once for the class; every task of this test runs this tool.
     */
    private static ScratchRepository ourRepository;
    private static MxAutomationTool ourTool;

    @BeforeClass
    public static void addTool() throws Exception
    {
        // Held for the whole class and given back in releaseRepository.
        ourRepository = ScratchRepository.get();
        Connection c = DatabaseManager.getDefaultDatabase().getConnection("TaskSchedulerTest");
        try {
            InitUsers.addUsers(c, true, MxLogger.getLogger("TaskSchedulerTest"));
        } finally {
            DatabaseManager.getDefaultDatabase().releaseConnection(c);
        }
        MxCoreTransaction transaction = new MxCoreTransaction();
        ourTool = new MxAutomationTool(new MxToolName("Scheduler test tool"), transaction.getSessionUserID());
        ourTool.setMessageID("test.scheduler.tool");
        MxToolController.getDefaultController().addTool(transaction, ourTool);
    }

    @AfterClass
    public static void releaseRepository() throws Exception
    {
        ScratchRepository.release();
    }

    /** The stored run count and last run time of a task. */
    private static String storedRun(TaskObject task) throws Exception
    {
        // Reads as "[runs|t or f]": "[1|t]" after one recorded run, "[0|f]" for a task that never
        // ran.
        return ourRepository.query("select runCount, lastExecutedTime > 0 from tasks where taskKey = ?",
            new Object[] {new Integer(task.getKey())}).toString();
    }

    /** A task that runs every hour, counted from the given number of minutes ago. */
    private static TaskObject hourlyTask(String name, int minutesAgo) throws Exception
    {
        ScheduleObject schedule = new ScheduleObject();
        schedule.setScheduleType(4);
        schedule.setIntervalType(1);
        schedule.setInterval(60);
        // The base is on a whole GMT minute, moved back by minutesAgo. With an hourly interval, a
        // base 70 minutes back had its run 10 minutes ago, and one 10 minutes back is due in 50.
        Calendar base = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        base.set(Calendar.SECOND, 0);
        base.set(Calendar.MILLISECOND, 0);
        base.add(Calendar.MINUTE, -minutesAgo);
        schedule.setBaseScheduleTime(base);
        TaskObject task = new TaskObject();
        task.setName(name);
        task.setMxTool(ourTool);
        task.setSchedule(schedule);
        TaskController.getDefaultController().addScheduledTask(new MxCoreTransaction(), task);
        return task;
    }

    @Test(timeout = 120000)
    public void taskWhoseTimeHasComeRunsAndTheOtherDoesNot() throws Exception
    {
        // Based 70 minutes back, its first hour has passed, so it is due.
        TaskObject due = hourlyTask("Hourly task due", 70);
        // Based 10 minutes back, 50 minutes remain before its hour.
        TaskObject notDue = hourlyTask("Hourly task not due", 10);

        TaskSchedulerEngine scheduler = new TaskSchedulerEngine();
        scheduler.setEvent(new GenericEvent(this, 2));
        // One pass for the timer event; the stored runs are read as soon as it returns.
        assertTrue(scheduler.determineOutputState(true));

        assertEquals("[1|t]", storedRun(due));
        assertEquals("[0|f]", storedRun(notDue));
    }
}
