package com.hp.mx.core.taskmanager;

import com.hp.mx.core.toolmanager.MxCommandTool;
import com.hp.mx.core.toolmanager.MxInvalidParameterException;
import com.hp.mx.core.toolmanager.MxInvalidToolException;
import com.hp.mx.core.toolmanager.MxParameter;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.Serializable;

/**
 * The base representation of a task that can be executed on a node,
 * which has a command and command line as part of the definition of
 * the task to be run.  Note that because this is based on
 * MxRunnableTask, this object and it's inheriting classes can
 * represent a tool definition as well as a deployed/runnable task.
 * This distinction is made through the inheriting classes and what
 * tool the MxRunnableTask is currently based on.  For instance,
 * MxTool (and not MxCommandTool) would yeild a task definition, where
 * MxCommandTool and it's inheriting classes yield an MxRunnableTask
 * ready for deployment.
 */
public class MxRunnableCommandTask extends MxRunnableTask implements Serializable {
    
    /**
     * This is the tracer name for this class. It should always be set to
     * the name of the class. It is used to control the module name on
     * trace metatags.
     */
    
    public static final String TRACER_NAME = "MxRunnableCommandTask";

    /**
     * @exclude
     * Creation of static tracer variable.
     */

    private static final MxTracer DEBUG = new MxTracer(MxRunnableCommandTask.class);

    /**
     * @exclude
     */

    static final long serialVersionUID = 6634278792963012465L;

    //----------------------------------------------------------------------
    // Data fields
    //----------------------------------------------------------------------

    /** The expanded string of the command line */
    protected String myExpandedCommandLine;
    /** The expanded string of the command line, suitable for logging */
    protected String myExpandedLogCommandLine;
        
    //----------------------------------------------------------------------
    // Constructor
    //----------------------------------------------------------------------

    /**
     * Constructs a MxRunnableCommandTask, initialized with MxCommandTool object.
     * The minimum creation state of MxCommandTool using these objects is defined by
     * the state after MxCommandTool(MxTool) is invoked, and the MxCommandTool object
     * has been saved to the ToolManager via MxToolManager.setTool().
     */
    public MxRunnableCommandTask(MxCommandTool runTool){
	// Nothing is expanded here, so both command line getters throw until expandStrings() or
	// previewStrings() has run.
	super(runTool);

    } // end MxRunnableCommandTask
	

    //----------------------------------------------------------------------
    // Member variable accessors
    //----------------------------------------------------------------------

    /**
     * Gets the expanded command line string for this tool.
     */
    public String getCommandLine() throws MxInvalidRunnableTaskException {

	final String METHOD_NAME = "getCommandLine()";
	DEBUG.enter(METHOD_NAME);

	// Is this task in a state where we can return the expanded
	// command line?
	if (null == myExpandedCommandLine) {

	    // Null means the strings were never expanded. An expansion that found no command line
	    // stores an empty string instead, so that case returns normally.
	    MxInvalidRunnableTaskException e
		= new MxInvalidRunnableTaskException(1);
	    DEBUG.exception(e);
	    DEBUG.exit(METHOD_NAME);
	    throw e;

	} // end if

	DEBUG.exit(METHOD_NAME);
	return myExpandedCommandLine;

    } // end getCommandLine

