package com.hp.mx.core.protocol.dns;

import com.hp.mx.utilities.MxGetHostName;

/**
 * Resolves a host given as either an IP address or a name, keeping the name and every known
 * address.
 */
public class InetAddressXe {
	private String hostName;
	private String hostAddress[];
	
	/**
	 * 
	 * @param host : (String) host address or host name
	 */
	public InetAddressXe(String host) {
		if (InetXe.isValidIp(host)) {
			hostAddress = new String[1];
			hostAddress[0] = new String(host);
			// Reverse lookup; the address itself stands in as the name when it fails.
			hostName = MxGetHostName.getHostname(host);
			if (hostName == null)
				hostName = new String("" + host); // the host itself
		}
		else {
			hostName = new String(host);
			hostAddress = MxGetHostName.getAllIPs(host);
			//It's possible that this host doesn't have an IP address
			if (hostAddress == null) {
				// Keeps hostAddress non-empty so getHostAddress can always read index 0, returning
				// "" when the name has no address.
				hostAddress = new String[1];
				hostAddress[0] = new String(""); // empty
			}
		}
	}
	
	/**
	 * This method returns the host name
	 * @return (String) host name
	 */
	public String getHostName() {
		return hostName;
	}
	
	/**
	 * This method returns the primary host IP address
	 * @return (String) host IP address
	 */
	public String getHostAddress() {
		return hostAddress[0];
	}
	
	/**
	 * This method returns the all the host IP address
	 * @return (String[]) host IP addresses
	 */
	public String[] getAllHostAddress() {
		return hostAddress;
	}
	
	/**
	 * This is the toString() method
	 * It returns HostName/HostAddress
	 */
	public String toString() {
		return "" + getHostName() + "/" + getHostAddress();
	}
	
}
