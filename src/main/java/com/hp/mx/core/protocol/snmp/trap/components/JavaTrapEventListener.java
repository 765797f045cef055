package com.hp.mx.core.protocol.snmp.trap.components;

import com.netaphor.snmp.TrapEvent;
import com.netaphor.snmp.TrapListener;

/**
 * Receives the traps of the Java SNMP stack (Session.enableTrapReception) and puts each one in
 * the SharedTrapEventBuffer, where TrapRequester takes them off.
 */
public class JavaTrapEventListener implements TrapListener
{
    private SharedTrapEventBuffer myBuffer;

    public JavaTrapEventListener(SharedTrapEventBuffer buffer)
    {
        myBuffer = buffer;
    }

    public void trapReceived(TrapEvent event)
    {
        // Only hands the event over; all processing happens where TrapRequester takes it off the
        // buffer.
        myBuffer.setTrapEventObject(event);
    }
}
