/*
 * Resolves a client's target character map encoding, code page and LANG string from its locale, OS
 * platform and OS name, by reading keyed properties from GlobalSettings and falling back to
 * per-platform defaults when a key is absent. getMxTargetCharacterMapEncoding is the base lookup,
 * and getMxTargetCodePage and getMxLANG feed its result into further property keys. getMxLANG also
 * adds the language_country string from getMxTargetCharacterMapEncodingLocaleString. Platform
 * strings are upper-cased before use, and on LINUX an OS name containing "suse" switches the first
 * lookup to a SUSELINUX key. All methods are static and keep no state besides the tracer.
 */
package com.hp.mx.utilities;

import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.Locale;

/**
 * implementation of selecting ideal character encoding used based on client locale and os involved.
 *
 */

public class MxTargetLocale
{
    /**
     * Platform names are compared against the upper-cased platform argument; OS_LINUXSUSE is only
     * used as a prefix, giving "SUSELINUX".
     */
    private static final String OS_HPUX = "HPUX";
    private static final String OS_LINUX = "LINUX";
    private static final String OS_WINDOWS = "WINNT";
    private static final String OS_LINUXSUSE = "SUSE";
    /**
     * Fallback locale in language_country form; when resolving the encoding, only the part before
     * the first underscore is used, as a language.
     */
    private static final String DEFAULT_LOCALE = "en_US";
    /**
     * Code page returned when no TargetCodePage_ property exists for the resolved encoding and
     * platform.
     */
    private static final String DEFAULT_TCP = "437";
    private static final String DEFAULT_TCME_HPUX = "ISO-8859-1";
    private static final String DEFAULT_TCME_LINUX = "UTF-8";
    private static final String DEFAULT_TCME_WINDOWS = "windows-1252";
    private static final String DEFAULT_LANG_ENCODING_HPUX = "iso88591";
    private static final String DEFAULT_LANG_ENCODING_LINUX = "UTF-8";
    private static final String DEFAULT_LANG_ENCODING_WINDOWS = "Cp1252";
    private static final String SEP = "_";
    /**
     * Property key prefixes; a full key is prefix + language or encoding + "_" + platform, e.g.
     * TargetCharacterMapEncoding_ja_LINUX.
     */
    private static final String ENCODING_PROP_PREFIX = "TargetCharacterMapEncoding_";
    private static final String CODEPAGE_PROP_PREFIX = "TargetCodePage_";
    private static final String LANG_PROP_PREFIX = "TargetLangEncoding_";
    private static final String LOCALE_DEFAULT_PROP = "TargetCharacterMapEncoding_DefaultLocale";
    private static final String COUNTRY_PROP_PREFIX = "TargetLangCountry_";
    private final static String TRACER_NAME = "MxTargetLocale";
    private final static MxTracer DEBUG = new MxTracer(MxTargetLocale.class);

/**

     *  Determine default TCME based on Os Platform
**/
	    private static String getDefaultTCME(String  os_platform )
	    {
         String def;
         String platform;
         // Any platform other than HPUX or LINUX, including SUSELINUX, gets the Windows default;
         // "hp-ux" upper-cases to "HP-UX", not "HPUX", so it also gets windows-1252. A null
         // platform throws NullPointerException here.
         platform = os_platform.toUpperCase();
         if( platform.equals(OS_HPUX))
        	 def = DEFAULT_TCME_HPUX;
         else if( platform.equals(OS_LINUX))
        	 def = DEFAULT_TCME_LINUX;
         else
        	 def  = DEFAULT_TCME_WINDOWS;

         return def ;
	    }
/**

    *  Determine default Language Encoding type based on Os Platform
**/
        private static String getDefaultLangEncoding(String os_platform)
        {
            String def;
            String platform;
            // Same platform choice as getDefaultTCME, but it yields the encoding suffix used in a
            // LANG value.
            platform = os_platform.toUpperCase();
            if (platform.equals(OS_HPUX))
                def = DEFAULT_LANG_ENCODING_HPUX;
            else if (platform.equals(OS_LINUX))
                def = DEFAULT_LANG_ENCODING_LINUX;
            else
                def = DEFAULT_LANG_ENCODING_WINDOWS;

            return def;
        }

/**

     *  Run-time determination of TCME based on OS platform and language of the locale
**/
	    public static String getMxTargetCharacterMapEncoding(Locale locale, String os_platform, String os_nameString)
	    {
            // Only the locale's language is used; the country does not affect the encoding.
            return getMxTargetCharacterMapEncoding(locale.getLanguage(), os_platform, os_nameString);
	    }

/**

     *  Run-time determination of TCME based on OS platform and language, nameString
**/
	    private static synchronized String getMxTargetCharacterMapEncoding(String language, String os_platform, String os_nameString)
	    {


                // The method is synchronized on the class, so calls to it and to
                // getMxTargetCharacterMapEncodingLocaleString run one at a time.
                DEBUG.log("getMxTargetCharacterMapEncoding: language=" + language + ", platform=" + os_platform);
	    	String platform = os_platform.toUpperCase();
                // detailplatform is used only for the first key; the fallback key below uses the
                // plain platform.
                String detailplatform = platform;
                String osNameStr = os_nameString.toLowerCase();

                //use special treatment for SUSE Linux

                if ( platform.matches(OS_LINUX) && osNameStr.matches(".*suse.*") )
                {
                    // matches() tests the whole string, so the first test is an exact "LINUX"
                    // check; e.g. platform "linux" with OS name "SUSE Linux Enterprise Server"
                    // gives "SUSELINUX".
                    detailplatform = OS_LINUXSUSE + platform;
                }

                String prop = MxTargetLocale.ENCODING_PROP_PREFIX + language + MxTargetLocale.SEP + detailplatform;
                String tcme = GlobalSettings.getProperty( prop, "" );
                DEBUG.log("getMxTargetCharacterMapEncoding: tcme=" + tcme);
		// An absent property comes back as the "" default, which starts the fallback.
		if( tcme.equals("") )
	    	{
	    		//
	    		//  if lang_plat is not there, check with just lang for default TCME for TCP information
	    		//
	    		//  use default locale's language
                    String localeString = GlobalSettings.getProperty( MxTargetLocale.LOCALE_DEFAULT_PROP,  MxTargetLocale.DEFAULT_LOCALE );
                    int sepPos = localeString.indexOf(MxTargetLocale.SEP);
                    // With no underscore, the whole default locale string is taken as the
                    // language, e.g. "ja" stays "ja".
                    String lang = (sepPos >= 0) ? localeString.substring(0, sepPos) : localeString;
                    prop = MxTargetLocale.ENCODING_PROP_PREFIX + lang +
                    MxTargetLocale.SEP + platform;
                    // Example: language "fr" on LINUX with no properties set.
                    // TargetCharacterMapEncoding_fr_LINUX is empty, and the default locale en_US
                    // gives "en". TargetCharacterMapEncoding_en_LINUX is also empty, so the result
                    // is UTF-8.
                    tcme = GlobalSettings.getProperty( prop, getDefaultTCME( platform ) );
	    	}

                DEBUG.log("getMxTargetCharacterMapEncoding:final tcme="+tcme);

	    	return tcme;
	    }

/**

     *  Run-time determination of final locale string, format of language_country (determined by lang_plat)
**/
        public static synchronized String getMxTargetCharacterMapEncodingLocaleString(Locale locale, String os_platform, String os_nameString)
        {

            // A null locale fails here with NullPointerException.
            final String METHODNAME = "getMxTargetCharacterMapEncodingLocaleString(" + locale.toString() + "," + os_platform + ")";
            DEBUG.enter(METHODNAME);

	    	String platform = os_platform.toUpperCase();

                //use special treatment for SUSE Linux

                String osNameStr = os_nameString.toLowerCase();

                // Same SUSE rule as in getMxTargetCharacterMapEncoding, so the key checked here
                // matches the first key tried there.
                if ( platform.matches(OS_LINUX) && osNameStr.matches(".*suse.*") )
                {
                    platform = OS_LINUXSUSE + platform;
                }
                String localeCountry = locale.getCountry();
                String prop = ENCODING_PROP_PREFIX + locale.getLanguage() + SEP + platform;
                DEBUG.log("getMxTargetCharacterMapEncodingLocaleString prop:" + prop);
                // Only whether this property is set matters; its value is not used.
                String tcme = GlobalSettings.getProperty(prop, "");
                DEBUG.log("getMxTargetCharacterMapEncodingLocaleString tcme:" + tcme);
                DEBUG.log("getMxTargetCharacterMapEncodingLocaleString locale.getLanguage, locale.getCountry:" + locale.getLanguage() + "," + locale.getCountry());
                    if ("".equals(localeCountry))
                    {
                        // When the locale has no country, TargetLangCountry_<language> supplies
                        // one; if that is also absent, the country stays empty and the result ends
                        // in an underscore, e.g. "ja_".
                        localeCountry = GlobalSettings.getProperty(COUNTRY_PROP_PREFIX + locale.getLanguage(), "");
                    }
                DEBUG.log("getMxTargetCharacterMapEncodingLocaleString localeCountry:" + localeCountry);
                String localeString = "";
                // A locale whose language has its own encoding property keeps its language;
                // otherwise the configured default locale string is returned whole, e.g. "fr_FR"
                // on a platform with no fr key yields "en_US".
                if( !tcme.equals("") )
                {
                    localeString = locale.getLanguage()+"_"+ localeCountry;
                }
                else
                {
                    localeString = GlobalSettings.getProperty( LOCALE_DEFAULT_PROP,  DEFAULT_LOCALE );
                }
                DEBUG.log("localestring="+localeString);
                DEBUG.exit(METHODNAME);
                return localeString;

        }

