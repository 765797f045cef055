package com.hp.mx.core.tools.polling;

import com.hp.mx.core.nodemanager.MxNode;

/**
 * A hardware status polling plugin. HardwareStatusPolling creates one instance of every plugin
 * class listed in the polling protocol files (public no-argument constructor), initializes it
 * once and then asks it to poll each device of a polling task.
 */
public interface HardwareStatusPollingIfc
{
    /**
     * Called once after the plugin was created, before any polling.
     */
    void initializePlugIn();

    /**
     * Polls the device over the plugin's protocol and records the status found.
     *
     * @param device the device to poll
     * @param theDataModel the polling task's parameters (retries, timeout, protocols)
     */
    void startPolling(MxNode device, HardwareStatusPollingTaskModel theDataModel);
}
