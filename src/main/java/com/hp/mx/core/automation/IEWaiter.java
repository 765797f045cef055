package com.hp.mx.core.automation;

import com.hp.mx.core.automation.appletsupport.client.NetEventHandlerClient;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 *
 * The waiter class acts as a return waiter for one event to stall on while they are 
 * waiting for someone else to respond.
 *
 * The manner in which this is done is very simple, the basic event has a cookie which
 * was generated upon requesting the event. Now this cookie is passed to anyone who needs to 
 * access the cookie and is returned with the response event, we make two events synonymous
 *
 * When a response is generated, the primary waiter stub knows its corresponding event, we just check
 * correlating waiter with the source id of the response and then tie the objects together and then
 * unblock the waiter
 *
 */
public final class IEWaiter  {



	/**
	 * Keyed by the event identifier of the request; replies are matched through their source event
	 * id.
	 */
	public static Hashtable waiters=new Hashtable(5);

	private boolean shuttingDown=false;

	AutomationEvent beingWaitedFor;

    	AutomationEvent outboundReply;

  /**
   * Constuctor sets this up to wait for someone to finish with this event
   */

    public IEWaiter(AutomationEvent waitingItem) {
	    // Registered before the request is fired, so a fast reply still finds this waiter.
	    waiters.put(new Integer(waitingItem.getEventIdentifier()),this);
	    beingWaitedFor=waitingItem;
	    outboundReply=null;

    }

      /**
       * Marks all pending waiters as shutting down and forgets them
       */

       public static void shutDown() {
	       IEWaiter anyWaiter=null;

	       if (waiters.size() > 0) {
		       Enumeration e=waiters.elements();
		       while (e.hasMoreElements()) {
			       IEWaiter waiterTmp=(IEWaiter)e.nextElement();

			       waiterTmp.setShuttingDown();
			       if (anyWaiter==null) {
				       anyWaiter=waiterTmp;
			       }
		       }
	       }
	       waiters.clear();
       }



	       /**
	       * used when events come in to hook them back to the waiters
	       */

	       public static void eventHasArrived(AutomationEvent response) {
			IEWaiter waiter=null;

			waiter=(IEWaiter)waiters.get(new Integer(response.getSourceEventId()));

		       // only hand the reply over if someone is waiting for it
		       if(waiter != null) {
			       waiter.setReply(response);
				// Removed after delivery, so a duplicate reply with the same source id is ignored.
				waiters.remove(new Integer(response.getSourceEventId()));
		       }
	       }

	       public void setShuttingDown() {
		shuttingDown=true;
	       }

	       public boolean getIsShutdown() {
		       return shuttingDown;
	       }


  /**
   * get event that is being waited back on
   */

    public AutomationEvent getWaitedFor() {
	return beingWaitedFor;
    }



  /**
   * getReply
   * @param maxWaitTime is the max time to block the calling thread
   * waiting on the arrival of the event
   */

	       public synchronized AutomationEvent getReply(int maxWaitTime) {
		       long lastTime=System.currentTimeMillis();
		       long waitingTill=lastTime + maxWaitTime;
			boolean done=false;
		       // Polls every 250 ms, or 1000 ms for network events, so timeout and logout are
		       // rechecked even without a notify.
		       int waitTime=250;
		       // check to see if we were notified repeatedly in the case of a client connection. If
			// we are shutting down then just complete the wait.
			// to do this we need to go about once per second to check to make sure we still have a valid connection
			// with the server in the case when our client is waiting on an event from the server.
		       while ((outboundReply==null) && (!done)) {
			       try {
				       if (getIsShutdown()) {
					       done=true;
					       continue;
				       }
				       if (beingWaitedFor instanceof NetAutomationEvent) {
					       waitTime=1000;
					       if(getIsShutdown() || NetEventHandlerClient.isClientLogout()) {
						       System.out.println("not waiting, Interconnect Engine is shutting down.");
							done=true;
						       continue;
					       }
				       }
	                       // A maxWaitTime of 0 waits without limit until a reply arrives, shutdown
	                       // or, for network events, logout.
	                       if(maxWaitTime !=0) {
					       if (System.currentTimeMillis() > waitingTill) {
						      done=true;
						      continue;
					       }
				       }
				       wait(waitTime);
			       } catch (Exception e) {
				       System.out.println("IEWaiter received "+e);
			       }
		       }
		       // Null means the wait timed out or was abandoned.
		       return outboundReply;
	       }

  /**
   * set reply for the waiting event
   */

    public synchronized void setReply(AutomationEvent reply) {
	outboundReply=reply;

	notifyAll();

    }



}
