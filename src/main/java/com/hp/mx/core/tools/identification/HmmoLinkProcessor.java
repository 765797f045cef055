package com.hp.mx.core.tools.identification;

import com.hp.mx.core.nodemanager.DeviceUrl;
import com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote;
import com.hp.mx.core.nodemanager.DeviceUrlNamesIfc;
import com.hp.mx.core.nodemanager.DeviceUrlType;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeUrlManager;
import com.hp.mx.core.nodemanager.NodeUrlTypeManager;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Uses the information returned by the ELM to create links to the HMMOs on the
 * devices node. Looks at the list of HMMOs on the device first to see which
 * HMMOs we need to add and which ones are no longer there and need to be removed.
 * The neccesary URL to add has the following format:
 * <pre>
 * :2301/hmmo.
 * </pre>
 * <p>The newer style that goes along with ELM 3.0 can point to an arbitrary URL path.
 * The new format is:
 * <pre>
 * :2301/path.
 * </pre>
 */
public class HmmoLinkProcessor implements DeviceUrlNamesIfc {
	Vector currentHmmos;
	
    public static DebugSubsystem hmmoDiscoveryDebug =    new DebugSubsystem(
            HmmoLinkProcessor.class,
            "This is for the requests made to ELM to get the list of HMMOS that are running as well as new params for SSL+" );

    /** 
     * Call this method to process the information found in the specified
     * text stream and add HMMOs found there to the input device.
     *  
     * @param device The device to associate the HMMOs with.
     * @param lineReader The LineNumberReader correctly initialized to read the incoming data.
     */
	public void process(MxNode device, LineNumberReader lineReader) {
        
        String hmmoAliasName = "";

		boolean hidden;

        List durls = NodeUrlManager.getDefaultManager().getAllUrlsForANode(device.getDeviceKey());
        Iterator iter = durls.iterator();

		// The purge list holds every "compaq.hmmo." URL the node has now. processLink takes out
		// each one still reported. Whatever is left after parsing is removed from the node.
		currentHmmos = new Vector(5);
		// This is called before the attribute removals below, so the two overlapping SW attributes
		// are removed twice with no effect.
		clearElm30Flags(device);
        
		while (iter.hasNext()) {
            DeviceUrl deviceUrl = (DeviceUrl)iter.next();
            String hmmoName = deviceUrl.getUrlName(); 
            
			if (hmmoName.startsWith("compaq.hmmo.")) 
				currentHmmos.addElement(hmmoName);
		}
		currentHmmos.trimToSize();

		// These flags are cleared before parsing, and nothing in the old-style path sets them
		// again. After this method they always read as unsupported.
		device.removeProtocolSupport(MgmtProtoType_t.SMH_PROTO);
		device.removeSWAttribute("compaq.cimom.supported");
		device.removeSWAttribute("compaq.commonHomePageSupported");
        device.setSsoSupport("0");
        device.setSteSupport("0");
        
		try {
			//Read until the end of the stream
			String buffer = lineReader.readLine();
			while(buffer != null) {
				// One line is read ahead so a "hidden" line right after an ISAPIExtension line can
				// apply to that HMMO. When it says yes, that line is used up and the line after it
				// takes its place.
				String readAhead = lineReader.readLine();

                hidden = false;
				int pos=buffer.indexOf("ISAPIExtension=/");
				if (pos >= 0) {
					/** read ahead to the next line to check for hidden=yes or no.*/
					if (readAhead != null) {
						String readAheadCopy = new String(readAhead.toLowerCase());
						int hidePos = readAheadCopy.indexOf("hidden");
						if (hidePos >=0) {
							if (readAheadCopy.indexOf("yes", hidePos) >= 0 ) {
								readAhead = lineReader.readLine();	// skip the hidden line
                                hidden = true;

                            }
						}
					}

					// The 16 is the length of "ISAPIExtension=/", so the alias is the text after
					// the slash. For example, "ISAPIExtension=/foo" gives "foo", which becomes the
					// URL name "compaq.hmmo.foo".
					hmmoAliasName = buffer.substring(pos+16);
					processLink(hmmoAliasName, device, hidden);
					// do not scfread the data as we may have arbitrary html input..
				} 
				// The line read ahead becomes the current line. Only a hidden line that was used
				// up is skipped, so no other line is lost.
				buffer = readAhead;
			}
		} catch (IOException ioex) {
			// an IOException is treated as the end of the stream
		}


		int i = currentHmmos.size();
		// Walking from the end keeps the indexes valid while elements are read.
		while (i > 0) {
            String hmmoName = (String)currentHmmos.elementAt(--i);
            
			if (DebugOutput.debugEnabled) 
				DebugOutput.log(hmmoDiscoveryDebug, 10, "\nhmmoLinkProcessor: Removing HMMO (" + hmmoName
					+ ") from device (" + device.getDeviceName() + " @ " + device.getWorkingAddress() + ")\n");

            DeviceUrlType hmmoType = NodeUrlTypeManager.getDefaultManager().getUrlTypeByName(hmmoName);
                
                if (hmmoType != null) {
                    try {
                        NodeUrlManager.getDefaultManager().removeDeviceUrl(device.getDeviceKey(), hmmoType);
                    } catch (MxException ex) {
                        DebugOutput.log(hmmoDiscoveryDebug, 1, "Error removing hmmo url " + ex);
                    }
                }
		}
	}

