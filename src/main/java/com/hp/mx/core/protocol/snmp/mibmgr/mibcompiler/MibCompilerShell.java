/*
 * Compiles SNMP MIB and CFG files with the Advent MibModule and SnmpAPI classes, writes their
 * variables and traps through the mibfile, var and trap helper objects, and also deletes, lists
 * and edits registered MIBs. The main path is compileMibAndImports, which puts a MIB after its
 * imports and calls startSingleCompile, runCompile and adventCompile for each one. The parsed
 * module then goes to writeNewMib for a new MIB or replaceOldMib for an installed one. main parses
 * the command line, sets the static startedAsAppl and filelistEnabled flags and runs one task
 * chosen by number. These two flags, shared by every instance, decide whether classExit prints and
 * ends the process or only stores text in m_ResultString, which holds the last error message (null
 * for none).
 */
package com.hp.mx.core.protocol.snmp.mibmgr.mibcompiler;

import advent.Snmp.MibException;
import advent.Snmp.MibModule;
import advent.Snmp.MibNode;
import advent.Snmp.MibTrap;
import advent.Snmp.SnmpAPI;

import com.hp.mx.core.protocol.snmp.mibmgr.MibLogFile;
import com.hp.mx.utilities.MxPathProperty;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Command line shell and API that compiles MIB and CFG files and registers
 * their variables and traps in the database.
 */
public class MibCompilerShell implements Serializable
{

    /**
     * Helper for MIB file records. It answers isMibInstalled, GetMibFileIndex and
     * isModuleRegistered, and does writeMibFileName, deleteMib and incFileId.
     */
    AdventImxeMibfile mibfileFields = new AdventImxeMibfile();
    /**
     * Helper for trap records. It holds the notice handler set before a compile, supplies
     * identifiers for non-OID nodes and writes each trap record.
     */
    AdventImxeTrap trapFields = new AdventImxeTrap();
    /**
     * Helper that writes one variable record per non-OID node; the boolean it gets selects
     * replacement (true) or a new record (false).
     */
    AdventImxeVar varFields = new AdventImxeVar();
    /**
     * Static, so it is shared by all instances. True means console prompts, console messages and
     * System.exit in classExit. main sets it false when option 'a' is given.
     */
    public static boolean startedAsAppl = true;

    boolean debugEnabled = false;
    boolean logfileEnabled = false;
    /**
     * When true, classExit stores a result instead of ending the process, and compileMibAndImports
     * skips its final "Compile Done" exit. This lets main run an editfile step after a compile.
     */
    public static boolean filelistEnabled = false;
    /**
     * True means an installed target MIB is recompiled through replaceOldMib. False makes
     * compileMibAndImports and adventCompile refuse a MIB or module that is already registered.
     */
    boolean mibReplaceEnabled = true;
    private static boolean m_lockIsFree = true;
    /**
     * Messages gathered by processCfgFileList: one line per cfg file, plus any failure text. The
     * list is cleared at the start of each call and returned by getListProcessResults.
     */
    private Vector listProcessResults = new Vector();
    public PrintWriter pWriter;
    /**
     * Loaded once when the class is initialised; getResString reads it for the messages of the
     * embedded API methods.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.hp.mx.cli.res.MxMib");
    MibLogFile logfile = null;
    Object trapList;
    Object fileList;
    Object mibList;
    Object compileList;
    int m_trapIndex = 0;
    int m_fileIndex = 0;
    int m_compileIndex = 0;
    String m_trap = "Init";
    /**
     * Last result or error text, with null meaning no message. It is set by classExit, importCfg,
     * performDelete and startSingleCompile, and read by callers through getResultString.
     */
    String m_ResultString;

    /**
     * Each row is {status, console text, embedded text}. The row index doubles as the process exit
     * status in classExit. "%1" to "%3" are filled by makeErrorMessage, and "#Show Usage#" means
     * the parser's usage text is printed in place of a message.
     */
    String[][] msgArray = {
        {"FAIL","#Show Usage#","Command line length = 0"}                  // Index  0
       ,{"FAIL","\nFailed to open HP Systems Insight Manager database. Check ODBC settings and that database server is started","Failed to open HP Systems Insight Manager database"}   // Index  1
       ,{"FAIL","\nCommand line to register MIB:  'mcompile mibname.mib'","Command line Error"}                 // Index  2
       ,{"OK","\nList File processing completed %1 files","List file done count = %1"}                       // Index  3
       ,{"FAIL","\nError: File \" %1 \" either invalid or not registered in database","File not Found"}      // Index  4
       ,{"OK","\nTrap list completed","Trap list completed"}                                                 // Index  5
       ,{"FAIL","\nCommand line to unregister MIB:  'mcompile -d mibname.mib'","Mib file not Found"}          // Index  6
       ,{"OK","\nMIB delete completed successfully","MIB file uninstalled successfully"}                     // Index  7
       ,{"FAIL","#Show Usage#","Command line failed"}                                                        // Index  8
       ,{"OK","Editfile corrections succeeded","Editfile corrections succeeded"}                             // Index  9
       ,{"FAIL","\nError: Cannot open list file '%1'","Error: Cannot open list file '%1'"}                   // Index 10
       ,{"OK","\nCompile Done","Compile Done"}                                                               // Index 11
       ,{"OK","\nInitialization Successful","Initialization Done"}                                           // Index 12
       ,{"FAIL","\n'%1' Failed Registration: '%2'","'%1' Failed Registration: '%2'"}                         // Index 13
       ,{"FAIL","\nCommand line to create editfile:  'mcompile -g mibname.mib'","Bad Editfile command"}       // Index 14
       ,{"FAIL","\nCommand line to register editfile:  'mcompile -c mibname.rev'","Bad Editfile command"}     // Index 15
       ,{"FAIL","\nMIB must be registered before an Editfile can be generated.  Please run 'mcompile '%1'","MIB not registered for Editfile"}  // Index 16
       ,{"FAIL","\nSpecified Editfile '%1' does not exist. Exiting.","Bad Editfile command"}                 // Index 17
       ,{"FAIL","\nUnregister fails.  MIB '%1' is not registered.","Delete fails, MIB not registered"}       // Index 18
       ,{"FAIL","\nMIB '%1' is already registered.","Compile fails, MIB already registered"}                 // Index 19
       ,{"OK","\nOperation cancelled.","Operation cancelled."}                                               // Index 20
    };

