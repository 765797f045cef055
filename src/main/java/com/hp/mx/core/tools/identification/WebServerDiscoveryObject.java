package com.hp.mx.core.tools.identification;

import com.hp.mx.utilities.DebugSubsystem;

import java.util.StringTokenizer;

/**
 * Contains properties for a single WEB server (port) along with that ports
 * identifying class.
 * 
 */
class WebServerDiscoveryObject {
	int webPort;

	String webServerName;

	String defUrl;

	boolean enabled;

	boolean shouldSetHttpFlag;

	String className;

	String protocol;

	DebugSubsystem myDebug = new DebugSubsystem(WebServerDiscoveryObject.class);

	/**
	 * configures a WebServerDiscoveryObject
	 */
	public WebServerDiscoveryObject(String port, String prop, String className) {
		webServerName = "Web Server: Default Home Page";
		webPort = 80;
		enabled = false;
		shouldSetHttpFlag = false;
		defUrl = null;
		this.className = null;
		protocol = "http";
		this.className = className;
		try {
			// A port that does not parse falls back to 80 and is not reported.
			webPort = Integer.parseInt(port);
		} catch (NumberFormatException nfe) {
			webPort = 80;
		}

		/*
		 * 6 fields, in this order: 1. web server display name 2. base url 3.
		 * auto enabled 4. should set http 5. fully qualified class name
		 * 6. http or https protocol
		 */

		StringTokenizer myTokenizer = new StringTokenizer(prop, ",");
		myDebug.fine("The PROPERTIES ARE " + prop);

		// short form: only the display name and the enabled flag
		if (myTokenizer.countTokens() < 3) {

			if (myTokenizer.hasMoreTokens()) {
				try {
					webServerName = myTokenizer.nextToken();
				} catch (Exception e) {
				}
			}
			defUrl = "";

			if (myTokenizer.hasMoreTokens()) {
				try {
					// Boolean.valueOf never throws; anything other than "true" in any case gives
					// false.
					Boolean value = Boolean.valueOf(myTokenizer.nextToken());
					enabled = value.booleanValue();
				} catch (Exception e) {
					myDebug.exception(e);
				}
			}
			shouldSetHttpFlag = true;
			myDebug.finer("Setup as 1.0 - > port " + port + " Desc "
					+ webServerName + " Ena " + enabled);
		} else {
			// set the items via tokens if there are tokens present

			// first the web server name
			if (myTokenizer.hasMoreTokens()) {
				try {
					webServerName = myTokenizer.nextToken();
				} catch (Exception e) {
				}
			}
			// second the base url
			if (myTokenizer.hasMoreTokens()) {
				try {
					defUrl = myTokenizer.nextToken().trim();
				} catch (Exception e) {
					myDebug.exception(e);
				}
			}
			// third the enabled attr
			if (myTokenizer.hasMoreTokens()) {
				try {
					Boolean value = Boolean.valueOf(myTokenizer.nextToken());
					enabled = value.booleanValue();
				} catch (Exception e) {
					myDebug.exception(e);
				}
			}

			// fourth the should set http attribute
			if (myTokenizer.hasMoreTokens()) {
				try {
					Boolean value = Boolean.valueOf(myTokenizer.nextToken());
					shouldSetHttpFlag = value.booleanValue();
				} catch (Exception e) {
					myDebug.exception(e);
				}
			}

			// fifth the java class handler for the http port
			if (myTokenizer.hasMoreTokens()) {
				try {
					// A class name given in the property replaces the one passed to the
					// constructor.
					this.className = String.valueOf(myTokenizer.nextToken());
					myDebug.finer("Class used for identifying " + webPort
							+ " is " + this.className);
				} catch (Exception e) {
					myDebug.exception(e);
				}
			}

			// sixth the http or https protocol value
			if (myTokenizer.hasMoreTokens()) {
				try {
					String proto = String.valueOf(myTokenizer.nextToken());
					// Any value except "https" in any case gives "http".
					if (proto.equalsIgnoreCase("https")) {
						protocol = "https";
					} else {
						protocol = "http";
					}
					myDebug.finer("Protocol for " + webPort + " is "
							+ protocol);
				} catch (Exception e) {
					myDebug.exception(e);
				}

			}
			myDebug.finer(" IN THE ELSE PART");
		}

	}

	/**
	 * Method retrieves web server port for this web server config.
	 * 
	 * @return web server port as retrieved from web server config
	 */
	public int getWebPort() {
		return webPort;
	}

	/**
	 * Method retrieves default url as configured for this web server config.
	 * 
	 * @return a default url
	 */
	public String getDefUrl() {
		// A URL that was never set reads as empty, so equals can compare URLs without a null
		// check.
		if (defUrl == null)
			return "";
		return defUrl;
	}

	/**
	 * Method retrieves whether or not the configuration for this web server
	 * says that the url is to be enabled
	 * 
	 * @return whether or not this configured url is to be enabled
	 */
	public boolean getEnabled() {
		return enabled;
	}

	/**
	 * Method tells whether or not the url should set the http flag
	 * 
	 * @return whether or not the http flag is set.
	 */
	public boolean getShouldSetHttp() {
		return shouldSetHttpFlag;
	}

	/**
	 * Method retrieves the web server name as set in this web server config
	 * 
	 * @return a web server name
	 */
	public String getWebServerName() {
		return webServerName;
	}

	/**
	 * Method returns the class name for this web server config.
	 * 
	 * @return the class name for this web server config
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * Method gets the http or https protocol specified for this web server
	 * config.
	 * 
	 * @return the protocol used for this web server
	 */
	public String getProtocol() {

		return protocol;
	}

	/**
	 * 
	 * Method compares this WebServerDiscoveryObject object with another object
	 * for equality. They must have the same port and default URL to be
	 * considered equal.
	 * 
	 * @param other
	 *            The object to compare against
	 * @return True if the objects are deemed equal, else false
	 */
	@Override
	public boolean equals(Object other) {
		// both the default URL and the Web Port must be equal.
		if (((WebServerDiscoveryObject) other).webPort == this.webPort
				&& ((WebServerDiscoveryObject) other).getDefUrl()
						.equalsIgnoreCase(getDefUrl())) {
			return true;
		}
		return false;
	}

	/**
	 * Method returns a hash code consistent with equals.
	 * 
	 * @return a hash code based on the web port
	 */
	@Override
	public int hashCode() {
		return webPort;
	}
}
