/*
 * Fills in whichever of a node's name, host name and first IP address are missing, working from
 * the ones that are set and using DNS forward and reverse lookups through InetAddress. normalize
 * turns the three presence checks into a code and runs the case for that combination, updating the
 * node in place. Helpers resolve a name with an optional fallback name, parse dotted IPv4 text
 * into an InetAddress, move a resolved address to the front of the node's IP list, and set the
 * node name from a preferred value with a fallback. Failed lookups are reported as
 * MxUnknownHostException or MxInvalidIPAddressException.
 */
package com.hp.mx.cli.utilities;

import com.hp.mx.cli.exceptions.MxUnknownHostException;
import com.hp.mx.core.nodemanager.MxIPAddress;
import com.hp.mx.core.nodemanager.MxInvalidIPAddressException;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.utilities.MxGetHostName;
import com.hp.mx.utilities.debug.MxTracer;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;

public class MxIdentifyUtility {
    private static final MxTracer DEBUG = new MxTracer(MxIdentifyUtility.class);
    public MxIdentifyUtility() {
    }
    public static void normalize(MxNode n)
        throws MxInvalidNodeNameException, MxInvalidIPAddressException, MxUnknownHostException {
                                 
        String METHOD_NAME = "normalize(MxNode)";
        DEBUG.enter(METHOD_NAME);

        // Each present field adds its own decimal digit, so the sum names the combination. For
        // example, node name "undefined", host name "web1" and no IP give 0 + 10 + 0 = 10, the
        // host-name-only case. Only the node name treats "undefined" as unset.
        int nodenameSwitchValue = (isSet(n.getNameString(), true) ? 100 : 0);
        int hostnameSwitchValue = (isSet(n.getHostName()) ? 10 : 0);
        int ipaddressSwitchValue = (isSet(getIpAddress(n)) ? 1 : 0);

        switch (nodenameSwitchValue + hostnameSwitchValue + ipaddressSwitchValue) {
        case 0: // No name provided
            // With nothing to resolve from, the exception carries an empty name.
            throw new MxUnknownHostException("");
        case 1: // IP address provided
            {
                String ipaddress = getIpAddress(n);
                InetAddress inetAddress = getInetAddressByAddress(ipaddress);
                // getCanonicalHostName returns the address text itself when reverse lookup finds
                // no name, so comparing it with the input tells whether a name was found.
                String hostname = inetAddress.getCanonicalHostName().toLowerCase();
                if (!hostname.equals(ipaddress)) {
                    n.setHostName(hostname);
                }
                String nodeNameToUse = hostname;
                if (!hostname.equals(ipaddress)) { // Only if we found a name, get the host part
                    nodeNameToUse = getHostPartOfDNSName(hostname);
                }
                // If the short host part is not a valid node name, the node is named by the
                // resolved address text instead.
                setNodeName(n, nodeNameToUse, getIpAddress(inetAddress));
                break;
                }
        case 10: // Hostname provided
            {
                String hostname = n.getHostName();
                // No fallback name is given, so a host name that cannot be resolved throws.
                InetAddress inetAddress = getByName(hostname, null);
                // The resolved address goes to the front of the IP list, so later getIpAddress(n)
                // calls return it.
                setIpAddress(n, inetAddress);
                n.setHostName(inetAddress.getCanonicalHostName().toLowerCase());
                // The node name is the host name as entered, not the canonical name stored just
                // above.
                setNodeName(n, hostname, getIpAddress(inetAddress));
                break;
                }
        case 11: // Hostname and IP address provided
            {
                // The stored IP is resolved only if the host name fails. When the host name
                // resolves, getHostName returns that name. On the IP path it does a reverse lookup
                // and gives back the address text if no name is found.
                InetAddress inetAddress = getByName(n.getHostName(), getIpAddress(n));
                String nodeNameToUse = inetAddress.getHostName();
                // Getting the address text back means no name was tied to the IP, so the node is
                // named by the host name as entered and the host name field is left alone.
                if (nodeNameToUse.equals(getIpAddress(n))) {
                    nodeNameToUse = n.getHostName();
                } else if (!inetAddress.getHostAddress().equals(getIpAddress(n))) {
                    throw new MxInvalidIPAddressException(getIpAddress(n), n.getHostName(), "IP_ADDRESS_NAME_DNS_MESSAGE");
                } else {
                    n.setHostName(inetAddress.getCanonicalHostName().toLowerCase());
                }
                setNodeName(n, nodeNameToUse, getIpAddress(n));
                break;
            }
        case 100: // Nodename provided
            {
                // The node name doubles as the host name to look up; there is no fallback, so a
                // failure throws.
                InetAddress inetAddress = getByName(n.getNameString(), null);
                String hostname = inetAddress.getCanonicalHostName().toLowerCase();
                n.setHostName(hostname);
                setIpAddress(n, inetAddress);
                break;
            }
        case 101: // Nodename and IP address provided
            {
                String ipaddress = getIpAddress(n);
                InetAddress inetAddress = getInetAddressByAddress(ipaddress);
                String hostname = inetAddress.getCanonicalHostName().toLowerCase();
                String curNodeName = n.getNameString();
                if (!hostname.equals(ipaddress)) {
                    n.setHostName(hostname);
                    String nodeNameToUse = getHostPartOfDNSName(hostname);
                    if (curNodeName.equals(ipaddress)) {
                        setNodeName(n, nodeNameToUse, getIpAddress(n));
                    }
                }
                break;
            }
        case 110: // Nodename and hostname provided
            {
                // The host name is tried first and the node name second.
                InetAddress inetAddress = getByName(n.getHostName(), n.getNameString());
                setIpAddress(n, inetAddress);
                n.setHostName(inetAddress.getCanonicalHostName().toLowerCase());
                break;
            }
        case 111: // Hostname, Nodename and IP address provided
            {
                boolean hasValidIpAddress = false;
                // Every IP in the list is checked against all names returned for it. The break
                // only ends the inner loop, so a later matching IP can overwrite the host name
                // again.
                List ipList = n.getIPAddressList();
                if (ipList != null) {
                    DEBUG.log(10, "Verify host name and IP are correct " +n.getHostName());
                    Iterator i = ipList.iterator();
                    while (i.hasNext()) {
                        String ipaddress = (String)i.next();
                        String hostNames[] = MxGetHostName.getAllHostnames(ipaddress);
                        int hnPos = 0;
                        while (hnPos < hostNames.length) {
                            String hostname = hostNames[hnPos];
                            if (DEBUG.check(20))
                                DEBUG.finer("Looking at host name of "+hostname+"["+hnPos+"] for "+ipaddress);
                            // A match is either the same name ignoring case, or a host name that
                            // is itself this IP text.
                            if (hostname.equalsIgnoreCase(n.getHostName()) || ipaddress.equals(n.getHostName())) {
                                hasValidIpAddress = true;
                                if (!hostname.equals(ipaddress)) {
                                    n.setHostName(hostname);
                                    String nodeNameToUse = getHostPartOfDNSName(hostname);
                                    if (n.getNameString().equals(ipaddress)) {
                                        setNodeName(n, nodeNameToUse, getIpAddress(n));
                                    }
                                }
                                break;
                            }
                            // A reverse lookup may return the fully qualified name while the
                            // node's host name holds only the host part, or the other way round.
                            // Accept names that match up to the first '.'.
                            if (n.getHostName().startsWith(hostname+".") || hostname.startsWith(n.getHostName()+".")) {
                                hasValidIpAddress = true;
                                if (!hostname.equals(ipaddress)) {
                                    n.setHostName(hostname);
                                    String nodeNameToUse = getHostPartOfDNSName(hostname);
                                    if (n.getNameString().equals(ipaddress)) {
                                        setNodeName(n, nodeNameToUse, getIpAddress(n));
                                    }
                                }
                                break;
                            }
                            ++hnPos;
                        }
                    }
                }
                // A null list, or no name matching any IP, ends here; the message names the list's
                // first address.
                if (!hasValidIpAddress) {
                    throw new MxInvalidIPAddressException(getIpAddress(n), n.getHostName(), "IP_ADDRESS_NAME_DNS_MESSAGE");
                }
                break;
            }
        // Three 0/1 digits give eight sums, and each one has a case above.
        default:
            // We should never get here
        }

        DEBUG.exit(METHOD_NAME);
    }

