package com.hp.mx.utilities;

import com.hp.mx.core.protocol.dns.InetXe;
import com.hp.mx.utilities.debug.MxTracer;

import gnu.getopt.Getopt;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sun.net.InetAddressCachePolicy;

/**
 * Static helpers that resolve the local or a named host through InetAddress, plus a command-line
 * tool that prints the result. Resolution failures are logged and replaced by a fallback value
 * rather than thrown.
 */
public class MxGetHostName
{
    public static String TRACER_NAME = "MxGetHostName";

    private static MxTracer DEBUG = new MxTracer(MxGetHostName.class);

    private static final int SUCCESS = 0;
    private static final int FAILURE = 1;
    private static final int IPV4_ADDR_SIZE = 4;


    /**
     * Utility method to query the DNS to see if the given host name resolves
     * locally.
     *
     * @param name the name to be resolved
     * @return boolean <code>true</code> if name resolves locally; otherwise
     *      <code>false</code>.
     */
    public static boolean isLocalhost(String name)
    {
        if (null == name)
        {
            return false;
        }

        // getAllIPs() returns null when the local host cannot be resolved, and then no name is
        // treated as local.
        String[] localIPs = getAllIPs();
        if (null == localIPs)
        {
            return false;
        }
        List localIPList = Arrays.asList(localIPs); // fixed-size
        ArrayList localIPArray = new ArrayList(localIPList); // mutable
        // If the name does not resolve, getIP returns the name itself, so the match only succeeds
        // when a local address string equals that name.
        String givenIP = getIP(name);
        return(localIPArray.contains(givenIP));
    }

    /**
     * Get the name of the local machine.
     *
     * @return String - the name of the host
     */
    public static String getHostname()
    {
        String retval = null;

        try
        {
            InetAddress ia = InetAddress.getLocalHost();

            // getCanonicalHostName may do a reverse lookup, so this call can be slow on a host
            // with poor DNS.
            retval = ia.getCanonicalHostName().toLowerCase();
            // the canonical name may come back as "localhost",
            // use host name in that case
            if(retval.equals("localhost"))
			{
                   retval = ia.getHostName().toLowerCase();

			}

        }
        catch(UnknownHostException e)
        {
            DEBUG.panic("Error getting local host name, use localhost");
            retval = "localhost";
            DEBUG.exception(e);
        }

        return retval;
    }


    /**
     * Get the IP address of the local host.
     *
     * @return the IP addr
     */
    public static String getIP() {
        String retval = null;

        try {
            InetAddress ia = InetAddress.getLocalHost();
            retval = ia.getHostAddress();
        } catch(UnknownHostException e) {
            DEBUG.panic("Error getting local host ip, use loopback");
            retval = "127.0.0.1";
            DEBUG.exception(e);
        }

        return retval;
    }

    /**
     * Get the name of the given host.
     *
     * @param hostname the host to get the name of.
     *
     * @return String - the name of the host
     */
    public static String getHostname(String hostname) {
        String singleNameVal = null;
        String bestMultiNameVal = null;
        String retVal = null;

        String allNames[] = getAllHostnames(hostname);

        if ((allNames != null) && (allNames.length > 0)) {
            // find the first name that contains a dot and is not an IP address

            for (int i = 0; (i < allNames.length) &&
                 (bestMultiNameVal == null); i++) {
                DEBUG.finer("Checking host names returned for best name " +
                            allNames[i]);
                if (allNames[i].indexOf(".") != -1) {
                    //if it isnt an IP than we have best choice
                    if (!InetXe.isValidIp(allNames[i])) {
                        bestMultiNameVal = allNames[i];
                    } 
                }
            }
        }

        try {
            InetAddress ia = InetAddress.getByName(hostname);

            // The canonical name comes back as the address text when the reverse lookup fails, and
            // in that case the plain host name is used instead.
            singleNameVal = ia.getCanonicalHostName();
            if(singleNameVal.equals(ia.getHostAddress()))
            {
                singleNameVal = ia.getHostName();
            }
            singleNameVal = singleNameVal.toLowerCase();
            DEBUG.finer("Have host name of {0} from {1} ", singleNameVal,
                        hostname);
        } catch(UnknownHostException e) {
            DEBUG.exception(e);
            DEBUG.log("ERROR:   Unknown host name: '" + hostname + "'.");
            // If the name does not resolve, return it unchanged, so callers always get a non-null
            // value when they pass a non-null name.
            singleNameVal = hostname;
        }


        retVal = singleNameVal;

        // The resolved name is kept unless it is an IP literal or has no dot and a dotted
        // alternative was found.
        if ((bestMultiNameVal != null) &&
            (InetXe.isValidIp(singleNameVal) || (retVal.indexOf(".") == -1))) {
            //resolved name is an IP addr or unqualified, use the better name
            retVal = bestMultiNameVal;
        }
        

        return retVal;
    }


