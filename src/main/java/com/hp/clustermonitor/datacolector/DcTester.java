/*
 * Manual test of Dc driven by the automation engine. determineOutputState registers for the
 * "subscribeResponse" event, looks up the configured device by name and subscribes with the
 * configured OID string, request type and interval. After two intervals it doubles the interval,
 * waits five more original intervals, then unsubscribes. eventOccurred logs each DcReply delivered
 * under that event. The setters must be called first, since determineOutputState reads all four
 * properties.
 */
package com.hp.clustermonitor.datacolector;

import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.utilities.DebugOutput;

public class DcTester extends ManagementAutomatableAdapter {
     String deviceName;
     String asnNumber;
     String response;
     String reqType;
     int pollingInterval;

     public DcTester()
     {
     }

     public String ComponentName()
     {
        return "DcTester";
     }

     public String getDeviceName()
     {
        return deviceName;
     }

     public void setDeviceName(String deviceName)
     {
        this.deviceName = deviceName;
     }

     public String getAsnNumber()
     {
        return asnNumber;
     }

     public void setAsnNumber(String asn)
     {
        asnNumber = asn;
     }

     public String getReqType()
     {
        return reqType;
     }

     public void setReqType(String req)
     {
        reqType = req;
     }

     public void setPollingInterval(int poll)
     {
        pollingInterval = poll;
     }

     public int getPollingInterval()
     {
        return pollingInterval;
     }


     public boolean determineOutputState (boolean comingFromPath)
     {
        int subscribeId = 0;
        String eventId = new String("subscribeResponse");
        // Registered before subscribe, which starts the polling thread at once.
        InterconnectEngine.maEngine.addEventSink(this, eventId);
        MxNode resourceDevice = MxNodeController.getDefaultControllerNoEx().getDeviceByName(deviceName);
         if (resourceDevice == null) {
             // An unknown device name returns false without subscribing.
             return false;
         }
        try {
            DebugOutput.log(DebugOutput.getDebugSubsystem("CmDataCollector"), 10,
                        "DcTester.determineOutputState : doing a subscription");
            // If subscribe throws, subscribeId stays 0, which getNewSubscriptionId never hands
            // out, so the later calls fail with SubscribeIdNotPresentException. A polling interval
            // of 0 fails the same way, because such subscriptions are not stored.
            subscribeId = Dc.dataCollector.subscribe(eventId, "100", reqType, resourceDevice, asnNumber,
                                                    pollingInterval);
        } catch (DcSyntaxErrorException e) { e.printStackTrace(); }

        // Times are in seconds: an interval of 10 waits 20 s, switches to 20, waits 50 s more,
        // then unsubscribes.
        try {  Thread.sleep(2*pollingInterval*1000); } catch (Exception e) {}
        try {
            Dc.dataCollector.changePollingInterval(subscribeId, pollingInterval * 2);
        } catch (SubscribeIdNotPresentException e)
          { e.printStackTrace(); }
          try { Thread.sleep(5*pollingInterval*1000); }
          catch(Exception e) {}
        try {
            DebugOutput.log(DebugOutput.getDebugSubsystem("CmDataCollector"), 10,
                        "DcTester.determineOutputState: calling unsubscribe");
            Dc.dataCollector.unsubscribe(subscribeId);
        } catch (SubscribeIdNotPresentException e) {
                 DebugOutput.log(DebugOutput.getDebugSubsystem("CmDataCollector"), 0,
                         "DcTester.determineOutputState: Subscribe Id " + subscribeId + " is not present");
        }
        return true;
     }

     public void eventOccurred(AutomationEvent e) {
         if(e instanceof GenericEvent) {
         long time = System.currentTimeMillis() / 1000 ;
         DebugOutput.log(DebugOutput.getDebugSubsystem("CmDataCollector"), 10,
                     "DcTester.eventOccurred: Received the DcReply : " + time);
         // The cast assumes every GenericEvent under this sink carries a DcReply.
         DcReply resp = (DcReply)((GenericEvent)e).getData();
         DebugOutput.log(DebugOutput.getDebugSubsystem("CmDataCollector"), 50,
                     "DcTester.eventOccurred: data is \n" + resp);
         }
         else DebugOutput.log(DebugOutput.getDebugSubsystem("CmDataCollector"), 0,
                     "DcTester.eventOccurred: " + e + " is not an instance of GenericEvent");
     }
     public void destroy() {}
}