    /**
     * Carries the parsed module, the SnmpAPI it was loaded with and the registered file name from
     * adventCompile to replaceOldMib or writeNewMib. adventCompile leaves node and nodeTrap null;
     * the writers use their own locals while walking the module.
     */
    class adventCompileInfo
    {
        MibModule  module = null;
        MibNode    node = null;
        MibTrap    nodeTrap = null;
        SnmpAPI    api = null;
        String      mibFileName = null;
    }


    public static boolean getIsFilelistEnabled()
    {
        return filelistEnabled;
    }

    /**
     * ResourceBundle.getString throws when a key is absent. The catch turns that into "MISSING
     * key:", so callers still get printable text for m_ResultString.
     */
    protected static String getResString( String resString ) {

        try {
            return res.getString( resString );
        } catch ( Exception e ) {
            return "MISSING " + resString + ":";
        }
    }

    /**
     * Sends text to the writer set by setPrintWriter, or to standard output when none is set.
     * Several methods below print straight to System.out and bypass it.
     */
    public void outputText(String s )
    {
        if (pWriter != null)
            pWriter.println(s);
        else
            System.out.println(s);
    }

    public void setPrintWriter( PrintWriter p )
    {
        pWriter = p;
    }

    public Vector getListProcessResults()
    {
        return listProcessResults;
    }

    public Object getMibList()
    {
        return mibList;
    }

    public Object getTrapList()
    {
        return trapList;
    }

    public Object getFileList()
    {
        return fileList;
    }

    public Object getCompileList()
    {
        return compileList;
    }

    public int getTrapListCount()
    {
        return m_trapIndex;
    }

    public int getFileListCount()
    {
        return m_fileIndex;
    }

    public int getCompileListCount()
    {
        return m_compileIndex;
    }


    public String getResultString()
    {
        return m_ResultString;
    }


    /**
     * After this call logfile is non-null, which is the test every logging step in this class
     * uses. logfileEnabled is set alongside it.
     */
    public void startLogfile( String log)
    {
        logfile = new MibLogFile(log);
        logfileEnabled = true;
    }

    /**
     * True only for rows marked "OK". For example, ID 11 ("Compile Done") gives true, ID 13 gives
     * false, and an ID past the table gives false.
     */
    private boolean errorCodeMap(int ID)
    {
        boolean rtnBool = false;

        if (ID >= msgArray.length)
            return rtnBool;

        if (msgArray[ID][0].equalsIgnoreCase("OK"))
            rtnBool = true;

        return rtnBool;
    }

    /**
     * Runs in one of two modes. As a standalone tool with no list processing, it prints the
     * message or usage, closes the log and exits with ID as the status, so classExit(11) ends with
     * status 11 on success. Otherwise it stores the message in m_ResultString and returns
     * errorCodeMap(ID).
     */
    private boolean classExit(int ID, String Arg1, String Arg2, String Arg3)
    {
        boolean rtnStatus = false;

        // An out-of-range ID returns false without printing, storing a message or exiting.
        if (ID >= msgArray.length)
            return rtnStatus;

        // Standard output is flushed and the log closed before System.exit, so buffered messages
        // and log entries are written out first.
        if (startedAsAppl && (filelistEnabled == false))
        {
            if (msgArray[ID][1] != null)
            {
                if (msgArray[ID][1].equalsIgnoreCase("#Show Usage#"))
                    System.out.println(new McCommandLineParser(new String[0]).getUsage());
                else
                    System.out.println(makeErrorMessage(ID, Arg1, Arg2, Arg3));
            }
            System.out.flush();
            if (logfile != null)
                logfile.closeLogfile();
            System.exit(ID);
            return true;
        }

        // Column 2 is checked, but makeErrorMessage uses column 1 when startedAsAppl is true; in
        // this branch that is the case when filelistEnabled is set.
        if (msgArray[ID][2] != null)
            m_ResultString = makeErrorMessage(ID, Arg1, Arg2, Arg3);
        else
            m_ResultString = null;
        rtnStatus = errorCodeMap( ID );

        return rtnStatus;
    }

    /**
     * Picks the console text (column 1) when startedAsAppl is true, otherwise the embedded text
     * (column 2). Each placeholder is replaced once and in order: %2 is looked for only after %1,
     * and %3 only after %2. For row 13, Arg1 "a.mib" and Arg2 "parse error" give "\n'a.mib' Failed
     * Registration: 'parse error'". A null argument shows as "null".
     */
    private String makeErrorMessage(int ID, String Arg1, String Arg2, String Arg3)
    {
        String rtnString = null;
        String remainderStr = null;
        int index2;

        if (startedAsAppl)
            index2 = 1;
        else
            index2 = 2;

        int index;
        if ((index = msgArray[ID][index2].indexOf("%1")) != -1)
        {
            rtnString = msgArray[ID][index2].substring(0, index) + Arg1;
            remainderStr = msgArray[ID][index2].substring(index+2);

            if ((index = remainderStr.indexOf("%2")) != -1)
            {
                rtnString += remainderStr.substring(0, index) + Arg2;
                remainderStr = remainderStr.substring(index+2);

                if ((index = remainderStr.indexOf("%3")) != -1)
                {
                    rtnString += remainderStr.substring(0, index) + Arg3;
                    remainderStr = remainderStr.substring(index+2);
                }
            }
            // Whatever follows the last placeholder that was filled is appended unchanged.
            rtnString += remainderStr;
        }
        else
        {
            rtnString = msgArray[ID][index2];
        }

        return rtnString;
    }


    /**
     * The name must contain ".mib" in any case. The editfile name swaps the last three characters
     * for "rev": "foo.mib" gives "foo.rev", and "foo.mib.bak" gives "foo.mib.rev". Returns false
     * for a bad name, a MIB that is not installed, or a declined overwrite; otherwise it builds
     * the file from the database and returns true.
     */
    public boolean createEditFile( String mibFile)
    {
        String editFileName = null;

        if ((mibFile == null) || (mibFile.toLowerCase().indexOf(".mib") ==  -1)) return false;
        editFileName = mibFile.substring(0, mibFile.length() - 3) + "rev";

        if (startedAsAppl)
            System.out.println("Start creation of Editfile: " + editFileName);

        // Bail if the specified mib doesn't exist
        if( !mibfileFields.isMibInstalled(mibFile)) return false;

        String mibDir = getMibDir();
        // The existence check uses the MIB directory; the createEditFile call passes only the MIB
        // name and the editfile name to EditFile.
        File checkEditfile = new java.io.File(mibDir + editFileName);
        if (startedAsAppl)
        {
            // Check for Editfile overwrite
            if ( checkEditfile.exists())
            {
                try
                {
                    System.out.println("Editfile: " + editFileName + " already exists.  OK to overwrite? ['Y' or 'N']");
                    // System.in.read returns one byte, so only an answer starting with 'Y' or 'y'
                    // allows the overwrite. If the read throws, the empty catch lets creation go
                    // ahead without deleting the old file.
                    int kybdInput = System.in.read();
                    if( kybdInput != 'Y' && kybdInput != 'y')
                        return false;
                    // The old file is removed before initEditfileFromDb writes the new one.
                    checkEditfile.delete();
                    checkEditfile = new java.io.File(mibDir + editFileName);
                }
                catch (IOException e)
                {}
            }
        }

        EditFile myEditfile = new EditFile();
        myEditfile.initEditfileFromDb(mibFile, editFileName);

        if (startedAsAppl)
            System.out.println("Editfile: " + editFileName + "  successfully created.");

        return true;
    }


