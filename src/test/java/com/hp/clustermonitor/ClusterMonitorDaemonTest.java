package com.hp.clustermonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.mx.core.daemon.RunningInstall;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The cluster monitor in the core daemon started as the README has it, with the cluster monitor's
 * debug subsystems turned on in config/debugsettings/DomainManager.props, and the SNMP agents of
 * the cluster clu1 (ClusterAgent) on 127.0.0.90-92.
 */
public class ClusterMonitorDaemonTest {

    private static RunningInstall ourInstall;

    @BeforeClass
    public static void startDaemons() throws Exception {
        ourInstall = new RunningInstall();
        // Opened in append mode so the existing settings stay. Written before start() so the
        // daemon starts with these debug subsystems on.
        FileWriter w = new FileWriter(new File(ourInstall.getHome(), "config/debugsettings/DomainManager.props"), true);
        w.write("CmCmxManager=true,10,,\nCmCpuCMX=true,10,,\nCmEnvCMX=true,10,,\n");
        w.close();
        ourInstall.start();
    }

    @AfterClass
    public static void stopDaemons() throws Exception {
        // Null when the install could not be set up.
        if (ourInstall != null) {
            ourInstall.stop();
        }
    }

    /** The manager, the request answering MAM and the CPU and environment monitors start with the daemon. */
    @Test(timeout = 60000)
    public void partsStartWithTheDaemon() throws Exception {
        String[] started = {"CMXEventManager.registerEvents: listening to 10 cluster monitor events",
            "CmxInit.registerEvents: answering compaq.clustermonitor.UIRequest",
            "CpuCmx.registerEvents: Calling startListening", "EnvCmx.registerProperties: Calling startListening"};
        // The constructions start in no fixed order, so each part's line is waited for.
        for (int j = 0; j < started.length; j++) {
            String log = ourInstall.readLog("DomainManager.dbg");
            for (int i = 0; i < 50 && !log.contains(started[j]); i++) {
                Thread.sleep(1000);
                log = ourInstall.readLog("DomainManager.dbg");
            }
            assertTrue(log, log.contains(started[j]));
        }
        assertTrue(new File(ourInstall.getHome(), "config/clustermon/CPU.props").isFile());
    }

    /**
     * Systems added with mxnode -a: the members, then the cluster's address, which identification
     * makes a cluster with the two members (whose CPU monitor's MINOR status becomes the cluster's),
     * listed by the "All Clusters" collection; the local agent, which is no cluster, is not listed.
     */
    @Test(timeout = 300000)
    public void clusterIsIdentifiedWithItsMembersAndListed() throws Exception {
        Assume.assumeTrue("no snmpd", new File("/usr/sbin/snmpd").canExecute());
        ClusterAgent agent = new ClusterAgent("127.0.0.90", "127.0.0.91", "127.0.0.92");
        try {
            String[] systems = {"127.0.0.91", "127.0.0.92", "127.0.0.90", "127.0.0.1"};
            for (int i = 0; i < systems.length; i++) {
                RunningInstall.Result added = ourInstall.run("mxnode", new String[] {"-a", systems[i], "-w"});
                // A nonzero exit fails at once and shows the command's output.
                assertEquals(added.toString(), 0, added.exitCode);
            }
            // mxnode -w returns once a system is added, before the associations that make it a cluster
            String listed = "(?s)(.*\n)?ClusterName: 127\\.0\\.0\\.90\r?\n.*";
            String clusters = ourInstall.run("mxquery", new String[] {"-e", "All Clusters"}).output;
            for (int i = 0; i < 60 && !clusters.matches(listed); i++) {
                Thread.sleep(1000);
                clusters = ourInstall.run("mxquery", new String[] {"-e", "All Clusters"}).output;
            }
            assertTrue(clusters, clusters.matches(listed));
            assertFalse(clusters, clusters.matches("(?s)(.*\n)?ClusterName: 127\\.0\\.0\\.1\r?\n.*"));
            // The query sorts the names, each followed by one space.
            assertEquals("127.0.0.91 127.0.0.92 ", members("127.0.0.90"));
            String cluster = "";
            // The CPU monitor must first poll the members before the cluster's status turns MINOR,
            // hence up to 60 s of polling.
            for (int i = 0; i < 60 && !cluster.contains("\"OverallStatus\">MINOR"); i++) {
                Thread.sleep(1000);
                cluster = ourInstall.run("mxnode", new String[] {"-lf", "127.0.0.90"}).output;
            }
            assertTrue(cluster, cluster.contains("\"OverallStatus\">MINOR"));
        } finally {
            agent.stop();
        }
    }

    /** The names of the cluster's members, as identification stored them. */
    private static String members(String cluster) throws Exception {
        // The connection is closed in finally even when the query fails.
        Connection c = ourInstall.openDatabase();
        try {
            java.sql.PreparedStatement st = c.prepareStatement("select m.name from clusterNodeInfo n"
                + " join devices c on c.devicekey = n.ClusterDeviceKey join devices m on m.devicekey = n.NodeDeviceKey"
                + " where c.name = ? order by m.name");
            st.setString(1, cluster);
            ResultSet rs = st.executeQuery();
            StringBuffer names = new StringBuffer();
            while (rs.next()) {
                names.append(rs.getString(1)).append(' ');
            }
            return names.toString();
        } finally {
            c.close();
        }
    }
}
