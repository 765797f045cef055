package com.hp.mx.portal.res;

import com.hp.mx.portal.ui.MxBean;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

// This class is an easy-to-use interface to the Java ResourceBundle class and
// manages a single ResourceBundle. It is designed to be used within the page
// scope, so the resource requests can be written concisely as portal:string
// in a JSP rather than portal:string key="<bundle name>/<resource name>"
// which is much more bulky. It also has a default parameter, so instead of
// portal:string key="<bundle name>/<resource name>" default="default" you
// have portal:string key="<resource name>" default="default" which is vastly
// more readable and quite a bit shorter. The MxLoginBean which accompanies
// MxResourceBean is the login information for the current
// user. MxResourceBean also supports strings that need to be formatted as
// well as simple strings.


public class MxResourceBean
{
    protected ResourceBundle m_rb = null;
    
    // a private copy of the name so that we can check that
    // a user isn't trying to init with a different file
    // since that's definitely illegal
    protected String m_szRbName = null;
    
    // this is a String extension for strings which are displayed differently
    // on different client browsers (IE and Mozilla). An example of when to
    // use this would be strings which are immediately followed by buttons.
    // IE buttons tend to be longer so you want more space between the end of
    // the text and the button. Set to ".ie" if the user-agent is IE,
    // otherwise set to ".mo". Set to "" if not used.
    protected String extension = "";

    private static DebugSubsystem debugLogger = new DebugSubsystem( MxResourceBean.class,
        "Used for most UI resource string retrieval" );
    
    protected static Map m_hashBundles = new Hashtable();

    public MxResourceBean()
    {
    }

    public void reset()
    {
        m_rb = null;
    }

    protected static synchronized ResourceBundle myGetBundle( String szName, Locale locale, ClassLoader loader )
        throws MissingResourceException
    {
        // The cache key joins bundle name and locale, so "Portal" with Locale.FRANCE becomes
        // "Portal_fr_FR"; a null locale gives "Portal_null". For a URL class loader its URLs are
        // added to the key, so the same name in different directories gets separate entries.
        String szKey = szName + "_" + locale;
        if( loader instanceof URLClassLoader )
            szKey += "_" + Arrays.asList( ((URLClassLoader)loader).getURLs() );

        Object obj =  m_hashBundles.get( szKey );
        ResourceBundle rb = null;
        
        // A cached entry that is not a ResourceBundle is the marker stored after an earlier
        // failure; rb then stays null and that null is returned without a retry or an exception.
        if( obj != null && obj instanceof ResourceBundle )
            rb = (ResourceBundle)obj;

        // Only a key never seen before triggers a lookup, so a bundle added after a failed attempt
        // is not found until clearBundleCache runs.
        if( obj == null )
        {
            try
            {
                if( loader != null )
                    rb = ResourceBundle.getBundle( szName, locale, loader );
                else
                    rb = ResourceBundle.getBundle( szName, locale );

                // ResourceBundle.getBundle may fall back to the default locale's bundle, which can
                // be in another language than the one asked for; a language mismatch triggers a
                // second try with the base bundle.
                if( !areLocalesCompatible( locale, rb.getLocale() ) )
                {
                    if( loader != null )
                        rb = ResourceBundle.getBundle( szName, new Locale(""), loader );
                    else
                        rb = ResourceBundle.getBundle( szName, new Locale("") );
                }

                // If even the base bundle carries a language other than the requested one, the
                // lookup is treated as missing rather than showing text in the wrong language.
                if( !areLocalesCompatible( locale, rb.getLocale() ) )
                {
                    throw new MissingResourceException( szName + " not available for " + locale.toString(), szName, "" );
                }
            }
            catch( MissingResourceException e )
            {
                // A plain Object is cached as a negative marker so later calls for the same name
                // and locale skip the lookup and return null instead of throwing again.
                m_hashBundles.put( szKey, new Object() );

                debugLogger.warning( "Missing resource bundle for " + szName );

                throw e;
            }

            m_hashBundles.put( szKey, rb );
        }

        return rb;
    }

    /**
     * Replaces the map rather than clearing it; failure markers and bundles are both dropped, so
     * every name is looked up again on next use.
     */
    public static synchronized void clearBundleCache()
    {
        m_hashBundles = new Hashtable();
    }

    /**
     * A name with a slash or backslash is read as a file path whose parent directory becomes the
     * class path for the bundle; any other name goes through init and is resolved in this class's
     * package.
     */
    public MxResourceBean( Locale locale, String szRbName )
    {
        if( szRbName.indexOf( '/' ) < 0 && szRbName.indexOf( '\\' ) < 0 )
        {
            // No path separators, so assume this is a regular
            // relative name to a resource bundle.
            init( locale, szRbName );
        }
        else
        {
            // There is a path separator, so assume this is an
            // absolute name to a resource bundle.
            URL         url         = null;
            ClassLoader loader      = null;

            try
            {
                // The canonical file gives a real parent directory even for a relative path, and
                // its last segment is used as the bundle name inside that directory.
                File file = new File( szRbName ).getCanonicalFile();

                url = file.getParentFile().toURL();

                URL[] urls = new URL[]{ url };

                loader = new URLClassLoader( urls );

                // Any failure here, including a missing bundle, leaves m_rb null, so getString
                // later returns defaults and logs the missing bundle.
                m_rb = myGetBundle( file.getName(), locale, loader );
            }
            catch( Throwable e )
            {
            }
        }
    }

