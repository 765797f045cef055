package com.hp.mx.portal.ui;

import com.hp.mx.html.core.MxHtmlUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

/**
 * Utility class that deals with logon page.
 */
public class MxLoginPage
{
	/** Max length of username. */
    static public final int MAXLENGTH_USERNAME = 128;

    /** Max length of password. */
    static public final int MAXLENGTH_PASSWORD = 255;

    /** Max length of domain. */
    static public final int MAXLENGTH_DOMAIN = 128;

    /** Time for which page should be refreshed. */
    static public final int LOGIN_PAGE_REFRESH_TIMEOUT = 600000;

    /** Time interval: timer check threshold. */
    static public final int LOGIN_PAGE_TIMER_INTERVAL = 5000;

    /** Cursor name: hourglass. */
    static public final String CURSOR_HOURGLASS = "wait";

    /** Cursor name: default pointer. */
    static public final String CURSOR_POINTER = "default";

    // ------------------------------------------------------------------------
    // DOM IDs used both in JSP and JS
    // ------------------------------------------------------------------------

    /** ID: Username. */
    static public final String DOM_USERNAME = "usernameInput";

    /** ID: Domain. */
    static public final String DOM_DOMAIN = "domainInput";

    /** ID: Actual j_username field. */
    static public final String DOM_J_USERNAME = "j_username";

    /** ID: Password. */
    static public final String DOM_PASSWORD = "passwordInput";

    /** ID: Actual j_password field. */
    static public final String DOM_J_PASSWORD = "j_password";

    // ------------------------------------------------------------------------
    // DOM IDs used in JS logic
    // ------------------------------------------------------------------------

    /** ID: <b>L</b>ogin&nbsp;Button. */
    static public final String DOM_LOGIN = "ID_LOGON";

    /** ID: IE warning block. */
    static public final String ID_IE_WARNING = "ID_IE_WARNING";
    
    /**  ID: Firefox warning block. */
    static public final String ID_FIREFOX_WARNING = "ID_FIREFOX_WARNING";

    /** ID: Cookie warning block. */
    static public final String ID_COOKIE_WARNING = "ID_COOKIE_WARNING";

    /** ID: Screen warning block. */
    static public final String ID_SCREEN_WARNING = "ID_SCREEN_WARNING";

    /** ID: Zone warning block. */
    static public final String ID_ZONE_WARNING = "ID_ZONE_WARNING";

    /** ID: Zone value field. */
    static public final String ID_ZONE_FIELD = "ID_ZONE_FIELD";

    /** ID: Container that holds Zone selector. */
    static public final String ID_ZONE_SELECTOR = "ID_ZONE_SELECTOR";

    /** ID: Container that holds actual full zone selector rollup. */
    static public final String ID_ZONES = "ID_ZONES";

    /** Time zone cookie. */
    static public final String COOKIE_ZONE = "mx-time-zone";

    /** CSS class for username/password fields and warnings. */
    static public final String CSS_SIGN_IN_WARNING = "signInWarning";

    // ------------------------------------------------------------------------

    /**
     * Locale.
     */
    protected Locale m_locale = null;
    
    /**
     * Sets locale. 
     * @param locale
     */
    public void setLocale(Locale locale)
    {
        m_locale = locale;
    }

