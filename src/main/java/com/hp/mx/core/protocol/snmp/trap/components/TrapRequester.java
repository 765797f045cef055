/*
 * Receives SNMP traps in an endless loop and fires each one as a TrapReceivedEvent on the
 * interconnect engine. With the java stack selected, a Session delivers traps to
 * JavaTrapEventListener, which feeds a SharedTrapEventBuffer that the loop blocks on, and
 * ProcessV1andV2cTrap turns each PDU into trap text. Otherwise SnmpRequest fetches ready-made
 * text. Once reception is running, determineOutputState does not return normally.
 */
package com.hp.mx.core.protocol.snmp.trap.components;

import com.hp.mx.core.automation.Construction;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.protocol.snmp.SnmpRequest;
import com.hp.mx.core.protocol.snmp.trap.TrapReceivedEvent;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.osinterfaces.MxOS;
import com.hp.mx.utilities.osinterfaces.MxSyslog_t;
import com.netaphor.snmp.GenericAddress;
import com.netaphor.snmp.PDU;
import com.netaphor.snmp.Session;
import com.netaphor.snmp.TrapEvent;
import com.netaphor.snmp.TrapPDU;

/**
 * This class is responsible for bringing in incoming traps.
 *  
 */
public class TrapRequester extends ManagementAutomatableAdapter  {	
	
	public String javaStackTrapPortAddress = GlobalSettings.getProperty("SnmpTrapPortAddress", "162"); 
	public String trapAddressString = new String("0.0.0.0:"+javaStackTrapPortAddress); 

	public String ComponentName() {
		return "TrapRequester";
	}	
	
	
	public TrapRequester() {			
		super();
	}		

	public void setConstruction(Construction construction) {
		super.setConstruction(construction);
	}
	
	/*
	 * Blocks while receiving traps and firing them as events.
	 */
	
	public boolean determineOutputState(boolean comingFromPath) {
		
		// Receiving starts only when the component is reached along a path; otherwise it reports
		// false at once.
		if (!comingFromPath ){ 
			return(false);
		}
		
		SnmpRequest reqObj = new SnmpRequest();
		if (reqObj == null) {
			return (false);
		}
		
		if (SnmpRequest.getSnmpStack().equalsIgnoreCase("java")) {		
		
			Session session= new Session();				
			// The buffer is the hand-off between JavaTrapEventListener and this loop, which sleeps
			// in getTrapEventObject until a trap is pushed.
			SharedTrapEventBuffer sTrpEvtBuff= new SharedTrapEventBuffer();	
			JavaTrapEventListener javaTrapEventListener= new JavaTrapEventListener(sTrpEvtBuff);
			GenericAddress trapAddress= new GenericAddress(trapAddressString);
			ProcessV1andV2cTrap processTrap = new ProcessV1andV2cTrap();
			if (session.enableTrapReception(trapAddress, javaTrapEventListener)) {
				while (true) {
					// Any exception while handling one trap is dropped so the loop keeps
					// receiving.
					try {		
						TrapEvent e= sTrpEvtBuff.getTrapEventObject();
						PDU pdu= e.getPDU();
						// skip inform requests and SNMPv3 traps
						if (pdu.getType() == -90) {continue;}
						if (e.getVersion() == 3) { continue; }
						String response=null;
						
						// SNMPv1 traps arrive as TrapPDU; every other PDU is treated as a v2c
						// notification.
						if (pdu instanceof TrapPDU)
						{
							TrapPDU trapPdu = (TrapPDU)pdu;
							response = processTrap.convertV1ToNimbus(trapPdu,e.getCommunity());
						}
						else
						{
							response = processTrap.convertV2ToNimbus(pdu,e.getCommunity());
						}
						DebugOutput.log(TrapProcessor.snmpTrapDebug,10,"Got a trap");
						// A null conversion result means the trap is not fired.
						if (response != null) {
							TrapReceivedEvent tEvent= new TrapReceivedEvent(this,
									          response);
							InterconnectEngine.maEngine.fireEvent(tEvent);
						}

					} catch (Exception ex) {
					}
				}
			}
			
			System.out.println("Java Stack traps not enabled!");
			MxOS.syslog(MxSyslog_t.LOG_ERR, "Cannot receive SNMP traps. Java Stack traps not enabled.");
		}
		else {
			reqObj.checkIfTrapsAreEnabled();    
			
			if (reqObj.getTrapsEnabledFlag()) {
				while (true) { 
					reqObj.SnmpGetTrap();
					DebugOutput.log(TrapProcessor.snmpTrapDebug,10,"Got a trap");
					
					String response = reqObj.getResponseBuffer();
					
					TrapReceivedEvent trapEvent = new TrapReceivedEvent(this, response);					
					InterconnectEngine.maEngine.fireEvent(trapEvent);
				}
			}
			// Reached only when trap reception is not enabled; status strings 1 and 2 select an
			// error message, any other value logs nothing here.
			String trapState = reqObj.getTrapsEnabledStr();
			if (trapState.equals("1")) {
				System.out.println("Wsnmp32.DLL not loaded!");
				MxOS.syslog(MxSyslog_t.LOG_ERR, "Cannot receive SNMP traps. Wsnmp32.DLL not loaded.");
			}
			if (trapState.equals("2")) {		
				System.out.println("Cannot receive SNMP traps. Incorrect version of Wsnmp32.DLL loaded.");
				MxOS.syslog(MxSyslog_t.LOG_ERR, "Cannot receive SNMP traps. Incorrect version of Wsnmp32.DLL loaded.");
			}
		}
		
		return (true);

	}	

	public void destroy() {	
	}	
}
