package com.hp.mx.core.utilities.wbem;

import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This class should be used to obtain the WMI friendly format for a IP address.
 * 
 * A valid IP address consists of exactly four dot-separated octets, each a number between 0 and 255,
 * e.g. "192.168.70.4".
 * 
 * The method getWMIIPFormat can be used retrieve the WMI friendly format for an input IP address.
 * For the IP address "192.168.70.4" the corresponding WMI friendly format would be "_192/_168/_70/_4/". 
 * 
 * An invalid IP address is one in which one of the octets is outside the valid range (0-255) or one which
 * does not have exactly four octets, e.g. "192.168.70.404.100".
 * For such invalid IP addresses the method will not add a leading underscore to each of the octets. So for the example ip address above the returned string
 * would be "192/168/70/404/100/".
 * 
 *
 */
public class MxWMIIP {

	/**
	 * This flags that no IP address is set for the current IP address
	 */
	private static final String UNINITIALIZED_IP_ADDRESS = 
			"undefined";
	
	/**
	 * The octets is an IP address are separated by this character.
	 */
	private static final String OCTET_SEPARATOR = ".";
	
	/**
	 * Minimum value for each octet in the IP address is 0.
	 */
	private static final int MINIMUM_OCTET_VALUE = 0;
	
	/**
	 * Maximum value for each octet in the IP address is 255.
	 */
	private static final int MAXIMUM_OCTET_VALUE = 255;
	
	/**
	 * Standard IPv4 address has 4 octets.
	 */
	private static final int IPV4_OCTET_COUNT = 4;
	
	/**
	 * The member object used for tracing.
	 */
	public static DebugSubsystem DEBUG =
		    new DebugSubsystem(MxWMIIP.class, "WBEM/WMI debugs ");
	
	/**
	 * 
	 * Use this method to get WMI IP format from any standard ip address
	 * 
	 * A valid IP address consists of exactly four dot-separated octets, each a number between 0 and 255.
	 * 
	 * For the IP address "192.168.70.4" the result would be "_192/_168/_70/_4/". 
	 * 
	 * For an invalid IP address, such as "192.168.70.404.100", no underscores are added and the
	 * result would be "192/168/70/404/100/". A null or empty input gives an empty string.
	 * 
	 */
	public static String getWMIIPFormat(String ipAddress)
	{
		String METHOD_NAME = "MxWMIIP:getWMIIPFormat()";
		DEBUG.enter(METHOD_NAME);
		String strRet = "";
		boolean bIPFormat = true;
		List list = new ArrayList();
		
		// Null or empty input leaves the list empty, so the result is "".
		if(ipAddress == null || ipAddress.length() <= 0) 
			bIPFormat = false;	
		else {
			// StringTokenizer skips empty tokens, so "1..2.3.4" counts four tokens and is treated
			// as valid.
			StringTokenizer st = new StringTokenizer(ipAddress, OCTET_SEPARATOR );	
			int tokens = st.countTokens();
			// Any token count other than four turns off underscores, yet every token is still
			// added to the result.
			if ( IPV4_OCTET_COUNT > tokens || IPV4_OCTET_COUNT < tokens) 
				bIPFormat = false;
			while (st.hasMoreTokens()) {
				String currentToken = st.nextToken();
				try {
					// parseInt accepts a leading sign, so "+1" passes, and "-0" also passes
					// because it parses to zero.
					int octetAsInt = Integer.parseInt(currentToken);
					if ((octetAsInt < MINIMUM_OCTET_VALUE ) || 
						    ( octetAsInt > MAXIMUM_OCTET_VALUE ) )
						    bIPFormat = false;
				}
				catch (NumberFormatException e) {
					bIPFormat = false;
				}
				
				// The token is added as typed, so "010" stays "010" and is not rewritten as "10".
				list.add(currentToken);
			}
		}		
  
		int count = list.size();
		
		for(int i = 0 ; i < count ; i++) {
			// One flag covers the whole address: a single bad octet drops the underscore from
			// every octet.
			if (bIPFormat)
				strRet += "_";
			// A '/' follows every octet, including the last one.
			strRet += ((String)list.get(i)) + "/";
		}	
		
		DEBUG.finer(" modified IP address=" + strRet);
		DEBUG.exit(METHOD_NAME);
		return strRet;
	}
}
