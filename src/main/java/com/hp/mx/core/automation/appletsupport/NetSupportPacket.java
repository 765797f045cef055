package com.hp.mx.core.automation.appletsupport;

import java.io.Serializable;
import java.util.Vector;

/**
 * One packet of the applet/server event link (see GuaranteeSender). Types:
 * 1 empty (keeps the link polling), 2 normal (contents are NetAutomationEvents),
 * 3 nack (contents are the Long ids of missed packets), 4 ack (contents are the Long
 * ids received), 5 force empty (the other end restarts its numbering).
 * Control packets (3, 4, 5) carry id -1.
 */
public class NetSupportPacket implements Serializable
{
    /**
     * Packets are serialized between applet and server, so both sides need the same id.
     */
    static final long serialVersionUID = 1842337703421952981L;

    /** The packet sent when there is nothing to send. */
    public static final NetSupportPacket empty = new NetSupportPacket(-1, 1, null);

    private long myPacketId;
    private int myPacketType;
    /**
     * Null for empty and force-empty packets, so readers must check the type or null before use.
     */
    private Vector myContents;

    /**
     * @param packetId   sequence number, -1 for control packets
     * @param packetType 1 empty, 2 normal, 3 nack, 4 ack, 5 force empty
     * @param contents   events or packet ids, null for types 1 and 5
     */
    public NetSupportPacket(long packetId, int packetType, Vector contents)
    {
        // The vector is kept as passed, not copied. Later changes to it show up in the packet.
        myPacketId = packetId;
        myPacketType = packetType;
        myContents = contents;
    }

    public long getPacketId()
    {
        return myPacketId;
    }

    public int getPacketType()
    {
        return myPacketType;
    }

    public Vector getContents()
    {
        return myContents;
    }
}