    /**
     * Dumps blocks with warnings.
     * @param out
     * @param request
     */
    public void dumpWarningBlocks(JspWriter out, HttpServletRequest request) throws IOException
    {
        // The bundle is looked up per call with m_locale, so setLocale must run first; a missing
        // key throws MissingResourceException while the page is half written.
        ResourceBundle authRB = ResourceBundle.getBundle("mxglobal", m_locale);

        // IE version warning ...
        out.println("<div id='" + ID_IE_WARNING + "' class='" + CSS_SIGN_IN_WARNING + "'>");
        // Each block carries an id the client script toggles; CSS_SIGN_IN_WARNING presumably keeps
        // them hidden until then.
        out.println("<br>");
        out.println(authRB.getString("login.ie-warning"));
        out.println("</div>");

        // Firefox version warning ...
        out.println("<div id='" + ID_FIREFOX_WARNING + "' class='" + CSS_SIGN_IN_WARNING + "'>");
        out.println("<br>");
        out.println(authRB.getString("login.firefox-warning"));
        out.println("</div>");

        // Cookie warning ...
        out.println("<div id='" + ID_COOKIE_WARNING + "' class='" + CSS_SIGN_IN_WARNING + "'>");
        out.println("<br>");
        out.println(authRB.getString("login.cookie-warning"));
        out.println("</div>");

        // Screen warning ...
        out.println("<div id='" + ID_SCREEN_WARNING + "' class='" + CSS_SIGN_IN_WARNING + "'>");
        out.println("<br>");
        out.println(authRB.getString("login.screen-warning"));
        out.println("</div>");

        // Script warnings ...
        out.println("<noscript>");
        // Inline display:block overrides the class, so this block shows whenever scripting is off,
        // with no id for script to reach.
        out.println("<div class='" + CSS_SIGN_IN_WARNING + "' style='display:block'>");
        out.println("<br>");
        out.println(authRB.getString("login.javascript-warning"));
        out.println("</div>");
        out.println("</noscript>");

        // Time zone warning ...
        out.println("<div id='" + ID_ZONE_WARNING + "' class='" + CSS_SIGN_IN_WARNING + "'>");
        out.println("<br>");
        // The zone warning is four bundle lines joined by breaks; each key must exist in the
        // bundle.
        out.println(authRB.getString("login.zone-warning-1") + "<br>");
        out.println(authRB.getString("login.zone-warning-2") + "<br>");
        out.println(authRB.getString("login.zone-warning-3") + "<br>");
        out.println(authRB.getString("login.zone-warning-4"));
        out.println("</div>");
    }

    /**
     * Gets a map of daylight saving time over the last twelve months.
     * 
     * @return bitmap of months, where bit 11 is the current month and
     *         bit 0 is eleven months back
     */
    static int getZoneMap(TimeZone zone, Locale locale)
    {
        // Bits are shifted in from the right, so the first month examined ends in bit 11 and the
        // last in bit 0.
        int z = 0;
        Calendar date = Calendar.getInstance(zone, locale);
        
        // Start on the first day so stepping back by months stays valid
        date.set(Calendar.DAY_OF_MONTH, 1); 
        
        // Twelve steps back from this month; a zone in daylight time only in June and July,
        // checked in December, gives bits 5 and 6 set, value 96.
        for(int i=0; i<12; i++)
        {
            // Doubling is a left shift; twelve bits stay far below int overflow, the maximum being
            // 4095.
            z *= 2;
            if(zone.inDaylightTime(date.getTime()))
            {
                z ++;
            }
            // Stepping from day 1 avoids month-end clamping, such as 31 March going back to 28
            // February and then drifting.
            date.add(Calendar.MONTH, -1);
        }
    
        return z;
    }
    
    /**
     * The English-locale name is swapped for a localized one only when mapZoneStr finds a match.
     */
    protected static String getZoneStr(TimeZone zone, Locale locale)
    {
        return mapZoneStr(
            getZoneStrBase(zone, locale),
            locale);
    }

    
    protected static String getZoneStrBase(TimeZone zone, Locale locale)
    {
        String str;
        if (zone.useDaylightTime())
        {
            // For zones with daylight time the long name follows the current state, so the label
            // can change with the season.
            str = zone.getDisplayName(zone.inDaylightTime(new Date()), TimeZone.LONG, locale);
        }
        else
        {
            str = zone.getDisplayName(locale);
        }
    
        return str;
    }


    /**
     * For non-English locales, replaces an English zone name containing "Time"
     * with the name of the same zone in the given locale, if one differs.
     */
    protected static String mapZoneStr(String strToMap, Locale locale)
    {
        String[] zones;
        String   strDesired;
        String   strEn;
        
        // English locales need no mapping; the text is returned as given.
        if (locale.getLanguage().equals("en"))
        {
            return strToMap;
        }
        
        // Names without "Time" are taken as already localized or not worth a full scan.
        if( ! strToMap.contains("Time"))
        {
            return strToMap;
        }

        // Linear scan over every zone ID per call; called per option, this makes the selector
        // build quadratic in zone count.
        zones = TimeZone.getAvailableIDs();
        for(int i=0; i<zones.length; i++)
        {
            TimeZone zone = TimeZone.getTimeZone(zones[i]);
            
            strEn       = getZoneStrBase(zone, Locale.ENGLISH);
            if (strEn.equals(strToMap))
            {
                strDesired  = getZoneStrBase(zone, locale);
                // An identical name means the locale has no translation, so the scan continues to
                // a zone that does.
                if (!strEn.equals(strDesired)) 
                {
                    return strDesired;
                }
            }
        }
    
        return strToMap;
    }
    
