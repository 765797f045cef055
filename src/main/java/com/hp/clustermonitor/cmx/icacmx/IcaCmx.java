/*
 * Reports whether a device supports the fixed URL type "compaq.hmmo.cica"; both profile arguments
 * are ignored. The type comes from the default type manager. The device counts as supported only
 * if the default URL manager holds a URL of that type for the device's key. Entry and outcome are
 * logged to the CmIcaCmx debug subsystem.
 */
package com.hp.clustermonitor.cmx.icacmx;

import com.hp.clustermonitor.cmx.CmxApi;
import com.hp.clustermonitor.mam.mammanager.profiles.CMXProfile;
import com.hp.clustermonitor.mam.mammanager.profiles.ClusterTypeProfile;
import com.hp.mx.core.nodemanager.DeviceUrl;
import com.hp.mx.core.nodemanager.DeviceUrlType;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeUrlManager;
import com.hp.mx.core.nodemanager.NodeUrlTypeManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

public class IcaCmx implements CmxApi {
	public static DebugSubsystem deviceDebug = DebugOutput.getDebugSubsystem( "CmIcaCmx" );
	
    public boolean isDeviceSupported(ClusterTypeProfile ctp,
            CMXProfile cmxp, MxNode dev) {
    	
    	DebugOutput.log( deviceDebug, 10, "IcaCmx.isDeviceSupported(" + dev.getDeviceName() + "(" + dev.getDeviceKey() + "))" );
    	
        DeviceUrlType type = NodeUrlTypeManager.getDefaultManager().getUrlTypeByName("compaq.hmmo.cica");
        
        // An unregistered type means no per-device lookup is made and the device is reported
        // unsupported.
        if ( type == null )
        {
        	DebugOutput.log( deviceDebug, 20, "IcaCmx.isDeviceSupported(" + dev.getDeviceName() + "): not supported"  );
            return false;
        }
        
        // A null URL here also means unsupported, so both failure paths return false.
        DeviceUrl devUrl = NodeUrlManager.getDefaultManager().getDeviceUrl( dev.getDeviceKey(), type );
        DebugOutput.log( deviceDebug, 20, "IcaCmx.isDeviceSupported(" + dev.getDeviceName() + "): " + ((devUrl == null) ? "not supported" : "supported"));
        
        return devUrl != null;
    }
    
}
