package com.hp.mx.portal.ui;

import com.hp.mx.portal.res.MxResourceBean;

import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.ServletRequest;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * Controller for internationalization of the session:
 * locales and time zones.
 */
public class MxSessionI18n
{
    /** Locale of the session. */
    protected Locale   m_locale          = null;

    /** Most preferred locale of the request. */
    protected Locale   m_localePreferred = null;

    /** Time zone. If not set yet, it is <b>probably</b> a wrong value */
    protected TimeZone m_timeZone        = TimeZone.getDefault();


    // Getting locales
    // -------------------------------------------

    /**
     * Gets locale; if none is set, the dressed-up empty locale (en_US).
     * <p>
     * Call dressUpLocale() on everything unknown
     * to get suitable locale.
     */
    public synchronized Locale getLocale()
    {
        // A fresh en_US is built on each call while no locale is set.
        return (m_locale != null) ?
            m_locale : 
            dressUpLocale(new Locale(""));
    }
    
    /**
     * Gets the most preferred locale. For date formatting
     * and other things like this.
     */
    public synchronized Locale getLocalePreferred()
    {
        return (m_localePreferred != null) ?
            m_localePreferred :
            getLocale();
    }

    /**
     * Sets locales. The preferred locale is the first locale of the request.
     * The locale itself is only set once; later calls keep it.
     * 
     * <pre>
     * Logic of automatical setting locale:
     * 1 - Look over request locales. Treat each of them as MxPortal's locale.
     *     If it IS a MxPortal's locale itself, stop looking over and use it.
     * 2 - Else, look over request locales. Treat each of them as MxPortal's locale.
     *     If it IS a MxPortal's locale, stop looking over and use it
     *     (based on language only, ignoring country).
     * 3 - Use MxPortal's locale closest to the request's locale. 
     * </pre>
     */
    public synchronized void setLocale(ServletRequest request)
    {
        Enumeration e;
        MxResourceBean rb;
        
        // Preferred ...
        e = request.getLocales();
        // The preferred locale is refreshed on every call, even when the session locale is kept.
        if(e.hasMoreElements())
        {
            m_localePreferred = (Locale) e.nextElement();
        }

        // Already set? Keep it.
        if(m_locale != null)
        {
            return;
        }
        
        // Step 1: complete locales only ...
        e = request.getLocales();
        while(e.hasMoreElements())
        {
            Locale locale = (Locale) e.nextElement();

            // The bundle's locale is what the resource lookup fell back to; a match means the
            // portal supports that locale.
            rb = new MxResourceBean(locale, "MxPortal");
            if(compareLocales(
                rb.getBundle().getLocale(), 
                locale, 
                false)) // Complete locale
            {
                m_locale = dressUpLocale(rb.getBundle().getLocale());
                return;
            }
        }

        // Step 2 ...
        e = request.getLocales();
        while(e.hasMoreElements())
        {
            Locale locale = (Locale) e.nextElement();
            rb = new MxResourceBean(locale, "MxPortal");
            if(compareLocales(
                rb.getBundle().getLocale(), 
                locale, 
                true)) // Language only
            {
                m_locale = dressUpLocale(rb.getBundle().getLocale());
                return;
            }
        }

        // Step 3: request's locale ...
        rb = new MxResourceBean(request.getLocale(), "MxPortal");
        m_locale = dressUpLocale(rb.getBundle().getLocale());
    }
    
    /**
     * Forcibly sets locale. Does same as setLocale() except that
     * old value isn't preserved.
     */
    public synchronized void setLocaleForcibly(ServletRequest request)
    {
        // Clearing first defeats the keep-existing check in setLocale.
        m_locale = null;
        setLocale(request);
    }

    /**
     * Compares two locales. If bLangOnly is true, then
     * compares <b>language only</b>, like en_gb == en_us.
     */
    public static boolean compareLocales(Locale L1, Locale L2, boolean bLangOnly)
    {
        // Both sides are normalized first, so "" and "en" compare equal to en_US.
        L1 = dressUpLocale(L1);
        L2 = dressUpLocale(L2);
        return (bLangOnly) ?
            L1.getLanguage().equals(L2.getLanguage()) :
            L1.equals(L2);        
    }
    
    /**
     * <pre>
     * [""]   =>    [en_US]
     * [en]   =>    [en_US]
     * [ja_JP]=>    [ja]
     * everything else is intact
     * </pre>
     */
    public static Locale dressUpLocale(Locale locale)
    {
        // The base bundle reports an empty locale, which maps to en_US.
        if(locale.getLanguage().equals(""))
        {
            return new Locale("en", "US");
        }
        else if(locale.getLanguage().equals("en") &&
                locale.getCountry().equals(""))
        {
            return new Locale("en", "US");
        }
        else if(locale.getLanguage().equals("ja") &&
                locale.getCountry().equals("JP"))
        {
            // ja_JP is reduced to plain ja, so it compares equal to the bundle's own ja locale.
            return new Locale("ja");
        }
        else
        {
            return locale;
        }
    }
    
    
    // Getting time zones
    // -------------------------------------------

    public synchronized TimeZone getTimeZone()
    {
        return m_timeZone;
    }
    
    public synchronized void setTimeZone(TimeZone timeZone)
    {
        // Null falls back to the server default.
        if (timeZone == null)
        {
            m_timeZone = TimeZone.getDefault();
        }
        else
        {
            m_timeZone = timeZone;
        }
    }
    
    public synchronized void setTimeZone(HttpServletRequest request)
    {
        Cookie[] cookies = request.getCookies();
        if (cookies != null)
        {
            for(int i=0; i<cookies.length; i++)
            {
                if (cookies[i].getName().equals(MxLoginPage.COOKIE_ZONE))
                {
                    // TimeZone.getTimeZone returns GMT for an unknown ID, so a bad cookie yields
                    // GMT, not the default; the last matching cookie wins.
                    this.setTimeZone(TimeZone.getTimeZone(cookies[i].getValue()));
                }
            }
        }
    }
}
