package com.hp.mx.core.daemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The core daemon and the DTF daemon started from the install tree as the README has it, against
 * PostgreSQL: the start is logged through the DTF's audit log, a client reaches the core's
 * controllers through secureRMI (mxnode -ln lists the server's own system), and the stop is logged.
 */
public class DaemonStartTest {

    @Test(timeout = 600000)
    public void startServeAndStop() throws Exception {
        RunningInstall install = new RunningInstall();
        try {
            install.start();
            RunningInstall.Result nodes = install.run("mxnode", new String[] {"-ln"});
            assertEquals(nodes.toString(), 0, nodes.exitCode);
            // Only the first label of the host name is compared, and case is ignored, so a fully
            // qualified local name still matches how mxnode lists the system.
            String self = java.net.InetAddress.getLocalHost().getHostName().split("\\.")[0];
            assertTrue(nodes.toString(), nodes.output.toLowerCase().contains(self.toLowerCase()));
        } finally {
            install.stop();
        }
        // Read only after stop(), so the stop entry written on the way down is already in the log.
        String log = install.readLog("mx.log");
        assertTrue(log, log.contains("started"));
        assertTrue(log, log.contains("shutdown"));
    }
}