	public boolean processElm30(MxNode device, LineNumberReader lineReader) {

		int pos = 0;
        String buffer;
		boolean useElmNaming = false;
		String hmmoName = null;
		String hmmoAliasName = "";
		String hmmoIsProxy = "";
		String hmmoUrl = "";
		String hmmoState = "";
		String hmmoExtensionName = "";
		String hmmoMarketingName = "";
		String hmmoVersion = "";
		String hmmoType = "";
		String hmmoHidden = "";
		boolean hiddenState = false;
		String ssoSupport = "";
		String steSupport = "";
		String cimomSupport = "";
		String commonHomePageSupport = "";
		String ssoRestrictAccessStr = "";
		boolean devHasACimom = false;
		boolean devHasCommonHomePage = false;
		boolean devHasSte = false;
		boolean devHasSso = false;
		boolean isServerSystem = false;

		//Ok - just got an ELM of revision 3.0 , so process the links 


		DebugOutput.log(hmmoDiscoveryDebug, 10, "GOT A 3.0 ELM at " + device);
		currentHmmos = new Vector(5);
        List durls = NodeUrlManager.getDefaultManager().getAllUrlsForANode(device.getDeviceKey());
        Iterator iter = durls.iterator();
        
		while (iter.hasNext()) {
            DeviceUrl deviceUrl = (DeviceUrl)iter.next();
            hmmoName = deviceUrl.getUrlName();
            
			if (hmmoName.startsWith("compaq.hmmo.")) 
				currentHmmos.addElement(hmmoName);
		}
		currentHmmos.trimToSize();

		buffer = null;
		hmmoName = null;
		try {
			// A null line still runs one pass of the body, so the last HMMO read is flushed before
			// the loop ends. Each "ISAPIExtension=" line also flushes the previous HMMO before it
			// starts a new one.
			do {
				buffer = lineReader.readLine();

				// got a new hmmoName.. must process all the underlying attributes.

				if (buffer == null || (pos=buffer.indexOf("ISAPIExtension=")) != -1) {
					// got a new  name we stop the loop, as well as 
					// process the state if we have a current hmmo name
					// and re-initialize most of the value holders for a new pass..

					if (hmmoName != null) {
						if (hmmoName.indexOf("DMI") != -1)
							DebugOutput.log(hmmoDiscoveryDebug, 16, "have DMI agent ");

						DebugOutput.log(hmmoDiscoveryDebug, 15, "Proccessing data " + 
								device.getNameString() + " hmmo " + 
								hmmoName + " marketing name " + hmmoMarketingName
								+ " is proxy " + hmmoIsProxy
								+ " URL " + hmmoUrl
								+ " state " + hmmoState
								+ " version " + hmmoVersion
								+ " type " + hmmoType
								+ " hidden state " + hiddenState);


                        // The name is changed before the link is registered, so the "(legacy)"
                        // suffix appears in the displayed link.
                        if (hmmoName.equals("compaq.hmmo.diagnostics"))
							hmmoMarketingName = hmmoMarketingName + " (legacy)";

						// ELM naming needs both a MarketingName in the HMMOName line and a
						// non-empty ROOTUrl. Without them the old ":2301/alias" link is used
						// instead.
						if (useElmNaming && hmmoUrl.length() > 0) {

							//Can process new style elm naming and hidden state...
							processLink30(device, hmmoName, hmmoIsProxy, hmmoUrl,
									hmmoState, hmmoMarketingName, hmmoVersion, 
									hmmoType, hiddenState);
							if (cimomSupport != null && cimomSupport.equals("1")) 
									device.setClientAttribute(hmmoName  + 
                                        ".cimom.supported","true");
							else 
								device.removeSWAttribute(hmmoName  + 
										".cimom.supported");


						} else {

							DebugOutput.log(hmmoDiscoveryDebug, 15, 
									"Proccessing 30 data as old hmmo (noname) " + 
										device + " hmmo " + hmmoName
										+ " hidden state " + hiddenState );

							processLink(hmmoAliasName, device, hiddenState);

							if (cimomSupport != null && cimomSupport.equals("1"))
									device.setClientAttribute(hmmoName + 
                                        ".cimom.supported", "true");
							else 
								device.removeSWAttribute(hmmoName + 
										".cimom.supported");
						}

						// re-init all state...
						hmmoName = null;
						hmmoIsProxy ="";
						hmmoUrl = "";
						hmmoState = "";
						hmmoMarketingName = "";
						hmmoVersion = "";
						hmmoType = "";
						useElmNaming = false;
						hmmoHidden = "";
						hiddenState = false;
						commonHomePageSupport = "";
						cimomSupport = "";
					}
					
					// got a new name.
					if (buffer != null) {
						// The match here was on "ISAPIExtension=" (15 characters), but the offset
						// is 16, so one more character is skipped. That character is expected to
						// be the leading slash. The alias gives the URL name by prefixing
						// "compaq.hmmo.".
						hmmoAliasName = buffer.substring(pos+16);
						hmmoName = "compaq.hmmo." + hmmoAliasName;
					}
				} else if ((pos=buffer.indexOf("Proxy=")) != -1) {
					hmmoIsProxy = buffer.substring(pos+6);
				} else if ((pos=buffer.indexOf("ROOTUrl=")) != -1) {
					hmmoUrl = buffer.substring(pos+8);
				} else if ((pos=buffer.indexOf("State=")) != -1) {
					hmmoState = buffer.substring(pos+6);
				} else if ((pos=buffer.indexOf("HMMOName=")) != -1) {
					int startNdx = pos + 9;
					String tmpName = buffer.substring(startNdx).toUpperCase();
					DebugOutput.log(hmmoDiscoveryDebug,16, "HMMO name is " + tmpName);
					// The search runs on an upper-cased copy so "MarketingName:" matches in any
					// case. The name itself is cut from the original line so its case is kept. 14
					// is the length of "MARKETINGNAME:", so the name starts at startNdx + pos +
					// 14.
					if ((pos=tmpName.indexOf("MARKETINGNAME:")) != -1) {
						useElmNaming = true;
						hmmoMarketingName = buffer.substring(startNdx + pos + 14).trim();
					}
				} else if ((pos=buffer.indexOf("HMMOVersion=")) != -1) {
					hmmoVersion = buffer.substring(pos+12);
				} else if ((pos=buffer.indexOf("HMMOType=")) != -1) {
					hmmoType= buffer.substring(pos+9);
				} else if ((pos=buffer.indexOf("HTTPServer=")) != -1) {
					String servString = buffer.substring(pos+11);
				    // HTTPServer=Compaq SMH-PRO 6.94
					// assume that anything 4.x , v5.x, 6.x, 7.x is a new server system.
					if (servString.indexOf(" 4.") != -1 || servString.indexOf(" 5.") != -1 || servString.indexOf(" 6.") != -1
							|| servString.indexOf(" 7.") != -1) {
						isServerSystem = true;

					}
				} else if ((pos=buffer.indexOf("Hidden=")) != -1) {
					hmmoHidden= buffer.substring(pos+7);
					// Only the exact lower-case "yes" hides the HMMO. Any other value, including
					// "Yes", leaves it visible.
					if (hmmoHidden.equals("yes")) 
						hiddenState = true;
					else
						hiddenState = false;
				} else if ((pos=buffer.indexOf("SSO=")) != -1) {
					// SSO and STE are written to the device as soon as they are read. If either
					// line is missing, "0" is set after parsing.
					ssoSupport = buffer.substring(pos+4);
                    device.setSsoSupport(ssoSupport);
					devHasSso = true;
					DebugOutput.log(hmmoDiscoveryDebug, 10, "Setting SSO to " + ssoSupport + " for device " + device.getDeviceName());
				} else if ((pos=buffer.indexOf("STE=")) != -1) {
					steSupport = buffer.substring(pos+4);
                    device.setSteSupport(steSupport);
					devHasSte = true;
					DebugOutput.log(hmmoDiscoveryDebug, 10, "Setting STE to " + steSupport + " for device " + device.getDeviceName());
				} else if ((pos=buffer.indexOf("CommonHomePage=")) != -1) {
					commonHomePageSupport = buffer.substring(pos+15);
					if (commonHomePageSupport.equals("1")) 
						devHasCommonHomePage = true;
				} else if ((pos=buffer.indexOf("SSORestrictAccess=")) != -1) {
					// The value is what follows "SSORestrictAccess=", counted from where the key
					// was found.
					ssoRestrictAccessStr = buffer.substring("SSORestrictAccess=".length() + pos);
				} else if ((pos=buffer.indexOf("CIMOM=")) != -1) {
					cimomSupport = buffer.substring(pos+6);
					if (cimomSupport.equals("1")) 
						devHasACimom = true;
				}
					
			} while (buffer != null);		// end of stream..
		} catch (IOException ioex) {
			// an IOException is treated as the end of the stream
		}

		if (hmmoDiscoveryDebug.check(10)) {
			DebugOutput.log(hmmoDiscoveryDebug, 10, "\nhmmoLinkProcessor: CIMOM State " + devHasACimom 
					+ " for device " + device.getDeviceName());
		}

		// The device-wide CIMOM flag is true if any HMMO reported CIMOM=1.
		if (devHasACimom) 
			device.setClientAttribute("compaq.cimom.supported", "true");
		else
			device.removeClientAttribute("compaq.cimom.supported");

		if (devHasCommonHomePage) {
			device.setClientAttribute(
						"compaq.commonHomePageSupported","true");

			// With a common home page, SMH protocol support takes the restrict-access value. It
			// defaults to "1" when that value is absent.
			if (ssoRestrictAccessStr.length() > 0)
				device.addProtocolSupport(MgmtProtoType_t.SMH_PROTO, ssoRestrictAccessStr);
			else
				device.addProtocolSupport(MgmtProtoType_t.SMH_PROTO, "1");

		} else {
			device.removeClientAttribute("compaq.commonHomePageSupported");
			device.removeProtocolSupport(MgmtProtoType_t.SMH_PROTO);
		}

		if (!devHasSte)
            device.setSteSupport("0");
		if (!devHasSso)
            device.setSsoSupport("0");
        
		int i = currentHmmos.size();
		while (i > 0) {
            hmmoName = (String)currentHmmos.elementAt(--i);
            
			if (hmmoDiscoveryDebug.check(10)) {

				DebugOutput.log(hmmoDiscoveryDebug, 10, "\nhmmoLinkProcessor: Removing HMMO (" + 
						hmmoName + ") from device (" + device.getDeviceName() + " @ " 
						+  device.getWorkingAddress()	+ ")");
			}
            
			// The per-HMMO CIMOM attribute is dropped together with the link of a purged HMMO.
			device.removeSWAttribute(hmmoName + ".cimom.supported");


            DeviceUrlType hmmoUrlType = NodeUrlTypeManager.getDefaultManager().getUrlTypeByName(hmmoName);
                 
            if (hmmoUrlType != null) {
                try {
                    NodeUrlManager.getDefaultManager().removeDeviceUrl(device.getDeviceKey(), hmmoUrlType);
                } catch (MxException ex) {
					DebugOutput.log(hmmoDiscoveryDebug, 1, "Error removing hmmo " + ex);
                }
            }		
        }

		// This is true if any HTTPServer line matched the version test.
		return isServerSystem;
	}

