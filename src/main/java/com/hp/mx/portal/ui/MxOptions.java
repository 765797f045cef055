package com.hp.mx.portal.ui;

/**
 * Utility options.
 */
public class MxOptions
{
    /** Root webapp name: represents portal. */
    public static final String ROOT_WEBAPP = "ROOT";

    /** Base for JSPs; base for servlets etc. */
    public static final String URL_BASE = "/mxportal";

    /**
     * Base path for the mxhtml webapp.
     */
    public static final String MXHTML_BASE = "/mxhtml";

    /** Frame name for help window. */
    public static final String FRAME_HELP = "helpWindow";

    /** Frame name for Systems window. */
    public static final String FRAME_SYSTEMS = "systemNames";

    /** Help window decorations. */
    public static final String HELP_DECORATIONS = 
        "location=0, directories=0, status=0, menubar=0, toolbar=1, scrollbars=1, resizable=1";

    /** Help topic used when none is available. */
    public static final String HELP_TOPIC_NONE = "help_unavailable";

    /** Cookie name. */
    public static final String COOKIE_SEARCH = "sim-search-value";

    /** Base for JSPs; base for servlets etc. */
    public static String JSP_BASE = "";

    /** Show tool tips? */
    public static final boolean SHOW_TOOL_TIPS = false;

    /** Set aside off? */
    public static final boolean AUTO_SET_ASIDE = false;

    /** Banner minimize? */
    public static final boolean SHOW_BANNER_MINIMIZE = true;

    /**
     * Default width of left panel, in pixels.
     * This is also minimum allowed width.
     */
    public static final int DEFAULT_W_LEFT = 240;

    /**
     * This height is also MINIMUM allowed for dragger.
     */
    public static final int DEFAULT_H_LEFT = 130;

    /**
     * This height is also MINIMUM allowed height; maximum allowed is height of whole DIV.
     */
    public static final int DEFAULT_H_ORGANIZER = 300;

    /**
     * This height is also MINIMUM allowed; maximum allowed is height of whole DIV;
     * the effective maximum will be (DIV - slot(needed ) - organizer)
     */
    public static final int DEFAULT_H_IFRAME = 430;

    /**
     * Not authorized JSP.
     */
    public static String getNotAuthUrl()
    {
        // JSP_BASE is mutable and empty by default, so this yields a root-relative path until it
        // is set.
        return JSP_BASE + "/home/MxNotAuthorized.jsp";
    }

    /**
     * Not privileged log in JSP.
     */
    public static String getNotPrivUrl()
    {
        // Built from JSP_BASE on every call, so later changes to it take effect.
        return JSP_BASE + "/home/MxNotPrivileged.jsp";
    }
}