    /**
     * Get the name of the given host.  If the name is a DNS name,
     * strip off the domain name.
     *
     * @param hostname the host to get the name of.
     *
     * @return String - the name of the host
     */
    public static String getShortHostname(String hostname) {
        String retval = getHostname(hostname);
        if(!retval.equals(hostname)) {
            // Everything from the first dot on is dropped. For example, "web.corp.example" becomes
            // "web".
            int dotPos = retval.indexOf('.');
            if(dotPos != -1) {
                retval = retval.substring(0, dotPos);
            }
        }
        return retval;
    }


    /**
     * Converts <code>IPv4</code> address in its textual presentation form
     * into its numeric binary form.
     *
     * @param ipv4AddrStr - <code>String</code> representing the IP address
     *
     * @return a byte array representing the IP address, null if <code>IPv4</code>
     * address string is invalid.
     */
    static byte[] textToNumericFormat(String ipv4AddrStr) {

        int cur = 0;

        if (ipv4AddrStr.length() == 0) {
            return null;
        }

        byte[] v4AddrBytes = new byte[IPV4_ADDR_SIZE];
        char[] v4AddrChars = ipv4AddrStr.toCharArray();

        boolean has_digit = false;
        int octets = 0;

        for(int i = 0; i < v4AddrChars.length; ) {
            char ch = v4AddrChars[i++];
            if(Character.isDigit(ch)) {
                // The octet is accumulated in decimal, and the 0xFF mask undoes Java's signed
                // byte. For example, with the stored value 25 and the next digit '5', the sum is
                // 255.
                int sum = (0xFF & (int)v4AddrBytes[cur]) * 10 + (0xFF & Character.digit(ch, 10));
                if (sum > 255) {
                    return null;
                }
                v4AddrBytes[cur] = (byte)(sum & 0xFF);
                if(! has_digit) {
                    // The octet counter grows once, on the first digit of each octet.
                    if (++octets > IPV4_ADDR_SIZE) {
                        return null;
                    }
                    has_digit = true;
                }
                continue;
            }

            // A dot is accepted only after at least one digit, so ".1.2.3" and "1..2.3.4" are
            // rejected.
            if(ch == '.' && has_digit) {
                // A dot after the fourth octet is rejected, which also keeps cur inside the 4-byte
                // array.
                if(octets == IPV4_ADDR_SIZE) {
                    return null;
                }
                cur++;
                v4AddrBytes[cur] = 0;
                has_digit = false;
                continue;
            }

            return null;
        }

        if(octets < IPV4_ADDR_SIZE) {
            return null;
        }

        return v4AddrBytes;
    }


