/*
 * Builds the link URL and display mode for one status cell in a device list, in answer to an
 * automation request event. setEvent stores the request, and determineOutputState then reads the
 * UrlObject the request carries. It finds the device through the alert named by that object's
 * associatedNoticeId and dispatches on linkType to one of the URL builders. Each builder writes
 * url, displayMode and sometimes urlTitle back into that same UrlObject. A reply event carrying
 * the object is fired afterwards whether or not a URL was built, and the fields event, uo and
 * device are overwritten by each call.
 */
package com.hp.mx.core.nodemanager.components;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.automation.NetAutomationEvent;
import com.hp.mx.core.automation.NetAutomationEventReply;
import com.hp.mx.core.automation.NetAutomationEventRequest;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.controllers.MxCollectionController;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.DeviceUrl;
import com.hp.mx.core.nodemanager.DeviceUrlType;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.nodemanager.NodeStatus;
import com.hp.mx.core.nodemanager.NodeStatusManager;
import com.hp.mx.core.nodemanager.NodeStatusPersistenceException;
import com.hp.mx.core.nodemanager.NodeUrlManager;
import com.hp.mx.core.nodemanager.NodeUrlTypeManager;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.tools.discovery.DiscoverTheCMSLocalHost;
import com.hp.mx.core.tools.swmaintenance.SWDeploymentDcComp;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.portal.applet.view.tableview.UrlObject;
import com.hp.mx.security.SsoManager;
import com.hp.mx.security.SsoSteSupport;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Iterator;
import java.util.List;

/**
 * Runs as an automation component; the request it answers comes in through setEvent and the answer
 * goes out as a reply event from determineOutputState.
 */
public class DeviceListUrlGenerator extends ManagementAutomatableAdapter 
{ 

    /**
     * Holds the http_check_state setting as read at construction, defaulting to "checked";
     * getIsHttpEnabled reads the setting again itself on each call.
     */
    private String httpGloballyEnabled = "checked";

    /**
     * The device resolved from the alert in determineOutputState, cleared to null before each
     * lookup.
     */
    private MxNode device;

    /**
     * The UrlObject taken from the request event; the builders fill it in and it is sent back as
     * the reply's data.
     */
    private UrlObject uo;

    /**
     * Path part of the performance link, appended after the host and port in getPerfStatusUrl.
     */
    private static String PerfUrlStr = null;
	
    private MxCollectionController collectionController = null;
    /**
     * Read once per class load, so a change to PerformanceModuleURL takes effect only after the
     * class is loaded again; "/pmp/impf.htm" is used when the property is absent.
     */
    static
    {
        PerfUrlStr = GlobalSettings.getProperty( "PerformanceModuleURL", "/pmp/impf.htm");
    }

    /**
     * Debug channel whose levels gate logging here: 5 for errors, 10 for the construction banners
     * and 15 for detail.
     */
    DebugSubsystem wapDebugLevel = null;

    /**
     * Request to answer; it must be set through setEvent before determineOutputState runs, which
     * casts it to GenericEvent to get the UrlObject.
     */
    NetAutomationEventRequest event;

    /**
     * Creates the debug channel before anything logs through it and captures the global HTTP
     * setting.
     */
    public DeviceListUrlGenerator( )
    {
        wapDebugLevel = new DebugSubsystem(
            DeviceListUrlGenerator.class,
            "DeviceListStatusIconLinks" );
        
        httpGloballyEnabled = GlobalSettings.getProperty( "http_check_state", "checked");
        
     }


    /**
     * Returns the fixed component name as a new String on each call.
     */
    public java.lang.String ComponentName()
    {
        return new String("DeviceListUrlGenerator");
    }

    public void destroy()
    {

        
    }

    public void start( )
    {
        super.start();
    }
    
    public void stop()
    {
        super.stop();
    }

    public void setEvent( NetAutomationEventRequest nae )
    {
        event = nae;
    }

    /**
     * Secure links are used for any non-zero SSO support value; only 0 turns them off.
     */
    public static boolean getUseSecureLinks(MxNode d)
    {
        boolean retval = true;
        if(d.getSsoSupport() == 0)
            retval = false;

        return retval;
    }

