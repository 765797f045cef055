package com.hp.mx.html.core;

import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.MxStatusMapping;

import java.io.Serializable;
import java.util.Locale;

/**
 * The status icons of the portal, one constant per status, each with its image url and its
 * label. The mapFrom methods turn the status numbers of nodes, alerts and WBEM objects into
 * an icon. This class must not touch the status classes of the core while it initializes:
 * they build their own constants from these.
 */
public final class MxStatusIcon implements Serializable
{
    static final long serialVersionUID = -4390188817421150373L;

    /** Bundle with the labels (keys "status.<name>"). */
    private static final String BUNDLE = "com.hp.mx.html.core.MxHtmlResources";

    /**
     * The constructor is private, so instances are made only by these constants.
     */
    public static final MxStatusIcon CRITICAL = new MxStatusIcon("critical");
    public static final MxStatusIcon MAJOR = new MxStatusIcon("major");
    public static final MxStatusIcon MINOR = new MxStatusIcon("minor");
    public static final MxStatusIcon WARNING = new MxStatusIcon("warning");
    public static final MxStatusIcon NORMAL = new MxStatusIcon("normal");
    public static final MxStatusIcon INFORMATIONAL = new MxStatusIcon("info");
    public static final MxStatusIcon UNKNOWN = new MxStatusIcon("unknown");
    public static final MxStatusIcon DISABLED = new MxStatusIcon("disabled");
    /** No status: the item shows no icon (the tree hides it). */
    public static final MxStatusIcon NONE = new MxStatusIcon("none");
    /** An empty icon that keeps the room of a status icon. */
    public static final MxStatusIcon TRANSPARENT = new MxStatusIcon("transparent");

    private final String myName;

    private MxStatusIcon(String szName)
    {
        // The name builds the image file names and the label key. "info" gives
        // "/mxhtml/images/status_info_15.gif" and the key "status.info".
        myName = szName;
    }

    /** The url of the 15 pixel icon. */
    public String getIcon()
    {
        return MxHtmlUtil.URL_BASE + "/images/status_" + myName + "_15.gif";
    }

    /** The url of the icon drawn with a border, for light backgrounds. */
    public String getIconWithBorder()
    {
        return MxHtmlUtil.URL_BASE + "/images/status_" + myName + "_border_15.gif";
    }

    /** The localized status name; a null locale means the default one. */
    public String getLabel(Locale locale)
    {
        if (locale == null)
            locale = Locale.getDefault();
        // The name is passed as the text to use when the bundle has no label.
        return new MxResourceBean(locale, BUNDLE).getString("status." + myName, myName);
    }

    public String toString()
    {
        return myName;
    }

    /**
     * Icon of a node (device) status value: 0 unknown, 1 normal, 2 warning, 3 minor, 4 major,
     * 5 critical, 9 disabled, 10 no status; the other values (unmanaged, testing, restricted,
     * the software states and informational) show the informational icon.
     */
    public static MxStatusIcon mapFromNodeStatus(int iStatus)
    {
        // 6, 7, 8, 11 and any other value fall to the default, INFORMATIONAL.
        switch (iStatus)
        {
            case 0: return UNKNOWN;
            case 1: return NORMAL;
            case 2: return WARNING;
            case 3: return MINOR;
            case 4: return MAJOR;
            case 5: return CRITICAL;
            case 9: return DISABLED;
            case 10: return NONE;
            default: return INFORMATIONAL;
        }
    }

    public static MxStatusIcon mapFromNodeStatus(Integer status)
    {
        // A null status shows UNKNOWN, not the INFORMATIONAL that unlisted ints get.
        return status == null ? UNKNOWN : mapFromNodeStatus(status.intValue());
    }

    /**
     * Icon of an alert severity value: 0 unknown, 1 normal, 2 warning, 3 minor, 4 major,
     * 5 critical, 9 disabled, 100 informational; other values are unknown.
     */
    public static MxStatusIcon mapFromAlertStatus(int iSeverity)
    {
        // Unlike node status, 10 and any unlisted value give UNKNOWN here, and 0 reaches UNKNOWN
        // only through the default.
        switch (iSeverity)
        {
            case 1: return NORMAL;
            case 2: return WARNING;
            case 3: return MINOR;
            case 4: return MAJOR;
            case 5: return CRITICAL;
            case 9: return DISABLED;
            case 100: return INFORMATIONAL;
            default: return UNKNOWN;
        }
    }

    public static MxStatusIcon mapFromAlertStatus(Integer severity)
    {
        return severity == null ? UNKNOWN : mapFromAlertStatus(severity.intValue());
    }

    /** Icon of a WBEM Status value, through its normalized status (MxStatusMapping). */
    public static MxStatusIcon mapFromWBEMStatus(int iStatus)
    {
        String szStatus = MxStatusMapping.normalizeWBEMStatus(iStatus);
        // The normalized text is matched exactly, in upper case. Any text not listed here gives
        // TRANSPARENT, a blank the size of an icon.
        if (szStatus.equals("NORMAL"))
            return NORMAL;
        if (szStatus.equals("MINOR"))
            return MINOR;
        if (szStatus.equals("MAJOR"))
            return MAJOR;
        if (szStatus.equals("CRITICAL"))
            return CRITICAL;
        if (szStatus.equals("UNKNOWN"))
            return UNKNOWN;
        if (szStatus.equals("INFORMATIONAL"))
            return INFORMATIONAL;
        if (szStatus.equals("DISABLED"))
            return DISABLED;
        return TRANSPARENT;
    }
}