    /**
     * Needs a name containing ".rev". revDir defaults to the MIB directory, which already ends
     * with a separator; a given revDir gets one added, so "/tmp/rev" plus "x.rev" gives
     * "/tmp/rev/x.rev". Returns false when the file is missing, the MIB it names cannot be read,
     * or that MIB is not installed.
     */
    public boolean registerEditFile(String revFile, String revDir)
    {
        String mibFile = null;

        if ((revFile == null) || (revFile.toLowerCase().indexOf(".rev") ==  -1)) return false;

        if (startedAsAppl)
            System.out.println("Start registration of Editfile: " + revFile);
        if (logfile != null)
            logfile.writeLogEntry("Start registration of Editfile: " + revFile);

        if (revDir == null)
            revDir = getMibDir();
        else if (!revDir.endsWith(File.separator)) revDir = revDir.concat(File.separator);


        File checkEditfile = new java.io.File(revDir + revFile);
        if ( !checkEditfile.exists())
        {
            if (startedAsAppl)
                System.out.println("Editfile: " + revFile + " not found.  Skipping it.");
            if (logfile != null)
                logfile.writeLogEntry("Editfile: " + revFile + " not found.  Skipping it.");

            if (startedAsAppl)
                return false;
            return false;
        }

        EditFile myEditfile = new EditFile();

        // Bail if the mib specified in the Editfile doesn't exist
        if( ((mibFile = myEditfile.getMibName(revDir + revFile)) == null) || !mibfileFields.isMibInstalled(mibFile))
            return false;

        myEditfile.writeMibItemsToDb(revDir + revFile);
        if (startedAsAppl)
            System.out.println("Editfile: " + revFile + "  successfully registered.");

        return true;
    }


    /**
     * Registers a .cfg file from the MIB directory as a module with no imports. The name check
     * uses endsWith, so "a.cfg" passes and "a.cfg.old" does not. Returns true after writing new
     * records or replacing installed ones. Every failure returns false and puts a message from the
     * resource bundle, or the compiler's text, in m_ResultString.
     */
    public boolean importCfg(String cfg, String trapHandler)
    {
        adventCompileInfo adventObj = null;
        String[]       importsAndMib = {""};
        // Cleared first so a message left by an earlier call cannot be taken for this one's
        // result.
        m_ResultString = null;

        if (cfg == null)
        {
            m_ResultString = getResString( "MC_SHELL_NO_FILE" );
            return false;
        }

        if (!cfg.toLowerCase().endsWith(".cfg"))
        {
            m_ResultString = getResString( "MC_SHELL_NO_CFG_EXTENSION" );
            return false;
        }

        String cfgDir = getMibDir();

        if (!new java.io.File(cfgDir + java.io.File.separator + cfg).exists())
        {
            Object[] arguments = {cfg};
            MessageFormat form = new MessageFormat( getResString( "MC_SHELL_CFG_FILE_NOT_FOUND" ) );
            m_ResultString = form.format( arguments );

            return false;
        }

        // getMibDir already ends with a separator, so the path carries a doubled separator.
        // adventCompile keeps only the text after the last separator, so the registered name is
        // still just the cfg file name.
        importsAndMib[0] = cfgDir;
        importsAndMib[0]+= java.io.File.separator + cfg;

        try
        {
            // When no handler is given, this generic notice handler class name is set before any
            // trap record is written.
            if (trapHandler == null)
                trapHandler = "com.hp.mx.portal.alerts.handlers.GenericTrapNoticeHandler";
            trapFields.setNoticeHandler(trapHandler);

            Object adventObj_AsObject = adventCompile(importsAndMib);
            // adventCompile returns a String holding an error message when compiling fails, and an
            // adventCompileInfo on success; the class name tells the two apart.
            if (adventObj_AsObject.getClass().getName().equalsIgnoreCase("java.lang.String"))
            {
                m_ResultString = (String) adventObj_AsObject;
                return false;
            }

            adventObj = (adventCompileInfo) adventObj_AsObject;
            // The installed check uses the ".mib" form of the name that adventCompile derived, for
            // example "x.cfg" becomes "x.mib".
            if( mibfileFields.isMibInstalled(adventObj.mibFileName))
            {
                replaceOldMib( adventObj );
            }
            else
            {
                writeNewMib( adventObj );
            }
            return true;
        }
        catch (Exception e)
        {
            m_ResultString = getResString( "MC_SHELL_EXCEPTION_IN_IMPORTCFG" );
            return false;
        }
    }


