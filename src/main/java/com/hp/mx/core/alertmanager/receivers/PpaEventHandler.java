/*
 * Receives PPA events from the interconnect engine, queues them, and turns each one into an alert
 * on a separate loop. start() registers the handler for the PPAEvent message id and hands it to
 * Runnable2.runThis. eventOccurred() pushes each payload onto a static FIFO and wakes the waiter.
 * run() blocks in waitForEventAvailable(), pops the oldest payload and passes its XML string to
 * processEvent(), which maps the source IP to a node, adjusts the severity and adds an alert.
 * stop() unregisters, lets the queue drain, then ends the loop.
 */
package com.hp.mx.core.alertmanager.receivers;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.AutomationListener;
import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.Message;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.utilities.Runnable2;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PpaEventHandler implements Runnable, AutomationListener, HTTPEventHandlerInterface
{
	public static final String PPAEvent ="PPAEvent";
	public static DebugSubsystem viewDebug = new DebugSubsystem (PpaEventHandler.class);
	/**
	 * Static, so only the first start() call across all instances registers the sink and hands off
	 * the run loop; later calls do nothing.
	 */
	static boolean registeredEvent = false;
    /**
     * Static FIFO of raw event payloads shared by every instance; each access goes through the
     * synchronized push, pop and size methods.
     */
    static List eventQueue = new ArrayList();
    /**
     * Set by stop(); once true, run() leaves its loop and waitForEventAvailable() stops blocking.
     */
    private boolean terminate = false;

   int PPAEventId = Message.getMessageId(PPAEvent);

	/**
	 * Declared with a void return type, so this is an ordinary method rather than a constructor;
	 * it does nothing.
	 */
	public void PPAEventHandler()
	{
	}

    public /*@ pure @*/ String ComponentName()
    {
        return "PPAEventHandler";
    }

    /* registers for the event and starts the worker thread, once */
		public synchronized  void start()
		{
			if(!registeredEvent)
			{
				DebugOutput.log (viewDebug, 5, "PPAEventHandler.Start: " + PPAEventId);
				InterconnectEngine.maEngine.addEventSink (this, PPAEventId);
				registeredEvent = true;
				Runnable2.runThis(this);
			}
		}

		/**
		 * Called when unsubscribing.
		 */
	    public void stop()
	    {
	        DebugOutput.log (viewDebug, 5, "PPAEventHandler.Stop");
	        // Unregistering first stops new payloads from arriving while the remaining queue
	        // drains.
	        InterconnectEngine.maEngine.removeEventSink (this, PPAEventId);

	        // We want to allow the event queue to drain
	        // before shutting down, so let's wait for
	        // up 60 seconds to let it drain, then we're OK with shutting
	        // down the thread.
	        int waitCount = 0;
	        while (getEventQueueSize() > 0)
	        {
	            try
	            {
	                Thread.sleep(500);
	            }
	            catch (Exception e)
	            {}

	            // Each pass sleeps 500 ms and the break fires when the count reaches 121, so
	            // draining is abandoned after about 60.5 seconds even if events remain.
	            if (++waitCount > 120)
	                break;
	        }

	        // terminate is set under the monitor, and notifyAll wakes a run() thread blocked in
	        // wait() so it can see the flag and return.
	        synchronized (this)
	        {
	            terminate = true;
	            notifyAll();
	        }
	    }

	    public void eventOccurred(AutomationEvent ae)
		{
	    ae.getEventId();
		if (ae.getEventId() == PPAEventId)
        {
			DebugOutput.log (viewDebug, 5, "PPAEventHandler.eventOccurred.\t" + System.currentTimeMillis());
            // The payload is queued unchanged; its shape is only checked when run() casts it.
            GenericEvent ge = (GenericEvent) ae;
            Object request = ge.getData();
			pushEventObj(request);
        }

		}

		public void run()
		{
            while(!terminate)
            {
                try
                {
                    DebugOutput.log (viewDebug, 20, "PPAEventHandler.Waiting for HTTP Event ");
                    waitForEventAvailable();
                    // Okay, we got here when we have a job in the queue.
                    if (getEventQueueSize() != 0)
                    {
                      // The size is rechecked because waitForEventAvailable() also returns on
                      // terminate with an empty queue, where popping would throw.
                      Vector eventData = (Vector) popEventObj ();

                      viewDebug.fine( "PPAEventHandler.Start response.\t" + System.currentTimeMillis());
                      // Index 1 of the payload Vector must hold the XML text; any other type
                      // raises ClassCastException, which the catch below logs before the loop
                      // continues.
                      String XMLData = (String) eventData.elementAt(1);
                      processEvent (XMLData);
                      viewDebug.fine( "PPAEventHandler.End response.\t" + System.currentTimeMillis());
                    }
                }
                catch (Exception e)
                {
                    viewDebug.error( "PPAEventHandler.Run() Error " + e);
                    viewDebug.exception (e);
                }
            }
		}

	/**
     * Blocks until a job comes into the queue.
     *
     */
    public synchronized void waitForEventAvailable()
    {
        // The condition is rechecked after every wake-up, so the method returns only when an item
        // is queued or terminate is set.
        while (getEventQueueSize() == 0 && !terminate)
		{
			try
				{
					wait (0);
				}
			catch(Exception e)
				{
                viewDebug.exception (e);
				}
        }
    }

    public synchronized Object popEventObj()
    {
        // Removes the oldest entry, giving first-in first-out order; on an empty list ArrayList
        // throws IndexOutOfBoundsException.
        return (eventQueue.remove(0));
    }

    public synchronized void pushEventObj(Object p)
    {
        eventQueue.add(p);
        notifyAll();
    }

    public synchronized int getEventQueueSize()
    {
        return (eventQueue.size());
    }

		public void processEvent(String XMLData)
		{
			viewDebug.finest ("Event XMLData {0}", XMLData);
			try
			{
				DocumentBuilderFactory  docFactory = DocumentBuilderFactory.newInstance();
				// Do not resolve external entities or DTDs from incoming event data
				docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				docFactory.setExpandEntityReferences(false);
				DocumentBuilder         docBuilder = docFactory.newDocumentBuilder();
                ByteArrayInputStream xmlStream  = new ByteArrayInputStream(XMLData.getBytes("UTF-8"));
				Document                doc        = docBuilder.parse (xmlStream);
				Element   				eventElem   = doc.getDocumentElement();
				String                  ipAddr      = null;
				MxNode                  sourceDev   = null;
				int 					severity	= -1;
				boolean		validEvent = false;

				// Get the IP address of the source
				NodeList  nodeList = eventElem.getElementsByTagName("source_ip");
				// Only the first source_ip element is read; if it has no child text node,
				// getFirstChild() returns null and the resulting exception is logged by the outer
				// catch.
				if (nodeList != null && nodeList.getLength() > 0)
				{
					Element	tmpElement = (Element) nodeList.item(0);
					Node	valNode = tmpElement.getFirstChild();
					ipAddr = valNode.getNodeValue().trim();
				}
                if (ipAddr != null)
				{
                    DebugOutput.log (viewDebug, 35, "ppaEventHandler - Event IP Address" + ipAddr);
                    try
                    {
					// An IP that matches no managed node throws MxUndefinedNodeException and
					// leaves sourceDev null, so the event is logged as unknown and dropped.
					sourceDev = MxNodeController.getDefaultControllerNoEx().getNodeByIPAddress(ipAddr);
                    }
                    catch (MxUndefinedNodeException ex)
                    {
                        sourceDev = null;
                    }
				}
				if (sourceDev != null)
				{
					nodeList = eventElem.getElementsByTagName("severity");
					if (nodeList != null && nodeList.getLength() > 0)
					{
						Element	tmpElement = (Element) nodeList.item(0);
						Node	valNode = tmpElement.getFirstChild();
						String  severityStr = valNode.getNodeValue().trim();
						// Non-numeric text throws NumberFormatException, caught by the outer
						// handler; a missing severity element leaves the value at -1, which is
						// rejected below.
						severity = (new Integer (severityStr)).intValue();
                        DebugOutput.log (viewDebug, 35, "ppaEventHandler - Event severity" + severityStr);
                        // Reported values of 2 and above shift up by one, so 2 becomes 3 and 5
                        // becomes 6; otherwise a value equal to the UNKNOWN notice severity
                        // becomes the INFORMATIONAL one, and other values pass through.
                        if (severity >= 2)
                             severity++;
                       else if (severity == AlertSeverity.UNKNOWN.getNoticeSeverity())
                           severity = AlertSeverity.INFORMATIONAL.getNoticeSeverity();
                   }
					// TODO: May need to do something special for each event type
					// Do we want to log all event types?
					if (severity >= 0)
					{
												AlertTypeObject alertType;

						// Find the alert type
						alertType = AlertController.getDefaultController().getAlertType("compaq.httpEvents." + PPAEvent, Locale.ENGLISH);

						// The alert carries the node's key, the type looked up under
						// compaq.httpEvents.PPAEvent, the adjusted severity and the full original
						// XML as extended data.
						AlertObject     alertToAdd = new AlertObject();
						alertToAdd.setDeviceKey (sourceDev.getKey());
						alertToAdd.setAlertTypeObj (alertType);
						alertToAdd.setSeverity (AlertSeverity.getSeverity(severity));
                                                alertToAdd.setExtendedDataXML(XMLData);
						AlertController.getDefaultController().addAlert(alertToAdd);
					}

					else
					{
						DebugOutput.log (viewDebug, 5, "PPAEventHandler.processEvent. Received invalid event severity.");
					}
				}
				else
				{
					DebugOutput.log (viewDebug, 5, "PPAEventHandler.processEvent. Received unknown device name.");
				}
			}
			catch(Exception e)
			{
				viewDebug.error( "PPAEventHandler.ProcessEvent() Error" + e);
            viewDebug.exception (e);
			}
		}
}
