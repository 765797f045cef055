package com.hp.mx.utilities;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.xml.parsers.FactoryConfigurationError;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * Debug output facility: per-subsystem enable flags and levels are kept in
 * properties files, and messages go to log4j (or the console) and optionally
 * to a debug log file.
 */
public class DebugOutput {

    private static final boolean isDevMode = false;
    public static boolean debugEnabled = true;


    /**
     * Subsystems are stored with themselves as key and value. Lookups build a fresh DebugSubsystem
     * as the key, so matching depends on that class's equality.
     */
    private static Hashtable ourSubSystems = new Hashtable();
    
    /**
     * Debugs that were accessed before Debug inititalization time.
     */
    private static Hashtable ourStartupSubSystems = new Hashtable();

    /**
     * The list of alternate debug subsystems
     */
    private static Hashtable ourAlternateSubSystems = new Hashtable();
    private static DebugProperty ourDbgProperties = null;
    private static DebugProperty ourAlternateProperties = null;
    private static Logger dbgConsole = null;
    private static PrintWriter writer = null;
    private static boolean isServer = false;
    /**
     * Serializes console and file output so lines from different threads do not interleave.
     */
    private static Integer lockObj = new Integer(0);
    private static boolean isDbgInitted = false;
    
    private static boolean propFileAccessError = false;

    public static final String SERVER_DEBUG_PATH = "debugsettings/";
    public static final String DEBUG_SETTING_EXTENSION = ".props";
    
    private static final String DEFAULT_DEBUG_FILE_NAME = "debug_output";
    public static final String DEFAULT_DEBUG_EXTENSION = ".dbg";
    private static String ourCurrentDebugFileName = DEFAULT_DEBUG_FILE_NAME;

    private static final String GLOBAL_ENABLEALL_DEBUG = "GlobalEnable";
    private static final String GLOBAL_TIMESTAMP_DEBUG = "TimeStampDebugs";
    private static final String GLOBAL_FILEOUT_DEBUG = "File";
    private static final String GLOBAL_UNIQUE_FILEOUT_DEBUG = "FileUnique";

    public static DebugSubsystem TIME_STAMP_DEBUG = null;
    public static DebugSubsystem FILE_WRITER_DEBUG = null;
    public static DebugSubsystem UNIQUE_LOG_FILE_DBG = null;
    public static DebugSubsystem GLOBAL_ENABLE_DBG = null;

    private static long lastVerifyTime = 0;
    /**
     * Milliseconds between checks for external edits of the settings file. With 15000, a busy
     * logger rereads the file at most every 15 seconds.
     */
    private static final int VERIFY_LOG_SETTINGS_INTERVAL = 15000;

