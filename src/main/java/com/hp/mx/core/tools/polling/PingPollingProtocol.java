package com.hp.mx.core.tools.polling;

import com.hp.mx.core.controllers.MpoController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.DeviceStatusSource;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodePinger;
import com.hp.mx.core.nodemanager.NodeStatus;
import com.hp.mx.core.nodemanager.NodeStatusManager;
import com.hp.mx.core.nodemanager.NodeStatusSourceManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.List;

/**
 * PingPollingProtocol.java
 *  Pings the device and stores the resulting ping status in the database.
 */
public class PingPollingProtocol implements HardwareStatusPollingIfc {
    /** The DeviceStatusSource object for this task which is retrieved from the database when needed*/
    public static DeviceStatusSource statusSrcPING = null;
    
    /** Debug information on the ping polling */  
    public DebugSubsystem devicePollingDebug = new DebugSubsystem(com.hp.mx.core.tools.polling.PingPollingProtocol.class, "HW Status polling");
    
    /** Creates a new instance of PingPollingProtocol */
    public PingPollingProtocol() {
        
    }
    public void initializePlugIn(){
    }
    /** 
      * Pings the device and updates its ping status
      * @param device is the device to apply a new status to
      * @param theDataModel is a reference back to the task that asked for polling 
      *        it provides access to any parameters that might be used like timeout retrys etc
      */
    public void startPolling(MxNode device, HardwareStatusPollingTaskModel theDataModel) {
        
        DebugOutput.log(this.devicePollingDebug, 10, "About to run Ping status polling");
        
        try {
            // The ping status source is fetched once and cached in a static field shared by all
            // instances. The check is not synchronized.
            if (statusSrcPING ==  null){
                statusSrcPING = NodeStatusSourceManager.getDefaultManager().getDeviceStatusSource("compaq.hmma.PingStatus");
            }
				
            // Devices that cannot be polled still get UNKNOWN written, so map filtering by status
            // has a value to use.
            if (!device.canDeviceBePolled()) {
                // some  device types should not be polled or pinged
                // provide the unknown ping status to allow the map to show 
                // appropriate filtering by status.
                NodeStatus nodeStatus = new NodeStatus(device.getDeviceKey());
                nodeStatus.getStatusValues().put(statusSrcPING, DeviceStatusType.UNKNOWN);
                //Update the status into the database directly
                NodeStatusManager.getDefaultManager().update(nodeStatus);
                return;
            }
				
            NodeStatus nodeStatus = new NodeStatus(device.getDeviceKey());
            // A device with no IP address is never pinged. If it has management paths, its
            // existing ping status is removed and nothing is written. Without paths, it gets
            // UNKNOWN.
            if(device.getIPAddressCount() == 0) {
               // If the device has no ip address then set the status to unknown for Ping status
               MpoController aController = MpoController.getDefaultController();
               List existingMgmtPaths = aController.getListofManagementPaths(new MxCoreTransaction(), device.getGUID() );
               //If the device has management paths, remove any existing ping status and skip it
               if (existingMgmtPaths.size() > 0) {
			          NodeStatusManager statusManager = NodeStatusManager.getDefaultManager();
			          nodeStatus = statusManager.getNodeStatus(device.getDeviceKey(), statusSrcPING);
			          if (nodeStatus != null && nodeStatus.getStatusValues().size() > 0 ) {
			              statusManager.removeDeviceStatus(nodeStatus);
			          }
               } else {
			          nodeStatus.getStatusValues().put(statusSrcPING, DeviceStatusType.UNKNOWN);
			          //Update the status into the database directly
			          NodeStatusManager.getDefaultManager().update(nodeStatus);
			          if(this.devicePollingDebug.check(5) )
			              DebugOutput.log(this.devicePollingDebug, 5, "Ping Status\tPolling: " + device.getDeviceName() + "\thas no ip address");
			          return;
               }
               this.devicePollingDebug.finer("Ping polling, node {0} has no addresses bug does have MROs skipped ", device.getDeviceName());
               return;
            }
				
            // A failed ping stores CRITICAL and a successful one stores NORMAL. Each write
            // replaces this source's value for the device.
            if(!NodePinger.Ping(device)) {
                
                
                nodeStatus.getStatusValues().put(statusSrcPING, DeviceStatusType.CRITICAL);
                //Update the status into the database directly
                NodeStatusManager.getDefaultManager().update(nodeStatus);
                if(this.devicePollingDebug.check(5) )
                  DebugOutput.log(this.devicePollingDebug, 5, "Ping Status\tPolling: " + device.getDeviceName() + "\tis not pingable");
                
            } else {
                nodeStatus.getStatusValues().put(statusSrcPING, DeviceStatusType.NORMAL);
                //Update the status into the database directly
                NodeStatusManager.getDefaultManager().update(nodeStatus);
                if(this.devicePollingDebug.check(15) )
                  DebugOutput.log(this.devicePollingDebug, 15, "Ping Status\tPolling: " + device.getDeviceName() + "\tis pingable");
            }
        } catch (Exception e) {
            this.devicePollingDebug.error("EXCEPTION in STATUS POLLING "+ e);
            this.devicePollingDebug.exception(e);
        }
    }
}
