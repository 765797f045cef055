package com.hp.mx.core.tools.identification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.repository.ScratchRepository;
import com.hp.mx.core.tools.identification.systypmgr.SNMPRule;

import java.util.Collections;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.Test;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Identification of a system over SNMP, as the identification task's plugins take a node in turn:
 * the SNMP protocol identifier finds a community the agent on 127.0.0.1 answers, then the system
 * type identifier reads its sysObjectID and applies the system type rule (stm_rules_snmp, added
 * as mxstm does) whose sysObjectID matches and whose check of sysDescr holds. Skipped when no
 * agent answers on 127.0.0.1:161.
 */
public class SnmpIdentificationTest {

    /**
     * This is set only when the agent answers, since otherwise the tests are skipped.
     */
    private static String ourSysObjectId;

    @AfterClass
    public static void releaseRepository() throws Exception {
        ScratchRepository.release();
    }

    @BeforeClass
    public static void agentAnswers() throws Exception {
        Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
        // listen is needed for the session to receive the response.
        snmp.listen();
        PDU pdu = new PDU();
        pdu.add(new VariableBinding(new OID("1.3.6.1.2.1.1.2.0")));
        CommunityTarget target = new CommunityTarget(new UdpAddress("127.0.0.1/161"), new OctetString("public"));
        // snmp4j gives a null response when the request times out, and the class is then skipped.
        PDU resp = snmp.send(pdu, target).getResponse();
        snmp.close();
        Assume.assumeTrue("no SNMP agent answers on 127.0.0.1:161", resp != null);
        // The OID value prints as its dotted form, which the rule below must match exactly.
        ourSysObjectId = resp.get(0).getVariable().toString();
    }

    @Test(timeout = 60000)
    public void agentIsIdentifiedByItsSystemTypeRule() throws Exception {
        // This prepares the scratch repository before the rule and the node are stored.
        ScratchRepository.get();
        // sysObjectID equal to the agent's, and sysDescr (1.3.6.1.2.1.1.1) starting with "Linux".
        assertTrue(new SNMPRule().addRule(ourSysObjectId, 3, 1, 0, "Test Linux agent", "", "",
            "Linux", "Test vendor", "", "1.3.6.1.2.1.1.1", 4, "Linux", 1, 1, "N", "Y", ""));

        MxNode node = new MxNode();
        node.setIPAddressList(Collections.singletonList("127.0.0.1"));
        // as discovery adds it, before its identification runs
        MxNodeController.getDefaultController().addNode(new MxCoreTransaction(), node);
        DeviceIdentificationData data = new DeviceIdentificationData();
        // The protocol identifier must run first. It marks SNMP supported with the found
        // community, which the system type identifier then uses.
        new SnmpProtocolIdentifier().identifyNode(node, data);
        assertTrue("the agent's community was not found", node.getIsProtocolSupported(MgmtProtoType_t.SNMP_PROTO));
        new SnmpSTMIdentifier().identifyNode(node, data);

        // The model name comes from the rule added above, and the device type is Server.
        DeviceIdentificationData.IdStateInfo best = data.getBestGuessItem();
        assertNotNull("no system type rule matched the agent", best);
        assertEquals("Server|Test Linux agent|50", best.getDevTypeId() + "|" + best.getModelName() + "|"
            + best.getConfidenceLevel());
        assertEquals("Linux", data.getOSName());
    }
}