    public static boolean isSet(String s) {
        return isSet(s, false);
    }

    public static boolean isSet(String s, boolean isNodeName) {
        // "undefined" is rejected only when isNodeName is true; null and empty are always unset.
        return (s != null && !s.equals("") && (!isNodeName || !s.equals("undefined")));
    }

    public static String getIpAddress(MxNode n) {
        // Gives null for an empty address array; only the first entry counts as the node's IP.
        return ((n.getIPAddressArray().length > 0) ? n.getIPAddressArray()[0] : null);
    }

    public static void setIpAddress(MxNode n, InetAddress inetAddress) {
        setIpAddress(n, getIpAddress(inetAddress));
    }

    public static void setIpAddress(MxNode n, String ipAddress) {
        List ipAddresses = n.getIPAddressList();
        // At index 0 nothing changes. A later index is removed before being reinserted, so there
        // are no duplicates. If the address is absent (-1), it is just inserted. For example, [a,
        // b, c] with c becomes [c, a, b].
        int index = ipAddresses.indexOf(ipAddress);
        if (0 == index) {
            return; // Nothing to do
        }
        if (index > 0) {
            ipAddresses.remove(index);
        }
        ipAddresses.add(0, ipAddress);
        // The reordered list is written back to the node.
        n.setIPAddressList(ipAddresses);
    }