    /**
     * Both tests must pass. For example, a setting of "Checked" (the case is ignored) on a device
     * that supports HTTP_PROTO gives true, while any other setting value gives false whatever the
     * device supports.
     */
    public static boolean getIsHttpEnabled(MxNode d)
    {
        // HTTP links need the global setting and HTTP support on the device
        boolean retval = false;

        String httpGloballyEnabled = GlobalSettings.getProperty("http_check_state", "checked");

        if( httpGloballyEnabled.equalsIgnoreCase("checked") )
        if( d.getIsProtocolSupported(MgmtProtoType_t.HTTP_PROTO  ) )
            retval = true;


        return retval;
    }

    /**
     * Always returns true. Any exception in the lookup or the builders is caught and logged, so
     * the reply event is still fired with whatever uo holds at that point.
     */
    public boolean determineOutputState( boolean comingFromPath )
    {

         DebugOutput.log( this.wapDebugLevel,  10,  "\n");
         DebugOutput.log( this.wapDebugLevel,  10,  "\t============================================");
         DebugOutput.log( this.wapDebugLevel,  10,  "\tCONSTRUCTION BuildDeviceListUrlGenerator");
         DebugOutput.log( this.wapDebugLevel,  10,  "\t============================================");

         try
         {

             // The session user is passed on to the builders that take one: software, performance,
             // lockdown and VMM.
             MxUser user = event.getSession().getUser();

             GenericEvent ge = (GenericEvent)event;

             // The request's data must be a UrlObject; a different type throws, and the catch
             // below handles it.
             uo = (UrlObject)ge.getData();

             /* get the device */
             AlertObject n = AlertController.getDefaultController().getAlert(uo.associatedNoticeId);
               // With no alert, device stays null and no URL is built for this request.
               device = null;
               if( n != null )
              { 
                  device = n.getDevice();
              }
             // With no device, uo goes back exactly as received.
             if( device != null )
             {
                 boolean useSecureLinks = getUseSecureLinks(device);
                 boolean isHttpEnabled = getIsHttpEnabled(device);

                 if(wapDebugLevel.check(15))
                     DebugOutput.log( wapDebugLevel, 15, "\tSSO Support : "+device.getSsoSupport() );

                 if(wapDebugLevel.check(15))
                 {
                     DebugOutput.log( wapDebugLevel, 15, "\tHTTP is enable: "+isHttpEnabled );
                     DebugOutput.log( wapDebugLevel, 15, "\tuseSecureLInks : "+useSecureLinks);
                 }

                 // linkType selects the builder: 2 software status, 3 performance, 4 lockdown, 5
                 // VMM. Any other value, including ones outside this range, falls through to the
                 // general device status link.
                 if (uo.linkType == 2)
                     getSoftwareStatusUrl(device, isHttpEnabled, useSecureLinks, uo, user);
                 else if (uo.linkType == 3)
                     getPerfStatusUrl(device, isHttpEnabled, useSecureLinks, uo, user);
                 else if (uo.linkType == 4)
                     getLockdownStatusUrl(device, isHttpEnabled, useSecureLinks, uo, user);
                 else if (uo.linkType == 5)
                     getVmmStatusUrl(device, uo, user);
                 else
                     getDeviceStatusUrl(device, isHttpEnabled, useSecureLinks, uo);

                 if(wapDebugLevel.check(15))
                     DebugOutput.log( this.wapDebugLevel,  10,  "\tBuildDeviceListUrlGenerator. deviceUrl:"+uo.url);

             }

         }
         catch( java.lang.Exception e )
         {
             // Errors are logged only when level 5 is enabled, and they are never rethrown.
             if(wapDebugLevel.check(5))
             {
                 wapDebugLevel.error((new StringBuffer())
                                     .append("Exception in BuildDeviceListUrlGenerator " +
                                             "determineOutputState() - 2 - ")
                                     .append(e).toString());
                 wapDebugLevel.exception(e);
             }
         }

         // create reply event.
         NetAutomationEvent nae = new NetAutomationEventReply(this, "compaq.BuildDeviceListUrl.reply", uo, this.event, null);
         // The reply names this component as its source and is tied to the original request, so
         // the requester receives the filled-in uo.
         InterconnectEngine.maEngine.fireEvent(nae);
         DebugOutput.log( this.wapDebugLevel,  10,  "\n");
         DebugOutput.log( this.wapDebugLevel,  10,  "\t============================================");
         DebugOutput.log( this.wapDebugLevel,  10,  "\tEND CONSTRUCTION BuildDeviceListUrlGenerator");
         DebugOutput.log( this.wapDebugLevel,  10,  "\t============================================");
         return true;
    }

