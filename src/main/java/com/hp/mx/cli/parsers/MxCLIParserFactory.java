package com.hp.mx.cli.parsers;

import com.hp.mx.cli.exceptions.MxUnknownCommandException;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * This class is responsible for creating a MxCLIParser object that will
 * be used to process parameters the user might provide on the initial command
 * line.
 * 
 * The main purpose of this class is to tie each of the parsers it knows about
 * with command mnemonics.
 * 
 */
public class MxCLIParserFactory {
	/**
	 * Retained as a class-level name even though tracing goes through DEBUG, which is keyed by the
	 * class.
	 */
	private static final String TRACER_NAME = "MxCLIParserFactory";

    private static final MxTracer DEBUG = new MxTracer(MxCLIParserFactory.class);
    

	/**
	 * This method returns a MxCLIParser object that will process the
	 * command line request.
	 * 
	 * @param argumentList
	 *            the 'args' that the user provided on the command line
	 * @throws MxUnknownCommandException
	 *             thrown if the argumentList does not match any of the command
	 *             mnemonics
	 */
	public static MxCLIParser getParser(String[] argumentList)
			throws MxUnknownCommandException {
		// Label passed to enter/exit so trace lines can be paired per call.
		final String METHOD_NAME = "getParser()";

		DEBUG.enter(METHOD_NAME);

		MxCLIParser cliParser = null;

		// Callers must pass at least one argument, because the first element is the command
		// mnemonic. With assertions disabled, an empty array fails at the index below instead.
		assert (argumentList != null);
		assert (argumentList.length > 0);

		// The mnemonic as the user typed it is kept for the error message, while matching uses the
		// lower-cased copy.
		String origCommand = argumentList[0];
		// Each parser's getCommand() returns a lower-case name, so lower-casing here makes
		// "MxExec" and "mxexec" select the same parser.
		String command = origCommand.toLowerCase();

		// The whole argument list, mnemonic included, goes to the chosen parser. To add a command,
		// add a branch here that pairs its getCommand() with its constructor.
		if (command.equals(MxExecCLIParser.getCommand())) {
			cliParser = new MxExecCLIParser(argumentList);
		} else if (command.equals(MxToolCLIParser.getCommand())) {
			cliParser = new MxToolCLIParser(argumentList);
		} else if (command.equals(MxAuthCLIParser.getCommand())) {
			cliParser = new MxAuthCLIParser(argumentList);
		} else if (command.equals(MxNodeCLIParser.getCommand())) {
			cliParser = new MxNodeCLIParser(argumentList);
		} else if (command.equals(MxNodeGroupCLIParser.getCommand())) {
			cliParser = new MxNodeGroupCLIParser(argumentList);
		} else if (command.equals(MxQueryCLIParser.getCommand())) {
			cliParser = new MxQueryCLIParser(argumentList);
		} else if (command.equals(MxToolBoxCLIParser.getCommand())) {
			cliParser = new MxToolBoxCLIParser(argumentList);
		} else if (command.equals(MxUserCLIParser.getCommand())) {
			cliParser = new MxUserCLIParser(argumentList);
		} else if (command.equals(MxAgentConfigCLIParser.getCommand())) {
			cliParser = new MxAgentConfigCLIParser(argumentList);
		} else if (command.equals(MxPasswordCLIParser.getCommand())) {
			cliParser = new MxPasswordCLIParser(argumentList);
		} else if (command.equals(MxInitConfigCLIParser.getCommand())) {
			cliParser = new MxInitConfigCLIParser(argumentList);
		} else if (command.equals(MxDebugCLIParser.getCommand())) {
			cliParser = new MxDebugCLIParser(argumentList);
		} else if (command.equals(MxLogCLIParser.getCommand())) {
			cliParser = new MxLogCLIParser(argumentList);
		} else if (command.equals(MxMibCLIParser.getCommand())) {
			cliParser = new MxMibCLIParser(argumentList);
		} else if (command.equals(MxNodeSecurityCLIParser.getCommand())) {
			cliParser = new MxNodeSecurityCLIParser(argumentList);
		} else if (command.equals(MxServerCLIParser.getCommand())) {
			cliParser = new MxServerCLIParser(argumentList);
		} else if (command.equals(MxSTMCLIParser.getCommand())) {
			cliParser = new MxSTMCLIParser(argumentList);
		} else if (command.equals(MxTaskCLIParser.getCommand())) {
			cliParser = new MxTaskCLIParser(argumentList);
		} else if (command.equals(MxWbemSubCLIParser.getCommand())) {
			cliParser = new MxWbemSubCLIParser(argumentList);
		}

		else if (command.equals(MxReportCLIParser.getCommand())) {
				cliParser = new MxReportCLIParser(argumentList);
		}		

		else if (command.equals(MxFolderCLIParser.getCommand())) {
			cliParser = new MxFolderCLIParser(argumentList);
		}

                else if (command.equals(MxOracleConfigCLIParser.getCommand())) {
                        cliParser = new MxOracleConfigCLIParser(argumentList);
                }
		else if (command.equals(MxGetDBInfoCLIParser.getCommand())) {
			cliParser = new MxGetDBInfoCLIParser(argumentList);
		}

                else if (command.equals(MxConfigRefreshCLIParser.getCommand())) {
                        cliParser = new MxConfigRefreshCLIParser(argumentList);
                }



		else {
			/*
			 * We don't recognize this as a MX command mnemonic
			 */

			
			MxUnknownCommandException e = new MxUnknownCommandException(origCommand);
			// The exit trace is written before throwing so enter/exit stay balanced in the trace.
			DEBUG.exit(METHOD_NAME);			
			throw e;
		}
		
		// cliParser is non-null here because every branch that does not throw assigns it.
		DEBUG.log("Created parser: " + cliParser.getClass().getName());
		DEBUG.exit(METHOD_NAME);		
		return cliParser;
	}
}
