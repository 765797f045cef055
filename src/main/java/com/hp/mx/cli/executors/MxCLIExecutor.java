package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxMissingOptionException;
import com.hp.mx.cli.exceptions.MxUnexpectedOptionException;
import com.hp.mx.cli.utilities.MxCLIFileReader;
import com.hp.mx.cli.utilities.MxCLIOptions;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFileException;
import com.hp.mx.exceptions.MxFileNotFoundException;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.xml.MxXMLFileHandler;
import com.hp.mx.utilities.xml.MxXMLFileProcessingException;
import com.hp.mx.utilities.xml.MxXMLObjectBinder;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * An abstract class that serves as base class for all CLI executors. It provides methods for basic CLI operations
 * such as accessing command line options, various error handling functions and creation of an xml input or output file
 * and conversion of an xml data to MX objects and vice versa.
 */
public abstract class MxCLIExecutor implements MxCLIOptions {
	private static final MxTracer DEBUG = new MxTracer( MxCLIExecutor.class );

	protected String myFileName;

	protected MxCLIFileReader myFileReader;

    /**
     * The empty-language locale is used until setLocale is called.
     */
    protected Locale myLocale = new Locale( "" );

    /**
     * The Character Encoding that is used when writing the output to the xml file.
     */
    protected String myCharEncoding;

	/**
	 * For (List)object batch processing, this input stream refers to a file from which to read xml data.
	 */
	protected FileInputStream myXMLFileStream;
    
    /**
     * Current user
     */
    protected MxUser myCurrentUser;
    
    protected Map myCLIFProperties;
    
    /**
	* The current user name
	*/
	protected String myCurrentUserName;
    
    /**
     * This PrintWriter is set to be the standard out file for CLI command output
     */
    protected PrintWriter myOutPrintWriter;
    
    /**
     * This PrintWriter is set to be the error out file for CLI command error output
     */
    protected PrintWriter myErrPrintWriter;
 
    /**
     * This OutputStream is set to be the standard output location
     */
    protected OutputStream myOutPrintStream;  
 
    /**
     * The InputStream from the command line.
     * (stdin if doing command line, or a local file when running in Batch Mode.)
     */
    protected InputStream myInputStream;
    
    /**
     * The CWD used when accessing a file.
     */
    protected String myCurrentWorkingDirectory;

    /**
     * Indicate whether verbose messages have been ordered on the command line (default is no).
     */
    protected boolean myVerboseEnabled = false;    
 
    /**
     * Entry point into an executor to run it.  All implementing classes must define this methods.
     * 
     * @throws MxException
     */
    public abstract void execute() throws MxException;

	/**
	* Sets file reference.  It is up to the specific executor whether or not it is necessary to set
	*  the file reference.
	*
	* @param theFileName
	* @exception MxFileException Thrown on file error
	*/
	protected void setFileReader( String theFileName ) throws MxFileException {
		final String METHOD_NAME = "setFileReader(String)";
		DEBUG.enter( METHOD_NAME );
		// A relative name is resolved against the working directory before the reader is made.
		myFileName = translateFileName(theFileName);
		myFileReader = new MxCLIFileReader( myFileName );
		DEBUG.exit( METHOD_NAME );
	}

	/**
	* Returns file reference.
	*
	* @return myFileReader Current reference to file
	*/
	public MxCLIFileReader getFileReader() {
		return myFileReader;
	}

	/**
	 * Sets the xml file reference.
	 * @param theFileName  Xml file to be used as input for object batch processing operations.
	 * @throws MxFileNotFoundException on error
	 */
	protected void setXMLFileReader( String theFileName ) throws MxFileNotFoundException {
		final String METHOD_NAME = "setXMLFileReader(String)";
		DEBUG.enter( METHOD_NAME );

		myFileName = translateFileName(theFileName);
		try {
			// The stream is opened here and kept open in the field; a non-null value is what marks
			// batch mode for executors.
			myXMLFileStream = new FileInputStream( myFileName );
		} catch (FileNotFoundException e) {
			MxFileNotFoundException e1 = new MxFileNotFoundException( myFileName );
			DEBUG.exception( e1 );
			DEBUG.exit( METHOD_NAME );
			throw e1;
		}
		DEBUG.exit( METHOD_NAME );
	}

	/**
	* Returns the xml file reference for object batch processing.
	*
	* @return myXMLFileStream Current reference to the xml file if any.
	*/
	public FileInputStream getXMLFileStream() {
		return myXMLFileStream;
	}