    /**
     * Chooses the general status link. With HTTP enabled, an hmmo URL and no preferred URL, it
     * links to the device's agent pages. Otherwise an "instant toptools" web server link comes
     * next, then a preferred URL, and last the portal device page.
     */
    public void getDeviceStatusUrl(MxNode mdevice,
				   boolean isHttpEnabled,
				   boolean secureLinks,
				   UrlObject uo) 
    {
        boolean hasCpqHmmo = false;
        boolean hasHpHmmo = false;

        String tempUrl = null;

        boolean hasPreferredUrl= false;

        // Every URL stored for the node is scanned, in the order the manager returns them.
        List durls = NodeUrlManager.getDefaultManager().getAllUrlsForANode(mdevice.getDeviceKey());
        Iterator iter = durls.iterator();
        // Every URL of the node is scanned and the flags only ever turn on, so the last preferred
        // entry seen wins tempUrl, or else the last webserver entry. A preferred URL
        // sets tempUrl with getUrl while the webserver match uses getUrlInfo.
        while(iter.hasNext())
        {
            DeviceUrl deviceUrl = (DeviceUrl)iter.next();
            if (deviceUrl.getUrlName().startsWith("compaq.hmmo"))
            {
                hasCpqHmmo = true;
            }

            // The description match ignores case, so "Instant TopTools" also counts.
            if (deviceUrl.getUrlName().startsWith("compaq.webserver") &&
		       (deviceUrl.getUrlDescription().toLowerCase().indexOf("instant toptools") != -1))
            {
                hasHpHmmo = true;
                // After a preferred URL has been seen, later web server entries no longer
                // overwrite tempUrl. A preferred URL seen after a web server entry still replaces
                // it.
                if (!hasPreferredUrl)
                    tempUrl = deviceUrl.getUrlInfo();
            }

            if (deviceUrl.getUrlName().startsWith("hp.preferredUrl"))
            {
                hasPreferredUrl = true;
                tempUrl = deviceUrl.getUrl();
            }
        }

        if(wapDebugLevel.check(15))
        {
            DebugOutput.log( wapDebugLevel, 15, "\thasCpqHmmo : "+hasCpqHmmo );
            DebugOutput.log( wapDebugLevel, 15, "\thasHpHmmo : "+hasHpHmmo );
	        DebugOutput.log( wapDebugLevel, 15, "\thasPreferredUrl : "+hasPreferredUrl);
            DebugOutput.log( wapDebugLevel, 15, "\tHTTP enabled : "+isHttpEnabled );
            DebugOutput.log( wapDebugLevel, 15, "\tuseSecureLInks : "+secureLinks );
        }

        // A preferred URL wins over the agent links even when HTTP is enabled and hmmo URLs exist.
        if( (isHttpEnabled) && hasCpqHmmo && (!hasPreferredUrl)  
            ) 
        {
            /*
              Link to the common home page when the device supports it,
              otherwise fall back to the web agent link.
                 */

            String commonHome  = mdevice.getSWAttribute("compaq.commonHomePageSupported");

            // Only the attribute value "true", in any case, selects the common home page; a
            // missing attribute goes to the web agent branch.
            if( commonHome != null && commonHome.equalsIgnoreCase("true"))  
            {
                String linkName = mdevice.getDeviceLinkName();

                if (secureLinks)
                {
                    // The secure form uses the SSL port that SsoSteSupport maps for 2301, then
                    // wraps the address in an SSO URL keyed to this device.
                    String url = new String("https://"+linkName+SsoSteSupport.mapSslPort(2301));
                    uo.url = SsoManager.createXePageSsoUrl(url, mdevice.getDeviceKey());
                    DebugOutput.log( wapDebugLevel, 15, "\tCommon Home Page - Secure Link : URL : "+uo.url);
                }
                else
                {
                    // The non-secure form goes straight to port 2301 with no SSO wrapping.
                    uo.url = new String("http://"+linkName+":2301");
                    DebugOutput.log( wapDebugLevel, 15, "\tCommon Home Page UNSECURE Link : URL : "+uo.url);
                }
                // In this class displayMode 1 goes with the portal device page and 2 with the
                // other link targets.
                uo.displayMode = 2;
            }
            else
            {
                /*
                  Common home page is not available,
                  so use the web agent link type.
                  If not available,
                  point it to the device page.
                 */

                DeviceUrlType dut = NodeUrlTypeManager.getDefaultManager().getUrlTypeByName("compaq.hmmo.WEBAGENT");

                // The DMIAGENT type is tried only when no WEBAGENT type is defined at all; a
                // defined WEBAGENT type with no URL for this device does not fall back to it.
                if( dut == null )
                {
                    dut = NodeUrlTypeManager.getDefaultManager().getUrlTypeByName("compaq.hmmo.DMIAGENT");
                }

                if( dut != null )
                {
                    // Looks up the URL stored for this device under the chosen type; a null result
                    // sends the link to the device page.
                    DeviceUrl dUrl = NodeUrlManager.getDefaultManager().getDeviceUrl(mdevice.getDeviceKey(), dut);

                    if (dUrl != null)
                    {
                        if (secureLinks)
                        {
                            uo.url = SsoManager.createXePageSsoUrl(dUrl.getUrl(), mdevice.getDeviceKey());
                            DebugOutput.log( wapDebugLevel, 15, "\tNo Common Home Page but the Secure web agent Link URL is: "+uo.url);
                        }
                        else
                        {
                            uo.url = dUrl.getUrl();
                            DebugOutput.log( wapDebugLevel, 15, "\tNo Common Home Page but the NON-Secure web agent link URL is: "+uo.url);
                        }
                        uo.displayMode = 2;
                    }
                    else
                    {
                        /* point to my device page */
                        DebugOutput.log( wapDebugLevel, 15, "\tDevice Url for "+mdevice.getDeviceName()+" is null -- Setting to device page");
                        setUrlToDevicePage(mdevice,  uo, null);
                        uo.displayMode = 1;
                    }
                }
                else
                {
                    /* point  to my device page */
                    DebugOutput.log( wapDebugLevel, 15, "\tDevice Url Type "+mdevice.getDeviceName()+" was null -- Setting to device page");
                    setUrlToDevicePage(mdevice,  uo, null);
                    uo.displayMode = 1;
                }
            }
        }
        else if( hasHpHmmo && (!hasPreferredUrl ))
        {
            StringBuffer urlLink = new StringBuffer("http://");

            urlLink.append(mdevice.getDeviceLinkName() );

            if (tempUrl != null)
			    urlLink.append(tempUrl);
            else
			    urlLink.append(":280/");

            uo.url = urlLink.toString();
            uo.displayMode = 2;
        }
        else if (hasPreferredUrl)
        {
            // tempUrl here is the getUrl value of the last preferred entry seen, used as is
            // without the device link name.
            uo.url = tempUrl.toString();
            uo.displayMode = 2;
        }
        else
        {
            // The portal device page is the fallback when no agent, web server or preferred URL
            // applies.
            setUrlToDevicePage(mdevice,  uo, null);
	    
            uo.displayMode = 1;
        }
    }

