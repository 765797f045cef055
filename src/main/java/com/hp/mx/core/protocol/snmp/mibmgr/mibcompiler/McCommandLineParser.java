/*
 * Works out which single task the mCompile command line asks for, on top of option parsing
 * inherited from CommandLineParser. verifyCommandLine tries one validator per task in a fixed
 * order and keeps the first that accepts, so when the options fit more than one form, the earlier
 * form wins. The chosen code is stored for getTask. The compile validator also rewrites options
 * with deleteOption and addOption, so the option set read after verifyCommandLine can differ from
 * what was typed. getNakedOption and optionTakesParm tell the base parser how to treat a bare file
 * name and which letters take a value.
 */
package com.hp.mx.core.protocol.snmp.mibmgr.mibcompiler;

import com.hp.mx.cli.CommandLineParser;

import java.util.Vector;

public class McCommandLineParser extends CommandLineParser {


    /* Define the tasks that can be performed by this utility */
    public final static int TASK_FILELIST = 100;
    public final static int TASK_DELETE = 101;
    public final static int TASK_UPDATE = 102;
    public final static int TASK_INIT = 103;
    public final static int TASK_MIBLIST = 104;
    public final static int TASK_TRAPLIST = 105;
    public final static int TASK_EDITFILEC = 106;
    public final static int TASK_EDITFILEG = 107;
    public final static int TASK_COMPILE = 120;

    /**
     * Stays 0 until verifyCommandLine picks a task; 0 matches none of the TASK_ constants, so a
     * caller that skips verification gets no valid task.
     */
    private int m_thisTask;

    public McCommandLineParser(String[] argv) {
        super(argv);
    }

    /* this internal method determines if the set of option arguments
  for performing the compiler is valid
    */
    private boolean validCompileOptions() {

        // Holds the one replacement parameter for whichever option gets rewritten below; each path
        // adds at most one element before the method ends.
        Vector parmList = new Vector(1 );

        // Entry test for the compile form: -C, or -r without -f, because -r together with -f
        // belongs to the file-list form checked by validFilelistOptions.
        if (isSelectedOption('C')  ||  // Compile
            (isSelectedOption('r') && (isSelectedOption('f') == false)))      // -r but no -f
        {
            // excluded options
            if (isSelectedOption('l') ||   // -l
                isSelectedOption('t') ||   // -t
                isSelectedOption('f') ||    // -f
                isSelectedOption('d') ||   // -d
                isSelectedOption('I'))  {   // -I
                // Any task-selecting letter of another form disqualifies the compile form, even
                // when -C is present.
                return false;
            }

            // Can not have both options c & g
            if (isSelectedOption('c') && isSelectedOption('g') ) {
                return false;
            }
            // -P is optional, but when given it must carry a value.
            if (isSelectedOption('P')) {
                if (getOptionParm('P', 0) == null) {
                    return false;
                }
            }

            // Verify optional arguments are consistant
            if ((isSelectedOption('C') && getOptionParm('C', 0) == null) ||
                (isSelectedOption('r') && getOptionParm('r', 0) == null)) {

                // -C or -r came without a file, so the target file is taken from -g, or else from
                // -c. -C is replaced with that file, so later readers of -C see it.
                if (isSelectedOption('g') && getOptionParm('g', 0) != null) {
                    // Set the file name for -C, based on -g
                    String file = getOptionParm('g', 0);
                    parmList.addElement(file);
                    this.deleteOption('C');
                    this.addOption('C', parmList);
                    return true;
                }
                if (isSelectedOption('c') && getOptionParm('c', 0) != null) {
                    // Set the file name for -C, based on -c
                    String file = getOptionParm('c', 0);
                    // Swaps the last three characters for "mib", e.g. "cpqsvrmn.rev" becomes
                    // "cpqsvrmn.mib". A value shorter than three characters makes substring throw
                    // StringIndexOutOfBoundsException.
                    file = file.substring(0, file.length() - 3);
                    file += "mib";
                    parmList.addElement(file);
                    this.deleteOption('C');
                    this.addOption('C', parmList);
                    return true;
                }
                // Neither -g nor -c supplied a file, so a compile with no target is rejected.
                return false;
            }
            else {  // Fill in parm for -g & -c based on C
                // -C or -r already named a file, so a bare -g is given that same file name.
                if (isSelectedOption('g') && getOptionParm('g', 0) == null) {
                    String file = getOptionParm('C', 0);
                    parmList.addElement(file);
                    this.deleteOption('g');
                    this.addOption('g', parmList);
                    return true;
                }
                if (isSelectedOption('c') && getOptionParm('c', 0) == null) {
                    String file = getOptionParm('C', 0);
                    // Rejects the form when -C has no file to derive from, or when -p is present
                    // without a value.
                    if (file == null || (isSelectedOption('p') && getOptionParm('p', 0) == null)) {
                        return false;
                    }
                    // Reverse of the -c derivation above: "cpqsvrmn.mib" becomes "cpqsvrmn.rev" as
                    // the corrections file.
                    file = file.substring(0, file.length() - 3);
                    file += "rev";
                    parmList.addElement(file);
                    this.deleteOption('c');
                    this.addOption('c', parmList);
                }
            }
            // Also reached when neither -g nor -c needs filling in.
            return true;
        }

        return false;
    }