	/**
	 * Clear out ELM 30 flags.
	 * @param device
	 */
	public void clearElm30Flags (MxNode device) {
        device.setSsoSupport("0");
        device.setSteSupport("0");
		device.removeSWAttribute("compaq.commonHomePageSupported");
		device.removeSWAttribute("compaq.cimom.supported");
	}

	/**
	 * This method removes all HMMOs from this Device.
	 * The URL's removed for the device are all SMHUrl's like "compaq.hmmo.xxxx"; URL's like hp.preferredUrl are kept.
	 */

	public void removeAllDevicesHmmos (MxNode device) {

		//Make sure not storing sso,ste,usecimom attributes - not relevant anymore.
		clearElm30Flags(device);

		// removeAllDevicesHmmos fills the shared purge list and then empties the node of every
		// "compaq.hmmo." URL. Other URLs, such as hp.preferredUrl, are never collected, so they
		// stay.
		currentHmmos = new Vector(5, 5);
		
		DebugOutput.log(hmmoDiscoveryDebug, 10, " Remove all hmmos - no elm found " + device.getNameString());

        List durls = NodeUrlManager.getDefaultManager().getAllUrlsForANode(device.getDeviceKey());
        Iterator iter = durls.iterator();
        
		while (iter.hasNext()) {
            DeviceUrl deviceUrl = (DeviceUrl)iter.next();
            String hmmoName = deviceUrl.getUrlName(); 
            
			if (hmmoName.startsWith("compaq.hmmo.")) 
                currentHmmos.addElement(hmmoName);
            if (hmmoName.equals("hp.preferredUrl")) {
                // Don't remove prefered Url here...
            }
        }
                
		currentHmmos.trimToSize();

        int i = currentHmmos.size();
		while (i > 0) {
            String hmmoName = (String)currentHmmos.elementAt(--i);
            
			if (hmmoDiscoveryDebug.check(10)) {

				DebugOutput.log(hmmoDiscoveryDebug,10, "\nhmmoLinkProcessor: Removing HMMO (" + 
						hmmoName + ") from device (" + device.getDeviceName() + " @ " 
						+  device.getWorkingAddress()	+ ")");
			}
            
			device.removeSWAttribute(hmmoName + ".cimom.supported");
            
            DeviceUrlType typeToDel = NodeUrlTypeManager.getDefaultManager().getUrlTypeByName(hmmoName);
            
            if (typeToDel != null) {
                // The URL is removed by node key and type. The empty info string plays no part in
                // the match.
                DeviceUrl urlToDel = new DeviceUrl(device.getDeviceKey(), typeToDel, "");
                try {
                    NodeUrlManager.getDefaultManager().removeDeviceUrl(urlToDel);
                } catch (MxException ex) {
					DebugOutput.log(hmmoDiscoveryDebug,1, "Error removing web url " + ex);
                }
            }		
        }		
	}