    /**
     * Sets the title to "name (type)" but leaves displayMode to the caller. Enclosures and racks
     * open the MxBPV view. Every other type opens the device page, and selectedTab "ID_EVENTS",
     * for example, gives "devicepage.jsp?nodeId=<guid>&selection=ID_EVENTS".
     */
    public void setUrlToDevicePage( MxNode d,
				    UrlObject uo,
				    String selectedTab)
    {
        uo.urlTitle = d.getNameString() + " ("+d.getDeviceType()+")";

        if (d.getDeviceType().equals("Enclosure") || d.getDeviceType().equals("Rack"))
            uo.url = "/mxportal/home/MxBPV.jsp?target="+d.getGUID();
        else
        {
            uo.url = "/mxportal/DevicePage/devicepage.jsp?nodeId="+d.getGUID();
            if (selectedTab != null)
                uo.url = uo.url+"&selection="+selectedTab;
        }
    }

    /**
     * Opens the device page on its events tab.
     */
    public void getESStatusUrl(MxNode mdevice,
                               UrlObject uo)
    {
        setUrlToDevicePage(mdevice, uo, "ID_EVENTS");

        uo.displayMode = 1;
    }


    /**
     * Links by software deployment status. A status from 0 up to MAJOR's value leads to the
     * device's vcagent page, and each special status leads to its own portal page. Clearing uo.url
     * first means that a status in range with HTTP disabled or no vcagent URL leaves url null and
     * displayMode as it was.
     */
    public static void getSoftwareStatusUrl(MxNode mdevice,
                                            boolean isHttpEnabled,
                                            boolean secureLinks,
                                            UrlObject uo,
                                            MxUser user )
    {
        DeviceUrl agentUrl = null;
        uo.url = null;

        // -1 stands for no status found; it matches no named case and ends in the final else.
        int statusValue = -1;

        try
        {
            // A persistence failure is only printed to standard output; statusValue stays -1.
            NodeStatus swStatus = NodeStatusManager.getDefaultManager().getNodeStatus(mdevice.getDeviceKey(), SWDeploymentDcComp.SWStatusSource);
            DeviceStatusType swStatusType = (DeviceStatusType) swStatus.getStatusValues().get(SWDeploymentDcComp.SWStatusSource);
            if (swStatusType != null)
                statusValue = swStatusType.getStatusValue();
        }
        catch (NodeStatusPersistenceException e)
        {
            System.out.println("in DeviceListURLGenerator.getSoftwareStatusURL - error retrieving software status: " + e);
        }

        // The range test runs before the named cases, so a status value inside 0..MAJOR never
        // reaches them.
        if ((statusValue >= 0) && (statusValue <= DeviceStatusType.MAJOR.getStatusValue()))
        {
            if( isHttpEnabled )
            {
                DeviceUrlType deviceUrl = NodeUrlTypeManager.getDefaultManager().getUrlTypeByName("compaq.hmmo.vcagent");
                if (deviceUrl != null)
                    agentUrl = NodeUrlManager.getDefaultManager().getDeviceUrl(mdevice.getDeviceKey(), deviceUrl);

                // The stored vcagent URL only has to exist and be non-empty; the link itself is
                // rebuilt from the device link name and port 2301.
                if ((agentUrl != null) && (!agentUrl.getUrl().equals("")))
                {
                    String linkName = mdevice.getDeviceLinkName();

                    if( secureLinks )
                    {
                        String url = new String("https://"+linkName+SsoSteSupport.mapSslPort(2301)+"/vcagent");

                        uo.url = SsoManager.createXePageSsoUrl(url, mdevice.getDeviceKey() );
                    }
                    else
                    {
                        uo.url = new String("http://"+linkName+":2301/vcagent");
                    }

                    uo.displayMode = 2;
                }
            }
        }
        else if (statusValue == DeviceStatusType.SW_NOVCA.getStatusValue())
        {
            // SW_NOVCA, SW_NOPOLLDATA and any unmatched status, including -1, all go to the same
            // VCA-not-found page.
            uo.url = new String("/mxportal/home/swStatusVCANotFound.jsp");
            uo.displayMode = 2;
        }
        else if (statusValue == DeviceStatusType.SW_NOPOLLDATA.getStatusValue())
        {
            uo.url = new String("/mxportal/home/swStatusVCANotFound.jsp");
            uo.displayMode = 2;
        }
        else if (statusValue == DeviceStatusType.SW_NOTRUST.getStatusValue())
        {
            uo.url = new String("/mxportal/home/swStatusNoTrust.jsp");
            uo.displayMode = 2;
        }
        else if (statusValue == DeviceStatusType.SW_SWITCH.getStatusValue())
        {
            uo.url = new String("/mxportal/home/swStatusNoSwitchStatus.jsp");
            uo.displayMode = 2;
        }
        else if (statusValue == DeviceStatusType.DISABLED.getStatusValue())
        {
            uo.url = new String("/mxportal/home/swStatusDisabled.jsp");
            uo.displayMode = 2;
        }
        else
        {
            uo.url = new String("/mxportal/home/swStatusVCANotFound.jsp");
            uo.displayMode = 2;
        }
        return;
    }