	/**
	* Checks the given variable against the given boolean to see if the variable is specified or not
	* as required.
	*
	* @param variable
	* @param shouldBeSet
	* @param optionChar
	* @exception MxMissingOptionException Thrown if the option was required but not specified
	* @exception MxUnexpectedOptionException Thrown if the option was not required but was specified
	*/
	protected void checkVariableSet( Object variable, boolean shouldBeSet, char optionChar ) throws MxMissingOptionException, MxUnexpectedOptionException {
		final String METHOD_NAME = "checkVariableSet(Object,boolean,char)";
		DEBUG.enter( METHOD_NAME );

		// Only null counts as unset; an empty string counts as set.
		boolean variableIsSet = variable != null;

		// Mismatch means either required and missing, or forbidden and present; the two cases
		// throw different exceptions.
		if( variableIsSet != shouldBeSet ) {
			if( shouldBeSet ) {
				MxMissingOptionException e = new MxMissingOptionException( optionChar );
				DEBUG.exception( e );
				DEBUG.exit( METHOD_NAME );
				throw e;
			}
			else {
				MxUnexpectedOptionException e = new MxUnexpectedOptionException( optionChar );
				DEBUG.exception( e );
				DEBUG.exit( METHOD_NAME );
				throw e;
			}
		}
		DEBUG.exit( METHOD_NAME );

	}

	/**
	 * Each executor can set up its own set of interdependancies on the required input options.
	 * When this is appropriate it can override this method to perform more validation on the
	 * set of options entered by the user.
	 * @throws MxException on error
	 */
	public void validate () throws MxException {
	}                

    /**
     * Get the argument specified by the user (sent by the CmdParser)
     * and assign it to the appropriate field.
     * 
     * @param opt option specified by the user
     * @param value argument for this option
     * @throws MxException
     */
    public abstract void assignArgumentValue(int opt, String value) throws MxException;

    /**
    * Get a list of mx objects from an xml file.
     * @param thebinder an object that converts objects to and from xml format.
     * @return List  A list of mx objects.
     * @throws MxXMLFileProcessingException on error
    */
    protected List getObjectListFromXMLFile( MxXMLObjectBinder thebinder ) throws MxXMLFileProcessingException {
        final String METHOD_NAME = "getObjectListFromXMLFile(MxXMLObjectBinder)";
        DEBUG.enter( METHOD_NAME );

        //Create an object to read the xml input file and convert it to a specialized object for reading access entries.
        MxXMLFileHandler thehandler = new MxXMLFileHandler(thebinder);

        List theObjectList = null;
        try {
            theObjectList = thehandler.read( myXMLFileStream );
        } catch( MxXMLFileProcessingException e ) {
            DEBUG.exception( e );
            DEBUG.exit( METHOD_NAME );
            throw e;
        }

        DEBUG.exit( METHOD_NAME );
        return theObjectList;
    }

    /**
    * Saves the list of mx objects to an xml file.
    * @param theObjectList A list of mx objects.
    * @param theOutStream An output stream handler to an xml file.
    * @param thebinder An object that converts objects to and from xml format.
    * @throws MxXMLFileProcessingException on error
    */
    protected void convertAndWriteObjectListToXMLFile(List theObjectList, OutputStream theOutStream, MxXMLObjectBinder thebinder ) throws MxXMLFileProcessingException {
        final String METHOD_NAME = "convertAndWriteObjectListToXMLFile(List,File,MxXMLObjectBinder)";
        DEBUG.enter( METHOD_NAME );

        assert theObjectList != null;
        assert theOutStream != null;
        assert thebinder != null;

        // Create an object that writes the objects to the xml output.
        MxXMLFileHandler thehandler = new MxXMLFileHandler(thebinder);
        
        // Rows are written with the platform line separator, not a fixed newline.
        String lineSeparator = System.getProperty("line.separator");
        
        try{
        	// When no -b encoding was given, the JVM default encoding is used.
        	if(null==myCharEncoding) {
        		myCharEncoding = System.getProperty("file.encoding");
        		DEBUG.log("The default encoding was : "+myCharEncoding);
        	}
        	
        	try{	
        	   // The name is normalised to the charset's canonical display name. An unsupported
        	   // name falls back to UTF-8. An illegal charset name throws
        	   // IllegalCharsetNameException, which is not caught here.
        	   Charset charset = Charset.forName(myCharEncoding);
        	   myCharEncoding = charset.displayName();
        	} catch(UnsupportedCharsetException ex) {
        		myCharEncoding = "UTF-8";
        	}
        		
        	DEBUG.log("The encoding used for the XML output was: "+myCharEncoding);
        	
        	thehandler.write(theOutStream, theObjectList, lineSeparator, myCharEncoding);
            
        } catch( MxXMLFileProcessingException e ) {
            DEBUG.exception( e );
            DEBUG.exit( METHOD_NAME );
            throw e;
        }
        
        DEBUG.exit( METHOD_NAME );
    }

