package com.hp.mx.core.taskmanager;

import com.hp.mx.core.toolmanager.MxInvalidParameterException;
import com.hp.mx.core.toolmanager.MxMSACommandTool;
import com.hp.mx.core.toolmanager.MxParameter;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.Serializable;

/**
 * An http based command tool to be run on a MSA node, where the
 * target platform is intended to be Windows.  Its arguments are
 * checked against the "&", "^", "|", "<", ">" and line break characters,
 * which are special to the Windows command line, instead of the UNIX
 * shell characters.
 */
public class MxRunnableMSAWindowsCommandTask extends MxRunnableMSACommandTask implements Serializable {
    
    /**
     * This is the tracer name for this class. It should always be set to
     * the name of the class. It is used to control the module name on
     * trace metatags.
     */
    
    public static final String TRACER_NAME = "MxRunnableMSAWindowsCommandTask";

    /**
     * @exclude
     * Creation of static tracer variable.
     */
    
    private static final MxTracer DEBUG = new MxTracer(MxRunnableMSAWindowsCommandTask.class);

    /**
     *@exclude
     */

    static final long serialVersionUID = -6003864998878558666L;

    /**
     * Constructs a MxRunnableMSAWindowsCommandTask, with associated tool.
     */
    public MxRunnableMSAWindowsCommandTask(MxMSACommandTool runTool){
	
	// Only validateParameters() differs from the MSA task. Validation order and the command line
	// check are inherited unchanged.
	super(runTool);

    } // end MxRunnableMSAWindowsCommandTask

    //----------------------------------------------------------------------
    // Package private methods
    //----------------------------------------------------------------------

    /**
     * Traverses the arguments and verifies that none of them contain any shell
     * sensitive characters/sequences that will confuse a Windows command line
     * call when invoked to execute a command.  If a character like &quot;&amp;&quot;
     * is found, the MxInvalidRunnableTaskException is thrown.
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

	// Same skip as the shell variant: other parameter types are logged and not checked.
	if (toolArgs instanceof CommandToolParameters) {

            CommandToolParameters args = (CommandToolParameters) toolArgs;

            // Go through each argument, and parse for special characters
	    for (int i = 0; i != parameters.length; i++) {

                // Get the argument.
                final String argValue = args.getArgumentValue(i+1);

                // Arguments are 1-based here too, so parameter i reads argument i+1. Null
                // arguments are skipped.
                if (argValue == null) {

                    continue;

                } // end if

                final int valueLength = argValue.length();
                
                for (int j = 0; j != valueLength; j++) {
                    
                    char c = argValue.charAt(j);
                    
                    // Rejects ampersand, caret, pipe, less-than, greater-than, carriage return and
                    // line feed. Characters the shell variant rejects, such as semicolon or
                    // backtick, pass here. Example: "a;b" is accepted, while "a^b" fails at index
                    // 1.
                    if ("&^|<>\r\n".indexOf(c) != -1) {
                        
                        // If any of the invalid characters are found, throw
                        // an invalid parameter exception
                        MxInvalidParameterException ep = new MxInvalidParameterException(3);
                        // Same codes as the shell variant, 3 wrapped in 6, so callers cannot tell
                        // from the exception which character set rejected the argument.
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
// end MxRunnableMSAWindowsCommandTask
