package com.hp.mx.dtf;

import com.hp.mx.core.jobmanager.MxJobIDUtil;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.exceptions.MxFileIOException;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.osinterfaces.MxFileModeIfc;
import com.hp.mx.utilities.osinterfaces.MxOS;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * This class is used to store and transfer task output.
 * It reads in from and writes out to files in a given directory.
 * When writing task output out to the file, if the file already exists
 * AND the <I>Changed</I> attribute of the object is <pre>false</pre>
 * assumes that the file has already been written out.
 * <p>
 * The filenames are based on a common prefix and the filename suffixes
 * "<pre>out</pre>" and "<pre>err</pre>".  The prefix is built from the
 * base job ID and the node GUID, so all <pre>MxTargetOutput</pre> objects
 * for a given base job and node have the same filename.
 */
public class MxTargetOutput implements Serializable {

    private static final MxTracer DEBUG = new MxTracer(MxTargetOutput.class);
    
    public static final String JOB_HOST_SEPARATOR = "_";
    public static final String FILE_EXTENSION_SEPARATOR = ".";
    public static final String OUTPUT_EXTENSION = "out";
    public static final String ERROR_EXTENSION = "err";
    private final String myJobID;
    private int myExitCode;
    private String[] myStdOut;
    private boolean outChanged=false;
    private String[] myStdErr;
    private boolean errChanged=false;
    
    // The names of the files to be read or written, based on the jobID.
    private final String myStdOutFilename;
    private final String myStdErrFilename;

    //
    // The name of the UTF-8 character set for purposes of
    // internationalizing the reading and writing of the stdout and
    // stderr of the ticket.
    private static final String CHARSET_NAME = "UTF-8";

    //--------------------------------------------------------------------------
    public static String getFilenamePrefix(String jobID, MxObjectID nodeID)
    {
        // The filename keys off of the base job ID rather than the full jobID.
        StringBuffer prefix = new StringBuffer(64);
        // Keyed on the base job ID, so every job derived from the same base job shares files for a
        // node. With base ID B and GUID G, the prefix is "B_G.", giving "B_G.out" and "B_G.err".
        prefix.append(MxJobIDUtil.getBaseJobID(jobID));
        prefix.append(JOB_HOST_SEPARATOR);
        prefix.append(nodeID.getGUID().toString());
        prefix.append(FILE_EXTENSION_SEPARATOR);
        return prefix.toString();
    }
    
    /**
     * Sole constructor for this class
     */
    public MxTargetOutput(String jobID, MxObjectID nodeID) {

        myJobID = jobID;

        // The names of the files to be read or written, based on the jobID.
        myStdOutFilename = getFilenamePrefix(jobID, nodeID) + OUTPUT_EXTENSION;
        myStdErrFilename = getFilenamePrefix(jobID, nodeID) + ERROR_EXTENSION;

    }
    
    /**
     * Getter for the jobID
     */ 
    public String getJobID() {
        return myJobID;
    }
    
    /**
     * Getter for the exit code
     */ 
    public int getExitCode() {
        return myExitCode;
    }
    
    /**
     * Setter for the exit code
     * This doesn't affect the <I>Changed</I> status of the object.
     */ 
    public void setExitCode(int exitCode) {
        myExitCode = exitCode;    
    }
    
    /**
     * Getter for the contents of stdout
     */ 
    public String[] getStdOut() {
        return myStdOut;
    }
    
    /**
     * Setter for the contents of stdout, sets the <I>Changed</I> status to true
     */ 
    public void setStdOut(String[] stdOut) {
        myStdOut = stdOut;
        outChanged=true;
    }

    /**
     * Setter for the <I>Changed</I> status of the stdout portion of the object
     * Sets the status to false.
     */ 
    public void clearOutChanged() {
        outChanged=false;
    }

    /**
     * Getter for the <I>Changed</I> status of the stdout portion of the object
     */ 
    public boolean getOutChanged() {
        return outChanged;
    }


    /**
     * Getter for the contents of stderr
     */ 
    public String[] getStdErr() {
        return myStdErr;
    }
    
    /**
     * Setter for the contents of stderr, sets the <I>Changed</I> status to true
     */ 
    public void setStdErr(String[] stdErr) {
        myStdErr = stdErr;
        errChanged=true;
    }

    /**
     * Setter for the <I>Changed</I> status of the stderr portion of the object
     * Sets the status to false.
     */ 
    public void clearErrChanged() {
        errChanged=false;
    }

    /**
     * Getter for the <I>Changed</I> status of the stderr portion of the object
     */ 
    public boolean getErrChanged() {
        return errChanged;
    }

    /**
     * Getter for the name of the file to write the stdout corresponding to
     * this <pre>MxTargetOutput</pre> object.
     */ 
    public String getStdOutFilename() {
        return myStdOutFilename;
    }

    /**
     * Getter for the name of the file to write the stderr corresponding to
     * this <pre>MxTargetOutput</pre> object.
     */ 
    public String getStdErrFilename() {
        return myStdErrFilename;
    }

