package com.hp.mx.core.protocol.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.netaphor.snmp.CommunityTarget;
import com.netaphor.snmp.GenericAddress;
import com.netaphor.snmp.OID;
import com.netaphor.snmp.PDU;
import com.netaphor.snmp.Session;
import com.netaphor.snmp.VariableBinding;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.Snmp;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * An SNMPv1 GET to the agent on 127.0.0.1:161 (Debian's snmpd, community public), built and
 * formatted the way JavaSnmp.get does it: the answer becomes the "oid[id]=TYPE[len]\nvalue=..."
 * text that SnmpResponse reads. Skipped when no agent answers a plain snmp4j GET.
 * (JavaSnmp/SnmpRequest themselves wait on the foundation classes; this goes through
 * NimbusAsn1ToCyber, processGetResponse and SyntaxToString.)
 */
public class SnmpGetResponseTest {

  @BeforeClass
  public static void agentAnswers() throws Exception {
    Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
    // Without listen() the response to the probe GET is never read.
    snmp.listen();
    org.snmp4j.PDU pdu = new org.snmp4j.PDU();
    pdu.add(new org.snmp4j.smi.VariableBinding(new org.snmp4j.smi.OID("1.3.6.1.2.1.1.3.0")));
    org.snmp4j.CommunityTarget target = new org.snmp4j.CommunityTarget(new UdpAddress("127.0.0.1/161"), new OctetString("public"));
    // getResponse() is null when the agent does not answer in time.
    boolean answered = snmp.send(pdu, target).getResponse() != null;
    // Closed before the assumption, so a skipped class does not leave the socket open.
    snmp.close();
    Assume.assumeTrue("no SNMP agent answers on 127.0.0.1:161", answered);
  }

  private static String get(String asn1Numbers) throws Exception {
    CommunityTarget target = new CommunityTarget(new GenericAddress("127.0.0.1"));
    target.setCommunity("public");
    // Version 0 is SNMPv1 in the SNMP version field.
    target.setVersion(0);
    target.setRetries(1);
    target.setTimeout(100);
    // The "[7]" after the first OID is carried into the answer's text ("...5.0[7]=..."); the
    // second OID has none.
    NimbusAsn1ToCyber oids = new NimbusAsn1ToCyber(asn1Numbers);
    PDU pdu = new PDU();
    for (int i = 0; i < oids.numberOfElements(); i++) {
      OID oid = new OID();
      oid.set(oids.getOID(i));
      VariableBinding vb = new VariableBinding();
      vb.setOid(oid);
      pdu.append(vb);
    }
    PDU resp = new Session().get(pdu, target);
    // Fails here rather than handing a null PDU to processGetResponse.
    assertNotNull("no answer through the Java stack", resp);
    return new processGetResponse().process(resp, oids);
  }

  @Test(timeout = 20000)
  public void getOfSysNameAndUpTimeGivesTypedValues() throws Exception {
    String text = get("1.3.6.1.2.1.1.5.0[7],1.3.6.1.2.1.1.3.0");

    // TIMETICKS is written as 8 hex digits with length [8]; the OCTETSTRING length is captured so
    // the next line can check it against the value.
    Matcher m = Pattern.compile("1\\.3\\.6\\.1\\.2\\.1\\.1\\.5\\.0\\[7\\]=OCTETSTRING\\[(\\d+)\\]\nvalue=(.+)\n"
        + "1\\.3\\.6\\.1\\.2\\.1\\.1\\.3\\.0=TIMETICKS\\[8\\]\nvalue=[0-9A-F]{8}\n").matcher(text);
    assertTrue(text, m.matches());
    assertEquals(Integer.parseInt(m.group(1)), m.group(2).length());
  }

  @Test(timeout = 20000)
  public void oidOutsideTheAgentViewGivesNoSuchNameError() throws Exception {
    // snmpd's public view covers system and hrSystem only; SNMPv1 answers noSuchName (2)
    String text = get("1.3.6.1.2.1.2.1.0");

    // SNMPv1 reports noSuchName as error status 2, which appears here as ERROR2.
    assertEquals("1.3.6.1.2.1.2.1.0=E5[6]\nvalue=ERROR2\n", text);
  }
}