    /**
     * Runs only once. Later calls return at once, even with a different log name. The log name
     * sets both the settings file, e.g. "debugsettings/Foo.props", and the debug log file name.
     */
    public static synchronized void initializeServerSideDebugs(String dbgLogFileName) {
        if (isDbgInitted) {
            return;
        }
        isServer = true;
        File propfile = null;
        ourCurrentDebugFileName = dbgLogFileName;
        String debugPropFileName = SERVER_DEBUG_PATH + dbgLogFileName + DEBUG_SETTING_EXTENSION;
        // This is run the first time
        ourDbgProperties = new DebugProperty();
        ourAlternateProperties = new DebugProperty();
        try {
            propfile =  MxPathProperty.getExpandedFilePath(
                "CONFIG",debugPropFileName);
            
            ourDbgProperties.setFile(propfile);
            ourDbgProperties.load();
            
            File log4Jxml = MxPathProperty.getExpandedFilePath(
                "CONFIG",SERVER_DEBUG_PATH + "log4j.xml");
                
            System.setProperty("HPSIM_PROCESS_LOG_NAME", dbgLogFileName);
             // This process name is exempt from log4j configuration.
             if(dbgLogFileName.equals("DomainManager")) {
                 // no log4j configuration for this process
             }
             else if(!log4Jxml.exists() && !log4Jxml.canWrite()) {
               System.out.println("Warning, log4j.xml debug config file not found " + log4Jxml.getAbsolutePath());
             }
             else {
                try {
                    DOMConfigurator.configure(log4Jxml.getAbsolutePath());
                }
                catch(FactoryConfigurationError ex) {
                    // ignored
                }
                catch(Exception ex) {
                    // ignored
                }
                catch(Error ex) {
                    // ignored
                }                
             }

            // Any failure above leaves dbgConsole null, and output then goes to System.out.
            dbgConsole = LogManager.getLogger("HPSIM_DEBUG");

        }
        catch(SecurityException e) {
            // ignored
        }
        catch(Throwable e) {
            // ignored
        }

        // Settings are parsed before the File and FileUnique subsystems are looked up, so those
        // lookups see the stored enabled flags.
        parsePropsToDbgLevels(ourDbgProperties);

        File uipropfile = null;
        FILE_WRITER_DEBUG = DebugOutput.getDebugSubsystem(GLOBAL_FILEOUT_DEBUG,
                "Turn on to level 0 or higher to enable writing a log file ");

        UNIQUE_LOG_FILE_DBG = DebugOutput.getDebugSubsystem(GLOBAL_UNIQUE_FILEOUT_DEBUG,
                "Turn on to get a unique file if " + GLOBAL_FILEOUT_DEBUG + " is enabled");
        // Must follow the creation of FILE_WRITER_DEBUG and UNIQUE_LOG_FILE_DBG, which decide
        // whether and how the file opens.
        setupDebugLogFile();

        TIME_STAMP_DEBUG = new DebugSubsystem(GLOBAL_TIMESTAMP_DEBUG, "",
                "Turn this on to 1 to include handy timestamps or level 10 shows the actual debug level that hit");

        GLOBAL_ENABLE_DBG = DebugOutput.getDebugSubsystem(GLOBAL_ENABLEALL_DEBUG,
                "Turn this on and set level to set a global level so that all subsystems will be enabled");

        // If we get to this point then we have been initialized at least once
        isDbgInitted = true;
        
        // go through the list of subsystems that have been touched before the debug system has been touched
        Enumeration startupKeys = ourStartupSubSystems.keys();
        while(startupKeys.hasMoreElements()) {
            Object aKey = startupKeys.nextElement();
            DebugSubsystem subSystem = (DebugSubsystem)ourStartupSubSystems.get(aKey);
            addToProps(subSystem);
        }
        ourStartupSubSystems.clear();
    }
    
    public static Enumeration getlog4JLoggers() {
        Logger dbgConsole = DebugOutput.dbgConsole;
        return Logger.getRoot().getLoggerRepository().getCurrentLoggers();
    }
    
    public static void dumpEnabledDebugsToLog() {
        Enumeration e = ourSubSystems.keys();
        if (FILE_WRITER_DEBUG != null && FILE_WRITER_DEBUG.getEnabled() && writer != null) {
            try {
                writer.println("# Summary of enabled debugs");
                while (e.hasMoreElements()) {
                    DebugSubsystem debugSubsystem = (DebugSubsystem) ourSubSystems.get(e.nextElement());
                    if (debugSubsystem.getEnabled()) {
                        writer.println("# Debug Subsystem: " + debugSubsystem.getIdentifier() + " Enabled at level " + debugSubsystem.getLevel());
                    }
                }
             }
            catch (Exception e2) {
                writer.close();
                writer = null;
            }
        }
    }

    /**
     * Opens the log file only on the server, when File is enabled and no writer exists. It closes
     * the writer once File is disabled. The check runs on every logged message, so toggling File
     * in the settings file opens or closes the log.
     */
    private static void setupDebugLogFile() {
        if (FILE_WRITER_DEBUG != null && FILE_WRITER_DEBUG.getEnabled() && isServer && writer == null) {
            File logfile = null;
            try {
                String uniqueId = "";
                if (UNIQUE_LOG_FILE_DBG != null && UNIQUE_LOG_FILE_DBG.getEnabled()) {
                    // With FileUnique on, a "MM-dd-yyyy-HH-mm-ss" stamp is appended to the base
                    // name, so each start gets its own file instead of overwriting "<name>.dbg".
                    SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy-HH-mm-ss");
                    Date currentTime = new Date();
                    uniqueId = formatter.format(currentTime);
                }

                logfile = MxPathProperty.getExpandedFilePath(
                    "LOG",ourCurrentDebugFileName +
                    uniqueId + DEFAULT_DEBUG_EXTENSION);
                FileOutputStream fs = new FileOutputStream(logfile);
                BufferedOutputStream bo = new BufferedOutputStream(fs);
                // autoflush is true, so println flushes each line.
                writer = new PrintWriter(bo, true);
                SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy-HH-mm-ss");
                Date currentTime = new Date();
                String dateString = formatter.format(currentTime);
                writer.println("#");
                writer.println("# " + logfile.getAbsolutePath() + " created " + dateString);
                writer.println("#");
                writer.println("# Brought to you courtesy of the");
                writer.println("# Systems Insight Manager");
                writer.println("# Development Team");
                writer.println("# ");
                dumpEnabledDebugsToLog();
                writer.flush();
            }
            catch (Exception e2) {
                // ignored
            }
            catch (Throwable e) {
                // ignored
            }
        }
        else if(FILE_WRITER_DEBUG != null && !FILE_WRITER_DEBUG.getEnabled() && writer != null) {
            writer.flush();
            writer.close();
            writer = null;
        }
    }

