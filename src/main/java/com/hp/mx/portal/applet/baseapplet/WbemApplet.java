package com.hp.mx.portal.applet.baseapplet;

import com.hp.mx.core.automation.appletsupport.client.NetEventHandlerClient;

import javax.swing.JApplet;

/**
 * Base of the portal's applets: on init it joins the applet to the event link with the
 * server (one link shared by the applets of the page) and then calls initialize; on destroy
 * it leaves the link, which closes when the last applet leaves. The url of the server's
 * event servlet is the applet parameter "NetInterfaceUrl", relative to the code base.
 */
public abstract class WbemApplet extends JApplet
{
    /** Applet parameter naming the server's event servlet. */
    public static final String PARAM_NET_URL = "NetInterfaceUrl";

    private NetEventHandlerClient myClient = null;

    public void init()
    {
        String szUrl = getParameter(PARAM_NET_URL);
        try
        {
            // The parameter is resolved against the code base. A missing parameter resolves to the
            // code base itself.
            szUrl = new java.net.URL(getCodeBase(), szUrl == null ? "" : szUrl).toString();
        }
        catch (java.net.MalformedURLException e)
        {
            e.printStackTrace();
        }
        // The new instance is not kept. The shared client is read back through getClient and may
        // be null.
        new NetEventHandlerClient(szUrl, szUrl);
        myClient = NetEventHandlerClient.getClient();
        if (myClient != null)
            myClient.setupApplet();
        // initialize runs even when no client was obtained.
        initialize();
    }

    /** The applet's own start-up, after it joined the event link. */
    public abstract void initialize();

    public void destroy()
    {
        if (myClient != null)
        {
            // The applet leaves the link before the client is destroyed. Clearing the field makes
            // a second destroy do nothing.
            myClient.cleanupApplet();
            myClient.destroy();
            myClient = null;
        }
    }
}
