package com.hp.mx.core.nodemanager;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * DeviceUrlBuilder that takes a complete URL and puts the node's link name in as host.
 *
 */
public class DeviceUrlBuilderFromCompleteUrl implements DeviceUrlBuilder  {


    /*
     *  just decode the passed in URL and push the hostname of the
     *  node in
     */
    public String getUrlString(MxNode d, String typeInfo, String deviceInfo, boolean ssl, boolean sso)
    {
        // The incoming text is returned unchanged when it cannot be parsed as a URL.
        String urlString = deviceInfo;
        try {
            URL url = new URL(deviceInfo);
            int port = url.getPort();
            // Keeps protocol, explicit port and path with query, replacing only the host; getPort
            // gives -1 when no port is written, so none is added.
            urlString = url.getProtocol() + "://" + d.getDeviceLinkName() + 
               (port >= 0 ? ":"+port : "") +   // port
                url.getFile();  // including query part, starting with "/"
        } catch (MalformedURLException ex) {
          urlString = deviceInfo;
        }
        
        return urlString;
    }


    public String getUrlTarget()
    {
        return "workspace";
    }
}