	/***
	* This method takes as parameters an HMMO name and a Device object which denotes an MX enabled device or parent node.
	*
	* @param hmmoName the name of the HMMO to be linked
	* @param device the parent node of this HMMO.
	*
	* <p>	<b>Note: this call assumes that the port number is 2301 for the HMMO</b>
	*/

	private void processLink(String hmmoName, MxNode device, boolean hidden) {
        
        String urlName = "compaq.hmmo." + hmmoName;

        // Ignore the hidden proxy..
        if (hmmoName.equalsIgnoreCase("proxy"))
            hidden = false;

		try {
			//Remove all instances of this HMMO from the purge list
			int i = currentHmmos.size();
            while (i > 0) {
                // Only a visible HMMO is taken off the purge list. A hidden one stays on it, so
                // its existing link is removed at the end of the pass. The break takes out only
                // one matching entry.
                if (urlName.equalsIgnoreCase((String)currentHmmos.elementAt(--i)) && !hidden) {
                    currentHmmos.removeElementAt(i);
                    break;
				}
			}
            
            // 2 registers a visible link type and 3 a hidden one. A hidden HMMO that has no
            // registered type is never registered, so the value 3 is only passed when a type is
            // re-registered in processLink30.
            int urlHiddenType = 2;
            if (hidden)
                urlHiddenType = 3;
            
            DeviceUrlType urlType = NodeUrlTypeManager.getDefaultManager().getUrlTypeByName(urlName);
                
            // A new type is registered only for a visible HMMO. Its link points at ":2301/" plus
            // the alias.
            if (urlType == null && !hidden) {
                String title=null;
                String description=null;
                String category="hmmo";

                DeviceUrlType u = NodeUrlTypeManager.getDefaultManager().registerUrlType(urlName, urlHiddenType, null,
                        ":2301/" + hmmoName, "com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote", null);
                u.setUrlLinkDisplay("en", "Management Module " + hmmoName);
                urlType = u;

            } else if (urlType == null) {
                DebugOutput.log(hmmoDiscoveryDebug,10,"hmmoLinkProcessor: urlType is null and is marked hidden, stop processing");
                return;
            }

            // The node URL is added only when it is missing, so calling this again for the same
            // HMMO does not duplicate it.
            DeviceUrl ur = NodeUrlManager.getDefaultManager().getDeviceUrl(device.getDeviceKey(), urlType);
            
			if (ur == null && !hidden) {
                if (DebugOutput.debugEnabled)
				    DebugOutput.log(hmmoDiscoveryDebug,10, "\nhmmoLinkProcessor: Adding HMMO (" + urlType.getUrlName() + ") to device ("
					+  device.getDeviceName() + " @ " + device.getWorkingAddress() + ")\n");


                ur = new DeviceUrl(device.getDeviceKey(), urlType, "");
                NodeUrlManager.getDefaultManager().addDeviceUrl(ur);
			}
		} catch (Exception Ex) {
			DebugOutput.log(hmmoDiscoveryDebug,1, "Exception hmmo process  " + Ex);
			hmmoDiscoveryDebug.exception(Ex);
		}
	}