    /**
     * Compiles a MIB and any of its imports that still need compiling, in the order ImportsFinder
     * returns them, with the MIB itself last. dir is joined to the file name without a separator,
     * so a given dir must end with one. Standalone it exits through classExit, with status 11 on
     * success and 13 on failure; otherwise it returns false on a failure and true at the end.
     */
    public boolean compileMibAndImports(String mib, String trapHandler, String dir)
    {
        ImportsFinder importsResolver = new ImportsFinder(debugEnabled, logfile);

        if ((mib == null) || (mib.toLowerCase().indexOf(".mib") ==  -1)) return false;
        String mibDir = null;

        if (dir == null)
            mibDir = getMibDir();
        else
            mibDir = dir;

        // This message goes to standard output in both modes, and is also stored for embedded
        // callers.
        if (!new java.io.File(mibDir +mib).exists())
        {
            System.out.println("MIB '"+mib+"' NOT FOUND!");
            m_ResultString = "MIB '"+mib+"' NOT FOUND!";

            return false;
        }

        int i = 0;

        try
        {
            Vector importsAndMibVector = importsResolver.getImports(mib);
            // The target is appended last, so index i of the vector is compiled with entries 0 to
            // i loaded in front of it.
            importsAndMibVector.addElement(mib);

            // With replacement off, an installed target ends the call at once. A standalone run
            // reports false, while list processing gets true so the next line in the list can go
            // on.
            if( ((mibReplaceEnabled == false) && (mibfileFields.isMibInstalled(mib)) ) )
            {
                if (filelistEnabled == false )
                    return false;
                else return true;
            }

            if (debugEnabled)
                System.out.println("*****");
            if (debugEnabled)
                System.out.println("Compile started: " + mib);
            if (logfile != null)
                logfile.writeLogEntry("Compile started: " + mib);

            for (i = 0; i < importsAndMibVector.size(); i++)
            {
                String thisMib = (String)importsAndMibVector.elementAt(i);
                // Entries already installed are skipped. When replacement is on, the target is the
                // exception and is recompiled even if installed, while its installed imports are
                // still skipped.
                if ((mibReplaceEnabled == false && mibfileFields.isMibInstalled(thisMib) ) ||
                    (mibReplaceEnabled == true && mibfileFields.isMibInstalled(thisMib) && !thisMib.equalsIgnoreCase(mib)))
                {
                    if (debugEnabled)
                        System.out.println("Compile MIB: " + thisMib + " already compiled.");
                    if (logfile != null)
                        logfile.writeLogEntry("Compile MIB: " + thisMib + " already compiled.");
                } else
                {
                    if (debugEnabled)
                        System.out.println("Compile MIB: " + thisMib);
                    if (logfile != null)
                        logfile.writeLogEntry("Compile MIB: " + thisMib);
                    if (mibReplaceEnabled && mibfileFields.isMibInstalled(thisMib))
                    {
                        if (startedAsAppl)
                            System.out.println("Using replacement compilation");
                        if (logfile != null)
                            logfile.writeLogEntry("Using replacement compilation");
                    }
                    else
                    {
                        if (startedAsAppl)
                            System.out.println("Using standard compilation");
                        if (logfile != null)
                            logfile.writeLogEntry("Using standard compilation");
                    }

                    // For entries [A.mib, B.mib, C.mib], compiling B passes [A, B] and compiling C
                    // passes [A, B, C]. Every earlier entry is loaded as an import and the last
                    // slot is the one registered.
                    String[] importsAndMib = new String[i+1];

                    for(int j = 0; j <= i; j++)
                    {
                        thisMib = (String)importsAndMibVector.elementAt(j);

                        // The given dir is tried first and the MIB directory second. If neither
                        // holds the file, that array slot stays null.
                        if(new java.io.File(mibDir +thisMib).exists())
                            importsAndMib[j] = mibDir + thisMib;
                        else
                        if(new java.io.File(getMibDir() +thisMib).exists())
                            importsAndMib[j] = getMibDir() + thisMib;
                    }

                    // The inner loop reuses thisMib and ends at j = i, so it again names the MIB
                    // that just failed. Row 13 is "FAIL", so in embedded mode classExit returns
                    // false and so does this method. Standalone, classExit ends the process with
                    // status 13.
                    if ( !startSingleCompile(importsAndMib, trapHandler) )
                    {    // Return false if a compile error occurs
                        if( !classExit( 13, thisMib, m_ResultString, null ) )
                            return false;
                    }
                    else
                    {
                       if (startedAsAppl)
                           System.out.println("MIB: " + thisMib + " successfully compiled.");
                       if (logfile != null)
                           logfile.writeLogEntry("MIB: " + thisMib + " successfully compiled.");

                        // A successful compile is recorded through ImportsFinder as well as in the
                        // database.
                        ImportsFinder.markMibAsInstalled(thisMib);
                    }
                }
            }
        }
        catch (Exception e)
        {
            if (debugEnabled)
                System.out.println("Ex in Compile: " + e.toString());
            if (logfile != null)
                logfile.writeLogEntry("Ex in Compile: " + e.toString());
            // Any exception stops the whole chain and is reported as a registration failure of the
            // target MIB, with the exception text as the reason.
            return classExit(13, mib, e.toString(), null);
        }

        // Standalone this prints "Compile Done" and exits with status 11, so the return below is
        // reached only in list mode or embedded use.
        if (filelistEnabled == false)
            classExit(11, null, null, null);

        return true;
    }

    /**
     * Returns the expanded "MIBS" path with its first "./" removed and a trailing separator, so a
     * file name can be appended. For example, "/opt/./mibs" becomes "/opt/mibs/".
     */
    public static String getMibDir()
    {
        // The "MIBS" key is expanded by MxPathProperty; every file path in this class is built by
        // appending a name to the result.
        File cfgDir = MxPathProperty.getExpandedPath("MIBS");
        StringBuffer path;


        if (cfgDir.toString() != null)
        {
            path = new StringBuffer(cfgDir.toString());
            // Drop a "/./" segment from the expanded path; the leading separator keeps the search
            // off the end of a "../" segment, so "/opt/x/../mibs" stays as it is
            int i = path.indexOf(java.io.File.separator + "." + java.io.File.separator) + 1;
            // indexOf returns -1 when there is no "/./", which makes i 0. For "/opt/./mibs",
            // indexOf gives 4 and i is 5; the two deletions at index 5 remove '.' and then the
            // separator that moves into its place. Only the first such segment is removed.
            if (i != 0) {
                path.deleteCharAt(i);
                path.deleteCharAt(i);
            }
            return path.toString() + java.io.File.separator;
        } else
            path = null;
        return null;
    }

    /**
     * Standalone, it asks for confirmation and exits with status 0 on any answer other than Y or
     * y. An embedded call keeps the preset 'N' but skips the abort block. In both cases the method
     * then only prints a notice; it clears no data.
     */
    public void performInitialization()
    {
        int kybdInput = 'N';
        BufferedReader kybd = new BufferedReader( new InputStreamReader(System.in) );

        try
        {
            if( startedAsAppl)
            {
                String Warning = "WARNING!!!  This initialization will:";
                Warning += "\n1) Clear all discovered hosts";
                Warning += "\n2) Clear all notices";
                Warning += "\n3) Clear all trap and mib definitions";
                System.out.println( Warning);
                System.out.println("Do you wish to continue [Y|N] ?");
                kybdInput = System.in.read();
            }
        }
        catch (IOException e)
        {}

        if( (kybdInput != 'Y' && kybdInput != 'y') )
        {
            if( startedAsAppl )
            {
                System.out.println("...Aborting Initialization.");
                if( startedAsAppl)
                {
                    System.out.println("Mib Compiler exiting.");
                    System.exit(0);
                    return;
                }
            }
        }

        System.out.println("Clearing mib and trap data no longer support");


    }

