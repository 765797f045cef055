package com.hp.mx.core.taskmanager;

import com.hp.mx.core.toolmanager.MxFileCopyPair;
import com.hp.mx.core.toolmanager.MxInvalidToolException;
import com.hp.mx.core.toolmanager.MxSSACommandTool;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * An SSA based command tool to be run on a MxNode.
 * This form of MxTool supports the definition of a tool on the MxServer that will ultimately
 * be runnable on a MxNode as MxRunnableTask.  Certain identifiers may be used in the
 * command line space and are expanded for the MxNode.  Also, specifying which files
 * should be copied is supported.  The tool specification tells the MxNode what files
 * should be copied, within the definition, and the file paths are expanded just like
 * the command line.
 */
public class MxRunnableSSACommandTask extends MxRunnableCommandTask {
    
    /**
     * This is the tracer name for this class. It should always be set to
     * the name of the class. It is used to control the module name on
     * trace metatags.
     */
    
    public static final String TRACER_NAME = "MxRunnableSSACommandTask";


    /**
     * @exclude
     * Creation of static tracer variable.
     */

    private static final MxTracer DEBUG = new MxTracer(MxRunnableSSACommandTask.class);

    /**
     *@exclude
     */

    static final long serialVersionUID = 7713044251626695635L;

    /**
     * Null until expandStrings() or previewStrings() completes. Afterwards it holds one entry per
     * tool file pair, or is empty when the tool has none. getExpandedFiles() relies on null
     * meaning not yet expanded.
     */
    private MxFileCopyPair[] myExpandedFiles;

    /**
     * Constructs a MxRunnableSSACommandTask, with associated tool.
     */
    public MxRunnableSSACommandTask(MxSSACommandTool runTool){
	
	super(runTool);

    } // end MxRunnableSSACommandTask

    /**
     * Fetches the size of the file copy list.  This list indicates how many files are
     * to be copied between the source to target platform for this task.
     * This method just returns Tool.getFiles().length, and assumes the Tool itself is
     * valid.  To be pro-active, validate() should be called on this object prior to
     * calling this function.
     * @return The number of files to be copied to reach the platform remote the
     * tool / node manager.
     */
    public int getNumFiles(){
	
	// Counts the tool's own file pairs, not the expanded array, so it gives a result before any
	// expansion.
	return ((MxSSACommandTool) getMxTool()).getFiles().length;
	
    } // end getNumFiles

    /**
     * Returns the expanded copy of the MxFileCopyPair[] from the associated
     * MxTool.  The expansions are made by expandStrings() or previewStrings().
     * @return The expanded MxFileCopyPair[] from the associated MxCommandTool.
     * @exception MxInvalidRunnableTaskException This task is not valid, or its
     * expanded values are not available to be accessed.
     * @exception MxInvalidToolException The underlying MxTool object has an
     * invalid state, likely because parent tool has been modified incorrectly.
     */
    public MxFileCopyPair[] getExpandedFiles() 
        throws 
	    MxInvalidRunnableTaskException,
	    MxInvalidToolException {

        final String METHOD_NAME = "getExpandedFiles()";
        DEBUG.enter(METHOD_NAME);

	// Validate, just to ensure we're in a valid state, and if it
	// fails, the exception is passed on to the caller.
	try {

	    // Full, non-preview validation. A task with no targets fails here even if previewStrings()
	    // has already filled the expanded files.
	    validate(false);

	} catch (MxInvalidRunnableTaskException e1) {

	    // Rethrown unchanged; only the exit trace is added.
	    DEBUG.exit(METHOD_NAME);
	    throw e1;

	} catch (MxInvalidToolException e2) {

	    DEBUG.exit(METHOD_NAME);
	    throw e2;

	} // end try

	// Is the expanded files variable set?  If it isn't, it means we
	// are in the wrong state.
	if (null == myExpandedFiles){

	    // Validation passed but no expansion has run yet. Code 1 matches the command line getters.
	    MxInvalidRunnableTaskException e3
		= new MxInvalidRunnableTaskException(1);
	    DEBUG.exception(e3);
	    DEBUG.exit(METHOD_NAME);
	    throw e3;
	    
	} // end if
	
        DEBUG.exit(METHOD_NAME);
	// Returns the internal array itself, so changes made by the caller are visible to this task.
	return myExpandedFiles;

    } // end getExpandedFiles