    private boolean validFilelistOptions() {
        // mCompile (-f <filelist>)
        int mySize = 0;

        // The file-list form needs -f with its file, and argList must hold between one and four
        // entries.
        if (isSelectedOption('f') && getOptionParm('f', 0) != null) {
            mySize = argList.size();
            if (mySize >= 1 && mySize <= 4) {
                return true;
            }
        }
        return false;
    }


    private boolean validDeleteOptions() {

        // mCompile (-d <mibfile.mib> )
        if (isSelectedOption('d') && getOptionParm('d', 0) != null &&
                (argList.size() == 1 || argList.size() == 2)
           ) {
            return true;
        }

        return false;
    }


    private boolean validInitializeOptions() {
        //           mCompile (-I )

        if (isSelectedOption('I') && (argList.size() == 1 || argList.size() == 2)) {
            return true;
        }
        return false;
    }

    private boolean validMiblistOptions() {

        //      mCompile (-l)
        if (isSelectedOption('l')) {
            // -l is accepted only when argList holds exactly one entry, i.e. nothing else was
            // given.
            if (argList.size() == 1) {
                return true;
            }
            return false;
        }
        return false;
    }

    private boolean validTraplistOptions() {
        //      mCompile (-t <mibfile>)
        if (isSelectedOption('t')) {
            if (argList.size() == 1) { // Only thing on cmd line
                return true;
            }
            return false;
        }
        return false;
    }


    private boolean validEditfileGOptions() {
        /*      mCompile (-g <mibfile> )
        !(-l) && !(-t) && !(-f) && !(-d) && !(-I)
        */

        if (isSelectedOption('g') && getOptionParm('g', 0) != null // + -g <option>
                && !isSelectedOption('l') // + does not have -l, -t, -f, -d, -I
                && !isSelectedOption('t')
                && !isSelectedOption('f')
                && !isSelectedOption('d')
                && !isSelectedOption('I')
           ) {
            return true;
        }

        return false;
    }


    private boolean validEditfileCOptions() {
        /*      mCompile (-c <file.rev> )
        !(-l) && !(-t) && !(-f) && !(-d) && !(-I)
        */

        if (isSelectedOption('c') && getOptionParm('c', 0) != null // + -c <option>
                && !isSelectedOption('l') // + does not have -l, -t, -f, -d, -I
                && !isSelectedOption('t')
                && !isSelectedOption('f')
                && !isSelectedOption('d')
                && !isSelectedOption('I')
           ) {
            return true;
        }

        return false;
    }


    @Override
    public Character getNakedOption() {
        // A file name given without a leading dash is taken as the parameter of -C, so "mCompile
        // a.mib" reaches the compile checks like "-C a.mib".
        return new Character('C');  // Single or list of files on cmd line
        // translates as just <filename> w/ no leading '-'
    }

    @Override
    public int verifyCommandLine() {

        int taskCount = 0;

        // Compile is tested first, so a line that also passes a later validator is still treated
        // as a compile.
        if (validCompileOptions()) {
            if (isSelectedOption('C') || (isSelectedOption('r'))) {
                taskCount++;
                this.m_thisTask = TASK_COMPILE;
                // With no -n given, the default notice handler class is added so later steps
                // always find a handler; the same default is added for the -c corrections task
                // below.
                if (isSelectedOption('n') == false) {
                    Vector parmList = new Vector(1 );
                    parmList.addElement("com.hp.mx.portal.alerts.handlers.GenericTrapNoticeHandler");
                    this.addOption('n', parmList);
                }
            }
        }
        else if (validFilelistOptions()) {
            taskCount++;
            this.m_thisTask = TASK_FILELIST;
        }
        else if (validDeleteOptions()) {
            taskCount++;
            this.m_thisTask = TASK_DELETE;
        }
        else if (validEditfileGOptions()) {
            taskCount++;
            this.m_thisTask = TASK_EDITFILEG;
        }
        else if (validEditfileCOptions()) {
            taskCount++;
            this.m_thisTask = TASK_EDITFILEC;
            if (isSelectedOption('n') == false) {
                Vector parmList = new Vector(1 );
                parmList.addElement("com.hp.mx.portal.alerts.handlers.GenericTrapNoticeHandler");
                this.addOption('n', parmList);
            }
        }
        else if (validInitializeOptions()) {
            taskCount++;
            this.m_thisTask = TASK_INIT;
        }
        else if (validMiblistOptions()) {
            taskCount++;
            this.m_thisTask = TASK_MIBLIST;

        }
        else if (validTraplistOptions()) {
            taskCount++;
            this.m_thisTask = TASK_TRAPLIST;
        }

        // The else-if chain lets at most one branch run, so taskCount is 0 or 1, and this error is
        // set only when no validator accepted. Otherwise m_error is returned as the base parser
        // left it.
        if (taskCount != 1) {
            this.m_error = CLP_TASK_COUNT;
            this.m_errorString = "Incorrect number of tasks.  Must have one of f,d,u,l,r,t,c,C";
        }

        return m_error;
    }

