package com.hp.mx.core.tools.actiononevents;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.mx.config.MxLogger;
import com.hp.mx.core.automation.ConstructionStorage;
import com.hp.mx.core.automation.ConstructionWrapper;
import com.hp.mx.core.automation.XMLConstruction;
import com.hp.mx.core.controllers.MxToolController;
import com.hp.mx.core.controllers.TaskController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.jobmanager.MxJobManager;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.repository.ScratchRepository;
import com.hp.mx.core.taskmanager.AutomationTaskStatus;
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
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.devtool.dbinit.InitUsers;
import com.hp.mx.devtool.dbinit.RegisterDatNotices;
import com.hp.mx.utilities.MxPathProperty;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Automatic event handling sending an e-mail: an "Action on Events" task run by the task manager for
 * a new system's discovery event (the install's construction: message listener, AlertIteratorForAutomationTasks,
 * ActionOnEventsComponent) mails the event through the SMTP host of the global settings
 * (EmailHostName, EmailFromAddress) to the task's recipient, with the subject "system: event type:
 * task subject" and, as body, the event's fields named by EmailKeywords. JavaMail talks to the host
 * on the SMTP port 25 (the code sets no other), where a small sink in this test takes the mail.
 */
public class EmailActionTest
{
    /**
     * Holds the construction storage for the first test; JUnit deletes it after the class.
     */
    @ClassRule
    public static TemporaryFolder ourConstructions = new TemporaryFolder();

    @AfterClass
    public static void releaseRepository() throws Exception
    {
        // The test sets CONSTRUCTION itself, so it is cleared here so that later classes do not
        // resolve the deleted folder.
        System.clearProperty("CONSTRUCTION");
        MxPathProperty.removeCacheProperty("CONSTRUCTION");
        ScratchRepository.release();
    }

