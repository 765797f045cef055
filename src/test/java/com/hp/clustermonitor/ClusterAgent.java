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

    private final File myDir;
    private final Process myAgent;

    /** Starts the agent on the addresses of the cluster and its two members and waits until it answers. */
    public ClusterAgent(String cluster, String node1, String node2) throws Exception {
        // Holds the configuration, the pass program, mib.txt and the agent's logs; stop() removes
        // them all.
        myDir = Files.createTempDirectory("clusteragent").toFile();
        String clu = ".1.3.6.1.4.1.36.2.18.22.4.1.1.";
        String cpu = ".1.3.6.1.4.1.232.11.";
        // OID, type and value, in OID order, as the pass program prints them
        write("mib.txt", clu + "1.1.0 integer 2\n"        // MIB version
            + clu + "2.1.0 string Test\n"                  // software vendor
            + clu + "2.3.0 integer 4\n"                    // cluster status
            + clu + "2.4.0 integer 4\n"                    // cluster type
            + clu + "2.7.0 string clu1\n"                  // cluster name
            + clu + "2.8.1.2.1 ipaddress " + cluster + "\n" // cluster addresses
            + clu + "2.9.0 string MSCS\n"                  // service name
            + clu + "2.11.1.1.1 integer 1\n"               // members: index, name
            + clu + "2.11.1.1.2 integer 2\n"
            + clu + "2.11.1.2.1 string node1\n"
            + clu + "2.11.1.2.2 string node2\n"
            + clu + "2.12.1.2.1.1 ipaddress " + node1 + "\n" // member addresses
            + clu + "2.12.1.2.2.1 ipaddress " + node2 + "\n"
            + cpu + "1.1.0 integer 1\n"                    // CPU MIB revision 1.4
            + cpu + "1.2.0 integer 4\n"
            + cpu + "2.3.1.1.1.0 integer 0\n"              // processors: index, busy %
            + cpu + "2.3.1.1.1.1 integer 1\n"
            + cpu + "2.3.1.1.3.0 integer 30\n"
            + cpu + "2.3.1.1.3.1 integer 90\n");
        // snmpd's pass program: -g OID (get) or -n OID (get next) answered from mib.txt
        File pass = write("mib.sh", "#!/bin/sh\nwhile read oid type value; do\n"
            + "  if [ \"$1\" = -g ]; then found=$([ \"$oid\" = \"$2\" ] && echo y); else\n"
            + "    found=$([ \"$oid\" != \"$2\" ] && [ \"$(printf '%s\\n%s\\n' \"$2\" \"$oid\" | sort -V | head -n 1)\" = \"$2\" ] && echo y); fi\n"
            + "  if [ -n \"$found\" ]; then printf '%s\\n%s\\n%s\\n' \"$oid\" \"$type\" \"$value\"; exit 0; fi\n"
            + "done < " + new File(myDir, "mib.txt").getPath() + "\n");
        // snmpd runs the pass program directly, so the script needs the execute bit.
        pass.setExecutable(true);
        // One agent listens on all three addresses. Only loopback peers may read. Each pass
        // subtree drops the trailing dot of its prefix, and both subtrees are answered by the same
        // script.
        File conf = write("snmpd.conf", "agentAddress udp:" + cluster + ":161,udp:" + node1 + ":161,udp:" + node2 + ":161\n"
            + "rocommunity public 127.0.0.0/8\n"
            + "pass " + clu.substring(0, clu.length() - 1) + " " + pass.getPath() + "\n"
            + "pass " + cpu.substring(0, cpu.length() - 1) + " " + pass.getPath() + "\n");
        // -f keeps snmpd in the foreground so destroy() reaches it. -C skips the default
        // configuration files, -M /nonexistent loads no MIB files, -I -smux leaves out the smux
        // module and -Lf sends the log to the file.
        myAgent = new ProcessBuilder("/usr/sbin/snmpd", "-f", "-C", "-c", conf.getPath(), "-M", "/nonexistent",
            "-I", "-smux", "-Lf", new File(myDir, "snmpd.log").getPath())
            .redirectErrorStream(true).redirectOutput(new File(myDir, "snmpd.out")).start();
        Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
        snmp.listen();
        try {
            // The probe goes to node2, the last listen address, and asks for the cluster name
            // through the pass program.
            CommunityTarget target = new CommunityTarget(new UdpAddress(node2 + "/161"), new OctetString("public"));
            target.setVersion(SnmpConstants.version1);
            PDU pdu = new PDU();
            // The OID is given in dotted form without the leading dot.
            pdu.add(new VariableBinding(new OID(clu.substring(1) + "2.7.0")));
            // Up to 50 tries, each a request followed by a 200 ms pause.
            for (int i = 0; i < 50; i++) {
                ResponseEvent answer = snmp.send(pdu, target);
                if (answer.getResponse() != null) {
                    return;
                }
                // An agent that has exited can never answer, so waiting ends at once.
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

    private File write(String name, String content) throws IOException {
        File f = new File(myDir, name);
        FileWriter w = new FileWriter(f);
        w.write(content);
        w.close();
        return f;
    }

    /**
     * waitFor() makes the process end before its files and directory are deleted.
     */
    public void stop() throws IOException, InterruptedException {
        myAgent.destroy();
        myAgent.waitFor();
        // The directory holds only plain files, so one level of deletes empties it.
        File[] files = myDir.listFiles();
        for (int i = 0; i < files.length; i++) {
            files[i].delete();
        }
        myDir.delete();
    }
}
