/*
 * Task that sends one parsed trap on to the address held in its TrapInfo, skipping targets that
 * are blank, loopback or the local management host; the forwarding queue runs it on a pool thread,
 * and any exception in run is only logged.
 */
package com.hp.mx.core.protocol.snmp.trap.components;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.protocol.snmp.SnmpRequest;
import com.hp.mx.core.protocol.snmp.trap.TrapInfo;
import com.hp.mx.core.tools.discovery.DiscoverTheCMSLocalHost;
import com.hp.mx.utilities.DebugOutput;

/**
 * This class creates a trap forwarding engine.
 *
 */
public class TrapForwarding implements Runnable {

	protected TrapInfo trapInfo;

	public TrapForwarding(TrapInfo TRAPINFO) {
		trapInfo= TRAPINFO;
	}
	public synchronized void run() {
		try {
			String TmpIPAddress;
			SnmpRequest snmpRequest;
			MxNode devFromIp;
			MxNode HostIP;
			String IPStr;
			String trapAddr;

			TmpIPAddress= trapInfo.getTrapAddress();
			snmpRequest= new SnmpRequest();
			TmpIPAddress = TmpIPAddress.trim();
			if ((TmpIPAddress.length() == 0) ||
				(TmpIPAddress.equalsIgnoreCase("127.0.0.1"))){
				DebugOutput.log(TrapProcessor.snmpTrapDebug,5,"Drop forward Trap to empty address or 127.0.0.1");
				return;
			}
				
			devFromIp = null;
			HostIP = null;
			try{
				// A lookup miss leaves devFromIp null, which never equals a non-null HostIP, so
				// addresses with no known node are still forwarded.
				devFromIp = MxNodeController.getDefaultControllerNoEx().getNodeByIPAddress(TmpIPAddress);
			}catch(MxUndefinedNodeException ex){
			}
			HostIP = DiscoverTheCMSLocalHost.getTheXeDevice();
			// Nodes are compared by object identity; when the local host device is unknown every
			// trap is dropped.
			if (HostIP==null || devFromIp == HostIP) {
				if (HostIP==null)
					IPStr = "null";
				else
					IPStr = DiscoverTheCMSLocalHost.getTheXeLocalHostName();
				DebugOutput.log(TrapProcessor.snmpTrapDebug,5,"Drop forward Trap to IP= "+TmpIPAddress+" LocalHost="+IPStr);
				return;
			}
			// These checks take effect only when assertions are enabled.
			assert (trapInfo.getTrapAddress() != null);
			assert (trapInfo.getTrapCommunity() != null);
			assert (trapInfo.getTrapEnterprise() != null);
			assert (trapInfo.getTrapGenericId() != null);
			assert (trapInfo.getTrapSpecificId() != null);
			assert (trapInfo.getTrapStackAddress() != null);
			assert (trapInfo.getTrapTime() != null);

			trapAddr = trapInfo.getTrapAddress();
			if (trapAddr.indexOf(':') == -1)
				trapInfo.setTrapAddress(trapAddr+":162");
			snmpRequest.SnmpSendTrap(trapInfo);

		}catch (Exception e) {
			DebugOutput.log(TrapProcessor.snmpTrapDebug,15,"Exception on trap forwarding..." + e.getMessage());
		}
	}

}
