package com.hp.mx.utilities;

import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * The server property file class, which extends MxPropertyFile to retrieve
 * the server settings (RMI port, session lease, job retention, ...) from the
 * mx.properties file in the CONFIG directory.  A key missing from the file
 * falls back to a system property of the same name and then to the
 * DEFAULT_&lt;key&gt; constant below.
 *
 * @see MxPropertyFile
 */
public class MxServerProperty extends MxPropertyFile
{
    /**
     * Tracer for this class.
     */
    private static final MxTracer DEBUG = new MxTracer(MxServerProperty.class);

    /**
     * The name of the server property file.
     */
    private static final String PROPERTY_FILE = "mx.properties";

    /**
     * The name of the property that contains path to mx configuration
     * files.
     */
    private static final String PATH_PROPERTY = "CONFIG";

    // Port of the RMI registry on 127.0.0.1 (MxRMIUtil's fallback port).
    public static final String DEFAULT_MX_PORT = "2367";
    // Client session lease in milliseconds (MxSessionManager.DEFAULT_SESSION_LEASE_PERIOD).
    public static final String DEFAULT_MX_SESSION_LEASE_PERIOD = "600000";
    // Days a completed scheduled job is kept.
    public static final String DEFAULT_MX_JOB_MAX_COMPLETED_JOB_AGE = "30";
    // Minutes a completed job stays in the job cache.
    public static final String DEFAULT_MX_JOB_CACHE_TIME_COMPLETED_JOBS = "5";
    // Completed jobs kept per task for tasks whose jobs age out.
    public static final String DEFAULT_MX_JOB_MAX_COMPLETED_JOBS_PER_TASK = "100";
    // Completed jobs always kept per task when old jobs are removed.
    public static final String DEFAULT_MX_JOB_MIN_COMPLETED_JOBS_PER_TASK = "3";
    // Hours a completed "run now" job is kept.
    public static final String DEFAULT_MX_JOB_KEEP_RUN_NOW_HOURS = "24";
    // "1" keeps jobs, nodes, alerts, ... out of the repository (a debugging aid).
    public static final String DEFAULT_MX_DEBUG_REPOSITORY_DISABLED = "0";
    // Whether the data-collection CLI authenticates its user ("on"/"true" or "off"/"false").
    public static final String DEFAULT_MX_AUTH_ENABLED_CLI = "false";
    // What to do with the host key of an unknown ssh host: always, firstuse or never add it.
    public static final String DEFAULT_MX_SSH_ADD_UNKNOWN_HOSTS = "always";
    // HTTPS port on which SOAP clients log on with client certificates.
    public static final String DEFAULT_MX_SOAP_SSO_PORT = "50001";
    // Minutes an idle SOAP logon session lasts.
    public static final String DEFAULT_MX_SOAP_LOGON_SESSION_TIMEOUT_MINUTES = "30";
    // Comma separated names of the portal pop-ups that are open; none at first.
    public static final String DEFAULT_POPUPS = "";
    // Upper part of every object GUID: the MAC address of this host, 16 hex digits.
    public static final String DEFAULT_MX_MAC_ADDRESS = localMacAddress();

    /**
     * Create an MxServerProperty object.
     */
    public MxServerProperty()
    {
        DEBUG.enter("<init>MxServerProperty()");
        // The file is mx.properties in the expanded CONFIG directory.
        File path = MxPathProperty.getExpandedPath(PATH_PROPERTY);
        File file = new File(path, PROPERTY_FILE);
        setFile(file);
        DEBUG.exit("<init>MxServerProperty()");
    }

    /**
     * Returns the hardware address of this host's first network interface that
     * is up and not a loopback (in interface index order), as 16 hex digits;
     * "0000000000000000" when there is none, which MxGUID refuses to build GUIDs with.
     */
    private static String localMacAddress()
    {
        // This runs once, when the class is initialized, to set DEFAULT_MX_MAC_ADDRESS. best holds
        // the address of the lowest-indexed qualifying interface seen so far. Starting bestIndex
        // at Integer.MAX_VALUE lets the first qualifying interface win.
        byte[] best = null;
        int bestIndex = Integer.MAX_VALUE;
        try
        {
            Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces() returns null when the host has no interfaces, so the loop
            // then runs zero times.
            while ((interfaces != null) && interfaces.hasMoreElements())
            {
                NetworkInterface netIf = (NetworkInterface) interfaces.nextElement();
                byte[] address = netIf.getHardwareAddress();
                // Only 6-byte addresses count, so the loop below always reads exactly six octets.
                // Interfaces that are down, loopback or have no address are skipped.
                if ((address != null) && (address.length == 6) && netIf.isUp()
                    && !netIf.isLoopback() && (netIf.getIndex() < bestIndex))
                {
                    best = address;
                    bestIndex = netIf.getIndex();
                }
            }
        }
        catch (SocketException e)
        {
            // If listing the interfaces fails partway, any address already found is kept.
            // Otherwise every octet below is 0.
            DEBUG.exception(e);
        }
        // Four leading zeros pad the 12 hex digits of the address to 16. For example,
        // 00:1A:2B:3C:4D:5E gives 0000001a2b3c4d5e, since forDigit yields lower case.
        StringBuffer hex = new StringBuffer("0000");
        for (int i = 0; i < 6; i++)
        {
            // & 0xff turns the signed byte into 0..255, so >> 4 gives the high nibble and & 0xf
            // the low one.
            int octet = (best == null) ? 0 : (best[i] & 0xff);
            hex.append(Character.forDigit(octet >> 4, 16)).append(Character.forDigit(octet & 0xf, 16));
        }
        return hex.toString();
    }
}
