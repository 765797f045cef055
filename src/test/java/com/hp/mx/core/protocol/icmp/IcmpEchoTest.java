package com.hp.mx.core.protocol.icmp;

import static org.junit.Assert.assertTrue;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Pings 127.0.0.1 through IcmpEcho and its native library MxPing (raw ICMP
 * socket as root, or a ping socket where net.ipv4.ping_group_range allows).
 * Skipped when libMxPing.so is not on java.library.path.
 */
public class IcmpEchoTest
{
    @BeforeClass
    public static void needLibrary()
    {
        try
        {
            // On Linux the name MxPing is looked up as libMxPing.so on java.library.path.
            System.loadLibrary("MxPing");
        }
        catch (UnsatisfiedLinkError e)
        {
            // assumeNoException marks the tests skipped rather than failed when the library is
            // absent.
            Assume.assumeNoException("libMxPing is not on java.library.path", e);
        }
    }

    @Test
    public void loopbackAnswersEcho()
    {
        assertTrue(new IcmpEcho("127.0.0.1", 1, 2).XmitEcho());
    }
}
