/*
 * Automation event with id 24 that carries a received trap's text.
 */
package com.hp.mx.core.protocol.snmp.trap;

import com.hp.mx.core.automation.AutomationEvent;

public class TrapReceivedEvent extends AutomationEvent
{
    String trapData;

    public TrapReceivedEvent(Object source, String data)
    {
        super(source);
        trapData = data;
    }

    @Override
    public int getEventId()
    {
        return 24;
    }

    public String getTrapData()
    {
        return trapData;
    }

    public void markAsResend()
    {
        // Adds the isResend=yes line once; repeat calls change nothing.
        if(trapData.indexOf("isResend=") == -1)
            trapData = "isResend=yes\n" + trapData;
    }
}
