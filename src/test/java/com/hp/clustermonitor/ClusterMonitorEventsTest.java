/*
 * Integration tests that load the cluster monitor into a scratch repository and drive it through
 * automation events the way the portal pages do. Class setup runs once: it skips the class unless
 * snmpd is executable, creates the SNMP agents, keeps only the Cluster construction files, writes
 * clu1 and its two members into the node and cluster tables, then initializes the interconnect
 * engine and registers one shared session. Each test adds an anonymous listener on the
 * "compaq.clustermonitor.UIResponse" channel and fires a request tagged with a session. The
 * listener keeps only events whose session is that same object and puts them on a blocking queue,
 * which the test thread polls with a time limit.
 */
package com.hp.clustermonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.hp.clustermonitor.cmx.CmxResponse;
import com.hp.clustermonitor.cmx.DataViewerRequest;
import com.hp.clustermonitor.cmx.DataViewerResponse;
import com.hp.clustermonitor.cmx.cpucmx.CpuCmx;
import com.hp.clustermonitor.cmx.cpucmx.CpuCmxProperties;
import com.hp.clustermonitor.cmx.mscscmx.MscsData;
import com.hp.clustermonitor.cmx.properties.CmxThresholds;
import com.hp.clustermonitor.cmx.properties.NodeThresholds;
import com.hp.clustermonitor.database.ClusterInfo;
import com.hp.clustermonitor.database.ClusterNodeInfo;
import com.hp.clustermonitor.install.AddClusterMonitor;
import com.hp.clustermonitor.mam.GlobalSymbols;
import com.hp.clustermonitor.mam.cmxmanager.automation.CmxToUIStatus;
import com.hp.clustermonitor.mam.mammanager.uisupport.ClientNetRequest;
import com.hp.clustermonitor.mam.mammanager.uisupport.ClientNetResponse;
import com.hp.clustermonitor.portal.ThresholdData;
import com.hp.clustermonitor.portal.mscsDV.MscsTableModel;
import com.hp.clustermonitor.portal.nodeResource.CpuThresholds;
import com.hp.clustermonitor.portal.nodeResource.DiskThresholds;
import com.hp.clustermonitor.portal.nodeResource.NodeResourceTop;
import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.AutomationListener;
import com.hp.mx.core.automation.ConstructionStorage;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.NetAutomationEvent;
import com.hp.mx.core.automation.NetAutomationEventRequest;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeStatusManager;
import com.hp.mx.core.nodemanager.NodeStatusSourceManager;
import com.hp.mx.core.repository.ScratchRepository;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.session.SessionList;
import com.hp.mx.portal.session.UserSession;

import java.io.File;
import java.util.Collections;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The cluster monitor's parts as the daemon loads them (the install's Cluster*.xml constructions,
 * on a scratch database), answering the request events of the portal's cluster classes: the
 * cluster "clu1" with the members node1 and node2 is in the cluster tables, and its SNMP agents
 * answer on 127.0.0.93-95.
 */
public class ClusterMonitorEventsTest {

    /**
     * Shared by all tests. stopAgent checks it for null because it stays null when the assumption
     * below skips the class, and the AfterClass method still runs in that case.
     */
    private static ClusterAgent ourAgent;
    /**
     * The session that most tests tag their requests with. Listeners compare sessions with ==, so
     * a reply counts only if it carries this exact object.
     */
    private static UserSession ourSession;

    @BeforeClass
    public static void loadClusterMonitor() throws Exception {
        // An assumption, not an assertion: without an executable /usr/sbin/snmpd the whole class
        // is reported as skipped rather than failed.
        Assume.assumeTrue("no snmpd", new File("/usr/sbin/snmpd").canExecute());
        ourAgent = new ClusterAgent("127.0.0.93", "127.0.0.94", "127.0.0.95");
        ScratchRepository repo = ScratchRepository.get();
        // Deletes every construction file whose name does not start with "Cluster". This happens
        // before InterconnectEngine.initialize() below, so only the cluster monitor's
        // constructions are left in the folder when the engine starts.
        File[] constructions = new File(repo.getConfigDir(), "construction").listFiles();
        for (int i = 0; i < constructions.length; i++) {
            if (!constructions[i].getName().startsWith("Cluster")) {
                constructions[i].delete();
            }
        }
        // the cluster monitor's table rows (cluster and CMX types) of first-time configuration
        AddClusterMonitor.init_40();
        int cluster = addNode("clu1", "127.0.0.93", "Cluster");
        int[] nodes = {addNode("node1", "127.0.0.94", "Server"), addNode("node2", "127.0.0.95", "Server")};
        ClusterInfo clusterInfo = new ClusterInfo();
        clusterInfo.setClusterDeviceKey(cluster);
        clusterInfo.setClusterType(new Integer(4));
        clusterInfo.insert();
        // For each member, one ClusterNodeInfo row links it to clu1's device key. A
        // clusterDeviceCmx row with CMX_Type 3 is also inserted directly, with the member's key
        // bound to the single placeholder.
        for (int i = 0; i < nodes.length; i++) {
            ClusterNodeInfo member = new ClusterNodeInfo();
            member.setClusterDeviceKey(cluster);
            member.setNodeDeviceKey(nodes[i]);
            member.insert();
            repo.update("insert into clusterDeviceCmx (DeviceKey, CMX_Type) values (?, 3)", new Object[] {nodes[i]});
        }
        // Started only after all cluster rows exist.
        InterconnectEngine.initialize();
        ConstructionStorage.getDefaultConstructionStorage();
        // Shared session of user "tester". The first test expects setEvents to return this user
        // name.
        ourSession = new UserSession(new MxUser(new MxUserName("tester")), null, null);
        SessionList.addSession(ourSession);
    }

