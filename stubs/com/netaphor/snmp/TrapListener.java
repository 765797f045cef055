// Stand-in for the com.netaphor.snmp library (no registry serves it): only the members this project calls; snmp4j does the work.
package com.netaphor.snmp;

/** Receives the notifications that arrive at a Session's trap address (see Session.enableTrapReception). */
public interface TrapListener
{
    /** Called on the receiving thread for each SNMPv1 trap, SNMPv2 trap or inform. */
    public void trapReceived(TrapEvent event);
}
