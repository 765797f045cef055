package com.hp.mx.cli.utilities;

import com.hp.mx.cli.exceptions.MxFailedFileInputParsingException;
import com.hp.mx.cli.scanners.MxCLIRecordScanner;
import com.hp.mx.exceptions.MxFileException;
import com.hp.mx.exceptions.MxFileNotFoundException;
import com.hp.mx.exceptions.MxFileUnreadableException;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.util.ArrayList;

/**
 * Reads a text file into logical records, skipping blank and '#' lines and joining lines that end
 * in a backslash. The reader is opened in the constructor and closed after a single readObjects
 * call.
 */
public class MxCLIFileReader {

    private static final MxTracer DEBUG
                                      = new MxTracer(MxCLIFileReader.class);

    /**
     * This is the character that indicates that the line is continued.
     */
    protected static final char FILE_LINE_CONTINUATION_CHAR  = '\\';
    protected static final char FILE_COMMENT_CHAR            = '#';

    private String myFileName;
    private LineNumberReader myReader;

    /**
     * The constructor for this class takes a filename.
     */
    public MxCLIFileReader(String fileName) throws MxFileException {
        myFileName = fileName;
        //Let setReader determine the type of exception and execption
        //to throw.
        setReader();
    }

    /**
     * Returns the input file name we will read from
     */
    public String getFileName(){
        return myFileName;
    }

    /**
     * This method returns the line continuation character.
     */
    public static char getFileLineContinuationChar() {
        return FILE_LINE_CONTINUATION_CHAR;
    }

    /**
     * this method returns the comment character
     */
    public static char getFileCommentChar() {
        return FILE_COMMENT_CHAR;
    }

    /**
     * This method reads the logical records from the file, scans each one
     * and returns the scanned objects as a list.
     */
    public ArrayList readObjects(MxCLIRecordScanner scanner)
                                 throws MxFailedFileInputParsingException {
        String METHOD_NAME = "readObjects";
        DEBUG.enter(METHOD_NAME);
        assert (null != scanner);

        ArrayList outList             = new ArrayList();
        String    inputRecord         = null;
        int       logicalRecordCount  = 0;

        try {
            StringBuffer logicalRecord = new StringBuffer();//a command line
            // myReader is closed in the finally block, so readObjects can only be used once per
            // instance.
            for (inputRecord = myReader.readLine(); inputRecord != null;
                                    inputRecord = myReader.readLine()) {
                inputRecord = inputRecord.trim();

                // Check for blank lines or "comment" lines
                if ((0 == inputRecord.length())
                        || (FILE_COMMENT_CHAR == inputRecord.charAt(0))) {
                    DEBUG.log("Got a blank or comment line on line "
                            + myReader.getLineNumber() + ": \""
                            + logicalRecord + "\"");
                    continue;
                }

                // Check if this line is continued
                if (-1 != inputRecord.indexOf(FILE_LINE_CONTINUATION_CHAR) ) {
                    String tmpStr = inputRecord.substring(
                                             inputRecord.length() - 1);
                    if (tmpStr.equals(String.valueOf(
                                          FILE_LINE_CONTINUATION_CHAR))) {
                        // The pieces are joined with no separator, so "a \" followed by "b" gives
                        // "a b", but "a\" followed by "b" gives "ab".
                        logicalRecord.append(
                                  inputRecord.substring( 0,
                                                         inputRecord.length() -
                                                             1));
                        continue;
                    }
                }

                // This is the case when the record is not continued

                logicalRecord.append(inputRecord);
                   logicalRecordCount++;
                String logicalRecordString = logicalRecord.toString().trim();
                DEBUG.log("Scan logical record: "+logicalRecordString);
                Object newObject = scanner.scan(logicalRecordString);
                outList.add(newObject);
                logicalRecord    = new StringBuffer();
            }
            // This occurs if the file ends on a continued line
            // So do the operation, or error out.
            if (logicalRecord.length() != 0) {
                logicalRecordCount++;
                String logicalRecordString = logicalRecord.toString().trim();
                Object newObject = scanner.scan(logicalRecordString);
                outList.add(newObject);
            }
        } catch (Exception e) {
            MxFailedFileInputParsingException fpe
                = new MxFailedFileInputParsingException(e, myReader.getLineNumber(), 
                                                        logicalRecordCount, myFileName);
            DEBUG.exception(fpe);
            DEBUG.exit(METHOD_NAME);
            throw fpe;
        }  finally {
            try {
                myReader.close();
            } catch (Exception e) {
                //Not really an error...
            }
        }
        DEBUG.exit(METHOD_NAME);
        return outList;
    }

    /**
     * Sets up the reader, opening it to the designated file.
     */
    protected void setReader() throws MxFileException {
        String METHOD_NAME = "setReader";
        DEBUG.enter(METHOD_NAME);
        assert (null != myFileName);

        File inputFile = new File(myFileName);
        try {
            // FileReader uses the platform default charset.
            FileReader fileReader = new FileReader(inputFile);
            myReader = new LineNumberReader(fileReader);
        } catch (FileNotFoundException e) {
            MxFileException ex = null;
                // FileNotFoundException covers both a missing file and one that cannot be opened,
                // so existence is checked to choose the exception.
                if ( !inputFile.exists() ) {
                    ex = new MxFileNotFoundException(myFileName);
                } else {
                    ex = new MxFileUnreadableException(myFileName);
                }
            DEBUG.exception(ex);
            DEBUG.exit(METHOD_NAME);
            throw ex;
        }
        // Make sure it is not a directory
        if (!inputFile.isFile()) {
            MxFileUnreadableException e =
                new MxFileUnreadableException(myFileName);
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        DEBUG.exit(METHOD_NAME);
    }

    public LineNumberReader getBufferedReader(){
        return this.myReader;
    }
}