	    /**

     *  Run-time determination of code page  used based on locale and OsPlatform
**/
	    public static String getMxTargetCodePage(Locale locale, String os_platform, String os_nameString)
	    {
                DEBUG.log("ENTER:MxTargetLocale.getMxTargetCodePage: Locale, Os_platform, OsNameString:" + locale.toString() +
                        "," + os_platform + "," + os_nameString);
	    	String platform = os_platform.toUpperCase();
                // The platform passed on is already upper-cased, and the SUSE check inside still
                // applies; the code page key below uses the plain platform, never SUSELINUX.
                String tcme = getMxTargetCharacterMapEncoding(locale, platform, os_nameString );
                String prop = CODEPAGE_PROP_PREFIX + tcme + MxTargetLocale.SEP +  platform;
                // Example: tcme UTF-8 on LINUX reads TargetCodePage_UTF-8_LINUX, and gives "437"
                // if that key is absent.
                String tcp = GlobalSettings.getProperty( prop, DEFAULT_TCP );
                DEBUG.finest("EXIT:MxTargetLocale.getMxTargetCodePage:" + tcp);
	    	return tcp;
	    }

        /**
     * determine  Lang= ex: ja_JP.eucJP
     * Run-time determination of language string  used based on locale, encoding and osplatform
**/
        public static String getMxLANG(Locale locale, String os_platform, String os_nameString)
	    {
                DEBUG.log("ENTER:MxTargetLocale.getLang: Locale, Os_platform, OsNameString:" + locale.toString() +
                        "," + os_platform + "," + os_nameString);

	    	String platform = os_platform.toUpperCase();

                // The encoding and the locale string are resolved in separate calls, each taking
                // the class lock on its own.
                String tcme = getMxTargetCharacterMapEncoding(locale, platform, os_nameString);
                DEBUG.log("getMxLANG TCME:" + tcme);
                String localestring = getMxTargetCharacterMapEncodingLocaleString(locale, platform, os_nameString);
                DEBUG.log("getMxLANG localestring:" + localestring);
                String prop = LANG_PROP_PREFIX + tcme + SEP + platform;
                DEBUG.log("getMxLANG prop:" + prop);
                // Example: locale en_US on LINUX with no properties gives tcme UTF-8 and locale
                // string en_US. There is no TargetLangEncoding_UTF-8_LINUX key, so the default
                // UTF-8 applies and the result is "en_US.UTF-8".
                String langencoding = GlobalSettings.getProperty(prop, getDefaultLangEncoding(platform));
                DEBUG.log("getMxLANG langencoding:" + langencoding);
                return localestring + "." + langencoding;
            }


	    /**
	     * for unit testing purpose only
	     */
	    public static void main(String[] args)
	    {
	    	// Prints the resolved encoding for a fixed set of language and platform pairs,
	    	// including lower-case and hyphenated platform spellings.
	    	test("en","HPUX");
	    	test("en","windows");
	    	test("en","WINNT");
	    	test("en","LINUX");
	    	test("ja","HPUX");
	    	test("ja","WINNT");
	    	test("ja","LINUX");
	    	test("ja","hp-ux");
	    	test("ja","windows");
	    }
	    public static void test(String lang, String os)
	    {
	    	// The empty OS name means these tests never take the SUSE branch.
	    	System.out.println("Lang: " + lang + "  OS: " + os + "\t " + MxTargetLocale.getMxTargetCharacterMapEncoding(lang, os, ""));
	    }


	}