    // This MUST be synchronized or else problems can arise
    public synchronized void init( MxLoginBean loginBean, String szRbName )
    {
        init( loginBean.getLocale(), szRbName );
    }

    /**
     * Does nothing when already loaded with the same name; a different name reloads with that name
     * after logging.
     */
    public synchronized void init( Locale locale, String szRbName )
    {
        if( m_rb == null )
        {
            // store the RbName for later checks.
            m_szRbName = szRbName;

            // check if the name is fully qualified.  If it is, then no changes should
            // be made.  If not, then munge it, putting it in the current class's package.
            if( szRbName.indexOf( '/' ) < 0 && szRbName.indexOf( '.' ) < 0 )
            {
                szRbName = this.getClass().getPackage().getName() + "." + szRbName;
            }
            
            try
            {
                m_rb = myGetBundle( szRbName, locale, null );
            }
            catch( Throwable e )
            {
                MxBean.printExceptionInfo( e, this.getClass() );
            }
        }
        else
        {
            // if we get to here, then init() is being called illegally because it's
            // already been initialized and is being initialized again with a different
            // resourcefile. So report it and reinitialize with the new one.
            if( !m_szRbName.equals(szRbName) )
            {
                // provide a message to explain the problem.  Needs localized!
                debugLogger.panic( "***************************************************************" );
                debugLogger.panic( "MxResourceBean: init() called illegally with:" );
                debugLogger.panic( "   " + szRbName );
                debugLogger.panic( "Already initialized for:" );
                debugLogger.panic( "   " + m_szRbName );
                debugLogger.panic( "***************************************************************" );

                // m_rb must be cleared before the recursive call, or init would take the
                // already-loaded branch again and not load the new bundle.
                m_rb = null;
                init( locale, szRbName );
            }
        }
    }

    public ResourceBundle getBundle()
    {
        return m_rb;
    }

    public synchronized String getString( String szKey )
    {
        // Call with an empty default so a missing key
        // gets logged
        return getString( szKey, "" );
    }

    /**
     * A null default both suppresses the error log and is returned when the bundle or key is
     * missing, which lets callers tell "not found" apart from an empty value.
     */
    public synchronized String getString( String szKey, String szDefault )
    {
        // If a resource bundle was not assigned to the MxResourceBean for
        // example by a mistyped resource bundle name, return the
        // default immediately.
        if( m_rb == null )
        {
            // Could just return the empty string, but we don't
            // want to leave the people running the site in the
            // dark if they make a simple mistake such as misspelling
            // a resource bundle.
            if( szDefault != null )
            {
                debugLogger.error( "MxResourceBean has no resource bundle: " + szKey );
            }

            return szDefault;
        }

        String  szOut = szDefault;

        try
        {
            szOut = m_rb.getString( szKey );
        }
        catch( Throwable e )
        {
            if( szDefault != null )
            {
                debugLogger.error( "MxResourceBean: " + szKey );
                debugLogger.exception( e );
            }
        }

        return szOut;
    }

    /**
     * Looks up the key with the browser extension first, so "label" becomes "label.ie" or
     * "label.mo", then falls back to the bare key and finally to an empty string. With no bundle
     * loaded the NullPointerException is caught the same way and "" is returned.
     */
    public synchronized String getStringEx( String szKey )
    {
        String szOut = "";
        try
        {
            szOut = m_rb.getString( szKey + this.extension );
        }
        catch( Exception ex )
        {
            try
            {
                // should not happen, but in case the user selects an
                // extension and it doesn't exist
                szOut = m_rb.getString( szKey );
            }
            catch( Exception e )
            {
                szOut = "";
            }
        }
        return szOut;
    }