    /**
     * Returns true when importMib matches, ignoring case, one of mib's imports. The loop stops
     * before the last element, the MIB added at the end, so a MIB does not count as its own import
     * unless ImportsFinder lists it.
     */
    boolean IsImportOfMib(String mib, String importMib)
    {
        ImportsFinder importsResolver = new ImportsFinder(debugEnabled, logfile);

        Vector importsAndMibVector = importsResolver.getImports(mib);
        importsAndMibVector.addElement(mib);
        for (int i = 0; i < importsAndMibVector.size()-1; i++)
        {
            String thisMib = (String)importsAndMibVector.elementAt(i);
            if( importMib.equalsIgnoreCase(thisMib))
                return true;
        }
        return false;
    }


    /**
     * Unregisters a MIB. Returns false with a resource-bundle message for a null name, a name
     * without ".mib", or a MIB that is not installed. If deleteMib throws, the result is false
     * with "Ex in Delete:" and the exception text; otherwise it is true.
     */
    public boolean performDelete(String mibFile)
    {
        String mib = mibFile;

        if ( mibFile == null )
        {
            m_ResultString = getResString( "MC_SHELL_MIB_DELETE_NO_FILE" );
            return false;
        }

        if ( mibFile.toLowerCase().indexOf(".mib") == -1)
        {
            m_ResultString = getResString( "MC_SHELL_MIB_DELETE_NO_MIB_EXTENSION" );
            return false;
        }

        if( !mibfileFields.isMibInstalled(mib))
        {
            m_ResultString = getResString( "MC_SHELL_MIB_DELETE" );

            return false;
        }
        try
        {
            // The installed check above used the name as given, while deleteMib gets it trimmed.
            mibfileFields.deleteMib(mib.trim(), debugEnabled, logfile);
        }
        catch (Exception e)
        {
            m_ResultString = "Ex in Delete: " + e.toString();
            return false;
        }

        return true;
    }


    /**
     * Parses the files into Advent modules; nothing is written to the database here. On success it
     * returns an adventCompileInfo. On failure it returns the error text as a String, except for
     * an already-registered file with replacement off, which returns null. Every path sits in the
     * last array slot; earlier slots are imports.
     */
    private Object adventCompile(String[] importsAndMib)
    {
        String mibFileName = null;
        String cfgFileName = null;
        String mibFileNameWithDir = null;
        MibNode node = null;
        MibNode node2 = null;
        MibModule    module = null;
        Vector importModules = null;
        MibTrap nodeTrap = null;
        SnmpAPI api = null;

        adventCompileInfo procReturn = new adventCompileInfo();


        try{
            // All imports and the final module share one SnmpAPI, so the final MibModule can
            // resolve names defined in the imports loaded before it.
            api = new SnmpAPI();
            importModules = new Vector();

            // load all imports; the last entry is the mib itself
            for (int i = 0; i < importsAndMib.length - 1; i++)
            {
                // The last array element is skipped here because it is loaded on its own below as
                // the module being registered.
                importModules.addElement(new MibModule(importsAndMib[i], api, false));
            }
            mibFileNameWithDir = importsAndMib[importsAndMib.length - 1];

             // Used to remove the path seperated by the system seperator slash backslash whatever
            for( int i=0; i < mibFileNameWithDir.length(); ++i) {
                char wrkChar = mibFileNameWithDir.charAt( i );
                if( wrkChar == java.io.File.separatorChar )
                    mibFileName = mibFileNameWithDir.substring( i + 1, mibFileNameWithDir.length());
            }

            int i;
            // The cfg name is kept for error messages before mibFileName is changed to its ".mib"
            // form.
            cfgFileName = mibFileName;

            // A .cfg file is registered under the matching .mib name
            if( (i = mibFileName.toLowerCase().indexOf(".cfg")) != -1)
            {
                // indexOf is used, not endsWith: "foo.cfg" becomes "foo.mib", and "foo.cfg.x" also
                // becomes "foo.mib".
                mibFileName = mibFileName.substring(0, i);
                mibFileName = mibFileName + ".mib";
            }

            // With replacement off, a file name already in the MIB file index makes this method
            // return null instead of a message.
            if( (mibReplaceEnabled == false) && (mibfileFields.GetMibFileIndex(mibFileName) > -1) )
            {
                if( startedAsAppl )
                    System.out.println("\nError: File \"" + cfgFileName + "\" is already compiled in database.");
                return null;
            }

            // last one in the array is the one we really want to load!
            module = new MibModule(mibFileNameWithDir, api, false);

            // The module name defined inside the file is checked too, so the same module under
            // another file name is also refused when replacement is off.
            if((mibReplaceEnabled == false) && mibfileFields.isModuleRegistered(module.name))
            {
                if( startedAsAppl )
                    System.out.println("\nError: Module \"" + module.name + "\" is already compiled in database.");
                return "Module " + module.name + " is already compiled in database.";
            }
        }
        catch (FileNotFoundException e)
        {
            return "Error:  Cannot open file: " + cfgFileName + ".";
        }
        catch (MibException e)
        {
            return e.getMessage();
        }

        catch (IOException e)
        {
            // Standalone, the message is printed and prefixed "Error: "; embedded callers get it
            // prefixed "aborting: ".
            if( startedAsAppl )
            {
                System.out.println(e.getMessage());
                return "Error: "+ e.getMessage();
            }
            return "aborting: "+ e.getMessage();
        }

        procReturn.module = module;
        procReturn.node = node;
        procReturn.nodeTrap = nodeTrap;
        procReturn.api = api;
        procReturn.mibFileName = mibFileName;

        return (Object)procReturn;
    }



    /**
     * Returns null when the module was parsed and written, otherwise the error text from
     * adventCompile or writeNewMib. startSingleCompile stores that text in m_ResultString.
     */
    public String runCompile(String[] importsAndMib, String trapHandler)
    {
        boolean bArgError = true;
        String mibFileName = null;
        String status;

        // Set before compiling so the handler is in place when writeTrapRecord runs for this
        // module's traps.
        trapFields.setNoticeHandler(trapHandler);

        Object adventObj_AsObject = adventCompile(importsAndMib);

        if (adventObj_AsObject.getClass().getName().equalsIgnoreCase("java.lang.String"))
            return (String) adventObj_AsObject;

        // An installed file goes through the replacement writer; a new one goes through
        // writeNewMib, which first registers the file name.
        if( mibfileFields.isMibInstalled(((adventCompileInfo) adventObj_AsObject).mibFileName))
            status = replaceOldMib( (adventCompileInfo) adventObj_AsObject );
        else
            status = writeNewMib( (adventCompileInfo) adventObj_AsObject );

        return status;
    }