	/**
	 * ELM30 introduces some changes to the HMMOInfo page.  In particular, the state of the HMMO is no longer
     * an indicator of whether a link should added on the client.  It now also provides hidden attribute.
	 * The state  has no effect anymore.
	 */


	private void processLink30(MxNode device, String hmmoName, 
			String hmmoIsProxy, String hmmoUrl, String hmmoState,
			String hmmoMarketingName, String hmmoVersion, 
			String hmmoType, boolean hidden) {


		// hack for Proxy. Just turn off the hidden..
		if (hmmoName.equalsIgnoreCase("compaq.hmmo.proxy"))
			hidden = false;

		DebugOutput.log(hmmoDiscoveryDebug, 15,
			"Got elm 30 hmmo marketing name of " + hmmoMarketingName);


		try {
			//Remove all instances of this HMMO from the purge list
			int i = currentHmmos.size();
			while (i > 0) {
                if (hmmoName.equalsIgnoreCase((String)currentHmmos.elementAt(--i)) && !hidden){
					currentHmmos.removeElementAt(i);
					break;
				}
			}
            
            DeviceUrlType urlType = NodeUrlTypeManager.getDefaultManager().getUrlTypeByName(hmmoName);
                
			/* The url to use is the ROOTUrl, e.g. "/HPAlertViewer/Index.htm",
			* made to start with a slash and prefixed with :2301.
			*/
            String elm30Url = hmmoUrl;
			// ROOTUrl may come with or without a leading slash. It is made to start with one, so
			// "/x" and "x" both give ":2301/x".
			if (!hmmoUrl.startsWith("/"))  {
				elm30Url = "/" + elm30Url;
			}

            int urlHiddenType = 2;
            if (hidden)
                urlHiddenType = 3;
            
			if (urlType == null && !hidden) {
				DebugOutput.log(hmmoDiscoveryDebug, 10,
						"hmmoLinkProcessor: registering new HMMO elm30 " + hmmoName	);
                
                DeviceUrlType u = NodeUrlTypeManager.getDefaultManager().registerUrlType(hmmoName, urlHiddenType, null,
                        ":2301" + elm30Url, DeviceUrlBuilderRemote.class.getName(), null);
                u.setUrlLinkDisplay("en", hmmoMarketingName);
                urlType = u;

			} else {
                // A hidden HMMO that has no registered type is not registered, and the method
                // stops.
                if (urlType == null) {
                    DebugOutput.log(hmmoDiscoveryDebug,10,"hmmoLinkProcessor: urlType is null and is marked hidden, stop processing");
                    return;
                    
                }
				
                String curName = urlType.getUrlDescription("en");
				// The type is re-registered when it has no English description, or when the
				// description differs from the marketing name and the new name does not contain
				// "compaq" in any case. The existing status source is kept.
				if (curName == null || ( !curName.equals(hmmoMarketingName) && 
										(hmmoMarketingName.toLowerCase().indexOf("compaq") == -1))) {

                    /** If the name contains compaq, we skip it. */

					//Uselower case here - because the names can be inconsistient 
					//in terms of capitalization.

					DebugOutput.log(hmmoDiscoveryDebug, 10,
							"Updating HMMO for elm 30 " + hmmoName );

                    DeviceUrlType u = NodeUrlTypeManager.getDefaultManager().registerUrlType(hmmoName, urlHiddenType, null,
                        ":2301" + elm30Url, DeviceUrlBuilderRemote.class.getName(), urlType.getStatusSourceName());
                    u.setUrlLinkDisplay("en", hmmoMarketingName);
                    urlType = u;
				}
			}

			//
			// if this node already has this URL, then we'll just update
			// the entry. this is possible since 'hmmoUrl' may had changed.
			//
            DeviceUrl ur = NodeUrlManager.getDefaultManager().getDeviceUrl(device.getDeviceKey(), urlType);
            
			if (ur == null && !hidden) {
                if (hmmoDiscoveryDebug.check(10)) {
					DebugOutput.log(hmmoDiscoveryDebug, 10,
					"\nhmmoLinkProcessor: Adding HMMO (" + urlType.getUrlName() + ") to " + 
					"device (" + device.getDeviceName() + " @ " + 
					device.getWorkingAddress() + ")\n");
                }
                
                // Unlike the old style, the node URL itself carries the ":2301" path. A change in
                // ROOTUrl is therefore applied to an existing entry below.
                ur = new DeviceUrl(device.getDeviceKey(), urlType, ":2301" + elm30Url);
                NodeUrlManager.getDefaultManager().addDeviceUrl(ur);
				return;
			} else if (ur != null && !hidden){

                if (hmmoDiscoveryDebug.check(10)) {
					DebugOutput.log(hmmoDiscoveryDebug, 10,
							"\nhmmoLinkProcessor: upate HMMO (" +
							urlType.getUrlName() + ") to "
							+ "device (" + device.getDeviceName() + " @ " + device.getWorkingAddress() + ")\n");
				}
                
                // When the stored path already matches, the entry is left as is and no modify call
                // is made.
                if (ur.getUrlInfo() != null && ur.getUrlInfo().equals(":2301" + elm30Url))
                    return;
                
                ur.setUrlInfo(":2301" + elm30Url);
                NodeUrlManager.getDefaultManager().modifyDeviceUrl(ur);
            }
		} catch (Exception Ex) {
			DebugOutput.log(hmmoDiscoveryDebug, 1, "Exception hmmo process  " + Ex);
			hmmoDiscoveryDebug.exception(Ex);
		}
	}
}
