package com.hp.mx.cli;

import com.hp.mx.cli.exceptions.MxInvalidCommandDispatchException;
import com.hp.mx.cli.executors.MxCLIExecutor;
import com.hp.mx.cli.parsers.MxCLIParser;
import com.hp.mx.cli.parsers.MxCLIParserFactory;
import com.hp.mx.cli.utilities.MxCLIServiceFacade;
import com.hp.mx.cli.utilities.MxServiceFacade;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxUnexpectedException;
import com.hp.mx.utilities.MxKeystore;
import com.hp.mx.utilities.MxManagerInitialization;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.PrintWriter;

/**
 * The dispatcher for the external command line interface.
 *
 */

public final class MxCommandDispatcher extends MxCommand
{

    private static final String TRACER_NAME = "MxCommandDispatcher";
    private static final MxTracer DEBUG =
        new MxTracer(MxCommandDispatcher.class);

    private static final MxCommand ourDispatcher = new MxCommandDispatcher();

    /**
     * Creates an MxCommandDispatcher.
     *
     * @see #dispatchCommand(String[])
     */
    private MxCommandDispatcher()
    {
    }

    protected static void initDispatcherDebug(String command)
    {
        MxManagerInitialization.initDebug(command);
    }

    /**
     * Gets the single instance of this command dispatcher.
     */
    public static MxCommand getInstance()
    {
        return ourDispatcher;
    }


    /**
     * Process the runtime command (argv[0]) and arguments.
     *
     * @param argv the arguments to the runtime command as found in argv. The
     * command name (argv[0]) is used only for debugging and as an initializer
     * for datastructures
     * @returns the integer value of the exit code
     */
    @Override
    public int dispatchCommand(String[] argv)
    {
        final String METHOD_NAME = "dispatchCommand()";
        int rc = 0;
        MxServiceFacade sf = null;
        MxCLIParser parser = null;

        // debug output is configured from the command name
        if (argv.length > 0)
            initDispatcherDebug(argv[0]);

        DEBUG.enter(METHOD_NAME);

        for (int i = 0; i < argv.length; i++)
        {
            DEBUG.log("    args[" + i + "]-> " + argv[i]);
        }

        try
        {
            if (argv.length < 1)
            {
                MxInvalidCommandDispatchException e =
                    new MxInvalidCommandDispatchException();
                DEBUG.exception(e);
                DEBUG.exit(METHOD_NAME);
                // exit() is logged here because the outer catch does not trace it, keeping the
                // enter and exit traces paired.
                throw e;
            }

            // Unlike the auxiliary dispatcher, this dispatcher uses the CLI-specific facade.
            sf = new MxCLIServiceFacade();
            parser = MxCLIParserFactory.getParser(argv);
            MxCLIExecutor exec = parser.parse();
            exec.setOutPrintWriter(sf.getOutPrintWriter());
            exec.setErrPrintWriter(sf.getErrPrintWriter());
            exec.setOutputStream(System.out);
            exec.setInputStream(System.in);
            exec.execute();
        }
        catch (MxException e)
        {
            String msg = e.getLocalizedMessage();
            DEBUG.exception(e);
            PrintWriter ps = null;

            try
            {
                // sf is null when the exception is thrown before the facade is created, such as
                // when argv is empty, so the fallback writer is used.
                ps = sf.getErrPrintWriter();
            }
            catch (NullPointerException npe)
            {
                ps = new PrintWriter(System.err);
            }

            ps.println(msg);

            try
            {
                // exit code 1 signals a usage error
                if (1 == e.getExitCode())
                {
                    // parser stays null if the factory failed; the NullPointerException that
                    // follows is swallowed, so no usage text is shown.
                    printUsageMessage(parser, ps);
                }
            }
            catch (NullPointerException npe)
            {}

            rc = e.getExitCode();
            // the exit code is also written to the error stream
            ps.print(rc);
            ps.flush();
        }
        catch (Throwable t)
        {
            DEBUG.log("Caught an unexpected exception.");
            DEBUG.log(t.getClass().getName() + ": " +
                t.getLocalizedMessage());
            DEBUG.exception(t);
            // Unexpected failures are wrapped so that a message and an exit code still come out
            // instead of escaping to main.
            MxUnexpectedException e = new MxUnexpectedException(t);
            System.err.println(e.getLocalizedMessage());
            rc = e.getExitCode();
        }
        finally
        {
            // The facade is shut down on every path after it has been created.
            if (null != sf)
                sf.shutdown();
        }

        DEBUG.exit(METHOD_NAME);
        return rc;
    }

    /**
     * The static entry point for the CLI program.
     */
    public static void main(String[] argv)
    {
    // SSL is set up before dispatching any command.
    com.hp.mx.utilities.MxKeystore.setupSSL();
        MxCommand dispatcher = getInstance();

        int exitCode = dispatcher.dispatchCommand(argv);
        System.exit(exitCode);
    }
}
