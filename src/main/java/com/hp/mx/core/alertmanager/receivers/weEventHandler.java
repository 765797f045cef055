/*
 * Receives WEEvent events, queues them, and on a separate loop stores certificates and a
 * per-device lockdown status from each one. start() registers the handler once, guarded by a
 * static flag, and hands it to Runnable2.runThis. eventOccurred() pushes payloads onto a static
 * FIFO that run() drains after blocking in waitForEventAvailable(). Each payload is a Vector whose
 * element 1 is the XML as bytes. processEvent() saves every certificate against the reported
 * device name, then, for a known source node, writes the adjusted severity into the lockdownStatus
 * table by updating or inserting that device's row.
 */
package com.hp.mx.core.alertmanager.receivers;

import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.AutomationListener;
import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.Message;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.utilities.Runnable2;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.portal.lm.lmBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class weEventHandler implements Runnable, AutomationListener, HTTPEventHandlerInterface
{
	public static final String WEEvent ="WEEvent";
	/**
	 * Static, so only the first start() call across all instances registers the sink and hands off
	 * the run loop.
	 */
	static boolean registeredEvent = false;
    /**
     * Static FIFO of raw payloads shared by every instance and reached only through the
     * synchronized push, pop and size methods.
     */
    static List eventQueue = new ArrayList();
    /**
     * volatile so the run() loop, which reads the flag outside the monitor, sees the value written
     * by stop().
     */
    private volatile boolean terminate = false;

    int WEEventId = Message.getMessageId(WEEvent);
    private static final DebugSubsystem ourDebugLogger = new DebugSubsystem(weEventHandler.class);

	/**
	 * Declared with a void return type, so this is an ordinary method rather than a constructor;
	 * it does nothing.
	 */
	public void weEventHandler()
	{
	}

    public /*@ pure @*/ String ComponentName()
    {
        return "WEEventHandler";
    }

    /* registers for the event and starts the worker thread, once */
		public synchronized  void start()
		{
			if(!registeredEvent)
			{
				InterconnectEngine.maEngine.addEventSink (this, WEEventId);
				registeredEvent = true;
				Runnable2.runThis(this);
			}
		}

		/**
		 * Called when unsubscribing.
		 */
	    public void stop()
	    {
	        // Unregistering first stops new payloads from arriving while the remaining queue
	        // drains.
	        InterconnectEngine.maEngine.removeEventSink (this, WEEventId);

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

	            // Each pass sleeps 500 ms and the loop breaks when the count reaches 121, so after
	            // about 60.5 seconds shutdown proceeds even with events still queued.
	            if (++waitCount > 120)
	                break;
	        }

	        synchronized (this)
	        {
	            // Setting terminate and calling notifyAll under the monitor wakes a run() thread
	            // blocked in wait() so it can exit.
	            terminate = true;
	            notifyAll();
	        }
	    }

	    public void eventOccurred(AutomationEvent ae)
 		{
 	    ae.getEventId();
 		// Only the WEEvent id is queued; other events delivered here are ignored.
 		if (ae.getEventId() == WEEventId)
        {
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
                    waitForEventAvailable();
                    // Okay, we got here when we have a job in the queue.
                    if (getEventQueueSize() != 0)
                    {
                      // The size is rechecked because waitForEventAvailable() also returns on
                      // terminate with an empty queue, where popping would throw.
                      Vector eventData = (Vector) popEventObj ();

                      // Element 1 of the payload must be a byte array; any other type raises
                      // ClassCastException, which the catch below logs before the loop continues.
                      byte[] XMLData = (byte[]) eventData.elementAt(1);
                      processEvent (XMLData);
                    }
                }
                catch (Exception e)
                {
                    ourDebugLogger.error("WEEventHandler.Run() Error " + e);
                    ourDebugLogger.exception(e);
                }
            }
		}

	/**
     * Blocks until a job comes into the queue.
     *
     */
    public synchronized void waitForEventAvailable()
    {
		// The condition is rechecked after each wake-up, so the method returns only once an item
		// is queued or terminate is set; wait(0) has no timeout.
		while (getEventQueueSize() == 0 && !terminate)
		{
			try
			{
				wait (0);
			}
			catch(Exception e)
			{
                ourDebugLogger.error("WEEventHandler.IsEventAvailable Error " + e);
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
        // Wakes any thread blocked in waitForEventAvailable() on this object.
        notifyAll();
    }

    public synchronized int getEventQueueSize()
    {
        return (eventQueue.size());
    }

		public void processEvent(byte[] XMLData)
 		{

 			try
 			{
 				DocumentBuilderFactory  docFactory = DocumentBuilderFactory.newInstance();
 				// Do not resolve external entities or DTDs from incoming event data
 				docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
 				docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
 				docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
 				docFactory.setExpandEntityReferences(false);
 				DocumentBuilder         docBuilder = docFactory.newDocumentBuilder();
					lmBean lmbean = new lmBean();
				// The raw bytes go straight to the parser, which works out the character encoding
				// from the XML declaration or the bytes themselves.
				ByteArrayInputStream    xmlStream  = new ByteArrayInputStream(XMLData);
                Document                doc        = docBuilder.parse (xmlStream);
 				Element   				eventElem   = doc.getDocumentElement();
 				String                  ipAddr      = null;
				String                  devname      = null;
				String 										sCert = null;		
 				MxNode                  sourceDev   = null;
 				int 					severity	= -1;
 				boolean		validEvent = false;

 				// Get the IP address of the source
 				NodeList  nodeList = eventElem.getElementsByTagName("source_ip");
 				// Only the first source_ip element is read; an element with no text child makes
 				// getFirstChild() null and the exception is logged by the outer catch.
 				if (nodeList != null && nodeList.getLength() > 0)
 				{
 					Element	tmpElement = (Element) nodeList.item(0);
 					Node	valNode = tmpElement.getFirstChild();
 					ipAddr = valNode.getNodeValue().trim();
 				}
                 if (ipAddr != null)
 				{
                     try
                     {
 					// An unmatched IP throws MxUndefinedNodeException and leaves sourceDev null,
 					// which later skips the lockdown update.
 					sourceDev = MxNodeController.getDefaultControllerNoEx().getNodeByIPAddress(ipAddr);
                     }
                     catch (MxUndefinedNodeException ex)
                     {
                         sourceDev = null;
                     }
 				}
				
				// The device name is read whether or not a node was found, and stays null if no
				// devname element is present.
				nodeList = eventElem.getElementsByTagName("devname");
 				if (nodeList != null && nodeList.getLength() > 0)
 				{
 					Element	tmpElement = (Element) nodeList.item(0);
 					Node	valNode = tmpElement.getFirstChild();
 					devname = valNode.getNodeValue().trim();
 				}
				
				
				// Get the Cert list from the XMLData.
 				nodeList = eventElem.getElementsByTagName("certificate");
 				if (nodeList != null && nodeList.getLength() > 0)
 				{
					// Every certificate element is visited and each non-empty text value is saved
					// with the device name; this happens before, and regardless of, the source
					// node check.
					for(int index=0; index<nodeList.getLength();index++)
					{
						Element	tmpElement = (Element)nodeList.item(index);
						Node	valNode    = tmpElement.getFirstChild();
						sCert = valNode.getNodeValue().trim();
						if(sCert != null && 0 != sCert.length())
						{
							lmbean.saveTokenizedCertRow(devname,sCert); 
						}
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
 						// handler; a missing severity element leaves -1, which is rejected below.
 						severity = (new Integer (severityStr)).intValue();
                         // Values of 2 and above shift up by one, so 2 becomes 3 and 4 becomes 5;
                         // otherwise a value equal to the UNKNOWN notice severity becomes the
                         // INFORMATIONAL one.
                         if (severity >= 2)
                              severity++;
                        else if (severity == AlertSeverity.UNKNOWN.getNoticeSeverity())
                            severity = AlertSeverity.INFORMATIONAL.getNoticeSeverity();
                    }
 					// TODO: May need to do something special for each event type
 					// Do we want to log all event types?
 					if (severity >= 0)
 					{
						// The connection is taken outside the try, so the finally below only runs,
						// and only releases it, once it was obtained.
						Connection con = DatabaseManager.getDefaultDatabase().getConnection("weEventHander.processEvent:304");

						Statement	sqlStmt = null;
						try
						{
						sqlStmt = con.createStatement();
						// The numeric device key is appended directly to the query text.
						StringBuffer sqlStr = new StringBuffer("select ldStatus from lockdownStatus where deviceKey=");
 							sqlStr.append(new Integer(sourceDev.getDeviceKey()));

						//check to see if there's a lockdown status entry already in the table for this device
						ResultSet rs = sqlStmt.executeQuery(sqlStr.toString());

						// A row for the device decides between updating its status and inserting a
						// new row, keeping one status row per device.
						if (rs != null && rs.next ())
						{
							//an entry already exists. Update it.
 	    				sqlStmt.close();
							// Closing the previous statement also closes its result set, so a
							// fresh statement is created for the write.
							sqlStmt = con.createStatement();
							sqlStr = new StringBuffer("update lockdownStatus set ldStatus=");
							sqlStr.append(severity);
							sqlStr.append(" where deviceKey=");
							sqlStr.append(new Integer(sourceDev.getDeviceKey()));
							sqlStmt.executeUpdate(sqlStr.toString());
						}
						else
						{
							//no entry exists. Create one.
 	    				  sqlStmt.close();
								sqlStmt = con.createStatement();
								sqlStr = new StringBuffer("insert into lockdownStatus (deviceKey, ldStatus) values (");
								sqlStr.append(new Integer(sourceDev.getDeviceKey()));
								sqlStr.append(", ");
								sqlStr.append(severity);
								sqlStr.append(")");
	 	    			sqlStmt.executeUpdate(sqlStr.toString());
	 					}

						sqlStmt.close();
 	    		// Nulling the statement after a normal close keeps the finally block from closing
 	    		// it a second time.
 	    		sqlStmt = null;
						}
						finally
						{
						// On an exception the open statement is closed here, with close errors
						// ignored, before the connection is returned to the database manager.
						if (sqlStmt != null)
						{
							try { sqlStmt.close(); } catch (SQLException ex) {}
						}
						if (con != null)
                                {
                                        try
                                        {
                                                DatabaseManager.getDefaultDatabase().releaseConnection(con);
                                        }
                                        catch (SQLException ex) {}
                        }
						}
 					}

 					else
 					{
                        ourDebugLogger.error("WEEventHandler.processEvent. Received invalid event severity.");
 					}
 				}
 				else
 				{
                    ourDebugLogger.warning("WEEventHandler.processEvent. Received invalid device name.");
 				}
 			}
 			catch(Exception e)
 			{
                // Parse, lookup, certificate and database failures all end here and are logged, so
                // a bad event does not reach run()'s handler.
                ourDebugLogger.error("WEEventHandler.ProcessEvent() Error" + e);
                ourDebugLogger.exception(e);
 			}
 		}
}