    /**
     * Get the DNS name of the given IP address.
     *
     * @param IpAddress the IP address to get the name of.
     *
     * @return the name of the host
     */
    public static String getHostNameByIP(String IpAddress) {

        String retval = null;

        try {
            // For invalid text, addr is null, and getByAddress then throws UnknownHostException.
            // The catch below returns the input unchanged.
            byte[] addr = textToNumericFormat(IpAddress);
            InetAddress ia = InetAddress.getByAddress( addr);

            retval = ia.getCanonicalHostName();
            if(retval.equals(ia.getHostAddress()))
            {
                retval = ia.getHostName();
            }
            retval = retval.toLowerCase();
        } catch(UnknownHostException e) {
            DEBUG.exception(e);
            DEBUG.log("ERROR:   Unknown host name: '" + IpAddress + "'.");
            retval = IpAddress;
        }

        return retval;
    }



    /**
     * Get the IP for a given host.
     *
     * @param hostname the host to get the IP for.
     *
     * @return String - the IP address of the host
     */
    public static String getIP(String hostname) {
        String retval = null;

        try
        {
            InetAddress ia = null;

            // Resolving the address text a second time gives the same result as the first lookup.
            // The value returned is the textual address.
            ia = InetAddress.getByName(hostname);
            String ip = ia.getHostAddress();
            ia = InetAddress.getByName(ip);

            retval = ia.getHostAddress();
        }
        catch(UnknownHostException e)
        {
            DEBUG.exception(e);
            DEBUG.log("ERROR:   Unknown host name: '" + hostname + "'.");
            retval = hostname;
        }

        return retval;
    }


    /**
     * Non-loopback addresses of the local canonical name. If there are none, the method falls back
     * to the single getLocalHost address. It returns null if the local host cannot be resolved.
     */
    public static String[] getAllIPs() {
        DEBUG.enter("queryLocalAddresses()");

        String[] retAddrs = null;

        try {
            InetAddress ia = InetAddress.getLocalHost();
            // The addresses are looked up by canonical name, so they follow DNS rather than the
            // interface list.
            String hostname = ia.getCanonicalHostName();
            DEBUG.log ("Get all local IPs for " + hostname );
            retAddrs = getAllIPs(hostname);
            DEBUG.fine("GetALL CMS IPs returned " +
                      retAddrs.length + " addresses");
            if( retAddrs.length == 0 )
			{
                DEBUG.warning("Warning, Get all local IPs for name has 0 entries, try local inet data " +
					ia.getHostAddress());
                retAddrs = new String[1];
                retAddrs[0] = ia.getHostAddress();
            }
        } catch(UnknownHostException e) {
            DEBUG.log("Could not resolve host name to its IP addresses.");
            DEBUG.exception(e);
        }

        DEBUG.exit("queryLocalAddresses()");

        return retAddrs;

    }


    /**
     * Gets all the ips for a given hostname.
     *
     * @param hostname the host to get the IP for.
     *
     * @return String array - all of the IP addresses for a host
     */

    public static String[] getAllIPs(String hostname) {
        String[] retAddrs = null;

        try {
            InetAddress ia = InetAddress.getByName(hostname);
            // look up all addresses of the canonical name
            InetAddress[] allAddrInfo =
                InetAddress.getAllByName( ia.getCanonicalHostName() );
            // Two passes are made: the first sizes the array to exactly the non-loopback count,
            // and the second fills it. The result may be empty, but it is null only when
            // resolution fails.
            int len = 0;
            for( int i = 0; i < allAddrInfo.length; i++ )
			{
                if( !allAddrInfo[i].isLoopbackAddress() )
                    len++;
            }
			
            retAddrs = new String[len];
            int pos = 0;
            for( int i = 0; i < allAddrInfo.length; i++ )
			{
                if( !allAddrInfo[i].isLoopbackAddress() )
				{
                    DEBUG.finer("getAllIps for host name, adding IP {0} ",
                                allAddrInfo[i].getHostAddress());
                    retAddrs[pos] = allAddrInfo[i].getHostAddress();
                    pos++;
                }
            }
        } catch(UnknownHostException e) {
            DEBUG.log("Could not resolve host name to its IP addresses.");
            DEBUG.exception(e);
        }

        return retAddrs;
    }


