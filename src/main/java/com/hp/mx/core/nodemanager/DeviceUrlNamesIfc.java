package com.hp.mx.core.nodemanager;

/**
 * Marks the classes that name device URLs (DeviceUrlType and the identification classes that
 * register URL types for the web servers and management agents found on a node). URL type
 * names are built by the implementors themselves (for example "compaq.hmmo." plus the agent
 * name, "compaq.webserver." plus the port), so the interface adds no members of its own.
 */
public interface DeviceUrlNamesIfc
{
}