    @AfterClass
    public static void stopAgent() throws Exception {
        if (ourAgent != null) {
            ourAgent.stop();
        }
        ScratchRepository.release();
    }

    /**
     * Adds the node inside a new core transaction, then looks it up again by name to read the
     * device key assigned when it was added.
     */
    private static int addNode(String name, String address, String type) throws Exception {
        MxNode node = new MxNode();
        node.setDeviceName(name);
        node.setIPAddressList(Collections.singletonList(address));
        node.setDeviceType(type);
        MxNodeController.getDefaultController().addNode(new MxCoreTransaction(), node);
        return MxNodeController.getDefaultController().getDeviceByName(name).getDeviceKey();
    }

    /**
     * The node resource page's query for clu1 and the scope start of the cluster page start the CPU
     * monitor on the members; node1's polled CPUs (one 90% busy, over the warning threshold 84)
     * come back to the session as a MINOR status response, and are stored for node1 under the CPU
     * monitor's status source.
     */
    @Test(timeout = 120000)
    public void polledCpuStatusReachesTheSession() throws Exception {
        // The listener adds and the test polls with a timeout, so the test waits only as long as
        // it must.
        final BlockingQueue statuses = new LinkedBlockingQueue();
        AutomationListener page = new AutomationListener() {
            public void eventOccurred(AutomationEvent e) {
                ClientNetResponse resp = (ClientNetResponse) ((NetAutomationEvent) e).getParameterSet();
                // Only responses of type 2030 for the shared session are queued. The casts assume
                // every event on this channel is a NetAutomationEvent carrying a
                // ClientNetResponse.
                if (resp.getResponseType() == 2030 && ((NetAutomationEvent) e).getSession() == ourSession) {
                    statuses.add(resp.getData());
                }
            }
        };
        InterconnectEngine.maEngine.addEventSink(page, "compaq.clustermonitor.UIResponse");
        assertEquals("tester", new NodeResourceTop(ourSession).setEvents("clu1"));
        ClientNetRequest startScope = new ClientNetRequest();
        startScope.setRequest(1030);
        // The single "Name=0" parameter is what separates this request from the parameterless one
        // that the error-107 test shows being rejected.
        startScope.setParams(new String[] {"Name=0"});
        NetAutomationEventRequest request =
            new NetAutomationEventRequest(page, GlobalSymbols.MAMListenerStrings[0], startScope);
        request.setSession(ourSession);
        InterconnectEngine.maEngine.fireEvent(request);

        // Status responses for other nodes, node2 included, are skipped. Each poll waits up to 100
        // seconds, so one empty poll fails on assertNotNull before the 120-second test timeout.
        // Several skipped responses followed by a long wait can still reach the timeout.
        CmxResponse cpu = null;
        while (cpu == null) {
            CmxToUIStatus status = (CmxToUIStatus) statuses.poll(100, TimeUnit.SECONDS);
            assertNotNull("no CPU status of node1 reached the session", status);
            if ("node1".equals(status.getCmxResponse().getNodeName())) {
                cpu = status.getCmxResponse();
            }
        }
        assertEquals("CPU", cpu.getCmxName());
        // Both values must be MINOR: the numeric status in the response and the status type stored
        // for node1 under the "compaq.hmma.CM_CPU" status source.
        assertEquals(DeviceStatusType.MINOR.getStatusNumValue(), cpu.getStatus());
        int node1 = MxNodeController.getDefaultController().getDeviceByName("node1").getDeviceKey();
        assertEquals(DeviceStatusType.MINOR, NodeStatusManager.getDefaultManager().getNodeStatusType(node1,
            NodeStatusSourceManager.getDefaultManager().getDeviceStatusSource("compaq.hmma.CM_CPU")));
    }

