package com.hp.mx.core.tools.datacollection.detached;

import java.io.Serializable;

/**
 * A message the core sends to a detached collector (mxinventory) through
 * DcClient.sendMessageToCollector. Code -1 asks the collector to log a dump of its threads;
 * with any other code (0 by default) the text names a device whose collection is abandoned.
 */
public class DcMessage implements Serializable
{
    /**
     * 0 by default, so a message whose code is never set is taken as naming an abandoned device.
     */
    private int myMessageCode = 0;
    private String myMessageText = null;

    public int getMessageCode() { return myMessageCode; }
    public void setMessageCode(int code) { myMessageCode = code; }

    public String getMessageText() { return myMessageText; }
    public void setMessageText(String text) { myMessageText = text; }
}