    /**
     * Validates this object's state.  Its state is considered VALID if
     * it has the following contents / attributes:<br>
     * <list>
     * <li>The valid contents from MxRunnableCommandTask.validate().</li>
     * <li>Unless previewing, not *all* the following are true:
     * <ol>
     *   <li>MxCommandTool.isCommandLineEmpty() returned true; and</li>
     *   <li>MxSSACommandTool.getFiles() returns null or an empty array</li>
     * </ol></li>
     * </list>
     * Since the state of the object is such that the tool must be valid
     * anytime you have a task object, this function may return a
     * MxInvalidRunnableTaskException or an MxInvalidToolException.  If the
     * former is returned, then the task itself is suspect, as it was created
     * badly.  If the later is returned, it is probably because you've been
     * changing the parent tool (via getMxTool() accessor methods) and haven't
     * been maintaining the validity of the tool.
     * <br><br>
     * NOTE: target validation is not performed when in preview mode.
     * This behavior allows for previewing/auditing of a task that isn't
     * instantiated with targets yet.
     * 
     * @param isPreview Indicates whether the validity is checked in a preview
     * mode --- in which case it will not check for existence of target, nor
     * for an empty command line without files.
     *
     * @exception MxInvalidRunnableTaskException This runnable task is not valid.
     * @exception MxInvalidToolException The underlying MxTool object is not
     * in a state that it's files is set.
     */
    public void validate(boolean isPreview)
	throws
	    MxInvalidRunnableTaskException,
	    MxInvalidToolException {

	final String METHOD_NAME = "validate()";
	DEBUG.enter(METHOD_NAME);

	// Call the super validate.
	super.validate(isPreview);

	// A non-preview task needs a command line or at least one file pair. A null list and an empty
	// list both count as no files. Example: an empty command line with 2 pairs passes, and with 0
	// pairs it fails with code 4.
	MxSSACommandTool comTool = (MxSSACommandTool) getMxTool();
	MxFileCopyPair[] files = comTool.getFiles();

	// Ensure there is either a command line or at least one file defined.
	if (!isPreview
	    && comTool.isCommandLineEmpty() 
	    && (null == files || 0 == files.length)) {

	    MxInvalidRunnableTaskException e = new MxInvalidRunnableTaskException(4);
	    DEBUG.exception(e);
	    DEBUG.exit(METHOD_NAME);
	    throw e;

	} // end if

	DEBUG.exit(METHOD_NAME);

    } // end validate


