/*
 * Turns the mxfolder command line into an add (-a), remove (-r) or list executor, with -l n giving
 * the plain list and -l f giving MxFolderListXMLCLIExecutor. With no operation the plain list is
 * used. Operation letters are routed to parseOperationOption and turned into an executor by
 * createOperationExecutor, while -f, -u and -b go to parseOptionArgument as value options. Any
 * stray non-option word is rejected.
 */
package com.hp.mx.cli.parsers;

import com.hp.mx.cli.exceptions.MxInvalidArgumentException;
import com.hp.mx.cli.exceptions.MxUnexpectedArgumentException;
import com.hp.mx.cli.executors.MxFolderAddCLIExecutor;
import com.hp.mx.cli.executors.MxFolderListCLIExecutor;
import com.hp.mx.cli.executors.MxFolderListXMLCLIExecutor;
import com.hp.mx.cli.executors.MxFolderRemoveCLIExecutor;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

public class MxFolderCLIParser
	extends MxCLIParser {

	public static final String COMMAND_NAME =
		"mxfolder";

	private static final MxTracer DEBUG =
		new MxTracer(MxFolderCLIParser.class);

	private MxResourceBean myResBean = null;

	/**
	 * Static and rebuilt by each constructor from the message bundle, so getUsage returns the
	 * localized text of whichever parser was created last.
	 */
	private static String[] USAGE = new String[0];

	/*
	 * Short form keys for the options. Also used to reference the particular
	 * option.
	 */

	private static final String GETOPT_OPTSTRING =
		"-:arf:b:l:u:";

	/*
	 * OPERATION OPTIONS
	 */

	private static final String OPERATION_OPTIONS =
		"a | r | l";

	/**
	 * MxFolderCLIParser
	 *
	 * @param argumentList the command line arguments
	 */
	public MxFolderCLIParser(String[] argumentList) {

		super(argumentList);

		myResBean =
			new MxResourceBean(
				myLocale,
				"com.hp.mx.cli.MxCLIMsgBundle");

		USAGE =
			new String[] {
				myResBean.getString("MXFOLDER_USAGE_2")
					+ "mxfolder"
					+ " -"
					+ 'a'
					+ " -"
					+ 'f'
					+ myResBean.getString("MXFOLDER_USAGE_5"),
				"       mxfolder" +" -"+ 'r' +" "+"-"+'f'+ myResBean.getString("MXFOLDER_USAGE_9"),
				"       mxfolder -ln" +" "+
				"[-" +'u' +myResBean.getString("MXFOLDER_USAGE_13"),
				"       mxfolder -lf"+" "+"[-"+'u'
					+ myResBean.getString("MXFOLDER_USAGE_17")+" "+
					"[-"+'b'+ myResBean.getString("MXFOLDER_USAGE_19")};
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
		final String METHOD_NAME =
			"parseOption()";

		DEBUG.enter(METHOD_NAME);

		// a, r and l are operations; f, u and b only carry values, each taking an argument per the
		// colons in the option string.
		switch (myLastOption) {
			case 'a' :
			case 'r' :
			case 'l' :
				parseOperationOption();
				break;

			case 'f' :
			case 'u' :
			case 'b' :
				parseOptionArgument();
				break;

			default :
				assert (false);
				break;
		}

		DEBUG.exit(METHOD_NAME);
	}

	protected void processDefaultCommand() {

		final String METHOD_NAME =
			"processDefaultCommand()";

		DEBUG.enter(METHOD_NAME);

		// No operation letter means the plain listing, the same executor -l n yields.
		myCLIExecutor =
			new MxFolderListCLIExecutor();

		DEBUG.exit(METHOD_NAME);
	}

	protected void createOperationExecutor()
		throws MxException {

		final String METHOD_NAME =
			"createOperationExecutor()";

		DEBUG.enter(METHOD_NAME);

		// The add and remove executors are made without reading any argument here; only the list
		// case consults myGetOpt for the form letter.
		switch (myLastOption) {
			case 'l' :
				createListExecutor();
				break;
			case 'r' :
				createRemoveExecutor();
				break;
			case 'a' :
				createAddExecutor();
				break;
			default :
				assert (false);
				break;
		}

		DEBUG.exit(METHOD_NAME);
	}

	protected void parseNonOption()
		throws MxUnexpectedArgumentException {

		final String METHOD_NAME =
			"parseNonOption";

		DEBUG.enter(METHOD_NAME);

		// Every stray word is an error, with the word itself carried in the exception.
		String argument = myGetOpt.getOptarg();

		MxUnexpectedArgumentException e =
			new MxUnexpectedArgumentException(argument);

		DEBUG.exception(e);

		DEBUG.exit(METHOD_NAME);

		throw e;
	}

	private void createAddExecutor()
		throws MxException {

		final String METHOD_NAME =
			"createAddExecutor()";
		myCLIExecutor =
			new MxFolderAddCLIExecutor();
		DEBUG.exit(METHOD_NAME);
	}

	private void createRemoveExecutor()
		throws MxException {

		final String METHOD_NAME =
			"createRemoveExecutor()";

		DEBUG.enter(METHOD_NAME);
		myCLIExecutor =
			new MxFolderRemoveCLIExecutor();

		DEBUG.exit(METHOD_NAME);
	}

	private void createListExecutor()
		throws MxException {

		final String METHOD_NAME =
			"createListExecutor()";

		DEBUG.enter(METHOD_NAME);
		// The -l argument must be exactly "n" or "f"; for instance -l f selects
		// MxFolderListXMLCLIExecutor, while -l x reaches the error branch.
		String listArgument =
			myGetOpt.getOptarg();

		if (listArgument.equals("n")) {
			myCLIExecutor =
				new MxFolderListCLIExecutor();
		} else if (listArgument.equals("f")) {
			myCLIExecutor =
				new MxFolderListXMLCLIExecutor();
		} else {
			DEBUG.log(
				"Unrecognized -"
					+ String.valueOf('l')
					+ " option argument: "
					+ '"'
					+ listArgument
					+ '"');
			// The previous executor, if any, is kept as is, and the rejected value is named in the
			// exception.
			MxInvalidArgumentException e =
				new MxInvalidArgumentException(listArgument);

			DEBUG.exception(e);

			DEBUG.exit(METHOD_NAME);

			throw e;
		}

		DEBUG.exit(METHOD_NAME);
	}
}