    public static synchronized void initializeAppletSideDebugs() {
    }

    /**
     * Reloads the debug settings file when it has changed on disk.
     */
    public static void verifyLogFileState() {
        // Does nothing until server debugs are initialized, because ourDbgProperties is null
        // before then.
        if( !onServer() ) {
            return;
        }

        if( !ourDbgProperties.isCurrent() ) {
           // try and load the file, since it always gets overwritten this is what we want
           ourDbgProperties.load();

           // translate the file into our in memory object model
           parsePropsToDbgLevels(ourDbgProperties);
        }
    }
    
    /**
     * Values have the form "enabled,level[,package][,description]". With three fields, the third
     * is a package when it has no space and a description otherwise. For example, "true,5,com.foo"
     * sets package com.foo, and "true,5,Show it" sets a description. A non-numeric level is read
     * as 0.
     */
    private static void parsePropsToDbgLevels(Properties p) {
        Enumeration e = p.propertyNames();
        synchronized(ourSubSystems) {
            while (e.hasMoreElements()) {
                String subsystemIdentifier = (String)e.nextElement();

                String subsystemSettingString = p.getProperty(subsystemIdentifier);

                String [] dbgItems = subsystemSettingString.split(",");
                
                boolean enabled = false;
                int level = 0;
                String description = "";
                String packageName = "";

                if(dbgItems.length > 0) {
                    enabled = Boolean.valueOf(dbgItems[0]).booleanValue();
                }
                if(dbgItems.length > 1) {
                    try {
                        level = Integer.parseInt(dbgItems[1].trim());
                    }
                    catch (NumberFormatException nfe) {
                        level = 0;
                    }
                    if(dbgItems.length == 3) {
                        String tmp = dbgItems[2];
                        if(tmp.indexOf(" ") == -1) {
                            packageName = tmp;
                        }
                        else {
                            description = tmp;
                        }
                    }
                    else if(dbgItems.length > 3) {
                        packageName = dbgItems[2];
                        description = dbgItems[3];
                    }                    
                }
         
                String [] identifierParts = subsystemIdentifier.split(".");
                String idName = subsystemIdentifier;
                if(identifierParts.length > 0) {
                    idName = identifierParts[0];
                }
                DebugSubsystem subSystem = new DebugSubsystem(idName, packageName, description,level, enabled);
                // A subsystem already known keeps its object, package and description. Only its
                // enabled flag and level are updated, so callers holding it see the change.
                DebugSubsystem oriSubSystem = (DebugSubsystem)ourSubSystems.get(subSystem);
                if(oriSubSystem == null) {
                    ourSubSystems.put(subSystem, subSystem);
                }
                else {
                    oriSubSystem.setEnabled(subSystem.getEnabled());
                    oriSubSystem.setLevel(subSystem.getLevel());
                }
            }
        }
    }

    /**
     * To check where this is running
     *
     * @return true if the server side debugs have been initialized
     */
    public static boolean onServer() {
        return isServer;
    }

    //no public constructor please
    private DebugOutput() {
    }

    public static Hashtable getSubSystems() {
        return ourSubSystems;
    }

    /**
     * Builds the stored value in the same field order that parsePropsToDbgLevels reads. With
     * neither package nor description it writes ", ," so the field count stays fixed.
     */
    private static final String getPropString(DebugLevelState lev) {
        if(lev.getDescription() != null && lev.getDescription().length() != 0) {
            return "" + lev.getEnabledState()+ "," + lev.getLevel() + "," +
                    lev.getPackageName() + "," + lev.getDescription();
        }
        else if(lev.getPackageName() != null) {
            return "" + lev.getEnabledState() + "," + lev.getLevel() + "," +
                    lev.getPackageName() + ",";
        }
        else {
            return "" + lev.getEnabledState() + "," + lev.getLevel() + ", ,";
        }
    }