    /**
     * Gets the expanded command line string for this tool, suitable for
     * DEBUG logging.
     * <p>
     * The main function of this method is to return a command line string
     * that is suitable for logging, as opposed to the one returned by the
     * <code>getCommandLine()</code> method.
     *
     *
     * @return The expanded command line string suitable for logging.
     * 
     * @throws MxInvalidRunnableTaskException The task is not in a state
     * to return expanded strings.  Expanded strings are available only
     * for:
     * <ol>
     * <li>This object is not in the initialized or mutated state.</li>
     * <li>expandStrings() has already been called.</li>
     * </ol>
     * 
     */
    public String getLogCommandLine() throws MxInvalidRunnableTaskException {

	final String METHOD_NAME = "getLogCommandLine()";
	DEBUG.enter(METHOD_NAME);

	// Is this task in a state where we can return the expanded
	// log-format command line?
	if (null == myExpandedLogCommandLine) {

	    // previewStrings() does not set this field. After a preview alone this still throws. After
	    // expandStrings() then previewStrings(), it holds the log form from the earlier expansion.
	    MxInvalidRunnableTaskException e
		= new MxInvalidRunnableTaskException(1);
	    DEBUG.exception(e);
	    DEBUG.exit(METHOD_NAME);
	    throw e;

	} // end if

	DEBUG.exit(METHOD_NAME);
	return myExpandedLogCommandLine;

    } // end getLogCommandLine

    //----------------------------------------------------------------------
    // Miscellaneous class methods
    //----------------------------------------------------------------------

    /**
     * Validates this object's state.  Its state is considered VALID if
     * it has the following contents / attributes:<br>
     * <list>
     *  <li>The valid contents from MxRunnableTask.validate().</li>
     *  <li>validateParameters() validation passed</li>
     *  <li>validateHasTargets() validation passed (if not previewing)</li>
     * </list>
     * Since the state of the object is such that the tool must be valid
     * anytime you have a task object, this function may return a
     * MxInvalidRunnableTaskException or an MxInvalidToolException.  If the
     * former is returned, then the task itself is suspect, as it was created
     * badly.  If the later is returned, it is probably because you've been
     * changing the parent tool (via getMxTool() accessor methods) and haven't
     * been maintaining the validity of the tool.
     * <br><br>
     * NOTE: target validation is not performed when in preview mode, and is
     * the only functional difference between these two modes of validation. 
     * This behavior allows for previewing/auditing of a task that isn't
     * instantiated with targets yet.
     * 
     * @param isPreview Indicates whether the validity is checked in a preview
     * mode --- in which case it will not check for existence of target.
     *
     * @exception MxInvalidRunnableTaskException This runnable task is not valid.
     * @exception MxInvalidToolException The underlying MxTool object is not
     * in a state that it receive tools. 
     */
    public void validate(boolean isPreview)
	throws
	    MxInvalidRunnableTaskException,
	    MxInvalidToolException {

	// Order matters: parent checks run first, then argument characters, then targets. The first
	// failure decides which exception the caller sees. The subclasses shown call this before their
	// own checks.
	final String METHOD_NAME = "validate()";
	DEBUG.enter(METHOD_NAME);

	// Call the parent validate() which will handle the majority
	// of the validation.  This validate function will handle the
	// rest.
	super.validate(isPreview);

	// Validate that parameters are correctly populated.
	validateParameters();

	// Targets are only required outside of preview mode.
	if (!isPreview) {
	    
	    // Validate that there are targets assigned to this
	    // command.
	    validateHasTargets();

	} // end if

	DEBUG.exit(METHOD_NAME);
	return;

    } // end validate

    /**
     * Returns a String that represents the value of this object. 
     *
     * @return A string representation of this object.
     */
    public String toString() {
	
	final String METHOD_NAME = "toString()";
	DEBUG.enter(METHOD_NAME);

	final String COMMAND_LINE_LABEL = "\nCommand Line:  ";
	StringBuffer buffer = new StringBuffer();

	// Call the superclass to return the base task definition.
	buffer.append(super.toString());

	// Append the command line.
	try {

	    // The label is appended before the lookup. An unexpanded task therefore shows the label
	    // followed by the exception message instead of a command line, and toString() does not
	    // throw for that state.
	    buffer.append(COMMAND_LINE_LABEL);
	    String commandLine = getCommandLine();
	    buffer.append(commandLine);
	    
	} catch (MxInvalidRunnableTaskException e) {
	    buffer.append(e.getMessage());
	} // end try

	DEBUG.exit(METHOD_NAME);
	return buffer.toString();

    } // end toString