    /**
     * Writes a module over an installed MIB using the replace flag true. Per-node failures, and a
     * failure of the variable pass as a whole, are swallowed, so it returns null unless a trap
     * write throws. The file id is advanced at the end as in writeNewMib.
     */
    private String replaceOldMib(adventCompileInfo adventObj)
    {
        String key = null;
        MibModule    module = null;
        MibNode node = null;
        MibTrap nodeTrap = null;
        SnmpAPI api = null;

        module = adventObj.module;
        node = adventObj.node;
        nodeTrap = adventObj.nodeTrap;
        api = adventObj.api;
        String mibFileName = adventObj.mibFileName;
        Enumeration e;

        // Assign identifiers to all non-OID nodes
        e = module.nodeList.keys();

        while(e.hasMoreElements())
        {
            try
            {
                key = (String)e.nextElement();
                node = (MibNode)module.nodeList.get(key);

                if (!node.objectIdentifier)
                    node.mibMapleIdentifier = trapFields.getMibMapleIdentifier(node);
            }
            catch (Exception nodeEx)
            {
                String error = "varbind lost:   " + nodeEx.getMessage();
            }
        }

        try
        {
            // The second pass walks the same keys again. Only nodes that are not plain object
            // identifiers get a variable record; the rest are logged as skipped.
            e = module.nodeList.keys();

            while(e.hasMoreElements())
            {
                try
                {
                    key = (String)e.nextElement();

                    if( debugEnabled )
                            outputText("Mib Variable Replacement: " + key);
                    if( logfile != null)
                        logfile.writeLogEntry("Mib Variable Replacement: " + key);

                    node = (MibNode)module.nodeList.get(key);

                    if (!node.objectIdentifier)
                    {
                        if( debugEnabled )
                                outputText("IMXE_ID ASSIGNED>     " + node.mibMapleIdentifier);
                        if( logfile != null)
                            logfile.writeLogEntry("IMXE_ID ASSIGNED>     " + node.mibMapleIdentifier);

                            varFields.writeMibRecord(true, api, module, node);
                    }
                    else
                    {
                        if( debugEnabled )
                                outputText("IMXE_ID SKIPPED>     " + node.mibMapleIdentifier);
                        if( logfile != null)
                            logfile.writeLogEntry("IMXE_ID SKIPPED>     " + node.mibMapleIdentifier);
                    }
                }
                    catch (Exception varEx)
                    {
                        String error = "varbind lost:   " + varEx.getMessage();
                    }
            }
        }

            catch (Exception outerEx)
            {
                String error = "varbind lost:   " + outerEx.getMessage();
            }

            // Trap writes are not inside a try, so an exception here goes up to runCompile's
            // caller, and incFileId is then not reached.
            e = module.trapList.keys();
            while(e.hasMoreElements())
            {
                key = (String)e.nextElement();
                if( debugEnabled )
				{
                    outputText("Trap: " + key );
				}
                if( logfile != null)
                    logfile.writeLogEntry("Trap: " + key );
                nodeTrap = (MibTrap)module.trapList.get(key);
                trapFields.writeTrapRecord(true, api, module, nodeTrap);
            }
            mibfileFields.incFileId();
        return null;
    }

    /**
     * Same two passes and trap loop as replaceOldMib, with false as the replace flag. One
     * difference: a failure that escapes the variable pass returns "varbind lost: ..." and stops
     * before any trap is written, and runCompile hands that text back as the error.
     */
    private String writeNewMib(adventCompileInfo adventObj)
    {
        String key = null;
        MibModule    module = null;
        MibNode node = null;
        MibTrap nodeTrap = null;
        SnmpAPI api = null;

        module = adventObj.module;
        node = adventObj.node;
        nodeTrap = adventObj.nodeTrap;
        api = adventObj.api;
        String mibFileName = adventObj.mibFileName;
        Enumeration e;

        // Assign identifiers to all non-OID nodes
        e = module.nodeList.keys();

        while(e.hasMoreElements())
        {
            try
            {
                key = (String)e.nextElement();
                node = (MibNode)module.nodeList.get(key);

                if (!node.objectIdentifier)
                    node.mibMapleIdentifier = trapFields.getMibMapleIdentifier(node);
            }
            catch (Exception nodeEx)
            {
                String error = "varbind lost:   " + nodeEx.getMessage();
            }
        }

        try
        {
            // Register the mib before its variables
            mibfileFields.writeMibFileName( mibFileName, module.name );
            e = module.nodeList.keys();

            while(e.hasMoreElements())
            {
                try
                {
                    key = (String)e.nextElement();

                    if( debugEnabled )
                            outputText("Mib Variable: " + key);
                    if( logfile != null)
                        logfile.writeLogEntry("Mib Variable: " + key);

                    node = (MibNode)module.nodeList.get(key);

                    if (!node.objectIdentifier)
                    {
                        if( debugEnabled )
                                outputText("IMXE_ID ASSIGNED>     " + node.mibMapleIdentifier);
                        if( logfile != null)
                            logfile.writeLogEntry("IMXE_ID ASSIGNED>     " + node.mibMapleIdentifier);

                        varFields.writeMibRecord(false, api, module, node);
                    }
                    else
                    {
                        if( debugEnabled )
                                outputText("IMXE_ID SKIPPED>     " + node.mibMapleIdentifier);
                        if( logfile != null)
                            logfile.writeLogEntry("IMXE_ID SKIPPED>     " + node.mibMapleIdentifier);
                    }
                }
                    catch (Exception varEx)
                    {
                        String error = "varbind lost:   " + varEx.getMessage();
                    }
            }
        }

            catch (Exception outerEx)
            {
                return "varbind lost:   " + outerEx.getMessage();
            }

            e = module.trapList.keys();
            while(e.hasMoreElements())
            {
                key = (String)e.nextElement();
                if( debugEnabled )
				{
                    outputText("Trap: " + key );
				}
                if( logfile != null)
                    logfile.writeLogEntry("Trap: " + key );
                nodeTrap = (MibTrap)module.trapList.get(key);
                trapFields.writeTrapRecord( false, api, module, nodeTrap );
            }
            mibfileFields.incFileId();
        return null;
    }

