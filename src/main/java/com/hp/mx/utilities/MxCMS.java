package com.hp.mx.utilities;

import com.hp.mx.database.DatabaseManagerInfo;
import com.hp.mx.database.GlobalSettings;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * An OO wrapper class for getting the CMS OS type, and the CMS database type.
 */
public class MxCMS {
    /**
     * Values 1 to 3 for the OS; 0 in os means not yet determined, so none of these may be 0.
     */
    private static final int WINDOWS = 1;
    private static final int LINUX = 2;
    private static final int HPUX = 3;
    /**
     * Database codes share the values 1 to 3 with the OS codes, but they are only ever compared
     * with db, never with os.
     */
    private static final int MSSQL = 1;
    private static final int POSTGRESQL = 2;
    private static final int ORACLE = 3;
    /**
     * Cached in db when database.props cannot be read, so later calls do not retry the load.
     */
    private static final int NODBINFO = -1;

    /**
     * Both caches start at 0, which getOS and getDb read as not yet determined.
     */
    private static int os = 0;
    private static int db = 0;

    /**
     * Set after the first call to getCMSLocale whether or not a locale was found, so the lookup
     * runs once.
     */
    private static boolean cmsLocaleDetermined = false;
    //initialize to System.getDefault locale
    private static Locale cmsLocale = Locale.getDefault();
    /**
     * Defaults to false until setCmsFullyRunning is called.
     */
    private static boolean cmsFullyRunning = false;

    /**
     * Is the CMS a Windows CMS?
     * @return true if a Windows CMS, false otherwise.
     */
    public static boolean isWindows() {

        return getOS() == WINDOWS;
    }

    /**
     * Is the CMS a Linux CMS?
     * @return true if a Linux CMS, false otherwise.
     */
    public static boolean isLinux() {

        return getOS() == LINUX;
    }

    /**
     * Is the CMS a HP-UX CMS?
     * @return true if a HP-UX CMS, false otherwise.
     */
    public static boolean isHPUX() {

        return getOS() == HPUX;
    }

    /**
     * Is the CMS database a Postgres CMS?
     * @return true if a Postgres CMS database, false otherwise.
     */
    public static boolean isPostgreSQL() {

        return getDb() == POSTGRESQL;
    }

    /**
     * Is the CMS database a ms SQL CMS?
     * @return true if a ms SQL CMS database, false otherwise.
     */
    public static boolean isMsSQL() {

        return getDb() == MSSQL;
    }

    /**
     * Is the CMS database a Oracle CMS?
     * @return true if an Oracle CMS database, false otherwise.
     */
    public static boolean isOracle() {

        return getDb() == ORACLE;
    }

    /**
     * <p>Checks to see if the db info has been loaded. <code>true</code>
     * will be returned if the database.props file has not been loaded
     * for some reason. </p>
     * @return <code>true</code> if database.props file could not be loaded.
     */
    public static boolean isDBUnknown() {
    	return getDb() == NODBINFO;
    }

    /*
     * Determines the OS type on first use and caches it.
     */
    private static synchronized int getOS() {
        // Runs once; os.name is read and mapped on first use only.
        if (os==0) {
            String osString=System.getProperty("os.name");
            // Upper-cased so names such as "Windows 10" or "Linux" match the prefixes.
            osString=osString.toUpperCase();

            if(osString.startsWith("WINDOWS")) {
                os = WINDOWS;
            } else if(osString.startsWith("LINUX")) {
                os = LINUX;
            } else {
                // any other OS is treated as HP-UX
                os = HPUX;
            }
        }

        return os;
    }

