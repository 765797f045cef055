package com.hp.mx.portal.applet.view.tableview;

import java.io.Serializable;

/**
 * A link a table cell leads to, asked of the server with a "compaq.BuildDeviceListUrl"
 * request: the request gives the event (associatedNoticeId) and the kind of link
 * (linkType); the reply gives the url, its title and how to show it (displayMode).
 */
public class UrlObject implements Serializable
{
    /**
     * This value is fixed so that both sides of the exchange read the same serialized form.
     * Changing it, or the fields, breaks that exchange.
     */
    static final long serialVersionUID = -6629461720433125584L;

    /** linkType: the device's home page. */
    public static final int LINK_DEVICE = 1;
    /** linkType: the software status page. */
    public static final int LINK_SOFTWARE_STATUS = 2;
    /** linkType: the performance status page. */
    public static final int LINK_PERFORMANCE_STATUS = 3;
    /** linkType: the lockdown (vulnerability) status page. */
    public static final int LINK_LOCKDOWN_STATUS = 4;
    /** linkType: the virtual machine status page. */
    public static final int LINK_VMM_STATUS = 5;

    /** displayMode: in the portal's workspace. */
    public static final int DISPLAY_IN_PORTAL = 1;
    /** displayMode: in a window of its own. */
    public static final int DISPLAY_IN_NEW_WINDOW = 2;

    /**
     * This stays 0 until the request sets it.
     */
    public int associatedNoticeId = 0;
    public int linkType = LINK_DEVICE;
    /**
     * The url and title stay null until the reply fills them.
     */
    public String url = null;
    public String urlTitle = null;
    public int displayMode = DISPLAY_IN_PORTAL;
}
