package com.hp.mx.core.toolmanager;

import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MxSSACommandTool extends MxCommandTool {

    /**
     * Read once at class load; with the default of 16, a tool can hold at most 16 file copy pairs
     * through addFileCopyPair.
     */
    public static final int MAX_NUM_FILES = GlobalSettings.getPropertyAsInt("DTFMaxNoFiles", 16);
    
    private static final String TRACER_NAME = "MxSSACommandTool";
    private static final MxTracer DEBUG = new MxTracer(MxSSACommandTool.class);
    
    /**
     * The list keeps insertion order for getFiles and toString while the set rejects duplicates;
     * every mutator updates both together under the lock on myFilesSet, so they always hold the
     * same pairs.
     */
    private ArrayList myFiles = new ArrayList(MAX_NUM_FILES);
    private Set myFilesSet = new HashSet(MAX_NUM_FILES);

    private static final String PERSISTENT_ATTRIBUTES[] = {
        "Files",
    };

    public static final String TOOL_TYPE = "SSA";
    
    static final long serialVersionUID = -3321338734171482374L;
    
    /**
     Null constructor
    */
    public MxSSACommandTool() {
        super(null, null);
        setToolType(TOOL_TYPE);
    }

    /**
     Create a new instance of a file copy tool with the supplied
     name and ownerID
     * @param toolName the tool name
     * @param ownerID the object ID of the owner of the tool
    */
    public MxSSACommandTool(MxToolName toolName,
                            MxObjectID ownerID) {
	super(toolName, ownerID);
        setToolType(TOOL_TYPE);
    }

    /**
     * Add a new file pair to this file copy tool's list of files
     * @param CMSsource CMS's pathname for the file
     * @param targetDestination the target destination for the file
     * @exception MxInvalidFileCopyPairException thrown if the file copy pair is invalid
     * @exception MxDuplicateFilePairException thrown if the file copy pair is a duplicate
    */
    public void addFile(String CMSsource,
                        String targetDestination) 
      throws MxInvalidFileCopyPairException,
             MxDuplicateFilePairException {
                 
	String METHOD_NAME = "addFile(String,String)";
        DEBUG.enter(METHOD_NAME);

        MxFileCopyPair tmpFileCopyPair = new MxFileCopyPair(CMSsource, targetDestination);
        addFileCopyPair(tmpFileCopyPair);   

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Get the list of file copy pairs
     * @return an array of MxFileCopyPair objects
    */
     public MxFileCopyPair[] getFiles() {
         String METHOD_NAME = "getFiles()";
         DEBUG.enter(METHOD_NAME);
        
         MxFileCopyPair[] files;
        
         // Locks the set rather than the list, since every method touching either collection uses
         // this same lock.
         synchronized (myFilesSet) {
             files =
                 (MxFileCopyPair[]) myFiles.toArray(new MxFileCopyPair[0]);
         }
	
         DEBUG.exit(METHOD_NAME);
         return files;
     }

    /**
     * Set the Files for this file copy tool.
     * @param filePairs an array of file copy pairs
     * @exception MxInvalidFileCopyPairException file copy pair is invalid
     * @exception MxDuplicateFilePairException file copy pair is duplicate of another
    */
    public void setFiles(MxFileCopyPair[] filePairs) 
      throws MxInvalidFileCopyPairException,
             MxDuplicateFilePairException {
                 
        String METHOD_NAME = "setFiles(MxFileCopyPair[])";
        DEBUG.enter(METHOD_NAME);

	assert(null != filePairs);

	DEBUG.log("Passed in " + filePairs.length + " file copy pairs.");

	synchronized (myFilesSet) {
	    List files = Arrays.asList(filePairs);
	    Set newFilesSet = new HashSet(MAX_NUM_FILES);
	    
	    for (int i = 0; i < files.size(); i++) {
		// Duplicates are detected by the set, so they depend on the equals and hashCode of
		// MxFileCopyPair.
		if (!newFilesSet.add(files.get(i))) {
		    MxDuplicateFilePairException e = new MxDuplicateFilePairException(((MxFileCopyPair)files.get(i)).getSourcePath().toString(),
												      ((MxFileCopyPair)files.get(i)).getDestinationPath().toString());
		    DEBUG.exception(e);
		    DEBUG.exit(METHOD_NAME);
		    throw e;
		}
	    }

	    DEBUG.log("Emptying current file copy pair set.");
	    // Both collections are cleared only after validation, so a duplicate in filePairs leaves
	    // the previous contents in place. This path does not check MAX_NUM_FILES.
	    myFilesSet.clear();
            myFiles.clear();
	    myFilesSet.addAll(newFilesSet);
            myFiles.addAll(files);

	    DEBUG.log("Set the list to " + myFilesSet.size() + " file copy pairs.");
	}

        DEBUG.exit(METHOD_NAME);
    }

     /**
      * Add a file copy pair to the file copy tool
      * @param pair the file copy pair to add
      * @exception MxDuplicateFilePairException the file copy pair is a duplicate of another
     */
    public void addFileCopyPair(MxFileCopyPair pair) 
        throws MxDuplicateFilePairException,
	       MxInvalidFileCopyPairException
    {
	String METHOD_NAME = "addFileCopyPair(MxFileCopyPair)";
	DEBUG.enter(METHOD_NAME);

	assert(null != pair);

	DEBUG.log("New file copy pair: " + pair.toString());

	synchronized (myFilesSet) {
	    // Checked before adding, so the size never passes MAX_NUM_FILES; a duplicate offered on a
	    // full tool gets the limit exception, not the duplicate one.
	    if (MAX_NUM_FILES == myFilesSet.size()) {
		MxInvalidFileCopyPairException e = new MxInvalidFileCopyPairException(MAX_NUM_FILES);
		DEBUG.exception(e);
		DEBUG.exit(METHOD_NAME);
		throw e;
	    }

	    // The list is only appended to once the set has accepted the pair, keeping both
	    // collections in step.
	    if (!myFilesSet.add(pair)) {
		MxDuplicateFilePairException e = new MxDuplicateFilePairException(pair.getSourcePath().toString(),
										  pair.getDestinationPath().toString());
                DEBUG.exception(e);
                DEBUG.exit(METHOD_NAME);
		throw e;
	    }
            
            myFiles.add(pair);

	    DEBUG.log("File copy pair successfully added.");
	}

	DEBUG.exit(METHOD_NAME);
	return;
    }

     /**
      * Remove a file copy pair from the file copy tool
      * @param pair the file copy pair to remove
      * @exception MxUndefinedFileCopyPairException the file copy pair is not being in use
     */
    public void removeFileCopyPair(MxFileCopyPair pair) throws MxUndefinedFileCopyPairException {
	String METHOD_NAME = "removeFileCopyPair(MxFileCopyPair)";
	DEBUG.enter(METHOD_NAME);

	DEBUG.log("Pair to remove: " + pair.toString());

	synchronized (myFilesSet) {
	    if (!myFilesSet.remove(pair)) {
		MxUndefinedFileCopyPairException e = new MxUndefinedFileCopyPairException(pair.toString());
		DEBUG.exception(e);
		DEBUG.exit(METHOD_NAME);
		throw e;
	    }
	    
            // Reached only when the set held the pair, so the list holds an equal element too.
            myFiles.remove(pair);
	    DEBUG.log("File copy pair successfully removed.");
	}

	DEBUG.exit(METHOD_NAME);
	return;
    }

    /**
     Compare two instances of the tool for equivalence
     @param obj the objects being compared (the 'other' object)
     @return whether the objects known as this and obj are equivalent
    */
    @Override
    public boolean isEquivalent(MxObject obj) {
	String METHOD_NAME = "isEquivalent(MxObject)";
        DEBUG.enter(METHOD_NAME);

        boolean results = false;

	if (this == obj) {
	    return true;
	}

	if (!(obj instanceof MxSSACommandTool)) {
	    DEBUG.exit(METHOD_NAME);
	    return false;
	}

	// Test the superclass's attributes and the file copy pairs for equivalence
	MxSSACommandTool tool = (MxSSACommandTool) obj;

	// Only this tool's lock is held while the other tool's set is read. Equal sizes plus
	// containsAll make it a set comparison, so order in the list is ignored.
	synchronized (myFilesSet) {
	    if (super.isEquivalent(tool) &&
		(myFilesSet.size() == tool.myFilesSet.size()) &&
		myFilesSet.containsAll(tool.myFilesSet)) {
		results = true;
	    }
	    else {
		DEBUG.log("Equivalence test failed!");
	    }
	}
	
        DEBUG.exit(METHOD_NAME);
        return results;
    }

    /**
     Ensure that this instance of the file copy tool is valid.
     @exception MxInvalidToolException
    */
    @Override
    public void validate() throws MxInvalidToolException {
        String METHOD_NAME = "validate()";
        DEBUG.enter(METHOD_NAME);

        super.validate();

        // Rejects a tool whose type was changed away from TOOL_TYPE after construction.
        if (null == getToolType() || !getToolType().equals(MxSSACommandTool.TOOL_TYPE)) {
            MxInvalidToolException e = 
                new MxInvalidToolException(0);
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        // A command line or at least one file copy pair is required
        if ((null == getCommandLine() ||
                0 == getCommandLine().length()) &&
                0 == myFilesSet.size()) {
            MxInvalidToolException e = 
                new MxInvalidToolException(0);
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     Convert this file copy tool instance to a string
     * @return the stringified instance of this file copy tool
    */
    @Override
    public String toString() {
        String METHOD_NAME = "toString()";
        DEBUG.enter(METHOD_NAME);

        String nullString = "<null>";

	StringBuffer toolBuffer = new StringBuffer(super.toString());

	synchronized (myFilesSet) {
	    if (myFilesSet.isEmpty()) {
		toolBuffer.append("\ncopy file:\t" + nullString);
	    }
	    else {
		Iterator itr = myFiles.iterator();

		while (itr.hasNext()) {
		    MxFileCopyPair tmpPair =(MxFileCopyPair) itr.next();
		    toolBuffer.append("\ncopy file:\t" + tmpPair.toString());
		}
	    }
	}

        DEBUG.exit(METHOD_NAME);
	return toolBuffer.toString();
    }

    /**
     * Make a copy of this object
     * @return the copy of this object
     */
    @Override
    public Object clone() {
        String METHOD_NAME = "clone()";
        DEBUG.enter(METHOD_NAME);

	// super.clone leaves the copy sharing this tool's collections, so fresh ones are made before
	// filling them; the pairs themselves are shared, not copied.
	MxSSACommandTool copy = (MxSSACommandTool) super.clone();

        // The copy gets its own lock object, so it no longer shares the original's lock.
        copy.myFilesSet = new HashSet(MAX_NUM_FILES);
        copy.myFiles = new ArrayList(MAX_NUM_FILES);

	synchronized (myFilesSet) {
            Iterator itr = myFiles.iterator();
	    
	    while (itr.hasNext()) {
		Object temp = itr.next();
		copy.myFilesSet.add(temp);
                copy.myFiles.add(temp);
	    }
	}
	
        DEBUG.exit(METHOD_NAME);
	return copy;
    }

    /**
     * Get persistent attributes
     * @return persitent attributes
     */
    @Override
    public String[] getPersistentAttrs() {
        return PERSISTENT_ATTRIBUTES;
    }

    /** 
     * Return the category name of this object.
     * @return category name of this object
     */
    @Override
    public String getCategoryName() {
        return CATEGORY_NAME;
    }

    private static final String CATEGORY_NAME = "hpmxSSACommandTool";

}
