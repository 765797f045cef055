/*
 * Posts an XML document over HTTP on its own thread, then reports the outcome as a service status
 * event. The caller passes the URL to the constructor, supplies the body through setXMLStr and the
 * source event through SetEvent, and then runs it. run opens a connection with init, writes the
 * body with postXML and reads the reply, retrying on IOException. In every case the finally block
 * copies serviceEvent into a ServStatusObject through SetupServiceEvent and fires it as
 * "compaq.ServiceStatusUpdate".
 */
package com.hp.mx.partner.services;

import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class HttpSender implements Runnable {

String XMLStr ="";
/**
 * Stays nSERVICEINIT unless run reads a reply, and then becomes nINTRANSIT; SetupServiceEvent uses
 * it to pick the event URL.
 */
int nStatus = Service.nSERVICEINIT;
SAEventObject serviceEvent;
String m_urlStr;

public static DebugSubsystem Services = new DebugSubsystem(HttpSender.class, "Services");

   public HttpSender(String urlString)
   {
      m_urlStr=urlString;
   }


   public void postXML(String xmlDoc) throws IOException
   {
	  // Autoflush is on, and closing the writer closes the connection's output stream, which ends
	  // the request body before run asks for the reply.
	  PrintWriter out = new PrintWriter(m_connect.getOutputStream(),
                                       true);
	  out.println(xmlDoc);
      out.flush();
	  out.close();
      DebugOutput.log(Services, 15, "HttpSender:Post XML Message Done.\n");
   }


   private BufferedReader getResults() throws IOException
   {
      InputStream In = m_connect.getInputStream();
      if (In != null)
         m_reader = new BufferedReader(new InputStreamReader( In ));
      return m_reader;
   }


   private void init(String urlString) throws MalformedURLException,
                                              IOException
   {
      m_url = new URL(urlString);
      // A URLConnection serves one request, so run calls this again before every retry; request
      // properties must be set before the connection is used.
      m_connect = m_url.openConnection();
      m_connect.setDoInput(true);
      m_connect.setAllowUserInteraction(false);
      m_connect.setRequestProperty("content-type", "text/xml");
      m_connect.setDoOutput(true);
   }

   public void setXMLStr(String Str)
   {
	   XMLStr = Str;
   }


   private URL              m_url = null;
   private URLConnection    m_connect = null;
   private BufferedReader   m_reader = null;
   
   public synchronized void run() {
       String Ack = "";
       boolean bCon = false;
       int i = 0;
       InputStream In = null;
	   
  	   try {
        init(m_urlStr);
        // Example: with nServiceMsgRetries = 3, up to three posts are tried, waiting
        // nServiceTimeout between failures; i ends as the number of attempts made.
        for (i=0; i< Service.nServiceMsgRetries && !bCon; i++) {
     	  try {
    		  if (i > 0)
    			  init(m_urlStr);
    		  postXML(XMLStr);
   			  In = m_connect.getInputStream();
			  bCon = true;
		  }
          catch (IOException E) {
       	     DebugOutput.log(Services, 5, "HttpSender: IOException Count="+i);
  		     // wait is allowed here because run is synchronized and so holds this object's
  		     // monitor; the timeout is in milliseconds.
  		     wait(Service.nServiceTimeout);
		  }
	    }
        if (bCon  && m_connect != null ) {
            if ( In != null) {
               m_reader = new BufferedReader(new InputStreamReader( In ));
               if (m_reader != null) {
              	 String Str=null;
                 // readLine drops line terminators, so a two-line reply "OK" and "DONE" gives Ack
                 // "OKDONE".
                 while ( (Str = m_reader.readLine()) != null )
                    Ack += Str ;
                 nStatus = Service.nINTRANSIT ;
                 DebugOutput.log(Services, 15, "HttpSender:Read Service Status="+nStatus+",ACK="+Ack);
               }
            }
        }
        else if (Service.bServiceAutoTurnOff )
  	             {
 /*              	The post failed after all retries: turn services off. */
 		    	    GlobalSettings.setProperty("ServiceEnable", "no");
 		    	    DebugOutput.log(Services, 5, "HttpSender: set ServiceEnable to NO after:"+ i);
  	 		   }
   	   } catch (IOException E) {
  		   // A malformed URL in the first init lands here, which skips both the retry loop and the
  		   // auto turn-off.
  		   DebugOutput.log(Services, 5, "HttpSender: Error:"+E.getMessage());
   	   } catch (Exception e) {
	   } finally {
		   try {
			   if ( m_reader != null ) 
				   m_reader.close();
			   ServStatusObject ServEvent = new ServStatusObject(this);
               DebugOutput.log(Services, 15, "HttpSender:Fire compaq.ServiceStatusUpdate.\n");
			   // Needs SetEvent to have been called first; otherwise dereferencing serviceEvent
			   // throws, and the surrounding catch drops the event.
			   SetupServiceEvent(ServEvent, Service.SERVICENOTICEINIT, nStatus, 0L);
               GenericEvent e = new GenericEvent(ServEvent, "compaq.ServiceStatusUpdate", ServEvent);
               InterconnectEngine.maEngine.fireEvent(e);
		   } catch (Exception e) {
		   }
	   }
   }
   	
public void SetEvent(SAEventObject sEvent)
{
	serviceEvent = sEvent;
}

public void SetupServiceEvent(ServStatusObject Serv,int DBStatus,int nStatus, long SeqNum)
{
	Serv.setEventDateTime(serviceEvent.getEventDataTime());
	Serv.setSystemName(serviceEvent.getDeviceName());
	Serv.setNoticeID(serviceEvent.getNoticeID());
	Serv.setServiceID(serviceEvent.getServiceID());
	Serv.setServiceStatus(nStatus);
	// nSERVICEINIT here means no reply was read, so the notice gets the undelivered URL.
	if (nStatus == Service.nSERVICEINIT) 
		Serv.setEventURL(Service.getUndeliveredEventURL());
	else Serv.setEventURL(Service.getDefaultEventURL());
	Serv.setServiceEnable(serviceEvent.getServiceEnable());
	Serv.setProviderName(serviceEvent.getProviderName());
	Serv.setProviderURL(serviceEvent.getProviderURL());
	Serv.setSeqNumber(SeqNum);
	Serv.setServiceDBStatus(DBStatus);
}

}