    /**
     * Get all the hostnames for a local machine
     *
     * @return String array - all of the host names
     */
    public static String[] getAllHostnames()
    {
        String[] retAddrs = null;

        try
        {
            InetAddress ia = InetAddress.getLocalHost();
            retAddrs = getAllHostnames(ia.getCanonicalHostName());
        } catch(UnknownHostException e) {
            DEBUG.log("Could not resolve host name to its IP addresses.");
            DEBUG.exception(e);
        }

        return retAddrs;

    }

    /**
     * Get all the hostnames for a host
     *
     * @param hostname the host to get the names out of.
     *
     * @return String array - all of the host names
     */
    public static String[] getAllHostnames(String hostname) {
        String[] retAddrs = null;
        
        try {
        	long st =  System.currentTimeMillis();
            InetAddress ia = InetAddress.getByName(hostname);
            // look up all addresses of the canonical name
            InetAddress[] allAddrInfo =
            	InetAddress.getAllByName( ia.getCanonicalHostName() );
        	long et = System.currentTimeMillis();
        	// Lookups that take more than 5 seconds are logged as a warning, to help trace slow
        	// DNS.
        	if( (et-st) > 5000 ) 
        	{
        		DEBUG.warning("It took {0} ms to lookup host name for {1}",(et-st), hostname);
        	}

            int len = allAddrInfo.length;

            retAddrs = new String[len];

            for( int i = 0; i < len; i++ ) {
                // Each address gets its own reverse lookup, so the array has one name per address,
                // and names may repeat.
                retAddrs[i] = allAddrInfo[i].getCanonicalHostName().toLowerCase();
            }
        } catch(UnknownHostException e) {
            DEBUG.log("Could not resolve host name to its IP addresses.");
            DEBUG.exception(e);
        }
        return retAddrs;
    }


    /**
     * Gets the hostname given a list of IP address.
     *
     * @param ips the host to get the names out of.
     *
     * @return String the host names
     */
    public static String getHostname( String[] ips )
    {
        final String METHOD_NAME = "getHostname";
        DEBUG.enter(METHOD_NAME);

        String retval = null;
        // Returns the name of the first entry that resolves, or null if none resolves or the array
        // is empty.
        for( int i = 0; i < ips.length; i++ )
		{
            try {
                InetAddress ia = InetAddress.getByName(ips[i]);
                retval = ia.getCanonicalHostName().toLowerCase();
                break;
            } catch (UnknownHostException e) {}
        }
        DEBUG.exit(METHOD_NAME);
        return retval;
    }


    /**
     * Prints out the correct usage information.
     */
    public static void printUsage() {
        System.out.println("USAGE: mxgethostname [-h] [-k] [-i] [-n <hostname>]");
        System.out.println("       Print the resolved name of the local or named host.");
        System.out.println("       Use the -k option to resolve local host same as keystore does.");
        System.out.println("       Use the -i option to print the IP address.");
        System.out.println("       Use the -n option to print information for a given host.");
        System.out.println("       The -h option prints this help message.");
    }


