package com.hp.clustermonitor;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * The SNMP agents of a cluster for the tests: Debian's snmpd, run with a configuration of its own
 * on three loopback addresses (port 161, community public). Each address answers the common
 * cluster MIB of the cluster "clu1", whose address is the first one and whose members "node1" and
 * "node2" are at the other two, and the CPU MIB of two processors busy 30% and 90%.
 */
public final class ClusterAgent {

    private static final String CLU = "1.3.6.1.4.1.36.2.18.22.4.1.1.";
    private static final String CPU = "1.3.6.1.4.1.232.11.";

    private final File myDir;
    private final Process myAgent;

    /** Starts the agent on the addresses of the cluster and its two members and waits until it answers. */
    public ClusterAgent(String cluster, String node1, String node2) throws Exception {
        myDir = Files.createTempDirectory("clusteragent").toFile();
        File conf = new File(myDir, "snmpd.conf");
        FileWriter w = new FileWriter(conf);
        w.write("agentAddress udp:" + cluster + ":161,udp:" + node1 + ":161,udp:" + node2 + ":161\n"
            + "rocommunity public 127.0.0.0/8\n"
            + override(CLU + "1.1.0", "integer", "2")              // MIB version
            + override(CLU + "2.1.0", "octet_str", "Test")         // software vendor
            + override(CLU + "2.3.0", "integer", "4")              // cluster status
            + override(CLU + "2.4.0", "integer", "4")              // cluster type
            + override(CLU + "2.7.0", "octet_str", "clu1")         // cluster name
            + override(CLU + "2.8.1.2.1", "ipaddress", cluster)    // cluster addresses
            + override(CLU + "2.9.0", "octet_str", "MSCS")         // service name
            + override(CLU + "2.11.1.1.1", "integer", "1")         // members: index, name
            + override(CLU + "2.11.1.1.2", "integer", "2")
            + override(CLU + "2.11.1.2.1", "octet_str", "node1")
            + override(CLU + "2.11.1.2.2", "octet_str", "node2")
            + override(CLU + "2.12.1.2.1.1", "ipaddress", node1)   // member addresses
            + override(CLU + "2.12.1.2.2.1", "ipaddress", node2)
            + override(CPU + "1.1.0", "integer", "1")              // CPU MIB revision 1.4
            + override(CPU + "1.2.0", "integer", "4")
            + override(CPU + "2.3.1.1.1.0", "integer", "0")        // processors: index, busy %
            + override(CPU + "2.3.1.1.1.1", "integer", "1")
            + override(CPU + "2.3.1.1.3.0", "integer", "30")
            + override(CPU + "2.3.1.1.3.1", "integer", "90"));
        w.close();
        myAgent = new ProcessBuilder("/usr/sbin/snmpd", "-f", "-C", "-c", conf.getPath(), "-M", "/nonexistent",
            "-I", "-smux", "-Lf", new File(myDir, "snmpd.log").getPath())
            .redirectErrorStream(true).redirectOutput(new File(myDir, "snmpd.out")).start();
        Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
        snmp.listen();
        try {
            CommunityTarget target = new CommunityTarget(new UdpAddress(node2 + "/161"), new OctetString("public"));
            target.setVersion(SnmpConstants.version1);
            PDU pdu = new PDU();
            pdu.add(new VariableBinding(new OID(CLU + "2.7.0")));
            for (int i = 0; i < 50; i++) {
                ResponseEvent answer = snmp.send(pdu, target);
                if (answer.getResponse() != null) {
                    return;
                }
                if (!myAgent.isAlive()) {
                    break;
                }
                Thread.sleep(200);
            }
        } finally {
            snmp.close();
        }
        stop();
        throw new IllegalStateException("snmpd did not answer: "
            + new String(Files.readAllBytes(new File(myDir, "snmpd.out").toPath())));
    }

    private static String override(String oid, String type, String value) {
        return "override " + oid + " " + type + " " + value + "\n";
    }

    public void stop() throws IOException, InterruptedException {
        myAgent.destroy();
        myAgent.waitFor();
        File[] files = myDir.listFiles();
        for (int i = 0; i < files.length; i++) {
            files[i].delete();
        }
        myDir.delete();
    }
}