    protected static String getIpAddress(InetAddress inetAddress) {
        // toString gives "name/address", with an empty name part when none is known, so the text
        // after the slash is the literal address.
        String ipaddress = inetAddress.toString();
        int i = ipaddress.indexOf('/');
        if (i >= 0 && ipaddress.length() > i) {
            ipaddress = ipaddress.substring(i + 1);
        }
        return ipaddress;
    }

    protected static void setNodeName(MxNode n, String firstChoiceName, String secondChoiceName)
        throws MxInvalidNodeNameException {
                                               
        try {
            // If the second choice is also invalid, its MxInvalidNodeNameException reaches the
            // caller.
            n.setName(new MxNodeName(firstChoiceName));
        } catch (MxInvalidNodeNameException mxInvalidNodeNameException) {
            n.setName(new MxNodeName(secondChoiceName));
        }
    }

    private static String getHostPartOfDNSName(String fullDnsName) {
        // if we have a '.' then strip off everything, following and including the .
        int dotPos = fullDnsName.indexOf('.');
        if (dotPos != -1) {
            return fullDnsName.substring(0, dotPos);
        }
        return fullDnsName;
    }

    /**
     * Given two strings that represent hostnames, find out if either hostname
     * is resolvable.  If so, return the InetAddress that represents it.
     */
    protected static InetAddress getByName(String firstChoiceName, String secondChoiceName)
        throws MxUnknownHostException {
                                           
        // If the first name fails while a second is given, the exception is dropped and the null
        // result triggers the second attempt, so the method returns a resolved address or throws.
        InetAddress inetAddress = null;
        try {
            inetAddress = InetAddress.getByName(firstChoiceName);
        } catch (UnknownHostException unknownHostException) {
            if (secondChoiceName == null) {
                throw new MxUnknownHostException(firstChoiceName);
            }
        }
        if (inetAddress == null && secondChoiceName != null) {
            try {
                inetAddress = InetAddress.getByName(secondChoiceName);
            } catch (UnknownHostException unknownHostException) {
                throw new MxUnknownHostException(secondChoiceName);
            }
        }
        return inetAddress;
    }

    public static InetAddress getInetAddressByAddress(String ipaddress)
        throws MxInvalidIPAddressException, MxUnknownHostException {
                                          
        // A dot is checked before a colon, so any text containing a dot takes the IPv4 path; text
        // with neither character is rejected.
        if (ipaddress.indexOf('.') >= 0) { // IPV4
            try {
                return getInetAddressByIpV4Address(ipaddress);
            } catch (java.net.UnknownHostException exc) {
                throw new MxUnknownHostException(ipaddress);
            }
        } else if (ipaddress.indexOf(':') >= 0) { // IPV6
            return getInetAddressByIpV6Address(ipaddress);
        } else {
            throw new MxInvalidIPAddressException(ipaddress, "");
        }
    }

    protected static InetAddress getInetAddressByIpV4Address(String ipaddress)
        throws MxInvalidIPAddressException, java.net.UnknownHostException {
                                             
        // MxIPAddress parses the text into raw bytes, and getByAddress builds the address without
        // a DNS lookup. Reverse lookup happens only when a caller later asks for a name.
        MxIPAddress mxIpAddress = new MxIPAddress(ipaddress);
        byte[] bytes = mxIpAddress.getRawBytes();
        return InetAddress.getByAddress(bytes);
    }

    protected static InetAddress getInetAddressByIpV6Address(String ipaddress)
        throws MxInvalidIPAddressException {
        throw new MxInvalidIPAddressException(ipaddress, "");
    }

    /**
     * Any exception from parsing or lookup is swallowed, so the result is false for text that
     * cannot be turned into an address and true only when one is built.
     */
    public static boolean isIpAddress(String ipaddress) {
        InetAddress inetAddress = null;
        try {
            inetAddress = getInetAddressByAddress(ipaddress);
        } catch (Exception e) {}
        return (null != inetAddress);
    }
}