    /**
     * Links to the device's management processor. It looks for an association of type
     * MgmtProcToServer first and tries MgmtProcToDesktop_Ia when that gives key 0. Any Throwable
     * is logged and leaves url null.
     */
    public void getMPStatusURL(MxNode mdevice, UrlObject uo)
    {
        NodeAssociationsManager nodeAssociationManager = null;
        try
        {
            nodeAssociationManager = NodeAssociationsManager.getDefaultManager();
            NodeUrlManager nodeUrlManager = NodeUrlManager.getDefaultManager();
            int mpKey = nodeAssociationManager.getAssociatedDeviceKey(mdevice.getDeviceKey(), "MgmtProcToServer");
            if (mpKey == 0)
            {
                mpKey = nodeAssociationManager.getAssociatedDeviceKey(mdevice.getDeviceKey(), "MgmtProcToDesktop_Ia");
            }
            NodeUrlTypeManager nodeUrlTypeManager = NodeUrlTypeManager.getDefaultManager();
            DeviceUrlType urlType = nodeUrlTypeManager.getUrlTypeByName("compaq.hmmd.MANAGEMENTPROCESSOR");
            DeviceUrl dUrl = nodeUrlManager.getDeviceUrlByBase(mpKey, urlType);
            if (dUrl == null)
            {
                uo.url = null;
            }
            else
            {
                // The stored URL is trimmed and HTML-entity encoded before it is stored in uo.
                String tempUrl = dUrl.getUrl().trim();
		/* encode HTML entities to prevent XSS */
		String urlString = com.hp.mx.html.core.MxHtmlUtil.encodeHtmlEntities(tempUrl);
                uo.url = urlString;
                uo.displayMode = 2;
            }
            return;
        }
        catch (java.lang.Throwable e)
        {
            this.wapDebugLevel.exception(e);
            uo.url = null;
            return;
        }
    }