    public String toString(){

	final String METHOD_NAME = "toString()";
	DEBUG.enter(METHOD_NAME);

	final String FILECOPYSRC_LABEL = "\nFileCopyPair Source:  ";
	final String FILECOPYDEST_LABEL = "\nFileCopyPair   Dest:  ";
	StringBuffer s = new StringBuffer();
	s.append(super.toString());

	MxSSACommandTool tool
	    = (MxSSACommandTool) getMxTool();
	// Prints the tool's unexpanded paths, not myExpandedFiles. A null list adds nothing.
	MxFileCopyPair[] files = tool.getFiles();
	if (null != files){
	    
	    for (int i = 0; i < files.length; i++) {

		s.append(FILECOPYSRC_LABEL);
		s.append(files[i].getSourcePath());
		s.append(FILECOPYDEST_LABEL);
		s.append(files[i].getDestinationPath());
		
	    } // end for

	}  // end if

	DEBUG.exit(METHOD_NAME);
	return s.toString();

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
     * @param facade The facade that tells this method how to expand parameterized
     * strings.
     * 
     * @throws MxInvalidRunnableTaskException This task is not in the
     * correct state or has invalid contents.
     */
    public void expandStrings(MxParamStringFacade facade) 
	throws 
	    MxInvalidRunnableTaskException {
	
	// The base call runs first, so the required parameter check and the command line expansion
	// happen before any file path. If it throws, myExpandedFiles keeps its previous value.
	final String METHOD_NAME = "expandStrings(MxParamStringFacade)";
	DEBUG.enter(METHOD_NAME);
	
	// Let the base class expand the command line and any other
	// items it needs to worry about for itself.
	super.expandStrings(facade);

	// Get the tool being run, and parse the data that is
	// populated. 
	MxSSACommandTool tool
	    = (MxSSACommandTool) getMxTool();

	// Create the array to hold the returned expanded strings.
	// We'll use these internally later.  A tool without files
	// yields an empty array.
	MxFileCopyPair[] unexpandedFiles = tool.getFiles();
	// Replacing null with an empty array leaves myExpandedFiles non-null after expansion.
	// getExpandedFiles() then returns an empty array rather than throwing.
	if (null == unexpandedFiles) {
	    unexpandedFiles = new MxFileCopyPair[0];
	}
	myExpandedFiles = new MxFileCopyPair[unexpandedFiles.length];

	try {
	    
	    // Go through all of the items we need to expand.
	    for (int i = 0; i < unexpandedFiles.length; i++){
		
		// A new parsed string is made for each pair. Within a pair, the same instance is reset
		// with setString() for the destination path.
		MxParameterizedString parmString
		    = new MxParameterizedString();
		MxFileCopyPair expandedPair
		    = new MxFileCopyPair();

		parmString.setString(unexpandedFiles[i].getSourcePath());
		expandedPair.setSourcePath(parmString.getExpandedValue(facade));
		parmString.setString(unexpandedFiles[i].getDestinationPath());
		expandedPair.setDestinationPath(parmString.getExpandedValue(facade));
		// Also copy of the index of the pair into the new array.
		expandedPair.setIndex(i);

		// The index is the pair's 0-based position in the tool's list. With 3 pairs, the expanded
		// entries carry 0, 1 and 2.
		myExpandedFiles[i] = expandedPair;

	    } // end for
	    
	} catch (MxInvalidParamStringException e) {
	    
	    // Wrapped as code 7, like the command line expansion errors in the base class.
	    MxInvalidRunnableTaskException ex = new MxInvalidRunnableTaskException(7, e);
	    DEBUG.exception(ex);
	    DEBUG.exit(METHOD_NAME);
	    throw ex;
	    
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
	
	// Mirrors expandStrings() but expands the paths with previewExpandedValue(), so the stored
	// pairs may hold place-holders. They go into the same field that getExpandedFiles() returns.
	final String METHOD_NAME = "previewStrings(MxParamStringFacade)";
	DEBUG.enter(METHOD_NAME);
	
	// Let the base class expand the command line and any other
	// items it needs to worry about for itself.
	super.previewStrings(facade);

	// Get the tool being run, and parse the data that is
	// populated. 
	MxSSACommandTool tool
	    = (MxSSACommandTool) getMxTool();

	// Create the array to hold the returned expanded strings.
	// We'll use these internally later.  A tool without files
	// yields an empty array.
	MxFileCopyPair[] unexpandedFiles = tool.getFiles();
	if (null == unexpandedFiles) {
	    unexpandedFiles = new MxFileCopyPair[0];
	}
	myExpandedFiles = new MxFileCopyPair[unexpandedFiles.length];

	try {
	    
	    // Go through all of the items we need to expand.
	    for (int i = 0; i < unexpandedFiles.length; i++){
		
		MxParameterizedString parmString
		    = new MxParameterizedString();
		MxFileCopyPair expandedPair
		    = new MxFileCopyPair();

		parmString.setString(unexpandedFiles[i].getSourcePath());
		expandedPair.setSourcePath(parmString.previewExpandedValue(facade));
		parmString.setString(unexpandedFiles[i].getDestinationPath());
		expandedPair.setDestinationPath(parmString.previewExpandedValue(facade));
		// Also copy of the index of the pair into the new array.
		expandedPair.setIndex(i);

		myExpandedFiles[i] = expandedPair;

	    } // end for
	    
	} catch (MxInvalidParamStringException e) {
	    
	    MxInvalidRunnableTaskException ex = new MxInvalidRunnableTaskException(7, e);
	    DEBUG.exception(ex);
	    DEBUG.exit(METHOD_NAME);
	    throw ex;
	    
	} // end try

	DEBUG.exit(METHOD_NAME);
        return;
	
    } // end previewStrings

} 
// end MxRunnableSSACommandTask
