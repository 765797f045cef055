/*
 * Supplies one shared property file of installation paths and turns path property names into
 * absolute File objects. Loading the class creates the single instance. Its constructor first
 * rewrites the non-final default directories to suit the running operating system. It then
 * attaches path.properties from the expanded CONFIG directory. getInstance returns that instance,
 * and the static getExpandedPath and getExpandedFilePath expand a property through it, keeping the
 * absolute result in a static map until removeCacheProperty drops it. The DEFAULT_ path constants
 * are templates built from %-delimited names of other properties and base directories.
 */
package com.hp.mx.utilities;

import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements a &quot;singleton&quot; property file for
 * cross-platform paths.
 * It is a simple wrapper around MxPropertyFile so that the same
 * instance is always returned.
 */
public class MxPathProperty
                    extends MxPropertyFile
                    implements MxPathPropertyIfc
{
    /**
     * Tracer used only to mark entry to and exit from the constructor.
     */
    private static final MxTracer DEBUG = new MxTracer(MxPathProperty.class);

    /**
     * Name of the file, inside the CONFIG directory, that the constructor attaches as the backing
     * property file.
     */
    private static final String PROPERTY_FILE = "path.properties";
    /**
     * Property whose expanded value gives the directory holding path.properties; its value equals
     * CONFIG_EXP.
     */
    private static final String PATH_PROPERTY = "CONFIG";

    /**
     * Unix-style base directory defaults. The non-final ones are reassigned by the constructor on
     * Windows from the matching _WIN constants, so reading them before the class is loaded gives
     * the Unix values only in the sense that class loading always runs the constructor first.
     */
    public static final String DEFAULT_MX_BASE_DIR = "/";
    static public String DEFAULT_MX_BASE_ETC_DIR = "/etc/opt/mx";
    public static final String DEFAULT_MX_BASE_ETC_DIR_WIN = "";
    static public String DEFAULT_MX_BASE_VAR_DIR = "/var/opt/mx";
    public static final String DEFAULT_MX_BASE_VAR_DIR_WIN = "";
    static public String DEFAULT_MX_BASE_OPT_DIR = "/opt/mx";
    public static final String DEFAULT_MX_BASE_OPT_DIR_WIN = "";
    static public String DEFAULT_MX_BASE_WEBADMIN_DIR = "/opt/hpwebadmin";
    public static final String DEFAULT_MX_BASE_WEBADMIN_DIR_WIN = "hpwebadmin";
    static public String DEFAULT_MX_BASE_SOAPADMIN_DIR = "/opt/mx/hpsoapadmin";
    public static final String DEFAULT_MX_BASE_SOAPADMIN_DIR_WIN = "hpsoapadmin";
 

    /**
     * Subdirectory names that carry no MX_ prefix.
     */
    public static final String DEFAULT_CRITERIA_SUBDIR = "/criteria"; 
    public static final String DEFAULT_IMAGES_SUBDIR = "/images"; 
    public static final String DEFAULT_MERCHANDISING_STAGED_SUBDIR = "/essentials_pending"; 
    public static final String DEFAULT_MERCHANDISING_SUBDIR = "/essentials"; 
    
    /**
     * Subdirectory names appended under a base directory. Several share a value: DEBUG and LOG are
     * both "/logs", CERTIFICATES and SECURITY are both "/security", and BIN and WEBBIN are both
     * "/bin".
     */
    public static final String DEFAULT_MX_ACTION_SUBDIR = "/actions";
    public static final String DEFAULT_MX_BIN_SUBDIR = "/bin";
    public static final String DEFAULT_MX_CERTIFICATES_SUBDIR = "/security";
    public static final String DEFAULT_MX_CERTSTOR_SUBDIR = "/certstor";
    public static final String DEFAULT_MX_CLUSTERMON_SUBDIR = "/clustermon";
    public static final String DEFAULT_MX_COLLECTORS_SUBDIR = "/collectors";
    public static final String DEFAULT_MX_CONFIG_SUBDIR = "/config";
    public static final String DEFAULT_MX_CONSTRUCTION_SUBDIR = "/construction";
    public static final String DEFAULT_MX_DATACOL_SUBDIR = "/datacol";
    /**
     * Same value as DEFAULT_MX_LOG_SUBDIR, so debug and log output default to one directory name.
     */
    public static final String DEFAULT_MX_DEBUG_SUBDIR = "/logs";
    public static final String DEFAULT_MX_DISCOVERY_SUBDIR = "/discovery";
    public static final String DEFAULT_MX_DOC_SUBDIR = "/doc";
    public static final String DEFAULT_MX_DTD_SUBDIR = "/dtd";
    public static final String DEFAULT_MX_HTTPEVENTS_SUBDIR="/httpevent";
    public static final String DEFAULT_MX_IDENTIFICATION_SUBDIR="/identification";
    public static final String DEFAULT_MX_JRE_SUBDIR = "/j2re";
    public static final String DEFAULT_MX_LBIN_SUBDIR = "/lbin";
    public static final String DEFAULT_MX_LIB_SUBDIR = "/lib";
    public static final String DEFAULT_MX_LOG_SUBDIR = "/logs";
    public static final String DEFAULT_MX_MIB_SUBDIR = "/mibs";
    public static final String DEFAULT_MX_MIBUPLOAD_SUBDIR = "/upload";
    public static final String DEFAULT_MX_MXPORTAL_SUBDIR = "/mxportal";
    public static final String DEFAULT_MX_NEWCONFIG_SUBDIR = "/newconfig";
    public static final String DEFAULT_MX_NODE_SUBDIR = "/mxnode";
    public static final String DEFAULT_MX_NODERELATIONSHIP_SUBDIR="/noderelationships";
    public static final String DEFAULT_MX_OUTPUT_SUBDIR= "/output";
    public static final String DEFAULT_MX_PATCH_SUBDIR = "/patch";
    public static final String DEFAULT_MX_POLLING_SUBDIR = "/polling";
    public static final String DEFAULT_MX_PRELOAD_SUBDIR = "/preload";
    public static final String DEFAULT_MX_PRELOADM_SUBDIR = "/preloadm";
    public static final String DEFAULT_MX_REMOVE_SUBDIR = "/remove";
    public static final String DEFAULT_MX_REPORTS_SUBDIR = "/reports"; 
    public static final String DEFAULT_MX_ROOT_SUBDIR = "/ROOT";
    public static final String DEFAULT_MX_SECURITY_SUBDIR = "/security";
    public static final String DEFAULT_MX_SETUP_SUBDIR = "/setup";
    public static final String DEFAULT_MX_SSHTOOLS_SUBDIR = "/sshtools";
    public static final String DEFAULT_MX_SQL_SUBDIR = "/sql";
    public static final String DEFAULT_MX_SWMAINT_SUBDIR = "/swmaint";
    public static final String DEFAULT_MX_TEMP_SUBDIR = "/temp";
    public static final String DEFAULT_MX_TOOL_SUBDIR = "/tools";
    public static final String DEFAULT_MX_WEBADMIN_SUBDIR = "/hpwebadmin";
    public static final String DEFAULT_MX_WEBAPP_SUBDIR = "/webapps";
    public static final String DEFAULT_MX_WEBBIN_SUBDIR = "/bin";
    public static final String DEFAULT_MX_WORK_SUBDIR = "/data";
    public static final String DEFAULT_MX_XMLRES_SUBDIR = "/res";
    public static final String DEFAULT_MX_XSD_SUBDIR = "/xsd";


    /**
     * Directories outside the base tree. The non-final fields start with Linux values. The
     * constructor swaps in the _WIN forms, prefixed with a drive letter, on Windows, and the _HPUX
     * forms on any system whose name starts with neither WINDOWS nor LINUX.
     */
    static public String DEFAULT_MX_CLEANSWEEP_DIR = "/opt/hp/hpsmh";
    static public final String DEFAULT_MX_CLEANSWEEP_DIR_WIN = "/hp/hpsmh";
    /* The CleanSweep (SMH) directory on HPUX */
    static public final String DEFAULT_MX_CLEANSWEEP_DIR_HPUX = "/var/opt/hpsmh";
    static public String DEFAULT_MX_ELM_DIR = "/var/spool/compaq/wbem";
    static public final String DEFAULT_MX_ELM_DIR_WIN = "/Compaq/WBEM";
    static public String DEFAULT_MX_SSLSHARE_DIR = "/etc/opt/hp/sslshare";
    static public final String DEFAULT_MX_SSLSHARE_DIR_WIN = "/hp/sslshare";
    static public final String DEFAULT_MX_SSLSHARE_DIR_HPUX = "/var/opt/hpsmh/sslshare";

    /**
     * OpenSSL binary directories. The constructor never changes these, so both keep their declared
     * values on every platform.
     */
    static public String DEFAULT_OPENSSL_DIR_HPUX = "/opt/apache/ssl/bin/"; 
    static public String DEFAULT_OPENSSL_DIR_LINUX = "/usr/bin/";


    /* Define the commonly used file paths */
    public static final String DEFAULT_ACTION =
            "%" + MX_BASE_DIR + "%/%" + MX_BASE_VAR_DIR + "%/%"
            + "MX_ACTION_SUBDIR" + "%";
    /**
     * Each %NAME% pair names another property or base directory. For example, this constant holds
     * the literal text "%MX_BASE_DIR%/%MX_BASE_OPT_DIR%/%MX_BIN_SUBDIR%", joining the root, the
     * opt base and the bin subdirectory name with slashes.
     */
    public static final String DEFAULT_BIN =
            "%" + MX_BASE_DIR + "%/%" + MX_BASE_OPT_DIR + "%/%"
            + "MX_BIN_SUBDIR" + "%";

    /**
     * Nests five names: root, webadmin base, webapps, ROOT, mxportal, then the certificates
     * subdirectory.
     */
    public static final String DEFAULT_CERTIFICATES =
            "%" + MX_BASE_DIR + "%/%" + MX_BASE_WEBADMIN_DIR + "%/%"
            + "MX_WEBAPP_SUBDIR" + "%/%" + "MX_ROOT_SUBDIR" + "%/%" + "MX_MXPORTAL_SUBDIR" + "%/%"
            + "MX_CERTIFICATES_SUBDIR" + "%";


    /**
     * Built on the CONFIG property itself rather than on the base directories, giving
     * "%CONFIG%/%MX_CERTSTOR_SUBDIR%". Changing CONFIG therefore moves every path built this way.
     */
    public static final String DEFAULT_CERTSTOR =
            "%" + CONFIG_EXP + "%/%"
                + "MX_CERTSTOR_SUBDIR" + "%";

    public static final String DEFAULT_CLUSTERMON =
            "%" + CONFIG_EXP + "%/%"
            + "MX_CLUSTERMON_SUBDIR" + "%";

    public static final String DEFAULT_COLLECTORS =
            "%" + CONFIG_EXP + "%/%"
            + "MX_COLLECTORS_SUBDIR" + "%";
    
    
    /**
     * The config directory under the etc base:
     * "%MX_BASE_DIR%/%MX_BASE_ETC_DIR%/%MX_CONFIG_SUBDIR%".
     */
    public static final String DEFAULT_CONFIG =
            "%" + MX_BASE_DIR + "%/%" + MX_BASE_ETC_DIR + "%/%"
            + "MX_CONFIG_SUBDIR" + "%";
    public static final String DEFAULT_CONSTRUCTION =
            "%" + CONFIG_EXP + "%/%"
            + "MX_CONSTRUCTION_SUBDIR" + "%";
    /**
     * Ends in the literal text "/criteria" rather than a %-name, so this last part is fixed.
     */
    public static final String DEFAULT_CRITERIA =
            "%" + MX_BASE_DIR + "%/%" + MX_BASE_ETC_DIR + "%/%"
            + "MX_CONFIG_SUBDIR" + "%/criteria";
    public static final String DEFAULT_DATACOL =
            "%" + CONFIG_EXP + "%/%"
            + "MX_DATACOL_SUBDIR" + "%";
    public static final String DEFAULT_DEBUG =
            "%" + MX_BASE_DIR + "%/%" + MX_BASE_VAR_DIR + "%/%"
            + "MX_DEBUG_SUBDIR" + "%";
    public static final String DEFAULT_DISCOVERY =
            "%" + CONFIG_EXP + "%/%"
            + "MX_DISCOVERY_SUBDIR" + "%";
    public static final String DEFAULT_DOC =
            "%" + MX_BASE_DIR + "%/%" + MX_BASE_OPT_DIR + "%/%"
            + "MX_DOC_SUBDIR" + "%";
    public static final String DEFAULT_DTD =
            "%" + MX_BASE_DIR + "%/%" + MX_BASE_OPT_DIR + "%/%"
            + "MX_DTD_SUBDIR" + "%";

    public static final String DEFAULT_HTTPEVENTS =
            "%" + CONFIG_EXP + "%/%"
            + "MX_HTTPEVENTS_SUBDIR" + "%";

    public static final String DEFAULT_IDENTIFICATION =
            "%" + CONFIG_EXP + "%/%"
            + "MX_IDENTIFICATION_SUBDIR" + "%";


   public static final String DEFAULT_IMAGES =
            "%" + MX_BASE_DIR + "%/%" + MX_BASE_WEBADMIN_DIR + "%/%"
            + "MX_WEBAPP_SUBDIR" + "%/%" + "MX_ROOT_SUBDIR" + "%/%" + "MX_MXPORTAL_SUBDIR" + "%/%" 
            + "IMAGES_SUBDIR" + "%";
  
    /**
     * Only the root and opt base are names here. The rest of the JBoss path is fixed literal text.
     */
    public static final String DEFAULT_JBOSS_CONFIG =
            "%" + MX_BASE_DIR + "%/%" + MX_BASE_OPT_DIR + "%/jboss/server/hpsim/conf";
    public static final String DEFAULT_JBOSS_CONFIG_TOMCAT =
            "%" + MX_BASE_DIR + "%/%" + MX_BASE_OPT_DIR + "%/jboss/server/hpsim/deploy/jbossweb-tomcat50.sar";
    public static final String DEFAULT_JBOSS_DEPLOY =
            "%" + MX_BASE_DIR + "%/%" + MX_BASE_OPT_DIR + "%/jboss/server/hpsim/deploy";
    public static final String DEFAULT_JRE =
            "%" + MX_BASE_DIR + "%/%" + MX_BASE_OPT_DIR + "%/%"
            + "MX_JRE_SUBDIR" + "%";
    public static final String DEFAULT_LBIN =
            "%" + MX_BASE_DIR + "%/%" + MX_BASE_OPT_DIR + "%/%"
            + "MX_LBIN_SUBDIR" + "%";
    public static final String DEFAULT_LIB =
            "%" + MX_BASE_DIR + "%/%" + MX_BASE_OPT_DIR + "%/%"
            + "MX_LIB_SUBDIR" + "%";
    public static final String DEFAULT_LOG =
            "%" + MX_BASE_DIR + "%/%" + MX_BASE_VAR_DIR + "%/%"
            + "MX_LOG_SUBDIR" + "%";

    public static final String DEFAULT_MERCHANDISING =
            "%" + CONFIG_EXP + "%/%" 
            + "MERCHANDISING_SUBDIR" + "%"; 

    public static final String DEFAULT_MERCHANDISING_STAGED =
            "%" + CONFIG_EXP + "%/%"
            + "MERCHANDISING_STAGED_SUBDIR" + "%"; 

    public static final String DEFAULT_MIBS =
            "%" + MX_BASE_DIR + "%/%" + MX_BASE_OPT_DIR + "%/%"
            + "MX_MIB_SUBDIR" + "%";
    public static final String DEFAULT_MIBUPLOAD =
            "%" + MX_BASE_DIR + "%/%" + MX_BASE_OPT_DIR + "%/%"
            + "MX_MIB_SUBDIR" + "%/%" + "MX_MIBUPLOAD_SUBDIR" + "%";
    public static final String DEFAULT_MXNODE =
            "%" + CONFIG_EXP + "%/%"
            + "MX_NODE_SUBDIR" + "%";
    public static final String DEFAULT_NAMAZU_CONFIG =
            "%" + MX_BASE_DIR + "%/%" + MX_BASE_WEBADMIN_DIR + "%/%"
            + "MX_WEBAPP_SUBDIR" + "%/mxhelp/WEB-INF/cgi";
    /**
     * Appends "%SETUP%", the name of another full path property, after the newconfig subdirectory.
     */
    public static final String DEFAULT_NEWCONFIGSETUP =
            "%" + MX_BASE_DIR + "%/%" + MX_BASE_OPT_DIR + "%/%"
            + "MX_NEWCONFIG_SUBDIR" + "%/%" + SETUP_EXP + "%";
    public static final String DEFAULT_NODERELATIONSHIP =
            "%" + CONFIG_EXP + "%/%"
            + "MX_IDENTIFICATION_SUBDIR" + "%/%"
            + "MX_NODERELATIONSHIP_SUBDIR" + "%";
    public static final String DEFAULT_OUTPUT =
            "%" + MX_BASE_DIR + "%/%" + MX_BASE_VAR_DIR + "%/%"
            + "MX_OUTPUT_SUBDIR" + "%";

    public static final String DEFAULT_PATCH =
            "%" + MX_BASE_DIR + "%/%" + MX_BASE_OPT_DIR + "%/%"
            + "MX_PATCH_SUBDIR" + "%";
    /**
     * "%CONFIG%/plugin", with a fixed literal subdirectory.
     */
    public static final String DEFAULT_PLUGIN =
            "%" + CONFIG_EXP + "%/plugin";
    public static final String DEFAULT_POLLING =
            "%" + CONFIG_EXP + "%/%"
            + "MX_POLLING_SUBDIR" + "%";
    public static final String DEFAULT_PORTAL =
            "%" + MX_BASE_DIR + "%/%" + MX_BASE_WEBADMIN_DIR + "%/%"
            + "MX_WEBAPP_SUBDIR" + "%/%" + "MX_ROOT_SUBDIR" + "%/%" + "MX_MXPORTAL_SUBDIR" + "%";
    public static final String DEFAULT_PRELOADINSTANCES =
            "%" + CONFIG_EXP + "%/%"
            + "MX_PRELOAD_SUBDIR" + "%";
    public static final String DEFAULT_PRELOADM =
            "%" + MX_BASE_DIR + "%/%" + MX_BASE_OPT_DIR + "%/%"
            + "MX_PRELOADM_SUBDIR" + "%";
    public static final String DEFAULT_REMOVE =
            "%" + MX_BASE_DIR + "%/%" + MX_BASE_VAR_DIR + "%/%"
            + "MX_REMOVE_SUBDIR" + "%";
    /**
     * Starts from the WEBAPP property, "%WEBAPP%", instead of repeating the root, webadmin and
     * webapps names.
     */
    public static final String DEFAULT_REPORTS =
            "%" + WEBAPP_EXP + "%/%" + "MX_ROOT_SUBDIR" + "%/%" + "MX_MXPORTAL_SUBDIR" + "%/%"
            + "MX_REPORTS_SUBDIR" + "%";
    /**
     * Has no base directory at all: "%MX_MXPORTAL_SUBDIR%/%MX_REPORTS_SUBDIR%".
     */
    public static final String DEFAULT_REPORTS_WEBSERVER =
            "%" + "MX_MXPORTAL_SUBDIR" + "%/%"
            + "MX_REPORTS_SUBDIR" + "%";
    public static final String DEFAULT_REPORTS_XML =
            "%" + CONFIG_EXP + "%/%" + "MX_REPORTS_SUBDIR" +"%"; 

    public static final String DEFAULT_SECURITY =
            "%" + CONFIG_EXP + "%/%"
            + "MX_SECURITY_SUBDIR" + "%";
    public static final String DEFAULT_SETUP =
            "%" + MX_BASE_DIR + "%/%" + MX_BASE_VAR_DIR + "%/%"
            + "MX_SETUP_SUBDIR" + "%";
    public static final String DEFAULT_SQL =
            "%" + MX_BASE_DIR + "%/%" + MX_BASE_OPT_DIR + "%/%"
            + "MX_SQL_SUBDIR" + "%";
    /**
     * Built on VCONFIG, the config directory under the var base, while SSHTOOLS below uses the
     * same subdirectory under CONFIG.
     */
    public static final String DEFAULT_SSHTMP =
            "%" + VCONFIG_EXP + "%/%"
            + "MX_SSHTOOLS_SUBDIR" + "%";
    public static final String DEFAULT_SSHTOOLS =
            "%" + CONFIG_EXP + "%/%"
            + "MX_SSHTOOLS_SUBDIR" + "%";
    public static final String DEFAULT_STATUS_CONFIG =
            "%" + MX_BASE_DIR + "%/%" + MX_BASE_ETC_DIR + "%/%"
            + "MX_CONFIG_SUBDIR" + "%/status";
    public static final String DEFAULT_SWMAINT =
            "%" + CONFIG_EXP + "%/%"
            + "MX_SWMAINT_SUBDIR" + "%";

    public static final String DEFAULT_TEMP =
            "%" + MX_BASE_DIR + "%/%" + MX_BASE_VAR_DIR + "%/%"
            + "MX_TEMP_SUBDIR" + "%";
    public static final String DEFAULT_TOOL =
            "%" + MX_BASE_DIR + "%/%" + MX_BASE_VAR_DIR + "%/%"
            + "MX_TOOL_SUBDIR" + "%";
    /**
     * Like DEFAULT_CONFIG, but under the var base instead of the etc base.
     */
    public static final String DEFAULT_VCONFIG =
        "%" + MX_BASE_DIR + "%/%" + MX_BASE_VAR_DIR + "%/%"
        + "MX_CONFIG_SUBDIR" + "%";
    public static final String DEFAULT_WEBADMIN =
            "%" + MX_BASE_DIR + "%/%" + MX_BASE_WEBADMIN_DIR + "%";
    public static final String DEFAULT_WEBAPP =
            "%" + MX_BASE_DIR + "%/%" + MX_BASE_WEBADMIN_DIR + "%/%"
            + "MX_WEBAPP_SUBDIR" + "%";
    public static final String DEFAULT_WEBBIN =
            "%" + MX_BASE_DIR + "%/%" + MX_BASE_WEBADMIN_DIR + "%/%"
            + "MX_WEBBIN_SUBDIR" + "%";
    public static final String DEFAULT_WEBDATA =
            "%" + MX_BASE_DIR + "%/%" + MX_BASE_WEBADMIN_DIR + "%/%"
            + "MX_DATA_SUBDIR" + "%";
    public static final String DEFAULT_WORKDIR =
            "%" + MX_BASE_DIR + "%/%" + MX_BASE_VAR_DIR + "%/%"
            + "MX_WORK_SUBDIR" + "%";
    public static final String DEFAULT_XMLRES =
            "%" + CONFIG_EXP + "%/%"
            + "MX_XMLRES_SUBDIR" + "%";
    public static final String DEFAULT_XSD =
            "%" + MX_BASE_DIR + "%/%" + MX_BASE_OPT_DIR + "%/%"
            + "MX_XSD_SUBDIR" + "%";



    /**
     * Static initializers run in textual order. The non-final defaults above are therefore already
     * set when this constructor runs, and its platform rewrites are not undone by a later
     * initializer. ourPathCache below is not yet created at this point; the constructor does not
     * touch it.
     */
    private static MxPathProperty ourSingleton = new MxPathProperty();
    /**
     * Maps a property name to the absolute File computed for it. It is guarded by synchronizing on
     * the map itself in getExpandedPath.
     */
    private static Map ourPathCache = new HashMap();

    /**
     * The constructor is private, so instances come only from the static fields and getInstance.
     * The platform adjustment must come before the CONFIG lookup so that expansion can see the
     * rewritten base directories.
     */
    private MxPathProperty() {
        DEBUG.enter("MxPathProperty()");
        
        /* Adjust the default base directories for the current platform */
        String os = System.getProperty("os.name").toUpperCase();
        // The os.name value is upper-cased first, so for example "Windows 10" matches here.
        if ( os.startsWith("WINDOWS")) {
            DEFAULT_MX_BASE_ETC_DIR = DEFAULT_MX_BASE_ETC_DIR_WIN;
            DEFAULT_MX_BASE_VAR_DIR = DEFAULT_MX_BASE_VAR_DIR_WIN;
            DEFAULT_MX_BASE_OPT_DIR = DEFAULT_MX_BASE_OPT_DIR_WIN;
            DEFAULT_MX_BASE_WEBADMIN_DIR = DEFAULT_MX_BASE_WEBADMIN_DIR_WIN;
            DEFAULT_MX_BASE_SOAPADMIN_DIR = DEFAULT_MX_BASE_SOAPADMIN_DIR_WIN;

            // Only the first character of the home directory is kept and taken as the drive
            // letter. For "C:\Users\me" this gives "C", and after appending ":/" the SSL share
            // becomes "C:/" + "/hp/sslshare".
            String path = System.getProperty ( "user.home" );
            StringBuffer fn = new StringBuffer(path.substring(0,1));

            if ( fn != null ) { 
               fn.append(":/");
               DEFAULT_MX_SSLSHARE_DIR = fn.toString() + DEFAULT_MX_SSLSHARE_DIR_WIN;
               DEFAULT_MX_ELM_DIR = fn.toString() + DEFAULT_MX_ELM_DIR_WIN;
               DEFAULT_MX_CLEANSWEEP_DIR = fn.toString() + DEFAULT_MX_CLEANSWEEP_DIR_WIN;
           } else {
               DEFAULT_MX_SSLSHARE_DIR = DEFAULT_MX_SSLSHARE_DIR_WIN;
               DEFAULT_MX_ELM_DIR = DEFAULT_MX_ELM_DIR_WIN;
               DEFAULT_MX_CLEANSWEEP_DIR = DEFAULT_MX_CLEANSWEEP_DIR_WIN;
           }
           
        } else if (!os.startsWith("LINUX")) {
            // Reached for any system whose name starts with neither WINDOWS nor LINUX. Linux keeps
            // the initial values.
            DEFAULT_MX_CLEANSWEEP_DIR = DEFAULT_MX_CLEANSWEEP_DIR_HPUX;
            DEFAULT_MX_SSLSHARE_DIR = DEFAULT_MX_SSLSHARE_DIR_HPUX;
        }

       
        // The CONFIG property is expanded before any file is attached. Its value must therefore be
        // resolvable from what MxPropertyFile provides without path.properties.
        String path = getExpandedProperty(PATH_PROPERTY);
        // path.properties is resolved inside the expanded CONFIG directory and becomes this
        // instance's backing file.
        File file = new File(path, PROPERTY_FILE);
        setFile(file);
        DEBUG.exit("MxPathProperty()");
    }

    /**
     * Return singleton MxPathProperty object.
     *
     * @return static MxPathProperty object which provides access
     *         to paths root on the Mx configuration
     */
    public static synchronized MxPathProperty getInstance()
    {
        // The field is already set when the class loads, so this normally returns that same
        // object. The method is synchronized so that at most one thread could create an instance
        // here.
        if (null == ourSingleton) {
            ourSingleton = new MxPathProperty();
        }
        return ourSingleton;

    }

    /**
     * Return a File object that represents a path in the Mx configuration.
     * The path is read from the MxPathProperty.
     * Absolute versions of the results are cached to improve performance.
     *
     * @param property is the property setting is used in the MxPathProperty to get the path.
     * @return File is a File Object constructed with the path specified in the property.
     */
    public static File getExpandedPath(String property)
    {
        // The check, the compute and the put all happen under one lock, so two threads asking for
        // the same name get one cached File.
        synchronized(ourPathCache) {
                // A hit returns the same File object every time, even if the property file has
                // since changed, until removeCacheProperty clears the name.
                if ( ourPathCache.containsKey(property) ) {
                    return (File)ourPathCache.get(property);
                } 

                // Cache the absolute form of the expanded path
                MxPathProperty prop = MxPathProperty.getInstance();
                // A relative expansion is made absolute against the JVM working directory
                // (user.dir). The result is fixed when the name is first cached.
                String pathStr = new File(prop.getExpandedProperty(property)).getAbsolutePath();
                File path = new File(pathStr);
                // The key is the property name as passed, so names that differ only in case are
                // cached separately.
                ourPathCache.put(property, path);
                return path;
        }
    }

    /**
     * Return a File object that represents a file in the specified path.  This is a
     * convenient way to get files in a specified directory.
     * The path is read from the MxPathProperty and cached to improve performance.
     *
     * @param property is the property setting is used in the MxPathProperty to get the path.
     * @param filename is the name for the file that will be appended to the end of the path.
     * @return File is a File Object constructed with the path specified in the property.
     */
    public static File getExpandedFilePath(String property, String filename)
    {
        // Uses the cached directory, so the filename is joined to the absolute path computed on
        // the first request. For example, ("LOG", "x.log") gives the LOG directory followed by
        // x.log.
        File path = getExpandedPath(property);

        return new File(path, filename);
    }

    /**
     * Remove a property from the path cache so that it is expanded again
     * the next time it is requested.
     *
     * @param property is the property to remove from the path cache
     */

    public static void removeCacheProperty(String property) {
        // Removing a name that is not cached does nothing. The next getExpandedPath call for a
        // removed name expands it again and caches the new result.
        ourPathCache.remove(property);
    }

}