    public void getPerfStatusUrl(MxNode mdevice, boolean isHttpEnabled, boolean secureLinks, UrlObject uo, MxUser user)
    {
        MxNode im7ServerNode = DiscoverTheCMSLocalHost.getTheXeDevice();
        String im7ServerLinkName = im7ServerNode.getDeviceLinkName();

        StringBuffer sb = new StringBuffer(250);

        sb.append("https://");
        sb.append(im7ServerLinkName);
        sb.append(SsoSteSupport.mapSslPort(2301));
        sb.append(PerfUrlStr);

        sb.append("?deviceKey=");
        sb.append(mdevice.getDeviceKey());

        sb.append("&deviceName=");
        sb.append(mdevice.getDeviceName());

        sb.append("&deviceSerialNumber=");
        sb.append(mdevice.getSerialNumber());

        // The SSO URL is keyed to the CMS server's device key, because the link targets that host.
        uo.url = SsoManager.createXePageSsoUrl( sb.toString(), im7ServerNode.getDeviceKey() );

        DebugOutput.log( wapDebugLevel, 15, "\tPerf Status Link is  : "+uo.url);

        uo.displayMode = 2;
    }

    /**
     * Everything is delegated to LockdownStatusURLGenerator; the HTTP and secure-link flags are
     * not passed on.
     */
    public void getLockdownStatusUrl(MxNode mdevice, boolean isHttpEnabled, boolean secureLinks, UrlObject uo, MxUser user)
    {
            LockdownStatusURLGenerator.getLockdownStatusURL(mdevice, uo, user);
    }

    /**
     * Opens the device page on the ID_PRP tab at index 3 with the title "System Page", using
     * displayMode 1 like the other device page links.
     */
    public void getAMStatusUrl(MxNode mdevice,
                               UrlObject uo)
    {
        mdevice.getDeviceKey();

        uo.url = "/mxportal/DevicePage/devicepage.jsp?nodeId=" +
                  mdevice.getGUID().toString() + "&selection="+
                  "ID_PRP" + "&index=3";
        uo.displayMode = 1;
	    uo.urlTitle = "System Page";

        DebugOutput.log( wapDebugLevel, 15, "\tPerformance and Recovery Status Link is  : "+uo.url);


    }

    /**
     * The VMM generator is loaded by name at run time, so this class compiles without it. If it
     * cannot be loaded or created, the exception is logged and uo is left unchanged. A class that
     * does not implement DeviceListUrlGeneratorIfc throws a ClassCastException, which reaches the
     * catch in determineOutputState.
     */
    public void getVmmStatusUrl(MxNode mdevice,
                               UrlObject uo,
                                MxUser user)
    {
        try
        {
            Class t = Class.forName("com.hp.mx.vmm.hpsim.statusurlgenerator.VmmStatusURLGenerator");
            DeviceListUrlGeneratorIfc dlugi = (DeviceListUrlGeneratorIfc) t.newInstance();

            UrlObject tmpUrlObject = dlugi.getStatusUrl(mdevice, user);
            // A null result from the generator falls back to the portal device page with
            // displayMode 1.
            if(tmpUrlObject == null)
            {
                setUrlToDevicePage(mdevice,  uo, null);
                uo.displayMode = 1;

            }
            else
            {
                // Only url and displayMode are copied from the generator's object; urlTitle keeps
                // its previous value.
                uo.url = tmpUrlObject.url;
                uo.displayMode = tmpUrlObject.displayMode;
            }

        }
        catch (IllegalAccessException ex)
        {
            wapDebugLevel.exception(ex);
        }
        catch (InstantiationException ex)
        {
            wapDebugLevel.exception(ex);
        }
        catch (ClassNotFoundException ex)
        {
            wapDebugLevel.exception(ex);
        }

    }
}
