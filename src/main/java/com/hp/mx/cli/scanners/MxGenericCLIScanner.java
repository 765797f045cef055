package com.hp.mx.cli.scanners;

import com.hp.mx.utilities.debug.MxTracer;

import java.util.StringTokenizer;

/**
 * Scanner that keeps only the text before the first field delimiter of a record.
 */
public class MxGenericCLIScanner extends MxCLIRecordScanner {

    private static final MxTracer DEBUG
        = new MxTracer(MxGenericCLIScanner.class);
        


    /**
     * This method scans the given record line and returns its first
     * delimited token, trimmed.
     *
     * @param inputRecord Line to scan
     *
     * @return String Returns the first token of the line.
     */
    public Object scan(String inputRecord) {
        String METHOD_NAME = "scan";
        DEBUG.enter(METHOD_NAME);

        String theString       = null;
        String delim           = getRecordFieldDelimiter();

      
		DEBUG.log("Scanning this line-> " + inputRecord);
        // Because returnDelims is true, a line that begins with the delimiter yields the delimiter
        // itself as its first token, which then gets trimmed.
        StringTokenizer tokenizedLine
			= new StringTokenizer(inputRecord, delim, true);


		// An empty record throws NoSuchElementException. readObjects never passes blank lines, and
		// it wraps any exception.
		theString = tokenizedLine.nextToken();

		theString = theString.trim();
		DEBUG.log("Scanned pair: " + theString);


        DEBUG.exit(METHOD_NAME);
        return theString;
    }
}
