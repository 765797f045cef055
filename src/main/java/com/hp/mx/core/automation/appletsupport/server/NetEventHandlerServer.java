/*
 * Forwards reply events from the automation engine into the queue of the user session they belong
 * to. The static instance registers itself as an event forwarder when the class initializes.
 * eventOccurred keeps only replies that carry a session and adds them to it, and getQueuedItems
 * returns that session's queue.
 */
package com.hp.mx.core.automation.appletsupport.server;

import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.AutomationListener;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.NetAutomationEventReply;
import com.hp.mx.portal.session.UserSession;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Vector;

public class NetEventHandlerServer implements AutomationListener
{
    
    
    public static final DebugSubsystem myDebug = new DebugSubsystem (NetEventHandlerServer.class,"For the server to applet communications ") ;
    public NetEventHandlerServer()
    {
        // Registration happens only here, so if the engine is still null this instance never
        // receives events.
        if(InterconnectEngine.maEngine != null)
        {
            InterconnectEngine.maEngine.addEventForwarder(this);
        }
    }
    
    /**
     * Calling this static method initializes the class, which creates NetHandler and registers it.
     */
    public static final void touch()
    {
        
    }
    
    
    
    
    public void  eventOccurred(AutomationEvent event)
    {
        if( event instanceof NetAutomationEventReply )
        {
            if (myDebug.check(5))
	      {
		myDebug.log(5,"NetEventHandlerServer: received reply event="+event.getEventId()
			    +" location:"+event.getLocation());
    	      }
            NetAutomationEventReply reply = ((NetAutomationEventReply)event);
            UserSession session = reply.getSession();
            if (session!=null)
            {
	      session.addResponse( reply );
	    }
        }
        
    }
    
    
    
    public Vector getQueuedItems(UserSession session)
    {
      return session.getResponses() ;
     }
    
    
      public static NetEventHandlerServer NetHandler = new NetEventHandlerServer() ;
    
}
