package com.hp.mx.dtf;

import com.hp.mx.core.objectmodel.MxIdentifiable;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.repository.MxPersistentObjectIfc;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFileIOException;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;

/**
 * Status of one job on one node, keyed by JobID with Hostname as secondary key. State changes to a
 * terminal value wake threads blocked in waitForFinish, so any path that ends a run must go
 * through setState.
 */
public class MxTargetStatus
    implements Serializable, MxPersistentObjectIfc,
MxIdentifiable, Cloneable
{
    /**initial tracer*/
    private static final String TRACER_NAME = "MxTargetStatus"; //$NON-NLS-1$

    /**singleton tracer for class*/
    private static final MxTracer DEBUG = new MxTracer(MxTargetStatus.class);

    /**name of our category in the class index*/
    private static final String CATEGORY_NAME = "hpmxTargetStatus";//$NON-NLS-1$

    /**name of the key persistent property*/
    private static final String KEY_NAME = "JobID";//$NON-NLS-1$
    
    /** The name of the secondary key property */
    public static final String SECONDARY_KEY_NAME = "Hostname";//$NON-NLS-1$
    
    /**array of our persistent attributes*/
    private static final String[] PERSISTENT_ATTRIBUTES =
    {
        "Hostname", //$NON-NLS-1$
        "NodeID",   //$NON-NLS-1$
        "FileCount",//$NON-NLS-1$
        "StateValue",//$NON-NLS-1$
        "ExitCode",  //$NON-NLS-1$
        "BlockCount",//$NON-NLS-1$
        "ExceptionText",//$NON-NLS-1$
        "ExceptionClass",//$NON-NLS-1$
        "StatusResourceStringName",
    };

    /**<code>serialVersionUID</code>*/
    static final long serialVersionUID = -3220475145712983290L;

    /**unique ID of the MxTargetStatus*/
    private String myJobID;

    /**this is needed to distinguish the node-agent for this target*/
    private String myHostname;

    /**this is a direct reference to this node's ID*/
    private MxObjectID myNodeID;

    /**current state of our MxTarget*/
    private MxTargetState_t myState;

    /**in case we deployed a list of files*/
    private int myFileCount;

    /**in case the user deployed a large file in blocks*/
    private int myBlockCount;

    /**used to carry back the exit code of the last operation*/
    private int myExitCode;

    /**used to carry back an exception if one occurs*/
    private Exception myException;

    /**Stored text of an exception, used when myException is null.*/
    private String myExceptionText;

    /**Stored class of an exception, used when myException is null.*/
    private String myExceptionClass;

    /**optionally saved target output*/
    private MxTargetOutput myOutput;
    
    /**optional user object*/
    private Object userObject;

    /**optional resource string that provides context for the state of this target execution status
     * this can be used to get a statusMessage that better describes the status*/
    private String myStatusResourceStringName;
    /**flag to determine whether the file for this status has been read*/
    private boolean myHasReadFile = false;
    
    /**
     *  Create an empty MxTargetStatus with no identification.
     *  The state will be set to PENDING.
     */
    public MxTargetStatus()
    {
        // All identification is null, so no output object is created here; getOutput stays null
        // until setOutput or restoreOutput supplies one.
        this(null, null, null);
    }

    /**
     *  Create a MxTargetStatus with specified identification.
     *  The state will be set to PENDING.
     *
     *  @param  jobID   The ID for the job to run
     *  @param  hostname    The hostname for the job to run on
     *  @param  nodeID  The ID of the node for the job to run on
     */
    public MxTargetStatus(String jobID, String hostname, MxObjectID nodeID)
    {
        myJobID = jobID;
        myHostname = hostname;
        myNodeID = nodeID;
        myException = null;

        // Output is only built when both the job ID and the node ID are known, because the output
        // is keyed by that pair.
        if ((jobID != null) && (nodeID != null))
        {
            myOutput = new MxTargetOutput(jobID, nodeID);
        }

        myExitCode = 0;
        myFileCount = 0;
        myBlockCount = 0;
        // Goes through setState rather than assigning the field, so the state is never null after
        // construction.
        setState(MxTargetState_t.PENDING);
    }

    /**
     * @return     Returns the jobID.
     */
    public String getJobID()
    {
        return myJobID;
    }

    /**
     * @param     jobID    The jobID to set.
     */
    public void setJobID(String jobID)
    {
        myJobID = jobID;
    }

    /**
     * @return     Returns the hostname.
     */
    public String getHostname()
    {
        return myHostname;
    }

    /**
     * @param     hostname    The hostname to set.
     */
    public void setHostname(String hostname)
    {
        myHostname = hostname;
    }

    /**
     * @return     Returns the the nodeID.
     */
    public MxObjectID getNodeID()
    {
        return myNodeID;
    }

    /**
     * @param     objectID    The ObjectID to set.
     */
    public void setNodeID(MxObjectID objectID)
    {
        myNodeID = objectID;
    }

    /**
     * Gets the instance of the current state.
     *
     * @return      an instance of MxTargetState_t representing the current state
     *              of this MxTargetStatus.
     */
    public MxTargetState_t getState()
    {
        return myState;
    }

    /**
     *  Determine if this status has completed.
     *
     *  @return <code>true</code> if the state is MxTargetState_t.COMPLETE,
     *  <code>false</code> otherwise.
     */
    public boolean isComplete()
    {
        // Throws if myState is null, which setState's assertion is meant to prevent.
        return myState.equals(MxTargetState_t.COMPLETE);
    }
    
    /**
     *  Determine if this is a terminal status.
     *
     *  @return <code>true</code> if the state is any of the following:
     *  <ul>
     *      <li>MxJobState_t.FAILED</li>
     *      <li>MxJobState_t.CANCELLED</li>
     *      <li>MxJobState_t.KILLED</li>
     *      <li>MxJobState_t.COMPLETE</li>
     *      <li>MxJobState_t.ABORTED</li>
     *  </ul>
     *
     * <code>false</code> otherwise.
     */
    public boolean isTerminal()
    {
        return myState.isTerminal();
    }

    /**
     * Retrieve a human readable text representation of the current state.
     * @return a String containing the text representation of the current
     * state.
     */
    public String getStateStr()
    {
        return myState.toString();
    }

    /**
     * Sets the instance of the current state.
     *
     * @param  state  The state of the MxTargetStatus.
     */
    public synchronized void setState(MxTargetState_t state)
    {
        // Only checked when assertions are enabled; without them a null state is stored and later
        // calls such as isTerminal throw NullPointerException.
        assert (state != null);
        myState = state;
        // These five states match the terminal list documented on isTerminal. Keep both in step,
        // or waiters will sleep through to their timeout on a state that isTerminal reports as
        // finished.
        if (( state == MxTargetState_t.ABORTED) ||
            ( state == MxTargetState_t.CANCELLED) ||
            ( state == MxTargetState_t.COMPLETE) ||
            ( state == MxTargetState_t.FAILED) ||
            ( state == MxTargetState_t.KILLED))
        {
            // Legal only because this method is synchronized on this object, the same monitor
            // waitForFinish waits on.
            notifyAll();
        }
    }

    /**
     * Gets the enum value of the current state.
     *
     * @return    an int representing the current state.
     */
    public int getStateValue()
    {
        return myState.getValue();
    }

    /**
     * Sets the enum value of the current state.
     *
     * @param  value    the new state (expressed as the enum value)
     */
    public void setStateValue(int value)
    {
        // The int form is what the persistence layer stores as the StateValue attribute.
        setState(MxTargetState_t.fromValue(value));
    }

    /**
     * Get the output object of this operation
     *
     * @return the MxTargetOutput object
     */
    public MxTargetOutput getOutput()
    {
        return myOutput;
    }

    /**
     * Set the ouptut object for this operation
     *
     * @param output    The Output object.
     */
    public void setOutput(MxTargetOutput output)
    {
        myOutput = output;
    }

    /**
     * Append strToAppend to the list of adopter output
     *
     * @param strToAppend string to append to the output.
     */
    public void appendToOutput(String strToAppend)
    {
        // Throws if no output object exists, for example on a status built with the no-argument
        // constructor before an output is set or restored.
        MxTargetOutput output = getOutput();
        String[] outputList = output.getStdOut();
        int startPos = 0;
        int incrCount = 1;

        // A null line is dropped rather than stored, so setException can pass optional texts
        // without checking them.
        if (strToAppend == null)
        {
            return;
        }
        if (outputList == null)
        {
            outputList = new String[incrCount];
        }
        else // we add to existing array
        {
            // Grows the array by exactly one slot per call, copying every existing line each time.
            // For example, three lines become a new array of four with the string at index 3.
            String[] tmp = new String[outputList.length + incrCount];
            System.arraycopy(outputList, 0, tmp, 0, outputList.length);
            startPos = outputList.length;
            outputList = tmp;
        }

        outputList[startPos++] = strToAppend;
        output.setStdOut(outputList);
    }

    /**
     * adds a line of text to the JobStatus's standard error
     *
     * @param  strToAppend  The String of text to send to standard error.
     */
    public void appendToErr(String strToAppend)
    {
        // Same growth rule as appendToOutput, applied to standard error.
        MxTargetOutput output = getOutput();
        String[] errorList = output.getStdErr();
        int startPos = 0;
        int incrCount = 1;

        if (strToAppend == null)
        {
            return;
        }

        if (errorList == null)
        {
            errorList = new String[incrCount];
        }
        else // we add to existing array
        {
            String[] tmp = new String[errorList.length + incrCount];
            System.arraycopy(errorList, 0, tmp, 0, errorList.length);
            startPos = errorList.length;
            errorList = tmp;
        }

        errorList[startPos++] = strToAppend;
        output.setStdErr(errorList);
    }

    /**
     * Get the exit code of an operation
     *
     * @return error code
     */
    public int getExitCode()
    {
        return myExitCode;
    }

    /**
     * Set the exit code of an operation
     *
     * @param exitCode The exit code of the operation
     */
    public void setExitCode(int exitCode)
    {
        myExitCode = exitCode;
    }

    /**
     * Determine the number of files that have been copied or
     * deployed by the target
     *
     * @return the number of files that have been copied or
     * deployed by the target
     */
    public int getFileCount()
    {
        return myFileCount;
    }

    /**
     * increment the number of files that have been copied or
     * deployed by the target so far
     */
    public synchronized void incFileCount()
    {
        // The block count is per file, so starting a new file resets it to zero before the file
        // count advances.
        myBlockCount = 0;
        // Not synchronized together with setFileCount or setBlockCount; only the two inc methods
        // share the lock.
        myFileCount++;
    }

    /**
     * set the number of files that have been copied or
     * deployed by the target
     *
     * @param fileCount the number of files that have been copied or
     * deployed by the target
     */
    public void setFileCount(int fileCount)
    {
        myFileCount = fileCount;
    }

    /**
     * Determine the number of blocks that have been copied or
     * deployed by the target so far. The value will be reset when
     * the fileCount is incremented.
     *
     * @return the number of blocks that have been copied or
     * deployed by the current target so far
     */
    public int getBlockCount()
    {
        return myBlockCount;
    }

    /**
     * Increment the number of blocks that have been copied or
     * deployed by the target so far
     */
    public synchronized void incBlockCount()
    {
        myBlockCount++;
    }

    /**
     * Set the number of blocks that have been copied or
     * deployed by the target so far
     *
     * @param blockCount the blocks of files that have been copied or
     * deployed by the target so far
     */
    public void setBlockCount(int blockCount)
    {
        myBlockCount = blockCount;
    }

    /**
     * Get the exception class.
     *
     * @return      the class name of the exception
     */
    public String getExceptionClass()
    {
        String result = null;
        // A live exception takes priority over the stored class name, which is only used once the
        // exception itself is gone, for instance after reloading from persistence.
        if (null != myException)
        {
            result = myException.getClass().getName();
        }
        else
        {
            result = myExceptionClass;
        }
        return result;
    }

    /**
     * sets the exception associated with the target
     *
     * @param    exception The exception used to fail the job
     */
    public void setException(Exception exception)
    {
        myException = exception;
        if (exception != null && getOutput() != null)
        {
            // Each non-null text is added to standard error as its own line: the message, then,
            // for an MxException, its root cause and corrective action.
            appendToErr(exception.getLocalizedMessage());

            // now if we are an mxException we can get more properties...
            if (exception instanceof MxException)
            {
                MxException mxEx = (MxException) exception;

                appendToErr(mxEx.getRootCauseText(null));
                appendToErr(mxEx.getCorrectiveAction(null));
            }
        }
    }

    /**
     * Get the exception text
     *
     * @return      the string representation of the exception
     */
    public String getExceptionText()
    {
        String result = null;
        if (null != myException)
        {
            // the localized message followed by the root cause
            // and corrective action
            // An exception without a message (e.g. a NullPointerException) is shown by its
            // toString, so its class name stands in for the missing message.
            StringBuffer sb = new StringBuffer(myException.getLocalizedMessage() != null
                ? myException.getLocalizedMessage() : myException.toString());
            // Builds the same texts that setException wrote to standard error, joined with no
            // separator.
            if (myException instanceof MxException)
            {
                MxException mxEx = (MxException) myException;

                sb.append(mxEx.getRootCauseText(null));
                sb.append(mxEx.getCorrectiveAction(null));
            }
            result = sb.toString();
        }
        else
        {
            result = myExceptionText;
        }
        return result;
    }

    /**
     * Set the exception text
     *
     * @param     text The text of the exception to set.
     */
    public void setExceptionText(String text)
    {
        myExceptionText = text;
    }

    /**
     * Set the exception class
     *
     * @param     className The class name to set.
     */
    public void setExceptionClass(String className)
    {
        myExceptionClass = className;
    }

    /**
     * Create a clone (shallow copy) of this MxTarget
     *
     * @return a <code>Object.clone()</code> of this MxTarget
     */
    public synchronized Object clone()
    {
        Object obj = null;
        try
        {
            // Shallow copy: the output, the exception and the user object are shared with the
            // original.
            obj = super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // This should never happen since we are Cloneable
            obj = this;
        }
        return obj;
    }

    /**
     * Completes the status based on operation having completed
     * without error.
     *
     * @param      exitCode
     *             The exitCode to set.
     */
    public synchronized void complete(int exitCode)
    {
        // The exit code is set before the state so that threads woken by COMPLETE already see it.
        setExitCode(exitCode);
        setState(MxTargetState_t.COMPLETE);
    }


    /**
     * Fails the status based on the specified exception.
     *
     * @param      exception
     *             The reason why the status has failed.
     */
    public synchronized void fail(Exception exception)
    {
        // The exception is recorded before the state changes, so woken waiters can read it.
        setException(exception);
        setState(MxTargetState_t.FAILED);
    }


    /**
     *  Finishes a state that was left open when broker crashed unexpectedly
     *
     *  @return <code>true</code> if the state was not terminal and has
     *          been transitioned to MxTargetState_t.FAILED.
     *          <code>false</code> otherwise.
     */
    public boolean recover()
    {
        boolean result  = false;  //assume no change

        // Terminal states are left as they are; anything still open is forced to FAILED, which
        // also wakes any waiters.
        if (!myState.isTerminal())
        {
            setState(MxTargetState_t.FAILED);
            result = true;
        }

        return result;
    }

    /**
     *  Remove the files we used to double check ourselves
     */
    public void removeFiles(File outDir)
    {
        if (myOutput != null)
        {
            myOutput.removeFiles(outDir);
        }
    }

    /**
     *  Save MxTargetStatus's output file.
     */
    public void saveOutput(File outDir)
        throws MxFileIOException, FileNotFoundException
    {
        if (myOutput != null)
        {
            myOutput.fileOutTo(outDir);
        }
    }

    /**
     *  Restore our output from file
     */
    public void restoreOutput(File outDir)
    {
        if (null == myOutput)
        {
            myOutput = new MxTargetOutput(myJobID, myNodeID);
        }

        // Once the file has been read while the status was terminal, later calls skip the file
        // read, since a terminal status gets no further output.
        if (!myHasReadFile)
        {
            myOutput.fileInFrom(outDir);
        }
        
        // The flag is set only for a terminal state, so a running status is read again from file
        // on every call.
        if (myState.isTerminal())
            myHasReadFile = true;

    }

    /**
     *  returns array of persistent attribute names
     *
     *  @return  an array of the persistent attribute names
     */
    public String[] getPersistentAttrs()
    {
        return PERSISTENT_ATTRIBUTES;
    }

    /**
     * Returns the name of the category in which this
     * objectModel element belongs.
     *
     * @return category name
     */
    public String getCategoryName()
    {
        return CATEGORY_NAME;
    }

    /**
     * Returns the name of persistent attribute used as the primary
     * key
     *
     * @return key name
     */
    public String getKeyName()
    {
        return KEY_NAME;
    }

    /**
     * Returns the class identifier of this object
     *
     * @return the class identifier as a int
     */
    public int getClassID()
    {
        // Fixed class identifier reported to the persistent object model.
        return 12;
    }

    /**
     *  Returns an index of the class identifier
     *
     *  @return the class identifier as a String
     */
    public String getClassIndexId()
    {
        return "MxTargetStatus"; //$NON-NLS-1$
    }

    /**
     * Compares this MxTargetStatus to the specified object.  The result is
     * <code>true</code> if and only if the argument is not <code>null</code>
     * and is a <code>MxTargetStatus</code> object that contains the same
     * JobID, NodeID and Hostname.
     *
     * @param   obj   The object to compare this MxTargetStatus against
     * @return  <code>true</code> if the given object represents
     *          a MxTargetStatus equivalent to this MxTargetStatus, <code>false</code> otherwise
     */
    public boolean equals(Object obj)
    {
        final String METHOD_NAME = "equals(Object)"; //$NON-NLS-1$
        DEBUG.enter(METHOD_NAME);
        
        boolean result = false;
        
        // Requires the exact same runtime class, so subclasses never compare equal. A null node
        // ID, job ID or hostname on the argument throws NullPointerException.
        if (null != obj && this.getClass() == obj.getClass())
        {
            MxTargetStatus specifiedObject = (MxTargetStatus)obj;
            // No matching hashCode override is shown, so using this class as a hash key relies on
            // Object's identity hash.
            result = specifiedObject.getNodeID().equals(this.getNodeID()) &&
                specifiedObject.getJobID().equals(this.getJobID()) &&
                specifiedObject.getHostname().equals(this.getHostname());
        }
        
        DEBUG.exit(METHOD_NAME);
        return result;
    }
    
    /**
     * Will delay for a specified time or until the status is complete.
     * 
     * @param timeout the maximum time to wait in milliseconds
     * @exception InterruptedException
     */
    public synchronized void waitForFinish(long timeout) throws InterruptedException 
    {   
        // Returns at once if already terminal, else on timeout, on a terminal setState, or on a
        // spurious wakeup, without telling the caller which. Callers must recheck isTerminal. A
        // timeout of 0 waits with no limit.
        if (!isTerminal())
        {
            wait(timeout);
        }
    }
    
    /**
     * Returns a user object
     * @return current user object
     */
    public Object getUserObject()
    {
        return userObject;
    }
    
    /**
     * sets a user object for this status
     * @param userObject
     */
    public void setUserObject(Object userObject)
    {
        this.userObject = userObject;
    }

    /**
     * Returns the resource String name that represents the status message.
     *
     * @return resource string id
     */
	public String getStatusResourceStringName() {
		return myStatusResourceStringName;
	}

	/**
	 * Sets the status as a resource string id
	 * @param newResourceString
	 */
	public void setStatusResourceStringName(String newResourceString) {
		this.myStatusResourceStringName = newResourceString;
	}
    
}
