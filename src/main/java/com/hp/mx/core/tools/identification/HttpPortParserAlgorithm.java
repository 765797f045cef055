package com.hp.mx.core.tools.identification;

import com.hp.mx.core.nodemanager.MxNode;

/**
 * A parser plugin for the pages a web server port returns. HttpPortScannerThread loads the class
 * named for a port by reflection (public no-argument constructor) and hands it the page read from
 * the port, so the plugin can recognize the kind of device behind the web server (for example a
 * management processor) and record what it found in the identification data.
 */
public interface HttpPortParserAlgorithm
{
    /**
     * @param strBuf the page content read from the port
     * @param title the page title, null when the page had none
     * @param device the node being identified
     * @param idInfo identification data the plugin adds its findings to
     * @param strHost the address the page was read from
     * @param port the port number
     * @param protocol "http" or "https"
     * @return true when the port should be kept as a web server link of the node, false when the
     *         plugin identified the device itself (no plain web server link wanted)
     */
    boolean startParsing(StringBuffer strBuf, String title, MxNode device, DeviceIdentificationData idInfo,
            String strHost, int port, String protocol);
}
