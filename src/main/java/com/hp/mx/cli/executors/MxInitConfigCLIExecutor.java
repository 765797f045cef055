/*
 * Shared base for the init-configuration commands: it turns command-line options into settings on
 * a config builder and its task list, and it guards execution with a user check. The builder is
 * created with the instance and the task list is taken from it right after, so both fields refer
 * to the same configuration. Subclasses hand them to MxInitConfig after calling super.execute().
 * The 'a' option writes to the MxUpgradeIndex singleton, so its effect reaches beyond this object.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidArgumentException;
import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.config.MxConfigFileToTaskList;
import com.hp.mx.config.MxConfigTaskList;
import com.hp.mx.config.MxInitConfig;
import com.hp.mx.config.MxLogger;
import com.hp.mx.config.MxUpgradeIndex;
import com.hp.mx.core.subjects.usermanager.MxUnprivilegedUserException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;

public abstract class MxInitConfigCLIExecutor extends MxCLIExecutor {

    /**
     * Tracer for this class.
     */
    private static final MxTracer DEBUG = new MxTracer(MxInitConfigCLIExecutor.class);

    protected MxInitConfig myConfig;

    protected MxConfigFileToTaskList myBuilder = new MxConfigFileToTaskList();

    /**
     * Depends on field order: this field must stay declared after myBuilder, whose initializer has
     * to run first.
     */
    protected MxConfigTaskList myTaskList = myBuilder.getTaskList();

    /**
     * Verify that the current user has correct privileges.
     * 
     * @throws MxUnprivilegedUserException
     * @throws MxException
     */
    @Override
    public void execute() throws MxException {
        final String METHOD_NAME = "execute()";
        DEBUG.enter(METHOD_NAME);
        
        String user = System.getProperty("user.name");
        // Lowercasing lets the pattern match any casing of the OS name; for example, "Windows"
        // becomes "windows".
        String os = System.getProperty("os.name").toLowerCase();
        // outside Windows only root may run the configuration
        if (!os.matches(".*window.*") && !user.equalsIgnoreCase("root"))  {
            DEBUG.log("User is not root: "+user);
            DEBUG.exit(METHOD_NAME);
            throw new MxUnprivilegedUserException(user, 0);
        }
        DEBUG.exit(METHOD_NAME);
    }

    // Parse the options from the command line and passes them as options to the config task list
    //
    // @throws MxException

    @Override
    public void assignArgumentValue(int option, final String value) throws MxException {
        final String METHOD_NAME = "assignArgumentValue(int,String)";
        DEBUG.enter(METHOD_NAME);
        DEBUG.log("value  = " + value);
        // The logger belongs to the task list, so v, q and O all change the same logger; when both
        // v and q are given, whichever is assigned last sets the level.
        MxLogger logger = myTaskList.getLog();
        switch (option) {
            case 'v':
                // verbose
                logger.setStdOutLevel(MxLogger.MxLevel.INFO);
                break;

            case 'q':
                // quiet
                logger.setStdOutLevel(MxLogger.MxLevel.OFF);
                break;

            case 'f':
                // config: filename
                myBuilder.setFile(translateFileName(value));
                break;

            case 'L':
                // level: number
                try {
                    // Any text that is not a decimal int, for example "two", is rejected as an
                    // invalid argument that carries that text.
                    int level = Integer.parseInt(value);
                    myTaskList.setLevel(level);
                } catch (NumberFormatException e) {
                    throw new MxInvalidArgumentException(value);
                }
                break;

            case 'F':
                // force
                myTaskList.setForce(true);
                break;

            case 'O':
                // log: filename
                File logFile = new File(value);
                logger.setFile(logFile);
                break;

            case 'a':
                MxUpgradeIndex upgidx = MxUpgradeIndex.getInstance();
                upgidx.setConfiguredVersion(value);
                break;

            default:
                // unknown option was found in the args array
                MxInvalidOptionException e = new MxInvalidOptionException((char) option);
                DEBUG.exception(e);
                DEBUG.exit(METHOD_NAME);
                throw e;
        }
        DEBUG.exit(METHOD_NAME);
    } //end of assignArgumentValue
}
