package com.hp.mx.core.protocol.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.AutomationListener;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.protocol.snmp.trap.TrapReceivedEvent;
import com.hp.mx.core.protocol.snmp.trap.components.TrapRequester;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.MxPathProperty;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * The trap receiver: a TrapRequester made with SnmpTrapPortAddress set to a free high port in
 * CONFIG/globalsettings.props, run as a construction runs it (determineOutputState(true)), turns
 * an SNMPv1 trap sent to 127.0.0.1 on that port into a TrapReceivedEvent (id 24) fired on the
 * InterconnectEngine, with the trap's fields in the text the trap rules parse.
 * The requester loops for ever and has no way to stop it (destroy() is empty): its daemon thread
 * and socket last until the test JVM ends.
 */
public class TrapReceptionTest {

  @Rule
  public TemporaryFolder myDirs = new TemporaryFolder();

  @Test(timeout = 30000)
  public void v1TrapOnConfiguredPortIsFiredAsTrapReceivedEvent() throws Exception {
    // Asks the system for a free port and releases it so the requester can bind it; another
    // process could take it in between.
    DatagramSocket probe = new DatagramSocket(0);
    int port = probe.getLocalPort();
    probe.close();
    File config = myDirs.newFolder("config");
    // The install's config folder is copied whole so every file the requester reads exists;
    // basedir, when set, is the project folder, otherwise the working directory is used.
    copy(new File(System.getProperty("basedir", "."), "install/config").toPath(), config.toPath());
    // Opened for appending so the copied settings stay; the leading newline keeps the new keys off
    // a last line that has no line break.
    FileWriter w = new FileWriter(new File(config, "globalsettings.props"), true);
    w.write("\nSnmpTrapPortAddress=" + port + "\nJavaSnmpStack=true\n");
    w.close();
    // Order matters: CONFIG is set, the cached path dropped and GlobalSettings forgotten, so the
    // next settings read comes from this copy.
    System.setProperty("CONFIG", config.getPath());
    MxPathProperty.removeCacheProperty("CONFIG");
    forgetGlobalSettings();

    final BlockingQueue events = new LinkedBlockingQueue();
    AutomationListener sink = new AutomationListener() {
      public void eventOccurred(AutomationEvent e) {
        events.add(e);
      }
    };
    // The engine is initialized before maEngine is used to add the sink.
    InterconnectEngine.initialize();
    // 24 is the TrapReceivedEvent id; only those events reach the queue.
    InterconnectEngine.maEngine.addEventSink(sink, 24);
    Snmp sender = new Snmp(new DefaultUdpTransportMapping());
    try {
      final TrapRequester requester = new TrapRequester();
      assertEquals("0.0.0.0:" + port, requester.trapAddressString);
      Thread receiver = new Thread("TrapRequester") {
        public void run() {
          // determineOutputState(true) never returns, so it runs on its own thread; the thread is
          // a daemon so the JVM can still exit.
          requester.determineOutputState(true);
        }
      };
      receiver.setDaemon(true);
      receiver.start();

      PDUv1 trap = new PDUv1();
      trap.setType(PDU.V1TRAP);
      trap.setEnterprise(new OID("1.3.6.1.4.1.232"));
      trap.setAgentAddress(new IpAddress("127.0.0.1"));
      trap.setGenericTrap(6);
      trap.setSpecificTrap(11003);
      trap.setTimestamp(4711);
      trap.add(new VariableBinding(new OID("1.3.6.1.4.1.232.11.2.11.1.0"), new OctetString("disk full")));
      CommunityTarget target = new CommunityTarget(new UdpAddress("127.0.0.1/" + port), new OctetString("public"));
      target.setVersion(SnmpConstants.version1);
      // the receiver binds its port on its own thread: send again until it has heard one
      Object event = null;
      // At most 50 sends of 500 ms each, 25 s in all, inside the 30 s test timeout; traps sent
      // before the port is bound are lost, and only the first event is taken.
      for (int i = 0; event == null && i < 50; i++) {
        sender.send(trap, target);
        event = events.poll(500, TimeUnit.MILLISECONDS);
      }
      assertNotNull("no TrapReceivedEvent within 25 s", event);
      // The timestamp 4711 is zero-padded to 8 digits and the space in "disk full" appears as '+'.
      assertEquals("Enterprise=1.3.6.1.4.1.232\nAddress=127.0.0.1\nStackAddress=127.0.0.1\n"
          + "GenericId=6\nSpecificId=11003\nTime=00004711\nCommunity=public\n"
          + "VType1=ASN_OCTETSTRING\nVName1=1.3.6.1.4.1.232.11.2.11.1.0\nVValue1=disk+full\n",
          ((TrapReceivedEvent) event).getTrapData());
    } finally {
      // The sink is removed so later tests do not feed this queue; CONFIG is cleared, not
      // restored, and GlobalSettings forgotten again.
      sender.close();
      InterconnectEngine.maEngine.removeEventSink(sink, 24);
      System.clearProperty("CONFIG");
      MxPathProperty.removeCacheProperty("CONFIG");
      forgetGlobalSettings();
    }
  }

  /** GlobalSettings binds to CONFIG's file on first use; one test JVM runs many installs. */
  private static void forgetGlobalSettings() throws Exception {
    // Reflection on the private static field ourFile: renaming that field makes this throw
    // NoSuchFieldException.
    Field f = GlobalSettings.class.getDeclaredField("ourFile");
    f.setAccessible(true);
    // A null file makes GlobalSettings bind to CONFIG's file again on its next use.
    f.set(null, null);
  }

  private static void copy(Path from, Path to) throws Exception {
    // The walk holds open directory handles until the stream is closed, hence the finally.
    Stream walk = Files.walk(from);
    try {
      for (Iterator it = walk.iterator(); it.hasNext();) {
        Path p = (Path) it.next();
        // The root is skipped because the target folder already exists and copying onto it would
        // throw FileAlreadyExistsException.
        if (!p.equals(from)) {
          // The walk lists a folder before its contents, so each folder is created (empty) before
          // the files copied into it.
          Files.copy(p, to.resolve(from.relativize(p).toString()));
        }
      }
    } finally {
      walk.close();
    }
  }
}
