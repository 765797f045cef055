package com.hp.mx.core.protocol.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.mx.core.protocol.snmp.trap.components.JavaTrapEventListener;
import com.hp.mx.core.protocol.snmp.trap.components.SharedTrapEventBuffer;
import com.hp.mx.core.protocol.snmp.trap.components.TrapVbSyntax;
import com.netaphor.snmp.GenericAddress;
import com.netaphor.snmp.Session;
import com.netaphor.snmp.TrapEvent;
import com.netaphor.snmp.TrapPDU;

import java.net.DatagramSocket;

import org.junit.Test;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * An SNMPv1 trap sent on loopback to a high port reaches the trap receiving pieces as
 * TrapRequester wires them (Session.enableTrapReception with a JavaTrapEventListener filling a
 * SharedTrapEventBuffer) and its varbind reads back through TrapVbSyntax.
 * (TrapRequester itself waits on the foundation and automation classes.)
 */
public class TrapReceptionTest {

  @Test(timeout = 20000)
  public void v1TrapOnConfiguredPortIsBufferedWithItsFields() throws Exception {
    DatagramSocket probe = new DatagramSocket(0);
    int port = probe.getLocalPort();
    probe.close();
    SharedTrapEventBuffer buffer = new SharedTrapEventBuffer();
    assertTrue(new Session().enableTrapReception(new GenericAddress("127.0.0.1:" + port),
        new JavaTrapEventListener(buffer)));

    PDUv1 trap = new PDUv1();
    trap.setType(PDU.V1TRAP);
    trap.setEnterprise(new OID("1.3.6.1.4.1.232"));
    trap.setGenericTrap(6);
    trap.setSpecificTrap(11003);
    trap.setTimestamp(4711);
    trap.add(new VariableBinding(new OID("1.3.6.1.4.1.232.11.2.11.1.0"), new OctetString("disk full")));
    CommunityTarget target = new CommunityTarget(new UdpAddress("127.0.0.1/" + port), new OctetString("public"));
    target.setVersion(SnmpConstants.version1);
    Snmp sender = new Snmp(new DefaultUdpTransportMapping());
    sender.send(trap, target);
    sender.close();

    TrapEvent event = buffer.getTrapEventObject();
    assertEquals(0, event.getVersion());
    assertEquals("public", event.getCommunity());
    TrapPDU received = (TrapPDU) event.getPDU();
    assertEquals("1.3.6.1.4.1.232", received.getEnterprise().toString());
    assertEquals("6", received.getGenericTrapType().toString());
    assertEquals("11003", received.getSpecificTrapType().toString());
    assertEquals(4711, received.getTimestamp().getValue());
    assertEquals("127.0.0.1", received.getPeerAddress().toString().split(":")[0]);
    TrapVbSyntax vb = new TrapVbSyntax(received.getVariableBindingList()[0]);
    assertEquals("OCTETSTRING", vb.getType());
    assertEquals("disk+full", vb.getValue());
  }
}