	/**
	 * Saves the PrintWriter object specified to an instance member for general use.
	 * @param thePrintWriter
	 */
	public void setOutPrintWriter( PrintWriter thePrintWriter ) {
	    myOutPrintWriter = thePrintWriter;
	}

	/**
	 * Saves the PrintWriter object specified to an instance member for general use.
	 * @param thePrintWriter
	 */
	public void setErrPrintWriter( PrintWriter thePrintWriter ) {
	    myErrPrintWriter = thePrintWriter;
	}
		
	/**
	 * Saves the OutputStream specification.
	 * @param theOutStream
	 */
	public void setOutputStream( OutputStream theOutStream ) {
		myOutPrintStream = theOutStream;
	}
		
	/**
	 * Saves the InputStream specification.
	 * @param theInStream
	 */
	public void setInputStream( InputStream theInStream ) {
		myInputStream = theInStream;
	}

	/**
	 * Saves the current working directory to the instance member.
	 * @param cwd The working directory information
	 */
	public void setCurrentWorkingDirectory(String cwd) {
		// A path separator is appended when missing, so the directory can be prefixed to file names.
		if(cwd != null && !cwd.endsWith("/") && !cwd.endsWith("\\")) {
			// The separator style is taken from the path itself: '/' if the path contains one,
			// else '\\'. For example "C:\\work" becomes "C:\\work\\" and "/tmp" becomes "/tmp/".
			char pathSeparator = (cwd.indexOf('/')>=0)?'/':'\\';
		     StringBuffer sb = new StringBuffer(cwd);
		     sb.append(pathSeparator);
		     myCurrentWorkingDirectory = sb.toString(); 
		}
		else {
			// A null directory is stored as null, which turns off file name translation.
			myCurrentWorkingDirectory = cwd; 
		}
	}
    
    /**
     * Returns the name unchanged when no working directory is set, or when the name already starts
     * with a separator or a drive letter such as "D:". Otherwise the directory is prefixed, e.g.
     * "/home/u/" plus "a.xml" gives "/home/u/a.xml". A null filename with a directory set throws
     * NullPointerException.
     */
    protected String translateFileName(String filename) {
    	if(myCurrentWorkingDirectory != null) {
    		//If the original file name does NOT start with a PATH SEPARATOR or drive letter
    		if(!filename.startsWith("\\") && !filename.startsWith("/") && !filename.matches("[a-zA-Z]:.*")) {
	    		//Append the CWD to the original filename
	    		StringBuffer sb = new StringBuffer(myCurrentWorkingDirectory);
	            sb.append(filename);	        
	            //return the complete file name.
	            return sb.toString();	        
    		} else {
    			//the operating system will take care of adding to this location
    			return filename;
    		}
    	} else {
    		//we do NOT have a CWD specified - we will just return the filename unchanged
    		return filename; 
        } 	
    }
    
    public void setLocale(Locale theLocale) {
        myLocale = theLocale;
    }
   
   
    /******************************************
     * Implementation of Verbose Logging.     *
     ******************************************/
         
    /**
     * Sets the verbose flag.
     * @param enable
     */
    public void setVerbose(boolean enable){
        if(enable){
            myVerboseEnabled = true;
        }else{
        	myVerboseEnabled = false;
        }
    }


    /** Prints Verbose messages to the Out PrintWriter only if the user has specified the
     *  verbose argument.  The message is flushed immediately 
     * @param sMsg the verbose message to be written to the out PrintWriter
     */	
    public void myOutPrintWriterVerbose(String sMsg){
        if(myVerboseEnabled){
            // setOutPrintWriter must have been called first, since a null writer here throws
            // NullPointerException.
            myOutPrintWriter.println(sMsg);
            myOutPrintWriter.flush();
        }
    }

    /** Prints a message to the Out Print Writer and flushes the writer IMMEDIATELY
     *  This method is used when dumping the response file for the user.
     * @param sMsg The message to print to the out PrintWriter.
     */
    public void myPrintlnNow(String sMsg){
        myOutPrintWriter.println(sMsg);
        // The flush makes each line appear at once instead of waiting in the writer's buffer.
        myOutPrintWriter.flush();
    }

}
