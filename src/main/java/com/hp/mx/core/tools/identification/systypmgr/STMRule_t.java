package com.hp.mx.core.tools.identification.systypmgr;

/**
 * A System Type Manager rule: it names the product model a matching system is given and the
 * management URL recorded for it. The SNMP and DMI rules and the rule editor of the portal
 * present their rules through it.
 */
public interface STMRule_t
{
    /**
     * @return the product model name of the rule
     */
    String getDevName();

    /**
     * @return the management URL of the rule, "" when there is none
     */
    String getUrl();
}