    /**
     * Method to read this output given the output directory.  The method
     * only reads stdout and stderr if the member variables are not already
     * defined.
     *
     * @param dir The directory to read in the output files from
     */
    public void fileInFrom(File dir)
    {
        // Only fields still null are filled. The changed flag is cleared afterwards because the
        // content now matches the file, so fileOutTo will not rewrite it.
        if (null == myStdOut) {
            setStdOut(readStringArrayFromFile(dir, myStdOutFilename));
            clearOutChanged();
        }
        
        if (null == myStdErr) {
            setStdErr(readStringArrayFromFile(dir, myStdErrFilename));
            clearErrChanged();
        }
    }
    
    private String[] readStringArrayFromFile(File dir, String name)
    {
        String METHOD_NAME = "readStringArrayFromFile(File, String)";
        DEBUG.enter(METHOD_NAME);

        File input = new File(dir, name);
        String[] result = null;
        BufferedReader reader = null;
        
        try {
            // A missing or unreadable file returns null. The field then stays null and is read
            // again on the next fileInFrom.
            if (input.isFile() && input.canRead()) {
                ArrayList resultList = new ArrayList();
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(input), CHARSET_NAME));
                // Reading stops as soon as ready() reports no buffered or immediately available
                // input.
                while (reader.ready()) {
                    String line = reader.readLine();
                    resultList.add(line);
                }
                // An empty readable file gives a zero-length array, not null.
                result = (String[])resultList.toArray(new String[]{});
                if (DEBUG.check(15)) {
                    DEBUG.fine("read " + result.length +
                               "lines from " + name);
                }
            }
        }
        catch (IOException e) {
            // A read problem is not fatal; the method just returns what it has.
        }
        finally {
            try {
                if (reader != null)
                    reader.close();                
            } catch (Exception ex) {
                DEBUG.exception(ex);
                DEBUG.log("Ignoring exception");
            }
        }

        DEBUG.exit(METHOD_NAME);
        return result;        
    }
    
    /**
     * Method to write out this output given the output directory.  The method
     * only overwrites existing stdout or stderr files if the <I>Changed</I>
     * status is <pre>true</pre>.
     *
     * @param dir The directory to which to write the output files
     */
    public void fileOutTo(File dir) throws MxFileIOException,
                                          FileNotFoundException
    {
        // Null or empty stdout writes nothing, leaving any existing file and the changed flag as
        // they were.
        if ((null != myStdOut) && (myStdOut.length > 0)) {        
            File output = new File(dir, myStdOutFilename);
            // An existing file is rewritten only when the content changed. Otherwise it is assumed
            // to hold this output already.
            if (!output.exists() || outChanged) {
                writeStringArrayToFile(dir, myStdOutFilename, getStdOut());
                outChanged=false;    
            }
        }
        
        if ((null != myStdErr) && (myStdErr.length > 0)) {        
            File error = new File(dir, myStdErrFilename);        
            if (!error.exists() || errChanged) {        
                writeStringArrayToFile(dir, myStdErrFilename, getStdErr());
                errChanged=false;
            }
        }
    }

    private void writeStringArrayToFile(File dir, String name, String[] contents)
        throws MxFileIOException, FileNotFoundException
    {
        String METHOD_NAME = "writeStringArrayToFile(File, String, String[])";
        DEBUG.enter(METHOD_NAME);
        
        File output = new File(dir, name);
        PrintWriter writer = null; 
        try { 
            // FileOutputStream truncates an existing file of the same name.
            writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(output), CHARSET_NAME));
        } catch (UnsupportedEncodingException ex) { 
            DEBUG.exception(ex);
            MxFileIOException e = new MxFileIOException(5, 0, name);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        for (int i = 0; i < contents.length; i++) {
            writer.println(contents[i]);
        }

        // PrintWriter does not throw on write errors, so checkError is the only way to detect
        // them. On error, the file is not chmodded.
        if (writer.checkError()) {
            MxFileIOException e = new MxFileIOException(5);
            DEBUG.exception(e);
            writer.close();
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        else {
            writer.close();
            // Permissions are restricted only after the content has been written and the writer
            // closed.
            MxOS.chmod(output, MxFileModeIfc.ROOTONLY);
            DEBUG.log("write " + contents.length +
                      "lines to " + name);
        }
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Method to remove the stdout and stderr files for this task from the
     * given directory
     *
     * @param outDir The directory from which to remove the task output files
     */
    public void removeFiles(File outDir)
    {
        File output = new File(outDir, myStdOutFilename);
        File error = new File(outDir, myStdErrFilename);

        // A failed delete is only logged. The method never throws.
        if (output.exists() && !output.delete())
            DEBUG.log("Can't delete " + myStdOutFilename);
        if (error.exists() && !error.delete())
            DEBUG.log("Can't delete " + myStdErrFilename);
    }
    
}
