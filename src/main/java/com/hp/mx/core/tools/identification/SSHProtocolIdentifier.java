/*
 * Probes a node's working address for SSH and records the result on the node. If SSH is enabled,
 * it fetches the server identification string through the DTF remote interface, stores it as the
 * SSH protocol detail and persists the node through the node controller. If SSH is not enabled, or
 * any exception occurs, it removes SSH support and persists the node instead. The status key
 * appended reflects which outcome occurred.
 */
package com.hp.mx.core.tools.identification;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.dtf.MxDTFIfc;
import com.hp.mx.dtf.sshClient.MxSshClientUtils;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.rmi.MxRMIUtil;

public class SSHProtocolIdentifier
    extends BaseIdentifier {

    private static DebugSubsystem debugLogger = new DebugSubsystem( SSHProtocolIdentifier.class );

    /**
     * Upper bound on the length of the stored server string.
     */
    private static final int MAX_PROTO_FIELD_SIZE = 64;

    public void identifyNode( MxNode deviceObject,
                              DeviceIdentificationData stateObject ) {

        dbgIdStr = "ID#" + myThreadIdentifier + " " + deviceObject.getDeviceName();

        debugLogger.log(10,"Creating ssh connection...");

        // A node with no IP address or no working address returns at once, without changing
        // protocol support or appending a status.
        if (deviceObject.getIPAddressCount()==0 || deviceObject.getWorkingAddress() == null) {

            debugLogger.log(10, "SSH Device Identification skiped no IP address");
            return;

        }

        try {
            if (!MxSshClientUtils.isSshEnabled(deviceObject.getWorkingAddress())) {
                deviceObject.removeProtocolSupport(MgmtProtoType_t.SSH_PROTO);
                // A failure to persist is only logged; the status is still appended, and the
                // in-memory node has SSH removed.
                try {
                    MxNodeController ctlr = MxNodeController.getDefaultControllerNoEx();
                    ctlr.modifyNode(new MxCoreTransaction(), deviceObject, false);
                }
                catch (MxException ex1 ) {
                    debugLogger.exception( ex1 );
                }
                appendCurTargetStatus("ssh.notsupported");
                return;
            }
            debugLogger.log(10,"SSH Connection created. ");


            // If the DTF interface is unavailable, the method returns without changing protocol
            // support or status.
            MxDTFIfc sshClientIfc = (MxDTFIfc)MxRMIUtil.getIfc("MX_DTFServer");
            if (sshClientIfc == null) {
                debugLogger.finer("Can't get DTF interface to continue ssh identification");
                return ;
            }
            String serStr = sshClientIfc.getServerIdString(deviceObject.getWorkingAddress());

            debugLogger.log(10,"SSH server string is . "+serStr);
            // A null string is stored as an empty string. A string of 100 characters keeps its
            // first 64.
            if (serStr != null) {
                if (serStr.length() > MAX_PROTO_FIELD_SIZE) {
                    serStr = serStr.substring(0, MAX_PROTO_FIELD_SIZE);
                }
            }
            else
                serStr = "";

            deviceObject.addProtocolSupport(MgmtProtoType_t.SSH_PROTO, serStr);
            try {
	   	      MxNodeController ctlr = MxNodeController.getDefaultControllerNoEx();
                ctlr.modifyNode(new MxCoreTransaction(), deviceObject, false);
            }
            catch (MxException ex1 ) {
                debugLogger.exception( ex1 );
            }
            appendCurTargetStatus("ssh.hasssh");
        }
        catch (Exception e) {

            // Any exception from the check, the remote lookup or the update above ends here and
            // marks SSH as not supported.
            debugLogger.log(10,"SSH Connection FAILED.");
            /* set the protocol as not supported */
            deviceObject.removeProtocolSupport(MgmtProtoType_t.SSH_PROTO);
            try {
                MxNodeController ctlr = MxNodeController.getDefaultControllerNoEx();
                ctlr.modifyNode(new MxCoreTransaction(), deviceObject, false);
            }
            catch (MxException ex1 ) {
                debugLogger.exception( ex1 );
            }

            debugLogger.exception(e);
            appendCurTargetStatus("ssh.notsupported");

        }
    }
}
