/*
 * Detects whether a node answers SNMP by trying community strings in turn with one GET of two
 * values. The first attempt that does not time out stores the community, may set the device name,
 * adds SNMP support and persists the node through the node controller. If no community works, SNMP
 * support is removed and the node is persisted. The method stops early, with a status key, when
 * SNMP is disabled globally or the node has no working address.
 */
package com.hp.mx.core.tools.identification;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.protocol.snmp.SnmpRequest;
import com.hp.mx.core.protocol.snmp.SnmpResponse;
import com.hp.mx.core.protocol.snmp.SnmpResponseVarBind;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.nodesecurity.MxNodeSecurityHandler;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Iterator;
import java.util.List;

/**
 * Snmp protocol detection.
 *
 */
public class SnmpProtocolIdentifier extends BaseIdentifier {

    private static DebugSubsystem debugLogger = new DebugSubsystem(SnmpProtocolIdentifier.class);

    public void identifyNode(MxNode idDevObject, DeviceIdentificationData stateObject) {
        boolean validResp = false;

        if (idDevObject instanceof MxNode) {

            MxNode deviceObj = idDevObject;

            dbgIdStr = "ID#" + myThreadIdentifier + " " + deviceObj.getDeviceName();
            SnmpRequest snmpReq = new SnmpRequest();

            // A missing setting defaults to "checked", which counts as enabled.
            String snmpEnabled = GlobalSettings.getProperty("snmp_check_state", "checked");

            if (!snmpEnabled.equals("checked")) {
                debugLogger.fine("SNMP Protocol Detection skipped " +
                                 "(SNMP DISABLED GLOBALLY) on " + dbgIdStr);
                appendCurTargetStatus("snmp.globaldisable");
                return;
            }

            if (deviceObj.getWorkingAddress() == null) {

                debugLogger.fine("SNMP Protocol Detection skiped no address for " + dbgIdStr);
                appendCurTargetStatus("snmp.noaddress");
                return;

            }

            /*
             * Here is the logic to look for an SNMP community string: 1) If it is
             * there grab it from the community work area, if not we need to look
             * at all community strings in the database (cached of course) 2) Loop
             * through likely community names, log in and try the scan, if we get a
             * response, then there must be a community, if not read community list
             * 3) Modify the object request, setting the value in the database
             */
            String curDeviceCommunity = MxNodeSecurityHandler.getSnmpMonitorCommunityString(deviceObj);
            Iterator iter;
            String curComm;
            // This list is reordered in place below, and its order is the order in which
            // communities are tried.
            List allCommunityNames = SnmpRequest.getDefaultSystemMonitorCommunityList();
            SnmpResponse curResp;
            boolean bSnmpGlitch = false;
            SnmpResponseVarBind vb;

            // With no stored community, the default list is used unchanged.
            if (curDeviceCommunity == null || curDeviceCommunity.length() <= 0) {
                //use default list we have.
            }
            else {

                // If SNMP is already known to work, the stored community is moved to the front.
                // Otherwise it is appended only when absent. For example, with defaults [public,
                // private] and stored "private", a supported node tries [private, public]. An
                // unsupported node with stored "xyz" tries [public, private, xyz].
                if (deviceObj.getIsProtocolSupported(MgmtProtoType_t.SNMP_PROTO)) {
                    if (allCommunityNames.contains(curDeviceCommunity)) {
                        allCommunityNames.remove(curDeviceCommunity);
                    }
                    allCommunityNames.add(0, curDeviceCommunity);
                }
                else {
                    if (!allCommunityNames.contains(curDeviceCommunity)) {
                        allCommunityNames.add(curDeviceCommunity);
                    }
                }
            }

            snmpReq = new SnmpRequest();

            debugLogger.fine("Starting SNMP Protocol Detection on " + dbgIdStr);

            snmpReq.setDeviceAddress(deviceObj.getWorkingAddress());
            // Timeout and retry count come from the node's settings and are passed as strings.
            snmpReq.setTimeout("" + deviceObj.getSnmpTimeOut());
            snmpReq.setNumberOfRetries("" + deviceObj.getSnmpRetry());
            // The tags [1] and [2] are the ids that findById uses to pick each varbind out of the
            // response.
            snmpReq.setAsn1Numbers("1.3.6.1.2.1.1.3.0[1],1.3.6.1.2.1.1.5.0[2]");
            iter = allCommunityNames.iterator();
            while (iter.hasNext()) {
                curComm = (String) iter.next();
                if (debugLogger.check(10)) {
                    debugLogger.fine("Device " + dbgIdStr +
                                     " try with SNMP community of " + curComm);
                }
                // Each attempt reuses the same request, changing only the community name.
                snmpReq.setCommunityName(curComm);
                snmpReq.SnmpGet();
                curResp = snmpReq.getResponseVarbinds();
                // Only an explicit timeout on varbind 1 marks the attempt as failed, and a varbind
                // 2 that did not time out clears that mark. An attempt where neither varbind is
                // present therefore counts as a response.
                bSnmpGlitch = false;
                vb = curResp.findById(1);
                if (vb != null && vb.getErrorCode() == SnmpResponseVarBind.REQUEST_TIMED_OUT_ERROR) {
                    bSnmpGlitch = true;
                }
                // The value of varbind 2 is offered to the node as its device name.
                vb = curResp.findById(2);
                if (vb != null && vb.getErrorCode() != SnmpResponseVarBind.REQUEST_TIMED_OUT_ERROR) {
                    try {
                        deviceObj.setDeviceName(1, vb.getValue());
                    } catch (MxInvalidObjectNameException ex2) {
                        // the name is left unchanged
                    }
                    bSnmpGlitch = false;
                }

                // The first community that gets a response is stored for later use on this node,
                // and the loop ends.
                if (bSnmpGlitch == false) {
                    if (debugLogger.check(10)) {
                        debugLogger.fine("Device " + dbgIdStr +
                                         " works with SNMP community of " + curComm);
                    }

                    // store this community string, so we can use in the future
                    MxNodeSecurityHandler.setSnmpMonitorCommunityString(deviceObj, curComm);
                    if (SnmpRequest.getDefaultSystemMonitorCommunity().equals(curComm) == false) {
                        // If we had to use something OTHER than the default, then we can't
                        // rely on the magic defaults for system object fields.
                        deviceObj.setDefaultsMask(
                            false, 1);
                        deviceObj.setDefaultsMask(
                            false, 2);
                        deviceObj.setDefaultsMask(
                            false, 8);
                        deviceObj.setDefaultsMask(
                            false, 4);
                    }

                    boolean needToSendRediscovery = false;
                    if (!deviceObj.getIsProtocolSupported(MgmtProtoType_t.SNMP_PROTO) &&
                        !deviceObj.isDevicePending()) {
                        needToSendRediscovery = true;
                    }
                    // Records SNMP as supported with detail "1.0" before the node is persisted.
                    deviceObj.addProtocolSupport(MgmtProtoType_t.SNMP_PROTO, "1.0");
                    try{
			    	MxNodeController ctlr = MxNodeController.getDefaultControllerNoEx();
					ctlr.modifyNode(new MxCoreTransaction(), deviceObj, false);
					}
                    catch (MxException ex1 ) {
                        // A failure to persist is only logged; the attempt still counts as a valid
                        // response.
                        myDebug.exception( ex1 );

                    }
                    validResp = true ;
                    appendCurTargetStatus("snmp.response");
                    break;
                }
            }
            // Reached when every community timed out, or when the list was empty.
            if (validResp == false) {
                appendCurTargetStatus("snmp.noresponse");
                debugLogger.warning("System " + dbgIdStr + "  did not respond to SNMP ");
                // did not get result to any community name ... so set to not supported
                deviceObj.removeProtocolSupport(MgmtProtoType_t.SNMP_PROTO);
                try{
			    	MxNodeController ctlr = MxNodeController.getDefaultControllerNoEx();
					ctlr.modifyNode(new MxCoreTransaction(), deviceObj, false);
					}
                catch (MxException ex1 ) {
                    myDebug.exception( ex1 );

                }
            }

        }
    }
}