    /** A scope start of the cluster page without parameters is answered with error 107. */
    @Test(timeout = 60000)
    public void aScopeStartWithoutParametersIsAnsweredWithError107() throws Exception {
        final BlockingQueue replies = new LinkedBlockingQueue();
        // A fresh session that is never added to SessionList and is distinct from ourSession.
        // Replies to the other tests therefore cannot land in this queue. Every event for this
        // session is queued, whatever its response type.
        final UserSession session = new UserSession(new MxUser(new MxUserName("tester")), null, null);
        AutomationListener page = new AutomationListener() {
            public void eventOccurred(AutomationEvent e) {
                if (((NetAutomationEvent) e).getSession() == session) {
                    replies.add(((NetAutomationEvent) e).getParameterSet());
                }
            }
        };
        InterconnectEngine.maEngine.addEventSink(page, "compaq.clustermonitor.UIResponse");
        ClientNetRequest startScope = new ClientNetRequest();
        // No setParams call, so the request carries no parameters.
        startScope.setRequest(1030);
        NetAutomationEventRequest request =
            new NetAutomationEventRequest(page, GlobalSymbols.MAMListenerStrings[0], startScope);
        request.setSession(session);
        InterconnectEngine.maEngine.fireEvent(request);
        // Waits 30 seconds, within the 60-second timeout, so a missing reply fails with the
        // message rather than with a timeout.
        ClientNetResponse resp = (ClientNetResponse) replies.poll(30, TimeUnit.SECONDS);
        assertNotNull("no reply to the scope start", resp);
        assertEquals(107, resp.getErrorCode());
    }

    /**
     * node2's CPU thresholds, read through the threshold page's properties request (one entry a
     * polled CPU), changed and saved, are stored (a properties object made anew from the CMX's
     * file holds them) and read back by the next request.
     */
    @Test(timeout = 60000)
    public void cpuThresholdsAreStoredAndReadBack() throws Exception {
        CpuThresholds page = new CpuThresholds();
        // Reads node2's CPU thresholds on clu1. The two entries returned are the resources "0" and
        // "1" that findRes looks up below.
        Vector thresholds = page.retrieveData(ourSession, null, "clu1", "127.0.0.93", "node2", "127.0.0.95");
        assertEquals(2, thresholds.size());
        Vector changed = new Vector();
        // Only resource "1" is saved. Of its four threshold strings, the second (60) and the
        // fourth (80) come back below as the warning and critical values.
        changed.add(new ThresholdData("1", new CmxThresholds("50", "60", "70", "80")));
        page.setSavedThresholds(changed);
        // A result of 0 from save is treated as success.
        assertEquals(0, page.save());

        // A new properties object over a new CpuCmx, so the values come from what was stored, not
        // from the page's memory.
        NodeThresholds stored = (NodeThresholds) new CpuCmxProperties(new CpuCmx()).getProperties("clu1", "node2");
        assertEquals(60, stored.getWarning("1"));
        assertEquals(80, stored.getCritical("1"));
        Vector readBack = new CpuThresholds().retrieveData(ourSession, null, "clu1", "127.0.0.93", "node2", "127.0.0.95");
        assertEquals("60", findRes(readBack, "1").getThresholds().getWarning());
        // Resource "0" was not in the saved vector and keeps warning "84".
        assertEquals("84", findRes(readBack, "0").getThresholds().getWarning());
    }

    /** No disk monitor is in the tree: the request for node1's disk thresholds ends after its wait with none. */
    @Test(timeout = 60000)
    public void diskThresholdsWithoutADiskMonitorEndWithNone() throws Exception {
        assertNull(new DiskThresholds().retrieveData(ourSession, null, "clu1", "127.0.0.93", "node1", "127.0.0.94"));
    }

    /**
     * The MSCS view's model, loaded with the cluster row of clu1's reply, gives no object id for
     * that row, since an MSCS entry has none.
     */
    @Test(timeout = 60000)
    public void theMscsClusterRowHasNoObjectId() throws Exception {
        MscsData data = new MscsData();
        data.setClusterIp("127.0.0.93");
        // A reply built by hand under MscsTableModel.szResponseId. It carries a DataViewerResponse
        // whose MscsData has only the cluster IP set, and whose request names clu1, user "tester"
        // and "GetData".
        final NetAutomationEventRequest reply = new NetAutomationEventRequest(this, MscsTableModel.szResponseId,
            new DataViewerResponse(data, null, null, "", new DataViewerRequest("GetData", "tester", "tester",
                "clu1", "127.0.0.93", MscsTableModel.szResponseId, 0)));
        // The anonymous subclass's instance initializer makes these calls while the model is being
        // constructed: it sets the parameters, feeds in the reply, then loads the table. The model
        // is therefore filled before the assertions.
        MscsTableModel model = new MscsTableModel() {
            {
                setParms("tester", "clu1", "127.0.0.93", Locale.ENGLISH);
                eventOccurred(reply);
                loadClusterTable(new MxResourceBean(Locale.ENGLISH, "ClusterMonitor"));
            }
        };
        assertEquals(1, model.getRowCount());
        assertNull(model.getObjectID(0));
    }

    /**
     * Linear search in which the first entry with that resource name wins. It returns null when
     * none matches, and the caller's getThresholds() then throws NullPointerException.
     */
    private static ThresholdData findRes(Vector thresholds, String resName) {
        for (int i = 0; i < thresholds.size(); i++) {
            if (resName.equals(((ThresholdData) thresholds.elementAt(i)).getResName())) {
                return (ThresholdData) thresholds.elementAt(i);
            }
        }
        return null;
    }
}
