package com.hp.mx.core.nodemanager;

/**
 * DeviceUrlBuilder for local URLs, opened in the current frame
 *
 */
public class DeviceUrlBuilderLocal
    implements DeviceUrlBuilder
{

    public DeviceUrlBuilderLocal()
    {
    }

    /**
     * Return the device link URL.
     */
    public String getUrlString(MxNode d, String typeInfo, String deviceInfo, boolean ssl, boolean sso)
    {
        // Both parts are joined unchanged, and the link opens in the current frame.
        return(typeInfo + deviceInfo);
    }

    /**
     * Return target frame for this link
     */
    public String getUrlTarget()
    {
        return("_self");
    }
}
