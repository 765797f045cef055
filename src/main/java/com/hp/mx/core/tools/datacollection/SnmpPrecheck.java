package com.hp.mx.core.tools.datacollection;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.protocol.snmp.SnmpRequest;
import com.hp.mx.core.protocol.snmp.SnmpResponse;
import com.hp.mx.core.protocol.snmp.SnmpResponseVarBind;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;

/**
 * Tests only the first piece of information for each root OID,
 * builds a profile string of the roots that are served,
 * and remembers the root OID's it could not reach so they are not
 * checked again.
 */
public class SnmpPrecheck {
    private MxNode myDevice;
    private ArrayList myNotFoundList;
    private DebugSubsystem dbg;

    private String myProfileString = "";

    public final String PROLIANT_BASE= "1.3.6.1.4.1.232";
    public final String NETSERVER_BASE= "1.3.6.1.4.1.11";
    public final String MIB2_BASE = "1.3.6.1.2.1";
    public final String RACK_BASE = PROLIANT_BASE+".22";
    public final String IF_BASE = MIB2_BASE+".2";

    public SnmpPrecheck(MxNode device) {
        dbg = TopLevelDataCollector.dataCollectionDebug;
        myDevice = device;
        myNotFoundList = new ArrayList();

        // Order matters: each failed root is added to myNotFoundList, and later checks of
        // sub-roots such as RACK_BASE run regardless. With all five served the string is
        // "Proliant,NetServer,MIB2,cpqRack,interfaces," with a trailing comma.
        if (testRootOid(PROLIANT_BASE)) { myProfileString += "Proliant,"; }
        if (testRootOid(NETSERVER_BASE)) { myProfileString += "NetServer,"; }
        if (testRootOid(MIB2_BASE)) { myProfileString += "MIB2,"; }
        if (testRootOid(RACK_BASE)) { myProfileString += "cpqRack,"; }
        if (testRootOid(IF_BASE)) { myProfileString += "interfaces,"; }
    }

    /**
     * You can check to see if this OID lies under a root in our list and
     * should be skipped.
     * This routine does NOT do a request to find out what cannot be reached.
     */
    public boolean isSkippable(String oid) {
        /* Ensure the list is not empty. */
        if (myNotFoundList.isEmpty() || oid == null || oid.length() == 0) return false;

        for (int i=0; i<myNotFoundList.size(); i++) {
            String emptyRoot = (String)myNotFoundList.get(i);
            // A plain prefix match: a stored root "1.3.6.1.4.1.11" also matches "1.3.6.1.4.1.110".
            if (oid != null && oid.startsWith(emptyRoot)) return true;
        }

        return false;
    }

    public String getProfileString() {
        return myProfileString;
    }

    /**
     * This tests if the root OID passed in has ANY content.  If there is an
     * error other than noSuchName, the root is treated as served.
     */
    private boolean testRootOid(String oid) {
        if (oid == null) return true;

        SnmpRequest request = new SnmpRequest(myDevice);
        // Type 2 is set together with SnmpGetNext; a GetNext on the bare root returns the first
        // OID under it, if any.
        request.setRequestType(2);
        request.setAsn1Numbers(oid);
        request.SnmpGetNext();

        /* Use the buffer and parse, to use the method SnmpResponse.getFirst(). */
        String responseString = request.getResponseBuffer();
        // With no response at all the root counts as served, so it is never skipped.
        if (responseString == null) return true; // No response. Skip.

        SnmpResponse response = new SnmpResponse(responseString);
        SnmpResponseVarBind vb = response.getFirst();

        /* Local error check. */
        if ( vb == null || !vb.isError() ) {
            /* GetNext left the subtree: nothing is served under this root. */
            if (vb != null && !vb.getOid().startsWith(oid)) {
                // Only roots whose GetNext left the subtree are remembered; noSuchName errors
                // below return false without being added, so isSkippable does not skip them.
                myNotFoundList.add(oid);
                dbg.fine("SnmpPrecheck: root OID is not served: "+oid);
                return false;
            } else {
                return true;
            }
        }

        if ( vb.getErrorCode() == SnmpResponseVarBind.NO_SUCH_NAME_ERROR ) {
            dbg.fine("SnmpPrecheck: no such root OID: "+oid);
            return false;
        } else {
            // Any error other than noSuchName counts as served, so timeouts or other errors never
            // mark a root unreachable.
            return true;
        }
    }

}