    @Test(timeout = 120000)
    public void eventIsMailedToTheTasksRecipient() throws Exception
    {
        // Created unbound so SO_REUSEADDR can be set before bind; setting it afterwards would have
        // no effect on the bind.
        final ServerSocket sink = new ServerSocket();
        // Lets a rerun bind port 25 while a socket from an earlier run is still in TIME_WAIT.
        sink.setReuseAddress(true);
        sink.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 25));
        // One slot is enough because the sink serves a single connection and adds exactly one
        // string, either the transcript or an exception's text.
        final BlockingQueue mails = new ArrayBlockingQueue(1);
        Thread smtp = new Thread() {
            public void run() {
                try {
                    // Only the first connection is accepted; the mail must arrive on it.
                    Socket s = sink.accept();
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                    PrintWriter out = new PrintWriter(s.getOutputStream(), true);
                    StringBuffer mail = new StringBuffer();
                    // SMTP clients wait for a 220 greeting before sending EHLO or HELO, so nothing
                    // is sent until this line.
                    out.print("220 sink\r\n"); out.flush();
                    // Every command up to QUIT is recorded, and the QUIT line itself is left out;
                    // a closed stream also ends the loop.
                    for (String line; (line = in.readLine()) != null && !line.startsWith("QUIT");) {
                        mail.append(line).append('\n');
                        if (line.startsWith("DATA")) {
                            out.print("354 go\r\n"); out.flush();
                            // Message lines are read up to the lone "." terminator, which is not
                            // recorded; if the stream ends first, readLine returns null, equals
                            // throws, and the exception text is queued instead.
                            while (!(line = in.readLine()).equals(".")) {
                                mail.append(line).append('\n');
                            }
                        }
                        // One 250 answers each ordinary command and also the end of the message
                        // data after DATA.
                        out.print("250 ok\r\n"); out.flush();
                    }
                    out.print("221 bye\r\n"); out.flush();
                    s.close();
                    mails.add(mail.toString());
                } catch (Exception e) {
                    // Queuing the failure text makes assertTrue show it as the message instead of
                    // the test just waiting out the poll.
                    mails.add(e.toString());
                }
            }
        };
        // As a daemon thread, a sink still blocked in accept does not keep the JVM running.
        smtp.setDaemon(true);
        smtp.start();

        ScratchRepository repo = ScratchRepository.get();
        Connection c = DatabaseManager.getDefaultDatabase().getConnection("EmailActionTest");
        try {
            InitUsers.addUsers(c, true, MxLogger.getLogger("EmailActionTest"));
            // Registers the event types from cmsalerttypes.dat, from which the mail's event type
            // name is expected to come.
            new RegisterDatNotices().loadDatInfo("cmsalerttypes.dat");
        } finally {
            DatabaseManager.getDefaultDatabase().releaseConnection(c);
        }
        // The mail host is the loopback address the sink listens on, and the sender is the address
        // expected after MAIL FROM.
        GlobalSettings.setProperty("EmailHostName", "127.0.0.1");
        GlobalSettings.setProperty("EmailFromAddress", "server@example.com");
        MxNode node = new MxNode();
        node.setName(new MxNodeName("mail-srv1"));
        // The node's name "mail-srv1" is what the subject and body are expected to contain, and
        // its discovery event is the one handed to the task.
        MxNodeController.getDefaultController().addNode(new MxCoreTransaction(), node);

        // the tool's construction loaded as the automation engine loads each one
        System.setProperty("CONSTRUCTION", ourConstructions.getRoot().getPath());
        // The cache entry is removed so the storage obtained next uses the temporary folder.
        MxPathProperty.removeCacheProperty("CONSTRUCTION");
        // Called for its side effect: the storage exists before the construction is wrapped below.
        ConstructionStorage.getDefaultConstructionStorage();
        XMLConstruction construction = new XMLConstruction();
        construction.setConstructionCategory("defaultend");
        construction.setPredecessorName("last");
        // The file is looked up under the basedir system property or the working directory, so the
        // test needs the project root as one of these.
        construction.readScript(new FileInputStream(new File(System.getProperty("basedir", "."),
            "install/config/construction/ActionOnEvents.xml")));
        construction.beenSaved();
        new ConstructionWrapper(construction);

        MxCoreTransaction transaction = new MxCoreTransaction();
        MxAutomationTool tool = new MxAutomationTool(new MxToolName("Action on Events"), transaction.getSessionUserID());
        tool.setMessageID("tool.actiononevents");
        MxToolController.getDefaultController().addTool(transaction, tool);
        ActionOnEventsTaskParameters params = new ActionOnEventsTaskParameters();
        params.setSendMail(true);
        params.setMailTo("oncall@example.com");
        params.setMailSubject("please look");
        TaskObject task = new TaskObject();
        task.setName("Mail on discovery");
        task.setMxTool(tool);
        task.setToolParameters(params);
        ScheduleObject manual = new ScheduleObject();
        manual.setScheduleType(5);
        task.setSchedule(manual);
        TaskController.getDefaultController().addScheduledTask(transaction, task);

        MxRunnableTask run = MxRunnableTaskFactory.getInstance(task);
        List events = new ArrayList();
        events.add(new Integer(node.getDiscoveredDeviceEventId()));
        run.setAlertList(events);
        // The same job ID goes on the runnable task and on the job interface, so both refer to one
        // job.
        String jobID = MxJobManager.getNextJobID();
        run.setJobID(jobID);
        MxJobServicer servicer = new MxJobServicer();
        servicer.setRunnableTask(run);
        MxJobIfc jobIfc = MxJobFactory.getInstance(servicer);
        jobIfc.setJobID(jobID);
        TaskManager.getDefaultManager().runATask(jobIfc);

        // Waits at most 60 s, inside the 120 s test timeout, so a missing mail fails on
        // assertNotNull rather than on the timeout.
        String mail = (String) mails.poll(60, TimeUnit.SECONDS);
        // Closing frees port 25 even if accept is still blocked, as it is when no mail came.
        sink.close();
        assertNotNull("no mail arrived", mail);
        assertTrue(mail, mail.contains("MAIL FROM:<server@example.com>"));
        assertTrue(mail, mail.contains("RCPT TO:<oncall@example.com>"));
        // The newlines on both sides pin a whole header line: "mail-srv1: System discovered:
        // please look" is the system, then the event type, then the task's subject.
        assertTrue(mail, mail.contains("\nSubject: mail-srv1: System discovered: please look\n"));
        // The body lines must be adjacent and in this order, event type first, then system.
        assertTrue(mail, mail.contains("\nEvent type: System discovered\nSystem: mail-srv1\n"));
    }

    @Test
    public void aStatusRowThatCannotBeReadIsNotReportedAsFound() throws Exception
    {
        // a mail action's status row stored without a resource
        ScratchRepository.get().update("insert into hpmxAutomationTaskResults (jobID, subTypeID, noticeID, systemName, exitCode, status, details)"
            + " values (?, 2, 7, ?, 0, 1, ?)", new Object[] {"job-77", "mail-srv2", "sent"});
        // The row has exactly the keys passed here (job-77, notice 7, subtype 2), so null means a
        // row that exists but cannot be read, not a missing row.
        assertNull(new AutomationTaskStatus().readTaskResults("job-77", 7, 2));
    }
}