    /**
     * Before initialization the subsystem is only queued. After it, the server writes it to the
     * properties, adding it or modifying it when it already exists. A SecurityException turns off
     * further property writes for the life of the process.
     */
    public static synchronized void addToProps(DebugSubsystem subsystem) {
        try {
            if (isDbgInitted) {
                if (isServer && !propFileAccessError) {
                    try {
                        ourDbgProperties.addProperty(subsystem.getIdentifier(), getPropString(subsystem.getLevelState()));
                    }
                    catch (MxDefinedPropertyException dupex) {
                        ourDbgProperties.modifyProperty(subsystem.getIdentifier(), getPropString(subsystem.getLevelState()));
                    }
                }
                else {
                    // only store the property if it differs from what is currently set
                    DebugLevelState oldLevel = (DebugLevelState )ourDbgProperties.get(subsystem.getIdentifier());
                    if(!oldLevel.equals(subsystem.getLevelState())) {
                        ourDbgProperties.put(subsystem.getIdentifier(), getPropString(subsystem.getLevelState()));
                    }
                }
            }
            else {
                // Save subsystems that have been touched before the debug system is completely initialized.
                // Not sure if this is really thread safe as we would be loosing the sync made around ourSubsystems.
                // For Example: We may lose concurrent modification when this enumeration is evaluated after
                //              we hit line  "ourSubSystems.put(subsystem, subsystem);" below.
                ourStartupSubSystems.put(subsystem, subsystem);
            }
        }
        catch (NullPointerException e) {
            // It might be null if something was turned on before the subsystem was initialized
        }
        catch (SecurityException e) {
            propFileAccessError = true;
        }
        catch (Exception e) {
        }
        // Runs on every path, including after exceptions, so the subsystem is always registered in
        // memory.
        ourSubSystems.put(subsystem, subsystem);
    }

    public static void saveProps() {
        if (!onServer()) {
            return;
        }

        // On MxSynchronizationException the file on disk wins. It is reloaded and its values
        // replace the in-memory state, discarding this store.
        try {
            ourDbgProperties.store();
        } catch (MxSynchronizationException ex) {

            // If this is thrown we have been superseded by a newer instance of ourselves
            ourDbgProperties.load();

            // translate the file into our in memory object model
            parsePropsToDbgLevels(ourDbgProperties);

        } catch (Exception e) {
        }
    }

    /**
     * Gets a list of all of the alternate debug settings.  Note, these will be FILENAME.props..remove the extension before
     * you load them.
     * @return List of all of the file names that hold an alternate debug settings
     */
    public static List getListofAlternateDebugSettings() {
        ArrayList curList = new ArrayList();
        try {
            File mxDebugFilesDir = MxPathProperty.getExpandedFilePath(
                "CONFIG",SERVER_DEBUG_PATH);

            FilenameFilter filter = new MxPropsFilenameFilter();
            File [] xmlFiles = mxDebugFilesDir.listFiles(filter);
            if(xmlFiles != null) {
                for (int i=0;i<xmlFiles.length; i++) {
                    String curName = xmlFiles[i].getName();
                    // Turns "name.props" into "name", the form setAlternateDebugSettingFile
                    // expects.
                    curName = curName.substring(0,curName.indexOf(DebugOutput.DEBUG_SETTING_EXTENSION));
                    curList.add(curName);
                }
            }
        }
        catch (Exception ioe) {

        }
        return curList;
    }

