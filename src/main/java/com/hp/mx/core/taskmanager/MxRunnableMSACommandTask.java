package com.hp.mx.core.taskmanager;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.toolmanager.MxInvalidToolException;
import com.hp.mx.core.toolmanager.MxMSACommandTool;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.Serializable;

/**
 * An http based command tool to be run on a MSA node.
 * This form of MxTool supports the definition of a tool on the MxServer that will ultimately
 * be runnable on a MxNode as MxRunnableTask.  The fact it is noted as an HTTP command tool
 * is due to the fact that the customer can only specify an HTTP command / POST request that
 * will be executed by the MSA API.  Each kind of command defined in the MSA API
 * is supported, and the customer can choose the one they want.
 */
public class MxRunnableMSACommandTask extends MxRunnableCommandTask implements Serializable {

    /**
     * This is the tracer name for this class. It should always be set to
     * the name of the class. It is used to control the module name on
     * trace metatags.
     */
    
    public static final String TRACER_NAME = "MxRunnableMSACommandTask";

    /**
     * @exclude
     * Creation of static tracer variable.
     */
    
    private static final MxTracer DEBUG = new MxTracer(MxRunnableMSACommandTask.class);

    /**
     *@exclude
     */

    static final long serialVersionUID = -6003864998878558271L;

    /**
     * Kept apart from the tool and the expanded strings, so a task expanded without MX_ variables
     * still records the node it maps to. validate() never checks it, and it stays null until set.
     */
    private MxNode myExecutionNode;

    /**
     * Constructs a MxRunnableMSACommandTask, with associated tool.
     */
    public MxRunnableMSACommandTask(MxMSACommandTool runTool){
	
	super(runTool);

    } // end MxRunnableMSACommandTask
    
    /**
     * Helper method used by the node manager to set the node that
     * this task is intended to run on.  There are cases where
     * this task should be a "pretty" task (no MX_ variables)
     * for UI-only related mediums, like locally executed OOBTool
     * instance, but should also remember what node that it inteded
     * to map to.  As such, the concept of execution node was
     * created.
     * @param node The MxNode this object ran / is running on.
     */
    public void setExecutionNode(MxNode node){

	myExecutionNode = node;
	
    } // end setExecutionNode

    /**
     * Helper method used by visualization UIs to find out the
     * node id of the execution node of this task.
     * @return The MxNode this object ran or is running on.
     */
    public MxNode getExecutionNode(){

	return myExecutionNode;

    } // end getExecutionNode


    public void validate(boolean isPreview)
	throws
	    MxInvalidRunnableTaskException,
	    MxInvalidToolException {

	// Parent checks for parameters and targets run first. The command line check is the only one
	// added here.
	final String METHOD_NAME = "validate()";
	DEBUG.enter(METHOD_NAME);
	
	// Call the super validate.
	super.validate(isPreview);

	MxMSACommandTool comTool = (MxMSACommandTool) getMxTool();

	// Ensure the command line is not empty, unless previewing.
	if (comTool.isCommandLineEmpty() && !isPreview) {

	    // An MSA task has no file list to fall back on, so an empty command line alone fails with
	    // code 4, but only outside preview.
	    MxInvalidRunnableTaskException e = new MxInvalidRunnableTaskException(4);
	    DEBUG.exception(e);
	    DEBUG.exit(METHOD_NAME);
	    throw e;
	    
	} // end if
    
	DEBUG.exit(METHOD_NAME);

    } // end validate
	
} 
// end MxRunnableMSACommandTask
