/*
 * Turns SNMP v1 and v2c trap PDUs into one text block of "Key=value" lines ended by newlines:
 * Enterprise, Address, StackAddress, GenericId, SpecificId, Time and Community, then one numbered
 * VType, VName and VValue triple per payload varbind. TrapVbSyntax gives the ASN type name and the
 * value text of each varbind. Both methods catch every exception and return null, so the caller
 * has to check the result for null before using it.
 */
package com.hp.mx.core.protocol.snmp.trap.components;

import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;
import com.netaphor.snmp.PDU;
import com.netaphor.snmp.TrapPDU;
import com.netaphor.snmp.VariableBinding;

public class ProcessV1andV2cTrap {
    /**
     * Debug channel in the "SNMPTraps" group, set once by the static block.
     */
    private static DebugSubsystem snmpTrapDebug = null;

    static {
        snmpTrapDebug = new DebugSubsystem(ProcessV1andV2cTrap.class, "SNMPTraps");
    }


    /**
     * For v1 every header field comes straight from the PDU, and all varbinds are payload,
     * numbered from 1.
     */
    public String convertV1ToNimbus(TrapPDU trapPdu, String community) {
        String response = null;
        String tmpString = null;
        int k = 0;
        VariableBinding[] vbs = trapPdu.getVariableBindingList();
        try {
            response = "Enterprise=" + trapPdu.getEnterprise().toString() + "\n";
            tmpString = trapPdu.getPeerAddress().toString();
            k = tmpString.indexOf(":");
            if (k != - 1) {
                tmpString = tmpString.substring(0, k);
            }
            response = response + "Address=" + tmpString + "\n";
            // on Windows the stack address comes from the responding target,
            // elsewhere from the agent address
            if (MxCMS.isWindows()) {
                tmpString = trapPdu.getRespondingTarget().getAddress().toString();
            } else {
                tmpString = trapPdu.getAgentAddress().toString();
            }
            k = tmpString.indexOf(":");
            if (k != - 1) {
                tmpString = tmpString.substring(0, k);
            }
            DebugOutput.log(snmpTrapDebug, 5, "ProcessV1andV2cTrap Stack address = " + tmpString);
            response = response + "StackAddress=" + tmpString + "\n";
            response = response + "GenericId=" + trapPdu.getGenericTrapType().toString() + "\n";
            response = response + "SpecificId=" + trapPdu.getSpecificTrapType().toString() + "\n";
            // pad the timestamp with leading zeros to at least 8 digits
            long l = trapPdu.getTimestamp().getValue();
            String s = Long.toString(l);
            int ic = s.length();
            String st = new String();
            for (int j = 0; j < 8 - ic; j++) {
                st = st + "0";
            }
            st = st + s;
            response = response + "Time=" + st + "\n";
            response = response + "Community=" + community + "\n";
            // Varbind index i is written as number i + 1, so the first varbind gives VType1,
            // VName1 and VValue1.
            for (int i = 0; i < vbs.length; i++) {
                TrapVbSyntax syn = new TrapVbSyntax(vbs[i]);
                response = response + "VType" + new Integer(i + 1).toString() + "=";
                response = response + "ASN_";
                response = response + syn.getType() + "\n"; // OBJECT
                                                             // ID,INT_32, etc
                response = response + "VName" + new Integer(i + 1).toString() + "=";
                tmpString = vbs[i].getOid().toString();
                response = response + tmpString + "\n";
                response = response + "VValue" + new Integer(i + 1).toString() + "=";
                tmpString = syn.getValue();
                response = response + tmpString + "\n";
            }
        } catch (Exception e) {
            response = null;
        }
        return (response);
    }

    /**
     * For v2c the first varbind is read as the uptime and the second as the trap OID, so the
     * header can only be built once the second varbind is reached. With fewer than two varbinds
     * the response is never assigned and null is returned.
     */
    public String convertV2ToNimbus(PDU pdu, String community) {
        String response = null;
        String tmpString = null;
        String enterprise = "Enterprise=";
        String peerAddress = null;
        String stackAddress = null;
        String genericId = null;
        String specificId = "SpecificId=";
        String timeTicks = null;
        String trapOID = null;
        int k = 0;
        try {
            VariableBinding[] vbs = pdu.getVariableBindingList();
            tmpString = pdu.getPeerAddress().toString();
            k = tmpString.indexOf(":");
            if (k != - 1) {
                tmpString = tmpString.substring(0, k);
            }
            peerAddress = "Address=" + tmpString + "\n";
            // The stack address always comes from the responding target here, with no platform
            // check as in the v1 path.
            tmpString = pdu.getRespondingTarget().getAddress().toString();
            k = tmpString.indexOf(":");
            if (k != - 1) {
                tmpString = tmpString.substring(0, k);
            }
            stackAddress = "StackAddress=" + tmpString + "\n";
            // A v2c PDU has no generic trap field, so every v2c trap gets the fixed value 6.
            genericId = "GenericId=6\n";
            for (int i = 0; i < vbs.length; i++) {
                TrapVbSyntax syn = new TrapVbSyntax(vbs[i]);
                if (i == 0) {
                    // The uptime value is written as TrapVbSyntax gives it, without the 8-digit
                    // zero padding of the v1 path.
                    timeTicks = "Time=" + syn.getValue() + "\n";
                } else if (i == 1) {
                    trapOID = vbs[i].getVariable().toString();
                    k = trapOID.lastIndexOf(".");
                    // For example, the trap OID "1.3.6.1.4.1.232.0.22001" gives SpecificId=22001,
                    // and cutting at k - 2 removes ".0" to leave Enterprise=1.3.6.1.4.1.232.
                    specificId = specificId + trapOID.substring(k + 1) + "\n";
                    // the trap OID of an SNMPv1 trap is its enterprise, 0 and its specific id, so both last parts are cut
                    response = enterprise + trapOID.substring(0, k - 2) + "\n";
                    // the community goes in as a named line of its own, so the varbind lines after it are read
                    response = response + peerAddress + stackAddress + genericId + specificId + timeTicks
                            + "Community=" + community + "\n";
                } else {
                    // need to decrement the i index to number vbs from 1
                    response = response + "VType" + new Integer(i - 1).toString() + "=";
                    response = response + "ASN_";
                    response = response + syn.getType() + "\n"; // OBJECT
                                                                // ID,INT_32, etc
                    response = response + "VName" + new Integer(i - 1).toString() + "=";
                    tmpString = vbs[i].getOid().toString();
                    response = response + tmpString + "\n";
                    response = response + "VValue" + new Integer(i - 1).toString() + "=";
                    tmpString = syn.getValue();
                    response = response + tmpString + "\n";
                }
            }
        } catch (Exception e) {
            // Any failure, including a trap OID too short for the substring calls, discards the
            // partial text and returns null.
            response = null;
        }
        return (response);
    }
}