    /**
     * Main Mx method.
     *
     * @param args command-line arguments: see printUsage for details.
     */
    public static void main(String[] args)
    {
        int result = 0;
        MxManagerInitialization.initDebug(TRACER_NAME);
        DEBUG.enter(TRACER_NAME + ".main()");

        boolean ipFlag = false;
        boolean verboseFlag = false;
        String hostname = null;
        boolean repeat = false;
		
		
        // The options are: h help, r repeat, k local name, i IPs, v verbose, and n, which needs an
        // argument. When several of -k and -n are given, the last one wins.
        Getopt parser = new Getopt(TRACER_NAME, args, "hrkivn:");

        int opt;
        while ((opt = parser.getopt()) != -1) {
            switch ((char)opt) {
            case '?':
                printUsage();
                System.exit(1);
                break;

            case 'h':
                printUsage();
                System.exit(0);
                break;

           case 'k':
                hostname = getHostname();
                break;

            case 'i':
                ipFlag = true;
                break;

            case 'n':
                hostname = parser.getOptarg();
                break;
			case 'r':
				repeat = true;
				System.out.println("Press Ctrl-C to stop");
				break;
			case 'v':
				verboseFlag = true;
				break;
            default:
                System.out.println("ERROR:   Unrecognized option: '" +
                         opt + "'.");
                printUsage();
                System.exit(1);
                break;
            }
        }
		
        if(verboseFlag)
		{
			System.out.println("Current ttl policy cache time is (-1 = cache forever) " +
				InetAddressCachePolicy.get() );
			System.out.println("Current neg policy cache time is (-1 = cache forever) " +
				InetAddressCachePolicy.getNegative() );
        }
		
		do
		{
			// In repeat mode each pass waits one second, and the loop runs until the process is
			// killed.
			if( repeat )
			{
				try
				{
					Thread.currentThread().sleep(1000);
				}
				catch( InterruptedException ex )
				{
				}
			}
			
			try {
                InetAddress ia = null;
				
                if( hostname == null ) 
				{
					ia = InetAddress.getLocalHost();
				}
				else 
				{
					ia = InetAddress.getByName(hostname);
					if(verboseFlag)
					{
						System.out.println ("For lookup given passed in param, have name " +
											ia.getHostName());
						InetAddress arr[] = InetAddress.getAllByName(hostname);
						boolean ok = false;
						if( arr != null )
						{
							// ok is never set, so these loops cover the whole array.
							for( int i = 0; !ok && i < arr.length; i++ )
							{
									System.out.println ("For lookup given passed in param, have name " +
														arr[i].getHostName()+ " Address= "+
														arr[i].getHostAddress() );
									System.out.println ("Lookup byAddr  " +
														arr[i].getHostAddress()+ " name "+
														InetAddress.getByAddress(arr[i].getAddress()).getCanonicalHostName()  );									
							}
						}
						String allHostNames[] = getAllHostnames(hostname);
						if( allHostNames != null )
						{
							for( int i = 0; !ok && i < allHostNames.length; i++ )
							{
								System.out.println ("From all host names have  " +
													allHostNames[i]);
							}
						}
					}
					String ip = ia.getHostAddress();
					if(verboseFlag)
					{
						System.out.println ("Got IP for that of " + ip + " will try lookup now with that ");
						InetAddress arr[] = InetAddress.getAllByName(ip);
						boolean ok = false;
						if( arr != null )
						{
							for( int i = 0; !ok && i < arr.length; i++ )
							{
								System.out.println (" have name " +
													arr[i].getHostName() + " Address= "+
													arr[i].getHostAddress()   );
							}
						}
						
					}
					// The host is looked up again by its address text, so the names printed below
					// come from a reverse lookup of that address.
					ia = InetAddress.getByName(ip);
				}
                System.out.println("Host name: " + ia.getHostName());
                    System.out.println("DNS Name: " + ia.getCanonicalHostName());
                    if(ipFlag)
					{
                        // getAllIPs returns null when resolution fails, so ip.length would throw
                        // here.
                        String[] ip = getAllIPs(ia.getHostName());
                        for(int pos = 0; pos<ip.length; pos++)
						{
                            System.out.println("IP Address: " + ip[pos]);
                        }
                        if( ip.length == 0)
						{
                            System.out.println("Could not get ips by name, only have " +
                                ia.getHostAddress() );
                        }
                    }
            } catch(UnknownHostException e) {
                DEBUG.exception(e);
                System.err.println("ERROR:   Unknown host name: '" +
                                   hostname + "'.");
                result = 1;
            }
		} while( repeat ); 
		
        DEBUG.exit("MxGetHostName.main()");
        System.exit(result);
    }
}