    /**
     * Verifies that the tool and tool instance parameters have their required
     * values present, and then expand the strings of this object
     * with the provided facade.
     * <p>
     * This method performs the following validation before string expansion:
     * <ol>
     * <li>All the required parameters of the tool and tool instance must have
     * corresponding values specified.</li>
     * </ol>
     *
     * @param facade The facade that tells this method how to expand parmeterized
     * strings.
     * 
     * @throws MxInvalidRunnableTaskException This task is not in the
     * correct state or has invalid contents.
     */
    public void expandStrings(MxParamStringFacade facade)
	throws 
	    MxInvalidRunnableTaskException {
	
	final String METHOD_NAME = "expandStrings(MxParamStringFacade)";
	DEBUG.enter(METHOD_NAME);

	// Required parameters are checked before any field is written, so a failed check leaves the
	// previously expanded values in place.
	MxCommandTool tool = null;
	MxParameterizedString paramString = null;

	try {
	    
	    // We need to validate the parameters before we do anything
	    // else.
	    validateRequiredParameters();

	    // Get the tool being run, and parse the data that is
	    // populated. 
	    tool = (MxCommandTool) getMxTool();

	    // If there's actually a command line specified, expand it,
	    // else set the command line to an empty string.
	    if (null != tool.getCommandLine()) {
		
		// Both values are expanded from the same parsed string with the same facade. Only the log
		// form is meant for DEBUG output.
		paramString = new MxParameterizedString();
		paramString.setString(tool.getCommandLine());
		myExpandedCommandLine = paramString.getExpandedValue(facade);
		myExpandedLogCommandLine = paramString.getExpandedLogValue(facade);

	    } else {
		
		// An empty string, not null, marks "expanded with no command line". This lets
		// getCommandLine() and getLogCommandLine() return instead of throwing.
		myExpandedCommandLine = "";
		myExpandedLogCommandLine = "";

	    } // end if

	} catch (MxInvalidRunnableTaskException e) {

	    DEBUG.exception(e);
	    DEBUG.exit(METHOD_NAME);
	    throw e;

	} catch (MxInvalidParamStringException e) {

	    // Parse and expansion errors are rethrown as code 7 with the original as cause, so callers
	    // only handle MxInvalidRunnableTaskException.
	    MxInvalidRunnableTaskException e1 = new MxInvalidRunnableTaskException(7, e);
	    DEBUG.exception(e1);
	    DEBUG.exit(METHOD_NAME);
	    throw e1;

	} // end try
	
	DEBUG.exit(METHOD_NAME);
        return;
	
    } // end expandStrings

    /**
     * Verifies that the tool and tool instance parameters have their required
     * values present, and then expand the strings of this object, but with
     * a different approach than "expandStrings" in that certain unknown values
     * will be substituted with appropriate place-holder values so that the result
     * of this method can be seen for diagnosis-type operations.
     * <p>
     * This method performs the following validation before string expansion:
     * <ol>
     * <li>All the required parameters of the tool and tool instance must have
     * corresponding values specified.</li>
     * </ol>
     *
     * @param facade The facade that tells this method how to expand parameterized
     * strings.
     * 
     * @throws MxInvalidRunnableTaskException This task is not in the
     * correct state or has invalid contents.
     */
    public void previewStrings(MxParamStringFacade facade)
	throws 
	    MxInvalidRunnableTaskException {
	
	final String METHOD_NAME = "previewStrings(MxParamStringFacade)";
	DEBUG.enter(METHOD_NAME);

	// Same steps as expandStrings(), but through previewExpandedValue(), which substitutes
	// place-holders for unknown values. The result is for display, not for running.
	MxCommandTool tool = null;
	MxParameterizedString paramString = null;

	try {
	    
	    // We need to validate the parameters before we do anything
	    // else.
	    validateRequiredParameters();

	    // Get the tool being run, and parse the data that is
	    // populated. 
	    tool = (MxCommandTool) getMxTool();

	    // If there's actually a command line specified, expand it,
	    // else set the command line to an empty string.
	    if (null != tool.getCommandLine()) {
		
		paramString = new MxParameterizedString();
		paramString.setString(tool.getCommandLine());
		myExpandedCommandLine = paramString.previewExpandedValue(facade);
		
	    } else {
		
		// Only the runnable command line is reset here. The log command line is left as it was.
		myExpandedCommandLine = "";
		
	    } // end if
	    
	} catch (MxInvalidRunnableTaskException e) {

	    DEBUG.exception(e);
	    DEBUG.exit(METHOD_NAME);
	    throw e;

	} catch (MxInvalidParamStringException e) {

	    MxInvalidRunnableTaskException e1 = new MxInvalidRunnableTaskException(7, e);
	    DEBUG.exception(e1);
	    DEBUG.exit(METHOD_NAME);
	    throw e1;

	} // end try
	
	DEBUG.exit(METHOD_NAME);
        return;
	
    } // end previewStrings