    /**
     * Loads an alternate file for saving the debug properties.
     * @param filename which referes to the name of the properties file itself
     */
    public static void setAlternateDebugSettingFile(String filename) {
        // Replaces all alternate settings with those from "debugsettings/<filename>.props",
        // creating an empty file if needed.
        File uipropfile = null;
        try {
            ourAlternateProperties = new DebugProperty();
            ourAlternateSubSystems.clear();            
            uipropfile = MxPathProperty.getExpandedFilePath(
                "CONFIG",SERVER_DEBUG_PATH + filename + DEBUG_SETTING_EXTENSION);

            // create the settings file if it does not exist yet
            if (!uipropfile.exists()) {
                uipropfile.createNewFile();
            }
            ourAlternateProperties.setFile(uipropfile);
            ourAlternateProperties.load();
        }
        catch(SecurityException e) {
            // ignored
        }
        catch(Throwable e) {
            // ignored
        }

        Enumeration e = ourAlternateProperties.propertyNames();

        while (e.hasMoreElements()) {
            String s = (String)e.nextElement();
            String v = ourAlternateProperties.getProperty(s);
            // StringTokenizer skips empty fields, unlike split. So a stored ", ," tail counts as
            // one token " " with a space, which becomes the description. A line that fails to
            // parse is dropped on its own.
            StringTokenizer st = new StringTokenizer(v, ",");
            try {
                if(st.hasMoreTokens()) {
                    boolean enabled = Boolean.valueOf(st.nextToken()).booleanValue();
                    int level = Integer.parseInt(st.nextToken());
                    String description = "";
                    String packageName = "";
                    int tokCnt = st.countTokens();
                    if(tokCnt == 1) {
                        String tmp = st.nextToken();
                        if(tmp.indexOf(" ") == -1) {
                            packageName = tmp;
                        }
                        else {
                            description = tmp;
                        }
                    }
                    else if(tokCnt == 2) {
                        packageName = st.nextToken();
                        description = st.nextToken();
                    }
                    DebugSubsystem subSystem = new DebugSubsystem(s, packageName, description,level, enabled);
                    ourAlternateSubSystems.put(subSystem, subSystem);
                }
            }
            catch(Exception ee) {}
        }
    }

    /**
     * Returns the current state of the known Alternate Debug Subsystems.
     * @return the alternate subsystems, keyed by subsystem
     */
    public static Hashtable getAlternateSubSystems() {
        return ourAlternateSubSystems;
    }

    /**
     * Get a subsystem from the current Alternate Debug Subsystems
     * @param name the subsystem to look up
     * @return the matching alternate subsystem, or null if there is none
     */
    public static final DebugSubsystem getAlternateDebugSubsystem(DebugSubsystem name) {
        DebugSubsystem s = null;
        synchronized (ourAlternateSubSystems) {
            s = (DebugSubsystem)ourAlternateSubSystems.get(name);
        }
        return s;
    }

    public static void addToAlternateProps(DebugSubsystem subsystem) {
        try {
            ourAlternateProperties.addProperty(subsystem.getIdentifier(), getPropString(subsystem.getLevelState()));
        }
        catch (MxDefinedPropertyException dupex) {
            ourAlternateProperties.modifyProperty(subsystem.getIdentifier(), getPropString(subsystem.getLevelState()));
        }
        catch (Exception e) {
        }
    }

    public static void saveAlternateProps() {
        if (!onServer()) {
            return;
        }

        try {
            ourAlternateProperties.store();
        } catch (MxSynchronizationException ex) {

            // If this is thrown we have been superceded by a newer instance of ourselves
            ourAlternateProperties.load();

            // translate the file into our in memory object model
            parsePropsToDbgLevels(ourDbgProperties);

        } catch (Exception e) {
        }
    }

