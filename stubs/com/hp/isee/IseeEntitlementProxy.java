// Stand-in for the entitlement proxy service of the remote support software, which ran in the application
// server beside the core daemon as the MBean com.hp.isee:service=IseeEntitlementProxy and passed the server's
// entitlement requests on to the entitlement web service; it is not that software. The application-server
// stand-in registers it; it posts each request to the entitlement service at the URL of the global setting
// EntitlementServiceURL and gives back the service's reply.
package com.hp.isee;

import com.hp.mx.database.GlobalSettings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class IseeEntitlementProxy implements IseeEntitlementProxyMBean
{
    /** Name under which the proxy is registered. */
    public static final String OBJECT_NAME = "com.hp.isee:service=IseeEntitlementProxy";

    /** The global setting that holds the URL of the entitlement service. */
    public static final String URL_SETTING = "EntitlementServiceURL";

    private static final int TIMEOUT_MS = 60000;

    /**
     * Posts the request to the entitlement service; a service that is not set, cannot be reached or
     * answers with an HTTP error gives an IOException (to the caller through the MBean server, an
     * MBeanException).
     */
    public String getOOSEntitlementList(String request) throws IOException
    {
        String szUrl = GlobalSettings.getProperty(URL_SETTING);
        if (szUrl == null || szUrl.trim().length() == 0)
            throw new IOException("No entitlement service: the global setting " + URL_SETTING + " is not set");
        HttpURLConnection connection = (HttpURLConnection) new URL(szUrl.trim()).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        OutputStream out = connection.getOutputStream();
        try
        {
            out.write(request.getBytes("UTF-8"));
        }
        finally
        {
            out.close();
        }
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
            throw new IOException("The entitlement service at " + szUrl + " answered " + connection.getResponseCode());
        InputStream in = connection.getInputStream();
        try
        {
            return new String(in.readAllBytes(), "UTF-8");
        }
        finally
        {
            in.close();
        }
    }
}