    //----------------------------------------------------------------------
    // Package private methods
    //----------------------------------------------------------------------

    /**
     * Traverses the arguments and verifies that none of them contain any shell
     * sensitive characters/sequences that will confuse the shell when invoked
     * to execute a command.  If a character like &quot;&gt;&quot; is found, the
     * MxInvalidRunnableTaskException is thrown.
     *
     * @throws MxInvalidRunnableTaskException Invalid characters were found.
     */
    protected void validateParameters()
        throws
            MxInvalidRunnableTaskException {
        
        final String METHOD_NAME = "validateParameters()";
        DEBUG.enter(METHOD_NAME);

	// Get the parameters from the tool.
	MxParameter parameters[] = getMxTool().getParameters();

        // Get the tool arguments specified by the user.
        TaskUserParameters toolArgs = getToolParameters();

	// Only CommandToolParameters exposes arguments by position. Any other parameter type skips the
	// character check entirely and only logs a note.
	if (toolArgs instanceof CommandToolParameters) {

            CommandToolParameters args = (CommandToolParameters) toolArgs;

            // Go through each argument, and parse for special characters
	    for (int i = 0; i != parameters.length; i++) {

                // Get the argument.
                final String argValue = args.getArgumentValue(i+1);

                // Arguments are numbered from 1: tool parameter 0 reads argument 1, and parameter
                // 2 reads argument 3. An argument with no value is not checked.
                if (argValue == null) {

                    continue;

                } // end if

                final int valueLength = argValue.length();
                
                for (int j = 0; j != valueLength; j++) {
                    
                    char c = argValue.charAt(j);
                    
                    // Rejects backtick, semicolon, ampersand, pipe, opening parenthesis, hash,
                    // greater-than, less-than and newline, each of which the shell reads as
                    // syntax. Example: "a;b" fails at index 1. A single hit in any argument fails
                    // the whole task.
                    if ("`;&|(#><\n".indexOf(c) != -1) {
                        
                        // If any of the invalid characters are found, throw
                        // an invalid parameter exception
                        MxInvalidParameterException ep = new MxInvalidParameterException(3);
                        // The parameter error, code 3, is wrapped as the cause of a task error,
                        // code 6, so callers see a task exception.
                        MxInvalidRunnableTaskException e = new MxInvalidRunnableTaskException(6, ep);
                        DEBUG.exception(e);
                        DEBUG.exit(METHOD_NAME);
                        throw e;
                        
                    } // end if

                } // end for

            } // end for

        } else {

            DEBUG.log("Note: Tool param validation skipped since this tool is not using the "
                      + "CommandToolParameter object");

        } // end if

        DEBUG.exit(METHOD_NAME);

    } // end validateParameters


} 
// end MxRunnableCommandTask
