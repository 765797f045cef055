/*
 * When reached on its path, wraps the event's XML between Service.XMLHEADER, EVENTHEADER and
 * EVENTTAIL. It then hands the result to an HttpSender on a new thread, so the post, the retries
 * and the status event do not block the path. setServiceEvent must be called first. The method
 * returns true as soon as the thread starts, without waiting for delivery.
 */
package com.hp.mx.partner.services;

import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;


public class SATransmitter extends ManagementAutomatableAdapter {

private SAEventObject serviceEvent;

public static DebugSubsystem Services = new DebugSubsystem(SATransmitter.class, "Services");

public String
   ComponentName()
   {
      return new String("Service Transmitter");
   }

public
    boolean determineOutputState (boolean comingFromPath)
   {
      if (!comingFromPath)
      {
		DebugOutput.log(Services, 15, "SATransmitter:Service Notification task was cancelled..");
		return false;
      }
	  try {
         String Str = serviceEvent.getProviderURL();
 	     DebugOutput.log(Services, 15, "SATransmitter:URL="+ Str +",Provider=" + serviceEvent.getProviderName());
	     // An empty provider URL sends nothing; a null one throws inside the try and is swallowed,
	     // and true is still returned.
	     if (Str.length() >0 ) {
			 String XMLStr = Service.XMLHEADER;
	         XMLStr += Service.EVENTHEADER;
	         XMLStr += serviceEvent.XMLString();
	         XMLStr += Service.EVENTTAIL;
 		     DebugOutput.log(Services, 15, "\nSATransmitter:XML="+ XMLStr);
	         HttpSender sender = new HttpSender(Str);
		     sender.setXMLStr(XMLStr);
		     sender.SetEvent(serviceEvent);
 		     Thread SenderThr = new Thread(sender,"SATransmitter");
	         SenderThr.start();
      }
	  } catch (Exception e) {			  
	  }
      return true;
   }

@Override
public
void destroy()
   {
   }


@Override
public void
   start()
   {
      super.start();
   }


@Override
public void
   stop()
   {
      super.stop();
   }

public void setServiceEvent(SAEventObject sEvent)
{
	serviceEvent = sEvent;
}

/**
 * Unlike the HttpSender version, which chooses the event URL from the status, this one takes the
 * URL as a parameter.
 */
public void SetupServiceEvent(ServStatusObject Serv,int DBStatus,int nStatus, long SeqNum,String EventURL)
{
	Serv.setEventDateTime(serviceEvent.getEventDataTime());
	Serv.setSystemName(serviceEvent.getDeviceName());
	Serv.setNoticeID(serviceEvent.getNoticeID());
	Serv.setServiceID(serviceEvent.getServiceID());
	Serv.setServiceStatus(nStatus);
	Serv.setEventURL(EventURL);
	Serv.setServiceEnable(serviceEvent.getServiceEnable());
	Serv.setProviderName(serviceEvent.getProviderName());
	Serv.setProviderURL(serviceEvent.getProviderURL());
	Serv.setSeqNumber(SeqNum);
	Serv.setServiceDBStatus(DBStatus);
}

}
