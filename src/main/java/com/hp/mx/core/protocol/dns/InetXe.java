package com.hp.mx.core.protocol.dns;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Checks on host names and addresses that need no name service.
 */
public class InetXe
{
    /**
     * Static methods only; no instance is made.
     */
    private InetXe()
    {
    }

    /**
     * Tells whether the text is an IP address literal rather than a host name:
     * four dot separated decimal numbers 0-255 (IPv4), or an IPv6 literal.
     * The unspecified address 0.0.0.0 names no host and is not valid.
     *
     * @param address the text to check; null is not valid.
     * @return true for an IP address literal.
     */
    public static boolean isValidIp(String address)
    {
        if ((address == null) || (address.length() == 0))
        {
            return false;
        }
        if (address.indexOf(':') >= 0)
        {
            // InetAddress parses text starting with a hex digit or ':' and holding ':' as a
            // literal and never looks it up; anything else with ':' is no address at all
            if (Character.digit(address.charAt(0), 16) < 0 && address.charAt(0) != ':')
            {
                return false;
            }
            try
            {
                return InetAddress.getByName(address) instanceof Inet6Address;
            }
            catch (UnknownHostException e)
            {
                return false;
            }
        }
        // The -1 limit keeps trailing empty parts, so "1.2.3.4." gives five parts and fails
        // instead of passing as four.
        String[] octets = address.split("\\.", -1);
        if (octets.length != 4)
        {
            return false;
        }
        boolean allZero = true;
        for (int i = 0; i < octets.length; i++)
        {
            String octet = octets[i];
            // At most three digits, so parseInt cannot overflow; "010" reads as decimal 10.
            if ((octet.length() == 0) || (octet.length() > 3))
            {
                return false;
            }
            for (int j = 0; j < octet.length(); j++)
            {
                // ASCII digits only, so a sign that parseInt would accept is rejected.
                if ((octet.charAt(j) < '0') || (octet.charAt(j) > '9'))
                {
                    return false;
                }
            }
            int value = Integer.parseInt(octet);
            if (value > 255)
            {
                return false;
            }
            allZero = allZero && (value == 0);
        }
        return !allZero;
    }
}
