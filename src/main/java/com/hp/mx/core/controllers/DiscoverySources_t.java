package com.hp.mx.core.controllers;

/**
 * The texts that name where a discovery request came from (the discSource argument of
 * DiscoveryController.discoverASystem). The source is kept with the request and set on the node
 * as its "discovery.source" client attribute; identification treats the requests differently by
 * it (for example, a "Ping" or "ID" request is filtered like an automatic one).
 */
public interface DiscoverySources_t
{
    /** A user added the system from the portal (or a WMI proxy was added). */
    String DISCOVERY_SOURCE_MANUAL = "Manual";

    /** The mxnode command. */
    String DISCOVERY_SOURCE_CLI = "cli";

    /** The SOAP API. */
    String DISCOVERY_SOURCE_SOAP = "SOAP interface";

    /** Database population from the SETUP files. */
    String DISCOVERY_SOURCE_SETUP = "setup";

    /** Automatic discovery by ping sweep. */
    String DISCOVERY_SOURCE_PING = "Ping";

    /** Rediscovery asked for by identification. */
    String DISCOVERY_SOURCE_IDENTIFICATION = "ID";

    /** An SNMP trap from an unknown system. */
    String DISCOVERY_SOURCE_SNMP_TRAP = "SNMP Trap";

    /** A WBEM indication from an unknown system. */
    String DISCOVERY_SOURCE_WBEM_EVENT = "WBEM Event";

    /** Any other reason, such as a changed IP address of a known node. */
    String DISCOVERY_SOURCE_OTHER = "Other";
}
