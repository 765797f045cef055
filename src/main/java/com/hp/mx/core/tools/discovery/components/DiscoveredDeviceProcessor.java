/*
 * Hands each device in a discovery request's list to a shared, fixed-size pool of handler threads,
 * one device per thread. A static initializer builds the pool once for all instances, sized from
 * the DiscoveryHandlerThreadCount global setting (default 10), with growth off and a 60-second
 * idle timeout. setEventData must be called before determineOutputState; setEvent supplies the
 * event handed to each handler. determineOutputState skips cancelled devices, dispatches the rest,
 * then empties the list, while GetDebugInfo reports its progress counters.
 */
package com.hp.mx.core.tools.discovery.components;

import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.tools.discovery.DiscoveryEventData;
import com.hp.mx.core.tools.discovery.DiscoveryHandlerThread;
import com.hp.mx.core.utilities.ThreadCache;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Iterator;
import java.util.List;

public class DiscoveredDeviceProcessor extends ManagementAutomatableAdapter {
    private static final int DEFAULT_THREAD_COUNT = 10;

    private DiscoveryEventData requestingEventData = null;
    private AutomationEvent sourceEvent = null;
    private static int ThreadCount = 0;

    private static ThreadCache DiscoveryHandlerThreadCache = null;
    private int curTotCnt = 0;
    private int curProcCnt;

    public void setEventData(Object inEvtData) {
        this.requestingEventData = (DiscoveryEventData) inEvtData;
    }

    public void setEvent(AutomationEvent inEvtData) {
        sourceEvent = inEvtData;
    }

    static {
        DiscoveryHandlerThreadCache = new ThreadCache("Discovery Handler");

        // A non-numeric setting makes Integer.valueOf throw here, which fails class
        // initialization.
        ThreadCount = Integer.valueOf(GlobalSettings
                .getProperty("DiscoveryHandlerThreadCount", new Integer(
                        DEFAULT_THREAD_COUNT).toString()));
        DiscoveryHandlerThreadCache.setCachesize(ThreadCount);
        // With growth off, at most ThreadCount handlers run at once and further requests must wait
        // for a free thread.
        DiscoveryHandlerThreadCache.setGrowAsNeeded(false);
        // set the idle timeout down a little.

        DiscoveryHandlerThreadCache.setIdleTimeout(60 * 1000);
        DiscoveryHandlerThreadCache.initialize();
    }

    @Override
    public String GetDebugInfo() {
        return "Number of active threads running "
                + DiscoveryHandlerThreadCache.getThreadsInUse() + " processed "
                + curProcCnt + " out of " + curTotCnt;
    }

    public boolean determineOutputState(boolean comingFromPath) {
        if (discoveryDebug.check(5))
            DebugOutput.log(discoveryDebug, 10, "DiscoveredDeviceProcessor entered");

        // load up the discovered list into the handlers.
        // go through the list of discovered devices,
        // loading 1 per thread.

        List discList = requestingEventData.getDiscList();
        // The total includes cancelled devices but curProcCnt counts only dispatched ones, so 5
        // devices with 2 cancelled end at "processed 3 out of 5".
        curTotCnt = discList.size();
        curProcCnt = 0;

        Iterator iter = discList.iterator();
        while (iter.hasNext()) {
            DiscoveryEventData curDiscData = ((DiscoveryEventData) iter
                    .next());
            // check that the cancel flag on disc was not set.

            if ((curDiscData.getAutoDiscoveryStatusObj() != null)
                    && curDiscData.getAutoDiscoveryStatusObj()
                            .getWasDiscoveryCancelled()) {
                // mark that we are done figuring out.
                curDiscData.getAutoDiscoveryStatusObj().identifiedOne(false,
                        curDiscData.getNodeToDiscover());

                // Cancelled devices are still reported through identifiedOne(false, ...) so the
                // status object counts them as settled, but they never get a handler thread.
                DebugOutput
                        .log(
                                discoveryDebug,
                                5,
                                "Discovery was cancelled before device was processed, leave it be");
                continue;
            }
            DiscoveryHandlerThread dht = new DiscoveryHandlerThread();
            dht.setDiscoveryEventData(curDiscData);
            dht.setDiscoveryEvent(sourceEvent);

            // get a thread from the cache, waiting for one if necessary.
            DiscoveryHandlerThreadCache.getThread(dht, true, null, 3600L);
            // The counter rises once a device is handed to a thread, not when its handler
            // finishes.
            curProcCnt++;
        }

        // Emptying the list keeps a later call from dispatching the same devices again; curTotCnt
        // resets but curProcCnt does not, so debug info then reads "processed N out of 0".
        requestingEventData.getDiscList().clear();
        curTotCnt = 0;
        return true;
    }

    @Override
    public void destroy() {
    }

    public String ComponentName() {
        return "DiscoveredDeviceProcessor";
    }

    public static DebugSubsystem discoveryDebug = new DebugSubsystem(
            DiscoveredDeviceProcessor.class);
}
