/*
 * Parses the mxconfigrefresh command line, whose only option is -F, into a single kind of
 * executor, MxConfigRefreshCLIExecutor. A -F sets that executor's F argument to "true". Running
 * with no operation still yields the executor through processDefaultCommand, and any stray
 * non-option word is rejected with MxInvalidArgumentException.
 */
package com.hp.mx.cli.parsers;

import com.hp.mx.cli.exceptions.MxInvalidArgumentException;
import com.hp.mx.cli.executors.MxConfigRefreshCLIExecutor;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.DebugSubsystem;

public class MxConfigRefreshCLIParser extends MxCLIParser {

	public static final String COMMAND_NAME =
		"mxconfigrefresh";

	private static final DebugSubsystem DEBUG =
		new DebugSubsystem(MxConfigRefreshCLIParser.class);

	private MxResourceBean myResBean = null;


	/**
	 * Starts empty, and each constructor replaces it with text for that instance's locale. Because
	 * it is static, the last parser built decides what getUsage returns for every instance.
	 */
	private static String[] USAGE = new String[0];
	/* GET OPTIONS KEYS */

	/*
	 * Short form keys for the options. These are also used to reference the
	 * particular option.
	 */
	
	private static final String GETOPT_OPTSTRING =
		"-:F";

	/*
	 * OPERATION OPTIONS - 'F'
	 */
	private static final String OPERATION_OPTIONS = String.valueOf('F');


	public MxConfigRefreshCLIParser(String[] argumentList) {
		super(argumentList);
		myResBean =
			new MxResourceBean(
				myLocale,
				"com.hp.mx.cli.MxCLIMsgBundle");
		USAGE =
			new String[] {
				myResBean.getString(
					"MXCONFIGREFRESH__2"),
				"       mxconfigrefresh [-F]"
				};
	}

	static String getCommand() {
		return COMMAND_NAME;
	}

	/**
	 * @see com.hp.mx.cli.parsers.MxCLIParser#getOptionString()
	 */
	protected String getOptionString() {
		return GETOPT_OPTSTRING;
	}

	/**
	 * @see com.hp.mx.cli.parsers.MxCLIParser#getUsage()
	 */
	public String[] getUsage() {
		return USAGE;
	}

	/**
	 * @see com.hp.mx.cli.parsers.MxCLIParser#getOperationOptions()
	 */
	public String getOperationOptions() {
		return OPERATION_OPTIONS;
	}

	/**
	 * @see com.hp.mx.cli.parsers.MxCLIParser#parseOption()
	 */
	protected void parseOption()
		throws MxException {
		final String METHOD_NAME = "parseOption()";
		DEBUG.enter(METHOD_NAME);

		switch (myLastOption) {
			case 'F' :

				// The executor is made lazily, so repeating -F reuses the one already created and
				// just assigns the value again.
				if (null == myCLIExecutor) {
					createExecutor();
				}

				myCLIExecutor.assignArgumentValue(myLastOption, "true");
				
				break;
			default :
				// THIS SHOULD NEVER HAPPEN - getOpt would catch this
				System.out.println("inside the default");
				assert (false);
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * @see com.hp.mx.cli.parsers.MxCLIParser#processDefaultCommand()
	 */
	protected void processDefaultCommand() {
		 createExecutor();
	}

	/**
	 * @see com.hp.mx.cli.parsers.MxCLIParser#createOperationExecutor()
	 */
	protected void createOperationExecutor()
		throws MxException {
		final String METHOD_NAME = "createOperationExecutor()";
		DEBUG.enter(METHOD_NAME);

		// Only a default branch exists, so any option letter leads to a new
		// MxConfigRefreshCLIExecutor replacing whatever myCLIExecutor held.
		switch (myLastOption) {
			
			default :
				createExecutor();
		}
		DEBUG.exit(METHOD_NAME);
	}
	
	/**
	 * @see com.hp.mx.cli.parsers.MxCLIParser#parseNonOption()
	 */
	protected void parseNonOption()
		throws MxException {
		// Every non-option argument is an error here; the word itself is carried in the exception
		// so the user sees what was rejected.
		String argument = myGetOpt.getOptarg();
		
			throw new MxInvalidArgumentException(argument);
		
	}
	
	private void createExecutor() {
		myCLIExecutor = new MxConfigRefreshCLIExecutor();
	}
}
