package com.hp.clustermonitor.cmx;

/**
 * Told by the CMX property server when the saved properties of a CMX change.
 */
public interface PropertyChangeNotificationInterface
{
    /**
     * @param prop an Integer holding the new polling interval in seconds, or the
     *             CmxPropertyRequest whose thresholds were saved
     */
    public void propertiesChanged(Object prop);
}