    /*
     * Determines the database type from database.props on first use and caches it.
     */
    private static synchronized int getDb() {
        // A failed load sets NODBINFO, which is not 0, so the file is read at most once.
        if ( db==0 ) {
            try {
                DatabaseManagerInfo dBInfo = new DatabaseManagerInfo( "database.props", false, false );
                String dbJDBCDriver = dBInfo.getJDBCDriver();

                // Needs a match after index 0, so a driver string that starts with "postgresql"
                // falls through to the later checks and is taken as MSSQL.
                if ( dbJDBCDriver.indexOf( "postgresql" ) > 0 ) {
                    db = POSTGRESQL;
                } else if (dbJDBCDriver.toLowerCase().indexOf("oracle") >= 0) {
            	    db = ORACLE;
                } else {
                    // Any driver that is neither PostgreSQL nor Oracle is treated as MS SQL.
                    db = MSSQL;
                }
            }
            catch (Exception e) {

           	    System.out.println("ERROR:   Unable to load database properties file. " + e);
           	    db=NODBINFO;
            }
        }

        return db;
    }

    /**
     * isCmsFullyRunning()
     *
     * @return boolean:
     * <br />true -- CMS is fully up and running.
     * <br />false -- CMS is not up yet or there was problem with startup which prevents it from
     *                working correctly. This is the default behavior.
     *
     */
    public static boolean isCmsFullyRunning()
    {

        return cmsFullyRunning;
    }

    /**
     * getCMSLocale()
     *
     * @return Locale -- returns the Locale that CMS is set to run under
     * <p> This algorithm for determing the default CMS Locale is based on the following criteria:
     * <ol>
     * <li> Override locale</li>
     * <li> Default LANG locale in rc.config.d directory for a system running HPUX</li>
     * <li> Default LANG locale in sysconfig for a system running Linux</li>
     * <li> Default system locale</li>
     * </ol>
     * </p>
     *
     * <p>
     * If no locale information is defined for the CMS the algorithm will return the default
     * locale for the system that is running CMS.
     * </p>
     *
     * @see java.util.Locale
     */
    public static Locale getCMSLocale(){

        String myLocalPlatform = "Unknown";

        // The flag is read and set without synchronization, so two first callers may both run the
        // lookup.
        if (cmsLocaleDetermined == false) {
            // see if a default locale is configured
            String defaultLocaleString = GlobalSettings.getProperty("CMSLocale", "");
            if ( defaultLocaleString.length() != 0 )
            {

                // The key is put back in front of the value so getLocaleInfo can parse it like a
                // line from a file.
                cmsLocale = getLocaleInfo("CMSLocale=" + defaultLocaleString,"CMSLocale=");
            }
            else // user did not supply a default locale so look at operating system
            {
                if (getOS()== HPUX) {
                    // A null result from the file keeps the earlier cmsLocale, which starts as the
                    // JVM default.
                    Locale tempLocale = getLocaleFromFile("/etc/rc.config.d/LANG", "LANG=");
                    if ( tempLocale != null ) {
                        cmsLocale = tempLocale;
                    }
                }
                else if (getOS() == LINUX ) {
                     Locale tempLocale = getLocaleFromFile("/etc/sysconfig/i18n","LANG=");
                     if ( tempLocale != null ) {
                       cmsLocale = tempLocale;
                     }
                     else {
                         // Only read when /etc/sysconfig/i18n gave no locale.
                         tempLocale = getLocaleFromFile("/etc/sysconfig/language","RC_LANG=");

                         if ( tempLocale != null ) {
                           cmsLocale = tempLocale;
                         }
                     }
                }

            }
        }

        cmsLocaleDetermined = true;
        return cmsLocale;
   }

