package com.hp.mx.core.tools.datacollection.collectors;

/**
 * This is the base class for a specific DMI DC class, as WBEMCollector is for the WBEM
 * collectors. CollectorFactory creates the DMI collector (UX_DMI_COLLECTOR) by name and drives
 * it through the Collector interface.
 */
public abstract class DMICollector implements Collector
{
    /**
     * Registers with the DMI service provider of the node to collect from.
     *
     * @return true if the DMI service provider accepted the registration
     * @throws CollectorException if the node is not set or cannot be resolved
     */
    public abstract boolean connect() throws CollectorException;
}
