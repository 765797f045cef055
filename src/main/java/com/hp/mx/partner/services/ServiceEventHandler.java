/*
 * Takes service notice events from the automation engine, parses the XML each one carries, and
 * fires a "compaq.ServiceStatusUpdate" event with the parsed status. eventOccurred queues the data
 * of each matching event on a static list, and run() takes them off one at a time on its own loop.
 * Every queue access synchronizes on this instance, and wait/notifyAll on the same monitor wake
 * that loop. start registers the sink once, and stop unregisters it, waits for the queue to drain
 * and then sets terminate.
 */
package com.hp.mx.partner.services;

import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.AutomationListener;
import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.Message;
import com.hp.mx.core.utilities.Runnable2;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class ServiceEventHandler implements Runnable, AutomationListener
{
	
	public static final String ServiceEventId = "CPQ_Services";
	public static DebugSubsystem Services = new DebugSubsystem(ServiceEventHandler.class, "Services");

	public void ServiceEventHandler()
	{
	}

	public String ComponentName()
	{
		return("ServiceEventHandler");
	}

	/**
	 * Static, so start registers and launches only once for the whole class, whichever instance
	 * calls it.
	 */
	static boolean registeredEvent = false;
	/**
	 * Static and shared by all instances; each entry is expected to be a Vector holding an address
	 * String and a byte[] of XML.
	 */
	static List eventQueue = new ArrayList();
	private boolean terminate = false;
	/**
	 * Resolved from the event name when the instance is built, so eventOccurred compares plain
	 * ints.
	 */
	int ServEventId = Message.getMessageId(ServiceEventId);
	Integer SynchObj =  new Integer(1);

	public synchronized void start()
	{
		if (registeredEvent == false)
		{
			DebugOutput.log(Services, 5, "ServiceEventHandler: Start");
			InterconnectEngine.maEngine.addEventSink(this, "CPQ_Services");
			registeredEvent = true;
			Runnable2.runThis(this);
		}
	}

	public void stop()
	{
		DebugOutput.log(Services, 5, "ServiceEventHandler: Stop");
		// Unregistering first stops new events from arriving while the queue drains below.
		InterconnectEngine.maEngine.removeEventSink(this, "CPQ_Services");

		// give the run thread up to a minute to drain queued events
		int waitCount = 0;
		while (getEventQueueSize() > 0)
		{
			try
			{
				Thread.sleep(500);
			}
			catch (Exception e)
			{
			}
			if (++waitCount > 120)
				break;
		}

		// The waiting run thread is woken, so it sees terminate and ends.
		synchronized (this)
		{
			terminate = true;
			notifyAll();
		}
	}

	public void eventOccurred(AutomationEvent ae)
	{
		ae.getEventId();
		if (ae.getEventId() == ServEventId)
		{
			DebugOutput.log(Services, 5, "ServiceEventHandler: eventOccurred.\t" + System.currentTimeMillis());
			GenericEvent ge = (GenericEvent)ae;
			Object request = ge.getData();
			pushServEventObj(request);
		}
	}

	/**
	 * Each pass blocks until there is work or terminate is set. An exception for one event, such
	 * as a ClassCastException from a payload of the wrong shape, is printed and the loop carries
	 * on.
	 */
	public void run()
	{
		while(terminate == false)
		{
			try
			{
				DebugOutput.log(Services, 20,"ServiceEventHandler: Waitting for HTTP Event ");
				waitForEventAvailable();

				// waitForEventAvailable also returns on terminate with an empty queue, and
				// remove(0) would throw on an empty list.
				if (getEventQueueSize() != 0)
				{
					Vector eventData = (Vector)popServEventObj();
					DebugOutput.log(Services, 10,"ServiceEventHandler: Start response.\t" + System.currentTimeMillis());
					String devIpAddr = (String)eventData.elementAt(0);
					byte[] XMLData = (byte[])eventData.elementAt(1);
					processEvent(devIpAddr, XMLData);
					DebugOutput.log(Services, 10,"ServiceEventHandler: End response.\t" + System.currentTimeMillis());
				}
			}
			catch (Exception e)
			{
				System.out.println("ServiceEventHandler: Run() Errorr " + e);
			}
		}
	}

	public synchronized void waitForEventAvailable()
	{
		// Rechecked after every wake, so a spurious wakeup just waits again.
		while (getEventQueueSize() == 0 && !terminate)
		{
			try
			{
				wait();
			} 
			catch (Exception e)
			{
				System.out.println("ServiceEventHandler: IsEventAvailable Error " + e);
			}
		}

	}

	public synchronized Object popServEventObj()
	{
		// Removes from the head, so events are handled in arrival order; it throws on an empty
		// queue.
		return  eventQueue.remove(0);
	}

	public synchronized void pushServEventObj(Object p)
	{
		eventQueue.add(p);
		// Wakes the run loop blocked in waitForEventAvailable.
		notifyAll();
	}

	public synchronized int getEventQueueSize()
	{
		return  eventQueue.size();
	}
	
	/**
	 * Any parse or extraction failure is only logged, and no update event is fired for that
	 * payload.
	 */
	public void processEvent(String devIpAddr, byte[] XMLData)
	{		
		try
        {
			DebugOutput.log(Services, 25, "ServiceEventHandler:**Event XMLData = " + XMLData + "\n");

			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities from incoming event data
			docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docFactory.setExpandEntityReferences(false);
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            ByteArrayInputStream xmlStream = new ByteArrayInputStream(XMLData);
            Document doc = docBuilder.parse(xmlStream);
            Element eventElem = doc.getDocumentElement();
			ServStatusObject ServEvent = new ServStatusObject(this);
			boolean rc = getServiceStatusInfo(eventElem, ServEvent);
			if (rc == true)
			{
				ServEvent.setServiceDBStatus(Service.SERVICENOTICEUPDATE);
				GenericEvent e = new GenericEvent(ServEvent, "compaq.ServiceStatusUpdate", ServEvent);
                InterconnectEngine.maEngine.fireEvent(e);
				DebugOutput.log(Services, 10, "ServiceEventHandler:Fire compaq.ServiceStatusUpdate.\n");
			}
			else
				DebugOutput.log(Services, 10, "ServiceEventHandler:Error: Parse XML in ServiceEventHandler 1.\n");

        }
        catch ( Exception e )
        {
			DebugOutput.log(Services, 10, "ServiceEventHandler:Error: Parse XML in ServiceEventHandler." + e.getMessage());
        }
	}

/**
 * Sets only the fields whose tags hold text. It returns false if a number fails to parse, as with
 * NoticeID "abc", though fields set before that point keep their values.
 */
public boolean getServiceStatusInfo(Element elem, ServStatusObject Serv)
{
	String Str = null;
	boolean bRet = false;
	int nStatus = Service.nSERVICEINIT;

try
{
	Str = getNodeValue(elem,"NoticeID");
	if (Str != null && Str.length() > 0)
	{
		int ServEventID = Integer.parseInt(Str);
		Serv.setNoticeID(ServEventID);	
	}

	Str = getNodeValue(elem,"ServiceID");
	if (Str != null && Str.length() > 0)
	{
		Serv.setServiceID(Str);	
	}

	Str = getNodeValue(elem,"ServiceStatus");
	if (Str != null && Str.length() > 0)
	{
		nStatus = Integer.parseInt(Str);
		Serv.setServiceStatus(nStatus);	
	}

	// With no ServiceStatus tag, nStatus stays nSERVICEINIT, so both a missing status and an init
	// or rejected status take the undelivered URL instead of the XML's EventURL.
	if (nStatus != Service.nSERVICEINIT && nStatus != Service.nREJECTED)
		Str = getNodeValue(elem,"EventURL");
	else
		Str = Service.getUndeliveredEventURL();

	if (Str != null && Str.length() > 0)
	{
		Serv.setEventURL(Str);	
	}

	Str = getNodeValue(elem,"SequenceNumber");
	if (Str != null && Str.length() > 0)
	{
		Long longVal = Long.parseLong(Str);
		Serv.setSeqNumber(longVal.longValue());	
	}
	
	bRet = true;

}
catch ( Exception e )
{
	//error conditions handled by the calling method
}
	return bRet;
}

/**
 * Returns the trimmed text of the first element with this tag anywhere below elem, e.g.
 * <ServiceID> abc </ServiceID> gives "abc". An absent tag makes item(0) null, and the exception is
 * caught, so "" comes back. "" is also returned when the first child is not text.
 */
public String getNodeValue(Element elem, String tagName)
{
	String Str = "";

try
{
	NodeList nl = elem.getElementsByTagName(tagName);
	if (nl != null)
	{
		Node nd = nl.item(0);
		if (nd.getNodeType() == Node.ELEMENT_NODE){};
		NodeList ndc = nd.getChildNodes();
		if (ndc.getLength() > 0 )
		{
			if (ndc.item(0).getNodeType() == Node.TEXT_NODE)
			{
				String Value = ((Text)ndc.item(0)).getData();
				if(Value != null)
					Str = Value.trim();
			}
		}
	}
}
catch ( Exception e )
{
	//error conditions handled by the calling method
}
	return Str;
}






/*
<?xml version="1.0" encoding="UTF-8"?>
<ServiceEvent Version = "1">
<NoticeID>Service id number for the event</NoticeID>
<ServiceStatus>status of service</ServiceStatus>
<ServiceID>Service id for the event </ServiceID>
<SequenceNumber>Sequence number for this ServiceID</SequenceNumber>
<EventURL>URL for the sys CN to reference a full desc of event</EventURL>
</ServiceEvent>
*/

}
