// Stand-in for the com.netaphor.snmp library (no registry serves it): only the members this project calls; snmp4j does the work.
package com.netaphor.snmp;

import java.io.IOException;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * An SNMP session over UDP: get, getnext and set requests to agents, SNMPv1 traps out, and
 * reception of notifications on a trap address.
 */
public class Session
{
    private Snmp mySnmp;
    private Snmp myTrapSnmp;

    /**
     * Opens the UDP socket (any free local port) that requests and traps go out on.
     *
     * @throws IllegalStateException when no socket can be opened
     */
    public Session()
    {
        try
        {
            DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping();
            mySnmp = new Snmp(transport);
            transport.listen();
        }
        catch (IOException e)
        {
            throw new IllegalStateException("Cannot open an SNMP socket: " + e);
        }
    }

    /** @return the response, or null when the agent did not answer within the target's timeout and retries */
    public PDU get(PDU pdu, Target target) throws IOException
    {
        return request(pdu, target, org.snmp4j.PDU.GET, ((CommunityTarget) target).getCommunity());
    }

    /** @return the response, or null when the agent did not answer within the target's timeout and retries */
    public PDU getNext(PDU pdu, Target target) throws IOException
    {
        return request(pdu, target, org.snmp4j.PDU.GETNEXT, ((CommunityTarget) target).getCommunity());
    }

    /** Sends with the target's write community. @return the response, or null when none came */
    public PDU set(PDU pdu, Target target) throws IOException
    {
        return request(pdu, target, org.snmp4j.PDU.SET, ((CommunityTarget) target).getWriteCommunity());
    }

    private PDU request(PDU pdu, Target target, int type, String community) throws IOException
    {
        ResponseEvent event = mySnmp.send(pdu.toSnmp4j(type, target.getVersion()), target.toSnmp4j(community));
        if (event == null || event.getResponse() == null)
            return null;
        return PDU.fromSnmp4j(event.getResponse(), event.getPeerAddress(), community, target.getVersion());
    }

    /**
     * Sends an SNMPv1 trap (a TrapPDU, to a version 0 target); no answer is awaited.
     *
     * @throws IllegalArgumentException for any other PDU or version
     */
    public void sendTrap(PDU pdu, Target target) throws IOException
    {
        if (!(pdu instanceof TrapPDU) || target.getVersion() != 0)
            throw new IllegalArgumentException("Only SNMPv1 traps (TrapPDU, version 0) are sent");
        mySnmp.send(((TrapPDU) pdu).toSnmp4jTrap(), target.toSnmp4j(((CommunityTarget) target).getCommunity()));
    }

    /**
     * Listens on address (e.g. "0.0.0.0:162") and hands each SNMPv1 trap, SNMPv2 trap and inform
     * that arrives to listener, on the receiving thread.
     *
     * @return false when the address is invalid or its port cannot be bound
     */
    public synchronized boolean enableTrapReception(GenericAddress address, final TrapListener listener)
    {
        if (!address.isValid())
            return false;
        try
        {
            DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(address.toUdpAddress());
            Snmp snmp = new Snmp(transport);
            snmp.addCommandResponder(new CommandResponder()
            {
                public void processPdu(CommandResponderEvent event)
                {
                    org.snmp4j.PDU received = event.getPDU();
                    int type = (received != null) ? received.getType() : 0;
                    if (type != org.snmp4j.PDU.V1TRAP && type != org.snmp4j.PDU.TRAP && type != org.snmp4j.PDU.INFORM)
                        return;
                    String community = new String(event.getSecurityName());
                    int version = event.getMessageProcessingModel();
                    event.setProcessed(true);
                    listener.trapReceived(new TrapEvent(PDU.fromSnmp4j(received, event.getPeerAddress(), community, version),
                                                        version, community));
                }
            });
            transport.listen();
            myTrapSnmp = snmp;
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }
}
