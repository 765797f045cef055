package com.hp.mx.cli.scanners;

import com.hp.mx.cli.exceptions.MxFailedFileInputParsingException;

/**
 * Base class of the scanners that MxCLIFileReader hands each logical record (line) of a CLI
 * input file to. A scanner checks the record and turns it into the object the executor works on.
 */
public abstract class MxCLIRecordScanner
{
    /**
     * Fields of a CLI record are separated by a colon, as in the auth records
     * user:toolbox:n:node that mxauth lists.
     */
    private static final String RECORD_FIELD_DELIMITER = ":";

    /**
     * Returns the characters that separate the fields of a record.
     */
    public String getRecordFieldDelimiter()
    {
        // Subclasses share this one delimiter, so a field value containing a colon cannot be told
        // apart from two fields.
        return RECORD_FIELD_DELIMITER;
    }

    /**
     * Scans one logical record (trimmed, continuation lines joined, never blank).
     *
     * @param inputRecord the record to scan.
     * @return the object built from the record.
     * @throws MxFailedFileInputParsingException if the record is not valid.
     */
    public abstract Object scan(String inputRecord) throws MxFailedFileInputParsingException;
}