    /**
     * @param subsystem the subsystem the message belongs to
     * @param msgLevel the level of the message; it is written if the subsystem or the global
     *                 debug is enabled at this level
     * @param msg the string to output
     */
    public static void log(DebugSubsystem subsystem, int msgLevel, String msg) {

        // if we are not implicitly turned on programmatically, check for changes externally to the file
        // but we don't want to check all of the time.

        if(!isDbgInitted) {
            return;
        }
        // Throttles the reread of the settings file to once per VERIFY_LOG_SETTINGS_INTERVAL.
        if ((System.currentTimeMillis() - lastVerifyTime) > VERIFY_LOG_SETTINGS_INTERVAL) {
            lastVerifyTime = System.currentTimeMillis();
            verifyLogFileState();
        }

        // A message is output when either the global subsystem or its own subsystem passes check
        // at this level.
        if (GLOBAL_ENABLE_DBG.check(msgLevel) || subsystem.check(msgLevel)) {
            String timeStamp = "";
            String infoStamp = "";
            if(TIME_STAMP_DEBUG.getEnabled()) {
                StringBuffer timeStampb = new StringBuffer();
                // The date text is built only for System.out or the log file. log4j output is left
                // to add its own.
                if(dbgConsole == null || (FILE_WRITER_DEBUG != null && FILE_WRITER_DEBUG.getEnabled())) {
                    
                    Calendar tsDate = new GregorianCalendar();
                    tsDate.setTime(new Date());
                    int wrk = (tsDate.get(Calendar.MONTH) + 1);
                    if(wrk < 10) {
                        timeStampb.append("0");
                    }
                    timeStampb.append(wrk);
                    timeStampb.append("/");

                    wrk = tsDate.get(Calendar.DAY_OF_MONTH);
                    if(wrk < 10) {
                        timeStampb.append("0");
                    }
                    timeStampb.append(wrk);
                    timeStampb.append(" ");

                    wrk = tsDate.get(Calendar.HOUR_OF_DAY);
                    if(wrk < 10) {
                        timeStampb.append("0");
                    }
                    timeStampb.append(wrk);
                    timeStampb.append(":");

                    wrk = tsDate.get(Calendar.MINUTE);
                    if(wrk < 10) {
                        timeStampb.append("0");
                    }
                    timeStampb.append(wrk);
                    timeStampb.append(":");

                    wrk = tsDate.get(Calendar.SECOND);
                    if(wrk < 10) {
                        timeStampb.append("0");
                    }
                    timeStampb.append(wrk);
                    timeStampb.append(" ");
                    timeStamp = timeStampb.toString();

                    timeStampb.setLength(0);
                }
                // A TimeStamps level of 10 adds "[name-level]", and 20 also adds the thread name.
                // infoStamp always ends with msg when timestamps are on.
                if (TIME_STAMP_DEBUG.check(10)) { // 10 being magic enough
                    timeStampb.append("[");
                    timeStampb.append(subsystem.getName());
                    timeStampb.append("-");    
                    timeStampb.append(msgLevel);
                    timeStampb.append("] ");
                }
                if (TIME_STAMP_DEBUG.check(20)) { // also show the thread name
                    timeStampb.append("(");
                    timeStampb.append(Thread.currentThread().getName());
                    timeStampb.append(") ");
                }
                timeStampb.append(msg);
                infoStamp = timeStampb.toString();
            }
            synchronized (lockObj) {
                try {
                    if (dbgConsole == null) {
                        if(infoStamp.length() > 0) {
                            System.out.print(infoStamp);
                        }
                        else {
                            System.out.print(msg);
                        }
                    }
                    else {
                        if(infoStamp.length() > 0) {
                            dbgConsole.info(infoStamp);
                        }
                        else {
                            dbgConsole.info(msg);
                        }
                    }

                } 
                catch (Exception ex) {
                    // not sure if we can actually fail here
                }

                // open or close the debug log file as the File subsystem currently says
                setupDebugLogFile();

                boolean er = false;
                if (FILE_WRITER_DEBUG != null && FILE_WRITER_DEBUG.getEnabled() && writer != null) {
                    try {
                        if(timeStamp.length() > 0) {
                            writer.print(timeStamp);
                        }
                        if(infoStamp.length() > 0) {
                            writer.println(infoStamp);
                        }
                        else {
                            writer.println(msg);
                        }
                        er = writer.checkError();
                    }
                    catch (Exception e2) {
                        // After a write failure the writer is dropped. setupDebugLogFile reopens
                        // it on a later message, truncating the file.
                        writer.close();
                        writer = null;
                    }
                }
            }
        }
    }
    
    public static final DebugSubsystem getDebugSubsystem(String name) {
        return getDebugSubsystem(name,"","");
    }
    
    public static final DebugSubsystem getDebugSubsystem(String name, String desc) {
        return getDebugSubsystem(name,"",desc);
    }
    
    /**
     * Returns the registered subsystem for name, creating and registering a disabled one at level
     * 0 if absent. A description is applied only when the existing one is empty, and the subsystem
     * is then stored again.
     */
    protected static final DebugSubsystem getDebugSubsystem(String name, String packageName, String description) {
        DebugSubsystem s = null;
        synchronized (ourSubSystems) {
            DebugSubsystem tmp = new DebugSubsystem(name, packageName, description, 0,false);
            s = (DebugSubsystem)ourSubSystems.get(tmp);
        }
        if (s == null) {
            s = new DebugSubsystem(name, packageName, description, 0,false);
            addToProps(s);
        }
         
        if (description != null && description.length() > 0  && 
            (s.getDescription() == null || s.getDescription().length() == 0) && !description.equals(s.getDescription())) {
            s.setPackageName(packageName);
            s.setDescription(description);
            addToProps(s);
        }
        return s;
    }
}
