/*
 * Reports whether a device can be handled by the application named in a CMX profile. The trimmed
 * application name is looked up as a device URL type in the default type manager. The device
 * counts as supported only when the default URL manager holds a URL of that type for the device's
 * key. Entry is logged to the CmHmmoCmx debug subsystem at level 10 and each outcome at level 20.
 */
package com.hp.clustermonitor.cmx.hmmocmx;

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

public class HmmoCmx implements CmxApi {
	public static DebugSubsystem deviceDebug = DebugOutput.getDebugSubsystem( "CmHmmoCmx" );
	
    public boolean isDeviceSupported(ClusterTypeProfile clusterTypeProf,
            CMXProfile cmxProf, MxNode dev) {
    	
    	String dbgStr = "HmmoCmx.isDeviceSupported( , , " + dev.getDeviceName() + "(" + dev.getDeviceKey() + "))";
    	DebugOutput.log( deviceDebug, 10, dbgStr );
    	
        // Trimmed so that whitespace around the profile value does not make the type lookup miss.
        String strHmmoName = cmxProf.getDVAppName().trim();
        DeviceUrlType type = NodeUrlTypeManager.getDefaultManager().getUrlTypeByName( strHmmoName );
        
        dbgStr = dbgStr + ": " ;
        String tmpStr = dbgStr + strHmmoName + " may be supported";
        
        // With no URL type registered under that name, no device can hold such a URL, so the
        // per-device lookup is skipped and the result is false.
        if ( type == null )
        {
            tmpStr = tmpStr + " NOT";
        	DebugOutput.log( deviceDebug, 20, tmpStr );
            return false;
        }
        else
        {
        	DebugOutput.log( deviceDebug, 20, tmpStr );
        }
        
        DeviceUrl devUrl = NodeUrlManager.getDefaultManager().getDeviceUrl( dev.getDeviceKey(), type );
        // Names the URL found, or the application name when there is none, so the log shows which
        // of the two was checked.
        dbgStr = dbgStr + ((devUrl == null) ? strHmmoName : devUrl.getUrlName()) + " may" + ((devUrl == null) ? " not" : "") + " be supported";
    	DebugOutput.log( deviceDebug, 20, dbgStr );
        
        return devUrl != null;
    }
    
}
