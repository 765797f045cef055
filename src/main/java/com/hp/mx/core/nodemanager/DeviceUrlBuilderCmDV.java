package com.hp.mx.core.nodemanager;

public class DeviceUrlBuilderCmDV
    implements DeviceUrlBuilder
{
    /**
     * Constructor for the DeviceUrlBuilderCmDV object
     * The constructor must take no arguments
     */
    public DeviceUrlBuilderCmDV() {
    }

    /**
     * Returns the device link URL string
     *
     * @param   d             Device
     * @param   typeInfo      Type info
     * @param    deviceInfo deviceInfo
     * @param   ssl           Use ssl?
     * @param   sso           Use sso?
     * @return  String        The url string
     *                        typeInfo followed by deviceInfo
     */
    public String getUrlString(MxNode d, String typeInfo, String deviceInfo, boolean ssl, boolean sso) {
        // Plain concatenation; a null in either part appears as the text "null" in the result.
        return(typeInfo + deviceInfo);
    }

    /**
     * Return target frame for this link
     *
     * @return  String   Target frame
     */
    public String getUrlTarget() {
        // Links of this kind open in the "dataviewer" frame.
        return("dataviewer");
    }
}
