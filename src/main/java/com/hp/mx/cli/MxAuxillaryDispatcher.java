/*
 * Runs one command-line request and turns its outcome into a process exit code. main sets up SSL,
 * takes the singleton and exits with whatever dispatchCommand returns. dispatchCommand configures
 * debugging from argv[0], builds a service facade, gets a parser for the arguments and parses them
 * into an executor. The executor is wired to the facade's writers and the standard streams, then
 * run. An MxException prints its message to the error writer, plus usage on exit code 1. Any other
 * throwable is wrapped in MxUnexpectedException, and the facade is shut down on every path.
 */
package com.hp.mx.cli;

import com.hp.mx.cli.exceptions.MxInvalidCommandDispatchException;
import com.hp.mx.cli.executors.MxCLIExecutor;
import com.hp.mx.cli.parsers.MxCLIParser;
import com.hp.mx.cli.parsers.MxCLIParserFactory;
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

public final class MxAuxillaryDispatcher extends MxCommand
{

    private static final String TRACER_NAME = "MxAuxillaryDispatcher";
    private static final MxTracer DEBUG =
        new MxTracer(MxAuxillaryDispatcher.class);

    /**
     * Built eagerly at class load and handed out by getInstance; the private constructor keeps it
     * the only instance.
     */
    private final static MxCommand ourDispatcher = new MxAuxillaryDispatcher();

    /**
     * Creates an MxAuxillaryDispatcher.
     *
     * @see #dispatchCommand(String[])
     */
    private MxAuxillaryDispatcher()
    {
    }

    protected static void initDispatcherDebug(String command)
    {
        MxManagerInitialization.initDebug(command);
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

        // Debug output is configured before the enter trace below, so that trace follows the
        // setting; an empty argv skips this and fails inside the try.
        if (argv.length > 0)
            initDispatcherDebug(argv[0]);
        DEBUG.enter(METHOD_NAME);

        for (int i = 0; i < argv.length; i++)
        {
            DEBUG.log("    args[" + i + "]-> " + argv[i]);
        }

        try
        {
            // Throwing inside the try sends an empty argv to one of the handlers below, so it
            // still ends in an exit code instead of escaping.
            if (argv.length < 1)
            {
                MxInvalidCommandDispatchException e =
                    new MxInvalidCommandDispatchException();
                DEBUG.exception(e);
                DEBUG.exit(METHOD_NAME);
                throw e;
            }

            sf = new MxServiceFacade();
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
                // sf is still null if the failure came before or during facade construction; the
                // NullPointerException then falls back to a writer on System.err.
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
                    // parser is null when getParser itself failed; the NullPointerException is
                    // swallowed, so only the message is printed.
                    printUsageMessage(parser, ps);
                }
            }
            catch (NullPointerException npe)
            {}

            rc = e.getExitCode();
            // The fallback writer is not auto-flushing, so without this the message could be lost
            // when main calls System.exit.
            ps.flush();
        }
        catch (Throwable t)
        {
            DEBUG.exception(t);
            DEBUG.log("Caught an unexpected exception.");
            DEBUG.log(t.getClass().getName() + ": " +
                t.getLocalizedMessage());
            // The wrapper supplies the message and exit code for failures that are not
            // MxException; it is printed straight to System.err because the facade may not exist.
            MxUnexpectedException e = new MxUnexpectedException(t);

            System.err.println(e.getLocalizedMessage());
            rc = e.getExitCode();
        }
        finally
        {
            // Shutdown runs after success and both error paths, but only if the facade was built.
            if (null != sf)
                sf.shutdown();
        }

        DEBUG.exit(METHOD_NAME);
        return rc;
    }

    /**
     * Gets the single instance of this command dispatcher.
     */
    public static MxCommand getInstance()
    {
        return ourDispatcher;
    }

    /**
     * The static entry point for the CLI program.
     */
    public static void main(String[] argv)
    {
    com.hp.mx.utilities.MxKeystore.setupSSL();
        MxCommand dispatcher = getInstance();

        int exitCode = dispatcher.dispatchCommand(argv);
        // The process exit status is the dispatcher's result: 0 on success, otherwise the
        // exception's exit code.
        System.exit(exitCode);
    }
}