    /**
     * Dumps one <option...></option> element.
     */
    static protected void dumpZoneOption(
        TimeZone zone, 
        JspWriter out, 
        Locale locale) throws IOException
    {
        String szSelected = "";
        // Only the server default zone is marked selected.
        if(zone.getID().equals(TimeZone.getDefault().getID()))
        {
            szSelected = " selected";
        }
    
        // The 1970 date keeps the current month and time; only the day and year change.
        Calendar date1970 = Calendar.getInstance(zone, locale);
        date1970.set(Calendar.DAY_OF_MONTH, 1);
        date1970.set(Calendar.YEAR, 1970);
        
        // The mx- attributes give the client script offset and daylight-time data to match against
        // the browser's own zone.
        out.print(
            "<option" + 
            szSelected + 
            " value='" + zone.getID() + "'" +
            " mx-offset='" + zone.getRawOffset() + "'" +
            " mx-dst='" + zone.useDaylightTime() + "'" +
            " mx-in-dst='" + zone.inDaylightTime(new Date()) + "'" +
            " mx-in-dst-1970='" + zone.inDaylightTime(date1970.getTime()) + "'" +
            " mx-zone-map='" + getZoneMap(zone, locale) + "'" +
            ">"
            );
        // The zone label is HTML-encoded; the ID and numbers in the attributes above are not.
        out.print(MxHtmlUtil.encodeHtmlEntities(getZoneStr(zone, locale)));
        out.println("</option>");
    }
    
    /**
     * Grouping zones to avoid duplication of 
     * time options which are same.
     */
    protected static void handleOneZone(
        JspWriter out, 
        Set unique, 
        TimeZone zone,
        Locale locale) throws IOException
    {
        // Same 1970 date as dumpZoneOption, so the key matches the emitted mx-in-dst-1970
        // attribute.
        Calendar date1970 = Calendar.getInstance(zone, locale);
        date1970.set(Calendar.DAY_OF_MONTH, 1);
        date1970.set(Calendar.YEAR, 1970);
        
        String szZone = getZoneStr(zone, locale);
        // Zones with the same label and the same daylight-time data make the same key; only the
        // first one reaches the list.
        String szKey = 
            szZone + 
            zone.useDaylightTime() + 
            zone.inDaylightTime(new Date()) +            
            zone.inDaylightTime(date1970.getTime()) +
            getZoneMap(zone, locale);
        
        // A zone is dropped only when label and daylight pattern both repeat; a different offset
        // with the same label still collides.
        if(unique.contains(szKey) == false)
        {
            unique.add(szKey);
            dumpZoneOption(zone, out, locale);
        }
    }

    /** 
     * Filter out some zones that must not be present in selector.
     */
    protected static boolean filterBadZones(
        TimeZone zone, 
        Locale locale)
    {
        /** Used to filter out old-style time zones. */
        TimeZone zoneCentral = TimeZone.getTimeZone("CST6CDT");
        /** Used to filter out old-style time zones. */
        TimeZone zoneEastern = TimeZone.getTimeZone("EST5EDT");

        // Drops zones with Central raw offset that display the Eastern name, so mislabelled
        // entries do not appear.
        if( zone.getRawOffset() == zoneCentral.getRawOffset() &&
            getZoneStr(zone, locale).equals(getZoneStr(zoneEastern, locale)))
        {
            return true;
        }
        
        return false;
    }
    
    
    /** Dumps select combo box for the time zone; note that time zone is processed separately. */
    static public void dumpTimeZoneSelector(JspWriter out, Locale locale) throws IOException
    {
        /**
         * The visible selector holds only the default time zone.
         */
        out.println("<select id='" + ID_ZONE_SELECTOR + "' size='1'>");
        // The visible selector starts with the default zone only; script presumably fills it from
        // the hidden list.
        dumpZoneOption(TimeZone.getDefault(), out, locale);    
        out.println("</select>");
        
        String[]   zones;
        Set        unique = new HashSet();
        
        out.println("<select id='" + ID_ZONES + "' style='display:none'>");
    
        /** Dump all other */
        handleOneZone(out, unique, TimeZone.getTimeZone("Asia/Tokyo"), locale);

        zones = TimeZone.getAvailableIDs();
        for(int i=0; i<zones.length; i++)
        {
            TimeZone zone = TimeZone.getTimeZone(zones[i]);
            // The unique set is local, so duplicates are removed only within one call.
            if(filterBadZones(zone, locale) == false)
            {
                handleOneZone(out, unique, zone, locale);
            }
        }

        out.println("</select>");
    }
}
