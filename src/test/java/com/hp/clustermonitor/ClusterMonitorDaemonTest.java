package com.hp.clustermonitor;

import static org.junit.Assert.assertTrue;

import com.hp.mx.core.daemon.RunningInstall;

import java.io.File;
import java.io.FileWriter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The cluster monitor in the core daemon started as the README has it, with the cluster monitor's
 * debug subsystems turned on in config/debugsettings/DomainManager.props.
 */
public class ClusterMonitorDaemonTest {

    private static RunningInstall ourInstall;

    @BeforeClass
    public static void startDaemons() throws Exception {
        ourInstall = new RunningInstall();
        FileWriter w = new FileWriter(new File(ourInstall.getHome(), "config/debugsettings/DomainManager.props"), true);
        w.write("CmCmxManager=true,10,,\nCmCpuCMX=true,10,,\nCmEnvCMX=true,10,,\n");
        w.close();
        ourInstall.start();
    }

    @AfterClass
    public static void stopDaemons() {
        if (ourInstall != null) {
            ourInstall.stop();
        }
    }

    /** The manager, the request answering MAM and the CPU and environment monitors start with the daemon. */
    @Test(timeout = 60000)
    public void partsStartWithTheDaemon() throws Exception {
        String log = ourInstall.readLog("DomainManager.dbg");
        for (int i = 0; i < 50 && !log.contains("CmxInit.registerEvents"); i++) {
            Thread.sleep(1000);
            log = ourInstall.readLog("DomainManager.dbg");
        }
        assertTrue(log, log.contains("CMXEventManager.registerEvents: listening to 10 cluster monitor events"));
        assertTrue(log, log.contains("CmxInit.registerEvents: answering compaq.clustermonitor.UIRequest"));
        assertTrue(log, log.contains("CpuCmx.registerEvents: Calling startListening"));
        assertTrue(log, log.contains("EnvCmx.registerProperties: Calling startListening"));
        assertTrue(new File(ourInstall.getHome(), "config/clustermon/CPU.props").isFile());
    }
}
