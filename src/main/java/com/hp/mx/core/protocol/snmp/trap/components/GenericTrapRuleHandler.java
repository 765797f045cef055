package com.hp.mx.core.protocol.snmp.trap.components;

import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.protocol.snmp.trap.TrapInfo;

/**
 * Base of the trap rule handlers. An alert type names its handler class (rxHandler);
 * TrapRuleHandler.callRuleHandler creates it with the no-argument constructor and calls
 * filterTrap, once before TrapProcessor handles the trap (for the service traps) or once after.
 */
public abstract class GenericTrapRuleHandler
{
    /**
     * Handles the trap in the way of this rule.
     *
     * @param trap the trap as received
     * @param severity_id the severity worked out for it
     * @param bService true if a service event already handled the trap
     * @param trapProc the TrapProcessor that received it
     * @param dbData the trap's definition from the database
     * @param trapForwarding the forwarding settings for it
     * @return TrapRuleHandler.TRAP_NOT_HANDLED, TRAP_HANDLED_AND_LOGGED or TRAP_HANDLED_NOT_LOGGED
     */
    public abstract int filterTrap(TrapInfo trap, AlertSeverity severity_id, boolean bService,
                                   TrapProcessor trapProc, TrapProcessor.TrapDbData dbData,
                                   TrapForwarding trapForwarding);
}
