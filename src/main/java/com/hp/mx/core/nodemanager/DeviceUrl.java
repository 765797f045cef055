/*
 * Links one device, known by its integer key, to a DeviceUrlType and a per-device info string, and
 * builds the real link only when it is asked for. getUrl finds the owning node through the default
 * MxNodeController on each call and passes the node and the info string to the type, whose builder
 * makes the string. The name and description come from the type. Ordering compares the localized
 * descriptions, and null descriptions sort first.
 */
package com.hp.mx.core.nodemanager;

import com.hp.mx.core.controllers.MxNodeController;

import java.io.Serializable;
import java.util.Locale;

public class DeviceUrl implements Serializable, Comparable
{
    private DeviceUrlType myUrlType;
    private String myUrlInfoString;
    private int myDeviceKey;
    
    static final long serialVersionUID = 1444188994566511829L;
    
    public DeviceUrl(int theDeviceKey, DeviceUrlType type,
                    String urlInfo)
    {
        myDeviceKey = theDeviceKey;
        myUrlType = type;
        myUrlInfoString = urlInfo;
    }
    
    public int getDeviceKey()
    {
        return myDeviceKey;
    }
    
    public void setUrlType(DeviceUrlType type)
    {
        myUrlType = type;
    }
    public DeviceUrlType getUrlType()
    {
        return myUrlType;
    }
    
    public void setUrlInfo(String s){
        myUrlInfoString = s;
    }
    public String getUrlInfo(){
        return myUrlInfoString;
    }
    
    /**
     * Return the URL built by this URL's type for the owning device,
     * or null if the device is not known.
     */
    public String getUrl(boolean ssl, boolean sso)
    {
        // get the device that owns this url
        MxNodeController dc = MxNodeController.getDefaultControllerNoEx();
        // The node is looked up by key on every call, so the link follows the node's current
        // state. An unknown key gives null instead of a URL.
        MxNode theDevice = dc.getNodeByKey(new Integer(myDeviceKey));
        if (theDevice == null) {
            return null;
        }
        
        // The builder gets both the node and this device's info string. Some builders let a
        // non-empty info string replace the type-level path.
        return myUrlType.getUrl(theDevice, myUrlInfoString, ssl, sso);
    }

    public String getUrl()
    {
        // Plain form, with SSL and SSO both off.
        return getUrl(false, false);
    }

    public String getUrlName()
    {
        return myUrlType.getUrlName();
    }

    public String getUrlDescription()
    {
        return myUrlType.getUrlDescription(Locale.getDefault().getLanguage());
    }

    public String getUrlDescription(Locale locale)
    {
        return myUrlType.getUrlDescription(locale.getLanguage());
    }
	
    /**
     * Shallow copy: the clone shares the same DeviceUrlType instance, so later setter calls on
     * that type show through both objects.
     */
    public Object clone()
    {
        String urlInfStr = null;
		
        urlInfStr = myUrlInfoString;
        DeviceUrlType clonedUrlType = myUrlType;

        return new DeviceUrl(myDeviceKey, clonedUrlType, urlInfStr);
    }

    public int compareTo(Object o)
    {
        // Any argument that is not a DeviceUrl throws ClassCastException from this cast.
        DeviceUrl dUrl = (DeviceUrl) o;
        String thisDesc = getUrlDescription();
        String thatDesc = dUrl.getUrlDescription();
        if(thisDesc == null && thatDesc == null) {
            return(0);
        }
        // A null description sorts before any non-null one. For example, null against "Home" gives
        // -1, and the reverse gives 1.
        if(thisDesc == null) {
            return(-1);
        }
        if(thatDesc == null) {
            return(1);
        }
        // Each getUrlDescription call reads the resource bundle again through the type.
        return(getUrlDescription().compareTo(dUrl.getUrlDescription()));
    }

    protected void setDeviceKey(int deviceKey)
    {
        myDeviceKey = deviceKey;
    }
}
