/*
 * Adds reliable, ordered delivery to packets exchanged with an applet. Outgoing packets get
 * increasing ids and are kept in packetsSent until the peer acks them; a nack is answered with the
 * stored copies. For incoming packets it tracks the highest id seen, answers a gap with a nack
 * listing the skipped ids, and acks ranges of ids. Packet types are 1 empty, 2 normal, 3 nack, 4
 * ack and 5 force-empty, and type 5 resets all counters. Outbound items wait in waitingToGo, which
 * a producer fills and a consumer swaps out; a new instance seeds it with a type-5 packet with id
 * -1.
 */
package com.hp.mx.core.automation.appletsupport;

import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.NetAutomationEvent;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class GuaranteeSender {
   public static final DebugSubsystem myDebug = new DebugSubsystem(GuaranteeSender.class, "For the server to applet communications");

   /**
    * Packets received since the last ack was built; acknowledge resets it to 0.
    */
   int counter = 0;

   long sendPacketId = 0;
   /**
    * Highest incoming id seen; -1 means none yet.
    */
   long rcvdPacketId = -1;

   /**
    * Lowest incoming id not yet acknowledged.
    */
   long lastAckedPacketId = 0;

   Hashtable packetsSent = new Hashtable();

   /**
    * Guards swaps of the waitingToGo reference, which setWaitingToGo and getWaitingToGo replace
    * rather than only mutate.
    */
   Object waitingToGoObject = new Object();
   Vector waitingToGo = new Vector(1);

   public static GuaranteeSender sender = null;

   public GuaranteeSender() {
      NetSupportPacket packet = new NetSupportPacket(-1, 5, null);
      waitingToGo.addElement(packet);
   }


   /**
    * When the queue is empty it adopts the caller's Vector itself; otherwise it appends v's
    * elements in order.
    */
   public void setWaitingToGo(Vector v) {
      synchronized(waitingToGoObject) {
         if (waitingToGo.size() == 0) {
            waitingToGo = v;
         } else {
            for (int i=0;i<v.size();i++) {
               waitingToGo.addElement(v.elementAt(i));
            }
         }
      }
   }

   /**
    * Hands back the current queue and installs a fresh one, so each queued item is returned once.
    */
   public Vector getWaitingToGo() {
      synchronized(waitingToGoObject) {
         Vector ret = waitingToGo;
         waitingToGo = new Vector(1);
         return ret;
      }
   }
   
   /**
    * The id counter advances before the empty check, even though an empty contents returns the
    * shared NetSupportPacket.empty, which is not stored.
    */
   public synchronized NetSupportPacket sendingPacket(Vector contents) {
      long snd = sendPacketId++;
      if (contents.size() == 0) {
         return NetSupportPacket.empty;
      }
      if (myDebug.check(5)) {
         Enumeration e = contents.elements();
         while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if (myDebug.check(5)) {
               myDebug.log(5, "GuaranteeSender: Sending packet# " + snd + " " + o);
               myDebug.log(5, "GuaranteeSender: " + o.getClass().getName());
               if (o instanceof AutomationEvent) {
         	  AutomationEvent ev = (AutomationEvent)o;
         	  if (ev.getData() != null) {
         	     myDebug.log(5, "GuaranteeSender: " + ev.getData().getClass().getName());
         	  }
               }
            }
         }
      }

      
      NetSupportPacket packet = new NetSupportPacket(snd, 2, contents);

      // for retransmission tracking
      packetsSent.put(new Long(snd),packet);

      return packet;
   }

   /**
    * Builds a type-1 packet that takes a real id and is stored for retransmission like a normal
    * packet.
    */
   public NetSupportPacket buildEmpty() {
      long snd = sendPacketId++;

      NetSupportPacket packet = new NetSupportPacket(snd, 1, null);

      packetsSent.put(new Long(snd), packet);

      return packet;
   }

   /**
    * Returns the control packets to send back. Types 1 and 2 update receive tracking, and type 2
    * first dispatches its events. For type 3 it adds the stored packet for each nacked id, which
    * is null when that id is no longer stored. Type 4 drops acked copies, and type 5 resets
    * everything and returns before the ack check.
    */
   public synchronized Vector receivedPacket(NetSupportPacket packet, int location, Object session, boolean setLocation) {
      Vector response = new Vector(1);
      if (myDebug.check(20)) {
	 myDebug.log(20, "GuaranteeSender: Received pkt " + packet.getPacketId());
      }
      Vector contents;
      Enumeration e;

      // packet types: 1 empty, 2 normal, 3 nack, 4 ack, 5 force empty
      switch (packet.getPacketType()) {
	 case 1:
   	      determineMissed(response, packet);
   	      break;

	 case 2:
   	      processEvents(packet, location, session);
   	      determineMissed(response, packet);
   	      break;

	 case 3:
   	      contents = packet.getContents();
   	      e = contents.elements();
   	      while (e.hasMoreElements()) {
   		 Long o = (Long)e.nextElement();
   		 response.addElement(nack(o.longValue()));
   	      }
   	      break;

	 case 4:
   	      contents = packet.getContents();
   	      e = contents.elements();
   	      while (e.hasMoreElements()) {
   		 Long o = (Long)e.nextElement();
   		 ack(o.longValue());
   	      }
   	      break;
  
	 case 5:
	      packetsSent.clear();

   	      sendPacketId = 0;
   	      lastAckedPacketId = 0;
   	      rcvdPacketId = -1;

	      synchronized(waitingToGoObject) {
   	         waitingToGo = new Vector(1);
	      }

   	      counter = 0;

      	      return response;
      }

      // The post-increment compares the old value, so the sixth tracked packet since the last
      // reset triggers an ack up to the current id.
      if (counter++ >= 5) {
  	 acknowledge(packet.getPacketId(), response);
      }

      return response;
   }

  /**
   * Each element must be a NetAutomationEvent. Session and location are stamped only when session
   * is non-null. Any exception stops the remaining events of this packet and is logged, not
   * thrown, so the caller still records the packet as received.
   */
  private void processEvents(NetSupportPacket packet, int location, Object session) {
     try {
        Vector contents = packet.getContents();
        Enumeration e = contents.elements();

        while (e.hasMoreElements()) {
           NetAutomationEvent event = (NetAutomationEvent)e.nextElement();

           if (session != null) {
              event.setSession(session);
              event.setLocation(location);
           }

           if (myDebug.check(20)) {
              myDebug.log(20, "GuaranteeSender: Received " + packet.getPacketId() + " " + event);
           }

           InterconnectEngine.maEngine.fireEvent(event);
        }
     } catch (Exception ex) {
        myDebug.log(1, "GuaranteeSender:processEvents " + ex);
        myDebug.exception(ex);
     }
  }

  /**
   * Example: rcvdPacketId 4 and incoming id 8 acks through 4, nacks 5, 6 and 7, and sets
   * rcvdPacketId to 8. A late id such as 6 changes nothing.
   */
  private void determineMissed(Vector response, NetSupportPacket packet) {

     if (packet.getPacketId() > (rcvdPacketId + 1)) {
	acknowledge(rcvdPacketId, response);

	Vector missedList = new Vector(1);
	for(long i=rcvdPacketId + 1;i<packet.getPacketId();i++) {
	   if (myDebug.check(2)) { myDebug.log(2, "GuaranteeSender: MISSED " + i); }
	   missedList.addElement(new Long(i));
	}

	response.addElement(new NetSupportPacket(-1, 3, missedList));
     }

     if (packet.getPacketId() > rcvdPacketId)
	rcvdPacketId = packet.getPacketId();
  }

  /**
   * Puts every id from lastAckedPacketId through currentPacketId into one type-4 packet. Example:
   * lastAcked 0 and current 4 send 0 to 4 and leave lastAcked at 5. If current is not above
   * lastAcked it returns without resetting counter.
   */
  private void acknowledge(long currentPacketId, Vector response) {
     if (currentPacketId <= lastAckedPacketId) return;

     counter = 0;

     Vector ackList = new Vector(1);
     while (lastAckedPacketId <= currentPacketId) {
	if (myDebug.check(50)) { myDebug.log(50, "GuaranteeSender: ACKING " + lastAckedPacketId); }
	ackList.addElement(new Long(lastAckedPacketId));
	lastAckedPacketId++;
     }

     NetSupportPacket packet = new NetSupportPacket(-1, 4, ackList);
     response.addElement(packet);
  }

  public synchronized void ack(long packetId) {
     if (myDebug.check(50)) { myDebug.log(50, "GuaranteeSender: Received ACK=" + packetId); }
     // Removing an id that is not stored does nothing.
     packetsSent.remove(new Long(packetId));
  }

  public synchronized NetSupportPacket nack(long packetId) {
     if (myDebug.check(9)) {
	myDebug.log(9, "GuaranteeSender: Received NACK=" + packetId);
     }
     // Returns null when the id was already acked or never stored.
     return (NetSupportPacket)packetsSent.get(new Long(packetId));
  }

  // Drops all packets kept for retransmission.
  public void shutdown() {
     packetsSent.clear();
  }
}
