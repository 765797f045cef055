package com.hp.clustermonitor.cmx.cpucmx;

import static org.junit.Assert.assertEquals;

import com.hp.clustermonitor.cmx.CMEventDescriptor;
import com.hp.clustermonitor.cmx.CmxRequest;
import com.hp.clustermonitor.cmx.CmxStatus;
import com.hp.clustermonitor.cmx.properties.CmxPropertyData;
import com.hp.clustermonitor.cmx.properties.CmxThresholds;
import com.hp.clustermonitor.cmx.properties.NodeThresholds;
import com.hp.clustermonitor.portal.PollingData;
import com.hp.clustermonitor.portal.ThresholdData;
import com.hp.mx.core.nodemanager.DeviceStatusType;

import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Vector;

import org.junit.Test;

/**
 * The CPU CMX judges each poll with the thresholds its properties hold for the node: a CPU at or
 * above the critical threshold is MAJOR, stays MAJOR while above the critical reset value, then
 * drops to MINOR; only a problem not seen in the previous poll is reported as new.
 */
public class CpuCmxStatusTest
{
    /**
     * The thresholds below are saved under cluster c1 and node n1, so the request must name the
     * same pair.
     */
    private final CmxRequest myRequest =
        new CmxRequest("Start", "admin", "admin", "c1", "10.0.0.1", "n1", "10.0.0.2", 0, Locale.ENGLISH);

    @Test
    public void cpuStatusFollowsNodeThresholdsWithResetValues()
    {
        // Defaults would leave 75% NORMAL; the thresholds saved for node n1 make it MAJOR.
        CmxPropertyData props = new CmxPropertyData(new CmxThresholds("69", "84", "85", "100"),
            new PollingData("5", "0"), new GregorianCalendar());
        Vector saved = new Vector();
        // Keyed "0", the index that poll gives its only CPU. Read in the same order as the
        // defaults above: 75 is at or above 70, so MAJOR; 65 stays MAJOR while above 60; 55 is not
        // above 60, so it drops to MINOR.
        saved.addElement(new ThresholdData("0", new CmxThresholds("40", "50", "60", "70")));
        props.setResThresholds("c1", "n1", saved, new GregorianCalendar());
        NodeThresholds thresholds = new NodeThresholds(props, "c1", "n1");
        CpuCmx cmx = new CpuCmx();

        CmxStatus first = cmx.getStatus(poll(75), thresholds, null, myRequest);
        assertEquals(DeviceStatusType.MAJOR_INT_VAL, first.getStatus());
        assertEquals("CPU_UTIL_CRITICAL", ((CMEventDescriptor) first.getListOfEventDesc().elementAt(0)).getLabel());

        // Each poll gets the previous status; the first has none, hence null.
        CmxStatus second = cmx.getStatus(poll(65), thresholds, first, myRequest);
        assertEquals(DeviceStatusType.MAJOR_INT_VAL, second.getStatus());
        assertEquals(0, second.getNewProblemVector().size());

        CmxStatus third = cmx.getStatus(poll(55), thresholds, second, myRequest);
        assertEquals(DeviceStatusType.MINOR_INT_VAL, third.getStatus());
        // MINOR was not seen in the second poll, so it counts as one new problem.
        assertEquals(1, third.getNewProblemVector().size());
    }

    /**
     * A single CPU, index 0, at the given percent busy.
     */
    private static CpuData poll(int percentBusy)
    {
        CpuData data = new CpuData();
        CpuElem cpu = new CpuElem(0);
        cpu.setCpuUtil(percentBusy);
        data.addCpu(0, cpu);
        return data;
    }
}