    @Override
    public boolean optionTakesParm(char option) {
        // Letters answering true take the following value as their parameter. -D and -l are plain
        // flags, and any unlisted letter, -I among them, falls to the default and takes none.
        switch (option) {
            case 'c':
                return true;
            case 'C':
                return true;
            case 'd':
                return true;
            case 'D':
                return false; // debug to screen.
            case 'f':
                return true;
            case 'g':
                return true;
            case 'L':
                return true; // log file
            case 'l':
                return false;
            case 'n':
                return true; // notice handler class
            case 'P':
                return true;
            case 'p':
                return true;
            case 'r':
                return true;
            case 't':
                return true;

            default:
                return false;
        }
    }

    /**
     * Text only: it lists the accepted forms and letters and does no checking of its own.
     */
    public final String getUsage() {

        String usage = "Insight Manager XE Command Line Compiler Usage:  ";
        usage += "\nUse one of the following forms:";
        usage += "\n------";
        usage += "\n(1) mCompile [-r][-D][-L <logfile.txt>][-n \"trapHandlerClass\"] <mibfile.mib>";
        usage += "\n(2) mCompile [-c [-n \"trapHandlerClass\"] (-C <mibfile.mib> | <mibfile.rev>) ";
        usage += "\n(3) mCompile [-g] [-C] <mibfile.mib>";
        usage += "\n(4) mCompile [-r][-L][-f <filelist.txt>] ";
        usage += "\n(5) mCompile -d <mibfile.mib>";
        usage += "\n(6) mCompile (-l|(-t <mibfile.mib>))";
        usage += "\n\nwhere,";
        usage += "\n\t-c\tMake database corrections (after a normal mib installation).";
        usage += "\n\t-C\tCompile MIB then perform editfile operation.";
        usage += "\n\t-d\tDelete a mib file (and all MIBs that import it).";
        usage += "\n\t-D\tEnable debug mode (to screen).";
        usage += "\n\t-f\tSpecify a filename (with Full Path) containing a list of mib files.";
        usage += "\n\t-g\tGenerate an editfile for database corrections.";
        usage += "\n\t-l\tList of mib files in database.";
        usage += "\n\t-L\tGenerate specified logfile.";
        usage += "\n\t-n\tJava 'Notice' handler.";
        usage += "\n\t\tDefault is 'com.hp.mx.portal.alerts.handlers.GenericTrapNoticeHandler'";
        usage += "\n\t-r\tPerform replacement compile.";
        usage += "\n\t-t\tList of traps associated with a mib file.";
        usage += "\n\nExamples:\n\tmCompile cpqsvrmn.mib";
        usage += "\n\tmCompile -f list.txt";
        usage += "\n\tmCompile my.mib  -n my.java.notice.handler";
        usage += "\n\tmCompile -g cpqsvrmn.mib";
        usage += "\n\tmCompile -c cpqsvrmn.rev";
        usage += "\n\tmCompile -d file1.mib";
        return usage;
    }

    /**
     * Meaningful only after verifyCommandLine has run and returned no error.
     */
    public int getTask() {
        return m_thisTask;
    }

    public boolean logfileRequested() {
        return isSelectedOption('L');
    }

    public boolean editfileRequested() {
        return isSelectedOption('g');
    }

    public boolean debugRequested() {
        return isSelectedOption('D');
    }

    public boolean trapHandlerRequested() {
        return isSelectedOption('n');
    }

    public boolean replaceCompileRequested() {
        return isSelectedOption('r');
    }

    /**
     * Builds a fixed argument array and runs only the query methods, never verifyCommandLine, so
     * no task is chosen and every result is discarded.
     */
    public static void main(String[] args) {

        // Build an array of a few simple strings.
        args = new String[10];
        args[0] = "-D-L";
        args[1] = "12345";
        args[2] = "-g";
        args[3] = "abcde";
        args[4] = "-C9876";
        args[5] = "last_line";

        McCommandLineParser parser = new McCommandLineParser(args);
        parser.invokedStandalone = true;
         boolean flag = parser.isSelectedOption('D');
         Vector parms = parser.getOptionParms('D');
         flag = parser.isSelectedOption('L');
         parms = parser.getOptionParms('L');
         flag = parser.isSelectedOption('g');
         parms = parser.getOptionParms('g');
         flag = parser.isSelectedOption('i');
         parms = parser.getOptionParms('i');
         flag = parser.isSelectedOption('C');
         parms = parser.getOptionParms('C');
         flag = parser.isSelectedOption('x');
         parms = parser.getOptionParms('x');
    }

    private boolean invokedStandalone = false;
}