    /****************************************************************************
    * This method is for use by UI Walkin Variables/Nodes to get the display names
    * from their resource bundles based on input variable/node name.  The display
    * name comes from the MxResourceBean which the caller provides.  This method is
    * synchronized, like getString in this class.
    *
    * NOTE: this method MUST encode the parameter str as UTF-8 before calling
    * MxResourceBean#getString.  This is because MxResourceBean is not UTF-8 aware
    * and does not do it itself.
    *
    * @param str String
    * @return resName String
    ****************************************************************************/
    public synchronized String getItemDisplayName( String str )
    {
        try
        {
            // The bundle key is the URL-encoded form of the name, so a name with spaces such as "a
            // b" is looked up as "a+b"; the prefix stripping below works on the unencoded name.
            String encodedStr = URLEncoder.encode( str, "UTF-8" );
            // A null default keeps a missing key quiet and makes it come back as null, which
            // selects the fallback below.
            String displayStr = this.getString( encodedStr, null );
            if( null == displayStr )
            {
                // if it couldnt get it then strip off the item prefix
                // (that is, the "type." prefix of every item name.)
                displayStr = stripOffItemPrefix( str );
            }

            return displayStr;
        }
        catch( UnsupportedEncodingException e )
        {
            MxBean.printExceptionInfo( e, getClass() );
            return str;
        }
    }

    /****************************************************************************
    * This local method strips off the prefix of an item name.  That is, the
    * "type." of every item name.
    ***************************************************************************/
    private String stripOffItemPrefix( String str )
    {
        String bStr = str;  // beheaded str
        int index = -1;

        // Only the text before the first dot is removed, so "type.sub.name" yields "sub.name"; a
        // name without a dot is returned unchanged.
        if( ( index = str.indexOf( "." ) ) != -1 )
            bStr = str.substring( index + 1 );

        return bStr;
    }

    /****************************************************************************
    * This method is for use by UI Walkin Variables/Nodes to get the display names
    * from their resource bundles based on input variable/node name.  The display
    * name comes from the MxResourceBean which the caller provides.  If it cannot
    * be found, then it returns the same value as provided in the parameter str.
    * This method is synchronized, like getString in this class.
    *
    * NOTE: this method MUST encode the parameter str as UTF-8 before calling
    * MxResourceBean#getString.  This is because MxResourceBean is not UTF-8 aware
    * and does not do it itself.
    *
    * @param str String
    * @return resName String
    ****************************************************************************/
    public synchronized String getDisplayName( String str )
    {
        try
        {
            String encodedStr = URLEncoder.encode( str, "UTF-8" );
            String displayStr = this.getString( encodedStr, null );
            if( null == displayStr )
            {
                // if it couldnt get it then return the original
                displayStr = str;
            }

            return displayStr;
        }
        catch( UnsupportedEncodingException e )
        {
            MxBean.printExceptionInfo( e, getClass() );
            return str;
        }
    }

    /**
    * Determines whether the client browser is IE or Mozilla
    * and sets the extension variable accordingly.
    * This is a setter which can be called from a JSP
    * but there should be no need to do so since this
    * bean now determines the UserAgent
    * @params request
    */
    public synchronized void setUserAgent( HttpServletRequest request )
    {
       // Any user agent without "msie" is treated as Mozilla; a missing or empty header leaves the
       // extension as it was.
       String userAgent = request.getHeader( "User-Agent" );
       if( userAgent != null && userAgent.length() > 0 )
        {
           String agentLower = userAgent.toLowerCase();
           if( agentLower.indexOf( "msie" ) >= 0 )
              this.setStringEx( ".ie" );
           else
              this.setStringEx( ".mo" );
        }
    }

    public synchronized void setStringEx( String stringExtension)
    {
        if ( stringExtension == null )
        {
            this.extension = "";
        }
        else
        {
            this.extension = stringExtension;
        }
    }

    // String format methods, used when a string needs to take generic
    // parameters

    public synchronized String get( String szKey, Object[] args )
    {
        // A missing key formats an empty pattern, so the result is "" whatever the arguments;
        // MessageFormat treats single quotes in the pattern as escapes.
        String pattern = getString( szKey, "" );
        MessageFormat temp = new MessageFormat( pattern );
        return temp.format( args );
    }

    public synchronized String getPlusOne( String szKey, String arg1 )
    {
        Object[] args =
        {
            arg1
        };

        return get( szKey, args );
    }

    public synchronized String getPlusTwo( String szKey, String arg1, String arg2 )
    {
        Object[] args =
        {
            arg1,
            arg2
        };

        return get( szKey, args );
    }

// These 2 get methods are the same as the first 2 get methods
// except with 'get' instead of 'getString' for convenience in
// writing JSP code where methods can have the same name with
// different implementations. It is better to write
// portal:string key="<key>" default="default string">
// than
// portal:get key="<key>" default="default string">

// get method
    public synchronized String get( String szKey )
    {
        return getString( szKey );
    }

// get method with default parameter
    public synchronized String get( String szKey, String szDefault )
    {
        return getString( szKey, szDefault );
    }
    // If either locale has an empty language, consider it a match.
    public static boolean areLocalesCompatible( Locale requested, Locale gotten )
    {
        // An empty language on either side counts as a match, so a base bundle with the root
        // locale satisfies any request.
        if( requested.getLanguage().equals( "" ) || gotten.getLanguage().equals( "" ) )
            return true;

        return requested.getLanguage().equals( gotten.getLanguage() );
    }
}