    /**
     * Registers every ".cfg" file named in a list file through importCfg. A list name without a
     * separator is looked up in the MIB directory. Returns false with a message only for a null or
     * unopenable list file; otherwise it returns true even if some entries failed, and the
     * failures are recorded in listProcessResults.
     */
    public boolean processCfgFileList(String listfile, MibCompilerShell myCompiler, String trpHandler)
    {
        BufferedReader mibFiles = null;
        boolean enableRegister = false;
        int count = 0;
        String editFile = null;
        String trapHandler = null;

        listProcessResults.removeAllElements();

        // Check for null filelist
        if (listfile == null)
        {
            m_ResultString = getResString( "MC_SHELL_NO_LIST_FILE=" );
            return false;
        }

        if (listfile.indexOf(java.io.File.separator) == -1)
            listfile = getMibDir() + listfile;

        try
        {
            mibFiles = new BufferedReader(new FileReader(listfile));
        } catch (FileNotFoundException e)
        {
            Object[] arguments = {listfile};
            MessageFormat form = new MessageFormat( getResString( "MC_SHELL_LIST_FILE_NOT_FOUND" ) );
            m_ResultString = form.format( arguments );

            return false;
        }

        try
        {
            int index;

            String line = mibFiles.readLine();
            // Cleared so the first importCfg failure is not mixed up with the message of an
            // earlier call.
            m_ResultString = null;

            while(line != null)
            {
                enableRegister = false;
                editFile = null;

                // Lines without ".cfg" in any case are ignored and not counted.
                if ( (index = line.toLowerCase().indexOf(".cfg")) != -1)
                {
                    String file = line.substring(0,index+4).trim();

                    // The handler starts one character after the extension. "a.cfg MyHandler"
                    // gives file "a.cfg" and handler "MyHandler", while "a.cfg" alone keeps the
                    // handler from an earlier line, or the default on the first line.
                    if( index+5 < line.length() )
                        trapHandler = line.substring(index+5).trim();

                    if (trapHandler == null)
                        trapHandler = "com.hp.mx.portal.alerts.handlers.GenericTrapNoticeHandler";

                    Object[] args = {file};
                    MessageFormat form = new MessageFormat( getResString( "MC_SHELL_LIST_FILE" ) );
                    listProcessResults.addElement( form.format( args ) );

                    // Only failures that left a message are recorded, and the message is cleared
                    // so the next line starts fresh.
                    if( !importCfg( file, trapHandler ) && m_ResultString != null)
                    {
                        listProcessResults.addElement( m_ResultString );
                        m_ResultString = null;
                    }

                    count++;
                }

                line = mibFiles.readLine();
            }
        } catch (Exception e)
        {
            Object[] arg = {e.toString()};
            MessageFormat form = new MessageFormat( getResString( "MC_SHELL_LIST_EXCEPTION" ) );
            listProcessResults.addElement( form.format( arg ) );
            e.printStackTrace();
        }

        // Standalone the collected results are printed here; embedded callers read them through
        // getListProcessResults.
        if (startedAsAppl)
        {
            printList( listProcessResults );
        }

        return true;
    }

    /**
     * Prints each entry of a list (the list file results, the MIBs of -l, the traps of -t) on a
     * line of its own.
     */
    void printList( Vector list )
    {
        for (int i = 0; i < list.size(); i++)
            outputText( String.valueOf( list.elementAt(i) ) );
    }

    /**
     * Processes a MIB list file. Each line is trimmed; its file names reach the compiler as
     * written, and prefixes and ".mib" match in any case. The file name must be a full path. As
     * in the cfg list, a trap handler carries over to later lines that have none.
     */
    public void processFileList(String listfile, MibCompilerShell myCompiler, String myTrapHandler)
    {
        BufferedReader mibFiles = null;
        boolean enableRegister = false;
        int count = 0;
        String editFile = null;
        String trapHandler = null;

        try
        {
            mibFiles = new BufferedReader(new FileReader(listfile));
        } catch (FileNotFoundException e)
        {
            outputText("File '"+listfile+"' NOT FOUND");
            outputText("Note: Filelist must include full path");
            return;
        }

        try
        {
            int index;

            String line = mibFiles.readLine();
            while(line != null)
            {
                line = line.trim();

                enableRegister = false;
                editFile = null;
                // Any line containing "-R" is treated as having a two-character prefix. That
                // prefix is cut off, replacement is turned on for the rest of the run, and the
                // editfile name is taken from the MIB name, for example "-R foo.mib" gives
                // "foo.rev".
                if( (index = line.toUpperCase().indexOf("-R")) != -1 )
                {
                    line = line.substring(2).trim();
                    // Throws if the remaining text has no ".mib". The catch below then ends the
                    // whole list.
                    editFile = line.substring(0, line.toUpperCase().indexOf(".MIB")) + ".rev";
                    enableRegister = true;
                    myCompiler.mibReplaceEnabled = true;
                }
                else if( (index = line.toUpperCase().indexOf("-C")) != -1 )
                {
                    line = line.substring(2).trim();
                    editFile = line.substring(0, line.toUpperCase().indexOf(".MIB")) + ".rev";
                    enableRegister = true;
                }

                // The file runs through ".mib" and the handler starts one character later.
                // "foo.mib MyHandler" gives "foo.mib" and "MyHandler".
                if ( (index = line.toUpperCase().indexOf(".MIB")) != -1)
                {
                    String file = line.substring(0,index+4).trim();

                    if( index+5 < line.length() )
                        trapHandler = line.substring(index+5).trim();

                    if (trapHandler == null)
                        trapHandler = "com.hp.mx.portal.alerts.handlers.GenericTrapNoticeHandler";

                    outputText("Filelist File: " + file);
                    // A null dir makes compileMibAndImports look in the MIB directory first.
                    compileMibAndImports(file, trapHandler, null);

                    // Standalone, any message left in m_ResultString after the compile ends the
                    // whole run with status 1.
                    if( startedAsAppl && m_ResultString != null )
                    {
                        outputText("Mib Compile Done with list " + m_ResultString);
                        System.exit(1);
                    }

                    count++;
                }

                // The editfile is registered after its MIB line is compiled, from the MIB
                // directory, since the directory is null.
                if( enableRegister == true)
                    registerEditFile(editFile, null);

                line = mibFiles.readLine();
            }
        } catch (Exception e)
        {
            outputText("Exc in Filelist: " + e.toString() );
            e.printStackTrace();
        }

        if (startedAsAppl)
            outputText("Mib Compile Done with list " );
    }

    /**
     * Returns true only when runCompile returns null and the compile list count is zero. A
     * returned error text is kept in m_ResultString for classExit's "%2". An exception is printed
     * to standard output and gives false.
     */
    public boolean startSingleCompile( String[] importsAndMib, String trapHandler )
    {
        boolean operationSucceeded = true;
        int     i = 0;
        int     errorCount = 0;

        try
        {
            if( (m_ResultString = runCompile( importsAndMib, trapHandler )) != null)
                operationSucceeded = false;
            else if( (errorCount = getCompileListCount()) != 0 )
            {
                operationSucceeded = false;
                getCompileList();
            }
            else
                operationSucceeded = true;
        }
        catch( Exception e)
        {
            System.out.println("startCompile Ex: "+ e.getMessage());
            operationSucceeded = false;
        }
        return operationSucceeded;
    }

