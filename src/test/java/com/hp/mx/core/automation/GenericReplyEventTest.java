package com.hp.mx.core.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.hp.mx.utilities.MxPathProperty;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Running a task by hand: the task controller fires its request into the InterconnectEngine
 * and waits; the scheduler's GenericReplyEvent, tied to the request, is what the wait returns.
 */
public class GenericReplyEventTest
{
    @ClassRule
    public static TemporaryFolder ourConfig = new TemporaryFolder();

    private static final int REQUEST_ID = 350;

    @BeforeClass
    public static void pointConfigAtEmptyFolder()
    {
        System.setProperty("CONFIG", ourConfig.getRoot().getPath());
        // Drops a cached CONFIG so the empty folder is the one used.
        MxPathProperty.removeCacheProperty("CONFIG");
        // the registered message ID of the reply, as the registeredMessages table would give it
        Message.addMessage("runSingleTask.reply", new Integer(351));
    }

    @AfterClass
    public static void restoreConfig()
    {
        System.clearProperty("CONFIG");
        MxPathProperty.removeCacheProperty("CONFIG");
    }

    @Test
    public void waitForEventReturnsTheReplyToTheRequest()
    {
        final InterconnectEngine engine = InterconnectEngine.getDefaultEngine();
        AutomationListener scheduler = new AutomationListener() {
            public void eventOccurred(AutomationEvent request)
            {
                // an unrelated event with the same data first: it must not end the wait
                engine.fireEvent(new GenericEvent(this, "runSingleTask.reply", "other"));
                engine.fireEvent(new GenericReplyEvent(this, "runSingleTask.reply", request, "job 17"));
            }
        };
        // Registered under the request's ID so the request reaches this scheduler; removed in
        // finally because the default engine outlives the test.
        engine.addEventSink(scheduler, REQUEST_ID);
        try {
            // Fires the request and waits up to 10000 ms for the event tied to it.
            AutomationEvent reply = engine.waitForEvent(new GenericEvent(this, REQUEST_ID, "task"), 10000);
            assertNotNull("no reply within 10 s", reply);
            assertEquals("job 17", reply.getData());
        } finally {
            engine.removeEventSink(scheduler, REQUEST_ID);
        }
    }
}
