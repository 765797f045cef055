package com.hp.mx.cli.parsers;

import com.hp.mx.cli.exceptions.MxMissingOptionException;
import com.hp.mx.cli.exceptions.MxUnexpectedArgumentException;
import com.hp.mx.cli.executors.MxDebugListCLIExecutor;
import com.hp.mx.cli.executors.MxDebugResetIndentCLIExecutor;
import com.hp.mx.cli.executors.MxDebugSetDaemonTracerCLIExecutor;
import com.hp.mx.cli.executors.MxDebugSetTracerCLIExecutor;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * This class is responsible for reading the mxdebug command options provided on
 * the command line and creating the appropriate CLIExecutor object for further
 * processing.
 * 

 */

public class MxDebugCLIParser
	extends MxCLIParser {

	/** This is the actual command name as the user would type it in */
	public static final String COMMAND_NAME = "mxdebug"; //$NON-NLS-1$

	/* Debugging setup */
	private static final String TRACER_NAME = "MxDebugCLIParser"; //$NON-NLS-1$

	/**
	 * Parses mxdebug. Exactly one of -l, -r, -t or -n selects the operation, and -d names the
	 * target daemon.
	 */
	private static final MxTracer DEBUG =
		new MxTracer(MxDebugCLIParser.class);

	/* USAGE */

	private static final String[] USAGE =
		new String[] {
			"Usage: mxdebug -l -d daemonName",
			"       mxdebug -t [on|off] -d daemonName",
			"       mxdebug -n tracerName -t [on|off] -d daemonName",
			"       mxdebug -r -d daemonName",
			"",
			"where daemonName is 'DTF' | 'DOMAIN' | or 'AGENT'",
			"",
			"-l list tracers",
			"-n tracer name",
			"-r reset trace file indent level",
			"-t turn a trace or tracer on or off",
			""};

	/* GETOPT break down */

	/*
	 * Short form keys for the options. These are also used to reference the
	 * particular option.
	 */
	private static final String GETOPT_OPTSTRING =
		"-" + String.valueOf(':') + "rld:t:n:";

	/* user operation choices */

	/*
	 * -l, -t, -n, -r are operations and can not be used at the same time
	 */
	private static final String OPERATION_OPTIONS =
		"l | r | t | n";

	public MxDebugCLIParser(String[] argumentList) {
		super(argumentList);
	}

	static String getCommand() {
		return COMMAND_NAME;
	}

	protected String getOptionString() {
		return GETOPT_OPTSTRING;
	}

	public String[] getUsage() {
		return USAGE;
	}

	public String getOperationOptions() {
		return OPERATION_OPTIONS;
	}

	protected void parseOption()
		throws MxException {
		final String METHOD_NAME = "parseOption()"; //$NON-NLS-1$
		DEBUG.enter(METHOD_NAME);

		DEBUG.log("The current option is: " + (char) myLastOption);

		switch (myLastOption) {

			// -l, -n and -r are only recorded here. The executor is built later through
			// createOperationExecutor, after -d has been seen.
			case 'l' : // drop through
			case 'n' : // drop through
			case 'r' :
				/*
				 * Note: we don't actually create the executor until after -d
				 * daemon has been parsed.
				 */
				parseOperationOption();
				break;

			// -t builds its executor immediately so the on/off value can be stored now.
			case 't' :
				parseSetDaemonTracerOption();
				break;

			// The daemon name is kept as an option argument and applied to whichever executor the
			// operation creates.
			case 'd' :
				/*  
				 * here, the current option key is a parttial key
				 */
				parseOptionArgument();
				break;

			default :
				// THIS SHOULD NEVER HAPPEN - getOpt would catched this
				assert (false);
				break;
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * mxdebug has no default operation, so running it without one of l, r, t or n is an error.
	 */
	protected void processDefaultCommand()
		throws MxMissingOptionException {
		final String METHOD_NAME = "processDefaultCommand()"; //$NON-NLS-1$
		DEBUG.enter(METHOD_NAME);

		MxMissingOptionException e = new MxMissingOptionException(getOperationOptions());
		DEBUG.exception(e);

		DEBUG.exit(METHOD_NAME);

		throw e;
	}

	protected void createOperationExecutor()
		throws MxException {
		final String METHOD_NAME = "createOperationExecutor()"; //$NON-NLS-1$
		DEBUG.enter(METHOD_NAME);

		// -t is not listed because parseSetDaemonTracerOption has already created its executor.
		switch (myLastOption) {

			case 'n' :
				createSetTracerExecutor();
				break;

			case 'r' :
				createResetIndentExecutor();
				break;

			case 'l' :
				createListExecutor();
				break;

			default :
				assert (false);
				break;
		}
		DEBUG.exit(METHOD_NAME);
	}

	protected void parseNonOption()
		throws MxUnexpectedArgumentException {
		final String METHOD_NAME = "parseNonOption()"; //$NON-NLS-1$
		DEBUG.enter(METHOD_NAME);

		String argument = myGetOpt.getOptarg();

		DEBUG.log("Non-option found " + argument);

		MxUnexpectedArgumentException e = new MxUnexpectedArgumentException(argument);
		DEBUG.exception(e);

		DEBUG.exit(METHOD_NAME);
		throw e;
	}

	/**
	 * Replaces any executor already present and stores the tracer name under 'n'.
	 */
	private void createSetTracerExecutor()
		throws MxException {
		final String METHOD_NAME = "createSetTracerExecutor"; //$NON-NLS-1$
		DEBUG.enter(METHOD_NAME);
		myCLIExecutor = new MxDebugSetTracerCLIExecutor();

		// Get the tracerName
		String argument = myGetOpt.getOptarg();

		myCLIExecutor.assignArgumentValue(myLastOption, argument);
		DEBUG.exit(METHOD_NAME);
	}

	private void parseSetDaemonTracerOption()
		throws MxException {
		final String METHOD_NAME = "parseSetDaemonTracerOption()"; //$NON-NLS-1$
		DEBUG.enter(METHOD_NAME);

		// An existing executor is kept, so a -t that follows -n adds its on/off value to the
		// set-tracer executor instead of replacing it.
		if (null == myCLIExecutor) {
			myCLIExecutor = new MxDebugSetDaemonTracerCLIExecutor();
		}

		// Get the 'on' or 'off' argument
		String argument = myGetOpt.getOptarg();

		myCLIExecutor.assignArgumentValue(myLastOption, argument);
		DEBUG.exit(METHOD_NAME);
	}

	private void createResetIndentExecutor() {
		final String METHOD_NAME = "createResetIndentExecutor()"; //$NON-NLS-1$
		DEBUG.enter(METHOD_NAME);
		myCLIExecutor = new MxDebugResetIndentCLIExecutor();
		DEBUG.exit(METHOD_NAME);
	}

	private void createListExecutor() {
		final String METHOD_NAME = "createListExecutor()"; //$NON-NLS-1$
		DEBUG.enter(METHOD_NAME);
		myCLIExecutor = new MxDebugListCLIExecutor();
		DEBUG.exit(METHOD_NAME);
	}
}
