/*
 * Command-line entry point that turns one option letter into one repository operation and runs it.
 * main reads the options with GNU getopt into an operation code and a force flag. It then calls
 * MxConfigRepository for configure, update, unconfigure, setup and unsetup, or creates an
 * MxSetupRepository for the check and fix operations. Progress goes to standard output. Any
 * exception from an operation goes through errExit, which prints it to standard error and ends the
 * process with status 1; a normal run ends with status 0.
 */
package com.hp.mx.core.repository;

import com.hp.mx.cli.utilities.MxCLIOptions;
import com.hp.mx.utilities.MxManagerInitialization;
import com.hp.mx.utilities.debug.MxTracer;

import gnu.getopt.Getopt;

/**
 * This class provides command line interface for the MXAS repository
 * configuration, unconfiguration, setup and unsetup.
 * It follows the style of the command line syntax.
 */

public class MxConfigRepositoryCLI
    implements MxCLIOptions
{
    /**
     * The same name starts every usage line and is passed to Getopt as the program name.
     */
    private static final String COMMAND_NAME = "mxconfigrepo";
    // The tracer for this class.
    private static final MxTracer DEBUG = new MxTracer(MxConfigRepositoryCLI.class);

    // The usage of the command line tool.
    private static final String[] USAGE = {
	"usage: " + COMMAND_NAME + " -a [-F]",
	"       " + COMMAND_NAME + " -r",
	"       " + COMMAND_NAME + " -m",
        "       " + COMMAND_NAME + " -s",
	"       " + COMMAND_NAME + " -u",
	"       " + COMMAND_NAME + " -c",
	"       " + COMMAND_NAME + " -f",
        };

    // the characters allowed in the getopt format string for this class
    private static final String GETOPT_OPTSTRING =
	// run in GNU mode
	"-" + 
	// return missing argument options as the ':' character
	":" + 
	// add the target
	"a" +
       	// Force
	"F" +
	// Remove
	"r" +
	// Update
	"m" +
        // Setup
        "s" +
        // Unsetup
        "u" +
        // Corruption Check
        "c" + 
        // Fix Corruption
        "f";

    //////////////////////////////////////////////////////////////////
    //
    // Action Code
    //
    //////////////////////////////////////////////////////////////////

    //return code of command
    private static final int SUCCESS = 0;
    /**
     * errExit passes FAILURE to System.exit; the option-error path in main exits with the same
     * literal value 1.
     */
    private static final int FAILURE = 1;

       
    //////////////////////////////////////////////////////////////////
    //
    // Public methods
    //
    //////////////////////////////////////////////////////////////////

    /**
     * main parses the command line arguments and runs the requested
     * repository operation.
     *
     * @param args command line arguments passed to this program.
     */
    
public static void main( String[] args )
    {
        // Only the distinctness of these local codes matters; NONE_OPERATOR stays in place when no
        // operation letter is given and falls to the default branch of the dispatch switch.
        final int NONE_OPERATOR = 0;
        final int ADD_OPERATOR = 1;
        final int UPDATE_OPERATOR = 2;
        final int REMOVE_OPERATOR = 3;
        final int SETUP_OPERATOR = 4;
        final int UNSETUP_OPERATOR = 5;
        final int CHECK_OPERATOR = 6;
        final int FIX_OPERATOR = 7;
        final int ENABLE_OPERATOR = 8;
        // The force flag is read only by the add operation; update always passes false.
        boolean forceOption = false;
        String fileName = null;
        String password = null;
        int oprOption = NONE_OPERATOR;

        final String METHOD_NAME = "MxConfigRepositoryCLI.main";
        MxManagerInitialization.initDebug("MxConfigRepositoryCLI");
	DEBUG.enter(METHOD_NAME);

        Getopt getOpts = new Getopt( COMMAND_NAME, args, GETOPT_OPTSTRING );
	// getopt still returns '?' for an unknown letter, so the switch below prints the usage text in
	// place of getopt's own message.
	getOpts.setOpterr(false); // we handle errors on our own.

        int option;
        // Each operation letter overwrites oprOption, so the last one wins: "-a -r" runs
        // unconfiguration. -F can appear before or after -a.
        while ((option = getOpts.getopt()) != -1)
        {
            switch(option)
            {
            case 'a' : 
                oprOption = ADD_OPERATOR;
                break;

            case 'r' : 
                oprOption = REMOVE_OPERATOR;
                break;

            case 'm':
                oprOption = UPDATE_OPERATOR;
                break;

            case 's':
                oprOption = SETUP_OPERATOR;
                break;

            case 'u':
                oprOption = UNSETUP_OPERATOR;
                break;

            case 'c':
                oprOption = CHECK_OPERATOR;
                break;
            case 'f':
                oprOption = FIX_OPERATOR;
                break;
		
            case 'F':
                forceOption = true;
                break;
            // In GNU mode getopt returns 1 for a non-option argument, and '?' and ':' are its
            // error returns; any of these prints usage and ends the process with status 1 before
            // any operation runs.
            case 1 : 
            case 63: // '?'
            case 58: // ':'
                printUsageMessage();
                DEBUG.exit(METHOD_NAME);
                System.exit(1);
                break;
            }
        }
	
	//execute the desired operator
	try
	{
            // Setup and unsetup use the single-argument overloads, while configure and update also
            // pass the password and force values.
            switch(oprOption)
            {
                case ADD_OPERATOR:
                    System.out.println("Performing repository configuration.");
                    MxConfigRepository.configRepository(MxConfigOperator_t.OPERATOR_CONFIG, password, forceOption);
                    System.out.println("Completed configuration of the repository.");
                    break;
                case UPDATE_OPERATOR:
                    System.out.println("Performing repository update.");
                    MxConfigRepository.configRepository(MxConfigOperator_t.OPERATOR_UPDATE, password, false);
                    System.out.println("Completed update of the repository.");
                    break;
                case REMOVE_OPERATOR:
                    System.out.println("Performing repository unconfiguration.");
                    MxConfigRepository.unconfigRepository(MxConfigOperator_t.OPERATOR_UNCONFIG);
                    System.out.println("Completed unconfiguration of the repository.");
                    break;
                case SETUP_OPERATOR:
                    System.out.println("Performing repository setup.");
                    MxConfigRepository.configRepository(MxConfigOperator_t.OPERATOR_SETUP);
                    System.out.println("Completed setup of the repository.");
                    break;
                case UNSETUP_OPERATOR:
                    System.out.println("Performing repository unsetup.");
                    MxConfigRepository.unconfigRepository(MxConfigOperator_t.OPERATOR_UNSETUP);
                    System.out.println("Completed unsetup of the repository.");
                    break;
                case CHECK_OPERATOR:
                    System.out.println("Performing repository corruption checking.");
                    // The check and fix operations each build a fresh MxSetupRepository rather
                    // than going through MxConfigRepository.
                    MxSetupRepository setupRepo = new MxSetupRepository();
                    setupRepo.checkDBDependence();
                    System.out.println("Completed repository corruption checking.");
                    break;
                case FIX_OPERATOR:
                    System.out.println("Performing repository corruption fix.");
                    MxSetupRepository cleanRepo = new MxSetupRepository();
                    cleanRepo.fixDBDependence();
                    System.out.println("Completed repository corruption fix.");
                    break;
                case ENABLE_OPERATOR:
                    System.out.println("Enable repository to share with other apps.");
                    MxConfigRepository.postconfigure(" -f");
                    System.out.println("End repository sharing.");
                    break;                    
                // Reached when no operation letter was given, for example "-F" alone: the usage
                // text is printed and the run still ends with status 0 below.
                default:
                    printUsageMessage();
                    break;
            }
	}
	catch(Exception ex)
	{
	    // The tracer exit is recorded here because errExit ends the process and control never
	    // comes back to the final exit below.
	    DEBUG.exit(METHOD_NAME);
            errExit(ex.toString());
	}

        DEBUG.exit(METHOD_NAME);
        System.exit(0);
    }
    

    //////////////////////////////////////////////////////////////////
    //
    // Private methods
    //
    //////////////////////////////////////////////////////////////////

    /** 
     * This method prints out the usage text for this command line
     * program
     */
    private static void printUsageMessage()
    {
        final String METHOD_NAME="printUsageMessage";
	DEBUG.enter(METHOD_NAME);
	int messageLength = 0;
	assert ( null != USAGE );
	messageLength = USAGE.length;
	assert (0 != messageLength);
	// The lines print in array order: the first carries the "usage:" prefix and the rest are
	// indented to line up under it.
	for ( int i = 0; i < messageLength; i++ )
	{
	    System.out.println( USAGE[i] );
	}
	DEBUG.exit(METHOD_NAME);
    }


   /**
     * Exit the program with the passed in error message.
     */
    private static void errExit( String errMsg )
    {
        final String METHOD_NAME = "errExit";
	DEBUG.enter(METHOD_NAME);
        // The message goes to standard error for the user and to the tracer log before the process
        // ends.
        System.err.println("Error: " + errMsg);
        DEBUG.log("Error: " + errMsg);
        System.exit(FAILURE);
    }
}
