/*
 * Turns the mxexec command line into one of five executors: running a tool (-t), cancelling (-c),
 * or listing in plain, tabular or detail form (-l n|t|d). The plain list is used when no operation
 * is given. Operation letters go to parseOperationOption and, in createOperationExecutor, pick the
 * executor class; all other options go to parseOptionArgument. Extra words after -n, -A or -q are
 * fed to the executor as more values for that option, while any other stray word raises
 * MxUnexpectedArgumentException.
 */
package com.hp.mx.cli.parsers;

import com.hp.mx.cli.exceptions.MxInvalidArgumentException;
import com.hp.mx.cli.exceptions.MxUnexpectedArgumentException;
import com.hp.mx.cli.executors.MxExecCancelCLIExecutor;
import com.hp.mx.cli.executors.MxExecListCLIExecutor;
import com.hp.mx.cli.executors.MxExecListDetailCLIExecutor;
import com.hp.mx.cli.executors.MxExecListTabularCLIExecutor;
import com.hp.mx.cli.executors.MxExecToolCLIExecutor;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * This class is responsible for reading the mxexec command options provided on
 * the command line and creating the appropriate CLIExecutor object for further
 * processing.
 * 

 */
public class MxExecCLIParser
	extends MxCLIParser {

	/** This is the actual command name as the user would type it in */
	public static final String COMMAND_NAME = "mxexec";

	/* Debugging setup */
	private static final String TRACER_NAME = "MxExecCLIParser";

	private static final MxTracer DEBUG = new MxTracer(MxExecCLIParser.class);

	/**
	 * Empty until a parser is constructed; the constructor fills it from the message bundle for
	 * its locale. Because it is static, the most recently built parser's text is what getUsage
	 * returns.
	 */
	private static String[] USAGE = new String[0];

	/* GETOPT break down */

	/*
	 * Short form keys for the options. These are also used to reference the
	 * particular option.
	 */
	private static final String GETOPT_OPTSTRING =
		"-l:chkj:i:t:n:q:d:A:O:o:";

	/*
	 * These are all of the allowed Exec Options that can be used as operation
	 * options.
	 */
	private static final String OPERATION_OPTIONS = "t" + " | " + "c" + " | " + "l";

	private MxResourceBean myResBean = null;

	public MxExecCLIParser(String[] argumentList) {
		super(argumentList);

		myResBean =
			new MxResourceBean(
				myLocale,
				"com.hp.mx.cli.MxCLIMsgBundle");

		USAGE =
			new String[] {
				myResBean.getString("MXEXEC_USAGE_3")
					+ "mxexec"
					+ " -"
					+ 't'
					+ myResBean.getString("MXEXEC_USAGE_5")
					+ " ["
					+ "-"
					+ 'A'
					+ myResBean.getString("MXEXEC_USAGE_8")
					+ " ] ..."
					+ " ["
					+ "-"
					+ 'h'
					+ " | -"
					+ 'O'
					+ myResBean.getString("MXEXEC_USAGE_13")
					+ " |"
					+ " -"
					+ 'o'
					+ myResBean.getString("MXEXEC_USAGE_16")
					+ " ]"
					+ " ["
					+ "-"
					+ 'n'
					+ myResBean.getString("MXEXEC_USAGE_20")
					+ " | -"
					+ 'q'
					+ myResBean.getString("MXEXEC_USAGE_22"),
				"       mxexec -c [-k] -j"
					+ myResBean.getString("MXEXEC_USAGE_29"),
				"       mxexec [-l n|t] [-i"
					+ myResBean.getString("MXEXEC_USAGE_37")
					+ "|"
					+ "-"
					+ 'j'
					+ myResBean.getString("MXEXEC_USAGE_40")
					+ "]"
					+ " [-"
					+ 'd'
					+ myResBean.getString("MXEXEC_USAGE_43")
					+ " ]",
				"       mxexec -l d [-h] -j"
					+ myResBean.getString("MXEXEC_USAGE_50"),
				};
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

	protected void parseOption() throws MxException {

		final String METHOD_NAME = "parseOption()";

		DEBUG.enter(METHOD_NAME);

		// t, c and l choose the operation, so they share one path. Every other accepted letter is
		// an option that only supplies a value, including h and k, which take no argument in the
		// option string.
		switch (myLastOption) {

			case 't' :
			case 'c' :
			case 'l' :
				parseOperationOption();
				break;

			case 'j' :
			case 'q' :
			case 'n' :

			case 'd' :
			case 'i' :
			case 'A' :
			case 'h' :
			case 'k' :

			case 'O' :
			case 'o' :
				parseOptionArgument();
				break;

			default :
				assert (false);
				break;
		}

		DEBUG.exit(METHOD_NAME);

	}

	protected void processDefaultCommand() {

		final String METHOD_NAME = "processDefaultCommand()";

		DEBUG.enter(METHOD_NAME);

		// With no operation letter this falls back to the plain list executor, the same one -l n
		// selects.
		myCLIExecutor = new MxExecListCLIExecutor();

		DEBUG.exit(METHOD_NAME);
	}

	protected void createOperationExecutor() throws MxException {
		final String METHOD_NAME = "createOperationExecutor()";

		DEBUG.enter(METHOD_NAME);

		// Dispatches on the letter in myLastOption. For l and t the helpers also read the current
		// option argument from myGetOpt.
		switch (myLastOption) {
			case 'l' :
				createExecListExecutor();
				break;
			case 'c' :
				createExecCancelExecutor();
				break;
			case 't' :
				createExecToolExecutor();
				break;

			default :
				assert (false);
				break;
		}

		DEBUG.exit(METHOD_NAME);

	}

	protected void parseNonOption() throws MxException {
		final String METHOD_NAME = "parseNonOption()";

		DEBUG.enter(METHOD_NAME);

		String argument = myGetOpt.getOptarg();

		DEBUG.log("Non-option found " + argument);

		/*  
		 * Extra values following -n, -A or -q are passed on to the executor
		 */

		if ('n' == myLastOption)
			myCLIExecutor.assignArgumentValue(myLastOption, argument);

		else if ('A' == myLastOption)
			myCLIExecutor.assignArgumentValue(myLastOption, argument);

		else if ('q' == myLastOption)
			myCLIExecutor.assignArgumentValue(myLastOption, argument);

		else {
			// Reached for a word after any option other than n, A or q, such as one following -t;
			// the word itself is put in the exception.
			MxUnexpectedArgumentException e =
				new MxUnexpectedArgumentException(argument);

			DEBUG.exception(e);

			DEBUG.exit(METHOD_NAME);

			throw e;
		}

		DEBUG.exit(METHOD_NAME);

	}

	private void createExecToolExecutor() throws MxException {

		final String METHOD_NAME = "createExecToolExecutor()";

		DEBUG.enter(METHOD_NAME);

		// The tool executor takes the -t argument as its value for key t right after creation.
		myCLIExecutor = new MxExecToolCLIExecutor();

		String argument = myGetOpt.getOptarg();

		myCLIExecutor.assignArgumentValue(
			't',
			argument);

		DEBUG.exit(METHOD_NAME);

	}

	private void createExecCancelExecutor() {

		final String METHOD_NAME = "createExecCancelExecutor()";

		DEBUG.enter(METHOD_NAME);

		myCLIExecutor = new MxExecCancelCLIExecutor();

		DEBUG.exit(METHOD_NAME);

	}

	private void createExecListExecutor()
		throws MxInvalidArgumentException {
		final String METHOD_NAME = "createExecListExecutor()";

		DEBUG.enter(METHOD_NAME);

		// The -l argument picks the listing form: "n" plain, "t" tabular, "d" detail, so -l t
		// yields MxExecListTabularCLIExecutor. Matching is exact and case-sensitive, so "T" falls
		// to the error branch.
		String listArgument = myGetOpt.getOptarg();

		if (listArgument.equals("n")) {
			myCLIExecutor = new MxExecListCLIExecutor();
		} else if (listArgument.equals("t")) {
			myCLIExecutor = new MxExecListTabularCLIExecutor();
		} else if (listArgument.equals("d")) {
			myCLIExecutor = new MxExecListDetailCLIExecutor();
		} else {
			DEBUG.log(
				"Unrecognized -"
					+ String.valueOf('l')
					+ " option argument: "
					+ '"'
					+ listArgument
					+ '"');
			// Unknown list forms, such as "x", leave myCLIExecutor unchanged and raise
			// MxInvalidArgumentException naming the rejected value.
			MxInvalidArgumentException e =
				new MxInvalidArgumentException(listArgument);

			DEBUG.exception(e);

			DEBUG.exit(METHOD_NAME);
			throw e;
		}

		DEBUG.exit(METHOD_NAME);

	}

}