    /**
     * The fully qualified name is needed because the Advent MibTrap is imported under the same
     * simple name.
     */
    public Vector showTrapList(String mib)
    {
        com.hp.mx.core.protocol.snmp.MibTrap myTrapObj = new com.hp.mx.core.protocol.snmp.MibTrap();
        Vector myTrapList = myTrapObj.getTrapName( mib );

        return myTrapList;
    }

    /**
     * Copies the installed MIB names into a new Vector in index order, from 0 to the count
     * MibFiles reports.
     */
    public Vector showMibList()
    {
        Vector myMibList = new Vector();

        MibFiles fileList = new MibFiles( false, null );
        int count = fileList.getInstalledMibCount();

        for( int i=0; i < count; ++i)
        {
            String mib = fileList.getInstalledMib( i );
            myMibList.add( mib );
        }

        return myMibList;
    }

    public static void cmdExecEntryPoint( Integer id, Integer opcode, Vector options, String file )
    {
        int     i = 0;
    }


    /**
     * Parses the arguments and runs one task chosen by the parser's task code. Standalone runs end
     * through System.exit, either in classExit with the message index as status or with status 0
     * at the bottom. A parse error prints usage and returns without calling exit.
     */
    public static void main(String[] args)
    {
        McCommandLineParser myParser = null;
        String editFile, trapHandler, mibDir, revDir, listFile, mibFile;
        // The flag is static and may have been changed by earlier use of the class, so it is reset
        // before option 'a' is read.
        startedAsAppl = true;

        try
        {
            myParser = new McCommandLineParser( args );
            if( myParser.m_error != McCommandLineParser.CLP_OK )
            {
                System.out.println(myParser.getUsage());
                return;
            }
            // With 'a', classExit stores results instead of printing and exiting, and prompts are
            // skipped.
            if (myParser.isSelectedOption( 'a' ) )
                startedAsAppl = false;

            MibCompilerShell myCompiler = new MibCompilerShell();

            if (myParser.isSelectedOption( 'D' ) )
                myCompiler.debugEnabled = true;
            if (myParser.isSelectedOption( 'r' ) )
                myCompiler.mibReplaceEnabled = true;
            if (myParser.isSelectedOption( 'L' ) )
            {
                String logFile = myParser.getOptionParm( 'L', 0 );
                if( logFile == null )
                    logFile = "compileLog.txt";

                myCompiler.startLogfile( logFile );
            }

            switch( myParser.getTask() )
            {
                // Task 100 processes a cfg list file given with -f. A false result means the list
                // could not be opened, and its message is printed.
                case 100:
                    filelistEnabled = true;
                    listFile = myParser.getOptionParm( 'f', 0 );
                    if( !myCompiler.processCfgFileList( listFile, myCompiler, null ) )
                        myCompiler.outputText( myCompiler.getResultString() );
                    break;
                // Task 107 creates an editfile for the installed MIB named with -g.
                case 107:
                    mibFile = myParser.getOptionParm( 'g', 0 );
                    revDir = myParser.getOptionParm( 'p', 0 );   // Optional revDir parameter
                    myCompiler.createEditFile(mibFile );
                    break;
                // Task 106 registers an editfile given with -c. On failure, row 4 reports the name
                // as invalid or unregistered; standalone, this exits with status 4.
                case 106:
                    editFile = myParser.getOptionParm( 'c', 0 );
                    revDir = myParser.getOptionParm( 'p', 0 );   // Optional revDir parameter
                    if( !myCompiler.registerEditFile( editFile, revDir ) )
                        myCompiler.classExit( 4, editFile, null, null );
                    break;
                // Task 105 prints the trap names of the MIB given with -t, and task 104 below
                // prints every installed MIB.
                case 105:
                    mibFile = myParser.getOptionParm( 't', 0 );
                    myCompiler.printList( myCompiler.showTrapList( mibFile ) );
                    break;
                case 104:
                    myCompiler.printList( myCompiler.showMibList() );
                    break;
                // Task 120 compiles a MIB named by -C, or else by -r, with an optional handler
                // from -n and directory from -P. When -c or -g is also given, filelistEnabled is
                // set before the compile so its "Compile Done" classExit does not end the process
                // before the editfile step.
                case 120:
                    if( myParser.isSelectedOption( 'c' ) || myParser.isSelectedOption( 'g' ) )
                        filelistEnabled = true;
                    if( myParser.isSelectedOption( 'C' ) )
                        mibFile = myParser.getOptionParm( 'C', 0 );
                    else
                        mibFile = myParser.getOptionParm( 'r', 0 );
                    trapHandler = myParser.getOptionParm( 'n', 0 );

                    mibDir = myParser.getOptionParm( 'P', 0 );   // Optional mibDir parameter
                    myCompiler.compileMibAndImports( mibFile, trapHandler, mibDir );
                    if( myParser.isSelectedOption( 'c' ) )
                    {
                        // Register the editfile in the same command
                        filelistEnabled = true;
                        editFile = myParser.getOptionParm( 'c', 0 );
                        revDir = myParser.getOptionParm( 'p', 0 );   // Optional revDir parameter
                        myCompiler.registerEditFile( editFile, null );
                    }
                    else if( myParser.isSelectedOption( 'g' ) )
                    {
                        // Create the editfile in the same command
                        filelistEnabled = true;
                        mibFile = myParser.getOptionParm( 'g', 0 );
                        revDir = myParser.getOptionParm( 'p', 0 );   // Optional revDir parameter
                        myCompiler.createEditFile( mibFile );
                    }
                    break;
                // Task 101 unregisters the MIB given with -d. Success goes through row 7, which
                // standalone prints and exits with status 7; a failure prints the stored message.
                case 101:
                    mibFile = myParser.getOptionParm( 'd', 0 );
                    if( myCompiler.performDelete(mibFile) )
                        myCompiler.classExit( 7, null, null, null );
                    else
                        myCompiler.outputText( myCompiler.getResultString() );
                    break;
                case 103:
                    myCompiler.performInitialization();
                    break;
                default:
                    break;
            }
        }
        catch( Exception e)
        {
            System.out.println("Command line incorrect: "+ e.toString());
        }

        if( startedAsAppl )
            System.exit(0);
    }

}