    private static Locale getLocaleFromFile(String langFile, String keyStr )
    {

        BufferedReader infile = null; // file data
        Locale specifiedCmsLocale = null;


        try {
            infile = new BufferedReader(new FileReader(langFile));
            if ( infile != null ){
                String myString;
                int index=-1;
                // Stops at the first line that holds the key; a file without the key ends with
                // readLine returning null, and the indexOf on null goes to the Throwable catch
                // below.
                while (true) {
                    myString = infile.readLine();
                    index = myString.indexOf(keyStr);
                    if (index >= 0) {

                        // Only the first matching line counts, even if it is commented out.
                        specifiedCmsLocale = getLocaleInfo(myString , keyStr);

                        break;
                    }
                }
            }
        }

        catch (FileNotFoundException ef ) {

            System.out.println("MxCMS/getLocaleFromFile - Could not find file '" + langFile + "'");
        }
        catch (EOFException e)
        {

            System.out.println("MxCMS/getLocaleFromFile - get Locale Error= " + e.getMessage ());
        }
        catch (IOException ex)
        {

            System.out.println("MxCMS/getLocaleFromFile - get Locale Error= " + ex.getMessage ());
        }
        catch (Throwable t)
        {
            // a file without the key ends in a null line; no locale is returned then
        }
        finally {
            try {
                if (infile != null) {
                    // Close errors are ignored so they cannot replace the locale found.
                    infile.close();
                }
            }
            catch (Exception e) {
            }
        }
        return specifiedCmsLocale;
    }

    private static Locale getLocaleInfo(String lString, String keyStr){

           String tmpCmsLocaleString;
           Locale tmpCmsLocale;
           // Any line the parser cannot handle yields Locale.US, never null.
           tmpCmsLocale = Locale.US;

           int dindex = 0, commentIndex;

           lString = lString.trim();
           int index = lString.indexOf(keyStr);
        if (index >=0)
        {
            commentIndex = lString.indexOf("#");

            // A '#' before the key means the line is commented out.
            if ( (commentIndex != -1 ) && (commentIndex < index) )
                return tmpCmsLocale;

            tmpCmsLocaleString = lString.substring(index+keyStr.length());
            tmpCmsLocaleString = tmpCmsLocaleString.trim();
            //trim double quote out of string
            if ( tmpCmsLocaleString.length() == 0 ) return tmpCmsLocale;

            // Only a leading quote is dropped; a trailing quote stays in the value.
            if (tmpCmsLocaleString.charAt(0) == '"')
            {
                String myTrimString = tmpCmsLocaleString.substring(1, tmpCmsLocaleString.length());
                tmpCmsLocaleString = myTrimString.trim();
            }

            // if value is set to C or POSIX then set Locale to US
            if ((tmpCmsLocaleString.charAt(0) == 'C') || (tmpCmsLocaleString.compareTo("POSIX") == 0 ))
            {
                tmpCmsLocale = Locale.US;
            }
            else // value contains a real locale
            {
                dindex = tmpCmsLocaleString.indexOf('_');
                // Only "xx" or "xx_YY..." forms are parsed; anything else stays Locale.US. For
                // example "de_DE.UTF-8" gives Locale("de", "DE").
                if ( (dindex < 0) && (tmpCmsLocaleString.length() == 2) )  // language only, e.g. "en"
                      tmpCmsLocale = new Locale(tmpCmsLocaleString);

                else if ( (dindex == 2) && (tmpCmsLocaleString.length() >= 5 ))
                {
                      // Only the first five characters are used, so encoding or modifier suffixes
                      // are dropped.
                      tmpCmsLocale = new Locale(tmpCmsLocaleString.substring(0,2),tmpCmsLocaleString.substring(3,5));
               }
             } // else
        }
        return tmpCmsLocale;
    }

    public static void setCmsFullyRunning(boolean cmsIsRunning)
    {
        cmsFullyRunning = cmsIsRunning;
    }

    // CORE CMS VS APPLICATION CMS
    
    /**
     * System property whose presence marks the process as the core CMS.
     */
	public static final String CORE_CMS_PROPERTY = "com.hp.hpsim.coreProcess";
		
	/**
	 * returns True if we have determined we are running as the core CMS.
	 * 
	 * @return true if the core CMS property is set
	 */
	public static boolean isCoreCMSProcess( ) {
		// The property only has to be present; its value is not checked.
		if ( System.getProperty( MxCMS.CORE_CMS_PROPERTY ) == null ) {
			return false;
		}
		else {
			return true;
		}
	} // isCoreCMSProcess
}
